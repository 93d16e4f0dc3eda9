package com.prirazo.syncpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.format.ListItem;
import app.listeners.AprenderMenuItemClick;
import app.util.AppUtils;

import java.util.ArrayList;

/**
 * Menu of the help topics from the aprender_menu string array; AprenderMenuItemClick opens the topic screen.
 */
public class Aprender extends AppCompatActivity {

    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aprender);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Aprender a usar");

        listView = findViewById(R.id.list);

        try {
            ArrayList<ListItem> aprender = new ArrayList<>();
            String[] itens = getResources().getStringArray(R.array.aprender_menu);
            for (int x = 0; x < itens.length; x++) {
                ListItem item = new ListItem();
                // The code is the list position as a decimal string, as AprenderMenuItemClick expects.
                item.codigo = String.valueOf(x);
                item.text = itens[x];
                aprender.add(item);
            }
            listView.setAdapter(new ArrayAdapter<>(this, R.layout.listview_aprender, R.id.menu, aprender));
            listView.setOnItemClickListener(new AprenderMenuItemClick(this));
            listView.setCacheColorHint(0);
        } catch (Exception e) {
            Toast.makeText(Aprender.this, AppUtils.startMessage("Erro menu ajuda. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_consulta, menu);
        menu.findItem(R.id.pesq).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
