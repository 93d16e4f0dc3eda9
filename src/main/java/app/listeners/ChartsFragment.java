package app.listeners;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.R;

import app.format.BrUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This fragment shows sales, purchases and revenue against expense over the last four months. It
 * registers itself as the value-selection listener on all three charts.
 */
public class ChartsFragment extends Fragment implements e.g.a.a.i.d_2 {
    public static BrUtils brUtils = new BrUtils();
    public LineChart salesChart;
    public LineChart purchasesChart;
    public BarChart revenueExpenseChart;

    // Shows the selected value as currency
    @Override
    public void i(e.g.a.a.e.j_2 e, e.g.a.a.g.c_2 h) {
        // Zero and negative values show no toast.
        if (e.a() > 0) {
            Toast.makeText(getContext(), BrUtils.currencyFormat.format(e.a()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void n() {
        // Clearing the selection only writes a log line.
        Log.i("Nothing selected", "Nothing selected.");
    }

    // Revenue and expense bars for the last three months and the current one
    public final void configureBarChart(BarChart barChart) {
        // Any exception, such as from a query or parse, is logged and shown as a toast. The chart
        // keeps whatever setup was finished before the failure.
        try {
            barChart.setOnChartValueSelectedListener(this);

            barChart.getDescription().a = false;
            barChart.setPinchZoom(false);
            barChart.setDrawBarShadow(false);
            barChart.setDrawGridBackground(false);

            e.g.a.a.d.e_2 eChart = barChart.getLegend();
            eChart.h = 1;
            eChart.g = 3;
            eChart.i = 2;
            eChart.j = true;
            eChart.c = e.g.a.a.l.g_2.d(0f);
            eChart.b = e.g.a.a.l.g_2.d(10f);
            eChart.p = 0f;
            eChart.d = e.g.a.a.l.g_2.d(8f);

            Date data = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(data);
            // The window starts three months back, and the loop moves forward one month per pass,
            // giving four buckets that end at the current month. For example, in June it covers
            // March, April, May and June. Only year and month are formatted, so the day shifting
            // on short months has no effect.
            cal.add(Calendar.MONTH, -3);

            ArrayList<String> xVals = new ArrayList<>();
            ArrayList<e.g.a.a.e.c_2> yVals1 = new ArrayList<>();
            ArrayList<e.g.a.a.e.c_2> yVals2 = new ArrayList<>();

            for (int i = 0; i < 4; i++) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
                // The bounds cover the whole month as text. For example, March 2024 gives
                // "20240301" to "20240331". Day 31 works as the upper bound for every month
                // because no day is higher. This only selects the month when the column holds
                // dates in the same yyyyMMdd text form.
                String firstDay = sdf.format(cal.getTime()) + "01";
                String lastDay = sdf.format(cal.getTime()) + "31";

                // Coalesce returns 0 for a month with no rows, so the single result row always
                // holds a number for Float.parseFloat below.
                String query = "select coalesce(sum(R.valor_pago), 0) as valor from receber R where R.cancelado is null and R.pagamento >= '" + firstDay + "' and R.pagamento <= '" + lastDay + "'";
                Cursor cRecebidas = MainActivity.database.rawQuery(query, null);

                float rec = 0f;
                if (cRecebidas.moveToFirst()) {
                    rec = Float.parseFloat(cRecebidas.getString(cRecebidas.getColumnIndex("valor")));
                }
                cRecebidas.close();

                query = "select coalesce(sum(P.valor_pago), 0) as valor from pagar P where P.cancelado is null and P.pagamento >= '" + firstDay + "' and P.pagamento <= '" + lastDay + "'";
                Cursor cPagas = MainActivity.database.rawQuery(query, null);

                float pag = 0;
                if (cPagas.moveToFirst()) {
                    pag = Float.parseFloat(cPagas.getString(cPagas.getColumnIndex("valor")));
                }
                cPagas.close();

                // Calendar months are zero-based, so adding 1 gives 1 to 12 for the month name
                // lookup.
                int mes = cal.get(Calendar.MONTH) + 1;

                xVals.add(brUtils.monthNameShort(mes));
                // The x value is the loop index 0 to 3, matching the position of the month label
                // added to xVals just above.
                yVals1.add(new e.g.a.a.e.c_2(i, rec));
                yVals2.add(new e.g.a.a.e.c_2(i, pag));

                // The month advances only after both totals are read, so each pass queries a
                // single month.
                cal.add(Calendar.MONTH, 1);
            }

            e.g.a.a.d.a_2 xAxis = barChart.getXAxis();
            // Axis labels are taken from xVals by position, one month name per group.
            xAxis.f = new e.g.a.a.f.e_2(xVals);
            xAxis.p = 1f;
            xAxis.q = true;
            xAxis.u = true;

            e.g.a.a.d.i_2 leftAxis = barChart.getAxisLeft();
            leftAxis.f = new e.g.a.a.f.g_2() {
                @Override
                public String b(float value) {
                    return String.valueOf(value);
                }
            };
            leftAxis.r = false;
            leftAxis.J = 35f;
            leftAxis.A = true;
            leftAxis.D = 0f;
            leftAxis.E = Math.abs(leftAxis.C - leftAxis.D);

            e.g.a.a.d.i_2 rightAxis = barChart.getAxisRight();
            rightAxis.a = false;

            // When the chart already holds data, the new entries go into the existing datasets at
            // index 0 and 1. This assumes those two datasets were created by the else branch
            // below.
            if (barChart.getData() != null && ((e.g.a.a.e.a_2) barChart.getData()).c() > 0) {
                e.g.a.a.e.b_2 bDataSet1 = (e.g.a.a.e.b_2) ((e.g.a.a.e.a_2) barChart.getData()).b(0);
                e.g.a.a.e.b_2 bDataSet2 = (e.g.a.a.e.b_2) ((e.g.a.a.e.a_2) barChart.getData()).b(1);

                bDataSet1.p = yVals1;
                bDataSet1.H0();

                bDataSet2.p = yVals2;
                bDataSet2.H0();

                ((e.g.a.a.e.a_2) barChart.getData()).a();
                barChart.m();
            } else {
                // Revenue must stay first and expense second, because the refresh branch above
                // reads them back by index 0 and 1.
                e.g.a.a.e.b_2 set1 = new e.g.a.a.e.b_2(yVals1, "Receita");
                set1.I0(Color.rgb(92, 214, 92));

                e.g.a.a.e.b_2 set2 = new e.g.a.a.e.b_2(yVals2, "Despesa");
                set2.I0(Color.rgb(255, 77, 77));

                e.g.a.a.e.h_2<e.g.a.a.h.b.a_2> data2 = new e.g.a.a.e.a_2(set1, set2);
                data2.i(new e.g.a.a.f.g_2() {
                    @Override
                    public String b(float value) {
                        return String.valueOf(value);
                    }
                });
                barChart.setData(data2);
            }

            // Agrupa as barras com largura 0.2 e espaçamento de 0.05 entre elas
            float groupSpace = 0.5f;
            float barSpace = 0.05f;
            float barWidth = 0.2f;

            barChart.getBarData().j = barWidth;

            e.g.a.a.d.a_2 xAxisX = barChart.getXAxis();
            xAxisX.A = true;
            xAxisX.D = 0f;
            xAxisX.E = Math.abs(xAxisX.C - xAxisX.D);

            xAxis = barChart.getXAxis();
            float max = 0f;

            e.g.a.a.e.a_2 dataMax = barChart.getBarData();
            int dataMaxNum = dataMax.i.size();

            // Each group is as wide as its bars, gaps and group gap. With two datasets, (0.2 +
            // 0.05) * 2 + 0.5 = 1.0 per group, and four groups give an x-axis maximum of 4.0.
            // Changing any of these spacing constants changes that maximum.
            max = max + (dataMax.j + barSpace) * dataMaxNum + groupSpace;
            max = max * 4 + 0f;
            xAxis.B = true;
            xAxis.C = max;
            xAxis.E = Math.abs(xAxis.C - xAxis.D);
            barChart.s(0f, groupSpace, barSpace);

            barChart.invalidate();

        } catch (Exception e) {
            Log.e("Erro gerar gr\u00e1fico.", e.getMessage());
            Toast.makeText(getContext(), "Erro gerar gr\u00e1fico. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_grafico, container, false);

        salesChart = view.findViewById(R.id.chart_vendas);

        // Each chart has its own try block, so a failure in one chart still lets the others be
        // built and the view be returned.
        try {
            salesChart.setBackgroundColor(Color.WHITE);
            salesChart.getDescription().a = false;
            salesChart.setTouchEnabled(true);
            salesChart.setOnChartValueSelectedListener(this);
            salesChart.setDrawGridBackground(false);
            salesChart.setDragEnabled(true);
            salesChart.setScaleEnabled(true);
            salesChart.setScaleXEnabled(false);
            salesChart.setScaleYEnabled(false);
            salesChart.setPinchZoom(true);

            ArrayList<e.g.a.a.e.j_2> values = new ArrayList<>();

            Date data = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(data);
            cal.add(Calendar.MONTH, -3);

            ArrayList<String> xVals = new ArrayList<>();

            // Sales totals for the last three months and the current one
            for (int i = 0; i < 4; i++) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
                String firstDay = sdf.format(cal.getTime()) + "01";
                String lastDay = sdf.format(cal.getTime()) + "31";

                // Only sales with status CONFIRMADA are counted, and only the valor column is read
                // back.
                String query = "select coalesce(count(vendas._id), 0) as nr, coalesce(sum(vendas.valor_final), 0) as valor from vendas where vendas.data >= '" + firstDay + "' and vendas.data <= '" + lastDay + "' and vendas.status = 'CONFIRMADA'";
                Cursor cTypesList = MainActivity.database.rawQuery(query, null);

                float total = 0f;
                if (cTypesList.moveToFirst()) {
                    total = Float.parseFloat(cTypesList.getString(cTypesList.getColumnIndex("valor")));
                }
                cTypesList.close();

                int mes = cal.get(Calendar.MONTH) + 1;

                xVals.add(brUtils.monthNameShort(mes));
                values.add(new e.g.a.a.e.j_2(i, total));

                cal.add(Calendar.MONTH, 1);
            }

            e.g.a.a.d.a_2 xAx = salesChart.getXAxis();
            xAx.f = new e.g.a.a.f.e_2(xVals);
            xAx.b(10f, 10f, 0f);

            e.g.a.a.d.i_2 leftAx = salesChart.getAxisLeft();

            e.g.a.a.d.i_2 rightAx = salesChart.getAxisRight();
            rightAx.a = false;

            leftAx.b(10f, 10f, 0f);

            // When the line chart already has data, dataset 0 gets the new entries and is
            // refreshed in place instead of being rebuilt.
            if (salesChart.getData() != null && ((e.g.a.a.e.k) salesChart.getData()).c() > 0) {
                e.g.a.a.e.l set1 = (e.g.a.a.e.l) ((e.g.a.a.e.k) salesChart.getData()).b(0);
                set1.p = values;
                set1.H0();
                set1.H0();
                ((e.g.a.a.e.k) salesChart.getData()).a();
                salesChart.m();
            } else {
                // create a dataset and give it a type
                e.g.a.a.e.l set1 = new e.g.a.a.e.l(values, "Vendas por m\u00eas");
                set1.l = false;
                set1.K = new DashPathEffect(new float[]{10f, 5f}, 0f);
                set1.I0(Color.BLACK);
                set1.P0(Color.BLACK);
                set1.O0(1f);
                set1.Q0(1f);
                set1.N = false;

                set1.i = 1f;
                set1.j = new DashPathEffect(new float[]{10f, 5f}, 0f);

                set1.h = 15f;
                set1.i0(10f);
                set1.y = new DashPathEffect(new float[]{10f, 5f}, 0f);
                set1.D = true;
                set1.L = new LineChartAxisMinProvider(this, salesChart);

                // set color of filled area
                if (Build.VERSION.SDK_INT >= 18) {
                    Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.fade_blue);
                    set1.A = drawable;
                } else {
                    set1.z = Color.BLACK;
                    set1.A = null;
                }

                ArrayList<e.g.a.a.h.b.e_2> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the datasets

                // create a data object with the datasets
                e.g.a.a.e.k data2 = new e.g.a.a.e.k(dataSets);

                // set data
                salesChart.setData(data2);
            }

            salesChart.E.a(800, e.g.a.a.a.b_2.a);

            e.g.a.a.d.e_2 eLegend = salesChart.getLegend();
            eLegend.l = 6;

            // This flips the flag rather than setting it, so the outcome depends on its previous
            // value. Running this block a second time on the same data restores the earlier state.
            for (e.g.a.a.h.b.e_2 pDataSet : ((e.g.a.a.e.k) salesChart.getData()).i) {
                e.g.a.a.e.l set = (e.g.a.a.e.l) pDataSet;
                set.k = !set.k;
            }

            salesChart.invalidate();

        } catch (Exception e) {
            Log.e("Erro gerar gr\u00e1fico.", e.getMessage());
            Toast.makeText(getContext(), "Erro gerar gr\u00e1fico. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        purchasesChart = view.findViewById(R.id.chart_compras);

        try {
            purchasesChart.setBackgroundColor(Color.WHITE);
            purchasesChart.getDescription().a = false;
            purchasesChart.setTouchEnabled(true);
            purchasesChart.setOnChartValueSelectedListener(this);
            purchasesChart.setDrawGridBackground(false);
            purchasesChart.setDragEnabled(true);
            purchasesChart.setScaleEnabled(true);
            purchasesChart.setScaleXEnabled(false);
            purchasesChart.setScaleYEnabled(false);
            purchasesChart.setPinchZoom(true);

            ArrayList<e.g.a.a.e.j_2> values = new ArrayList<>();

            Date data = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(data);
            cal.add(Calendar.MONTH, -3);

            ArrayList<String> xVals = new ArrayList<>();

            // Purchase totals for the last three months and the current one
            for (int i = 0; i < 4; i++) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
                String firstDay = sdf.format(cal.getTime()) + "01";
                String lastDay = sdf.format(cal.getTime()) + "31";

                // Only purchase entries with status CONFIRMADA are counted, over the same
                // four-month window as the sales chart.
                String query = "select coalesce(count(entrada._id), 0) as nr, coalesce(sum(entrada.valor_final), 0) as valor from entrada where entrada.data >= '" + firstDay + "' and entrada.data <= '" + lastDay + "' and entrada.status = 'CONFIRMADA'";
                Cursor cTypesList = MainActivity.database.rawQuery(query, null);

                float total = 0f;
                if (cTypesList.moveToFirst()) {
                    total = Float.parseFloat(cTypesList.getString(cTypesList.getColumnIndex("valor")));
                }
                cTypesList.close();

                int mes = cal.get(Calendar.MONTH) + 1;

                xVals.add(brUtils.monthNameShort(mes));
                values.add(new e.g.a.a.e.j_2(i, total));

                cal.add(Calendar.MONTH, 1);
            }

            e.g.a.a.d.a_2 xAx = purchasesChart.getXAxis();
            xAx.f = new e.g.a.a.f.e_2(xVals);
            xAx.b(10f, 10f, 0f);

            e.g.a.a.d.i_2 leftAx = purchasesChart.getAxisLeft();

            e.g.a.a.d.i_2 rightAx = purchasesChart.getAxisRight();
            rightAx.a = false;

            leftAx.b(10f, 10f, 0f);

            // This uses the same in-place refresh of dataset 0 as the sales chart.
            if (purchasesChart.getData() != null && ((e.g.a.a.e.k) purchasesChart.getData()).c() > 0) {
                e.g.a.a.e.l set1 = (e.g.a.a.e.l) ((e.g.a.a.e.k) purchasesChart.getData()).b(0);
                set1.p = values;
                set1.H0();
                set1.H0();
                ((e.g.a.a.e.k) purchasesChart.getData()).a();
                purchasesChart.m();
            } else {
                // create a dataset and give it a type
                e.g.a.a.e.l set1 = new e.g.a.a.e.l(values, "Compras por m\u00eas");
                set1.l = false;
                set1.K = new DashPathEffect(new float[]{10f, 5f}, 0f);
                set1.I0(Color.BLACK);
                set1.P0(Color.BLACK);
                set1.O0(1f);
                set1.Q0(1f);
                set1.N = false;

                set1.i = 1f;
                set1.j = new DashPathEffect(new float[]{10f, 5f}, 0f);

                set1.h = 15f;
                set1.i0(10f);
                set1.y = new DashPathEffect(new float[]{10f, 5f}, 0f);
                set1.D = true;
                set1.L = new ChartHolderAxisMinProvider(this);

                // set color of filled area
                if (Build.VERSION.SDK_INT >= 18) {
                    Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.fade_red);
                    set1.A = drawable;
                } else {
                    set1.z = Color.BLACK;
                    set1.A = null;
                }

                ArrayList<e.g.a.a.h.b.e_2> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the datasets

                // create a data object with the datasets
                e.g.a.a.e.k data2 = new e.g.a.a.e.k(dataSets);

                // set data
                purchasesChart.setData(data2);

            }

            purchasesChart.E.a(800, e.g.a.a.a.b_2.a);

            e.g.a.a.d.e_2 eLegend = purchasesChart.getLegend();
            eLegend.l = 6;

            for (e.g.a.a.h.b.e_2 pDataSet : ((e.g.a.a.e.k) purchasesChart.getData()).i) {
                e.g.a.a.e.l set = (e.g.a.a.e.l) pDataSet;
                set.k = !set.k;
            }

            purchasesChart.invalidate();

        } catch (Exception e) {
            Log.e("Erro gerar gr\u00e1fico.", e.getMessage());
            Toast.makeText(getContext(), "Erro gerar gr\u00e1fico. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        revenueExpenseChart = view.findViewById(R.id.chart_receita_despesa);
        // The bar chart is configured last and handles its own errors inside configureBarChart.
        configureBarChart(revenueExpenseChart);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
