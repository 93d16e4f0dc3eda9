/*
 * Builds a per-group profitability PDF for a chosen date range and offers to send or open it. The
 * range lives in two non-editable text fields, filled either by menu presets through applyPeriod
 * or by the two date-picker dialogs. buildPeriodLabel turns the current range back into an
 * action-bar subtitle. generatePdf queries MainActivity's database for confirmed sales grouped by
 * product group, and separately for the period's discounts. It writes the report into the app
 * files area and stores it in the static reportFile. When at least one group row was written,
 * showReportOptions then uses that file to send or preview it.
 */
package com.prirazo.syncpos;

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
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import app.format.BrUtils;

import app.util.AppUtils;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class rel_lucro_grupo extends AppCompatActivity
{
    /**
     * Set on every generatePdf call and read later by the send and preview actions, so those
     * actions act on the most recently generated report.
     */
    public static File reportFile;
    /**
     * The date fields are static so the static nested picker fragments, which hold no activity
     * reference, can write to them; they point at the views of the last activity that ran
     * onCreate.
     */
    public static TextView startDateView;
    public static TextView endDateView;
    public static BrUtils dateHelper;

    /**
     * Created once when the class loads and shared by every instance and both picker fragments for
     * date conversion and the period presets.
     */
    static
    {
        rel_lucro_grupo.dateHelper = new BrUtils();
    }

    /**
     * Shows a three-item dialog for the finished report. The tapped item is identified by
     * comparing its text with the string resources, so the labels must differ; with equal labels
     * the first matching branch would run.
     */
    public void showReportOptions() {
        try {
            final String[] options = new String[] { this.getString(R.string.label_email), this.getString(R.string.label_preview), this.getString(R.string.label_cancel) };
            final AlertDialog.Builder alertOptions;
            (alertOptions = new AlertDialog.Builder(this)).setTitle("Relatório gerado, o que deseja fazer?");
            final DialogInterface.OnClickListener onClickListener = (dialogInterface, which) -> {
                if (options[which].equals(this.getString(R.string.label_email))) {
                    try {
                        final Intent intent = new Intent("android.intent.action.SEND");
                        // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, letting the receiving
                        // app read the content URI; 1073741824 is Intent.FLAG_ACTIVITY_NO_HISTORY,
                        // so the started activity is not kept in the history stack.
                        intent.addFlags(1);
                        intent.addFlags(1073741824);
                        intent.setType("application/pdf");
                        // The URI comes from FileProvider with the package name as authority;
                        // getUriForFile throws when the file lies outside the provider's
                        // configured paths, which ends in the error toast below.
                        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, this.getPackageName(), rel_lucro_grupo.reportFile));
                        // When no installed app handles the send intent, nothing happens and no
                        // message is shown.
                        if (intent.resolveActivity(this.getPackageManager()) != null) {
                            this.startActivity(intent);
                        }
                    }
                    catch (Exception shareEx) {
                        Toast.makeText(this, AppUtils.newBuilder("Erro compartilhar. Motivo: ").append(shareEx.getMessage()).toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (options[which].equals(this.getString(R.string.label_preview))) {
                    try {
                        final Intent intent = new Intent("android.intent.action.VIEW");
                        intent.addFlags(1);
                        intent.addFlags(1073741824);
                        intent.setDataAndType(FileProvider.getUriForFile(this, this.getPackageName(), rel_lucro_grupo.reportFile), "application/pdf");
                        // Unlike the send branch there is no resolveActivity check here; with no
                        // PDF viewer installed, startActivity throws and the catch shows the error
                        // toast.
                        this.startActivity(intent);
                    }
                    catch (Exception previewEx) {
                        Toast.makeText(this, AppUtils.newBuilder("Erro ao visualizar. Motivo: ").append(previewEx.getMessage()).toString(), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (options[which].equals(this.getString(R.string.label_cancel))) {
                    dialogInterface.dismiss();
                }
            };
            alertOptions.setItems(options, onClickListener);
            alertOptions.show();
        }
        catch (Exception msgEx) {
            Toast.makeText(this, AppUtils.newBuilder("Erro mensagem PDF. Motivo: ").append(msgEx.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Entry point for generating the report; it delegates to generatePdf and only logs the checked
     * exceptions that method declares.
     */
    public void gerar(final View view) {
        try {
            this.generatePdf();
        }
        catch (IOException ioException) {
            ioException.printStackTrace();
        }
        catch (DocumentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the screen: binds the static date fields, fills them with the current month, shows
     * the matching label as subtitle, and makes both fields open date pickers instead of accepting
     * typed text.
     */
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.relatorio_lucro_grupo);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("Lucratividade grupos");
        // The views must be bound before applyPeriod and buildPeriodLabel run, since both read or
        // write these static fields.
        rel_lucro_grupo.startDateView = (TextView)this.findViewById(R.id.txtDataIni);
        rel_lucro_grupo.endDateView = (TextView)this.findViewById(R.id.txtDataFim);
        // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, keeping the keyboard closed because the fields are
        // filled only by pickers and presets.
        this.getWindow().setSoftInputMode(3);
        this.applyPeriod("este_mes");
        final String periodLabel = this.buildPeriodLabel();
        this.getSupportActionBar().setSubtitle(periodLabel);
        // Both a click and gaining focus open the picker, so reaching the field either way shows
        // the dialog; "datePicker" is only the fragment-manager tag.
        rel_lucro_grupo.startDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                new StartDatePickerFragment().show(rel_lucro_grupo.this.getSupportFragmentManager(), "datePicker");
            }
        });
        rel_lucro_grupo.startDateView.setOnFocusChangeListener((View.OnFocusChangeListener)new View.OnFocusChangeListener() {
            public void onFocusChange(final View view, final boolean b) {
                if (b) {
                    new StartDatePickerFragment().show(rel_lucro_grupo.this.getSupportFragmentManager(), "datePicker");
                }
            }
        });
        rel_lucro_grupo.endDateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                new EndDatePickerFragment().show(rel_lucro_grupo.this.getSupportFragmentManager(), "datePicker");
            }
        });
        rel_lucro_grupo.endDateView.setOnFocusChangeListener((View.OnFocusChangeListener)new View.OnFocusChangeListener() {
            public void onFocusChange(final View view, final boolean b) {
                if (b) {
                    new EndDatePickerFragment().show(rel_lucro_grupo.this.getSupportFragmentManager(), "datePicker");
                }
            }
        });
        // Hiding the cursor and removing the key listener stops typing, so the field text is
        // limited to what applyPeriod and the pickers write, which is what generatePdf later
        // converts with brToIsoDate.
        rel_lucro_grupo.startDateView.setCursorVisible(false);
        rel_lucro_grupo.startDateView.setKeyListener(null);
        rel_lucro_grupo.endDateView.setCursorVisible(false);
        rel_lucro_grupo.endDateView.setKeyListener(null);
    }

    /**
     * Reuses a shared menu resource: the PDF and search items are hidden and the six period
     * presets handled in onOptionsItemSelected are shown. Each setItemsVisible call passes two
     * item id and visibility pairs.
     */
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_consulta_mov, menu);
        menu.findItem(R.id.nav_pdf).setVisible(false);
        AppUtils.setItemsVisible(menu, R.id.pesq, false, R.id.nav_hoje, true);
        AppUtils.setItemsVisible(menu, R.id.nav_ontem, true, R.id.nav_7_dias, true);
        AppUtils.setItemsVisible(menu, R.id.nav_30_dias, true, R.id.nav_este_mes, true);
        menu.findItem(R.id.nav_ult_mes).setVisible(true);
        return true;
    }

    /**
     * Home closes the screen; each preset item maps to one of the period keys applyPeriod
     * understands. Unmatched items leave period empty, so fields and subtitle stay as they are.
     * The call always ends in the superclass handler.
     */
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (android.R.id.home == itemId) {
            this.finish();
        }
        else {
            String period = "";
            if (itemId == R.id.nav_hoje) {
                period = "hoje";
                this.applyPeriod(period);
            }
            else if (itemId == R.id.nav_ontem) {
                period = "ontem";
                this.applyPeriod(period);
            }
            else if (itemId == R.id.nav_7_dias) {
                period = "ult_7_dias";
                this.applyPeriod(period);
            }
            else if (itemId == R.id.nav_30_dias) {
                period = "ult_30_dias";
                this.applyPeriod(period);
            }
            else if (itemId == R.id.nav_este_mes) {
                period = "este_mes";
                this.applyPeriod(period);
            }
            else if (itemId == R.id.nav_ult_mes) {
                period = "ult_mes";
                this.applyPeriod(period);
            }
            // The subtitle is refreshed only after a preset changed the range; buildPeriodLabel
            // re-derives the label from the field contents rather than from the key.
            if (!period.equals("")) {
                final String periodLabel = this.buildPeriodLabel();
                this.getSupportActionBar().setSubtitle(periodLabel);
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Only request code 128 is examined; the superclass handler runs for every code.
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 128: {
                // The grant results are read but not acted on.
                for (int i = 0; i < permissions.length; ++i) {
                    if ((!permissions[i].equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION") || grantResults[i] != PackageManager.PERMISSION_GRANTED) && (!permissions[i].equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE") || grantResults[i] != PackageManager.PERMISSION_GRANTED) && permissions[i].equalsIgnoreCase("android.permission.READ_EXTERNAL_STORAGE")) {
                        final int readResult = grantResults[i];
                    }
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Writes the report in one pass: company header, issue date and period, a column header row,
     * one row per product group with quantity, cost, sales, profit and margin, then a totals row
     * net of discounts and a discount line. Any exception inside is caught and shown as a toast
     * with its message.
     */
    public final void generatePdf() throws IOException, DocumentException {
        try {
            // Output goes under the app's internal files directory in a SyncPos folder; mkdirs is
            // attempted only when the folder is missing.
            final File dir = new File(this.getFilesDir(), "SyncPos");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            final String startDate = rel_lucro_grupo.startDateView.getText().toString();
            final String endDate = rel_lucro_grupo.endDateView.getText().toString();
            // The file name is fixed, so each run overwrites the previous report, and the static
            // reportFile now points at it for showReportOptions.
            rel_lucro_grupo.reportFile = new File(dir, "REL_LUCRO_GRUPOS.PDF");
            final FileOutputStream fileOutputStream = new FileOutputStream(rel_lucro_grupo.reportFile);
            final Document document = new Document(PageSize.A4);
            // The issue date uses dd/MM/yyyy for the current moment, independent of the selected
            // period.
            final String issueDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            // The writer must be attached before open, and all content must be added before close
            // at the end, which finishes the file that is later shared.
            PdfWriter.getInstance(document, fileOutputStream);
            document.open();
            // Style 1 is iText's BOLD; font4 and font5 use the normal style and carry body text.
            final Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 20.0f, 1, BaseColor.BLUE);
            final Font font = new Font(Font.FontFamily.TIMES_ROMAN, 18.0f, 1);
            final Font font2 = new Font(Font.FontFamily.TIMES_ROMAN, 10.0f, 1);
            final Font font3 = new Font(Font.FontFamily.TIMES_ROMAN, 12.0f, 1);
            final Font font4 = new Font(Font.FontFamily.TIMES_ROMAN, 12.0f);
            final Font font5 = new Font(Font.FontFamily.TIMES_ROMAN, 10.0f);
            // Only the first empresa row is read; with an empty table the header falls back to a
            // fixed company name.
            final Cursor companyCursor = MainActivity.database.rawQuery("select * from empresa", (String[])null);
            String companyName;
            if (companyCursor.moveToFirst()) {
                companyName = companyCursor.getString(companyCursor.getColumnIndex("nome"));
                companyCursor.getString(companyCursor.getColumnIndex("cnpj"));
            }
            else {
                companyName = "Minha Empresa";
            }
            companyCursor.close();
            // Alignment 1 is iText's ALIGN_CENTER and 0 is ALIGN_LEFT, as used in the paragraphs
            // below.
            final Paragraph titleParagraph;
            (titleParagraph = new Paragraph()).setAlignment(1);
            titleParagraph.setSpacingAfter(7.0f);
            titleParagraph.add(new Phrase("LUCRATIVIDADE POR GRUPO", titleFont));
            document.add(titleParagraph);
            final Paragraph companyParagraph;
            (companyParagraph = new Paragraph()).setAlignment(1);
            companyParagraph.setSpacingAfter(5.0f);
            companyParagraph.add(new Phrase(companyName, font));
            document.add(companyParagraph);
            final Paragraph issueParagraph;
            (issueParagraph = new Paragraph()).setAlignment(0);
            issueParagraph.setIndentationLeft(10.0f);
            issueParagraph.add(new Phrase("Emissão: " + issueDate, font4));
            document.add(issueParagraph);
            final Paragraph periodParagraph;
            (periodParagraph = new Paragraph()).setAlignment(0);
            periodParagraph.setIndentationLeft(10.0f);
            periodParagraph.add(new Phrase("Período: " + startDate + " a " + endDate, font4));
            document.add(periodParagraph);
            final Paragraph blankParagraph;
            (blankParagraph = new Paragraph()).setAlignment(1);
            blankParagraph.add(new Phrase(" ", font4));
            document.add(blankParagraph);
            // The header, each data row, the totals and the discount line are separate six-column
            // tables sharing columnWidths, so their columns line up. Widths are relative: 35 + 5 ×
            // 13 = 100, giving the group name 35% of the width and each number column 13%.
            final PdfPTable headerTable;
            (headerTable = new PdfPTable(6)).setWidthPercentage(100.0f);
            final float[] columnWidths;
            (columnWidths = new float[6])[0] = 35.0f;
            columnWidths[1] = 13.0f;
            columnWidths[2] = 13.0f;
            columnWidths[3] = 13.0f;
            columnWidths[4] = 13.0f;
            columnWidths[5] = 13.0f;
            headerTable.setWidths(columnWidths);
            final PdfPCell groupHeader = new PdfPCell(new Phrase("Grupo", font2));
            final PdfPCell quantityHeader = new PdfPCell(new Phrase("Qtde Vendida", font2));
            final PdfPCell costHeader = new PdfPCell(new Phrase("Custo Total", font2));
            final PdfPCell salesHeader = new PdfPCell(new Phrase("Venda Total", font2));
            final PdfPCell profitHeader = new PdfPCell(new Phrase("Lucro", font2));
            final PdfPCell marginHeader = new PdfPCell(new Phrase("Margem", font2));
            groupHeader.setBorder(0);
            quantityHeader.setBorder(0);
            costHeader.setBorder(0);
            salesHeader.setBorder(0);
            profitHeader.setBorder(0);
            marginHeader.setBorder(0);
            headerTable.addCell(groupHeader);
            headerTable.addCell(quantityHeader);
            headerTable.addCell(costHeader);
            headerTable.addCell(salesHeader);
            headerTable.addCell(profitHeader);
            headerTable.addCell(marginHeader);
            headerTable.setSpacingAfter(5.0f);
            document.add(headerTable);
            final LineSeparator headerSeparator;
            (headerSeparator = new LineSeparator()).setLineColor(new BaseColor(0, 0, 0, 68));
            document.add(headerSeparator);
            // Both bounds are inclusive. The same filter and argument order serve the group query
            // and the discount query, so both cover the same set of sales.
            final String where = " where V.data >= ? and V.data <= ? ";
            // Only sales with status CONFIRMADA and items whose cancelado is null are counted.
            final String filter = where + " and V.status = 'CONFIRMADA' and IV.cancelado is null ";
            // The on-screen dates are converted with brToIsoDate before binding; they fill the two
            // placeholders in order, start then end.
            final String[] periodArgs = new String[] { rel_lucro_grupo.dateHelper.brToIsoDate(startDate), rel_lucro_grupo.dateHelper.brToIsoDate(endDate) };
            // Aggregates per group name. Products link to groups by name (P.grupo = G.nome), so a
            // product whose grupo text matches no group row is left out. Cost and sales sum unit
            // value times quantity with nulls taken as 0; items of 2 × 10.00 and 3 × 5.00 in one
            // group give valor 35.00.
            final String groupQuery = "select G.nome as grupo, coalesce(sum(IV.qtde), 0) as qtde, sum(coalesce(IV.custo, 0) * coalesce(IV.qtde, 0)) as custo, sum(coalesce(IV.valor, 0) * coalesce(IV.qtde, 0)) as valor from vendas V inner join itens_venda IV on V._id=IV.cod_venda " + "inner join produtos P on IV.cod_produto=P._id " + "inner join grupos G on P.grupo=G.nome " + filter + "group by G.nome";
            final Cursor groupCursor = MainActivity.database.rawQuery(groupQuery, periodArgs);
            int rowCount = 0;
            double totalQuantity = 0.0;
            double totalCost = 0.0;
            double totalSales = 0.0;
            if (groupCursor.moveToFirst()) {
                while (true) {
                    // Each aggregate is read as text and parsed to double; the coalesce calls keep
                    // nulls out of the summed terms.
                    final double quantity = Double.parseDouble(groupCursor.getString(groupCursor.getColumnIndex("qtde")));
                    final double cost = Double.parseDouble(groupCursor.getString(groupCursor.getColumnIndex("custo")));
                    final double sales = Double.parseDouble(groupCursor.getString(groupCursor.getColumnIndex("valor")));
                    // Per-group profit and margin use gross sales, before any discount. Cost
                    // 150.00 and sales 200.00 give profit 50.00 and margin 50 / 200 × 100 = 25.00
                    // %; with sales of 0 or less the margin stays 0, avoiding a division by zero.
                    final double profit = sales - cost;
                    double margin = 0.0;
                    if (sales > 0.0) {
                        margin = profit / sales * 100.0;
                    }
                    // These running totals feed the totals row after the loop.
                    totalCost += cost;
                    totalSales += sales;
                    totalQuantity += quantity;
                    final PdfPTable rowTable;
                    (rowTable = new PdfPTable(6)).setWidthPercentage(100.0f);
                    rowTable.setWidths(columnWidths);
                    rowTable.setSpacingAfter(5.0f);
                    final PdfPCell groupCell;
                    (groupCell = new PdfPCell(new Phrase(groupCursor.getString(groupCursor.getColumnIndex("grupo")), font5))).setBorder(0);
                    // Quantity is printed with String.valueOf, so 3 units appear as 3.0, while the
                    // totals row uses three decimals.
                    final PdfPCell quantityCell;
                    (quantityCell = new PdfPCell(new Phrase(String.valueOf(quantity), font5))).setBorder(0);
                    final PdfPCell costCell;
                    (costCell = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(cost), font5))).setBorder(0);
                    final PdfPCell salesCell;
                    (salesCell = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(sales), font5))).setBorder(0);
                    final PdfPCell profitCell;
                    (profitCell = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(profit), font5))).setBorder(0);
                    final PdfPCell marginCell;
                    (marginCell = new PdfPCell(new Phrase(String.format("%.2f", margin) + " %", font5))).setBorder(0);
                    rowTable.addCell(groupCell);
                    rowTable.addCell(quantityCell);
                    rowTable.addCell(costCell);
                    rowTable.addCell(salesCell);
                    rowTable.addCell(profitCell);
                    rowTable.addCell(marginCell);
                    document.add(rowTable);
                    // rowCount decides at the end whether the send/preview dialog or the no-data
                    // toast appears.
                    ++rowCount;
                    if (!groupCursor.moveToNext()) {
                        break;
                    }
                }
            }
            groupCursor.close();
            double discount = 0.0;
            // The inner select distinct keeps one row per sale, so a sale's desconto_forma is
            // summed once however many items it has. Same joins and filter as the group query, so
            // only sales with at least one counted item contribute; coalesce gives 0 when none
            // match.
            final String discountQuery = "select coalesce(sum(D.desconto_forma), 0) as desconto_forma from (" + ("select distinct V._id, V.desconto_forma from vendas V inner join itens_venda IV on V._id=IV.cod_venda " + "inner join produtos P on IV.cod_produto=P._id " + "inner join grupos G on P.grupo=G.nome ") + filter + ") D";
            final Cursor discountCursor = MainActivity.database.rawQuery(discountQuery, periodArgs);
            if (discountCursor.moveToFirst()) {
                discount = Double.parseDouble(discountCursor.getString(discountCursor.getColumnIndex("desconto_forma")));
            }
            discountCursor.close();
            // Totals subtract the discount from sales, so the totals row is net while the group
            // rows are gross. Group sales 1000.00, discount 50.00 and cost 600.00 give net sales
            // 950.00, net profit 350.00 and margin 350 / 950 × 100 = 36.84 %, whereas the group
            // profits add up to 400.00.
            final double netSales = totalSales - discount;
            final double netProfit = netSales - totalCost;
            final double netMargin = (netSales > 0.0) ? (netProfit / netSales * 100.0) : 0.0;
            final LineSeparator rowsSeparator;
            (rowsSeparator = new LineSeparator()).setLineColor(new BaseColor(0, 0, 0, 68));
            document.add(rowsSeparator);
            final PdfPTable totalsTable;
            (totalsTable = new PdfPTable(6)).setWidthPercentage(100.0f);
            totalsTable.setWidths(columnWidths);
            totalsTable.setSpacingAfter(5.0f);
            totalsTable.setSpacingBefore(5.0f);
            final PdfPCell totalsLabelCell;
            (totalsLabelCell = new PdfPCell(new Phrase("Totais:", font3))).setBorder(0);
            // The total quantity uses %.3f; String.format without a locale follows the device's
            // default locale for the decimal separator, as do the margin figures.
            final PdfPCell totalQuantityCell;
            (totalQuantityCell = new PdfPCell(new Phrase(String.format("%.3f", totalQuantity), font2))).setBorder(0);
            final PdfPCell totalCostCell;
            (totalCostCell = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(totalCost), font2))).setBorder(0);
            final PdfPCell totalSalesCell;
            (totalSalesCell = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(netSales), font2))).setBorder(0);
            final PdfPCell totalProfitCell;
            (totalProfitCell = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(netProfit), font2))).setBorder(0);
            final PdfPCell totalMarginCell;
            (totalMarginCell = new PdfPCell(new Phrase(String.format("%.2f", netMargin) + " %", font2))).setBorder(0);
            totalsTable.addCell(totalsLabelCell);
            totalsTable.addCell(totalQuantityCell);
            totalsTable.addCell(totalCostCell);
            totalsTable.addCell(totalSalesCell);
            totalsTable.addCell(totalProfitCell);
            totalsTable.addCell(totalMarginCell);
            document.add(totalsTable);
            final LineSeparator totalsSeparator;
            (totalsSeparator = new LineSeparator()).setLineColor(new BaseColor(0, 0, 0, 68));
            document.add(totalsSeparator);
            // PdfPTable renders only complete rows, so the discount text fills the first cell and
            // five blank borderless cells complete the six-column row; the text wraps within the
            // 35% first column.
            final PdfPTable discountTable;
            (discountTable = new PdfPTable(6)).setWidthPercentage(100.0f);
            discountTable.setWidths(columnWidths);
            discountTable.setSpacingAfter(5.0f);
            discountTable.setSpacingBefore(5.0f);
            final PdfPCell discountCell = new PdfPCell(new Phrase("Total descontos em vendas: " + BrUtils.currencyFormat.format(discount), font2));
            final PdfPCell blankCell1 = new PdfPCell(new Phrase(" ", font2));
            final PdfPCell blankCell2 = new PdfPCell(new Phrase(" ", font2));
            final PdfPCell blankCell3 = new PdfPCell(new Phrase(" ", font2));
            final PdfPCell blankCell4 = new PdfPCell(new Phrase(" ", font2));
            final PdfPCell blankCell5 = new PdfPCell(new Phrase(" ", font2));
            discountCell.setBorder(0);
            blankCell1.setBorder(0);
            blankCell2.setBorder(0);
            blankCell3.setBorder(0);
            blankCell4.setBorder(0);
            blankCell5.setBorder(0);
            discountTable.addCell(discountCell);
            discountTable.addCell(blankCell1);
            discountTable.addCell(blankCell2);
            discountTable.addCell(blankCell3);
            discountTable.addCell(blankCell4);
            discountTable.addCell(blankCell5);
            document.add(discountTable);
            final LineSeparator endSeparator;
            (endSeparator = new LineSeparator()).setLineColor(new BaseColor(0, 0, 0, 68));
            document.add(endSeparator);
            // The file is closed and fully written before the dialog can share it; it is written
            // even when no group rows were found.
            document.close();
            // With no group rows the file is not offered; the user only sees the no-data message.
            if (rowCount > 0) {
                this.showReportOptions();
            }
            else {
                Toast.makeText(this, "Sem dados para período selecionado!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception messageEx) {
            Toast.makeText(this, AppUtils.newBuilder("Erro criar PDF. Motivo: ").append(messageEx.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds a subtitle from the dates in the fields by comparing them with each preset's range,
     * so a hand-picked range that matches a preset still gets its label. Checks run in order and
     * the first match wins; any other range gives an empty string.
     */
    public final String buildPeriodLabel() {
        // Matching relies on isoDateOf reversing the isoToBrDate conversion applyPeriod applied,
        // since results are compared by plain string equality with the helper values.
        final String startIso = AppUtils.isoDateOf(rel_lucro_grupo.startDateView, rel_lucro_grupo.dateHelper);
        final String endIso = AppUtils.isoDateOf(rel_lucro_grupo.endDateView, rel_lucro_grupo.dateHelper);
        final String today = rel_lucro_grupo.dateHelper.today();
        final String yesterday = rel_lucro_grupo.dateHelper.yesterday();
        final String sevenDaysAgo = rel_lucro_grupo.dateHelper.sevenDaysAgo();
        final String thirtyDaysAgo = rel_lucro_grupo.dateHelper.thirtyDaysAgo();
        // Month bounds are built as in applyPeriod, day 01 for the start and the month prefix plus
        // the last day for the end, so a preset's range and its label agree.
        final String currentMonthStart = AppUtils.currentMonthDate(rel_lucro_grupo.dateHelper, new StringBuilder(), "01");
        final String currentMonthEnd = rel_lucro_grupo.dateHelper.currentMonthPrefix() + rel_lucro_grupo.dateHelper.dayToString(rel_lucro_grupo.dateHelper.currentMonthLastDay());
        final String lastMonthStart = AppUtils.lastMonthDate(rel_lucro_grupo.dateHelper, new StringBuilder(), "01");
        final String lastMonthEnd = rel_lucro_grupo.dateHelper.lastMonthPrefix() + rel_lucro_grupo.dateHelper.dayToString(rel_lucro_grupo.dateHelper.lastMonthLastDay());
        if (startIso.equals(today) && endIso.equals(today)) {
            return "(hoje)";
        }
        if (startIso.equals(yesterday) && endIso.equals(yesterday)) {
            return "(ontem)";
        }
        if (startIso.equals(sevenDaysAgo) && endIso.equals(today)) {
            return "(últimos 7 dias)";
        }
        if (startIso.equals(thirtyDaysAgo) && endIso.equals(today)) {
            return "(últimos 30 dias)";
        }
        if (startIso.equals(currentMonthStart) && endIso.equals(currentMonthEnd)) {
            return "(este mês)";
        }
        if (startIso.equals(lastMonthStart) && endIso.equals(lastMonthEnd)) {
            return "(último mês)";
        }
        return "";
    }

    /**
     * Writes a preset range into both fields, converting helper values with isoToBrDate for
     * display. Keys are hoje, ontem, ult_7_dias, ult_30_dias, este_mes and ult_mes; any other key
     * leaves the fields unchanged. The 7- and 30-day ranges end today.
     */
    public final void applyPeriod(final String period) {
        if (period.equals("hoje")) {
            rel_lucro_grupo.startDateView.setText(rel_lucro_grupo.dateHelper.isoToBrDate(rel_lucro_grupo.dateHelper.today()));
            rel_lucro_grupo.endDateView.setText(rel_lucro_grupo.dateHelper.isoToBrDate(rel_lucro_grupo.dateHelper.today()));
        }
        else if (period.equals("ontem")) {
            rel_lucro_grupo.startDateView.setText(rel_lucro_grupo.dateHelper.isoToBrDate(rel_lucro_grupo.dateHelper.yesterday()));
            rel_lucro_grupo.endDateView.setText(rel_lucro_grupo.dateHelper.isoToBrDate(rel_lucro_grupo.dateHelper.yesterday()));
        }
        else if (period.equals("ult_7_dias")) {
            rel_lucro_grupo.startDateView.setText(rel_lucro_grupo.dateHelper.isoToBrDate(rel_lucro_grupo.dateHelper.sevenDaysAgo()));
            rel_lucro_grupo.endDateView.setText(rel_lucro_grupo.dateHelper.isoToBrDate(rel_lucro_grupo.dateHelper.today()));
        }
        else if (period.equals("ult_30_dias")) {
            rel_lucro_grupo.startDateView.setText(rel_lucro_grupo.dateHelper.isoToBrDate(rel_lucro_grupo.dateHelper.thirtyDaysAgo()));
            rel_lucro_grupo.endDateView.setText(rel_lucro_grupo.dateHelper.isoToBrDate(rel_lucro_grupo.dateHelper.today()));
        }
        else if (period.equals("este_mes")) {
            // The end uses currentMonthLastDay, so the range covers the whole month even when
            // today is earlier in it.
            rel_lucro_grupo.startDateView.setText(rel_lucro_grupo.dateHelper.isoToBrDate(AppUtils.currentMonthDate(rel_lucro_grupo.dateHelper, new StringBuilder(), "01")));
            rel_lucro_grupo.endDateView.setText(rel_lucro_grupo.dateHelper.isoToBrDate(rel_lucro_grupo.dateHelper.currentMonthPrefix() + rel_lucro_grupo.dateHelper.dayToString(rel_lucro_grupo.dateHelper.currentMonthLastDay())));
        }
        else if (period.equals("ult_mes")) {
            rel_lucro_grupo.startDateView.setText(rel_lucro_grupo.dateHelper.isoToBrDate(AppUtils.lastMonthDate(rel_lucro_grupo.dateHelper, new StringBuilder(), "01")));
            rel_lucro_grupo.endDateView.setText(rel_lucro_grupo.dateHelper.isoToBrDate(rel_lucro_grupo.dateHelper.lastMonthPrefix() + rel_lucro_grupo.dateHelper.dayToString(rel_lucro_grupo.dateHelper.lastMonthLastDay())));
        }
    }

    /**
     * Opens on today's date, not on the date already in the field, and writes the chosen day back
     * as day/month/year text into the start field.
     */
    public static class StartDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        public void onDateSet(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
            // DatePicker months are zero-based, hence month + 1; day and month are padded to two
            // digits, so day 5 with month index 2 becomes 05/03 followed by the year.
            rel_lucro_grupo.startDateView.setText(AppUtils.concat(rel_lucro_grupo.dateHelper.padLeft(Integer.toString(dayOfMonth), 2), "/", rel_lucro_grupo.dateHelper.padLeft(Integer.toString(month + 1), 2), "/", year));
        }

        @Override
        public Dialog onCreateDialog(final Bundle bundle) {
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is zero-based,
            // which is what DatePickerDialog expects.
            final Calendar instance = Calendar.getInstance();
            return (Dialog)new DatePickerDialog(this.getActivity(), (DatePickerDialog.OnDateSetListener)this, instance.get(1), instance.get(2), instance.get(5));
        }
    }

    /**
     * Works like the start picker but writes the chosen date into the end field.
     */
    public static class EndDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        public void onDateSet(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
            rel_lucro_grupo.endDateView.setText(AppUtils.concat(rel_lucro_grupo.dateHelper.padLeft(Integer.toString(dayOfMonth), 2), "/", rel_lucro_grupo.dateHelper.padLeft(Integer.toString(month + 1), 2), "/", year));
        }

        @Override
        public Dialog onCreateDialog(final Bundle bundle) {
            final Calendar instance = Calendar.getInstance();
            return (Dialog)new DatePickerDialog(this.getActivity(), (DatePickerDialog.OnDateSetListener)this, instance.get(1), instance.get(2), instance.get(5));
        }
    }
}
