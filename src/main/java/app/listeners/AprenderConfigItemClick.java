/*
 * Launches AprenderRespostas from the AprenderConfig screen when a row is tapped. It sends the
 * tapped ListItem's code as "item" and the fixed "config" as "modulo".
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.format.ListItem;

import com.prirazo.syncpos.AprenderConfig;
import com.prirazo.syncpos.AprenderRespostas;

public class AprenderConfigItemClick implements AdapterView.OnItemClickListener {

    public final AprenderConfig config;

    public AprenderConfigItemClick(AprenderConfig config) {
        this.config = config;
    }

    @Override
    public void onItemClick (AdapterView<?> l, View v, int position, long id) {
        // The list must be backed by ListItem rows, otherwise this cast throws ClassCastException
        // when the user taps.
        ListItem item = (ListItem) l.getAdapter().getItem(position);
        Intent perg = new Intent(config.getApplicationContext(), AprenderRespostas.class);
        perg.putExtra("modulo","config");
        perg.putExtra("item", item.codigo);
        config.startActivity(perg);
    }
}
