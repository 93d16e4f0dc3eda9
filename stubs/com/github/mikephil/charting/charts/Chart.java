// Stand-in for MPAndroidChart's Chart (library not served here): a View that keeps its data, description, legend,
// selection listener and settings, and draws nothing more. Shrunk names the code uses: E = the animator, K = the
// highlighted values, m() = notifyDataSetChanged.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.DataSet;

public abstract class Chart extends View {
    public final ChartAnimator E = new ChartAnimator(this);
    public e.g.a.a.g.c_2[] K;
    private e.g.a.a.e.h_2<?> data;
    private final Description description = new Description();
    private final e.g.a.a.d.e_2 legend = new e.g.a.a.d.e_2();
    private e.g.a.a.i.d_2 selectionListener;
    private e.g.a.a.g.c_2 lastHighlighted;
    private boolean touchEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private float dragDecelerationFrictionCoef = 0.9f;
    private float extraLeftOffset;
    private float extraTopOffset;
    private float extraRightOffset;
    private float extraBottomOffset;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public e.g.a.a.e.h_2<?> getData() {
        return data;
    }

    public void setData(e.g.a.a.e.h_2<?> data) {
        this.data = data;
        K = null;
        lastHighlighted = null;
        m();
    }

    public void m() {
        if (data != null) {
            data.a();
        }
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public e.g.a.a.d.e_2 getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(e.g.a.a.i.d_2 listener) {
        selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coefficient) {
        dragDecelerationFrictionCoef = coefficient;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    public void animateY(int durationMillis, e.g.a.a.a.b_2.e_2 easing) {
        E.a(durationMillis, easing);
    }

    public void setLastHighlighted(e.g.a.a.g.c_2[] highs) {
        lastHighlighted = highs == null || highs.length == 0 ? null : highs[0];
    }

    public e.g.a.a.g.c_2 getLastHighlighted() {
        return lastHighlighted;
    }

    public void highlightValues(e.g.a.a.g.c_2[] highs) {
        K = highs;
        setLastHighlighted(highs);
        invalidate();
    }

    // Selects the entry at x in the given data set, as a tap on it does, and tells the listener; with no such
    // entry the selection is cleared.
    public void highlightValue(float x, int dataSetIndex) {
        Object set = data == null ? null : data.b(dataSetIndex);
        e.g.a.a.e.j_2 entry = set == null ? null : entryAt((DataSet<?>) set, x);
        if (entry == null) {
            highlightValues(null);
            if (selectionListener != null) {
                selectionListener.n();
            }
            return;
        }
        e.g.a.a.g.c_2 high = new e.g.a.a.g.c_2(x, dataSetIndex);
        highlightValues(new e.g.a.a.g.c_2[]{high});
        if (selectionListener != null) {
            selectionListener.i(entry, high);
        }
    }

    protected e.g.a.a.e.j_2 entryAt(DataSet<?> set, float x) {
        for (e.g.a.a.e.j_2 entry : set.p) {
            if (entry.getX() == x) {
                return entry;
            }
        }
        return null;
    }
}
