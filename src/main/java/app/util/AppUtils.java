/*
 * Static helpers with no state of their own. The message builders all return a fresh
 * StringBuilder, which the toast helpers later complete by appending the exception text before
 * showing it. The cursor helpers read a column by name from the current row, the menu helper
 * toggles two items, and the date helpers pass text through a BrUtils instance supplied by the
 * caller. Several methods are plain aliases of one another, so changing the main method changes
 * all of its aliases.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import app.format.BrUtils;

/**
 * Small helpers shared by the screens and listeners: message builders, error toasts, cursor
 * columns into views, menu visibility and dates read from date fields.
 */
public class AppUtils {

    /**
     * Starts an error or status message; callers append the detail and call toString.
     */
    public static StringBuilder startMessage(String text) {
        return new StringBuilder(text);
    }

    /**
     * Alias of startMessage; newMessage and messageBuilder below are the same.
     */
    public static StringBuilder newBuilder(String text) {
        return startMessage(text);
    }

    public static StringBuilder newMessage(String text) {
        return startMessage(text);
    }

    public static StringBuilder messageBuilder(String text) {
        return startMessage(text);
    }

    /**
     * Shows the message with the exception's message appended, for the given Toast duration.
     */
    public static void showError(Exception e, StringBuilder message, Context context, int duration) {
        // The exception message is appended to the caller's builder itself, so reusing that
        // builder would repeat the earlier text; a null exception message appends "null".
        Toast.makeText(context, message.append(e.getMessage()).toString(), duration).show();
    }

    /**
     * Alias of showError, as is showErrorWith.
     */
    public static void showErrorToast(Exception e, StringBuilder message, Context context, int duration) {
        showError(e, message, context, duration);
    }

    public static void showErrorWith(Exception e, StringBuilder message, Context context, int duration) {
        showError(e, message, context, duration);
    }

    public static void logErrorDialog(Exception e, StringBuilder message, Context context, int duration) {
        // The stack trace goes to standard error before the toast is shown; the toast itself is
        // unchanged.
        e.printStackTrace();
        showError(e, message, context, duration);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * fifth is appended as a decimal integer, so ("a", "b", "c", "d", 5) gives "abcd5".
     */
    public static String concat(String first, String second, String third, String fourth, int fifth) {
        return first + second + third + fourth + fifth;
    }

    public static String buildString(StringBuilder builder, String value, String tail) {
        // Appends into the given builder, so that builder keeps the added text after the call.
        return builder.append(value).append(tail).toString();
    }

    /**
     * True when the extra named key of the activity's intent equals value; a missing extra is
     * false.
     */
    public static boolean checkSetting(Activity activity, String key, String value) {
        // Calling equals on value means a missing extra gives false rather than an exception, but
        // value itself must not be null.
        return value.equals(activity.getIntent().getStringExtra(key));
    }

    /**
     * True when the column holds exactly value; a null column is false.
     */
    public static boolean columnEquals(Cursor cursor, String column, String value) {
        // The column must be part of the cursor's projection, and the cursor must be positioned on
        // a row.
        return value.equals(cursor.getString(cursor.getColumnIndex(column)));
    }

    public static void setTextFromColumn(Cursor cursor, String column, TextView view) {
        // Copies the column of the current row into the view, and it has the same preconditions as
        // columnEquals.
        view.setText(cursor.getString(cursor.getColumnIndex(column)));
    }

    /**
     * Both ids must exist in the inflated menu, because findItem returns null for an unknown id.
     */
    public static void setItemsVisible(Menu menu, int firstId, boolean firstVisible, int secondId, boolean secondVisible) {
        menu.findItem(firstId).setVisible(firstVisible);
        menu.findItem(secondId).setVisible(secondVisible);
    }

    /**
     * The dd/MM/yyyy text of the view as yyyyMMdd.
     */
    public static String readDate(TextView view, BrUtils dates) {
        return dates.brToIsoDate(view.getText().toString());
    }

    public static String isoDateOf(TextView view, BrUtils dates) {
        // Alias of readDate.
        return readDate(view, dates);
    }

    /**
     * yyyyMM of the current month followed by day, e.g. "01" for the first day.
     */
    public static String currentMonthDate(BrUtils dates, StringBuilder builder, String day) {
        // Appends to whatever the builder already holds, so it must be passed empty: with day "01"
        // the result is the current yyyyMM followed by "01".
        return builder.append(dates.currentYearMonth()).append(day).toString();
    }

    public static String lastMonthDate(BrUtils dates, StringBuilder builder, String day) {
        // Same pattern as currentMonthDate, using the value from BrUtils.previousMonth followed by
        // day.
        return builder.append(dates.previousMonth()).append(day).toString();
    }
}
