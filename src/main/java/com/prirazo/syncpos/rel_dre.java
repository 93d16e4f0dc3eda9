/*
 * Lets the user pick a date range and a basis (due date and amount, or payment date and paid
 * amount), then builds a PDF of revenue and expenses. The PDF draws on the receber and pagar
 * tables grouped by tipo_conta description, and the user can share or open it. onCreate fills the
 * date fields with the current-month preset through applyPeriod and then derives the action-bar
 * subtitle with buildPeriodLabel; the menu presets reuse that same pair. The two nested picker
 * fragments write straight into the static startDateView and endDateView, which generatePdf later
 * reads back as day/month/year text. generatePdf stores its output in the static reportFile, which
 * showReportOptions hands to other apps through FileProvider, so that dialog depends on a prior
 * generation.
 */
package com.prirazo.syncpos;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.format.BrUtils;

import e.i.b.e_2;
import e.i.b.g0;
import e.i.b.h0;
import e.i.b.i0;
import e.i.b.n;
import e.i.b.x0.b3;
import e.i.b.x0.d2;
import e.i.b.x0.o3.b_2;
import e.i.b.x0.z1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity behind the relatorio_dre layout; report generation reads from the shared
 * MainActivity.database rather than opening its own connection.
 */
public class rel_dre extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Its selected text decides both the note in infoView and which date and value columns the
     * queries use, so the option strings must stay in step with the literal "Regime de Caixa"
     * comparisons in onItemSelected and generatePdf.
     */
    public Spinner regimeSpinner;
    /**
     * Assigned by generatePdf on every run and read by showReportOptions; being static, it keeps
     * pointing at the last generated file across instances of this activity.
     */
    public static File reportFile;
    /**
     * Static so the static picker fragments can write the chosen date here; onCreate rebinds it to
     * the current layout's view each time the activity is created.
     */
    public static TextView startDateView;
    public static TextView endDateView;
    /**
     * Shared helper used by the fragments for padding, by the period presets for their bounds, and
     * by generatePdf to convert the field text before querying.
     */
    public static BrUtils dateHelper = new BrUtils();
    public TextView infoView;
    /**
     * Picker for the start field; it always opens on the device's current date rather than on the
     * date already shown, and its result only changes startDateView, leaving the subtitle as it
     * was.
     */
    public static class StartDatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePickerDialog reports months from zero, hence the +1: a month index of 2 becomes
            // "3" before padding to two digits.
            String monthFormatted = dateHelper.padLeft(Integer.toString(month + 1), 2);
            String dayFormatted = dateHelper.padLeft(Integer.toString(day), 2);
            // Day first, then month, then year, separated by slashes, the same layout that
            // applyPeriod writes and that generatePdf passes to brToIsoDate.
            String selectedDate = dayFormatted + "/" + monthFormatted + "/" + year;
            startDateView.setText(selectedDate);
        }
    }

    /**
     * Same behaviour as the start picker, except the chosen date goes to endDateView; the two
     * classes differ only in their target field.
     */
    public static class EndDatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String monthFormatted = dateHelper.padLeft(Integer.toString(month + 1), 2);
            String dayFormatted = dateHelper.padLeft(Integer.toString(day), 2);
            String selectedDate = dayFormatted + "/" + monthFormatted + "/" + year;
            endDateView.setText(selectedDate);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.relatorio_dre);
        // Enables the Up arrow, whose android.R.id.home selection onOptionsItemSelected turns into
        // finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Relatório DRE");

        // These lookups must run before applyPeriod, which writes into the date views, and before
        // any listener is attached to them.
        regimeSpinner = (Spinner)findViewById(R.id.txtregime);
        startDateView = (TextView)findViewById(R.id.txtDataIni);
        endDateView = (TextView)findViewById(R.id.txtDataFim);
        infoView = (TextView)findViewById(R.id.txtinfo);

        // Keeps the soft keyboard hidden on entry, since the date fields are filled only by
        // pickers or presets.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The order fixes the default: position 0, the cash basis, is selected first, so the note
        // and the queries start on due date and amount.
        List<String> regimeOptions = new ArrayList<String>();
        regimeOptions.add("Regime de Caixa");
        regimeOptions.add("Regime de Competência");

        ArrayAdapter<String> regimeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, regimeOptions);
        regimeSpinner.setAdapter(regimeAdapter);

        // The preset has to be written before buildPeriodLabel runs, because the label is computed
        // from the field text that applyPeriod has just set.
        applyPeriod("este_mes");
        String periodLabel = buildPeriodLabel();
        getSupportActionBar().setSubtitle(periodLabel);

        // A Spinner reports its initial selection too, so infoView gets its note as soon as the
        // adapter's first item is selected.
        regimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Object selectedItem = parent.getItemAtPosition(position);
                // Compared by text rather than position; any option other than the exact
                // cash-basis string gets the payment-based note.
                if (selectedItem != null) {
                    if (selectedItem.toString().equals("Regime de Caixa")) {
                        infoView.setText("* Calculado com base no vencimento e valor das contas.");
                    } else {
                        infoView.setText("* Calculado com base no pagamento e valor pago das contas.");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Click and focus listeners both open a picker, so the dialog appears on a tap and also
        // when the field gains focus.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.fragment.app.DialogFragment datePicker = new StartDatePickerFragment();
                // Both fragments use the same tag "datePicker"; the tag only names the fragment
                // inside the fragment manager.
                datePicker.show(getSupportFragmentManager(), "datePicker");
            }
        });

        startDateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    androidx.fragment.app.DialogFragment datePicker = new StartDatePickerFragment();
                    datePicker.show(getSupportFragmentManager(), "datePicker");
                }
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.fragment.app.DialogFragment datePicker = new EndDatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "datePicker");
            }
        });

        endDateView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    androidx.fragment.app.DialogFragment datePicker = new EndDatePickerFragment();
                    datePicker.show(getSupportFragmentManager(), "datePicker");
                }
            }
        });

        // Without a key listener the fields cannot be typed into, so their text always comes from
        // a picker or from applyPeriod.
        startDateView.setCursorVisible(false);
        startDateView.setKeyListener(null);
        endDateView.setCursorVisible(false);
        endDateView.setKeyListener(null);
    }

    /**
     * Offers to share or open reportFile, which generatePdf must have set beforehand; any failure
     * while building the dialog itself ends in a toast instead of a crash.
     */
    public void showReportOptions() {
        try {
            final String[] options = {getString(R.string.label_email), getString(R.string.label_preview), getString(R.string.label_cancel)};
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            dialogBuilder.setTitle("Relatório gerado, o que deseja fazer?");
            // Dialog items and their click handler
            dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choices are matched by their label text taken from string resources, so each
                    // branch follows the resource value rather than the array index.
                    if (options[which].equals(getString(R.string.label_email))) {
                        Activity context = rel_dre.this;
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // Grants the receiving app read access to the content URI, which it
                            // needs because the file sits in private app storage.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.setType("application/pdf");
                            // The package name serves as the FileProvider authority; getUriForFile
                            // throws unless a provider with that authority covers the SyncPos
                            // folder, and the catch below turns that into a toast.
                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName(), reportFile));
                            // If no installed app can take the share, nothing happens and no
                            // message is shown.
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intent);
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "Erro compartilhar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (options[which].equals(getString(R.string.label_preview))) {
                        Activity context = rel_dre.this;
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName(), reportFile), "application/pdf");
                            // No resolveActivity check here: without a PDF viewer startActivity
                            // throws ActivityNotFoundException, which the catch reports with its
                            // message.
                            context.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, "Erro ao visualizar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (options[which].equals(getString(R.string.label_cancel))) {
                        dialog.dismiss();
                    }
                }
            });
            dialogBuilder.show();
        } catch (Exception e) {
            Toast.makeText(this, "Erro mensagem PDF. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs generatePdf, which already reports its own failures by toast; the two catches here only
     * print stack traces for the checked exceptions its signature declares. The View argument is
     * not used.
     */
    public void gerar(View view) {
        try {
            generatePdf();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (e.i.b.k e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses menu_consulta_mov: hides nav_pdf and pesq and shows the six period presets that
     * onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_consulta_mov, menu);
        menu.findItem(R.id.nav_pdf).setVisible(false);
        menu.findItem(R.id.pesq).setVisible(false);
        menu.findItem(R.id.nav_hoje).setVisible(true);
        menu.findItem(R.id.nav_ontem).setVisible(true);
        menu.findItem(R.id.nav_7_dias).setVisible(true);
        menu.findItem(R.id.nav_30_dias).setVisible(true);
        menu.findItem(R.id.nav_este_mes).setVisible(true);
        menu.findItem(R.id.nav_ult_mes).setVisible(true);
        return true;
    }

    /**
     * Each preset item rewrites both date fields through applyPeriod and then rebuilds the
     * subtitle from them; the home item closes the activity. Every path still returns the
     * superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (android.R.id.home == itemId) {
            finish();
        } else if (itemId == R.id.nav_hoje) {
            applyPeriod("hoje");
            String label = buildPeriodLabel();
            getSupportActionBar().setSubtitle(label);
        } else if (itemId == R.id.nav_ontem) {
            applyPeriod("ontem");
            String label = buildPeriodLabel();
            getSupportActionBar().setSubtitle(label);
        } else if (itemId == R.id.nav_7_dias) {
            applyPeriod("ult_7_dias");
            String label = buildPeriodLabel();
            getSupportActionBar().setSubtitle(label);
        } else if (itemId == R.id.nav_30_dias) {
            applyPeriod("ult_30_dias");
            String label = buildPeriodLabel();
            getSupportActionBar().setSubtitle(label);
        } else if (itemId == R.id.nav_este_mes) {
            applyPeriod("este_mes");
            String label = buildPeriodLabel();
            getSupportActionBar().setSubtitle(label);
        } else if (itemId == R.id.nav_ult_mes) {
            applyPeriod("ult_mes");
            String label = buildPeriodLabel();
            getSupportActionBar().setSubtitle(label);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 128) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                } else if (permissions[i].equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                } else if (permissions[i].equalsIgnoreCase("android.permission.READ_EXTERNAL_STORAGE") && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Content is added to the document in a fixed order: title, company name, issue date, and the
     * period and basis line. Then come a RECEITAS block and a DESPESAS block, each with a header,
     * one row per account type and a total, and finally the result line. The date fields and the
     * spinner are read once at the start.
     */
    public final void generatePdf() throws IOException, e.i.b.k {
        try {
            // Output goes to private app storage under SyncPos, and the same REL_DRE.PDF name is
            // reused, so each run replaces the previous report.
            File folder = new File(getFilesDir(), "SyncPos");
            if (!folder.exists())
                folder.mkdirs();
            String dataInicio = startDateView.getText().toString();
            String dataFim = endDateView.getText().toString();
            String regimeSelecionado = regimeSpinner.getSelectedItem().toString();
            reportFile = new File(folder, "REL_DRE.PDF");
            FileOutputStream output = new FileOutputStream(reportFile);
            e.i.b.j_2 document = new e.i.b.j_2(g0.a);
            // The issue date is the device's current day as dd/MM/yyyy, independent of the chosen
            // period.
            Date currentDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String dataEmissao = dateFormat.format(currentDate);
            b3.E(document, output);
            document.d();
            n titleFont = new n(3, 20.0F, 1, e_2.g);
            n empresaFont = new n(3, 18.0F, 1);
            n headerFont = new n(3, 10.0F, 1);
            n boldFont = new n(3, 12.0F, 1);
            n normalFont = new n(3, 12.0F);
            n smallFont = new n(3, 10.0F);
            n receitasFont = new n(3, 12.0F, 1, e_2.f);
            n despesasFont = new n(3, 12.0F, 1, e_2.e_4);
            n totalFont = new n(3, 12.0F, 1, e_2.c);
            // Fallback used when the empresa table has no rows; otherwise only the first row's
            // nome is printed.
            String empresaNome = "Minha Empresa";
            // Queries MainActivity.database directly, so that shared database must be open before
            // a report is generated.
            Cursor empCursor = MainActivity.database.rawQuery("select * from empresa", null);
            if (empCursor.moveToFirst()) {
                empresaNome = empCursor.getString(empCursor.getColumnIndex("nome"));
            }
            empCursor.close();
            h0 paragraph = new h0();
            paragraph.L(1);
            paragraph.O(7.0F);
            i0 chunk = new i0("Demonstrativo do Resultado do Exercício", titleFont);
            paragraph.add(chunk);
            document.b(paragraph);
            h0 empresaParagraph = new h0();
            empresaParagraph.L(1);
            empresaParagraph.O(5.0F);
            i0 empresaChunk = new i0(empresaNome, empresaFont);
            empresaParagraph.add(empresaChunk);
            document.b(empresaParagraph);
            h0 emissaoParagraph = new h0();
            emissaoParagraph.L(0);
            emissaoParagraph.M(10.0F);
            i0 emissaoChunk = new i0("Emissão: " + dataEmissao, normalFont);
            emissaoParagraph.add(emissaoChunk);
            document.b(emissaoParagraph);
            String regimeTexto = "Filtro: " + regimeSelecionado;
            h0 periodoParagraph = new h0();
            periodoParagraph.L(0);
            periodoParagraph.M(10.0F);
            // The period line prints the dates as shown in the fields, not the converted form used
            // in the queries.
            i0 periodoChunk = new i0("Período: " + dataInicio + " a " + dataFim + "  " + regimeTexto, normalFont);
            periodoParagraph.add(periodoChunk);
            document.b(periodoParagraph);
            h0 linhaVazia = new h0();
            linhaVazia.L(1);
            i0 chunkVazio = new i0(" ", normalFont);
            linhaVazia.add(chunkVazio);
            document.b(linhaVazia);
            d2 table = new d2(3);
            table.N(100.0F);
            // Column widths: account type, value, percentage
            float[] columnWidths = {50f, 20f, 20f};
            table.O(columnWidths);
            // The queries compare these converted strings with the stored vencimento or pagamento
            // values, so both must use the same format for the range test to match anything.
            String dataInicioISO = dateHelper.brToIsoDate(dataInicio);
            String dataFimISO = dateHelper.brToIsoDate(dataFim);
            h0 receitaParagraph = new h0();
            receitaParagraph.L(0);
            receitaParagraph.M(0.0F);
            receitaParagraph.O(5.0F);
            receitaParagraph.P(3.0F);
            i0 receitaChunk = new i0("RECEITAS", receitasFont);
            receitaParagraph.add(receitaChunk);
            document.b(receitaParagraph);
            d2 headerTable = new d2(3);
            headerTable.N(100.0F);
            headerTable.O(columnWidths);
            headerTable.K(3.0F);
            headerTable.L(3.0F);
            i0 chunkTipo = new i0("Tipo de conta", headerFont);
            z1 cellTipo = new z1(chunkTipo);
            i0 chunkValor = new i0("Valor", headerFont);
            z1 cellValor = new z1(chunkValor);
            i0 chunkPerc = new i0("%", headerFont);
            z1 cellPerc = new z1(chunkPerc);
            cellTipo.q(0);
            cellValor.q(0);
            cellPerc.q(0);
            headerTable.a(cellTipo);
            headerTable.a(cellValor);
            headerTable.a(cellPerc);
            headerTable.K(5.0F);
            document.b(headerTable);
            b_2 separator = new b_2();
            separator.b(new e_2(0, 0, 0, 68));
            document.b(separator);
            // Cash basis filters by due date and amount; accrual basis by payment date and paid amount
            String campoData;
            String campoValor;
            if (regimeSelecionado.equals("Regime de Caixa")) {
                campoData = "R.vencimento";
                campoValor = "R.valor";
            } else {
                campoData = "R.pagamento";
                campoValor = "R.valor_pago";
            }
            // Both bounds are inclusive; rows whose cancelado is not null are left out of the
            // totals and the per-account rows alike.
            String condicao = " where " + campoData + " >= '" + dataInicioISO + "' and " + campoData + " <= '" + dataFimISO + "' and R.cancelado is null ";
            // coalesce turns an empty match into 0, so the total query always yields one parseable
            // row and an empty period reports a zero total.
            String sqlTotalReceitas = "select coalesce(sum(" + campoValor + "), 0) as valor ";
            // The inner join drops receber rows without a matching tipo_conta; the per-account
            // query repeats the same join and condition, so its rows add up to this total.
            sqlTotalReceitas += "from receber R inner join tipo_conta TC on R.cod_tipo_conta=TC._id ";
            sqlTotalReceitas += condicao;
            Cursor totalReceitaCursor = MainActivity.database.rawQuery(sqlTotalReceitas, null);
            double totalReceitas = 0;
            if (totalReceitaCursor.moveToFirst()) {
                // getString returns the numeric sum as text, which parseDouble reads back; the
                // coalesce above keeps it from being null.
                totalReceitas = Double.parseDouble(totalReceitaCursor.getString(totalReceitaCursor.getColumnIndex("valor")));
            }
            totalReceitaCursor.close();
            String sqlReceitas = "select TC.descricao as conta, coalesce(sum(" + campoValor + "), 0) as valor ";
            sqlReceitas += "from receber R inner join tipo_conta TC on R.cod_tipo_conta=TC._id ";
            sqlReceitas += condicao;
            // Grouping by description merges account types that share the same descricao into a
            // single row.
            sqlReceitas += "group by TC.descricao";
            Cursor receitaCursor = MainActivity.database.rawQuery(sqlReceitas, null);
            int receitaCount = 0;
            if (receitaCursor.moveToFirst()) {
                do {
                    double valorConta = Double.parseDouble(receitaCursor.getString(receitaCursor.getColumnIndex("valor")));
                    double percentual = 0;
                    // Guards the division: with a total of 0 every row shows 0. Example: a total
                    // of 200 and an account of 50 give 50 / 200 * 100 = 25.
                    if (totalReceitas > 0) {
                        percentual = (valorConta / totalReceitas) * 100;
                    }
                    d2 rowTable = new d2(3);
                    rowTable.N(100.0F);
                    rowTable.O(columnWidths);
                    rowTable.K(3.0F);
                    String nomeConta = receitaCursor.getString(receitaCursor.getColumnIndex("conta"));
                    i0 chunkConta = new i0(nomeConta, smallFont);
                    z1 cellConta = new z1(chunkConta);
                    // The amount uses BrUtils.currencyFormat, while the percentage below uses
                    // String.format with two decimals in the default locale, so 25 prints as 25.00
                    // or 25,00 depending on device settings.
                    String valorFormatado = BrUtils.currencyFormat.format(valorConta);
                    i0 chunkValorConta = new i0(valorFormatado, smallFont);
                    z1 cellValorConta = new z1(chunkValorConta);
                    String percFormatado = String.format("%.2f", percentual);
                    i0 chunkPercConta = new i0(percFormatado, smallFont);
                    z1 cellPercConta = new z1(chunkPercConta);
                    cellConta.q(0);
                    cellValorConta.q(0);
                    cellPercConta.q(0);
                    rowTable.a(cellConta);
                    rowTable.a(cellValorConta);
                    rowTable.a(cellPercConta);
                    document.b(rowTable);
                    // receitaCount is not reset between sections; it keeps counting in the expense
                    // loop below and decides at the end whether the options dialog appears.
                    receitaCount++;
                } while (receitaCursor.moveToNext());
            }
            receitaCursor.close();
            // Total row: the third cell holds a blank so the row adds three cells like the header
            // and the account rows.
            d2 totalReceitaTable = new d2(3);
            totalReceitaTable.N(100.0F);
            totalReceitaTable.O(columnWidths);
            totalReceitaTable.K(3.0F);
            totalReceitaTable.L(1.0F);
            i0 chunkTotalLabel = new i0("Total receitas:", headerFont);
            z1 cellTotalLabel = new z1(chunkTotalLabel);
            String totalFormatado = BrUtils.currencyFormat.format(totalReceitas);
            i0 chunkTotalValue = new i0(totalFormatado, headerFont);
            z1 cellTotalValue = new z1(chunkTotalValue);
            i0 chunkVazioTotal = new i0(" ", headerFont);
            z1 cellVazio = new z1(chunkVazioTotal);
            cellTotalLabel.q(0);
            cellTotalValue.q(0);
            cellVazio.q(0);
            totalReceitaTable.a(cellTotalLabel);
            totalReceitaTable.a(cellTotalValue);
            totalReceitaTable.a(cellVazio);
            totalReceitaTable.K(5.0F);
            document.b(totalReceitaTable);
            h0 despesaParagraph = new h0();
            despesaParagraph.L(0);
            despesaParagraph.M(0.0F);
            despesaParagraph.O(5.0F);
            despesaParagraph.P(3.0F);
            i0 despesaChunk = new i0("DESPESAS", despesasFont);
            despesaParagraph.add(despesaChunk);
            document.b(despesaParagraph);
            d2 headerDespesaTable = new d2(3);
            headerDespesaTable.N(100.0F);
            headerDespesaTable.O(columnWidths);
            headerDespesaTable.K(3.0F);
            headerDespesaTable.L(3.0F);
            i0 chunkTipoDespesa = new i0("Tipo de conta", headerFont);
            z1 cellTipoDespesa = new z1(chunkTipoDespesa);
            i0 chunkValorDespesa = new i0("Valor", headerFont);
            z1 cellValorDespesa = new z1(chunkValorDespesa);
            i0 chunkPercDespesa = new i0("%", headerFont);
            z1 cellPercDespesa = new z1(chunkPercDespesa);
            cellTipoDespesa.q(0);
            cellValorDespesa.q(0);
            cellPercDespesa.q(0);
            headerDespesaTable.a(cellTipoDespesa);
            headerDespesaTable.a(cellValorDespesa);
            headerDespesaTable.a(cellPercDespesa);
            headerDespesaTable.K(5.0F);
            document.b(headerDespesaTable);
            b_2 sep2 = new b_2();
            sep2.b(new e_2(0, 0, 0, 68));
            document.b(sep2);
            // Same basis choice as for revenue, applied to the pagar alias P.
            String campoDataDespesa;
            String campoValorDespesa;
            if (regimeSelecionado.equals("Regime de Caixa")) {
                campoDataDespesa = "P.vencimento";
                campoValorDespesa = "P.valor";
            } else {
                campoDataDespesa = "P.pagamento";
                campoValorDespesa = "P.valor_pago";
            }
            // Same inclusive range and cancelado filter as the revenue condition, written against
            // pagar.
            String condicaoDespesa = " where " + campoDataDespesa + " >= '" + dataInicioISO + "' and " + campoDataDespesa + " <= '" + dataFimISO + "' and P.cancelado is null ";
            String sqlTotalDespesas = "select coalesce(sum(" + campoValorDespesa + "), 0) as valor ";
            sqlTotalDespesas += "from pagar P inner join tipo_conta TC on P.cod_tipo_conta=TC._id ";
            sqlTotalDespesas += condicaoDespesa;
            Cursor totalDespesaCursor = MainActivity.database.rawQuery(sqlTotalDespesas, null);
            double totalDespesas = 0;
            if (totalDespesaCursor.moveToFirst()) {
                totalDespesas = Double.parseDouble(totalDespesaCursor.getString(totalDespesaCursor.getColumnIndex("valor")));
            }
            totalDespesaCursor.close();
            String sqlDespesas = "select TC.descricao as conta, coalesce(sum(" + campoValorDespesa + "), 0) as valor ";
            sqlDespesas += "from pagar P inner join tipo_conta TC on P.cod_tipo_conta=TC._id ";
            sqlDespesas += condicaoDespesa;
            sqlDespesas += "group by TC.descricao";
            Cursor despesaCursor = MainActivity.database.rawQuery(sqlDespesas, null);
            if (despesaCursor.moveToFirst()) {
                do {
                    double valorConta = Double.parseDouble(despesaCursor.getString(despesaCursor.getColumnIndex("valor")));
                    double percentual = 0;
                    if (totalDespesas > 0) {
                        percentual = (valorConta / totalDespesas) * 100;
                    }
                    d2 rowDespesaTable = new d2(3);
                    rowDespesaTable.N(100.0F);
                    rowDespesaTable.O(columnWidths);
                    rowDespesaTable.K(5.0F);
                    String nomeConta = despesaCursor.getString(despesaCursor.getColumnIndex("conta"));
                    i0 chunkConta = new i0(nomeConta, smallFont);
                    z1 cellConta = new z1(chunkConta);
                    String valorFormatado = BrUtils.currencyFormat.format(valorConta);
                    i0 chunkValorConta = new i0(valorFormatado, smallFont);
                    z1 cellValorConta = new z1(chunkValorConta);
                    String percFormatado = String.format("%.2f", percentual);
                    i0 chunkPercConta = new i0(percFormatado, smallFont);
                    z1 cellPercConta = new z1(chunkPercConta);
                    cellConta.q(0);
                    cellValorConta.q(0);
                    cellPercConta.q(0);
                    rowDespesaTable.a(cellConta);
                    rowDespesaTable.a(cellValorConta);
                    rowDespesaTable.a(cellPercConta);
                    document.b(rowDespesaTable);
                    // Expense rows add to the same counter, so the dialog appears when either
                    // section has at least one account row.
                    receitaCount++;
                } while (despesaCursor.moveToNext());
            }
            despesaCursor.close();
            d2 totalDespesaTable = new d2(3);
            totalDespesaTable.N(100.0F);
            totalDespesaTable.O(columnWidths);
            totalDespesaTable.K(3.0F);
            totalDespesaTable.L(1.0F);
            i0 chunkTotalDespLabel = new i0("Total despesas:", headerFont);
            z1 cellTotalDespLabel = new z1(chunkTotalDespLabel);
            String totalDespFormatado = BrUtils.currencyFormat.format(totalDespesas);
            i0 chunkTotalDespValue = new i0(totalDespFormatado, headerFont);
            z1 cellTotalDespValue = new z1(chunkTotalDespValue);
            i0 chunkVazioDesp = new i0(" ", headerFont);
            z1 cellVazioDesp = new z1(chunkVazioDesp);
            cellTotalDespLabel.q(0);
            cellTotalDespValue.q(0);
            cellVazioDesp.q(0);
            totalDespesaTable.a(cellTotalDespLabel);
            totalDespesaTable.a(cellTotalDespValue);
            totalDespesaTable.a(cellVazioDesp);
            totalDespesaTable.K(5.0F);
            document.b(totalDespesaTable);
            b_2 separator2 = new b_2();
            separator2.b(new e_2(0, 0, 0, 68));
            document.b(separator2);
            d2 totalPeriodoTable = new d2(3);
            totalPeriodoTable.N(100.0F);
            totalPeriodoTable.O(columnWidths);
            totalPeriodoTable.K(3.0F);
            totalPeriodoTable.L(3.0F);
            // Revenue minus expenses: 1000 received and 300 paid give 700; a larger expense total
            // yields a negative value, which currencyFormat formats as well.
            double resultado = totalReceitas - totalDespesas;
            i0 chunkTotalPeriodo = new i0("RESULTADO FINAL:", totalFont);
            z1 cellTotalPeriodo = new z1(chunkTotalPeriodo);
            String resultadoFormatado = BrUtils.currencyFormat.format(resultado);
            i0 chunkTotalPeriodoValue = new i0(resultadoFormatado, boldFont);
            z1 cellTotalPeriodoValue = new z1(chunkTotalPeriodoValue);
            i0 chunkVazioPeriodo = new i0(" ", boldFont);
            z1 cellVazioPeriodo = new z1(chunkVazioPeriodo);
            cellTotalPeriodo.q(0);
            cellTotalPeriodoValue.q(0);
            cellVazioPeriodo.q(0);
            totalPeriodoTable.a(cellTotalPeriodo);
            totalPeriodoTable.a(cellTotalPeriodoValue);
            totalPeriodoTable.a(cellVazioPeriodo);
            totalPeriodoTable.K(5.0F);
            document.b(totalPeriodoTable);
            // The document is closed before showReportOptions offers reportFile to other apps.
            document.close();
            // With no row in either section a toast is shown instead of the dialog, although the
            // file has already been written to disk.
            if (receitaCount > 0) {
                showReportOptions();
            } else {
                Toast.makeText(this, "Sem dados para período selecionado!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Erro criar PDF. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Returns the label of the preset period that matches the selected dates, or an empty string
    public final String buildPeriodLabel() {
        // Both fields are converted and compared with preset bounds computed from the helper, so a
        // match needs the same string format on both sides.
        String dataInicioAtual = dateHelper.brToIsoDate(startDateView.getText().toString());
        String dataFimAtual = dateHelper.brToIsoDate(endDateView.getText().toString());
        String hojeISO = dateHelper.currentDateCompact();
        String ontemISO = dateHelper.yesterdayCompact();
        String seteDiasAtrasISO = dateHelper.sevenDaysAgo();
        String trintaDiasAtrasISO = dateHelper.thirtyDaysAgo();
        // Month start is the year-month prefix with "01" appended; month end appends the helper's
        // last-day value for the current month number.
        String inicioMesAtualISO = new StringBuilder().append(dateHelper.currentYearMonth()).append("01").toString();
        String fimMesAtualISO = dateHelper.currentYearMonth() + dateHelper.lastDayOfMonth(dateHelper.currentMonthNumber());
        String inicioMesAnteriorISO = new StringBuilder().append(dateHelper.previousMonth()).append("01").toString();
        String fimMesAnteriorISO = dateHelper.previousMonth() + dateHelper.lastDayOfMonth(dateHelper.currentMonthIndex());
        // Checked in order and the first match wins; a hand-picked range that matches no preset
        // leaves the subtitle empty.
        if (dataInicioAtual.equals(hojeISO) && dataFimAtual.equals(hojeISO)) {
            return "(hoje)";
        } else if (dataInicioAtual.equals(ontemISO) && dataFimAtual.equals(ontemISO)) {
            return "(ontem)";
        } else if (dataInicioAtual.equals(seteDiasAtrasISO) && dataFimAtual.equals(hojeISO)) {
            return "(últimos 7 dias)";
        } else if (dataInicioAtual.equals(trintaDiasAtrasISO) && dataFimAtual.equals(hojeISO)) {
            return "(últimos 30 dias)";
        } else if (dataInicioAtual.equals(inicioMesAtualISO) && dataFimAtual.equals(fimMesAtualISO)) {
            return "(este mês)";
        } else if (dataInicioAtual.equals(inicioMesAnteriorISO) && dataFimAtual.equals(fimMesAnteriorISO)) {
            return "(último mês)";
        }
        return "";
    }

    /**
     * Writes both date fields for one preset key; keys are the literals passed from onCreate and
     * onOptionsItemSelected, and an unknown key leaves the fields unchanged. Bounds come from the
     * helper in the form buildPeriodLabel compares against and are shown through isoToBrDate.
     */
    public final void applyPeriod(String tipo) {
        if (tipo.equals("hoje")) {
            final String hojeISO = dateHelper.currentDateCompact();
            startDateView.setText(dateHelper.isoToBrDate(hojeISO));
            endDateView.setText(dateHelper.isoToBrDate(hojeISO));
        } else if (tipo.equals("ontem")) {
            final String ontemISO = dateHelper.yesterdayCompact();
            startDateView.setText(dateHelper.isoToBrDate(ontemISO));
            endDateView.setText(dateHelper.isoToBrDate(ontemISO));
        } else if (tipo.equals("ult_7_dias")) {
            final String seteDiasAtrasISO = dateHelper.sevenDaysAgo();
            final String hojeISO = dateHelper.currentDateCompact();
            startDateView.setText(dateHelper.isoToBrDate(seteDiasAtrasISO));
            endDateView.setText(dateHelper.isoToBrDate(hojeISO));
        } else if (tipo.equals("ult_30_dias")) {
            final String trintaDiasAtrasISO = dateHelper.thirtyDaysAgo();
            final String hojeISO = dateHelper.currentDateCompact();
            startDateView.setText(dateHelper.isoToBrDate(trintaDiasAtrasISO));
            endDateView.setText(dateHelper.isoToBrDate(hojeISO));
        } else if (tipo.equals("este_mes")) {
            // Built exactly as in buildPeriodLabel; the two constructions must stay identical, or
            // a preset set here would no longer be recognised by the label.
            final String inicioMesAtualISO = new StringBuilder().append(dateHelper.currentYearMonth()).append("01").toString();
            final String fimMesAtualISO = dateHelper.currentYearMonth() + dateHelper.lastDayOfMonth(dateHelper.currentMonthNumber());
            startDateView.setText(dateHelper.isoToBrDate(inicioMesAtualISO));
            endDateView.setText(dateHelper.isoToBrDate(fimMesAtualISO));
        } else if (tipo.equals("ult_mes")) {
            final String inicioMesAnteriorISO = new StringBuilder().append(dateHelper.previousMonth()).append("01").toString();
            final String fimMesAnteriorISO = dateHelper.previousMonth() + dateHelper.lastDayOfMonth(dateHelper.currentMonthIndex());
            startDateView.setText(dateHelper.isoToBrDate(inicioMesAnteriorISO));
            endDateView.setText(dateHelper.isoToBrDate(fimMesAnteriorISO));
        }
    }
}
