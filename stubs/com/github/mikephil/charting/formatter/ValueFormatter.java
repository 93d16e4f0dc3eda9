// Stand-in for MPAndroidChart's ValueFormatter (library not served here): the text shown for a value.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
