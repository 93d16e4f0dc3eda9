// Stand-in for MPAndroidChart's ValueFormatter (library not served here), under the shrunk name the code uses:
// b(float) = getFormattedValue(float).
package e.g.a.a.f;

public abstract class g_2 {
    public String b(float value) {
        return String.valueOf(value);
    }
}
