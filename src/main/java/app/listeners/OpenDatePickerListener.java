/*
 * On each click, creates a new ContasPagarCons.PaymentDatePickerFragment and shows it through the
 * activity's support fragment manager under the tag datePicker, so every click opens its own
 * picker instance.
 */
package app.listeners;

import android.view.View;

import com.prirazo.syncpos.ContasPagarCons;

public class OpenDatePickerListener implements View.OnClickListener {
    private final ContasPagarCons contasPagarCons;

    public OpenDatePickerListener(ContasPagarCons contasPagarCons) {
        this.contasPagarCons = contasPagarCons;
    }

    @Override
    public void onClick(View v) {
        ContasPagarCons.PaymentDatePickerFragment paymentFragment = (
                new ContasPagarCons.PaymentDatePickerFragment()
        );
        paymentFragment.show(
                contasPagarCons.getSupportFragmentManager(), "datePicker"
        );
    }
}
