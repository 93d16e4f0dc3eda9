/*
 * Removes the photo of the current product. It clears the pendingImageBase64 and uploadedImageName
 * statics on ProdutosCad and shows the placeholder drawable. It also blanks foto and foto_base64
 * in the row while setting enviar to 1.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import app.util.AppUtils;

import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.ProdutosCad;
import com.prirazo.syncpos.R;

public class ProdutoExcluiFotoClick implements DialogInterface.OnClickListener {

    public final ProdutosCad produto;

    public ProdutoExcluiFotoClick(ProdutosCad produto) {
        this.produto = produto;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // With an empty productId nothing happens at all, not even the image reset.
            if (!produto.productId.equals("")) {
                ProdutosCad.pendingImageBase64 = "";
                ProdutosCad.uploadedImageName = "";
                produto.imageView.setImageResource(R.drawable.photo);
                MainActivity.database.execSQL("update produtos set enviar = 1, foto = '', foto_base64 = '' where _id = " + produto.productId);
            }
        }
        catch (Exception e) {
            // Any failure shows the exception's toString after the error prefix.
            Toast.makeText(produto.getApplicationContext(),AppUtils.newMessage("Erro excluir foto. Motivo: ").append(e.toString()).toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
