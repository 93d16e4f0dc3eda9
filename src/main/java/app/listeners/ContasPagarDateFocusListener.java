/*
 * Opens the payment date picker whenever the attached view gains focus. It shows a new
 * PaymentDatePickerFragment through the activity's fragment manager under the tag "datePicker";
 * losing focus does nothing.
 */
package app.listeners;

import android.view.View;

import com.prirazo.syncpos.ContasPagarCons;

public class ContasPagarDateFocusListener implements View.OnFocusChangeListener {
    public final ContasPagarCons contasPagarCons;

    public ContasPagarDateFocusListener(ContasPagarCons contasPagarCons) {
        this.contasPagarCons = contasPagarCons;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            new ContasPagarCons.PaymentDatePickerFragment().show(contasPagarCons.getSupportFragmentManager(), "datePicker");
        }
    }
}
