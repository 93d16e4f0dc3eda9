/*
 * Lists the agenda events of one date that are not cancelled, and opens each one for editing. The
 * date comes in as an intent extra in onCreate, onStart loads the full list for it, and the
 * action-bar search view reloads the list on every keystroke, filtering by text in obs. Each call
 * to loadEventos builds a new items list and a new EventoAdapter, so the screen always shows the
 * result of the last query. Both back and the home button return RESULT_OK to the caller.
 */
package com.prirazo.syncpos;

import android.app.Activity;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import app.format.BrUtils;
import app.format.EventoItem;

import java.util.ArrayList;

public class EventoCons extends AppCompatActivity {

    /**
     * Date string from the "data" extra. Each query passes it through brToIsoDate so it can be
     * compared with agenda.data.
     */
    public String data;

    public ListView listView;
    public EventoAdapter adapter;
    public ArrayList<EventoItem> items;
    /**
     * Being static, one converter is shared by every instance. Here it only converts data for the
     * query.
     */
    public static BrUtils sqlFormatter = new BrUtils();

    /**
     * The date is always the first bound argument. A non-empty pesq adds a second one wrapped in
     * %, so "med" becomes "%med%" and matches anywhere in obs; an empty pesq lists the whole day.
     * Any exception, including a null pesq, ends in a toast, and the list view keeps the adapter
     * it already had.
     */
    public final void loadEventos(String pesq) {
        try {
            items = new ArrayList<EventoItem>();
            String sql = "select * from agenda where cancelado is null ";
            sql += " and data = ? ";
            String dataIso = String.valueOf(sqlFormatter.brToIsoDate(data));
            String[] args = new String[]{dataIso};
            if (!pesq.equals("")) {
                sql += " and obs like ? ";
                // The array is replaced rather than extended, so its order must match the
                // placeholders: the date first, then the pattern.
                args = new String[]{dataIso, "%" + pesq + "%"};
            }
            sql += " order by _id ";
            Cursor res = MainActivity.database.rawQuery(sql, args);
            // moveToFirst returns false on an empty result, so the loop is skipped and the list
            // stays empty.
            if (res.moveToFirst()) {
                do {
                    EventoItem novo = new EventoItem();
                    novo.id = res.getString(res.getColumnIndex("_id"));
                    novo.obs = res.getString(res.getColumnIndex("obs"));
                    items.add(novo);
                }
                while (res.moveToNext());
            }
            res.close();
            // Each load creates a new adapter and registers the click listener again.
            adapter = new EventoAdapter(this, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    EventoItem item = (EventoItem) parent.getAdapter().getItem(position);
                    // Opens the editor in "Alterar" mode with the event's _id as "cod". EventoNovo
                    // reads obs by that id.
                    Intent tela = new Intent(getApplicationContext(), EventoNovo.class);
                    tela.putExtra("acao", "Alterar");
                    tela.putExtra("cod", item.id);
                    startActivity(tela);
                }
            });
            listView.setCacheColorHint(0);
        } catch (Exception ex) {
            Context context = getApplicationContext();
            Toast.makeText(context, "Erro ao consultar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends an empty RESULT_OK intent, the same result the home button sends.
        setResult(Activity.RESULT_OK, new Intent());
        super.onBackPressed();
    }

    //INICIO DA IMPLEMENTAÇÃO DA TELA
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evento_cons);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listView = (ListView) findViewById(R.id.list);

        data = getIntent().getStringExtra("data");
        // The subtitle shows the display form "str_data", while data keeps the value used in
        // queries.
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("str_data"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consulta, menu);

        MenuItem searchItem = menu.findItem(R.id.pesq);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = null;
        // The search item may have no action view. Both null checks keep the menu working without
        // search.
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    // Clearing the query to empty also lands here and brings back the full list of
                    // the day. Returning false leaves the SearchView to its default handling.
                    loadEventos(query);
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    loadEventos(query);
                    return false;
                }
            });

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the load runs in onStart, the list refreshes every time the screen becomes
        // visible again, for example after saving in EventoNovo.
        loadEventos("");
    }

    /**
     * Each row shows only obs. Item ids are list positions, not database ids, so the click handler
     * takes the id from the EventoItem.
     */
    public class EventoAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public ArrayList<EventoItem> items;

        public EventoAdapter(Context context, ArrayList<EventoItem> itensDB) {
            items = itensDB;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            EventoItem atual = items.get(position);
            // Every row is inflated fresh and convertView is never reused.
            convertView = inflater.inflate(R.layout.listview_eventos, null);

            TextView obs;
            obs = (TextView) convertView.findViewById(R.id.Obs);
            obs.setText(atual.obs);

            return convertView;
        }
    }
}
