/*
 * Handles the extra-options dialog for a payable. The tapped index is looked up in opcoes and
 * matched by label text to reverse a payment, close the dialog, list the recorded payments or
 * print a receipt. It reads the selection state (selectedId, selectedPaidValue) from the
 * ContasPagarCons screen, so that state must be set before this dialog opens.
 */
package app.listeners;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;

import com.prirazo.syncpos.ContasPagarCons;
import com.prirazo.syncpos.MainActivity;

public class ContasPagarMaisOpcoesClick implements DialogInterface.OnClickListener {
	
	public final ContasPagarCons contas;
	/**
	 * onClick indexes this array with the dialog's which, so it must list the labels in the same
	 * order the dialog shows them.
	 */
	public final String[] opcoes;
	public final String codigo;

	public ContasPagarMaisOpcoesClick(ContasPagarCons c, String[] o, String cod) {
		contas = c;
		opcoes = o;
		codigo = cod;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Labels are matched by exact text, so renaming an entry where opcoes is built silently
		// disables its action.
		if (opcoes[which].equals("Estornar Baixa")) {
			contas.estornarPagamento(contas.selectedId, contas.selectedPaidValue, codigo);
	    	contas.pesquisar();
			Toast.makeText(contas.getApplicationContext(),"Conta estornada com sucesso.",Toast.LENGTH_SHORT).show();
		}
		else if (opcoes[which].equals("Fechar")) {
			dialog.dismiss();
		}
		else if (opcoes[which].equals("Dados Baixa")) {
			// The query keeps only non-cancelled pagar_aux rows for the selected payable. It joins
			// forma_pagamento to get each row's payment method name as nome_forma.
			String sql = AppUtils.buildString(new StringBuilder()
					.append("select R.*,F.descricao as nome_forma from pagar_aux R inner join forma_pagamento F on R.cod_forma=F._id where R.cancelado is null and R.cod_pagar = '"),
					contas.selectedId, "'");
			Cursor cursor = MainActivity.database.rawQuery(sql, null);
			// Each payment row appends one "Quitado em: date, method  V. Pago: value" block
			// followed by a blank line. With no rows, dados stays empty and the dialog shows no
			// message text.
			String dados = "";
			if (cursor.moveToFirst()) {
				do {
					String pagamento = ContasPagarCons.dateHelper.isoToBrDate(cursor.getString(cursor.getColumnIndex("pagamento")));
					// valor_pago is read as text and parsed. Example: a stored 12.5 is shown as
					// 12.50, with the decimal separator taken from the default locale used by
					// String.format.
					double valorPago = Double.parseDouble(cursor.getString(cursor.getColumnIndex("valor_pago")));
					dados = dados + "Quitado em: " + pagamento + ", " + cursor.getString(cursor.getColumnIndex("nome_forma"))
							+ "  V. Pago: " + String.format("%.2f", Double.valueOf(valorPago)) + "\n\n";
				} while (cursor.moveToNext());
			}
			// The cursor is closed before the dialog is built, whether or not any row matched.
			cursor.close();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contas);
			
			alertDialogBuilder.setTitle("Dados Baixa");
			alertDialogBuilder.setMessage(dados);
			alertDialogBuilder.setPositiveButton("OK",new ContasPagarFecharClick(contas));
			
			alertDialogBuilder.show();
		}
		else if (opcoes[which].equals("Recibo")) {
	        // The receipt is printed only when checkStoragePermission returns true; otherwise
	        // this option does nothing here.
	        if (contas.checkStoragePermission()) {
	            contas.payId = contas.selectedId;
	            contas.printReceipt();
	        }
		}
	}
}
