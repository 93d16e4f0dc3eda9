// Stand-in for MPAndroidChart's Highlight (library not served here), under the shrunk name the code uses: the
// x value and the data set of a selected entry.
package e.g.a.a.g;

public class c_2 {
    private final float x;
    private final int dataSetIndex;

    public c_2(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
