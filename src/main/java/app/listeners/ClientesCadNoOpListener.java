/*
 * Dialog button listener that ignores every click; the ClientesCad passed to the constructor is
 * not stored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.ClientesCad;

public class ClientesCadNoOpListener implements DialogInterface.OnClickListener {
    public ClientesCadNoOpListener(ClientesCad act) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
