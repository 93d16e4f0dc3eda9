/*
 * Takes a product off label printing by setting etiqueta to null on the produtos row whose id was
 * given at construction. This reverses what ProdutosConsAddLabelListener stores.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import app.util.AppUtils;

import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.ProdutosCons;

public class ProdutosConsRemoveLabelListener implements DialogInterface.OnClickListener {

    public final ProdutosCons cons;
    public final String itemId;

    public ProdutosConsRemoveLabelListener(ProdutosCons cons, String itemId) {
        this.cons = cons;
        this.itemId = itemId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            MainActivity.database.execSQL("update produtos set etiqueta = null where _id = " + itemId);
            // The list is reloaded with an empty filter only after the update succeeds, so a
            // failed update shows a toast and leaves the list as it was.
            cons.loadProducts("");
            Toast.makeText(cons, "Produto removido da etiqueta!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(cons, AppUtils.messageBuilder("Erro adicionar etiqueta. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
