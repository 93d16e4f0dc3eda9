package app.listeners;

public class ChartHolderAxisMinProvider implements e.g.a.a.f.d_2 {
    private final ChartsFragment owner;

    public ChartHolderAxisMinProvider(ChartsFragment owner) {
        this.owner = owner;
    }

    // Usa o valor D do eixo esquerdo do gráfico.
    @Override
    public float a(e.g.a.a.h.b.e_2 dataSet, e.g.a.a.h.a.d_2 dataProvider) {
        return owner.purchasesChart.getAxisLeft().D;
    }
}
