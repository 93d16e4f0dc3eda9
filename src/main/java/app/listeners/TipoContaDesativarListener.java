/*
 * Confirms deactivating the account type open in TipoContaCad. The row is marked cancelado = 1
 * with enviar cleared instead of being deleted, and the screen then closes.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.TipoContaCad;

public class TipoContaDesativarListener implements DialogInterface.OnClickListener {
    
    public final TipoContaCad screen;
    
    public TipoContaDesativarListener(TipoContaCad tipoContaCad) {
        this.screen = tipoContaCad;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        try {
            // code is concatenated into the statement as the _id value. If execSQL throws, the
            // screen stays open and a toast gives the reason.
            MainActivity.database.execSQL("update tipo_conta set cancelado = 1, enviar = null where _id = " + this.screen.code);
            Toast.makeText(this.screen, "Tipo de conta desativada com sucesso.", Toast.LENGTH_SHORT).show();
            this.screen.finish();
        } catch (Exception e) {
            Toast.makeText(this.screen, "Erro ao desativar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
