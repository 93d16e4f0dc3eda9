/*
 * Handles a dialog button by doing nothing, so the dialog simply closes; the BancoCaixaCad
 * argument is ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.BancoCaixaCad;

public class BancoCaixaCadNoOpListener implements DialogInterface.OnClickListener {
    public BancoCaixaCadNoOpListener(BancoCaixaCad bancoCaixaCad) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
