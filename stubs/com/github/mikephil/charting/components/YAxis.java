// Stand-in for MPAndroidChart's YAxis (library not served here): keeps the space left above the highest value, in
// percent of the range.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private float spacePercentTop = 10f;

    public void setSpaceTop(float percent) {
        spacePercentTop = percent;
    }
}
