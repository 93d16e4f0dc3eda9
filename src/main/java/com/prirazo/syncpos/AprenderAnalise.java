/*
 * Fills AprenderLista's hooks with the title "Análise", the aprender_analise array and a new
 * AprenderAnaliseItemClick that is created once in each onCreate.
 */
package com.prirazo.syncpos;

import android.widget.AdapterView;

import app.listeners.AprenderAnaliseItemClick;

/**
 * Lists the analysis questions from the aprender_analise string array; AprenderAnaliseItemClick opens the answer.
 */
public class AprenderAnalise extends AprenderLista {

    @Override
    protected String titulo() {
        return "Análise";
    }

    @Override
    protected int itens() {
        return R.array.aprender_analise;
    }

    @Override
    protected AdapterView.OnItemClickListener listener() {
        return new AprenderAnaliseItemClick(this);
    }
}
