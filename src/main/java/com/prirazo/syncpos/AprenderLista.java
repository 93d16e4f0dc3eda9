/*
 * Template activity for the help screens. onCreate sets the shared layout, then asks the subclass
 * hooks for the title, the string array resource and the click listener, in that order. Each array
 * entry becomes a ListItem whose code is its position, and the entries are shown through an
 * ArrayAdapter. The options menu reuses the search menu with search hidden, and the home arrow
 * closes the screen.
 */
package com.prirazo.syncpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.format.ListItem;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * Base of Aprender and its topic screens: lists a string array's questions; the screen's listener
 * opens the answer (or, in Aprender, the topic).
 */
public abstract class AprenderLista extends AppCompatActivity {

    /**
     * Public so that listeners and subclasses can reach the list once onCreate has set it; it is
     * null before then.
     */
    public ListView listView;

    /**
     * Called once while the action bar is set up; the returned text becomes the bar title.
     */
    protected abstract String titulo();

    /**
     * Must return a string-array resource id; each entry becomes one row, in array order.
     */
    protected abstract int itens();

    /**
     * Called once per onCreate, after the adapter is set, so a fresh listener is attached each
     * time the screen is created.
     */
    protected abstract AdapterView.OnItemClickListener listener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The aprender layout must contain R.id.list, which is looked up just below.
        setContentView(R.layout.aprender);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(titulo());

        listView = findViewById(R.id.list);

        try {
            ArrayList<ListItem> aprender = new ArrayList<>();
            String[] itens = getResources().getStringArray(itens());
            for (int x = 0; x < itens.length; x++) {
                ListItem item = new ListItem();
                // The code is the list position as a decimal string, as the listeners expect.
                item.codigo = String.valueOf(x);
                item.text = itens[x];
                aprender.add(item);
            }
            // Each row inflates listview_aprender and puts item.toString(), which is the label,
            // into its R.id.menu TextView.
            listView.setAdapter(new ArrayAdapter<>(this, R.layout.listview_aprender, R.id.menu, aprender));
            listView.setOnItemClickListener(listener());
            // A cache colour hint of 0 is transparent.
            listView.setCacheColorHint(0);
        } catch (Exception e) {
            Toast.makeText(this, AppUtils.startMessage("Erro menu ajuda. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_consulta, menu);
        // The menu_consulta layout is shared, so its search item is hidden here, where there is
        // nothing to search.
        menu.findItem(R.id.pesq).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // The home arrow closes the screen, and the event still goes on to super below.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
