// Stand-in for material-calendar-view's EventDay (com.applandeo:material-calendar-view; the served 1.9.2 needs a
// later AndroidX), under the shrunk name the code uses: a day with the drawable shown under it.
package e.c.a;

import android.graphics.drawable.Drawable;

import java.util.Calendar;

public class e_2 {
    private final Calendar day;
    private final Drawable imageDrawable;

    public e_2(Calendar day, Drawable imageDrawable) {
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
