/*
 * Opens MainActivity's end-date picker dialog whenever the watched view gains focus; losing focus
 * does nothing.
 */
package app.listeners;

import android.view.View;

import com.prirazo.syncpos.MainActivity;

public class DatePickerFocusListener implements View.OnFocusChangeListener {
    public final MainActivity activity;

    public DatePickerFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The tag "datePicker" identifies the fragment in the activity's fragment manager.
            new MainActivity.FimDatePickerFragment().show(activity.getSupportFragmentManager(), "datePicker");
        }
    }
}
