// Stand-in for MPAndroidChart's LineChart (library not served here): a chart View that keeps its line data, axes
// and legend, and draws nothing more. It is the provider its data sets' fill formatters are handed.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

public class LineChart extends BarLineChartBase implements LineDataProvider {
    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
