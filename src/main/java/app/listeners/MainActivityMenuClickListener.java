/*
 * On click, shows a new MainActivity.FimDatePickerFragment through the activity's fragment manager
 * under the tag "datePicker", unlike the date listeners, which open the Ini picker.
 */
package app.listeners;

import android.view.View;

import com.prirazo.syncpos.MainActivity;

public class MainActivityMenuClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public MainActivityMenuClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        new MainActivity.FimDatePickerFragment().show(mainActivity.getSupportFragmentManager(), "datePicker");
    }
}
