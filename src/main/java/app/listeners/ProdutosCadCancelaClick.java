/*
 * Dialog button listener with an empty body; the constructor ignores its ProdutosCad argument and
 * keeps nothing.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.ProdutosCad;

public class ProdutosCadCancelaClick implements DialogInterface.OnClickListener { 

	public ProdutosCadCancelaClick(ProdutosCad produto) {
	}
	
	@Override
    public void onClick(DialogInterface dialog,int which) {
    }
};
