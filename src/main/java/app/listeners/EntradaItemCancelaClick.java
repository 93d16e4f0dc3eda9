/*
 * No-op dialog button listener; the constructor ignores the EntradaNovo it receives, and onClick
 * does nothing.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.EntradaNovo;

	public class EntradaItemCancelaClick implements DialogInterface.OnClickListener {
		public EntradaItemCancelaClick(EntradaNovo entrada) {
		}

		@Override
		public void onClick(DialogInterface d, int which) {}
	}
