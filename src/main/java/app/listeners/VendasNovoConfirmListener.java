/*
 * Applies the edits from the change-item dialog. It reads the new quantity, the previous quantity
 * and the money-formatted price from the static VendasNovo.dialogView. It passes them, with the
 * item's id and product code, to VendasNovo.alterarItem, and reloads the sale items only when that
 * call returns true.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.format.ComprovanteItem;

import app.util.AppUtils;

import com.prirazo.syncpos.R;
import com.prirazo.syncpos.VendasNovo;

public class VendasNovoConfirmListener implements DialogInterface.OnClickListener {
    public final VendasNovo venda;
    public final ComprovanteItem item;

    public VendasNovoConfirmListener(VendasNovo venda, ComprovanteItem item) {
        this.venda = venda;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Quantity text that is not numeric throws NumberFormatException before alterarItem is
            // called, so nothing changes and the catch shows an error toast.
            double quantidade = Double.parseDouble(String.valueOf(((EditText) VendasNovo.dialogView.findViewById(R.id.txtQtde)).getText()));
            // txtQtdeAnt holds the quantity the dialog opened with, so alterarItem receives both
            // the old and the new quantity.
            double qtdeAnt = Double.parseDouble(String.valueOf(((EditText) VendasNovo.dialogView.findViewById(R.id.txtQtdeAnt)).getText()));
            String vvalor = String.valueOf(((EditText) VendasNovo.dialogView.findViewById(R.id.txtValor)).getText());
            double valor = VendasNovo.utils.parseMoney(vvalor);
            if (VendasNovo.alterarItem(venda, item.id, item.codProduto, quantidade, valor, qtdeAnt))
                venda.carregarItens();
        } catch (Exception e) {
            AppUtils.showErrorToast(e, AppUtils.messageBuilder("Erro alterar item. Motivo: "), venda.getApplicationContext(), Toast.LENGTH_SHORT);
        }
    }
}
