// Stand-in for MPAndroidChart's Easing (library not served here): the easing functions the charts animate with,
// Linear and EaseInOutQuad.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {
    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction Linear = input -> input;

    public static final EasingFunction EaseInOutQuad = input -> {
        float t = input * 2f;
        if (t < 1f) {
            return 0.5f * t * t;
        }
        t -= 1f;
        return -0.5f * (t * (t - 2f) - 1f);
    };

    private Easing() {
    }
}
