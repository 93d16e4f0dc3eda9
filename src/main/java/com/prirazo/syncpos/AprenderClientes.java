/*
 * Fills the three hooks of AprenderLista: the title "Clientes", the aprender_clientes array for
 * the rows, and a new AprenderClientesItemClick bound to this activity.
 */
package com.prirazo.syncpos;

import android.widget.AdapterView;

import app.listeners.AprenderClientesItemClick;

/**
 * Lists the customer questions from the aprender_clientes string array; AprenderClientesItemClick opens the answer.
 */
public class AprenderClientes extends AprenderLista {

    @Override
    protected String titulo() {
        return "Clientes";
    }

    @Override
    protected int itens() {
        return R.array.aprender_clientes;
    }

    @Override
    protected AdapterView.OnItemClickListener listener() {
        return new AprenderClientesItemClick(this);
    }
}
