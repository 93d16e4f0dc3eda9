// Stand-in for MPAndroidChart's BarData (library not served here), under the shrunk name the code uses: j = bar
// width, in x units.
package e.g.a.a.e;

import java.util.Arrays;

public class a_2 extends h_2<e.g.a.a.h.b.a_2> {
    public float j = 0.85f;

    public a_2(e.g.a.a.h.b.a_2... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
