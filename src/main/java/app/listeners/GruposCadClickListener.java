package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.GruposCad;

/**
 * Dialog button listener for GruposCad; every button, whatever its which value, ends here.
 */
public class GruposCadClickListener implements android.content.DialogInterface.OnClickListener {

    public GruposCadClickListener(GruposCad activity) {
    }

    //METODO QUE TRATA O CLICK DE UM DOS BUTTONS
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
