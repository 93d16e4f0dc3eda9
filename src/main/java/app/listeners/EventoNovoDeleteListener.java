/*
 * Confirms removal of the agenda event open in EventoNovo. It sets cancelado to 1 and clears
 * enviar on the row whose _id is the activity's cod, keeping the row, then closes the screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prirazo.syncpos.EventoNovo;
import com.prirazo.syncpos.MainActivity;

import app.util.AppUtils;

public class EventoNovoDeleteListener implements DialogInterface.OnClickListener {
    public final EventoNovo evento;

    public EventoNovoDeleteListener(EventoNovo evento) {
        this.evento = evento;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            MainActivity.database.execSQL("update agenda set cancelado = 1, enviar = null where _id = " + evento.cod);
            Toast.makeText(evento, "Evento exclu\u00eddo com sucesso.", Toast.LENGTH_SHORT).show();
            // finish runs only after the update succeeds, so if the update fails the event screen
            // stays open and the exception message is shown.
            evento.finish();
        } catch (Exception e) {
            Toast.makeText(evento, AppUtils.messageBuilder("Erro excluir evento. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
