/*
 * Handles a dialog button by doing nothing, so the dialog simply closes; the ContasReceberCons
 * argument is ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.ContasReceberCons;

public class ContasReceberConsNoOpListener implements DialogInterface.OnClickListener {
    public ContasReceberConsNoOpListener(ContasReceberCons contasReceberCons) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
