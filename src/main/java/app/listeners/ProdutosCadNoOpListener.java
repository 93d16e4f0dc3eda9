/*
 * Empty dialog click listener; it accepts the ProdutosCad activity but stores nothing and does
 * nothing on click.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.ProdutosCad;

public class ProdutosCadNoOpListener implements DialogInterface.OnClickListener {

    public ProdutosCadNoOpListener(ProdutosCad produto) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
