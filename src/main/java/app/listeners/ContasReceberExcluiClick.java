/*
 * Confirms a delete-or-reverse action on a receivable. A visible llPagamento selects the reversal
 * path; otherwise the receivable row is marked cancelled. On success it shows a toast and finishes
 * the screen, and any exception shows a toast with the exception message instead.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import com.prirazo.syncpos.ContasReceberCad;
import com.prirazo.syncpos.MainActivity;

public class ContasReceberExcluiClick implements DialogInterface.OnClickListener {

    public final ContasReceberCad contas;

    public ContasReceberExcluiClick(ContasReceberCad contas) {
        this.contas = contas;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            String msgSucesso;
            if (contas.llPagamento.getVisibility() == View.VISIBLE) {//estorno
                // When vinculadoVenda returns true the handler returns early, with no toast and
                // without finishing the screen.
                if (contas.vinculadoVenda()) return;
                msgSucesso = "Recebimento estornado com sucesso.";
            }
            else {//exclusão
                // The row is kept and flagged rather than deleted: cancelado becomes 1 and enviar
                // becomes null.
                MainActivity.database.execSQL("update receber set cancelado = 1, enviar = null where _id = " + contas.codigo);
                msgSucesso = "Contas a receber excluído com sucesso.";
            }
            Toast.makeText(contas, msgSucesso, Toast.LENGTH_SHORT).show();
            contas.finish();
        }
        catch (Exception e) {
            Toast.makeText(contas, AppUtils.newMessage("Erro ao estornar. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
