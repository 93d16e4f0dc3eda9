// Stand-in for MPAndroidChart's BarLineChartBase (library not served here): adds the x axis, the two y axes and
// the zoom and drag settings to the chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public abstract class BarLineChartBase extends Chart {
    private final e.g.a.a.d.a_2 xAxis = new e.g.a.a.d.a_2();
    private final e.g.a.a.d.i_2 axisLeft = new e.g.a.a.d.i_2();
    private final e.g.a.a.d.i_2 axisRight = new e.g.a.a.d.i_2();
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public e.g.a.a.d.a_2 getXAxis() {
        return xAxis;
    }

    public e.g.a.a.d.i_2 getAxisLeft() {
        return axisLeft;
    }

    public e.g.a.a.d.i_2 getAxisRight() {
        return axisRight;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }
}
