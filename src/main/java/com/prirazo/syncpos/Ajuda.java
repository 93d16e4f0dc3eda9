/*
 * Activity showing the help menu built from the string array R.array.ajuda. Each entry becomes an
 * AjudaItem whose type is its position as a string. HelpAdapter uses that position to pick the
 * row's icon. Taps are handled by AjudaItemClickListener, and the home button closes the screen.
 */
package com.prirazo.syncpos;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.format.AjudaItem;

import app.listeners.AjudaItemClickListener;

import java.util.ArrayList;

public class Ajuda extends AppCompatActivity {

    public static final int defaultIndex = 0;

    public ListView helpList;
    public HelpAdapter helpAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajuda);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Ajuda");
        helpList = (ListView) findViewById(R.id.list);

        try {
            ArrayList<AjudaItem> items = new ArrayList<AjudaItem>();
            String[] options = getResources().getStringArray(R.array.ajuda);
            for (int i = 0; i < options.length; i++) {
                AjudaItem adt = new AjudaItem();
                // Because type is the array index, the icon shown for an entry depends only on its
                // position in R.array.ajuda, not on its text.
                adt.type = String.valueOf(i);
                adt.text = options[i];
                items.add(adt);
            }

            helpAdapter = new HelpAdapter(this, items);
            helpList.setAdapter(helpAdapter);

            // All tap handling is delegated to AjudaItemClickListener, which receives this
            // activity.
            helpList.setOnItemClickListener(new AjudaItemClickListener(this));

            helpList.setCacheColorHint(0);

        } catch (Exception ex) {
            // Any failure while building the list is shown as a toast, and the list stays without
            // an adapter.
            Toast.makeText(Ajuda.this, "Erro menu ajuda. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_consulta, menu);
        menu.findItem(R.id.pesq).setVisible(false);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (android.R.id.home == id) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public class HelpAdapter extends BaseAdapter {
        public ArrayList<AjudaItem> items;
        public LayoutInflater inflater;

        public HelpAdapter(Context context, ArrayList<AjudaItem> results) {
            items = results;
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
            AjudaItem content = items.get(position);

            // A new row view is inflated for every position; convertView is never reused.
            convertView = inflater.inflate(R.layout.listview_ajuda, null);
            ((TextView) convertView.findViewById(R.id.menu)).setText(content.text);
            // Icone conforme a posicao do item no menu de ajuda
            if (content.type.equals("0")) {
                ((TextView) convertView.findViewById(R.id.menu)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.baseline_live_help_24, 0, 0, 0);
            } else if (content.type.equals("1")) {
                ((TextView) convertView.findViewById(R.id.menu)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.baseline_favorite_24, 0, 0, 0);
            } else if (content.type.equals("2")) {
                ((TextView) convertView.findViewById(R.id.menu)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.baseline_chat_24, 0, 0, 0);
            } else if (content.type.equals("3")) {
                ((TextView) convertView.findViewById(R.id.menu)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.baseline_email_24, 0, 0, 0);
            } else if (content.type.equals("4")) {
                ((TextView) convertView.findViewById(R.id.menu)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_facebook_brands, 0, 0, 0);
            } else if (content.type.equals("5")) {
                ((TextView) convertView.findViewById(R.id.menu)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_instagram_brands, 0, 0, 0);
            } else if (content.type.equals("6")) {
                ((TextView) convertView.findViewById(R.id.menu)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.baseline_info_24, 0, 0, 0);
            }
            // Positions 7 and above match no branch and are shown with no icon.
            return convertView;
        }
    }

    /**
     * Only calls super; the list is built once, in onCreate.
     */
    @Override
    public void onStart() {
        super.onStart();
    }
}
