/*
 * Dialog click listener with no behaviour; the premiumNovo passed to its constructor is discarded
 * and never used.
 */
package app.listeners;

import android.content.DialogInterface;

import com.prirazo.syncpos.premiumNovo;

public class PremiumNovoNoOpListener2 implements DialogInterface.OnClickListener {
    public PremiumNovoNoOpListener2(premiumNovo act) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
