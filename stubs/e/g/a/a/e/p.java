// Stand-in for MPAndroidChart's PieEntry (library not served here), under the shrunk name the code uses: a slice
// value with its label.
package e.g.a.a.e;

public class p extends j_2 {
    private final String label;

    public p(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
