/*
 * Opens VendasNovo to edit the sale whose code was captured when the dialog was built, whichever
 * dialog button was pressed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.prirazo.syncpos.VendasCons;
import com.prirazo.syncpos.VendasNovo;

public class EditSaleListener implements DialogInterface.OnClickListener {
    private final VendasCons vendasCons;
    private final String codVenda;

    public EditSaleListener(VendasCons vendasCons, String codVenda) {
        this.vendasCons = vendasCons;
        this.codVenda = codVenda;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Abrir a venda para alteração.
        Intent venda = new Intent(
                vendasCons.getApplicationContext(), VendasNovo.class
        );
        // The three extras travel with the intent to VendasNovo; request code 1 identifies this
        // launch when its result comes back to VendasCons.
        venda.putExtra("acao", "Alterar");
        venda.putExtra("cod_venda", codVenda);
        venda.putExtra("importar", "SIM");
        vendasCons.startActivityForResult(venda, 1);
    }
}
