// Stand-in for MPAndroidChart's IBarDataSet (library not served here), under the shrunk name the code uses.
package e.g.a.a.h.b;

public interface a_2 extends d_2 {
}
