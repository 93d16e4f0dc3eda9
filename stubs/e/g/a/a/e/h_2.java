// Stand-in for MPAndroidChart's ChartData (library not served here), under the shrunk name the code uses: i = the
// data sets; c() = getDataSetCount, b(i) = getDataSetByIndex, a() = notifyDataChanged, i(f) = setValueFormatter.
package e.g.a.a.e;

import java.util.ArrayList;
import java.util.List;

public abstract class h_2<T extends e.g.a.a.h.b.d_2> {
    public List<T> i;

    protected h_2(List<T> dataSets) {
        i = new ArrayList<>(dataSets);
    }

    public int c() {
        return i.size();
    }

    public T b(int index) {
        return index >= 0 && index < i.size() ? i.get(index) : null;
    }

    // The data sets are read as they stand, so there is nothing to recompute.
    public void a() {
    }

    public void i(e.g.a.a.f.g_2 formatter) {
        for (T set : i) {
            set.setValueFormatter(formatter);
        }
    }
}
