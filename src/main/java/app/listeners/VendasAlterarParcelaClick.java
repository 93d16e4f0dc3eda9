/*
 * Puts the sale screen into edit mode for one installment. It disables the installment count field
 * and loads the given total and value into vencimentoTextView and valorParcelasEditText. It then
 * relabels the generate button with the installment number.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import app.util.AppUtils;

import com.prirazo.syncpos.VendasNovo;

public class VendasAlterarParcelaClick implements DialogInterface.OnClickListener {
    public final VendasNovo vendas;

    public final String parcela;
    public final String valor;
    public final String total;

    public VendasAlterarParcelaClick(VendasNovo vendas, String parcela, String valor, String total) {
        this.vendas = vendas;
        this.parcela = parcela;
        this.valor = valor;
        this.total = total;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            vendas.qtdeParcelasTextView.setEnabled(false);
            // vencimentoTextView is a static field on VendasNovo, unlike the instance fields set
            // around it.
            VendasNovo.vencimentoTextView.setText(total);
            vendas.valorParcelasEditText.setText(valor);
            // Example: parcela "2" sets the button text to "ALTERAR PARCELA 2.".
            vendas.btnGerarParcelas.setText("ALTERAR PARCELA " + parcela + ".");
        } catch (Exception e) {
            AppUtils.showErrorWith(e, AppUtils.newMessage("Erro alterar parcela. Motivo: "), vendas, Toast.LENGTH_SHORT);
        }
    }
}
