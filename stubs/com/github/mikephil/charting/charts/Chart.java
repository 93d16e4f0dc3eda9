// Stand-in for MPAndroidChart's Chart (library not served here): a View that keeps its data, description, legend,
// selection listener, highlighted values and settings, and draws nothing more.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart extends View {
    private final ChartAnimator animator = new ChartAnimator(animation -> invalidate());
    private Highlight[] indicesToHighlight;
    private ChartData<?> data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener selectionListener;
    private Highlight lastHighlighted;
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

    public ChartData<?> getData() {
        return data;
    }

    public void setData(ChartData<?> data) {
        this.data = data;
        indicesToHighlight = null;
        lastHighlighted = null;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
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

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animator.animateY(durationMillis, easing);
    }

    public void setLastHighlighted(Highlight[] highs) {
        lastHighlighted = highs == null || highs.length == 0 ? null : highs[0];
    }

    public Highlight getLastHighlighted() {
        return lastHighlighted;
    }

    public void highlightValues(Highlight[] highs) {
        indicesToHighlight = highs;
        setLastHighlighted(highs);
        invalidate();
    }

    // Selects the entry at x in the given data set, as a tap on it does, and tells the listener; with no such
    // entry the selection is cleared.
    public void highlightValue(float x, int dataSetIndex) {
        Object set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
        Entry entry = set == null ? null : entryAt((DataSet<?>) set, x);
        if (entry == null) {
            highlightValues(null);
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
            return;
        }
        Highlight high = new Highlight(x, Float.NaN, dataSetIndex);
        highlightValues(new Highlight[]{high});
        if (selectionListener != null) {
            selectionListener.onValueSelected(entry, high);
        }
    }

    protected Entry entryAt(DataSet<?> set, float x) {
        for (Entry entry : set.getValues()) {
            // Only an exact x matches in this stub, while MPAndroidChart's lookup takes the entry
            // closest to x.
            if (entry.getX() == x) {
                return entry;
            }
        }
        return null;
    }
}
