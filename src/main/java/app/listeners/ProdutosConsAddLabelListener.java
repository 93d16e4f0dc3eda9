/*
 * Marks a product for label printing from a dialog. It reads the quantity typed into the static
 * ProdutosCons.etiquetaView and stores it in the etiqueta column of the produtos row whose id was
 * given at construction. It then reloads the product list with an empty filter so the change
 * shows.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;

import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.ProdutosCons;
import com.prirazo.syncpos.R;

public class ProdutosConsAddLabelListener implements DialogInterface.OnClickListener {

    public final ProdutosCons cons;
    public final String itemId;

    public ProdutosConsAddLabelListener(ProdutosCons cons, String itemId) {
        this.cons = cons;
        this.itemId = itemId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            String qtde = ((TextView) ProdutosCons.etiquetaView.findViewById(R.id.txtQtde)).getText().toString();
            // an empty or zero quantity prints one label
            String etiquetas = qtde.equals("") || qtde.equals("0") ? "1" : qtde;
            // The quantity text is bound as it was typed: an entry of "3" stores "3", and a blank
            // entry stores "1". Any failure shows the exception message and leaves the list as it
            // was.
            MainActivity.database.execSQL("update produtos set etiqueta = ? where _id = " + itemId, new Object[]{etiquetas});
            cons.loadProducts("");
            Toast.makeText(cons, "Produto adicionado para gerar etiqueta!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(cons, AppUtils.messageBuilder("Erro adicionar etiqueta. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
