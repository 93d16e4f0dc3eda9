/*
 * Handles the option dialog for a purchase item by matching the tapped label in opcoes. "Alterar"
 * builds an edit dialog, "Excluir" asks for deletion confirmation and "Fechar" dismisses. The edit
 * layout is stored in the static EntradaNovo.viewAtual, which EntradaItemConfirmaClick reads at
 * click time, so only the most recently inflated edit view is reachable there.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.format.ItemCompra;
import app.util.AppUtils;

import com.prirazo.syncpos.EntradaNovo;
import com.prirazo.syncpos.R;

	public class EntradaItemOpcoesClick implements DialogInterface.OnClickListener {
		public final EntradaNovo entrada;
		public final String[] opcoes;
		public final ItemCompra item;
		
		public EntradaItemOpcoesClick(EntradaNovo e, String[] o, ItemCompra i) {
			entrada = e;
			opcoes = o;
			item = i;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (opcoes[which].equals("Alterar")) {
				try {
					// viewAtual is assigned first because every following lookup, and the confirm
					// listener later on, reads the fields through this static rather than through
					// a local view.
					EntradaNovo.viewAtual = entrada.getLayoutInflater().inflate(R.layout.alterar_item_compra, null);
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(entrada);
					alertDialogBuilder.setView(EntradaNovo.viewAtual);
					((TextView) EntradaNovo.viewAtual.findViewById(R.id.txtdescricao)).setText(item.nome);
					((EditText) EntradaNovo.viewAtual.findViewById(R.id.txtQtde)).setText(item.quantidade);
					((EditText) EntradaNovo.viewAtual.findViewById(R.id.txtQtdeAnt)).setText(item.quantidade);
					((EditText) EntradaNovo.viewAtual.findViewById(R.id.txtValor)).setText(item.valor);
					((EditText) EntradaNovo.viewAtual.findViewById(R.id.txtValor))
							.addTextChangedListener(new MoedaTextWatcher((EditText) EntradaNovo.viewAtual.findViewById(R.id.txtValor)));
					((EditText) EntradaNovo.viewAtual.findViewById(R.id.txtValor)).getText();
					((ImageButton) EntradaNovo.viewAtual.findViewById(R.id.btnInc)).setOnClickListener(new EntradaNovoIncrementListener(entrada));
					((ImageButton) EntradaNovo.viewAtual.findViewById(R.id.btnDec)).setOnClickListener(new EntradaNovoDecrementListener(entrada));
					alertDialogBuilder.setPositiveButton("CONFIRMAR", new EntradaItemConfirmaClick(entrada, item));
					alertDialogBuilder.setNegativeButton("CANCELAR", new EntradaItemCancelaClick(entrada));
					(entrada.dialogAtual = alertDialogBuilder.create()).show();
				}
				catch (Exception e) {
					// Any exception during inflation or setup shows an error toast, and no dialog
					// appears.
					AppUtils.showError(e, AppUtils.newMessage("Erro alterar item. Motivo: "), entrada.getApplicationContext(), Toast.LENGTH_SHORT);
				}
			}
			else if (opcoes[which].equals("Excluir")) {
				EntradaNovo.confirmarExclusao(entrada, item.nome, "V");
			}
			else if (opcoes[which].equals("Fechar")) {
				dialog.dismiss();
			}
		}
	}
