/*
 * Ends the sale screen with result code 2. It puts the text of the static codVendaTextView under
 * the "compartilhar" extra for the calling activity to read.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.prirazo.syncpos.VendasNovo;

public class VendasCompartilharClick implements View.OnClickListener {
    public final VendasNovo vendas;

    public VendasCompartilharClick(VendasNovo vendas) {
        this.vendas = vendas;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("compartilhar", VendasNovo.codVendaTextView.getText().toString());
        vendas.setResult(2, intent);
        vendas.finish();
    }
}
