/*
 * Recomputes the change label in VendasNovo.dialogView on every edit of the watched text. It
 * re-reads the received amount field and subtracts the amount due, using the order total in pedido
 * mode or the payment method amount otherwise.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.Toast;

import app.format.BrUtils;

import com.prirazo.syncpos.R;
import com.prirazo.syncpos.VendasNovo;

public class VendasNovoTextWatcher implements TextWatcher {
    public final VendasNovo vendasNovo;

    public VendasNovoTextWatcher(VendasNovo vendasNovo) {
        this.vendasNovo = vendasNovo;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Não utilizado
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            double valorRecebido = VendasNovo.utils.parseMoney(((TextView) VendasNovo.dialogView.findViewById(R.id.txtValorRecebido)).getText().toString());
            BrUtils utils;
            TextView textView;

            // Both branches use the same parser; they differ only in which on-screen amount is
            // read as the amount due.
            if (vendasNovo.pedidoMode) {
                utils = VendasNovo.utils;
                textView = vendasNovo.valorTotalTextView;
            } else {
                utils = VendasNovo.utils;
                textView = vendasNovo.valorFormaTextView;
            }

            // Example: 50.00 received against 37.50 due gives 12.50 change. 30.00 received gives
            // -7.50, which is clamped to 0, so negative change is never shown.
            double troco = valorRecebido - utils.parseMoney(textView.getText().toString());
            if (troco < 0) {
                troco = 0;
            }

            ((TextView) VendasNovo.dialogView.findViewById(R.id.txtTroco)).setText("Troco " + BrUtils.currencyFormat.format(troco));
        } catch (Exception e) {
            // Any failure, such as an amount that does not parse, shows a toast, and the toast
            // fires again on each further change.
            Toast.makeText(vendasNovo.getApplicationContext(), "Erro calcular vendas_finalizar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Não utilizado
    }
}
