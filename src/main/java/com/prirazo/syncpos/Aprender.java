/*
 * Supplies the three hooks that AprenderLista.onCreate calls: the bar title, the string array
 * whose entries become rows, and a fresh AprenderMenuItemClick bound to this activity.
 */
package com.prirazo.syncpos;

import android.widget.AdapterView;

import app.listeners.AprenderMenuItemClick;

/**
 * Menu of the help topics from the aprender_menu string array; AprenderMenuItemClick opens the topic screen.
 */
public class Aprender extends AprenderLista {

    @Override
    protected String titulo() {
        return "Aprender a usar";
    }

    @Override
    protected int itens() {
        return R.array.aprender_menu;
    }

    @Override
    protected AdapterView.OnItemClickListener listener() {
        return new AprenderMenuItemClick(this);
    }
}
