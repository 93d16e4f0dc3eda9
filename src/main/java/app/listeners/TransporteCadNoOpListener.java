/*
 * Dialog click listener that ignores every click; the TransporteCad given to the constructor is
 * not stored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.TransporteCad;

public class TransporteCadNoOpListener implements DialogInterface.OnClickListener {
    public TransporteCadNoOpListener(TransporteCad act) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
