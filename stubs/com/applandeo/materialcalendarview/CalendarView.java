// Stand-in for material-calendar-view's CalendarView (com.applandeo:material-calendar-view; the served 1.9.2 needs
// a later AndroidX): a month page with previous and next buttons over a grid of days. A tap on a day selects it and
// tells the day listener; each event's drawable shows under its day; changing the month tells the page listeners.
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends LinearLayout {
    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private final Calendar currentPage;
    private Calendar selected;
    private List<EventDay> events = new ArrayList<>();
    private OnDayClickListener onDayClickListener;
    private OnCalendarPageChangeListener onPreviousPageChangeListener;
    private OnCalendarPageChangeListener onForwardPageChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        // XML attributes reach only LinearLayout here, while the library's CalendarView also reads
        // its own styled attributes, such as the picker type.
        super(context, attrs);
        setOrientation(VERTICAL);
        selected = Calendar.getInstance();
        selected.set(Calendar.HOUR_OF_DAY, 0);
        selected.set(Calendar.MINUTE, 0);
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        currentPage = (Calendar) selected.clone();
        currentPage.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout header = new LinearLayout(context);
        Button previous = new Button(context);
        previous.setText("<");
        // Only the two header buttons change the month in this stub, while the library's
        // CalendarView also pages by swiping.
        previous.setOnClickListener(v -> changePage(-1));
        header.addView(previous);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button forward = new Button(context);
        forward.setText(">");
        forward.setOnClickListener(v -> changePage(1));
        header.addView(forward);
        addView(header);
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                int index = row * 7 + column;
                cells[index] = new TextView(context);
                cells[index].setGravity(Gravity.CENTER);
                cells[index].setOnClickListener(v -> onCellClick(index));
                line.addView(cells[index], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(line);
        }
        showPage();
    }

    public Calendar getFirstSelectedDate() {
        return (Calendar) selected.clone();
    }

    public Calendar getCurrentPageDate() {
        return (Calendar) currentPage.clone();
    }

    public void setEvents(List<EventDay> events) {
        this.events = new ArrayList<>(events);
        showPage();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    public void setOnPreviousPageChangeListener(OnCalendarPageChangeListener listener) {
        onPreviousPageChangeListener = listener;
    }

    public void setOnForwardPageChangeListener(OnCalendarPageChangeListener listener) {
        onForwardPageChangeListener = listener;
    }

    private void changePage(int months) {
        currentPage.add(Calendar.MONTH, months);
        showPage();
        OnCalendarPageChangeListener listener = months < 0 ? onPreviousPageChangeListener : onForwardPageChangeListener;
        if (listener != null) {
            listener.onChange();
        }
    }

    // The day in cell index of the page, or null when the cell is outside the month.
    private Calendar dayOf(int index) {
        int offset = (currentPage.get(Calendar.DAY_OF_WEEK) - currentPage.getFirstDayOfWeek() + 7) % 7;
        int day = index - offset + 1;
        // Days of the neighbouring months leave their cells empty and untappable in this stub,
        // while the library's CalendarView shows them in its other-months colour.
        if (day < 1 || day > currentPage.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return null;
        }
        Calendar date = (Calendar) currentPage.clone();
        date.set(Calendar.DAY_OF_MONTH, day);
        return date;
    }

    private EventDay eventOn(Calendar day) {
        for (EventDay event : events) {
            Calendar c = event.getCalendar();
            if (c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                return event;
            }
        }
        return null;
    }

    private void onCellClick(int index) {
        Calendar day = dayOf(index);
        if (day == null) {
            return;
        }
        selected = day;
        showPage();
        if (onDayClickListener != null) {
            EventDay event = eventOn(day);
            onDayClickListener.onDayClick(event != null ? event : new EventDay(day, null));
        }
    }

    private void showPage() {
        title.setText(new SimpleDateFormat("MMMM yyyy").format(currentPage.getTime()));
        for (int i = 0; i < cells.length; i++) {
            Calendar day = dayOf(i);
            EventDay event = day == null ? null : eventOn(day);
            Drawable drawable = event == null ? null : event.getImageDrawable();
            cells[i].setText(day == null ? "" : String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            cells[i].setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
            boolean isSelected = day != null && day.equals(selected);
            cells[i].setBackgroundColor(isSelected ? Color.LTGRAY : Color.TRANSPARENT);
        }
    }
}
