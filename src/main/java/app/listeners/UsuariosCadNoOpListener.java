/*
 * Dialog click listener that ignores every click; the UsuariosCad given to its constructor is not
 * stored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.UsuariosCad;

public class UsuariosCadNoOpListener implements DialogInterface.OnClickListener {
    public UsuariosCadNoOpListener(UsuariosCad act) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
