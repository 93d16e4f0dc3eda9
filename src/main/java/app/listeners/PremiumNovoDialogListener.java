package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.premiumNovo;

/**
 * Dialog button listener for premiumNovo; all buttons share this single onClick.
 */
public class PremiumNovoDialogListener implements android.content.DialogInterface.OnClickListener {

    public PremiumNovoDialogListener(premiumNovo premiumNovo) {
    }

    //METODO QUE TRATA O CLICK DE UM DOS BUTTONS
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
