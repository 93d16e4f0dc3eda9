/*
 * On confirmation, calls the static EntradaNovo.excluirRegistro with the held activity and the
 * flag "R". All the record handling happens in that method.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.EntradaNovo;

public class EntradaNovoOkListener implements DialogInterface.OnClickListener {

    public final EntradaNovo entrada;

    public EntradaNovoOkListener(EntradaNovo entrada) {
        this.entrada = entrada;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EntradaNovo.excluirRegistro(entrada, "R");
    }
}
