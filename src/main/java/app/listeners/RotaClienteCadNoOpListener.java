/*
 * Handles a dialog button by doing nothing, so the dialog simply closes; the RotaClienteCad
 * argument is ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.RotaClienteCad;

public class RotaClienteCadNoOpListener implements DialogInterface.OnClickListener {
    public RotaClienteCadNoOpListener(RotaClienteCad rotaClienteCad) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
