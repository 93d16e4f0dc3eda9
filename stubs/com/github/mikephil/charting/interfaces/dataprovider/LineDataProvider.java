// Stand-in for MPAndroidChart's LineDataProvider (library not served here): what a fill formatter is handed with the
// data set.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
