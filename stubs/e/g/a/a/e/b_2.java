// Stand-in for MPAndroidChart's BarDataSet (library not served here), under the shrunk name the code uses.
package e.g.a.a.e;

import com.github.mikephil.charting.data.DataSet;

import java.util.List;

public class b_2 extends DataSet<c_2> implements e.g.a.a.h.b.a_2 {
    public b_2(List<c_2> entries, String label) {
        super(entries, label);
    }
}
