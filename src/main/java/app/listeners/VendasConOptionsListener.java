/*
 * Acts on the option tapped in a list dialog about one sale. It reads the label at the tapped
 * index and compares it with three fixed texts; any other label does nothing.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.prirazo.syncpos.VendasCons;
import com.prirazo.syncpos.VendasNovo;

public class VendasConOptionsListener implements DialogInterface.OnClickListener {
    public final VendasCons vendasCons;
    public final String[] options;
    public final String codigoVenda;

    public VendasConOptionsListener(VendasCons vendasCons, String[] options, String codigoVenda) {
        this.vendasCons = vendasCons;
        this.options = options;
        this.codigoVenda = codigoVenda;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which indexes options, so this array must be the same one given to the dialog's item
        // list.
        if (options[which].equals("Alterar pedido")) {
            Intent it = new Intent(vendasCons.getApplicationContext(), VendasNovo.class);
            it.putExtra("acao", "Alterar");
            it.putExtra("cod_venda", codigoVenda);
            it.putExtra("pedidos", "SIM");
            // The edit screen opens for a result with request code 1, carrying acao=Alterar, the
            // sale code and pedidos=SIM as extras.
            vendasCons.startActivityForResult(it, 1);
        } else if (options[which].equals("Importar para venda")) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(vendasCons);
                builder.setTitle("Importar pedido");
                builder.setMessage("Importar este pedido para venda?");
                // Confirming hands the sale code to EditSaleListener; refusing uses the empty
                // cancel listener. A failure while building this dialog is ignored.
                builder.setPositiveButton("SIM", new EditSaleListener(vendasCons, codigoVenda));
                builder.setNegativeButton("N\u00c3O", new VendasConCancelListener(vendasCons));
                builder.show();
            } catch (Exception e) {
            }
        } else if (options[which].equals("Fechar")) {
            dialog.dismiss();
        }
    }
}
