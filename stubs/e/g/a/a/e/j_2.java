// Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data.Entry; library not served here), under the
// shrunk name the code uses: keeps one point, x and y; a() is getY().
package e.g.a.a.e;

public class j_2 {
    private float x;
    private final float y;

    public j_2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float a() {
        return y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }
}
