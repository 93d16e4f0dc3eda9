/*
 * Routes a tap on a menu row to the matching learning screen. The row's ListItem code, compared as
 * exact text from "0" to "7", picks one of eight activities. Any other code shows a short toast
 * instead of opening anything. Navigation only starts after a target has been chosen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.format.ListItem;

import com.prirazo.syncpos.Aprender;
import com.prirazo.syncpos.AprenderAnalise;
import com.prirazo.syncpos.AprenderCaixa;
import com.prirazo.syncpos.AprenderClientes;
import com.prirazo.syncpos.AprenderConfig;
import com.prirazo.syncpos.AprenderContas;
import com.prirazo.syncpos.AprenderDuvidas;
import com.prirazo.syncpos.AprenderProdutos;
import com.prirazo.syncpos.AprenderVendas;

public class AprenderMenuItemClick implements AdapterView.OnItemClickListener {

    public final Aprender aprender;

    public AprenderMenuItemClick(Aprender aprender) {
        this.aprender = aprender;
    }

    @Override
    public void onItemClick (AdapterView<?> l, View v, int position, long id) {
        ListItem item = (ListItem) l.getAdapter().getItem(position);
        // prox stays null when no branch matches, and that null is what lets the final check skip
        // startActivity for unknown codes.
        Intent prox = null;
        // Codes are compared with equals on the exact string, so "01" or " 1" fall through to the
        // toast. A null codigo would throw NullPointerException here.
        if (item.codigo.equals("0")) {
            prox = new Intent(aprender.getApplicationContext(), AprenderDuvidas.class);
        }
        else if (item.codigo.equals("1")) {
            prox = new Intent(aprender.getApplicationContext(), AprenderVendas.class);
        }
        else if (item.codigo.equals("2")) {
            prox = new Intent(aprender.getApplicationContext(), AprenderProdutos.class);
        }
        else if (item.codigo.equals("3")) {
            prox = new Intent(aprender.getApplicationContext(), AprenderClientes.class);
        }
        else if (item.codigo.equals("4")) {
            prox = new Intent(aprender.getApplicationContext(), AprenderContas.class);
        }
        else if (item.codigo.equals("5")) {
            prox = new Intent(aprender.getApplicationContext(), AprenderCaixa.class);
        }
        else if (item.codigo.equals("6")) {
            prox = new Intent(aprender.getApplicationContext(), AprenderAnalise.class);
        }
        else if (item.codigo.equals("7")) {
            prox = new Intent(aprender.getApplicationContext(), AprenderConfig.class);
        }
        else {
            Toast.makeText(aprender.getApplicationContext(),"Em breve mais conteúdo!",Toast.LENGTH_SHORT).show();
        }

        if (prox != null) {
            aprender.startActivity(prox);
        }
    }
}
