/*
 * Opens the answers screen for a tapped entry in the vendas list. The tapped row's ListItem
 * supplies its codigo, which is sent with the module name "vendas" as Intent extras to
 * AprenderRespostas, started from the held activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.format.ListItem;

import com.prirazo.syncpos.AprenderRespostas;
import com.prirazo.syncpos.AprenderVendas;

public class AprenderVendasItemListener implements AdapterView.OnItemClickListener {
    public final AprenderVendas vendas;

    public AprenderVendasItemListener(AprenderVendas vendas) {
        this.vendas = vendas;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the list adapter returns ListItem objects; any other item type throws
        // ClassCastException here.
        ListItem itemValue = (ListItem) parent.getAdapter()
                .getItem(position);

        Intent answersIntent = new Intent(
                vendas.getApplicationContext(),
                AprenderRespostas.class);
        answersIntent.putExtra("modulo", "vendas");
        answersIntent.putExtra("item", itemValue.codigo);
        vendas.startActivity(answersIntent);
    }
}
