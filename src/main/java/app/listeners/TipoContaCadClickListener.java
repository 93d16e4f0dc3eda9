package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.TipoContaCad;

/**
 * Dialog button listener for TipoContaCad; all buttons share this single onClick.
 */
public class TipoContaCadClickListener implements android.content.DialogInterface.OnClickListener {

    public TipoContaCadClickListener(TipoContaCad tipoConta) {
    }

    //METODO QUE TRATA O CLICK DE UM DOS BUTTONS
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
