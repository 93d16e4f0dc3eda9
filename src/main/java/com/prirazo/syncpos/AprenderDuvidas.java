/*
 * Fills the three hooks of AprenderLista: the title "Dúvidas gerais", the aprender_duvidas array
 * for the rows, and a new AprenderDuvidasItemListener bound to this activity.
 */
package com.prirazo.syncpos;

import android.widget.AdapterView;

import app.listeners.AprenderDuvidasItemListener;

/**
 * Lists the general questions from the aprender_duvidas string array; AprenderDuvidasItemListener opens the answer.
 */
public class AprenderDuvidas extends AprenderLista {

    @Override
    protected String titulo() {
        return "Dúvidas gerais";
    }

    @Override
    protected int itens() {
        return R.array.aprender_duvidas;
    }

    @Override
    protected AdapterView.OnItemClickListener listener() {
        return new AprenderDuvidasItemListener(this);
    }
}
