/*
 * Confirms deactivation of the banco_caixa record open in BancoCaixaCad. It sets cancelado to 1
 * and clears enviar on the row whose _id is the activity's codigo, keeping the row, then closes
 * the screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prirazo.syncpos.BancoCaixaCad;
import com.prirazo.syncpos.MainActivity;

import app.util.AppUtils;

public class BancoCaixaCadDeactivateListener implements DialogInterface.OnClickListener {
    public final BancoCaixaCad banco;

    public BancoCaixaCadDeactivateListener(BancoCaixaCad banco) {
        this.banco = banco;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            MainActivity.database.execSQL("update banco_caixa set cancelado = 1, enviar = null where _id = " + banco.codigo);
            Toast.makeText(banco, "Banco/caixa desativado com sucesso.", Toast.LENGTH_SHORT).show();
            // finish runs only after the update succeeds, so if the update fails the form stays
            // open and the exception message is shown.
            banco.finish();
        } catch (Exception e) {
            Toast.makeText(banco, AppUtils.messageBuilder("Erro ao desativar. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
