/*
 * Dialog button handler for the ContasPagarCons screen; its click does nothing, so the dialog only
 * closes by the platform's default dismissal.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.ContasPagarCons;

public class ContasPagarCancelListener implements DialogInterface.OnClickListener {
    public ContasPagarCancelListener(ContasPagarCons contasPagarCons) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
