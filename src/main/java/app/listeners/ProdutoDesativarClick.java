/*
 * Deactivates the product open in ProdutosCad by setting cancelado to 1 and enviar to null on its
 * produtos row, then shows a toast and finishes the screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.ProdutosCad;

public class ProdutoDesativarClick implements DialogInterface.OnClickListener {

    public final ProdutosCad produto;

    public ProdutoDesativarClick(ProdutosCad produto) {
        this.produto = produto;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // If execSQL throws, the empty catch skips both the toast and finish, and the screen
            // stays open with no message.
            MainActivity.database.execSQL("update produtos set cancelado = 1, enviar = null where _id = " + produto.productId);
            Toast.makeText(produto, "Produto desativado com sucesso.", Toast.LENGTH_SHORT).show();
            produto.finish();
        }
        catch (Exception e) {
        }
    }
}
