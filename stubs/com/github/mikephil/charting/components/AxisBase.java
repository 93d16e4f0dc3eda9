// Stand-in for MPAndroidChart's AxisBase (library not served here): keeps an axis' settings under the shrunk names
// the code uses: f = value formatter, p/q = granularity and its switch, r = draw grid lines, u = center labels,
// A/B = custom minimum/maximum switches, C/D = maximum/minimum, E = range, b(..) = enableGridDashedLine.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public abstract class AxisBase extends ComponentBase {
    public e.g.a.a.f.g_2 f;
    public float p = 1f;
    public boolean q;
    public boolean r = true;
    public boolean u;
    public boolean A;
    public boolean B;
    public float C;
    public float D;
    public float E;
    private DashPathEffect gridDashPathEffect;

    public void b(float lineLength, float spaceLength, float phase) {
        gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
}
