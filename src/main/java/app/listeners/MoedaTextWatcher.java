/*
 * Reformats an EditText as a money amount typed from the right. Each change strips the currency
 * symbol, separators and whitespace, reads the remaining digits as cents, and writes back the
 * formatted value without the symbol.
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.format.BrUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

public class MoedaTextWatcher implements TextWatcher {
    /**
     * Held weakly so the watcher does not keep the field alive; once the field is collected,
     * afterTextChanged returns without doing anything.
     */
    public final WeakReference<EditText> campo;

    public MoedaTextWatcher(EditText ET) {
        campo = new WeakReference<>(ET);
    }

    public void afterTextChanged(Editable editable) {
        EditText ET = campo.get();
        if (ET == null) return;
        // The watcher is detached first so that setText below does not re-enter this method; it is
        // attached again at the end.
        ET.removeTextChangedListener(this);
        String v = editable.toString().replaceAll(String.format("[%s,.\\s]", BrUtils.currencyFormat.getCurrency().getSymbol()), "");
        java.math.BigDecimal parsed;
        try {
            // Example: the digits 1235 become 1235.00, and dividing by 100 with floor rounding
            // gives 12.35. Empty or non-numeric text falls into the catch and becomes zero.
            parsed = new java.math.BigDecimal(v).setScale(2, java.math.BigDecimal.ROUND_FLOOR).divide(new java.math.BigDecimal(100), java.math.BigDecimal.ROUND_FLOOR);
        }
        catch (NumberFormatException e) {
            parsed = new java.math.BigDecimal(0);
        }
        String formated = BrUtils.currencyFormat.format(parsed).replaceAll(String.format("[%s\\s]",BrUtils.currencyFormat.getCurrency().getSymbol()),"");
        ET.setText(formated);
        ET.setSelection(formated.length());
        ET.addTextChangedListener(this);
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
