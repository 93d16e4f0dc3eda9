/*
 * Button handler for the about dialog; its click does nothing, so the dialog just closes through
 * the platform's default dismissal.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.Ajuda;

public class AjudaDialogListener implements DialogInterface.OnClickListener {
    public AjudaDialogListener(Ajuda activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
