/*
 * Opens the answers screen for a tapped entry in the duvidas list. The tapped row's ListItem
 * supplies its codigo, which is sent with the module name "duvidas" as Intent extras to
 * AprenderRespostas, started from the held activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.format.ListItem;

import com.prirazo.syncpos.AprenderDuvidas;
import com.prirazo.syncpos.AprenderRespostas;

public class AprenderDuvidasItemListener implements AdapterView.OnItemClickListener {
    public final AprenderDuvidas duvidas;

    public AprenderDuvidasItemListener(AprenderDuvidas duvidas) {
        this.duvidas = duvidas;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the list adapter returns ListItem objects; any other item type throws
        // ClassCastException here.
        ListItem itemValue = (ListItem) parent.getAdapter()
                .getItem(position);

        Intent answersIntent = new Intent(
                duvidas.getApplicationContext(),
                AprenderRespostas.class);
        answersIntent.putExtra("modulo", "duvidas");
        answersIntent.putExtra("item", itemValue.codigo);
        duvidas.startActivity(answersIntent);
    }
}
