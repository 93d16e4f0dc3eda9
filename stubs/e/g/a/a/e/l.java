// Stand-in for MPAndroidChart's LineDataSet (library not served here), under the shrunk name the code uses:
// K = line dash, N = draw circle hole, y = highlight dash, D = draw filled, L = fill formatter, A = fill drawable,
// z = fill color; P0 = setCircleColor, O0 = setLineWidth, Q0 = setCircleRadius.
package e.g.a.a.e;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.DataSet;

import java.util.List;

public class l extends DataSet<j_2> implements e.g.a.a.h.b.e_2 {
    public DashPathEffect K;
    public boolean N = true;
    public DashPathEffect y;
    public boolean D;
    public e.g.a.a.f.d_2 L;
    public Drawable A;
    public int z = Color.rgb(140, 234, 255);
    private int circleColor = Color.rgb(140, 234, 255);
    private float lineWidth = 2.5f;
    private float circleRadius = 8f;

    public l(List<j_2> entries, String label) {
        super(entries, label);
    }

    public void P0(int color) {
        circleColor = color;
    }

    public void O0(float width) {
        lineWidth = width;
    }

    public void Q0(float radius) {
        circleRadius = radius;
    }
}
