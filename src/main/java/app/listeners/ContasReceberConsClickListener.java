/*
 * Holds a value, position, text and total that are fixed when the listener is created. On click it
 * passes them unchanged to ContasReceberCons.applyInterest, so each view applies interest with its
 * own figures.
 */
package app.listeners;

import android.view.View;

import com.prirazo.syncpos.ContasReceberCons;

public class ContasReceberConsClickListener implements View.OnClickListener {
    public final ContasReceberCons cons;
    public final double valor;
    public final int posicao;
    public final String texto;
    public final double total;

    public ContasReceberConsClickListener(ContasReceberCons cons, double valor, int posicao, String texto, double total) {
        this.cons = cons;
        this.valor = valor;
        this.posicao = posicao;
        this.texto = texto;
        this.total = total;
    }

    @Override
    public void onClick(View v) {
        cons.applyInterest(valor, posicao, texto, total);
    }
}
