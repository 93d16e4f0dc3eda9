/*
 * Lists banco_caixa records with a text search and an active, inactive or all filter. pesquisar
 * builds the query from the search text and the status, reads each row into a BancoCaixaItem, and
 * installs a fresh adapter plus a row click that opens BancoCaixaCad in 'Alterar' mode. The
 * floating button opens BancoCaixaCad in 'Novo' mode. onStart reruns the active search, so changes
 * made on the edit screen appear on return. The status menu items and the search view both call
 * pesquisar.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.util.AppUtils;

import com.prirazo.syncpos.Format.BancoCaixaItem;

import java.util.ArrayList;

public class BancoCaixaCons extends AppCompatActivity {
    /**
     * items and adapter are replaced on every search. acao comes from the intent and decides
     * whether the status menu items are shown.
     */
    public BancoCaixaAdapter adapter;
    public ArrayList<BancoCaixaItem> items;
    public ListView listView;
    public String acao;

    public final void pesquisar(String pesquisa, String status){
        try {
            items = new ArrayList<>();

            String complemento= " where descricao like ? ";
            // The subtitle is cleared first, so an 'Ativos' search removes a label left by an
            // earlier filter.
            getSupportActionBar().setSubtitle("");
            if (status.equals("Ativos")) {
                complemento += " and cancelado is null ";
            } else if(status.equals("Todos")) {
                getSupportActionBar().setSubtitle("Todos");
            } else if(status.equals("Inativos")){
                complemento += " and cancelado = 1 ";
                getSupportActionBar().setSubtitle("Inativos");
            }

            // coalesce turns a null cancelado into 0. The ordering then puts active rows before
            // inactive ones, each group sorted by descricao, and the adapter never reads a null
            // cancelado.
            String select = "select _id,descricao,coalesce(cancelado, 0)as cancelado " +
                    "from banco_caixa "+complemento+
                    " order by cancelado,descricao ";
            // The search text is wrapped in % and bound as an argument. An empty search therefore
            // matches every non-null descricao, and a % or _ typed by the user acts as a LIKE
            // wildcard.
            Cursor rsLoja = MainActivity.database.rawQuery(select, new String[]{"%" + pesquisa + "%"});
            if (rsLoja.moveToFirst()) {
                do {
                    BancoCaixaItem item = new BancoCaixaItem();
                    item.id = rsLoja.getString(rsLoja.getColumnIndex("_id"));
                    item.descricao = rsLoja.getString(rsLoja.getColumnIndex("descricao"));
                    item.cancelado = rsLoja.getString(rsLoja.getColumnIndex("cancelado"));

                    items.add(item);
                } while (rsLoja.moveToNext());
            }
            rsLoja.close();

            // A new adapter and click listener are installed on each search, rather than updating
            // the old ones.
            adapter = new BancoCaixaAdapter(this, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                    BancoCaixaItem item = (BancoCaixaItem) parent.getAdapter().getItem(position);

                    Intent intent = new Intent(BancoCaixaCons.this.getApplicationContext(), BancoCaixaCad.class);
                    // Tapping a row opens the edit screen in 'Alterar' mode, with the row's _id
                    // sent as 'cod'.
                    intent.putExtra("acao", "Alterar");
                    intent.putExtra("cod", item.id);
                    startActivity(intent);
                }
            });

            listView.setCacheColorHint(0);

        } catch (Exception e) {
            Toast.makeText(BancoCaixaCons.this, AppUtils.startMessage("Erro ao pesquisar. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.banco_caixa_cons);

        final FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BancoCaixaCons.this, BancoCaixaCad.class);
                // The floating button opens the same edit screen in 'Novo' mode, without a 'cod'
                // extra.
                intent.putExtra("acao", "Novo");
                startActivity(intent);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listView = findViewById(R.id.list);


        // acao must be present, since onCreateOptionsMenu calls equals on it; Cadastros sends an
        // empty string.
        acao = getIntent().getStringExtra("acao");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_consulta, menu);
        // The three status items are made visible only when acao is empty. Otherwise they keep
        // whatever visibility the menu resource gives them.
        if(acao.equals("")) {
            AppUtils.setItemsVisible(menu, R.id.nav_todos, true, R.id.nav_ativos, true);
            menu.findItem(R.id.nav_inativos).setVisible(true);
        }

        MenuItem searchItem = menu.findItem(R.id.pesq);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = null;
        // The two null checks let the menu build even if the search item or its action view is
        // absent.
        if(searchItem != null){
            searchView = (SearchView)searchItem.getActionView();
        }
        if(searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Filters the active records on submit and on every text change
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    pesquisar(query, "Ativos");
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String newText)     {
                    pesquisar(newText, "Ativos");
                    return false;
                }
            });

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (android.R.id.home == id) {
            finish();
        } else if (id == R.id.nav_todos) {
            pesquisar("", "Todos");

        } else if (id == R.id.nav_ativos) {
            pesquisar("", "Ativos");

        } else if (id == R.id.nav_inativos) {
            pesquisar("", "Inativos");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart(){
        super.onStart();

        // onStart runs on first display and again when returning from BancoCaixaCad, so saved or
        // deactivated records show up. It also resets the list to active records with no search
        // text.
        pesquisar("", "Ativos");
    }

    public class BancoCaixaAdapter extends BaseAdapter {
        public ArrayList<BancoCaixaItem> items;
        public LayoutInflater inflater;

        public BancoCaixaAdapter(Context context, ArrayList<BancoCaixaItem> items) {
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
            BancoCaixaItem item = items.get(position);

            // Each row is inflated fresh, so the else branch does not need to restore the default
            // text color.
            convertView = inflater.inflate(R.layout.listview_banco_caixa, null);

            TextView tv = convertView.findViewById(R.id.Descricao);
            tv.setText(item.descricao);
            // After the coalesce, cancelado is '1' for inactive rows and '0' otherwise. Inactive
            // rows swap to the archived icon and red text.
            if(item.cancelado.equals("1")){
                ((ImageView)convertView.findViewById(R.id.img)).setVisibility(View.GONE);
                ((ImageView)convertView.findViewById(R.id.img_arquivada)).setVisibility(View.VISIBLE);
                ((TextView)convertView.findViewById(R.id.Descricao)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.vermelho));
            } else {
                ((ImageView)convertView.findViewById(R.id.img)).setVisibility(View.VISIBLE);
                ((ImageView)convertView.findViewById(R.id.img_arquivada)).setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
