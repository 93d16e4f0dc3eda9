/*
 * Ends the sale screen with result code 1, passing the text of codVendaTextView under the
 * "imprimir" extra to the calling activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.prirazo.syncpos.VendasNovo;

public class VendasImprimirClick implements View.OnClickListener {
    public final VendasNovo vendas;

    public VendasImprimirClick(VendasNovo vendas) {
        this.vendas = vendas;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("imprimir", VendasNovo.codVendaTextView.getText().toString());
        vendas.setResult(1, intent);
        vendas.finish();
    }
}
