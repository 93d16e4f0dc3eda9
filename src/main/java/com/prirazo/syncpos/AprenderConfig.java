/*
 * Fills the three hooks of AprenderLista: the title "Configurações", the aprender_config array for
 * the rows, and a new AprenderConfigItemClick bound to this activity.
 */
package com.prirazo.syncpos;

import android.widget.AdapterView;

import app.listeners.AprenderConfigItemClick;

/**
 * Lists the settings questions from the aprender_config string array; AprenderConfigItemClick opens the answer.
 */
public class AprenderConfig extends AprenderLista {

    @Override
    protected String titulo() {
        return "Configurações";
    }

    @Override
    protected int itens() {
        return R.array.aprender_config;
    }

    @Override
    protected AdapterView.OnItemClickListener listener() {
        return new AprenderConfigItemClick(this);
    }
}
