/*
 * Hosts a reports screen whose bottom navigation bar swaps three fragments (report, monthly
 * summary, charts) into one content container. The current section lives in the tab string.
 * onCreate picks it from the "opcao" intent extra, lets the saved state override it, and
 * onSaveInstanceState writes it back so it survives recreation. Both onCreate and the navigation
 * listener go through showSection, which replaces the container's fragment and sets the action bar
 * title. The up arrow closes the activity.
 */
package com.prirazo.syncpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.listeners.RelatorioFragment;
import app.listeners.MonthlySummaryFragment;
import app.listeners.ChartsFragment;

public class rel_opcoes extends AppCompatActivity {

    public static final int DEFAULT_TAB = 0;

    public BottomNavigationView navigationView;
    /**
     * Holds "relatorio", "resumo" or "grafico". With any other value showSection shows nothing,
     * and the check at the end of onCreate falls back to the report item and title.
     */
    public String tab = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relatorios_adm);

        // Needs the theme to supply an action bar, since getSupportActionBar is dereferenced
        // directly here and in showSection.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tab = "relatorio";
        if (getIntent().getStringExtra("opcao") != null) tab = getIntent().getStringExtra("opcao");
        // The order sets priority: the default, then the intent extra, then the saved value. So
        // after switching to charts and rotating, charts stays shown even if the intent asked for
        // "resumo".
        if (savedInstanceState != null && savedInstanceState.getString("tab") != null) tab = savedInstanceState.getString("tab");

        // This only runs on a fresh start. After recreation the fragment manager already holds the
        // shown fragment, and tab is read back from the saved state.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (tab.equals("relatorio")) transaction.add(R.id.fragment_content, new RelatorioFragment());
            else if (tab.equals("resumo")) transaction.add(R.id.fragment_content, new MonthlySummaryFragment());
            else if (tab.equals("grafico")) transaction.add(R.id.fragment_content, new ChartsFragment());

            transaction.commit();
            showSection(tab);
        }

        navigationView = findViewById(R.id.navigation);
        // On recreation showSection is skipped, so the block below is what restores the checked
        // item and the title. For example, a saved "grafico" checks the charts item and sets
        // "Gráficos".
        navigationView.setOnNavigationItemSelectedListener(navigationListener);

        /*
        * Mostra a opção escolhida
        * */
        if (tab.equals("resumo")) {
            navigationView.getMenu().findItem(R.id.navigation_resumo).setChecked(true);
            getSupportActionBar().setTitle("Resumos");
        } else if (tab.equals("grafico")) {
            navigationView.getMenu().findItem(R.id.navigation_grafico).setChecked(true);
            getSupportActionBar().setTitle("Gráficos");
        } else {
            navigationView.getMenu().findItem(R.id.navigation_relatorio).setChecked(true);
            getSupportActionBar().setTitle("Relatórios");
        }

    }

    public BottomNavigationView.OnNavigationItemSelectedListener
            navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Each handled item stores the new tab before showing it, so onSaveInstanceState saves
            // the latest choice. Returning true lets the bar mark the item selected; an unknown id
            // returns false.
            switch (item.getItemId()) {
                case R.id.navigation_relatorio:
                    tab = "relatorio";
                    showSection(tab);
                    return true;
                case R.id.navigation_resumo:
                    tab = "resumo";
                    showSection(tab);
                    return true;
                case R.id.navigation_grafico:
                    tab = "grafico";
                    showSection(tab);
                    return true;
            }
            return false;
        }
    };

    /**
     * Builds a new fragment on every call and replaces whatever fragment_content holds, so leaving
     * a tab discards that fragment's state. The parameter shadows the tab field.
     */
    public final void showSection(String tab) {
        Fragment fragment;
        if(tab.equals("relatorio")) {
            fragment = new RelatorioFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_content,  fragment, null);
            // commit is asynchronous: the new fragment is attached on a later pass of the main
            // thread, not before this method returns.
            fragmentTransaction.commit();

            getSupportActionBar().setTitle("Relatórios");
        } else if(tab.equals("resumo")){
            fragment = new MonthlySummaryFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_content,  fragment, null);
            fragmentTransaction.commit();

            getSupportActionBar().setTitle("Resumos");
        } else if(tab.equals("grafico")){
            fragment = new ChartsFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_content,  fragment, null);
            fragmentTransaction.commit();

            getSupportActionBar().setTitle("Gráficos");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the "tab" key that onCreate reads back.
        outState.putString("tab", tab);
    }

    //Menu da barra
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_relatorios, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Up was enabled in onCreate; it finishes this activity instead of navigating to a
            // parent, and the super call still runs afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
