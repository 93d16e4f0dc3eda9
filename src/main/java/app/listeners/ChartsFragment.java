/*
 * Builds three charts on the fragment_grafico layout from the database reached through the static
 * MainActivity.database. Two line charts show totals of confirmed sales and confirmed purchases,
 * and a grouped bar chart compares paid revenue with paid expenses. Each chart covers four
 * consecutive months, from three months before the current one up to the current one. One
 * aggregate query per month becomes one point or bar at x index 0 to 3, with a short month label
 * at the same index. onCreateView inflates the layout, sets up both line charts inline and hands
 * the bar chart to configureBarChart.
 */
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

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.R;

import app.format.BrUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Registers itself as the selection listener on all three charts, so taps on any of them go to
 * onValueSelected.
 */
public class ChartsFragment extends Fragment implements OnChartValueSelectedListener {
    /**
     * Shared static helper used here only for month labels; the currency formatter is reached
     * statically on BrUtils itself.
     */
    public static BrUtils brUtils = new BrUtils();
    /**
     * Chart fields are assigned in onCreateView from the freshly inflated view and stay null until
     * then.
     */
    public LineChart salesChart;
    public LineChart purchasesChart;
    public BarChart revenueExpenseChart;

    // Shows the selected value as currency
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only positive values produce a toast, so tapping a month whose total is zero shows
        // nothing.
        if (e.getY() > 0) {
            Toast.makeText(getContext(), BrUtils.currencyFormat.format(e.getY()), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNothingSelected() {
        // Clearing a selection only writes a log line; no UI changes.
        Log.i("Nothing selected", "Nothing selected.");
    }

    // Revenue and expense bars for the last three months and the current one
    public final void configureBarChart(BarChart barChart) {
        // A single try covers the whole setup, so any exception skips the remaining steps, is
        // logged and is shown to the user as a short toast with its message.
        try {
            barChart.setOnChartValueSelectedListener(this);

            barChart.getDescription().setEnabled(false);
            barChart.setPinchZoom(false);
            barChart.setDrawBarShadow(false);
            barChart.setDrawGridBackground(false);

            // The legend is drawn inside the chart area, stacked vertically in the top-right
            // corner.
            Legend eChart = barChart.getLegend();
            eChart.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            eChart.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            eChart.setOrientation(Legend.LegendOrientation.VERTICAL);
            eChart.setDrawInside(true);
            eChart.setYOffset(0f);
            eChart.setXOffset(10f);
            eChart.setYEntrySpace(0f);
            eChart.setTextSize(8f);

            Date data = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(data);
            // Starts three months back; the loop advances one month per pass, so four passes end
            // on the current month. If the current month is 5, the bars cover months 2, 3, 4 and
            // 5. Calendar.add also rolls the year, so month 1 minus 3 gives month 10 of the
            // previous year.
            cal.add(Calendar.MONTH, -3);

            ArrayList<String> xVals = new ArrayList<>();
            ArrayList<BarEntry> yVals1 = new ArrayList<>();
            ArrayList<BarEntry> yVals2 = new ArrayList<>();

            for (int i = 0; i < 4; i++) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
                // The bounds are yyyyMMdd strings ending in 01 and 31. Because no month has more
                // than 31 days, together they enclose every day of that month in the comparison.
                String firstDay = sdf.format(cal.getTime()) + "01";
                String lastDay = sdf.format(cal.getTime()) + "31";

                // Rows with a non-null cancelado are excluded. coalesce turns the sum of an empty
                // month into 0, so the query still returns one row.
                String query = "select coalesce(sum(R.valor_pago), 0) as valor from receber R where R.cancelado is null and R.pagamento >= '" + firstDay + "' and R.pagamento <= '" + lastDay + "'";
                Cursor cRecebidas = MainActivity.database.rawQuery(query, null);

                float rec = 0f;
                // An aggregate query always yields one row, so this branch runs and the text value
                // is parsed to a float.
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

                // Calendar.MONTH is zero-based, so 1 is added before the month number is passed to
                // monthNameShort.
                int mes = cal.get(Calendar.MONTH) + 1;

                xVals.add(brUtils.monthNameShort(mes));
                // Using the loop index as x ties each bar to the label stored at the same position
                // in xVals.
                yVals1.add(new BarEntry(i, rec));
                yVals2.add(new BarEntry(i, pag));

                cal.add(Calendar.MONTH, 1);
            }

            XAxis xAxis = barChart.getXAxis();
            // Maps each whole x value to the month label at that index in xVals.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);
            // Centering puts each month label in the middle of its group span rather than on a
            // grid line. This matches the group layout set up by groupBars below.
            xAxis.setCenterAxisLabels(true);

            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return String.valueOf(value);
                }
            });
            leftAxis.setDrawGridLines(false);
            leftAxis.setSpaceTop(35f);
            // The value axis starts at zero. The 35 set just above adds that percentage of
            // headroom above the tallest bar.
            leftAxis.setAxisMinimum(0f);

