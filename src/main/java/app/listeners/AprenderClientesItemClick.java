/*
 * Handles taps on the client topics list by starting AprenderRespostas. The extras are "modulo"
 * set to "clientes" and "item" set to the tapped ListItem's code.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.format.ListItem;

import com.prirazo.syncpos.AprenderClientes;
import com.prirazo.syncpos.AprenderRespostas;

public class AprenderClientesItemClick implements AdapterView.OnItemClickListener {

    public final AprenderClientes clientes;

    public AprenderClientesItemClick(AprenderClientes clientes) {
        this.clientes = clientes;
    }

    @Override
    public void onItemClick (AdapterView<?> l, View v, int position, long id) {
        // getItem(position) must return a ListItem; an adapter holding other objects would make
        // this cast throw at tap time.
        ListItem item = (ListItem) l.getAdapter().getItem(position);
        Intent perg = new Intent(clientes.getApplicationContext(), AprenderRespostas.class);
        perg.putExtra("modulo","clientes");
        perg.putExtra("item", item.codigo);
        clientes.startActivity(perg);
    }
}
