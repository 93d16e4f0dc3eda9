/*
 * Does nothing on click. The constructor discards its ContasPagarCons argument, and onClick has an
 * empty body.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.ContasPagarCons;

public class ContasPagarFecharClick implements DialogInterface.OnClickListener {
	public ContasPagarFecharClick(ContasPagarCons contas) {
	}

	@Override
	public void onClick (DialogInterface d, int which) {}
}
