/*
 * Handles a dialog button by doing nothing, so the dialog simply closes; the VendasNovo argument
 * is ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.VendasNovo;

public class VendasNovoNoOpListener implements DialogInterface.OnClickListener {
    public VendasNovoNoOpListener(VendasNovo vendasNovo) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
