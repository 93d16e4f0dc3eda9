// Stand-in for MPAndroidChart's OnChartValueSelectedListener (library not served here), under the shrunk name the
// code uses: i = onValueSelected, n = onNothingSelected.
package e.g.a.a.i;

public interface d_2 {
    void i(e.g.a.a.e.j_2 e, e.g.a.a.g.c_2 h);

    void n();
}
