// Stand-in for MPAndroidChart's Utils (library not served here), under the shrunk name the code uses:
// d = convertDpToPixel.
package e.g.a.a.l;

import android.content.res.Resources;

public final class g_2 {
    private g_2() {
    }

    public static float d(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
