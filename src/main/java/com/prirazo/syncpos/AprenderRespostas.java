/*
 * Shows a single help answer on a screen with a toolbar and an up arrow. onCreate asks
 * AppUtils.checkSetting about the "modulo" key against eight module names, then about the "item"
 * key against the numbered items of the module that matched. It puts the matching string resource
 * into txtrespostas. The menu reuses menu_consulta with its search item hidden, and the up arrow
 * finishes the activity.
 */
package com.prirazo.syncpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one fixed help answer chosen from the "modulo" and "item" extras of the intent.
 */
public class AprenderRespostas extends AppCompatActivity {
    /**
     * Holds the answer text; it is filled at most once, in onCreate, and nothing changes it
     * afterwards.
     */
    public TextView txtrespostas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aprender_respostas);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must run before the two getSupportActionBar calls below, because the
        // toolbar taken from the layout is what they configure.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        txtrespostas = findViewById(R.id.txtrespostas);
        // Picks the answer text for the selected module and item
        if (AppUtils.checkSetting(this, "modulo", "duvidas")) {
            // The module is tested first and the item only inside the module that matched;
            // 'duvidas' covers items '0' to '9'. For example, module 'vendas' with item '2' fails
            // here, matches at the 'vendas' test and sets venda_2.
            if (AppUtils.checkSetting(this, "item", "0")) {
                txtrespostas.setText(R.string.duvida_0);
            } else if (AppUtils.checkSetting(this, "item", "1")){
                txtrespostas.setText(R.string.duvida_1);
            } else if (AppUtils.checkSetting(this, "item", "2")){
                txtrespostas.setText(R.string.duvida_2);
            } else if (AppUtils.checkSetting(this, "item", "3")){
                txtrespostas.setText(R.string.duvida_3);
            } else if (AppUtils.checkSetting(this, "item", "4")){
                txtrespostas.setText(R.string.duvida_4);
            } else if (AppUtils.checkSetting(this, "item", "5")){
                txtrespostas.setText(R.string.duvida_5);
            } else if (AppUtils.checkSetting(this, "item", "6")){
                txtrespostas.setText(R.string.duvida_6);
            } else if (AppUtils.checkSetting(this, "item", "7")){
                txtrespostas.setText(R.string.duvida_7);
            } else if (AppUtils.checkSetting(this, "item", "8")){
                txtrespostas.setText(R.string.duvida_8);
            } else if (AppUtils.checkSetting(this, "item", "9")){
                txtrespostas.setText(R.string.duvida_9);
            }
        } else if (AppUtils.checkSetting(this, "modulo", "vendas")) {
            // 'vendas' only has items '0' to '3'. An item such as '7' matches no branch, so no
            // setText runs and the view keeps the text from the layout.
            if (AppUtils.checkSetting(this, "item", "0")) {
                txtrespostas.setText(R.string.venda_0);
            } else if (AppUtils.checkSetting(this, "item", "1")){
                txtrespostas.setText(R.string.venda_1);
            } else if (AppUtils.checkSetting(this, "item", "2")){
                txtrespostas.setText(R.string.venda_2);
            } else if (AppUtils.checkSetting(this, "item", "3")){
                txtrespostas.setText(R.string.venda_3);
            }
        } else if (AppUtils.checkSetting(this, "modulo", "produtos")) {
            // The remaining modules follow the same pattern with fewer items: 'produtos' and
            // 'caixa' take '0' and '1', 'clientes' takes '0' to '3', 'contas' and 'analise' take
            // '0' to '2', and 'config' only '0'.
            if (AppUtils.checkSetting(this, "item", "0")) {
                txtrespostas.setText(R.string.prod_0);
            } else if (AppUtils.checkSetting(this, "item", "1")){
                txtrespostas.setText(R.string.prod_1);
            }
        } else if (AppUtils.checkSetting(this, "modulo", "clientes")) {
            if (AppUtils.checkSetting(this, "item", "0")) {
                txtrespostas.setText(R.string.cli_0);
            } else if (AppUtils.checkSetting(this, "item", "1")){
                txtrespostas.setText(R.string.cli_1);
            } else if (AppUtils.checkSetting(this, "item", "2")){
                txtrespostas.setText(R.string.cli_2);
            } else if (AppUtils.checkSetting(this, "item", "3")){
                txtrespostas.setText(R.string.cli_3);
            }
        } else if (AppUtils.checkSetting(this, "modulo", "contas")) {
            if (AppUtils.checkSetting(this, "item", "0")) {
                txtrespostas.setText(R.string.contas_0);
            } else if (AppUtils.checkSetting(this, "item", "1")){
                txtrespostas.setText(R.string.contas_1);
            } else if (AppUtils.checkSetting(this, "item", "2")){
                txtrespostas.setText(R.string.contas_2);
            }
        } else if (AppUtils.checkSetting(this, "modulo", "caixa")) {
            if (AppUtils.checkSetting(this, "item", "0")) {
                txtrespostas.setText(R.string.caixa_0);
            } else if (AppUtils.checkSetting(this, "item", "1")){
                txtrespostas.setText(R.string.caixa_1);
            }
        } else if (AppUtils.checkSetting(this, "modulo", "analise")) {
            if (AppUtils.checkSetting(this, "item", "0")) {
                txtrespostas.setText(R.string.ana_0);
            } else if (AppUtils.checkSetting(this, "item", "1")){
                txtrespostas.setText(R.string.ana_1);
            } else if (AppUtils.checkSetting(this, "item", "2")){
                txtrespostas.setText(R.string.ana_2);
            }
        } else if (AppUtils.checkSetting(this, "modulo", "config")) {
            if (AppUtils.checkSetting(this, "item", "0")) {
                txtrespostas.setText(R.string.config_0);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_consulta, menu);
        // The shared menu_consulta resource is reused, and its search item is hidden because this
        // screen has nothing to search.
        menu.findItem(R.id.pesq).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:
                // The up arrow closes this screen and returns to whatever started it; super is
                // still called after the switch.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
