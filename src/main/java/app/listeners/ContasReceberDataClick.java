/*
 * On a view tap, shows a new ContasReceberCons.PaymentDatePickerFragment through the screen's
 * support fragment manager under the tag "datePicker".
 */
package app.listeners;

import android.view.View;

import com.prirazo.syncpos.ContasReceberCons;

public class ContasReceberDataClick implements View.OnClickListener {
    public final ContasReceberCons cons;

    public ContasReceberDataClick(ContasReceberCons cons) {
        this.cons = cons;
    }

    @Override
    public void onClick(View v) {
        new ContasReceberCons.PaymentDatePickerFragment().show(cons.getSupportFragmentManager(), "datePicker");
    }
}
