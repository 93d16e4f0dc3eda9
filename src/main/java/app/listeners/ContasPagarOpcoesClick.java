/*
 * Handles the main option dialog for a payable. Each label is matched by exact text, and editing
 * and settling are both gated by a MainActivity.hasPermission check. Editing opens ContasPagarCad,
 * and settling goes through ContasPagarCons.alertBaixar. It relies on selectedId,
 * selectedPaymentDate, selectedDuplicata and selectedRestante already being set on the screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.prirazo.syncpos.ContasPagarCad;
import com.prirazo.syncpos.ContasPagarCons;
import com.prirazo.syncpos.MainActivity;

public class ContasPagarOpcoesClick implements DialogInterface.OnClickListener {
	
	public final ContasPagarCons contas;
	public final String[] opcoes;
	public final String codigo;
	
	public ContasPagarOpcoesClick(ContasPagarCons c, String[] o, String cod) {
		contas = c;
		opcoes = o;
		codigo = cod;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (opcoes[which].equals("Alterar pagar")) {
	    	if (!MainActivity.hasPermission("alterar_pagar")) {
				Toast.makeText(contas.getApplicationContext(), "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
	    	}
	    	else {
	    		// The edit screen receives the selected id as "cod" and the fixed "Alterar" as
	    		// "acao".
	    		String cod = contas.selectedId;
	    		Intent intent = new Intent(contas.getApplicationContext(), ContasPagarCad.class);
	    		intent.putExtra("acao", "Alterar");
	    		intent.putExtra("cod", cod);
	    		contas.startActivity(intent);
	    	}
		}
		else if (opcoes[which].equals("Quitar pagar")) {
	    	if (!MainActivity.hasPermission("quitar_pagar")) {
				Toast.makeText(contas.getApplicationContext(), "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
	    	}
	    	else if (contas.selectedPaymentDate.equals("")) {
	    		ContasPagarCons.alertBaixar(contas, contas.selectedId, contas.selectedDuplicata, contas.selectedRestante, codigo);
	    	}
	    	else {
				Toast.makeText(contas.getApplicationContext(),"Duplicata já quitada!",Toast.LENGTH_SHORT).show();
	    	}
		}
		else if (opcoes[which].equals("Fechar")) {
			dialog.dismiss();
		}
	}
}
