/*
 * Raises the quantity in txtQtde of the static VendasNovo.dialogView by one, with no upper limit;
 * the VendasNovo argument is ignored.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.prirazo.syncpos.R;
import com.prirazo.syncpos.VendasNovo;

public class VendasNovoIncListener implements View.OnClickListener {
    public VendasNovoIncListener(VendasNovo venda) {

    }

    @Override
    public void onClick(View v) {
        double qtde = Double.parseDouble(String.valueOf(((EditText) VendasNovo.dialogView.findViewById(R.id.txtQtde)).getText()));
        // The double is written back through String.valueOf, so an entry of 2 becomes "3.0".
        qtde += 1;
        ((EditText) VendasNovo.dialogView.findViewById(R.id.txtQtde)).setText(String.valueOf(qtde));
    }
}
