/*
 * Handles a dialog button by doing nothing, so the dialog simply closes; the EntradaNovo argument
 * is ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.EntradaNovo;

public class EntradaNovoNoOpListener implements DialogInterface.OnClickListener {
    public EntradaNovoNoOpListener(EntradaNovo entradaNovo) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
