package com.prirazo.syncpos;

import android.os.Bundle;
import android.preference.ListPreference;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import app.listeners.DelegatingPreferenceActivity;

/**
 * Settings screen over res/xml/preferences. Values are saved in the default shared preferences,
 * where the other screens read them by key.
 */
public class config extends DelegatingPreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // "moeda" holds language_COUNTRY for BrUtils.setCurrencyLocale; "" is the device's own.
        ListPreference moeda = (ListPreference) findPreference("moeda");
        moeda.setEntries(new CharSequence[]{"Padrão do aparelho", "Real (R$)", "Dólar (US$)", "Euro (€)"});
        moeda.setEntryValues(new CharSequence[]{"", "pt_BR", "en_US", "pt_PT"});

        // VendasCons prints the wide layout for "1" and the narrow one for anything else.
        ListPreference papel = (ListPreference) findPreference("lista_tamanho_papel");
        papel.setEntries(new CharSequence[]{"80 mm", "58 mm"});
        papel.setEntryValues(new CharSequence[]{"1", "2"});

        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Configurações");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
