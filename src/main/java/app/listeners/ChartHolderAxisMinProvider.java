/*
 * Supplies the fill baseline for a line data set from the left-axis minimum of the owning
 * ChartsFragment's purchasesChart, ignoring both arguments; the axis is read on every call, so the
 * fill follows any later change to that minimum.
 */
package app.listeners;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class ChartHolderAxisMinProvider implements IFillFormatter {
    private final ChartsFragment owner;

    public ChartHolderAxisMinProvider(ChartsFragment owner) {
        this.owner = owner;
    }

    // Usa o valor mínimo do eixo esquerdo do gráfico.
    @Override
    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
        return owner.purchasesChart.getAxisLeft().getAxisMinimum();
    }
}
