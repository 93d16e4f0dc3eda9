/*
 * Confirms deactivation of the forma_pagamento record open in FormaPagamentoCad. It sets cancelado
 * to 1 and clears enviar on the row whose _id is the activity's cod, keeping the row, then closes
 * the screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prirazo.syncpos.FormaPagamentoCad;
import com.prirazo.syncpos.MainActivity;

import app.util.AppUtils;

public class FormaPagamentoCadDeactivateListener implements DialogInterface.OnClickListener {
    public final FormaPagamentoCad forma;

    public FormaPagamentoCadDeactivateListener(FormaPagamentoCad forma) {
        this.forma = forma;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            MainActivity.database.execSQL("update forma_pagamento set cancelado = 1, enviar = null where _id = " + forma.cod);
            Toast.makeText(forma, "Forma de pagamento desativada com sucesso.", Toast.LENGTH_SHORT).show();
            // finish runs only after the update succeeds, so if the update fails the form stays
            // open and the exception message is shown.
            forma.finish();
        } catch (Exception e) {
            Toast.makeText(forma, AppUtils.messageBuilder("Erro ao desativar. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
