// Stand-in for MPAndroidChart's PercentFormatter (library not served here), under the shrunk name the code uses:
// one decimal, with " %" when the pie chart shows percent values.
package e.g.a.a.f;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class f_2 extends g_2 {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");
    private final PieChart chart;

    public f_2(PieChart chart) {
        this.chart = chart;
    }

    @Override
    public String b(float value) {
        return format.format(value) + (chart != null && chart.isUsePercentValuesEnabled() ? " %" : "");
    }
}
