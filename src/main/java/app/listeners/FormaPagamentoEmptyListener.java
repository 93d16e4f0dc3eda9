/*
 * Click handler that does nothing, for dialog buttons that only need the default close; the
 * FormaPagamentoCad argument is not kept.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.FormaPagamentoCad;

public class FormaPagamentoEmptyListener implements DialogInterface.OnClickListener {

    public FormaPagamentoEmptyListener(FormaPagamentoCad formaPagamentoCad) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
