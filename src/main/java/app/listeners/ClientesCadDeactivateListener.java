/*
 * Dialog button handler that deactivates the client shown in a ClientesCad screen: it updates that
 * client's row by its id, confirms with a toast and closes the screen, whichever button was
 * pressed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prirazo.syncpos.ClientesCad;
import com.prirazo.syncpos.MainActivity;

public class ClientesCadDeactivateListener implements android.content.DialogInterface.OnClickListener {
    public final ClientesCad clientesCad;

    public ClientesCadDeactivateListener(ClientesCad clientesCad) {
        this.clientesCad = clientesCad;
    }

    //METODO QUE TRATA O CLICK DE UM DOS BUTTONS
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The row is marked cancelled rather than deleted and enviar is cleared; the toast and
            // finish run only when this update does not throw.
            MainActivity.database.execSQL("update clientes set cancelado = 1, enviar = null where _id = " + this.clientesCad.codigoCliente);
            Toast.makeText(this.clientesCad, "Cliente desativado com sucesso.", Toast.LENGTH_SHORT).show();
            this.clientesCad.finish();
        } catch (Exception erro) {
        }
    }

}
