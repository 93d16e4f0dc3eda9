// Stand-in for MPAndroidChart's MPPointF (library not served here), under the shrunk name the code uses: c = x,
// d = y.
package e.g.a.a.l;

public class d_2 {
    public float c;
    public float d;

    public d_2(float x, float y) {
        c = x;
        d = y;
    }
}
