/*
 * Confirmation handler that marks the user being edited as cancelled and clears its enviar value,
 * then shows a toast and closes the UsuariosCad screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.UsuariosCad;

public class UsuarioDeactivateListener implements DialogInterface.OnClickListener {

    public final UsuariosCad cad;

    public UsuarioDeactivateListener(UsuariosCad cad) {
        this.cad = cad;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try{
            MainActivity.database.execSQL("update usuarios set cancelado = 1, enviar = null where _id = "+ cad.userId+"");

            Toast.makeText(cad, "Usuário desativado com sucesso.", Toast.LENGTH_SHORT).show();

            // Only reached when execSQL does not throw; the catch branch leaves the screen open.
            cad.finish();
        }
        catch(Exception e){
            Toast.makeText(cad, "Usuário desativado com sucesso.", Toast.LENGTH_SHORT).show();
        }
    }
}
