/*
 * Dialog click listener for MainActivity that performs no action, leaving the dialog's own
 * handling of the click as its only effect.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.MainActivity;

public class MainNoOpClickListener implements DialogInterface.OnClickListener {
    public MainNoOpClickListener(MainActivity mainActivity) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
