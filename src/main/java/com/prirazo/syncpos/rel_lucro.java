/*
 * Builds a product profitability report as a PDF from the local database, for a date range and an
 * optional product group chosen on screen. The start and end date fields are static, so the
 * date-picker fragments write them and setPeriod, getPeriodLabel and generatePdf read them;
 * setPeriod fills them from a preset and getPeriodLabel turns them back into a subtitle.
 * generatePdf reads the fields and the group spinner, queries per-product quantity, cost and sale
 * totals plus the sales' discounts, and writes a file whose location it stores in pdfFile.
 * PDFMessage reads pdfFile to share or preview the report, so it only works after generatePdf has
 * written one.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.format.BrUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import e.i.b.BaseColor;
import e.i.b.Document;
import e.i.b.DocumentException;
import e.i.b.Font;
import e.i.b.PageSize;
import e.i.b.Paragraph;
import e.i.b.Phrase;
import e.i.b.x0.PdfWriter;
import e.i.b.x0.PdfPTable;
import e.i.b.x0.o3.LineSeparator;
import e.i.b.x0.PdfPCell;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for the profitability report: date fields, a group spinner, period presets in the options
 * menu and a generate action.
 */
public class rel_lucro extends AppCompatActivity {

    /**
     * Last generated report; set by generatePdf and read by the share and preview handlers in
     * PDFMessage.
     */
    public static File pdfFile;
    public static BrUtils data_util = new BrUtils();
    /**
     * Static so the static StartDatePickerFragment and EndDatePickerFragment can write the chosen
     * dates without a reference to the activity.
     */
    public static TextView dataini_txt;
    public static TextView datafim_txt;
    /**
     * Index 0 holds the "Selecione um grupo" placeholder, which generatePdf treats as no group
     * filter.
     */
    public Spinner cbgrupos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.relatorio_lucro);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Lucratividade produtos");

        cbgrupos  = findViewById(R.id.txtgrupos);
        dataini_txt = findViewById(R.id.txtDataIni);
        datafim_txt = findViewById(R.id.txtDataFim);

        // Keeps the soft keyboard hidden, since both date fields are edited only through the date
        // picker.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ArrayList<String> grupos = new ArrayList<>();
        Cursor c;
        // The placeholder goes first, so it is the default selection and real group names follow
        // from index 1.
        grupos.add("Selecione um grupo");
        // Only groups with a null cancelado value are listed, sorted by name; the spinner text is
        // later matched against G.nome in the report query.
        c = MainActivity.database.rawQuery(("select nome from grupos where cancelado is null order by nome"), null);
        if (c.moveToFirst()) {
            do {
                grupos.add(c.getString(c.getColumnIndex("nome")));
            } while (c.moveToNext());
        }
        c.close();
        ArrayAdapter<String> adapterG = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, grupos);
        cbgrupos.setAdapter(adapterG);

        // setPeriod must run after the static text fields are assigned above, and before
        // getPeriodLabel, which reads what setPeriod wrote.
        String param = "este_mes";
        setPeriod(param);
        String lblper = getPeriodLabel();
        getSupportActionBar().setSubtitle(lblper);

        // Both a click and focus gain open the picker, so the date can be changed whether or not
        // the field already has focus.
        dataini_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new StartDatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
        dataini_txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DialogFragment newFragment = new StartDatePickerFragment();
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
            }
        });
        datafim_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment newFragment = new EndDatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });
        datafim_txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DialogFragment newFragment = new EndDatePickerFragment();
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
            }
        });
        // With no key listener and no cursor, the fields can't be typed into; the picker fragments
        // are the only way to change the dates.
        dataini_txt.setCursorVisible(false);
        dataini_txt.setKeyListener(null);
        datafim_txt.setCursorVisible(false);
        datafim_txt.setKeyListener(null);
    }

    /**
     * Offers share, preview or cancel for the file in pdfFile; if the dialog can't be built, the
     * reason is shown in a toast.
     */
    public void PDFMessage() {
        try {
            final String[] options = {getString(R.string.label_email), getString(R.string.label_preview), getString(R.string.label_cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Relatório gerado, o que deseja fazer?");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // The chosen row is identified by comparing its label with the string
                    // resources, so the option array and these comparisons must use the same
                    // resources.
                    if (options[item].equals(getString(R.string.label_email))) {
                        Activity activity = rel_lucro.this;

                        try {
                            Intent send = new Intent(Intent.ACTION_SEND);
                            // The read grant lets the receiving app open the content URI, because
                            // the file sits in this app's private files directory.
                            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            send.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            send.setType("application/pdf");
                            // FileProvider.getUriForFile needs a provider with the package name as
                            // its authority whose paths cover the SyncPos folder; if not, it
                            // throws and the catch below shows the reason.
                            send.putExtra(Intent.EXTRA_STREAM,
                                    FileProvider.getUriForFile(activity, activity.getPackageName(), pdfFile));

                            // The share intent is started only when some app can handle it; if
                            // none can, nothing happens and no message is shown.
                            if (send.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(send);
                            }
                        }
                        catch (Exception e) {
                            Toast.makeText(activity, ("Erro compartilhar. Motivo: " + e.getMessage()), Toast.LENGTH_SHORT).show();
                        }
                    } else if (options[item].equals(getString(R.string.label_preview))) {
                        Activity activity = rel_lucro.this;

                        //CRIA INTENT PARA VISUALIZAR O PDF
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            // Unlike the share branch, no resolve check is made here; if no PDF
                            // viewer exists, startActivity throws and the catch shows the reason
                            // in a toast.
                            intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName(), pdfFile),
                                    "application/pdf");
                            activity.startActivity(intent);
                        }
                        catch (Exception e) {
                            Toast.makeText(activity, ("Erro ao visualizar. Motivo: " + e.getMessage()), Toast.LENGTH_SHORT).show();
                        }
                    } else if (options[item].equals(getString(R.string.label_cancel))) {
                        dialog.dismiss();
                    }
                }
            };
            builder.setItems(options, listener);
            builder.show();
        } catch (Exception e) {
            Toast.makeText(rel_lucro.this, ("Erro mensagem PDF. Motivo: " + e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The View argument is not read. generatePdf already catches every Exception and reports it in
     * a toast, so these handlers only satisfy its declared throws clause.
     */
    public void gerar(View view) {
        try {
            generatePdf();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses a shared menu layout: the PDF and search items are hidden and the six period presets
     * are shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consulta_mov, menu);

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
     * Each period item runs setPeriod and then getPeriodLabel, in that order, so the subtitle
     * describes the dates just written; the home item closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String param;
        String lblper;

        int id = item.getItemId();

        if (android.R.id.home == id) {
            finish();
        } else if (id == R.id.nav_hoje) {
            param = "hoje";
            setPeriod(param);
            lblper = getPeriodLabel();
            getSupportActionBar().setSubtitle(lblper);
        } else if (id == R.id.nav_ontem) {
            param = "ontem";
            setPeriod(param);
            lblper = getPeriodLabel();
            getSupportActionBar().setSubtitle(lblper);
        } else if (id == R.id.nav_7_dias) {
            param = "ult_7_dias";
            setPeriod(param);
            lblper = getPeriodLabel();
            getSupportActionBar().setSubtitle(lblper);
        } else if (id == R.id.nav_30_dias) {
            param = "ult_30_dias";
            setPeriod(param);
            lblper = getPeriodLabel();
            getSupportActionBar().setSubtitle(lblper);
        } else if (id == R.id.nav_este_mes) {
            param = "este_mes";
            setPeriod(param);
            lblper = getPeriodLabel();
            getSupportActionBar().setSubtitle(lblper);
        } else if (id == R.id.nav_ult_mes) {
            param = "ult_mes";
            setPeriod(param);
            lblper = getPeriodLabel();
            getSupportActionBar().setSubtitle(lblper);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 128: {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    }
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    }
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    }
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
     * Builds the report in five parts: header paragraphs, a column header table, one table per
     * product row, a totals table and a discount line. Any exception is caught and shown in a
     * toast.
     */
    @SuppressLint("SimpleDateFormat")
    public final void generatePdf() throws IOException, DocumentException {
        try {
            File dir;

            // The report goes in a SyncPos folder under the app's internal files directory, which
            // is created on first use.
            dir  = new File(getFilesDir(), "SyncPos");

            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Dates are read in the text fields' own display form; the filter below converts them
            // with brToIsoDate before querying.
            String dta_ini = dataini_txt.getText().toString();
            String dta_fim = datafim_txt.getText().toString();
            String cod_grupo = cbgrupos.getSelectedItem().toString();

            // The file name is fixed, so each run overwrites the previous report and pdfFile
            // always points to the latest one.
            String fileName = "REL_LUCRO_PRODUTOS.PDF";

            pdfFile = new File(dir, fileName);

            FileOutputStream output = new FileOutputStream(pdfFile);

            Document document = new Document(PageSize.a);

            Date dtAtual = new Date();
            // The issue date is today's date formatted as dd/MM/yyyy, not a date taken from the
            // chosen period.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            String data_emissao = formatter.format(dtAtual);

            PdfWriter.getInstance(document, output);
            document.d();
            Font f1 = new Font(3, 20f, 1, BaseColor.g);
            Font f2 = new Font(3, 18f, 1);
            Font f3 = new Font(3, 10f, 1);
            Font f4 = new Font(3, 12f, 1);
            Font f5 = new Font(3, 12f);
            Font f6 = new Font(3, 10f);

            Paragraph p1 = new Paragraph();
            String nomeemp = "";

            Cursor dadosemp;
            // Only the first row of empresa is read for the company name; with an empty table the
            // report shows "Minha Empresa".
            dadosemp = MainActivity.database.rawQuery(("select * from empresa"), null);
            if (dadosemp.moveToFirst()) {
                nomeemp = dadosemp.getString(dadosemp.getColumnIndex("nome"));
            }
            else {
                nomeemp = "Minha Empresa";
            }
            dadosemp.close();

            p1.L(1);
            p1.O(7f);
            p1.add(new Phrase("LUCRATIVIDADE POR PRODUTO", f1));
            document.add(p1);

            Paragraph p4 = new Paragraph();
            p4.L(1);
            p4.O(5f);
            p4.add(new Phrase(nomeemp, f2));
            document.add(p4);

            Paragraph p9 = new Paragraph();
            p9.L(0);
            p9.M(10f);
            p9.add(new Phrase("Emissão: " + data_emissao, f5));
            document.add(p9);

            // The group is added to the period line only when a real group is selected, after
            // three spaces.
            String strFiltroG = "";
            if (! cod_grupo.equals("Selecione um grupo")) {
                strFiltroG = "   Grupo: " + cod_grupo;
            }

            Paragraph p10 = new Paragraph();
            p10.L(0);
            p10.M(10f);
            p10.add(new Phrase("Período: " + dta_ini + " a " + dta_fim + strFiltroG, f5));
            document.add(p10);

            Paragraph p11 = new Paragraph();
            p11.L(1);
            p11.add(new Phrase(" ", f5));
            document.add(p11);

            // x counts product rows written, and decides at the end whether the share dialog or
            // the "no data" toast appears.
            int x = 0;
            double lucro=0;
            double margem=0;
            double tot_lucro=0;
            double tot_custo=0;
            double tot_venda=0;
            double tot_qtd=0;
            double desconto_forma=0;

            // The header and every product, total and discount row share these six widths (35 + 5
            // × 13 = 100 relative units), so their columns line up.
            PdfPTable table1 = new PdfPTable(6);
            table1.N(100);
            // set the width of each column...
            float[] columnWidths1 = new float[]{35f, 13f, 13f, 13f, 13f, 13f};
            table1.O(columnWidths1);

            PdfPCell cell1 = new PdfPCell(new Phrase("Produto", f3));
            PdfPCell cell2 = new PdfPCell(new Phrase("Qtde Vendida", f3));
            PdfPCell cell3 = new PdfPCell(new Phrase("Custo Total", f3));
            PdfPCell cell4 = new PdfPCell(new Phrase("Venda Total", f3));
            PdfPCell cell5 = new PdfPCell(new Phrase("Lucro", f3));
            PdfPCell cell6 = new PdfPCell(new Phrase("Margem", f3));

            cell1.q(0);
            cell2.q(0);
            cell3.q(0);
            cell4.q(0);
            cell5.q(0);
            cell6.q(0);

            table1.addCell(cell1);
            table1.addCell(cell2);
            table1.addCell(cell3);
            table1.addCell(cell4);
            table1.addCell(cell5);
            table1.addCell(cell6);
            table1.K(5);
            document.add(table1);

            LineSeparator ls = new LineSeparator();
            ls.setLineColor(new BaseColor(0, 0, 0, 68));
            document.add(ls);

            String strfiltro = "";
            String[] filtroArgs;
            Cursor c;
            // Both dates bind as query parameters in this order; the discount query reuses this
            // same clause and argument array, so any change must keep placeholders and arguments
            // in step.
            strfiltro = " where V.data >= ? and V.data <= ? ";

            // datas e grupo vão como parâmetros da consulta
            if (! cod_grupo.equals("Selecione um grupo")) {
                // The group placeholder comes after the two dates, matching the third element of
                // filtroArgs.
                strfiltro += " and G.nome = ? ";
                filtroArgs = new String[]{String.valueOf(data_util.brToIsoDate(dta_ini)),
                        String.valueOf(data_util.brToIsoDate(dta_fim)), cod_grupo};
            }
            else {
                filtroArgs = new String[]{String.valueOf(data_util.brToIsoDate(dta_ini)),
                        String.valueOf(data_util.brToIsoDate(dta_fim))};
            }

            // Only confirmed sales and items with a null cancelado value count; this clause is
            // shared with the discount query, so both use the same sales.
            strfiltro += " and V.status = 'CONFIRMADA' and IV.cancelado is null ";

            // Grouped by product name, so products sharing a name are merged into one row. The
            // left join keeps products with no group when no group filter is set. A group filter
            // drops them, because a comparison with a null name never matches.
            c = MainActivity.database.rawQuery(("select P.nome as produto, coalesce(sum(IV.qtde), 0) as qtde, sum(coalesce(IV.custo, 0) * coalesce(IV.qtde, 0)) as custo, " +
                                                      "sum(coalesce(IV.valor, 0) * coalesce(IV.qtde, 0)) as valor " +
                                                      "from vendas V inner join itens_venda IV on V._id=IV.cod_venda " +
                                                      "inner join produtos P on IV.cod_produto=P._id " +
                                                      "left join grupos G on P.grupo=G.nome " +
                                           strfiltro +
                                           "group by P.nome"), filtroArgs);
            // Each column is either a coalesce or a sum of coalesced products, and grouping only
            // yields products with at least one item, so every string parses as a number.
            if (c.moveToFirst()) {
                while(true) {
                    lucro = 0;
                    margem = 0;

                    double qtd = Double.parseDouble(c.getString(c.getColumnIndex("qtde")));
                    double custo = Double.parseDouble(c.getString(c.getColumnIndex("custo")));
                    double venda = Double.parseDouble(c.getString(c.getColumnIndex("valor")));
                    // Profit and margin are per product, before the sale-level discounts, which
                    // are subtracted only in the totals.
                    lucro = venda - custo;
                    // Margin stays 0 when sales are 0, so the report never shows a NaN or infinite
                    // percentage. Example: venda 200, custo 150 gives lucro 50 and margem 25.00 %.
                    if (venda > 0) {
                        margem = ((lucro / venda) * 100);
                    }
                    tot_custo += custo;
                    tot_venda += venda;
                    tot_qtd += qtd;

                    // Each product row is a separate one-row table, using the same column widths
                    // as the header.
                    PdfPTable tablex = new PdfPTable(6);
                    tablex.N(100);
                    tablex.O(columnWidths1);
                    tablex.K(5);

                    PdfPCell cx1 = new PdfPCell(new Phrase(c.getString(c.getColumnIndex("produto")), f6));
                    // Quantity is printed with String.valueOf, so 3 shows as "3.0"; the totals row
                    // formats it with %.3f instead.
                    PdfPCell cx2 = new PdfPCell(new Phrase(String.valueOf(qtd), f6));
                    PdfPCell cx3 = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(custo), f6));
                    PdfPCell cx4 = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(venda), f6));
                    PdfPCell cx5 = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(lucro), f6));
                    PdfPCell cx6 = new PdfPCell(new Phrase(String.format("%.2f", margem) + " %", f6));

                    cx1.q(0);
                    cx2.q(0);
                    cx3.q(0);
                    cx4.q(0);
                    cx5.q(0);
                    cx6.q(0);

                    tablex.addCell(cx1);
                    tablex.addCell(cx2);
                    tablex.addCell(cx3);
                    tablex.addCell(cx4);
                    tablex.addCell(cx5);
                    tablex.addCell(cx6);
                    document.add(tablex);

                    // x is incremented once per cursor row, before moving on, so it equals the
                    // number of product rows in the PDF.
                    x++;
                    if (! c.moveToNext()) {
                        break;
                    }
                }
            }
            c.close();

            // ---------------- pega total desconto da venda ----------------------
            String strSQLDesc;
            Cursor cDesc;

            // The distinct subquery keeps one row per sale, so a sale's desconto_forma is counted
            // once even when several of its items match. With a group filter, a sale counts in
            // full if any of its items is in that group.
            strSQLDesc = "select coalesce(sum(D.desconto_forma), 0) as desconto_forma " +
                         "from (select distinct V._id, V.desconto_forma " +
                         "from vendas V inner join itens_venda IV on V._id=IV.cod_venda " +
                         "inner join produtos P on IV.cod_produto=P._id " +
                         "left join grupos G on P.grupo=G.nome ";

            strSQLDesc += strfiltro;
            strSQLDesc += ") D";
            cDesc = MainActivity.database.rawQuery((strSQLDesc), filtroArgs);

            // coalesce makes the sum 0 when no sale matches, so parsing always gets a number.
            if (cDesc.moveToFirst()) {
                desconto_forma = Double.parseDouble(cDesc.getString(cDesc.getColumnIndex("desconto_forma")));
            }
            cDesc.close();
            // ---------------------------------------------------------------------

            tot_venda -= desconto_forma;
            // Totals subtract the summed discounts from sales before computing profit and margin.
            // Example: sales 1000, cost 600, discount 50 gives tot_venda 950, tot_lucro 350 and
            // margem 36.84 %.
            tot_lucro = tot_venda - tot_custo;
            if (tot_venda > 0) {
                tot_lucro = tot_venda - tot_custo;
                margem = ((tot_lucro / tot_venda) * 100);
            }
            else {
                margem = 0;
            }

            LineSeparator ls2 = new LineSeparator();
            ls2.setLineColor(new BaseColor(0, 0, 0, 68));
            document.add(ls2);

            PdfPTable table2 = new PdfPTable(6);
            table2.N(100);
            table2.O(columnWidths1);
            table2.K(5);
            table2.L(5);

            PdfPCell cl1 = new PdfPCell(new Phrase("Totais:", f4));
            // Total quantity uses %.3f and margin uses %.2f; String.format uses the default
            // locale, so the decimal separator follows the device.
            PdfPCell cl2 = new PdfPCell(new Phrase(String.format("%.3f", tot_qtd), f3));
            PdfPCell cl3 = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(tot_custo), f3));
            PdfPCell cl4 = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(tot_venda), f3));
            PdfPCell cl5 = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(tot_lucro), f3));
            PdfPCell cl6 = new PdfPCell(new Phrase(String.format("%.2f", margem) + " %", f3));

            cl1.q(0);
            cl2.q(0);
            cl3.q(0);
            cl4.q(0);
            cl5.q(0);
            cl6.q(0);

            table2.addCell(cl1);
            table2.addCell(cl2);
            table2.addCell(cl3);
            table2.addCell(cl4);
            table2.addCell(cl5);
            table2.addCell(cl6);
            document.add(table2);

            LineSeparator ls3 = new LineSeparator();
            ls3.setLineColor(new BaseColor(0, 0, 0, 68));
            document.add(ls3);

            PdfPTable table3 = new PdfPTable(6);
            table3.N(100);
            table3.O(columnWidths1);
            table3.K(5);
            table3.L(5);

            // The discount total sits in the first cell and the other five are blank, so this row
            // keeps the six-column grid.
            PdfPCell cz1 = new PdfPCell(new Phrase("Total descontos em vendas: "  + BrUtils.currencyFormat.format(desconto_forma), f3));
            PdfPCell cz2 = new PdfPCell(new Phrase(" ", f3));
            PdfPCell cz3 = new PdfPCell(new Phrase(" ", f3));
            PdfPCell cz4 = new PdfPCell(new Phrase(" ", f3));
            PdfPCell cz5 = new PdfPCell(new Phrase(" ", f3));
            PdfPCell cz6 = new PdfPCell(new Phrase(" ", f3));

            cz1.q(0);
            cz2.q(0);
            cz3.q(0);
            cz4.q(0);
            cz5.q(0);
            cz6.q(0);

            table3.addCell(cz1);
            table3.addCell(cz2);
            table3.addCell(cz3);
            table3.addCell(cz4);
            table3.addCell(cz5);
            table3.addCell(cz6);
            document.add(table3);

            LineSeparator ls4 = new LineSeparator();
            ls4.setLineColor(new BaseColor(0, 0, 0, 68));
            document.add(ls4);

            // The document is closed, and the file completed, even when no product rows were
            // written.
            document.close();

            // With no product rows the file still exists but the share dialog is not shown; a
            // toast reports that the period has no data instead.
            if (x > 0) {
                PDFMessage();
            }
            else {
                Toast.makeText(rel_lucro.this, "Sem dados para período selecionado!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(rel_lucro.this, ("Erro criar PDF. Motivo: " + e.getMessage()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static nested class so the fragment can be recreated without an outer activity instance; it
     * writes the result through the static dataini_txt field.
     */
    public static class StartDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog always opens on today's date, not on the date already in the field.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, so 1 is added. Day 5 of March arrives as month 2
            // and gives day "5" and month "3" before padLeft with width 2, joined as
            // day/month/year.
            String x = Integer.toString(month + 1);
            String z = data_util.padLeft(x, 2);
            x = Integer.toString(day);
            String k = data_util.padLeft(x, 2);
            String dataFormatada =  k + "/" + z + "/" + year;
            dataini_txt.setText(dataFormatada);
        }
    }

    /**
     * Same as StartDatePickerFragment, but the picked date goes to the end-date field.
     */
    public static class EndDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);

        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String x = Integer.toString(month + 1);
            String z = data_util.padLeft(x, 2);
            x = Integer.toString(day);
            String k = data_util.padLeft(x, 2);
            String dataFormatada =  k + "/" + z + "/" + year;
            datafim_txt.setText(dataFormatada);
        }
    }

    /**
     * Returns a preset name in parentheses when the current fields match one of the ranges
     * setPeriod produces, or an empty string for any other range.
     */
    public final String getPeriodLabel() {
        String lblPer = "";

        // The fields are converted with brToIsoDate so they compare as the same kind of string
        // that the BrUtils helpers below return.
        String d1 = data_util.brToIsoDate(dataini_txt.getText().toString());
        String d2 = data_util.brToIsoDate(datafim_txt.getText().toString());

        String hoje = data_util.currentDateCompact();
        String ontem = data_util.yesterdayCompact();
        String seteDias = data_util.sevenDaysAgo();
        String trintaDias = data_util.thirtyDaysAgo();
        // These range ends are built exactly as setPeriod builds them; if either method changes,
        // the other must change too or the label comes back empty.
        String estemes_ini = data_util.currentYearMonth() + "01";
        String estemes_fim = data_util.currentYearMonth() + data_util.lastDayOfMonth(data_util.currentMonthNumber());
        String ultmes_ini = data_util.previousMonth() + "01";
        String ultmes_fim = data_util.previousMonth() + data_util.lastDayOfMonth(data_util.currentMonthIndex());

        // Checks run in order and the first match wins; every preset needs both ends to match, so
        // a range whose end is not today never gets the 7- or 30-day label.
        if (d1.equals(hoje) && d2.equals(hoje)) {
            lblPer = "(hoje)";
        }
        else if (d1.equals(ontem) && d2.equals(ontem)) {
            lblPer = "(ontem)";
        }
        else if (d1.equals(seteDias) && d2.equals(hoje)) {
            lblPer = "(últimos 7 dias)";
        }
        else if (d1.equals(trintaDias) && d2.equals(hoje)) {
            lblPer = "(últimos 30 dias)";
        }
        else if (d1.equals(estemes_ini) && d2.equals(estemes_fim)) {
            lblPer = "(este mês)";
        }
        else if (d1.equals(ultmes_ini) && d2.equals(ultmes_fim)) {
            lblPer = "(último mês)";
        }
        return lblPer;
    }

    /**
     * Writes both date fields for a preset key; both ends pass through isoToBrDate so they display
     * in the same form the picker writes. An unknown key leaves the fields unchanged.
     */
    public final void setPeriod(String p) {
        if (p.equals("hoje")) {
            dataini_txt.setText(data_util.isoToBrDate(data_util.currentDateCompact()));
            datafim_txt.setText(data_util.isoToBrDate(data_util.currentDateCompact()));
        }
        else if (p.equals("ontem")) {
            dataini_txt.setText(data_util.isoToBrDate(data_util.yesterdayCompact()));
            datafim_txt.setText(data_util.isoToBrDate(data_util.yesterdayCompact()));
        }
        else if (p.equals("ult_7_dias")) {
            dataini_txt.setText(data_util.isoToBrDate(data_util.sevenDaysAgo()));
            datafim_txt.setText(data_util.isoToBrDate(data_util.currentDateCompact()));
        }
        else if (p.equals("ult_30_dias")) {
            dataini_txt.setText(data_util.isoToBrDate(data_util.thirtyDaysAgo()));
            datafim_txt.setText(data_util.isoToBrDate(data_util.currentDateCompact()));
        }
        else if (p.equals("este_mes")) {
            // The month starts at day "01" appended to currentYearMonth, and ends at the day from
            // lastDayOfMonth for the current month number.
            String dt_ini = data_util.currentYearMonth() + "01";
            String dt_fim = data_util.currentYearMonth() + data_util.lastDayOfMonth(data_util.currentMonthNumber());
            dataini_txt.setText(data_util.isoToBrDate(dt_ini));
            datafim_txt.setText(data_util.isoToBrDate(dt_fim));
        }
        else if (p.equals("ult_mes")) {
            String dt_ini = data_util.previousMonth() + "01";
            String dt_fim = data_util.previousMonth() + data_util.lastDayOfMonth(data_util.currentMonthIndex());
            dataini_txt.setText(data_util.isoToBrDate(dt_ini));
            datafim_txt.setText(data_util.isoToBrDate(dt_fim));
        }
    }
}
