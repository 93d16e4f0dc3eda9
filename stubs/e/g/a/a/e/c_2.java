// Stand-in for MPAndroidChart's BarEntry (library not served here), under the shrunk name the code uses.
package e.g.a.a.e;

public class c_2 extends j_2 {
    public c_2(float x, float y) {
        super(x, y);
    }
}
