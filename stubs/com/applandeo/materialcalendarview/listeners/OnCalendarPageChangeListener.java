// Stand-in for material-calendar-view's OnCalendarPageChangeListener (library not usable here): onChange tells that
// the calendar moved to another month.
package com.applandeo.materialcalendarview.listeners;

public interface OnCalendarPageChangeListener {
    void onChange();
}
