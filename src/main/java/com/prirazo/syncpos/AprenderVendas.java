/*
 * Lists the help topics of the sales module, taken from the string array aprender_venda_compra.
 * onCreate turns each array entry into a ListItem whose codigo is its index and whose text is the
 * entry. It wraps these items in the inner adapter and hands row clicks to
 * AprenderVendasItemListener, built with this activity. Any failure while building the list is
 * reported in a short toast instead of ending the screen.
 */
package com.prirazo.syncpos;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import app.format.ListItem;

import app.listeners.AprenderVendasItemListener;

import java.util.ArrayList;

public class AprenderVendas extends AppCompatActivity {

    public ListView listView;
    public AprenderItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.aprender);

        // No toolbar is installed here, so these calls configure the action bar that the
        // activity's theme supplies.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Vendas");

        listView = findViewById(R.id.list);

        try {
            ArrayList<ListItem> aprender = new ArrayList<>();
            String[] itens = getResources().getStringArray(R.array.aprender_venda_compra);
            for(int x = 0; x < itens.length; x++) {
                ListItem item = new ListItem();
                // codigo holds the position as a string, so the third entry gets "2". This keeps
                // codigo in step with the list position and with getItemId.
                item.codigo = String.valueOf(x);
                item.text = itens[x];
                aprender.add(item);
            }

            adapter = new AprenderItemAdapter(this, aprender);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AprenderVendasItemListener(this));
            // A cache color hint of 0 is transparent.
            listView.setCacheColorHint(0);

        } catch (Exception e){
            Toast.makeText(AprenderVendas.this, AppUtils.startMessage("Erro menu ajuda. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_consulta, menu);
        // The search item of the shared menu is hidden because this list has no search.
        menu.findItem(R.id.pesq).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Serves the ListItem list as rows that show only each item's text.
     */
    public class AprenderItemAdapter extends BaseAdapter {
        public ArrayList<ListItem> items;
        public LayoutInflater inflater;

        public AprenderItemAdapter(Context context, ArrayList<ListItem> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself, matching the index stored in codigo.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem item = items.get(position);

            // A new row view is inflated on every call, so a recycled convertView passed in is not
            // reused.
            convertView = inflater.inflate(R.layout.listview_aprender, null);

            TextView tv = convertView.findViewById(R.id.menu);
            tv.setText(item.text);

            return convertView;
        }
    }

    @Override
    public void onStart(){
        // Nothing extra happens on start; the list is built only once, in onCreate.
        super.onStart();
    }
}
