/*
 * Lists carriers from the transporte table, filtered by a name substring and by active or inactive
 * status, and shows them through the inner TransporteAdapter. onStart reloads the list with an
 * empty search and the "Ativos" filter, so the list is refreshed on return from the edit form.
 * Typing in the search view re-queries active carriers, and menu items switch the status filter. A
 * tapped row either fills EntradaNovo.acTransporte and closes when opened as a picker
 * ("BuscarTransporte"), or opens TransporteCad in "Alterar" mode with the row's id. The floating
 * button opens TransporteCad in "Novo" mode only when MainActivity.hasPermission("transporte") is
 * true.
 */
package com.prirazo.syncpos;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.format.ThreeStringTriple;

import app.util.AppUtils;

import java.util.ArrayList;

public class TransporteCons extends AppCompatActivity {

    public static final int defaultCode = 0;
    public ArrayList<ThreeStringTriple> items;
    public ListView listView;
    public TransporteAdapter adapter;
    /**
     * action holds the "acao" intent extra. It decides picker behaviour on row taps and whether
     * the status filter menu items are shown.
     */
    public String action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transporte_cons);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.hasPermission("transporte")) {
                    Intent intent = new Intent(TransporteCons.this, TransporteCad.class);
                    intent.putExtra("acao", "Novo");
                    startActivity(intent);
                }
            }
        });

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        listView = (ListView) findViewById(R.id.list);
        action = getIntent().getStringExtra("acao");
    }


    /**
     * Rebuilds items from scratch on each call and installs a new adapter and click listener, so
     * every search replaces the whole list.
     */
    public final void searchTransportes(String searchText, String filterType) {
        try {
            items = new ArrayList<ThreeStringTriple>();
            String filterClause = " where nome like ? ";
            this.getSupportActionBar().setSubtitle("");
            if (filterType.equals("Ativos")) {
                filterClause += " and cancelado is null ";
            } else if (filterType.equals("Todos")) {
                this.getSupportActionBar().setSubtitle("Todos");
            } else if (filterType.equals("Inativos")) {
                filterClause += " and cancelado = 1 ";
                this.getSupportActionBar().setSubtitle("Inativos");
            }
            // coalesce turns a null cancelado into '' so the adapter's equals check on thirdValue
            // never sees null.
            String sql = "select _id,nome,cidade,estado,placa,coalesce(cancelado, '')as cancelado from transporte " + filterClause + " order by nome ";
            Cursor cursor;
            // The search text is wrapped in wildcards, e.g. "tra" becomes "%tra%". An empty search
            // matches every row whose name is not null.
            cursor = MainActivity.database.rawQuery(sql, new String[]{"%" + searchText + "%"});
            if (cursor.moveToFirst()) {
                do {
                    ThreeStringTriple item = new ThreeStringTriple();
                    // firstValue holds _id, secondValue holds nome and thirdValue holds the
                    // cancelado flag.
                    item.firstValue = cursor.getString(cursor.getColumnIndex("_id"));
                    item.secondValue = cursor.getString(cursor.getColumnIndex("nome"));
                    cursor.getString(cursor.getColumnIndex("cidade"));
                    cursor.getString(cursor.getColumnIndex("estado"));
                    cursor.getString(cursor.getColumnIndex("placa"));
                    item.thirdValue = cursor.getString(cursor.getColumnIndex("cancelado"));
                    items.add(item);
                }
                while
                        (cursor.moveToNext());
            }
            cursor.close();
            adapter = new TransporteAdapter(this, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long idx) {
                    ThreeStringTriple item = (ThreeStringTriple) parent.getAdapter().getItem(position);
                    // In picker mode the chosen name goes into the text and the id into the tag of
                    // EntradaNovo.acTransporte, then this list closes.
                    if (action.equals("BuscarTransporte")) {
                        EntradaNovo.acTransporte.setText(item.secondValue);
                        EntradaNovo.acTransporte.setTag(item.firstValue);
                        finish();
                    } else {
                        Intent it = new Intent(getApplicationContext(), TransporteCad.class);
                        it.putExtra("acao", "Alterar");
                        it.putExtra("cod", (String) item.firstValue);
                        startActivity(it);
                    }
                }
            });
            // A cache color hint of 0 is transparent.
            listView.setCacheColorHint(0);
        } catch (Exception ex) {
            // Any failure during the query or list setup is reported in a toast, and the previous
            // list stays in place.
            Toast.makeText(this, AppUtils.newBuilder("Erro ao pesquisar. Motivo: ").append(ex.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_consulta, menu);
        if (action.equals("")) {
            AppUtils.setItemsVisible(menu, R.id.nav_todos, true, R.id.nav_ativos, true);
            menu.findItem(R.id.nav_inativos).setVisible(true);
        }

        MenuItem searchViewItem = menu.findItem(R.id.pesq);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // The search view is wired only if the menu actually provides one.
        SearchView searchView = searchViewItem != null ? (SearchView) searchViewItem.getActionView() : null;
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String s) {
                    searchTransportes(s, "Ativos");
                    return false;
                }

                public boolean onQueryTextSubmit(String s) {
                    searchTransportes(s, "Ativos");
                    return false;
                }
            });
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        String filterType = "";
        // The up arrow closes the list; each filter item reloads it with an empty search and the
        // chosen status.
        if (android.R.id.home == itemId) {
            finish();
        } else if (itemId == R.id.nav_todos) {
            filterType = "Todos";
            this.searchTransportes("", filterType);
        } else if (itemId == R.id.nav_ativos) {
            filterType = "Ativos";
            this.searchTransportes("", filterType);
        } else if (itemId == R.id.nav_inativos) {
            filterType = "Inativos";
            this.searchTransportes("", filterType);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on first display and again on each return to this screen, so edits and new records
     * appear without a manual refresh.
     */
    public void onStart() {
        super.onStart();
        this.searchTransportes("", "Ativos");
    }

    /**
     * Holds the list it was given; a new adapter is created on each search rather than updating
     * this one.
     */
    public class TransporteAdapter extends BaseAdapter {
        public ArrayList<ThreeStringTriple> items;
        public LayoutInflater inflater;

        public TransporteAdapter(Context c, ArrayList<ThreeStringTriple> items) {
            this.items = items;
            inflater = LayoutInflater.from(c);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        public View getView(int position, View conView, ViewGroup parent) {
            ThreeStringTriple item = items.get(position);
            // A fresh row view is inflated on every call, so each row's color is set from scratch.
            View view = inflater.inflate(R.layout.listview_transporte, null);
            TextView nome = (TextView) view.findViewById(R.id.Nome);
            nome.setText((String) item.secondValue);
            // Inactive carriers are shown in red
            if (!item.thirdValue.equals("1")) {
                return view;
            } else {
                view.findViewById(R.id.Nome);
                nome.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.vermelho));
                return view;
            }
        }
    }
}
