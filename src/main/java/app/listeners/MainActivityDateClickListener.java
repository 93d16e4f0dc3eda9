/*
 * On click, shows a new MainActivity.IniDatePickerFragment through the activity's fragment manager
 * under the tag "datePicker", the same picker the focus listener opens.
 */
package app.listeners;

import android.view.View;

import com.prirazo.syncpos.MainActivity;

public class MainActivityDateClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public MainActivityDateClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        new MainActivity.IniDatePickerFragment().show(mainActivity.getSupportFragmentManager(), "datePicker");
    }
}
