/*
 * Dialog button handler that calls VendasNovo.excluirRegistro on its activity with the code "R".
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.VendasNovo;

public class VendasNovoConfirmListener2 implements android.content.DialogInterface.OnClickListener {
    public final VendasNovo vendasNovo;

    public VendasNovoConfirmListener2(VendasNovo vendasNovo) {
        this.vendasNovo = vendasNovo;
    }

    //METODO QUE TRATA O CLICK DE UM DOS BUTTONS
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This runs for whichever button is pressed, because the which argument is never checked.
        VendasNovo.excluirRegistro(this.vendasNovo, "R");
    }

}
