// Stand-in for MPAndroidChart's ComponentBase (library not served here): keeps the settings every chart component
// has: enabled, x/y offset and text size (offsets and size given in dp, kept in pixels).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float xOffset = 5f;
    private float yOffset = 5f;
    /**
     * The 10 is kept as it stands, while MPAndroidChart's default text size is 10 dp already
     * turned into pixels.
     */
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = Utils.convertDpToPixel(xOffset);
    }

    public void setYOffset(float yOffset) {
        this.yOffset = Utils.convertDpToPixel(yOffset);
    }

    // The size is held between 6 and 24 dp.
    public void setTextSize(float size) {
        textSize = Utils.convertDpToPixel(Math.max(6f, Math.min(24f, size)));
    }
}
