/*
 * No-op click handler for VendasNovo dialog buttons that only need the default close; the argument
 * is not stored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.VendasNovo;

public class VendasNovoEmptyListener implements DialogInterface.OnClickListener {

    public VendasNovoEmptyListener(VendasNovo vendas) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
