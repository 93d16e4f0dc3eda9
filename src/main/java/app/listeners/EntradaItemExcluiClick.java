/*
 * On confirmation, calls EntradaNovo.excluirRegistro with the screen and the fixed argument "V".
 * EntradaItemOpcoesClick passes the same "V" to confirmarExclusao.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.EntradaNovo;

public class EntradaItemExcluiClick implements DialogInterface.OnClickListener {
	
	public final EntradaNovo entrada;

	public EntradaItemExcluiClick(EntradaNovo e) {
		entrada = e;
	}
			
	@Override
	public void onClick(DialogInterface dialog, int which) {
		EntradaNovo.excluirRegistro(entrada, "V");
	}
}
