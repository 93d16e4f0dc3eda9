// Stand-in for material-calendar-view's OnDayClickListener (library not usable here): onDayClick tells which day
// was tapped.
package com.applandeo.materialcalendarview.listeners;

import com.applandeo.materialcalendarview.EventDay;

public interface OnDayClickListener {
    void onDayClick(EventDay eventDay);
}
