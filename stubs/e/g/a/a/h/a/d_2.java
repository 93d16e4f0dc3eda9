// Stand-in for MPAndroidChart's LineDataProvider (library not served here), under the shrunk name the code uses:
// what a fill formatter is handed with the data set.
package e.g.a.a.h.a;

public interface d_2 {
}
