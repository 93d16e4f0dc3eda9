// Stand-in for MPAndroidChart's Easing (library not served here), under the shrunk name the code uses: a = Linear,
// b = EaseInOutQuad; e_2 = EasingFunction.
package e.g.a.a.a;

import android.animation.TimeInterpolator;

public final class b_2 {
    public interface e_2 extends TimeInterpolator {
    }

    public static final e_2 a = input -> input;

    public static final e_2 b = input -> {
        float t = input * 2f;
        if (t < 1f) {
            return 0.5f * t * t;
        }
        t -= 1f;
        return -0.5f * (t * (t - 2f) - 1f);
    };

    private b_2() {
    }
}
