/*
 * Lists rows of the tipo_conta table from MainActivity.database, filtered by a description
 * fragment and by status, and opens TipoContaCad to add or edit an entry. searchTiposConta does
 * all loading: it runs on each onStart, every search text change and each filter menu choice. Each
 * run rebuilds the item list, a fresh TipoContaAdapter and the row click listener. The list always
 * ends with one blank entry that the adapter draws invisible and the click handler ignores, and
 * rows whose cancelado is "1" are shown in red.
 */
package com.prirazo.syncpos;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.format.ThreeStringPair;

import java.util.ArrayList;

public class TipoContaCons extends AppCompatActivity {
    public static final int defaultMode = 0;

    public ListView listView;
    /**
     * Read straight from the "acao" extra with no default, so the intent must supply it;
     * onCreateOptionsMenu calls equals on it.
     */
    public String action;
    public ArrayList<ThreeStringPair> items;
    public TipoContaAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tipo_conta_cons);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TipoContaCons.this, TipoContaCad.class);
                i.putExtra("acao", "Novo");
                startActivity(i);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listView = (ListView) findViewById(R.id.list);

        action = getIntent().getStringExtra("acao");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consulta, menu);

        // setVisible(true) on the status filters runs only when acao is ""; other modes keep the
        // visibility given by the menu resource.
        if (action.equals("")) {
            menu.findItem(R.id.nav_todos).setVisible(true);
            menu.findItem(R.id.nav_ativos).setVisible(true);
            MenuItem item = menu.findItem(R.id.nav_inativos);
            item.setVisible(true);
        }

        MenuItem searchItem = menu.findItem(R.id.pesq);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchTiposConta(query, "Ativos");

                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    searchTiposConta(newText, "Ativos");

                    return false;
                }
            });
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        } else {
            // Filter choices reload with empty search text, which binds "%%" and matches every
            // description that is not null.
            if (item.getItemId() == R.id.nav_todos) {
                searchTiposConta("", "Todos");
            } else if (item.getItemId() == R.id.nav_ativos) {
                searchTiposConta("", "Ativos");
            } else if (item.getItemId() == R.id.nav_inativos) {
                searchTiposConta("", "Inativos");
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Running the search on every start refreshes the list after returning from TipoContaCad
        // and resets the filter to active entries.
        searchTiposConta("", "Ativos");
    }

    public final void searchTiposConta(String str, String todos) {
        try {
            items = new ArrayList<ThreeStringPair>();

            String strWhere = " where descricao like ? ";
            getSupportActionBar().setSubtitle("");

            if (todos.equals("Ativos")) {
                strWhere += " and cancelado is null ";
            } else if (todos.equals("Todos")) {
                getSupportActionBar().setSubtitle("Todos");
            } else if (todos.equals("Inativos")) {
                strWhere += " and cancelado = 1 ";
                getSupportActionBar().setSubtitle("Inativos");
            }

            // Ordering by upper(descricao) makes the sort ignore letter case. coalesce keeps
            // thirdValue non-null, so the adapter's equals("1") check cannot throw.
            String sql = "select _id,descricao,coalesce(cancelado, '')as cancelado from tipo_conta " +
                    strWhere +
                    " order by upper(descricao) ";

            Cursor c = MainActivity.database.rawQuery(sql, new String[]{"%" + str + "%"});

            if (c.moveToFirst()) {
                do {
                    ThreeStringPair o = new ThreeStringPair();
                    o.firstValue = c.getString(c.getColumnIndex("_id"));
                    o.secondValue = c.getString(c.getColumnIndex("descricao"));
                    o.thirdValue = c.getString(c.getColumnIndex("cancelado"));
                    items.add(o);
                } while (c.moveToNext());
            }

            c.close();

            // Blank trailing row, shown invisible by the adapter
            ThreeStringPair vazio = new ThreeStringPair();
            vazio.firstValue = "";
            vazio.secondValue = "";
            vazio.thirdValue = "";

            // The blank row is added after the cursor loop, so it is always the last item and is
            // present even when the query returns nothing; three matching rows give a count of
            // four.
            items.add(vazio);

            adapter = new TipoContaAdapter(TipoContaCons.this, items);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    ThreeStringPair o = (ThreeStringPair) adapter
                            .getAdapter().getItem(position);

                    // The blank trailing row has an empty firstValue, so tapping it does nothing.
                    if (!o.firstValue.equals("")) {
                        Intent it = new Intent(getApplicationContext(), TipoContaCad.class);
                        it.putExtra("acao", "Alterar");
                        it.putExtra("cod", o.firstValue);
                        startActivity(it);
                    }
                }
            });

            listView.setCacheColorHint(0);
        } catch (Exception ex) {
            // Any exception from the query or list setup becomes a short toast with its message.
            Toast.makeText(this, "Erro ao pesquisar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter over the same list built by searchTiposConta. getItemId returns the position, not
     * the record's _id, so the click handler reads the id from the item instead.
     */
    public class TipoContaAdapter extends BaseAdapter {
        public ArrayList<ThreeStringPair> items;
        public LayoutInflater inflater;

        public TipoContaAdapter(Context context,
                                ArrayList<ThreeStringPair> items) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThreeStringPair o = items.get(position);

            // A new view is inflated on every call without reusing convertView, so the
            // invisibility and red color set for one row never leak into another.
            convertView = inflater.inflate(R.layout.listview_tipo_conta, null);

            if (o.firstValue.equals("")) {
                ((TextView) convertView.findViewById(R.id.Descricao))
                        .setVisibility(TextView.INVISIBLE);
                ((ImageView) convertView.findViewById(R.id.image))
                        .setVisibility(ImageView.INVISIBLE);
            } else {
                ((TextView) convertView.findViewById(R.id.Descricao)).setText(o.secondValue);

                // Only the exact value "1" turns the text red.
                if (o.thirdValue.equals("1")) {
                    ((TextView) convertView.findViewById(R.id.Descricao)).setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.vermelho));
                }
            }

            return convertView;
        }
    }
}
