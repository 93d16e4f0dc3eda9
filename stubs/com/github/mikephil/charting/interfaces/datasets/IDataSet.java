// Stand-in for MPAndroidChart's IDataSet (library not served here): the value text settings a chart's data hands on
// to each of its data sets.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet {
    void setValueTextSize(float size);

    void setValueTextColor(int color);

    void setValueFormatter(ValueFormatter formatter);
}
