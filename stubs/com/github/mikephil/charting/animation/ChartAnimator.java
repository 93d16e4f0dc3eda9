// Stand-in for MPAndroidChart's ChartAnimator (library not served here): runs the chart's y phase from 0 to 1 with
// the given easing and redraws the chart as it goes; a(..) = animateY(durationMillis, easing).
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;
import android.view.View;

public class ChartAnimator {
    private final View chart;
    private float phaseY = 1f;

    public ChartAnimator(View chart) {
        this.chart = chart;
    }

    public void a(int durationMillis, e.g.a.a.a.b_2.e_2 easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            chart.invalidate();
        });
        animator.start();
    }

    public float getPhaseY() {
        return phaseY;
    }
}
