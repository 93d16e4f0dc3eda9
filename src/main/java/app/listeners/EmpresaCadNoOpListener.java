/*
 * View click listener with no behaviour; its constructor accepts an EmpresaCad but stores nothing.
 */
package app.listeners;

import android.view.View;

import com.prirazo.syncpos.EmpresaCad;

public class EmpresaCadNoOpListener implements View.OnClickListener {
    public EmpresaCadNoOpListener(EmpresaCad cad) {
        // no-op
    }

    @Override
    public void onClick(View v) {
        // intentionally empty
    }
}
