/*
 * View click listener that does nothing; the EmpresaCad passed to the constructor is not kept.
 */
package app.listeners;

import android.view.View;

import com.prirazo.syncpos.EmpresaCad;

public class EmpresaCadClickListener implements View.OnClickListener {
    public EmpresaCadClickListener(EmpresaCad act) {
    }

    @Override
    public void onClick(View v) {
        // No operation
    }
}
