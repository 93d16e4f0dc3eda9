/*
 * Opens the answers screen for a tapped entry in the produtos list. The tapped row's ListItem
 * supplies its codigo, which is sent with the module name "produtos" as Intent extras to
 * AprenderRespostas, started from the held activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.format.ListItem;

import com.prirazo.syncpos.AprenderProdutos;
import com.prirazo.syncpos.AprenderRespostas;

public class AprenderProdutosItemListener implements AdapterView.OnItemClickListener {
    public final AprenderProdutos produtos;

    public AprenderProdutosItemListener(AprenderProdutos produtos) {
        this.produtos = produtos;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the list adapter returns ListItem objects; any other item type throws
        // ClassCastException here.
        ListItem itemValue = (ListItem) parent.getAdapter()
                .getItem(position);

        Intent answersIntent = new Intent(
                produtos.getApplicationContext(),
                AprenderRespostas.class);
        answersIntent.putExtra("modulo", "produtos");
        answersIntent.putExtra("item", itemValue.codigo);
        produtos.startActivity(answersIntent);
    }
}
