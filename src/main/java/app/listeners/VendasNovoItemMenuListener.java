/*
 * Handles the choice made in a sale item's options menu by comparing the picked label with
 * "Alterar", "Excluir" or "Fechar". "Alterar" builds the edit dialog in the static
 * VendasNovo.dialogView, fills it from the ComprovanteItem, attaches the increment, decrement,
 * confirm and cancel listeners, and keeps the dialog in venda.currentDialog. "Excluir" hands the
 * item's description to VendasNovo.confirmarExclusao, and "Fechar" dismisses the menu.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.format.ComprovanteItem;

import app.util.AppUtils;

import com.prirazo.syncpos.R;
import com.prirazo.syncpos.VendasNovo;

public class VendasNovoItemMenuListener implements DialogInterface.OnClickListener {
    public final VendasNovo venda;
    public final String[] opcoes;
    public final ComprovanteItem item;

    public VendasNovoItemMenuListener(VendasNovo venda, String[] opcoes, ComprovanteItem item) {
        this.venda = venda;
        this.opcoes = opcoes;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Options are matched by their text, so each label in opcoes must equal one of these
        // strings exactly; any other label does nothing.
        if (opcoes[which].equals("Alterar")) {
            try {
                // The view must be stored in VendasNovo.dialogView before the dialog is shown,
                // because the increment, decrement and confirm listeners read their fields from
                // that static rather than from this dialog.
                VendasNovo.dialogView = venda.getLayoutInflater().inflate(R.layout.alterar_item_venda, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(venda);
                // txtQtde and txtQtdeAnt both start at the item's quantity. Only txtQtde is
                // edited, so VendasNovoConfirmListener can still read the original quantity from
                // txtQtdeAnt.
                builder.setView(VendasNovo.dialogView);
                ((TextView) VendasNovo.dialogView.findViewById(R.id.txtdescricao)).setText(item.descricao);
                ((EditText) VendasNovo.dialogView.findViewById(R.id.txtQtde)).setText(item.quantidade);
                ((EditText) VendasNovo.dialogView.findViewById(R.id.txtQtdeAnt)).setText(item.quantidade);
                ((EditText) VendasNovo.dialogView.findViewById(R.id.txtValor)).setText(item.valor);
                ((EditText) VendasNovo.dialogView.findViewById(R.id.txtValor))
                        .addTextChangedListener(new MoedaTextWatcher((EditText) VendasNovo.dialogView.findViewById(R.id.txtValor)));
                ((EditText) VendasNovo.dialogView.findViewById(R.id.txtValor)).getText();
                ((ImageButton) VendasNovo.dialogView.findViewById(R.id.btnInc)).setOnClickListener(new VendasNovoIncListener(venda));
                ((ImageButton) VendasNovo.dialogView.findViewById(R.id.btnDec)).setOnClickListener(new VendasNovoDecListener(venda));
                // Only the confirm button applies the edit; the cancel button's listener does
                // nothing and the dialog simply closes.
                builder.setPositiveButton("CONFIRMAR", new VendasNovoConfirmListener(venda, item));
                builder.setNegativeButton("CANCELAR", new VendasNovoNoOpListener(venda));
                (venda.currentDialog = builder.create()).show();
            } catch (Exception e) {
                AppUtils.showErrorToast(e, AppUtils.messageBuilder("Erro alterar item. Motivo: "), venda.getApplicationContext(), Toast.LENGTH_SHORT);
            }
        } else if (opcoes[which].equals("Excluir")) {
            // The flag "V" is passed to confirmarExclusao, which handles the confirmation and the
            // removal.
            VendasNovo.confirmarExclusao(venda, item.descricao, "V");
        } else if (opcoes[which].equals("Fechar")) {
            dialog.dismiss();
        }
    }
}
