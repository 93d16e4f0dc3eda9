/*
 * Handles a dialog button by doing nothing, so the dialog simply closes; the EventoNovo argument
 * is ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.EventoNovo;

public class EventoNovoNoOpListener implements DialogInterface.OnClickListener {
    public EventoNovoNoOpListener(EventoNovo eventoNovo) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
