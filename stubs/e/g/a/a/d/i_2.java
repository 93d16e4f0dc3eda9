// Stand-in for MPAndroidChart's YAxis (library not served here), under the shrunk name the code uses: J = space
// left above the highest value, in percent of the range.
package e.g.a.a.d;

import com.github.mikephil.charting.components.AxisBase;

public class i_2 extends AxisBase {
    public float J = 10f;
}
