/*
 * Closes the dialog explicitly with dismiss when its button is pressed. The ProdutosCad argument
 * is ignored and nothing else changes.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.ProdutosCad;

public class ProdutosCadDismissListener implements DialogInterface.OnClickListener {
    public ProdutosCadDismissListener(ProdutosCad produtosCad) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
