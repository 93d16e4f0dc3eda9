package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.TransporteCad;

/**
 * Dialog button listener for TransporteCad; all buttons share this single onClick.
 */
public class TransporteCadDialogListener implements android.content.DialogInterface.OnClickListener {

    public TransporteCadDialogListener(TransporteCad activity) {
    }

    //METODO QUE TRATA O CLICK DE UM DOS BUTTONS
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
