/*
 * Raises the quantity field in the shared EntradaNovo.viewAtual by one, with no upper limit.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.prirazo.syncpos.EntradaNovo;
import com.prirazo.syncpos.R;

public class EntradaNovoIncrementListener implements View.OnClickListener {
    public EntradaNovoIncrementListener(EntradaNovo entradaNovo) {
    }

    @Override
    public void onClick(View v) {
        // The result is written back as a double string, so "3" becomes "4.0"; empty or
        // non-numeric text makes parseDouble throw.
        double quantidade = Double.parseDouble(String.valueOf(((EditText) EntradaNovo.viewAtual.findViewById(R.id.txtQtde)).getText())) + 1;
        ((EditText) EntradaNovo.viewAtual.findViewById(R.id.txtQtde)).setText(String.valueOf(quantidade));
    }
}
