/*
 * Shows the payment date picker fragment each time the watched view gains focus. Losing focus does
 * nothing. The fragment is shown through the activity's support fragment manager with the tag
 * "datePicker".
 */
package app.listeners;

import android.view.View;

import com.prirazo.syncpos.ContasReceberCons;

public class ContasReceberConsFocusListener implements View.OnFocusChangeListener {
    public final ContasReceberCons screen;

    public ContasReceberConsFocusListener(ContasReceberCons screen) {
        this.screen = screen;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            new ContasReceberCons.PaymentDatePickerFragment().show(screen.getSupportFragmentManager(), "datePicker");
        }
    }
}
