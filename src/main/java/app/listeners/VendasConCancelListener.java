/*
 * Dialog button handler for VendasCons; it is the "NÃO" choice of the import confirmation, and its
 * click does nothing, so the dialog just closes.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.VendasCons;

public class VendasConCancelListener implements DialogInterface.OnClickListener {
    public VendasConCancelListener(VendasCons vendasCons) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
