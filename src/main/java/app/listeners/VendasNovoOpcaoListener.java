/*
 * Dialog button handler that calls VendasNovo.excluirRegistro with the stored screen and the fixed
 * type "V", whichever button index is pressed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.VendasNovo;

public class VendasNovoOpcaoListener implements DialogInterface.OnClickListener {
    
    public final VendasNovo screen;

    public VendasNovoOpcaoListener(VendasNovo vendas) {
        this.screen = vendas;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VendasNovo.excluirRegistro(screen, "V");
    }
}
