/*
 * Confirmation handler that soft-deletes the transport record being edited: it sets cancelado to 1
 * and clears enviar for cad.transporteId, then shows a toast and closes the TransporteCad screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.TransporteCad;

public class TransporteDeactivateListener implements DialogInterface.OnClickListener {
    public final TransporteCad cad;

    public TransporteDeactivateListener(TransporteCad cad) {
        this.cad = cad;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try{
            MainActivity.database.execSQL("update transporte set cancelado = 1, enviar = null where _id = " + cad.transporteId);

            Toast.makeText(cad, "Transporte desativado com sucesso.", Toast.LENGTH_SHORT).show();

            // finish is reached only after the update succeeds; on an exception the screen stays
            // open and an error toast appears.
            cad.finish();
        }
        catch(Exception e){
            Toast.makeText(cad, "Erro ao desativar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
