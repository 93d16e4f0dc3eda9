/*
 * Dialog click listener that ignores every click; the EmpresaCad given to its constructor is not
 * stored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.EmpresaCad;

public class EmpresaCadNoOpListener2 implements DialogInterface.OnClickListener {
    public EmpresaCadNoOpListener2(EmpresaCad cad) {
        // no-op
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
