/*
 * Lowers the quantity in txtQtde of the static VendasNovo.dialogView by one, never below 1; the
 * VendasNovo argument is ignored.
 */
package app.listeners;

import android.view.View;
import android.widget.EditText;

import com.prirazo.syncpos.R;
import com.prirazo.syncpos.VendasNovo;

public class VendasNovoDecListener implements View.OnClickListener {
    public VendasNovoDecListener(VendasNovo venda) {

    }

    @Override
    public void onClick(View v) {
        double qtde = Double.parseDouble(String.valueOf(((EditText) VendasNovo.dialogView.findViewById(R.id.txtQtde)).getText()));
        qtde -= 1;
        // For example, 1.0 drops to 0 and is set back to 1, and 0.5 drops to -0.5 and also becomes
        // 1.
        qtde = (qtde <= 0) ? 1 : qtde;
        ((EditText) VendasNovo.dialogView.findViewById(R.id.txtQtde)).setText(String.valueOf(qtde));
    }
}
