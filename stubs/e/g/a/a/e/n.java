// Stand-in for MPAndroidChart's PieData (library not served here), under the shrunk name the code uses.
package e.g.a.a.e;

import java.util.Collections;

public class n extends h_2<e.g.a.a.h.b.d_2> {
    public n(o dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
