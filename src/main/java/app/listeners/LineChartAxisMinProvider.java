/*
 * Supplies a line data set's fill baseline from the left-axis minimum of the LineChart passed in,
 * read on each call so later axis changes are followed; any chart can be given, and the fragment
 * argument is not stored.
 */
package app.listeners;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChartAxisMinProvider implements IFillFormatter {
    private final LineChart chart;

    public LineChartAxisMinProvider(ChartsFragment chartsFragment, LineChart chart) {
        this.chart = chart;
    }

    // Usa o valor mínimo do eixo esquerdo do gráfico.
    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        return chart.getAxisLeft().getAxisMinimum();
    }
}
