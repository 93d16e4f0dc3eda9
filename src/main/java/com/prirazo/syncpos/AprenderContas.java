/*
 * Fills the three hooks of AprenderLista: the title "Contas", the aprender_contas array for the
 * rows, and a new AprenderContasItemClick bound to this activity.
 */
package com.prirazo.syncpos;

import android.widget.AdapterView;

import app.listeners.AprenderContasItemClick;

/**
 * Lists the bills questions from the aprender_contas string array; AprenderContasItemClick opens the answer.
 */
public class AprenderContas extends AprenderLista {

    @Override
    protected String titulo() {
        return "Contas";
    }

    @Override
    protected int itens() {
        return R.array.aprender_contas;
    }

    @Override
    protected AdapterView.OnItemClickListener listener() {
        return new AprenderContasItemClick(this);
    }
}
