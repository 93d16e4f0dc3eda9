// Stand-in for MPAndroidChart's LineData (library not served here), under the shrunk name the code uses.
package e.g.a.a.e;

import java.util.List;

public class k extends h_2<e.g.a.a.h.b.e_2> {
    public k(List<e.g.a.a.h.b.e_2> dataSets) {
        super(dataSets);
    }
}
