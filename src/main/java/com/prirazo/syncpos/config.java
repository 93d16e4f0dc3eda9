/*
 * Shows the preference screen built from res/xml/preferences, with an up arrow and a fixed title
 * in the action bar that the delegate supplies. Pressing the arrow finishes the activity; every
 * other item goes to the superclass.
 */
package com.prirazo.syncpos;

import android.os.Bundle;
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

        // The bar comes from the delegate and may be null, so the title and the arrow are set only
        // when one exists.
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
            // Returning true marks the home press as handled, so super never sees it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
