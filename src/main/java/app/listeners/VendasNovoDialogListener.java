package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.VendasNovo;

/**
 * Dialog button listener for VendasNovo; all buttons share this single onClick.
 */
public class VendasNovoDialogListener implements android.content.DialogInterface.OnClickListener {

    public VendasNovoDialogListener(VendasNovo vendas) {
    }

    //METODO QUE TRATA O CLICK DE UM DOS BUTTONS
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
