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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.format.ThreeStringRecord;

import java.util.ArrayList;

public class RotaClienteCons extends AppCompatActivity {
    public static final int defaultMode = 0;

    public ListView listView;
    public ArrayList<ThreeStringRecord> items;
    /**
     * Mode the screen was opened with. It is kept non-null (empty string when no extra is given)
     * because the menu setup and the row click handler call equals on it directly.
     */
    public String action = "";
    public RotaClienteAdapter adapter;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rota_cliente_cons);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The add button always opens the edit screen in "Novo" mode, whatever mode this list was
        // opened in.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(RotaClienteCons.this, RotaClienteCad.class);
                i.putExtra("acao", "Novo");
                startActivity(i);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Rotas");
        getSupportActionBar().setSubtitle("");

        listView = (ListView) findViewById(R.id.list);

        // A missing "acao" extra becomes "", the plain browse mode, so the later equals calls
        // cannot throw.
        if (getIntent().getStringExtra("acao") == null) {
            action = "";
        } else {
            action = getIntent().getStringExtra("acao");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consulta, menu);

        // setVisible(true) on the three status filters runs only in browse mode; in picker modes
        // they keep whatever visibility the menu resource gives them.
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
                    searchClientes(query, "Ativos");
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    searchClientes(newText, "Ativos");
                    return false;
                }
            });
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation just closes the screen. The filter entries reload with empty search text,
        // which binds "%%" and matches every non-null name.
        if (android.R.id.home == item.getItemId()) {
            finish();
        } else {

            if (item.getItemId() == R.id.nav_todos) {
                searchClientes("", "Todos");
            } else if (item.getItemId() == R.id.nav_ativos) {
                searchClientes("", "Ativos");
            } else if (item.getItemId() == R.id.nav_inativos) {
                searchClientes("", "Inativos");
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloading here, not only in onCreate, makes the list show changes saved in
        // RotaClienteCad when the user comes back, and resets the filter to active routes.
        searchClientes("", "Ativos");
    }

    public final void searchClientes(String str, String todos) {
        try {
            items = new ArrayList<ThreeStringRecord>();

            String strWhere = " where nome like ? ";
            // The subtitle is cleared first so the Ativos case ends with no subtitle even after an
            // earlier filter set one.
            getSupportActionBar().setSubtitle("");

            if (todos.equals("Ativos")) {
                strWhere += " and cancelado is null ";
            } else if (todos.equals("Todos")) {
                getSupportActionBar().setSubtitle("Todos");
            } else if (todos.equals("Inativos")) {
                strWhere += " and cancelado = 1 ";
                getSupportActionBar().setSubtitle("Inativos");
            }

            // coalesce turns a null cancelado into "", so thirdValue is never null and the
            // adapter's equals("1") check cannot throw for active rows.
            String sql = "select _id,nome,coalesce(cancelado, '')as cancelado from rota_cliente " +
                        strWhere +
                        " order by nome ";

            Cursor c = MainActivity.database.rawQuery(sql, new String[]{"%" + str + "%"});

            if (c.moveToFirst()) {
                do {
                    ThreeStringRecord dados = new ThreeStringRecord();
                    dados.firstValue = c.getString(c.getColumnIndex("_id"));
                    dados.secondValue = c.getString(c.getColumnIndex("nome"));
                    dados.thirdValue = c.getString(c.getColumnIndex("cancelado"));
                    items.add(dados);
                } while (c.moveToNext());
            }

            c.close();

            // A new adapter and listener replace the previous ones on every search, together with
            // the old item list.
            adapter = new RotaClienteAdapter(RotaClienteCons.this, items);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    ThreeStringRecord selected = (ThreeStringRecord) parent.getAdapter().getItem(position);

                    // Rows with an empty id are ignored.
                    if (!selected.firstValue.equals("")) {
                        // When opened as a picker, hand the chosen route back to the calling screen
                        if (action.equals("BuscarClientesCad")) {
                            // The name goes into the target view's text and the _id into its tag.
                            // Each target is a static field on the caller's class, and the
                            // finish() below returns to that screen.
                            ClientesCad.rotaField.setText(selected.secondValue);
                            ClientesCad.rotaField.setTag(selected.firstValue);
                        } else if (action.equals("BuscarClientesCons")) {
                            ClientesCons.routeInput.setText(selected.secondValue);
                            ClientesCons.routeInput.setTag(selected.firstValue);
                        } else if (action.equals("BuscarRelRotas")) {
                            rel_vendas_rotas.routeView.setText(selected.secondValue);
                            rel_vendas_rotas.routeView.setTag(selected.firstValue);
                        } else {
                            // In browse mode a tap opens the route for editing. The return skips
                            // the finish() below, so this list stays on the back stack.
                            Intent it = new Intent(getApplicationContext(), RotaClienteCad.class);
                            it.putExtra("acao", "Alterar");
                            it.putExtra("cod", selected.firstValue);
                            startActivity(it);
                            return;
                        }

                        finish();
                    }
                }
            });

            listView.setCacheColorHint(0);
        } catch (Exception ex) {
            // Any exception from the query or list setup is reported as a short toast with its
            // message and is not rethrown.
            Toast.makeText(this, "Erro ao pesquisar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adapter over the same ArrayList built by searchClientes. getItemId returns the position
     * itself rather than the route's _id, which is why the click handler reads the id from the
     * item.
     */
    public class RotaClienteAdapter extends BaseAdapter {
        public ArrayList<ThreeStringRecord> items;
        public LayoutInflater inflater;

        public RotaClienteAdapter(Context context,
                                  ArrayList<ThreeStringRecord> items) {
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
            ThreeStringRecord o = items.get(position);

            // A new row view is inflated on every call instead of reusing convertView, so a red
            // color set for an inactive row never carries over to an active one.
            convertView = inflater.inflate(R.layout.listview_rota_cliente, null);

            ((TextView) convertView.findViewById(R.id.Descricao)).setText(o.secondValue);

            // Only the exact string "1" marks a route as inactive; other cancelado values render
            // in the default color.
            if (o.thirdValue.equals("1")) {
                ((TextView) convertView.findViewById(R.id.Descricao)).setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.vermelho));
            }

            return convertView;
        }
    }
}
