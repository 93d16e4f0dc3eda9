/*
 * Maps a tap on a row of the AprenderContas list to a start of AprenderRespostas. It carries
 * "contas" as "modulo" and the row's ListItem code as "item".
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.format.ListItem;

import com.prirazo.syncpos.AprenderContas;
import com.prirazo.syncpos.AprenderRespostas;

public class AprenderContasItemClick implements AdapterView.OnItemClickListener {

    public final AprenderContas contas;

    public AprenderContasItemClick(AprenderContas contas) {
        this.contas = contas;
    }

    @Override
    public void onItemClick (AdapterView<?> l, View v, int position, long id) {
        // The cast assumes every adapter element is a ListItem; another type throws
        // ClassCastException on tap.
        ListItem item = (ListItem) l.getAdapter().getItem(position);
        Intent perg = new Intent(contas.getApplicationContext(), AprenderRespostas.class);
        perg.putExtra("modulo","contas");
        perg.putExtra("item", item.codigo);
        contas.startActivity(perg);
    }
}
