/*
 * No-op click handler used as the OK button of the payment details dialog; the screen argument is
 * ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.ContasReceberCons;

public class ContasReceberEmptyListener implements DialogInterface.OnClickListener {

    public ContasReceberEmptyListener(ContasReceberCons receber) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
