/*
 * Dialog button handler for the EntradaNovo screen; its click does nothing, so the dialog simply
 * closes by the platform's default dismissal.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.EntradaNovo;

public class EntradaNovoCancelListener implements DialogInterface.OnClickListener {
    public EntradaNovoCancelListener(EntradaNovo entradaNovo) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
