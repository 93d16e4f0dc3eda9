package com.prirazo.syncpos;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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

import app.format.BrUtils;
import app.format.StringTriple;

import java.util.ArrayList;

/**
 * Lists product groups from MainActivity.database and opens GruposCad to create or edit them.
 * onStart reloads the active groups each time the screen appears, so changes made in GruposCad
 * show up on return. The menu filters and the search view call loadGroups with a name pattern and
 * a status filter, and each call rebuilds the item list, a new GruposAdapter and the click
 * listener. When started with acao "BuscarGrupoEstoque", the screen works as a picker: tapping a
 * group writes its name into rel_estoque.groupSearch and closes the screen instead of opening the
 * editor.
 */
public class GruposCons extends AppCompatActivity {
    public ListView listView;
    /**
     * Each StringTriple holds _id in first and nome in second; third holds cancelado as text, "1"
     * for an inactive group and "" for an active one.
     */
    public ArrayList<StringTriple> itens;
    public GruposAdapter adapter;
    /**
     * Empty when the screen is opened normally; otherwise it holds the caller's acao extra, which
     * changes both the filter menu and what a tap does.
     */
    public String modo = "";
    public static final int defaultFlag = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grupos_cons);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //inicializa cadastro
                Intent cad = new Intent(GruposCons.this, GruposCad.class);
                cad.putExtra("acao", "Novo");
                startActivity(cad);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listView = (ListView) findViewById(R.id.list);

        modo = "";
        if (getIntent().getStringExtra("acao") != null){
            modo = getIntent().getStringExtra("acao");
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_consulta, menu);

        if(modo.equals("")) {
            menu.findItem(R.id.nav_todos).setVisible(true);
            menu.findItem(R.id.nav_ativos).setVisible(true);
            menu.findItem(R.id.nav_inativos).setVisible(true);
        }

        MenuItem pesquisa = menu.findItem(R.id.pesq);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;
        if (pesquisa != null) {
            searchView = (SearchView) pesquisa.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Every keystroke and every submit reruns the query and always restricts it to active
            // groups, whatever filter was chosen in the menu. Returning false lets the search view
            // also apply its default handling.
            SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    loadGroups(s, "Ativos");
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    loadGroups(s, "Ativos");
                    return false;
                }
            };
            searchView.setOnQueryTextListener(queryListener);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (android.R.id.home == id) {
            finish();
        }else if (id == R.id.nav_todos) {
            loadGroups("", "Todos");
        }else if (id == R.id.nav_ativos) {
            loadGroups("", "Ativos");
        }else if (id == R.id.nav_inativos) {
            loadGroups("", "Inativos");
        }

        return super.onOptionsItemSelected(item);
    }

    public final void loadGroups(String pesq, String tipo) {
        try {
            itens = new ArrayList<>();
            String whereValue = "";

            whereValue = " where nome like ? ";

            getSupportActionBar().setSubtitle("");
            if (tipo.equals("Ativos")) {
                whereValue += " and cancelado is null ";
            } else if (tipo.equals("Todos")) {
                getSupportActionBar().setSubtitle("Todos");
            } else if (tipo.equals("Inativos")) {
                whereValue += " and cancelado = 1 ";
                getSupportActionBar().setSubtitle("Inativos");
            }

            // coalesce turns a null cancelado into '', so the adapter can call equals on third
            // without a null check.
            String query = "select _id,nome,coalesce(cancelado, '')as cancelado from grupos " + whereValue + " order by nome ";

            Cursor contas = MainActivity.database.rawQuery(query, new String[]{"%" + pesq + "%"});
            if (contas.moveToFirst()) {
                do {
                    StringTriple grupo = new StringTriple();
                    grupo.first = contas.getString(contas.getColumnIndex("_id"));
                    grupo.second = contas.getString(contas.getColumnIndex("nome"));
                    grupo.third = contas.getString(contas.getColumnIndex("cancelado"));
                    itens.add(grupo);
                } while (contas.moveToNext());
            }
            contas.close();
            adapter = new GruposAdapter(this, itens);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    StringTriple grupo = (StringTriple)l.getAdapter().getItem(position);
                    // In picker mode the chosen name goes straight into rel_estoque's static
                    // groupSearch view before this screen closes.
                    if(modo.equals("BuscarGrupoEstoque")) {
                        rel_estoque.groupSearch.setText(grupo.second);
                        finish();
                    }else {
                        Intent cad = new Intent(getApplicationContext(), GruposCad.class);
                        cad.putExtra("acao", "Alterar");
                        cad.putExtra("cod", grupo.first);
                        cad.putExtra("nome", grupo.second);
                        startActivity(cad);
                    }
                }
            });
            listView.setCacheColorHint(Color.TRANSPARENT);
        } catch (Exception ex) {
            Toast.makeText(this, "Erro Pesquisar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ListView adapter over the loaded StringTriple list. Its item ids are only positions, not
     * database ids, so the click listener reads _id from the item itself.
     */
    public class GruposAdapter extends BaseAdapter {
        public ArrayList<StringTriple> itens;
        public LayoutInflater inflater;
        public GruposAdapter(Context context, ArrayList<StringTriple> itens) {
            this.itens = itens;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return itens.size();
        }

        @Override
        public Object getItem(int position) {
            return itens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StringTriple grupo = itens.get(position);
            convertView = inflater.inflate(R.layout.listview_grupos, null);
            TextView nomeFieldLayout = (TextView) convertView.findViewById(R.id.Nome);
            nomeFieldLayout.setText(grupo.second);

            // Inactive groups ("1") are drawn in the vermelho colour; active rows keep the
            // layout's default text colour.
            if(grupo.third.equals("1")){
                TextView nome = ((TextView) convertView.findViewById(R.id.Nome));
                nome.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.vermelho));
            }

            return convertView;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading here brings back changes saved in GruposCad, and it also resets the list to
        // active groups with no search text.
        this.loadGroups("", "Ativos");
        Object format = BrUtils.currencyFormat;
    }
}
