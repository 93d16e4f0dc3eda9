/*
 * Fills the three hooks of AprenderLista: the title "Caixa", the aprender_caixa array for the
 * rows, and a new AprenderCaixaItemClick bound to this activity.
 */
package com.prirazo.syncpos;

import android.widget.AdapterView;

import app.listeners.AprenderCaixaItemClick;

/**
 * Lists the cash questions from the aprender_caixa string array; AprenderCaixaItemClick opens the answer.
 */
public class AprenderCaixa extends AprenderLista {

    @Override
    protected String titulo() {
        return "Caixa";
    }

    @Override
    protected int itens() {
        return R.array.aprender_caixa;
    }

    @Override
    protected AdapterView.OnItemClickListener listener() {
        return new AprenderCaixaItemClick(this);
    }
}
