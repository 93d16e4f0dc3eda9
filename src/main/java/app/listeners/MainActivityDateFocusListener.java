/*
 * Shows a new MainActivity.IniDatePickerFragment whenever the attached view gains focus, so moving
 * into the field also opens the picker. Losing focus does nothing.
 */
package app.listeners;

import android.view.View;

import com.prirazo.syncpos.MainActivity;

public class MainActivityDateFocusListener implements View.OnFocusChangeListener {
    public final MainActivity mainActivity;

    public MainActivityDateFocusListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            new MainActivity.IniDatePickerFragment().show(mainActivity.getSupportFragmentManager(), "datePicker");
        }
    }
}
