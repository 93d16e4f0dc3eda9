// Stand-in for MPAndroidChart's IDataSet (library not served here), under the shrunk name the code uses:
// i0 = setValueTextSize, J = setValueTextColor.
package e.g.a.a.h.b;

public interface d_2 {
    void i0(float size);

    void J(int color);

    void setValueFormatter(e.g.a.a.f.g_2 formatter);
}
