package com.prirazo.syncpos;

import android.widget.AdapterView;

import app.listeners.AprenderProdutosItemListener;

/**
 * Lists the product questions from the aprender_produtos string array; AprenderProdutosItemListener opens the answer.
 */
public class AprenderProdutos extends AprenderLista {

    @Override
    protected String titulo() {
        return "Produtos";
    }

    @Override
    protected int itens() {
        return R.array.aprender_produtos;
    }

    @Override
    protected AdapterView.OnItemClickListener listener() {
        return new AprenderProdutosItemListener(this);
    }
}
