// Stand-in for MPAndroidChart's ILineDataSet (library not served here), under the shrunk name the code uses.
package e.g.a.a.h.b;

public interface e_2 extends d_2 {
}
