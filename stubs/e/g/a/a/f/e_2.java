// Stand-in for MPAndroidChart's IndexAxisValueFormatter (library not served here), under the shrunk name the code
// uses: the label of an axis value is the one at that index.
package e.g.a.a.f;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class e_2 extends g_2 {
    private final List<String> values;

    public e_2(Collection<String> values) {
        this.values = new ArrayList<>(values);
    }

    @Override
    public String b(float value) {
        int index = Math.round(value);
        return index >= 0 && index < values.size() ? values.get(index) : "";
    }
}
