// Stand-in for MPAndroidChart's DataSet / BaseDataSet (library not served here): keeps a labelled list of entries
// and its look, under the shrunk names the code uses: p = entries, a = colors, h/i/j = form size, line width and
// dash, k = draw values, l = draw icons, m = icons offset; H0 = notifyDataSetChanged, I0 = setColor.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends e.g.a.a.e.j_2> implements e.g.a.a.h.b.d_2 {
    public List<T> p;
    public List<Integer> a = new ArrayList<>();
    public float h = Float.NaN;
    public float i = Float.NaN;
    public DashPathEffect j;
    public boolean k = true;
    public boolean l = true;
    public e.g.a.a.l.d_2 m = new e.g.a.a.l.d_2(0f, 0f);
    private final String label;
    private e.g.a.a.f.g_2 valueFormatter;
    private float valueTextSize = 17f;
    private int valueTextColor = Color.BLACK;

    protected DataSet(List<T> entries, String label) {
        p = entries == null ? new ArrayList<>() : entries;
        this.label = label;
        a.add(Color.rgb(140, 234, 255));
    }

    public String getLabel() {
        return label;
    }

    public int getEntryCount() {
        return p.size();
    }

    public T getEntryForIndex(int index) {
        return p.get(index);
    }

    // The entries are read as they stand, so there is nothing to recompute.
    public void H0() {
    }

    public void I0(int color) {
        a.clear();
        a.add(color);
    }

    @Override
    public void setValueFormatter(e.g.a.a.f.g_2 formatter) {
        valueFormatter = formatter;
    }

    public e.g.a.a.f.g_2 getValueFormatter() {
        return valueFormatter;
    }

    @Override
    public void i0(float size) {
        valueTextSize = size;
    }

    @Override
    public void J(int color) {
        valueTextColor = color;
    }
}