            YAxis rightAxis = barChart.getAxisRight();
            rightAxis.setEnabled(false);

            // Update path for a chart that already holds data. It keeps the existing styling and
            // swaps in new values, assuming revenue is at index 0 and expense at index 1.
            if (barChart.getData() != null && ((BarData) barChart.getData()).getDataSetCount() > 0) {
                BarDataSet bDataSet1 = (BarDataSet) ((BarData) barChart.getData()).getDataSetByIndex(0);
                BarDataSet bDataSet2 = (BarDataSet) ((BarData) barChart.getData()).getDataSetByIndex(1);

                bDataSet1.setValues(yVals1);
                bDataSet1.notifyDataSetChanged();

                bDataSet2.setValues(yVals2);
                bDataSet2.notifyDataSetChanged();

                ((BarData) barChart.getData()).notifyDataChanged();
                barChart.notifyDataSetChanged();
            } else {
                // Build path: revenue is drawn in green and expense in red, in the order that the
                // update path expects.
                BarDataSet set1 = new BarDataSet(yVals1, "Receita");
                set1.setColor(Color.rgb(92, 214, 92));

                BarDataSet set2 = new BarDataSet(yVals2, "Despesa");
                set2.setColor(Color.rgb(255, 77, 77));

                ChartData<IBarDataSet> data2 = new BarData(set1, set2);
                data2.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return String.valueOf(value);
                    }
                });
                barChart.setData(data2);
            }

            // Agrupa as barras com largura 0.2 e espaçamento de 0.05 entre elas
            float groupSpace = 0.5f;
            float barSpace = 0.05f;
            float barWidth = 0.2f;

            // The bar width must be set before max is computed, because max reads it back from
            // getBarWidth.
            barChart.getBarData().setBarWidth(barWidth);

            XAxis xAxisX = barChart.getXAxis();
            xAxisX.setAxisMinimum(0f);

            xAxis = barChart.getXAxis();
            float max = 0f;

            BarData dataMax = barChart.getBarData();
            int dataMaxNum = dataMax.getDataSets().size();

            // Width of one group is (barWidth + barSpace) per data set plus groupSpace. With two
            // sets that is (0.2 + 0.05) * 2 + 0.5 = 1.0, and four groups give a maximum of 4.0.
            // Group i then spans x from i to i + 1, which matches the unit step of the index
            // labels.
            max = max + (dataMax.getBarWidth() + barSpace) * dataMaxNum + groupSpace;
            max = max * 4 + 0f;
            xAxis.setAxisMaximum(max);
            // Regroups the sets side by side starting at x 0, moving each bar away from its raw
            // index into its group slot.
            barChart.groupBars(0f, groupSpace, barSpace);

            // Forces a redraw so the regrouped bars and new axis limits are shown.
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

        // Each chart is set up in its own try block, so a failure in one still lets the others be
        // built.
        salesChart = view.findViewById(R.id.chart_vendas);

        try {
            salesChart.setBackgroundColor(Color.WHITE);
            salesChart.getDescription().setEnabled(false);
            salesChart.setTouchEnabled(true);
            salesChart.setOnChartValueSelectedListener(this);
            salesChart.setDrawGridBackground(false);
            salesChart.setDragEnabled(true);
            salesChart.setScaleEnabled(true);
            // After the general scale switch, both axis-specific scale flags are turned off, while
            // dragging and pinch zoom stay enabled.
            salesChart.setScaleXEnabled(false);
            salesChart.setScaleYEnabled(false);
            salesChart.setPinchZoom(true);

            ArrayList<Entry> values = new ArrayList<>();

            Date data = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(data);
            // Same four-month window as the bar chart: three months back through the current
            // month.
            cal.add(Calendar.MONTH, -3);

            ArrayList<String> xVals = new ArrayList<>();

            // Sales totals for the last three months and the current one
            for (int i = 0; i < 4; i++) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
                String firstDay = sdf.format(cal.getTime()) + "01";
                String lastDay = sdf.format(cal.getTime()) + "31";

                // Only sales with status CONFIRMADA are summed. The nr count is computed in the
                // query but only valor is read below.
                String query = "select coalesce(count(vendas._id), 0) as nr, coalesce(sum(vendas.valor_final), 0) as valor from vendas where vendas.data >= '" + firstDay + "' and vendas.data <= '" + lastDay + "' and vendas.status = 'CONFIRMADA'";
                Cursor cTypesList = MainActivity.database.rawQuery(query, null);

                float total = 0f;
                if (cTypesList.moveToFirst()) {
                    total = Float.parseFloat(cTypesList.getString(cTypesList.getColumnIndex("valor")));
                }
                cTypesList.close();

                int mes = cal.get(Calendar.MONTH) + 1;

                xVals.add(brUtils.monthNameShort(mes));
                values.add(new Entry(i, total));

                cal.add(Calendar.MONTH, 1);
            }

            XAxis xAx = salesChart.getXAxis();
            xAx.setValueFormatter(new IndexAxisValueFormatter(xVals));
            xAx.enableGridDashedLine(10f, 10f, 0f);

            YAxis leftAx = salesChart.getAxisLeft();

            YAxis rightAx = salesChart.getAxisRight();
            rightAx.setEnabled(false);

            leftAx.enableGridDashedLine(10f, 10f, 0f);

            // A freshly inflated chart has no data, so the build branch normally runs. This branch
            // replaces values in an existing first data set and keeps its styling.
            if (salesChart.getData() != null && ((LineData) salesChart.getData()).getDataSetCount() > 0) {
                LineDataSet set1 = (LineDataSet) ((LineData) salesChart.getData()).getDataSetByIndex(0);
                set1.setValues(values);
                set1.notifyDataSetChanged();
                set1.notifyDataSetChanged();
                ((LineData) salesChart.getData()).notifyDataChanged();
                salesChart.notifyDataSetChanged();
            } else {
                // create a dataset and give it a type
                LineDataSet set1 = new LineDataSet(values, "Vendas por m\u00eas");
                // New sales line: thin dashed black line with tiny solid points, filled beneath.
                set1.setDrawIcons(false);
                set1.enableDashedLine(10f, 5f, 0f);
                set1.setColor(Color.BLACK);
                set1.setCircleColor(Color.BLACK);
                set1.setLineWidth(1f);
                set1.setCircleRadius(1f);
                set1.setDrawCircleHole(false);

                set1.setFormLineWidth(1f);
                set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));

                set1.setFormSize(15f);
                set1.setValueTextSize(10f);
                set1.enableDashedHighlightLine(10f, 5f, 0f);
                set1.setDrawFilled(true);
                // The fill formatter supplies the y position down to which the area under the line
                // is filled; LineChartAxisMinProvider receives both the fragment and this chart.
                set1.setFillFormatter(new LineChartAxisMinProvider(this, salesChart));

                // set color of filled area
                if (Build.VERSION.SDK_INT >= 18) {
                    // On API 18 and above the fill uses the fade_blue drawable; on older versions
                    // it falls back to a solid black fill color with no drawable.
                    Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.fade_blue);
                    set1.setFillDrawable(drawable);
                } else {
                    set1.setFillColor(Color.BLACK);
                    set1.setFillDrawable(null);
                }

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the datasets

                // create a data object with the datasets
                LineData data2 = new LineData(dataSets);

                // set data
                salesChart.setData(data2);
            }

            // Animates the line rising vertically over 800 milliseconds with linear easing.
            salesChart.animateY(800, Easing.Linear);

            Legend eLegend = salesChart.getLegend();
            eLegend.setForm(Legend.LegendForm.LINE);

            // Flips each set's value-label flag instead of setting it. A set built with the
            // library default of labels on ends up with labels hidden, while the update path flips
            // whatever state the set already had.
            for (ILineDataSet pDataSet : ((LineData) salesChart.getData()).getDataSets()) {
                LineDataSet set = (LineDataSet) pDataSet;
                set.setDrawValues(!set.isDrawValuesEnabled());
            }

            salesChart.invalidate();

        } catch (Exception e) {
            Log.e("Erro gerar gr\u00e1fico.", e.getMessage());
            Toast.makeText(getContext(), "Erro gerar gr\u00e1fico. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // The purchases chart repeats the sales setup, reading the entrada table and using a red
        // fill.
        purchasesChart = view.findViewById(R.id.chart_compras);

        try {
            purchasesChart.setBackgroundColor(Color.WHITE);
            purchasesChart.getDescription().setEnabled(false);
            purchasesChart.setTouchEnabled(true);
            purchasesChart.setOnChartValueSelectedListener(this);
            purchasesChart.setDrawGridBackground(false);
            purchasesChart.setDragEnabled(true);
            purchasesChart.setScaleEnabled(true);
            purchasesChart.setScaleXEnabled(false);
            purchasesChart.setScaleYEnabled(false);
            purchasesChart.setPinchZoom(true);

            ArrayList<Entry> values = new ArrayList<>();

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

                // Only purchase entries with status CONFIRMADA count toward each month's total.
                String query = "select coalesce(count(entrada._id), 0) as nr, coalesce(sum(entrada.valor_final), 0) as valor from entrada where entrada.data >= '" + firstDay + "' and entrada.data <= '" + lastDay + "' and entrada.status = 'CONFIRMADA'";
                Cursor cTypesList = MainActivity.database.rawQuery(query, null);

                float total = 0f;
                if (cTypesList.moveToFirst()) {
                    total = Float.parseFloat(cTypesList.getString(cTypesList.getColumnIndex("valor")));
                }
                cTypesList.close();

                int mes = cal.get(Calendar.MONTH) + 1;

                xVals.add(brUtils.monthNameShort(mes));
                values.add(new Entry(i, total));

                cal.add(Calendar.MONTH, 1);
            }

            XAxis xAx = purchasesChart.getXAxis();
            xAx.setValueFormatter(new IndexAxisValueFormatter(xVals));
            xAx.enableGridDashedLine(10f, 10f, 0f);

            YAxis leftAx = purchasesChart.getAxisLeft();

            YAxis rightAx = purchasesChart.getAxisRight();
            rightAx.setEnabled(false);

            leftAx.enableGridDashedLine(10f, 10f, 0f);

            // Same update-in-place path as the sales chart, used only when the chart already holds
            // a data set.
            if (purchasesChart.getData() != null && ((LineData) purchasesChart.getData()).getDataSetCount() > 0) {
                LineDataSet set1 = (LineDataSet) ((LineData) purchasesChart.getData()).getDataSetByIndex(0);
                set1.setValues(values);
                set1.notifyDataSetChanged();
                set1.notifyDataSetChanged();
                ((LineData) purchasesChart.getData()).notifyDataChanged();
                purchasesChart.notifyDataSetChanged();
            } else {
                // create a dataset and give it a type
                LineDataSet set1 = new LineDataSet(values, "Compras por m\u00eas");
                set1.setDrawIcons(false);
                set1.enableDashedLine(10f, 5f, 0f);
                set1.setColor(Color.BLACK);
                set1.setCircleColor(Color.BLACK);
                set1.setLineWidth(1f);
                set1.setCircleRadius(1f);
                set1.setDrawCircleHole(false);

                set1.setFormLineWidth(1f);
                set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));

                set1.setFormSize(15f);
                set1.setValueTextSize(10f);
                set1.enableDashedHighlightLine(10f, 5f, 0f);
                set1.setDrawFilled(true);
                // The purchases fill uses ChartHolderAxisMinProvider, which is given only the
                // fragment.
                set1.setFillFormatter(new ChartHolderAxisMinProvider(this));

                // set color of filled area
                if (Build.VERSION.SDK_INT >= 18) {
                    // fade_red is used on API 18 and above; older versions fall back to a solid
                    // black fill.
                    Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.fade_red);
                    set1.setFillDrawable(drawable);
                } else {
                    set1.setFillColor(Color.BLACK);
                    set1.setFillDrawable(null);
                }

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the datasets

                // create a data object with the datasets
                LineData data2 = new LineData(dataSets);

                // set data
                purchasesChart.setData(data2);

            }

            purchasesChart.animateY(800, Easing.Linear);

            Legend eLegend = purchasesChart.getLegend();
            eLegend.setForm(Legend.LegendForm.LINE);

            // Same flag flip as for sales, so the freshly built purchases set also hides its value
            // labels.
            for (ILineDataSet pDataSet : ((LineData) purchasesChart.getData()).getDataSets()) {
                LineDataSet set = (LineDataSet) pDataSet;
                set.setDrawValues(!set.isDrawValuesEnabled());
            }

            purchasesChart.invalidate();

        } catch (Exception e) {
            Log.e("Erro gerar gr\u00e1fico.", e.getMessage());
            Toast.makeText(getContext(), "Erro gerar gr\u00e1fico. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        revenueExpenseChart = view.findViewById(R.id.chart_receita_despesa);
        // The bar chart is configured after both line charts, and its own try block keeps its
        // errors separate from theirs.
        configureBarChart(revenueExpenseChart);

        // The returned view already holds all three configured charts, including any chart whose
        // setup was cut short by an exception.
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
