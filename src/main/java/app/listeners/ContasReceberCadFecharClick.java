/*
 * Dialog click listener whose constructor ignores its ContasReceberCad argument and whose onClick
 * has an empty body.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.ContasReceberCad;

public class ContasReceberCadFecharClick implements DialogInterface.OnClickListener {
    public ContasReceberCadFecharClick(ContasReceberCad contas) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
