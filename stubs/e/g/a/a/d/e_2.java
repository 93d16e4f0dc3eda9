// Stand-in for MPAndroidChart's Legend (library not served here), under the shrunk name the code uses; enums are
// kept as ordinal+1 ints as the code writes them: g = horizontal alignment (3 = RIGHT), h = vertical alignment
// (1 = TOP), i = orientation (2 = VERTICAL), l = form (6 = LINE); j = draw inside, o/p = x/y entry space.
package e.g.a.a.d;

import com.github.mikephil.charting.components.ComponentBase;

public class e_2 extends ComponentBase {
    public int g = 1;
    public int h = 3;
    public int i = 1;
    public boolean j;
    public int l = 4;
    public float o = 6f;
    public float p;
}
