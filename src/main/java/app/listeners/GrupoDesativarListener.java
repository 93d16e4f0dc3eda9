/*
 * Confirms deactivating the group open in GruposCad. The row is not deleted: it is marked
 * cancelado = 1 and its enviar flag is cleared. The screen then closes.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prirazo.syncpos.GruposCad;
import com.prirazo.syncpos.MainActivity;

public class GrupoDesativarListener implements DialogInterface.OnClickListener {
    
    public final GruposCad screen;
    
    public GrupoDesativarListener(GruposCad grupoCad) {
        this.screen = grupoCad;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        try {
            // codigo is concatenated into the statement as the _id value, so it must hold the
            // numeric row id. On an exception the screen stays open and the toast shows the
            // reason.
            MainActivity.database.execSQL("update grupos set cancelado = 1, enviar = null where _id = " + this.screen.codigo);
            Toast.makeText(this.screen, "Grupo desativado com sucesso.", Toast.LENGTH_SHORT).show();
            this.screen.finish();
        } catch (Exception e) {
            Toast.makeText(this.screen, "Erro ao desativar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
