/*
 * Confirms deactivation of the rota_cliente record open in RotaClienteCad. It sets cancelado to 1
 * and clears enviar on the row whose _id is the activity's codigo, keeping the row, then closes
 * the screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.RotaClienteCad;

import app.util.AppUtils;

public class RotaClienteCadDeactivateListener implements DialogInterface.OnClickListener {
    public final RotaClienteCad rota;

    public RotaClienteCadDeactivateListener(RotaClienteCad rota) {
        this.rota = rota;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            MainActivity.database.execSQL("update rota_cliente set cancelado = 1, enviar = null where _id = " + rota.codigo);
            Toast.makeText(rota, "Registro desativado com sucesso!", Toast.LENGTH_SHORT).show();
            // finish runs only after the update succeeds, so if the update fails the form stays
            // open and the exception message is shown.
            rota.finish();
        } catch (Exception e) {
            Toast.makeText(rota, AppUtils.messageBuilder("Erro desativar. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
