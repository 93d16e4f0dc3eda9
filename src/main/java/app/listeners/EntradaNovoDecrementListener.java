/*
 * Lowers the quantity field in the shared EntradaNovo.viewAtual by one, never going below 1.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.prirazo.syncpos.EntradaNovo;
import com.prirazo.syncpos.R;

public class EntradaNovoDecrementListener implements View.OnClickListener {
    public EntradaNovoDecrementListener(EntradaNovo entradaNovo) {
    }

    @Override
    public void onClick(View v) {
        // Example: "2.5" becomes "1.5", while "1" or "0.5" drop to 0 or below and reset to "1.0".
        // Empty or non-numeric text makes parseDouble throw.
        double quantidade = Double.parseDouble(String.valueOf(((EditText) EntradaNovo.viewAtual.findViewById(R.id.txtQtde)).getText())) - 1;
        if (quantidade <= 0) {
            quantidade = 1;
        }
        ((EditText) EntradaNovo.viewAtual.findViewById(R.id.txtQtde)).setText(String.valueOf(quantidade));
    }
}
