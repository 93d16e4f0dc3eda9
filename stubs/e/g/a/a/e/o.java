// Stand-in for MPAndroidChart's PieDataSet (library not served here), under the shrunk name the code uses:
// u = slice space, v = selection shift.
package e.g.a.a.e;

import com.github.mikephil.charting.data.DataSet;

import java.util.List;

public class o extends DataSet<p> {
    public float u;
    public float v = 18f;

    public o(List<p> entries, String label) {
        super(entries, label);
    }
}
