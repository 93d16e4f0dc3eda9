// Stand-in for MPAndroidChart's DataSet / BaseDataSet (library not served here): keeps a labelled list of entries
// and its look: colors, legend form size, line width and dash, drawn values and icons, icons offset, value
// formatter, text size and color.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet {
    private List<T> values;
    private List<Integer> colors = new ArrayList<>();
    private float formSize = Float.NaN;
    private float formLineWidth = Float.NaN;
    private DashPathEffect formLineDashEffect;
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private final MPPointF iconsOffset = new MPPointF(0f, 0f);
    private final String label;
    private ValueFormatter valueFormatter;
    private float valueTextSize = 17f;
    private int valueTextColor = Color.BLACK;

    protected DataSet(List<T> entries, String label) {
        values = entries == null ? new ArrayList<>() : entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public String getLabel() {
        return label;
    }

    public List<T> getValues() {
        return values;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }

    public int getEntryCount() {
        return values.size();
    }

    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    // The entries are read as they stand, so there is nothing to recompute.
    public void notifyDataSetChanged() {
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public void setFormLineWidth(float formLineWidth) {
        this.formLineWidth = formLineWidth;
    }

    public void setFormLineDashEffect(DashPathEffect dashPathEffect) {
        formLineDashEffect = dashPathEffect;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }

    public MPPointF getIconsOffset() {
        return iconsOffset;
    }

    @Override
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Gives null until a formatter is set, where MPAndroidChart falls back to its default value
     * formatter.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    @Override
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    @Override
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }
}
