/*
 * Closes the sale screen on tap by calling finish, without setting any result.
 */
package app.listeners;

import android.view.View;

import com.prirazo.syncpos.VendasNovo;

public class VendasFecharClick implements View.OnClickListener {

    public final VendasNovo vendas;

    public VendasFecharClick(VendasNovo vendas) {
        this.vendas = vendas;
    }

    @Override
    public void onClick(View v) {
        vendas.finish();
    }
}
