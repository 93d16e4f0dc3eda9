package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.ClientesCad;

/**
 * Dialog button listener for ClientesCad; all buttons share this single onClick.
 */
public class ClientesCadDialogListener implements android.content.DialogInterface.OnClickListener {

    public ClientesCadDialogListener(ClientesCad activity) {
    }

    //METODO QUE TRATA O CLICK DE UM DOS BUTTONS
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
