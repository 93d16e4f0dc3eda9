// Stand-in for MPAndroidChart's ComponentBase (library not served here): keeps the settings every chart component
// has, under the shrunk field names the code writes: a = enabled, b/c = x/y offset, d = text size.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public boolean a = true;
    public float b = 5f;
    public float c = 5f;
    public float d = 10f;
}
