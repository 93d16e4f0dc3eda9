// Stand-in for MPAndroidChart's BarChart (library not served here): a chart View that keeps its bar data, axes and
// legend, and draws nothing more.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;

public class BarChart extends BarLineChartBase {
    private boolean drawBarShadow;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public BarData getBarData() {
        return (BarData) getData();
    }

    // Puts the bars of the same entry index side by side: group i starts at fromX + i * group width, and each data
    // set's bar sits in its own slot of bar width plus bar space after half the group space.
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        BarData barData = getBarData();
        if (barData == null) {
            throw new IllegalStateException("You need to set data for the chart before grouping bars.");
        }
        // A single data set is grouped too in this stub, while MPAndroidChart throws when BarData
        // holds fewer than two sets.
        float slot = barData.getBarWidth() + barSpace;
        float groupWidth = slot * barData.getDataSetCount() + groupSpace;
        for (int s = 0; s < barData.getDataSetCount(); s++) {
            DataSet<?> set = (DataSet<?>) barData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                set.getEntryForIndex(i).setX(fromX + i * groupWidth + groupSpace / 2f + s * slot + slot / 2f);
            }
        }
        invalidate();
    }
}
