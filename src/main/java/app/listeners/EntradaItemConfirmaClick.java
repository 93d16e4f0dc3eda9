/*
 * Applies an edited purchase item. It reads the new quantity, previous quantity and value from
 * fields inside EntradaNovo.viewAtual and hands them to EntradaNovo.alterarItem. The item list is
 * reloaded only when alterarItem returns true. viewAtual must hold the inflated edit layout before
 * this runs.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.format.ItemCompra;
import app.util.AppUtils;

import com.prirazo.syncpos.EntradaNovo;
import com.prirazo.syncpos.R;

	public class EntradaItemConfirmaClick implements DialogInterface.OnClickListener {
		
		public final EntradaNovo entrada;
		public final ItemCompra item;

		public EntradaItemConfirmaClick(EntradaNovo e, ItemCompra i) {
			entrada = e;
			item = i;
		}
		
		@Override
		public void onClick(DialogInterface d, int which) {
			try {
				// A blank or non-numeric quantity throws NumberFormatException here, which the
				// catch turns into an error toast.
				double qtd = Double.parseDouble(String.valueOf(((EditText) EntradaNovo.viewAtual.findViewById(R.id.txtQtde)).getText()));
				double qtd_ant = Double.parseDouble(String.valueOf(((EditText) EntradaNovo.viewAtual.findViewById(R.id.txtQtdeAnt)).getText()));
				String v_ = String.valueOf(((EditText) EntradaNovo.viewAtual.findViewById(R.id.txtValor)).getText());
            	double valor = EntradaNovo.util.parseMoney(v_);
	    		if (EntradaNovo.alterarItem(entrada, item.id, item.codProduto, qtd, valor, qtd_ant)) {
					entrada.carregarItens();
	    		}
			}
			catch (Exception e) {
				AppUtils.showError(e, AppUtils.newMessage("Erro alterar item. Motivo: "), entrada.getApplicationContext(), Toast.LENGTH_SHORT);
			}
		}
	}
