package app.listeners;

import com.github.mikephil.charting.charts.LineChart;

public class LineChartAxisMinProvider implements e.g.a.a.f.d_2 {
    private final LineChart chart;

    public LineChartAxisMinProvider(ChartsFragment chartsFragment, LineChart chart) {
        this.chart = chart;
    }

    // Usa o valor D do eixo esquerdo do gráfico.
    @Override
    public float a(e.g.a.a.h.b.e_2 dataSet, e.g.a.a.h.a.d_2 dataProvider) {
        return chart.getAxisLeft().D;
    }
}
