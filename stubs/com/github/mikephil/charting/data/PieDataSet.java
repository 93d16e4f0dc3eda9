// Stand-in for MPAndroidChart's PieDataSet (library not served here): keeps the slice space and the selection
// shift (given in dp, kept in pixels).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private float sliceSpace;
    private float shift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    // The space is held between 0 and 20 dp.
    public void setSliceSpace(float spaceDp) {
        sliceSpace = Utils.convertDpToPixel(Math.max(0f, Math.min(20f, spaceDp)));
    }

    public void setSelectionShift(float shift) {
        this.shift = Utils.convertDpToPixel(shift);
    }
}
