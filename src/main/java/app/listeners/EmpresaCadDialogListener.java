package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.EmpresaCad;

/**
 * Dialog button listener for EmpresaCad; all buttons share this single onClick.
 */
public class EmpresaCadDialogListener implements android.content.DialogInterface.OnClickListener {

    public EmpresaCadDialogListener(EmpresaCad empresaCad) {
    }

    //METODO QUE TRATA O CLICK DE UM DOS BUTTONS
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
