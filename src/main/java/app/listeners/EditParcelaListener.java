/*
 * Puts an EntradaNovo screen into edit mode for one installment chosen from a dialog. It disables
 * the installment-count field, loads the given due date and value into the installment fields, and
 * relabels the generate button with the installment number. Any exception from these view updates
 * is reported through AppUtils.showError.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prirazo.syncpos.EntradaNovo;

import app.util.AppUtils;

public class EditParcelaListener implements DialogInterface.OnClickListener {
    private final EntradaNovo entradaNovo;
    private final String parcela;
    private final String valor;
    private final String vencimento;

    public EditParcelaListener(
            EntradaNovo entradaNovo, String parcela, String valor, String vencimento
    ) {
        this.entradaNovo = entradaNovo;
        this.parcela = parcela;
        this.valor = valor;
        this.vencimento = vencimento;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Disabling qtdeParcelas keeps the installment count fixed while a single installment
            // is being changed.
            entradaNovo.qtdeParcelas.setEnabled(false);
            EntradaNovo.vencimentoView.setText(vencimento);
            entradaNovo.valorParcelas.setText(valor);
            // For parcela "3" the button reads ALTERAR PARCELA 3.
            entradaNovo.btnGerarParcelas.setText(
                    "ALTERAR PARCELA " + parcela + "."
            );
        } catch (Exception e) {
            AppUtils.showError(
                    e, AppUtils.newBuilder(
                            "Erro alterar item parcela. Motivo: "
                    ), entradaNovo, Toast.LENGTH_SHORT
            );
        }
    }
}
