/*
 * No-op dialog listener; the constructor ignores its VendasNovo argument, and onClick has an empty
 * body.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.VendasNovo;

public class VendasNovoFecharClick implements DialogInterface.OnClickListener {
    public VendasNovoFecharClick(VendasNovo vendas) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
