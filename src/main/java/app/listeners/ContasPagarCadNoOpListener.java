/*
 * Dialog click listener that performs no action, so the dialog's default handling of the click is
 * its only effect; the ContasPagarCad argument is accepted but not kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.ContasPagarCad;

public class ContasPagarCadNoOpListener implements DialogInterface.OnClickListener {
    public ContasPagarCadNoOpListener(ContasPagarCad contasPagarCad) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
