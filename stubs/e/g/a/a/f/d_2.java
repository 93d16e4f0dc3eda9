// Stand-in for MPAndroidChart's IFillFormatter (library not served here), under the shrunk name the code uses:
// a(..) = getFillLinePosition(dataSet, provider).
package e.g.a.a.f;

public interface d_2 {
    float a(e.g.a.a.h.b.e_2 dataSet, e.g.a.a.h.a.d_2 dataProvider);
}
