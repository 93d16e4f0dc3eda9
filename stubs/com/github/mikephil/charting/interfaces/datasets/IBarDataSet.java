// Stand-in for MPAndroidChart's IBarDataSet (library not served here).
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
}
