/*
 * Opens the EmpresaCad screen in edit mode for the entry tapped in the EmpresaCons list, passing
 * the entry's first value as the record code.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prirazo.syncpos.EmpresaCad;
import com.prirazo.syncpos.EmpresaCons;

import app.format.StringPair;

public class EmpresaConsItemClickListener implements AdapterView.OnItemClickListener {
    public final EmpresaCons activity;

    public EmpresaConsItemClickListener(EmpresaCons activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must hold StringPair items, or this cast throws ClassCastException.
        StringPair selEmp = (StringPair) parent.getAdapter().getItem(position);
        Intent itGetProdCons = new Intent(activity.getApplicationContext(), EmpresaCad.class);
        itGetProdCons.putExtra("acao", "Alterar");
        itGetProdCons.putExtra("cod", selEmp.first);
        activity.startActivity(itGetProdCons);
    }
}
