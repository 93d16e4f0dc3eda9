/*
 * Empty dialog listener: the constructor drops its EntradaNovo argument, and onClick performs no
 * action.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.EntradaNovo;

public class EntradaNovoFecharClick implements DialogInterface.OnClickListener {
    public EntradaNovoFecharClick(EntradaNovo entrada) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
