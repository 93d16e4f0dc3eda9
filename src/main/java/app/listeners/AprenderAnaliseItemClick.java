/*
 * Turns a tap on a list row into a launch of AprenderRespostas. The row's ListItem code goes in
 * the "item" extra, and the fixed text "analise" goes in the "modulo" extra.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.format.ListItem;

import com.prirazo.syncpos.AprenderAnalise;
import com.prirazo.syncpos.AprenderRespostas;

public class AprenderAnaliseItemClick implements AdapterView.OnItemClickListener {

    public final AprenderAnalise analise;

    public AprenderAnaliseItemClick(AprenderAnalise analise) {
        this.analise = analise;
    }

    @Override
    public void onItemClick (AdapterView<?> l, View v, int position, long id) {
        // The adapter must hold ListItem objects; any other element type makes this cast throw
        // ClassCastException.
        ListItem item = (ListItem) l.getAdapter().getItem(position);
        Intent perg = new Intent(analise.getApplicationContext(), AprenderRespostas.class);
        perg.putExtra("modulo","analise");
        perg.putExtra("item", item.codigo);
        analise.startActivity(perg);
    }
}
