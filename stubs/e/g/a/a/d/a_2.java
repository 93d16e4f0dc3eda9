// Stand-in for MPAndroidChart's XAxis (library not served here), under the shrunk name the code uses.
package e.g.a.a.d;

import com.github.mikephil.charting.components.AxisBase;

public class a_2 extends AxisBase {
}
