/*
 * Opens AprenderRespostas for a tapped row. It passes the row's ListItem code as "item" and the
 * constant "caixa" as "modulo", starting from the AprenderCaixa activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.format.ListItem;

import com.prirazo.syncpos.AprenderCaixa;
import com.prirazo.syncpos.AprenderRespostas;

public class AprenderCaixaItemClick implements AdapterView.OnItemClickListener {

    public final AprenderCaixa caixa;

    public AprenderCaixaItemClick(AprenderCaixa caixa) {
        this.caixa = caixa;
    }

    @Override
    public void onItemClick (AdapterView<?> l, View v, int position, long id) {
        // This cast only works while the list's adapter supplies ListItem rows; anything else
        // throws ClassCastException.
        ListItem item = (ListItem) l.getAdapter().getItem(position);
        Intent perg = new Intent(caixa.getApplicationContext(), AprenderRespostas.class);
        perg.putExtra("modulo","caixa");
        perg.putExtra("item", item.codigo);
        caixa.startActivity(perg);
    }
}
