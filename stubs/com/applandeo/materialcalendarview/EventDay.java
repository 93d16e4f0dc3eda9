// Stand-in for material-calendar-view's EventDay (com.applandeo:material-calendar-view; the served 1.9.2 needs a
// later AndroidX): a day with the drawable shown under it.
package com.applandeo.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.Calendar;

public class EventDay {
    private final Calendar day;
    private final Drawable imageDrawable;

    public EventDay(Calendar day, Drawable imageDrawable) {
        this.day = day;
        this.imageDrawable = imageDrawable;
    }

    public Calendar getCalendar() {
        return day;
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }
}
