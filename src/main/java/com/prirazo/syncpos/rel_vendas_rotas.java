/*
 * Builds a sales-by-route PDF report from the local SQLite database and lets the user view or
 * share it. onCreate binds the start date, end date and route fields to static fields, so the
 * static date-picker fragments can write into them and the report code can read them. The menu
 * presets and definirPeriodo fill the two date fields, and textoPeriodo turns them back into a
 * subtitle label. gerar runs criarPDF, which queries confirmed sales per client, writes the file
 * into pdfFile, then offers mensagemPDF. From there visualizarPDF or compartilharPDF hand the file
 * to another app.
 */
package com.prirazo.syncpos;

import android.Manifest;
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
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import app.format.BrUtils;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity must be created before any fragment or report method runs, since those read the
 * static views that onCreate assigns.
 */
public class rel_vendas_rotas extends AppCompatActivity {

    /**
     * Shared by the activity and both static picker fragments, which have no other way to reach a
     * formatter instance.
     */
    public static BrUtils brUtils = new BrUtils();
	/**
	 * Static so the static nested fragments can write the chosen date straight into the field.
	 * They only point to real views once onCreate has run.
	 */
	public static TextView startDateView, endDateView;
	/**
	 * Its text shows the chosen route name, and its tag is read as the route id when the text is
	 * not empty.
	 */
	public static AutoCompleteTextView routeView;
    /**
     * Set by criarPDF and read later by visualizarPDF and compartilharPDF, so those two only work
     * after a report has been written.
     */
    public static File pdfFile;

    /**
     * Dialog fragment that opens on today's date and writes the chosen date into the start field.
     */
    public static class StartDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // Calendar gives a zero-based month, which DatePickerDialog also expects, so it is
            // passed on unchanged.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * The picker reports a zero-based month, so 1 is added before display. For month index 2
         * and day 5, "3" and "5" are each padded to two characters with padLeft, then joined with
         * slashes in day/month/year order.
         */
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            String vMes = Integer.toString((month+1));
            vMes = brUtils.padLeft(vMes, 2);
            String vDia = Integer.toString(day);
            vDia = brUtils.padLeft(vDia, 2);

            // Only the field text changes here. The action bar subtitle keeps its old label until
            // a menu preset is chosen again.
            startDateView.setText(vDia + "/" + vMes + "/" + year);
        }
    }

    /**
     * Same as StartDatePickerFragment, except that the result goes to the end field.
     */
    public static class EndDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Builds the same padded day/month/year text as the start picker, with 1 added to the
         * zero-based month.
         */
        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            String vMes = Integer.toString((month+1));
            vMes = brUtils.padLeft(vMes, 2);
            String vDia = Integer.toString(day);
            vDia = brUtils.padLeft(vDia, 2);

            endDateView.setText(vDia + "/" + vMes + "/" + year);
        }
    }

    /**
     * Reads both date fields and the route field, sums confirmed sales per client into a table,
     * and adds client count and grand total lines. Any exception ends the build and shows its
     * message in a toast.
     */
    public final void criarPDF() {
        try {

            // Create a new PDF pdfFile ///////////////////////////////////////////////////////////
            File sdCard = new File(getFilesDir(), "SyncPos");
            // Creates the SyncPos folder under the app's internal files directory on first use, so
            // that the file stream can open in it.
            if (!sdCard.exists()) {
                sdCard.mkdirs();
            }

            // data inicial
            String dataIni = startDateView.getText().toString();

            // Dates are taken as shown (day/month/year). They appear as typed in the header and
            // are converted with brToIsoDate only for the query.
            String dataFim = endDateView.getText().toString();

            // Nome do arquivo
            pdfFile = new File(sdCard, "REL_VENDAS_ROTAS.PDF");
            // The report always uses the same file name, so each run overwrites the previous
            // report.
            FileOutputStream outputStream = new FileOutputStream(pdfFile);

            Document pdfDoc = new Document(PageSize.A4);
            Paragraph paragrafo;

            // The issue date in the header comes from the device clock, formatted day/month/year.
            java.util.Date data = new java.util.Date();
            String sDateFormat = "dd/MM/yyyy";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sDateFormat);
            String sDate = simpleDateFormat.format(data);


            // The writer must be attached before open(), or nothing added to the document reaches
            // the stream.
            PdfWriter.getInstance(pdfDoc, outputStream);
            pdfDoc.open();

            // Style 1 is iText's bold and -1 means no style set. A null colour keeps the default.
            Font fPadrao = new Font(Font.FontFamily.TIMES_ROMAN, 20, 1, BaseColor.BLUE);
            Font fArialPreto = new Font(Font.FontFamily.TIMES_ROMAN, 18, 1, null);
            Font fArialPretoMenor = new Font(Font.FontFamily.TIMES_ROMAN, 10, 1, null);
            Font fArialPretoA = new Font(Font.FontFamily.TIMES_ROMAN, 12, 1, null);
            Font fArialNegativo = new Font(Font.FontFamily.TIMES_ROMAN, 12, -1, null);
            Font fTextPretoMenor = new Font(Font.FontFamily.TIMES_ROMAN, 10, -1, null);

            String nomeEmpresa = "Minha Empresa";
            // Only the first row of the empresa table is used. When the table is empty, the name
            // stays as the default text.
            Cursor db = MainActivity.database.rawQuery("select * from empresa", null);

            if (db.moveToFirst()) {
                nomeEmpresa = db.getString(db.getColumnIndex("nome"));
            }
            db.close();

            // CABECALHO
            paragrafo = new Paragraph();
            // Alignment 1 centres the title lines, and 0 below keeps the date lines left-aligned.
            paragrafo.setAlignment(1);
            paragrafo.setSpacingAfter(7f);
            paragrafo.add(new Phrase(Float.NaN, "RELATÓRIO DE VENDAS POR ROTAS", fPadrao));
            pdfDoc.add(paragrafo);

            paragrafo = new Paragraph();
            paragrafo.setAlignment(1);
            paragrafo.setSpacingAfter(5f);
            paragrafo.add(new Phrase(Float.NaN, nomeEmpresa, fArialPreto));
            pdfDoc.add(paragrafo);

            // data de hoje e período
            paragrafo = new Paragraph();
            paragrafo.setAlignment(0);
            paragrafo.setIndentationLeft(10f);
            paragrafo.add(new Phrase(Float.NaN, "Emissão: " + sDate, fArialNegativo));
            pdfDoc.add(paragrafo);

            // A route suffix is added to the period line only when a route was chosen. With an
            // empty field the line ends after the end date.
            String nomeRota = "";
            String vRotaPrinc = routeView.getText().toString();
            if (!vRotaPrinc.equals("")) {
                nomeRota = "   Rota: " + routeView.getText().toString();
            }

            paragrafo = new Paragraph();
            paragrafo.setAlignment(0);
            paragrafo.setIndentationLeft(10f);
            paragrafo.add(new Phrase(Float.NaN, "Período: " + dataIni + " a " + dataFim + nomeRota, fArialNegativo));
            pdfDoc.add(paragrafo);

            paragrafo = new Paragraph();
            paragrafo.setAlignment(1);
            paragrafo.add(new Phrase(Float.NaN, " ", fArialNegativo));
            pdfDoc.add(paragrafo);

            // definir objeto tabela
            PdfPTable pdfPTable = new PdfPTable(7);
            // The header row is its own 7-column table. Each data row below is a separate table
            // with the same widths, so the columns line up.
            PdfPCell pdfCell;
            pdfPTable.setWidthPercentage(100f);
            // These relative widths add up to 100, so each is a share of the full page width. For
            // example, the client column gets 23 percent.
            float[] columnWidths = {5f, 23f, 15f, 19f, 13f, 13f, 12f};
            pdfPTable.setWidths(columnWidths);

            pdfCell = new PdfPCell(new Phrase(Float.NaN, "Seq.", fArialPretoMenor));
            pdfCell.setBorder(0);
            pdfPTable.addCell(pdfCell);

            pdfCell = new PdfPCell(new Phrase(Float.NaN, "Cliente", fArialPretoMenor));
            pdfCell.setBorder(0);
            pdfPTable.addCell(pdfCell);

            pdfCell = new PdfPCell(new Phrase(Float.NaN, "Rota", fArialPretoMenor));
            pdfCell.setBorder(0);
            pdfPTable.addCell(pdfCell);

            pdfCell = new PdfPCell(new Phrase(Float.NaN, "Funcionário", fArialPretoMenor));
            pdfCell.setBorder(0);
            pdfPTable.addCell(pdfCell);

            pdfCell = new PdfPCell(new Phrase(Float.NaN, "Pen. venda", fArialPretoMenor));
            pdfCell.setBorder(0);
            pdfPTable.addCell(pdfCell);

            pdfCell = new PdfPCell(new Phrase(Float.NaN, "Última venda", fArialPretoMenor));
            pdfCell.setBorder(0);
            pdfPTable.addCell(pdfCell);

            pdfCell = new PdfPCell(new Phrase(Float.NaN, "Vlr. Total", fArialPretoMenor));
            pdfCell.setBorder(0);
            pdfPTable.addCell(pdfCell);

            pdfPTable.setSpacingAfter(5F);
            pdfDoc.add(pdfPTable);

            LineSeparator ls = new LineSeparator();
            // The fourth argument is alpha: 68 out of 255 gives a faint black rule.
            ls.setLineColor(new BaseColor(0, 0, 0, 68));
            pdfDoc.add(ls);

            // The WHERE clause is built first, with ? placeholders, and the argument list grows in
            // the same order. Each added condition must push its argument in the matching
            // position.
            String sql;
            double valorFinal;
            // valorTotal adds up every row's value, and qtCli counts rows. Because rows are
            // grouped by client and seller, a client sold by two users counts twice.
            double valorTotal = 0;
            int qtCli = 0;
            ArrayList<String> sqlArgs = new ArrayList<>();

            // Both bounds are inclusive, so sales on the start date and on the end date are both
            // included.
            sql = " where V.data >= ? and V.data <= ? ";
            sqlArgs.add(brUtils.brToIsoDate(dataIni));
            sqlArgs.add(brUtils.brToIsoDate(dataFim));

            // The filter is keyed on the field's text but uses its tag, so the tag must hold the
            // route id whenever text is present. The CAST lets the string argument match the
            // integer column.
            if (!routeView.getText().toString().equals("")) {
                sql += " and C.cod_rota = CAST(? AS INTEGER) ";
                sqlArgs.add(routeView.getTag().toString());
            }

            // Only CONFIRMADA sales enter the sums. The last-sale lookup further down does not
            // apply this filter.
            sql += " and V.status = 'CONFIRMADA' ";

            // query
            sql = "select C._id as cod_cliente, C.Nome as nome_cli, coalesce(RC.nome, '') as nome_rota, U.nome as nome_usu, " +
                    "coalesce(sum(V.valor_final), 0) as valor_final " +
                    "from vendas V inner join clientes C on V.cod_cliente=C._id " +
                    "inner join usuarios U on V.cod_usuario=U._id " +
                    "left join rota_cliente RC on C.cod_rota=RC._id " +
                    sql +
                    "group by C._id, C.Nome, RC.nome, U.nome " +
                    "order by C.Nome, RC.nome ";

            // The query groups by client, client name, route name and seller name. For example,
            // one client with confirmed sales of 10 and 15 by the same user in range yields one
            // row with valor_final 25. The left join with coalesce keeps clients without a route,
            // showing an empty route name.
            Cursor dbMovQry = MainActivity.database.rawQuery(sql, sqlArgs.toArray(new String[0]));

            // The do-while runs only when moveToFirst succeeds, so an empty result adds no rows
            // and leaves qtCli at 0.
            if(dbMovQry.moveToFirst()) do {
                // The running count also serves as the sequence number printed in the first
                // column.
                qtCli++;

                // valor_final is coalesced to 0 in the query, so the parsed string is never null.
                valorFinal = Double.parseDouble(dbMovQry.getString(dbMovQry.getColumnIndex("valor_final")));
                valorTotal += valorFinal;

                String ultVenda = "";
                String penultVenda = "";

                // Takes the client's two newest sale dates, across all statuses and with no date
                // limit, so they can fall outside the report period.
                sql = "select V.data from vendas V where V.cod_cliente = " + dbMovQry.getString(dbMovQry.getColumnIndex("cod_cliente")) +
                        " order by V.data desc limit 2";

                Cursor dbVendaID = MainActivity.database.rawQuery(sql, null);

                // The first row (newest) becomes the last sale and the second becomes the one
                // before it. With three sales, only the two newest are read. With a single sale,
                // the second-to-last column stays empty.
                if (dbVendaID.moveToFirst()) {
                    int i = 0;
                    do {
                        if (i == 0)
                            ultVenda = brUtils.isoToBrDate(dbVendaID.getString(dbVendaID.getColumnIndex("data")));
                        else
                            penultVenda = brUtils.isoToBrDate(dbVendaID.getString(dbVendaID.getColumnIndex("data")));

                        i++;
                    } while (dbVendaID.moveToNext());
                }
                // Each inner cursor is closed inside the loop, so one cursor per client does not
                // pile up.
                dbVendaID.close();

                // Uses the same widths as the header table, so each row lines up under its header.
                PdfPTable tabItens = new PdfPTable(7);
                tabItens.setWidthPercentage(100f);
                tabItens.setWidths(columnWidths);
                tabItens.setSpacingAfter(5F);

                pdfCell = new PdfPCell(new Phrase(Float.NaN, String.valueOf(qtCli), fTextPretoMenor));
                pdfCell.setBorder(0);
                tabItens.addCell(pdfCell);

                pdfCell = new PdfPCell(new Phrase(Float.NaN, dbMovQry.getString(dbMovQry.getColumnIndex("nome_cli")), fTextPretoMenor));
                pdfCell.setBorder(0);
                tabItens.addCell(pdfCell);

                pdfCell = new PdfPCell(new Phrase(Float.NaN, dbMovQry.getString(dbMovQry.getColumnIndex("nome_rota")), fTextPretoMenor));
                pdfCell.setBorder(0);
                tabItens.addCell(pdfCell);

                pdfCell = new PdfPCell(new Phrase(Float.NaN, dbMovQry.getString(dbMovQry.getColumnIndex("nome_usu")), fTextPretoMenor));
                pdfCell.setBorder(0);
                tabItens.addCell(pdfCell);

                // The "Pen. venda" column gets the older date and "Última venda" the newest one,
                // matching the header order.
                pdfCell = new PdfPCell(new Phrase(Float.NaN, penultVenda, fTextPretoMenor));
                pdfCell.setBorder(0);
                tabItens.addCell(pdfCell);

                pdfCell = new PdfPCell(new Phrase(Float.NaN, ultVenda, fTextPretoMenor));
                pdfCell.setBorder(0);
                tabItens.addCell(pdfCell);

                // Each row shows its own grouped sum. The running total, formatted the same way,
                // appears in the footer.
                pdfCell = new PdfPCell(new Phrase(Float.NaN, BrUtils.currencyFormat.format(valorFinal), fTextPretoMenor));
                pdfCell.setBorder(0);
                tabItens.addCell(pdfCell);

                pdfDoc.add(tabItens);

            } while (dbMovQry.moveToNext());

            // Closed only after the loop, since every row reads columns from this cursor.
            dbMovQry.close();

            // traço fim
            ls = new LineSeparator();
            ls.setLineColor(new BaseColor(0, 0, 0, 68));
            pdfDoc.add(ls);

            // definir objeto tabela
            pdfPTable = new PdfPTable(1);
            // The footer uses two one-column tables, for the client count and the grand total,
            // with spacing that separates them from the rows above.
            pdfPTable.setWidthPercentage(100f);
            pdfPTable.setSpacingAfter(2F);
            pdfPTable.setSpacingBefore(10F);

            pdfCell = new PdfPCell(new Phrase(Float.NaN, "Clientes: " + String.valueOf(qtCli), fArialPretoA));
            pdfCell.setBorder(0);
            pdfPTable.addCell(pdfCell);

            pdfDoc.add(pdfPTable);

            pdfPTable = new PdfPTable(1);
            pdfPTable.setWidthPercentage(100f);
            pdfPTable.setSpacingAfter(5F);
            pdfPTable.setSpacingBefore(5F);

            pdfCell = new PdfPCell(new Phrase(Float.NaN, "Valor total: " + BrUtils.currencyFormat.format(valorTotal), fArialPretoA));
            pdfCell.setBorder(0);
            pdfPTable.addCell(pdfCell);

            pdfDoc.add(pdfPTable);

            ls = new LineSeparator();
            ls.setLineColor(new BaseColor(0, 0, 0, 68));
            pdfDoc.add(ls);

            // The document is closed before the choice below, so the file is complete even when
            // there are no rows.
            pdfDoc.close();

            // With no rows, the file has only headers and zero totals, and the user just gets a
            // toast instead of the view/share choice.
            if (qtCli > 0) {
                mensagemPDF();
            } else {
                Toast.makeText(this, "Sem dados para período selecionado!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any failure, in the file, the database or iText, ends up here, and the message is
            // shown briefly.
            Toast.makeText(this, "Erro criar PDF. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Shows a list dialog with three actions: share, preview, cancel.
     */
    public void mensagemPDF() {
        try {
            // The labels come from string resources, and the click handler looks them up again to
            // decide what to do, so this array and the checks below must use the same resources.
            final String[] itens = new String[]{getString(R.string.label_email), getString(R.string.label_preview), getString(R.string.label_cancel)};

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Relatório gerado, o que deseja fazer?");

            DialogInterface.OnClickListener dialogList = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    // The chosen index is mapped back to its label, and the label is compared with
                    // each resource. The order of the array does not matter, only its contents.
                    if (itens[item].equals(getString(R.string.label_email))) {

                        compartilharPDF();

                    } else if (itens[item].equals(getString(R.string.label_preview))) {

                        visualizarPDF();

                    } else if (itens[item].equals(getString(R.string.label_cancel))) {

                        dialog.dismiss();
                    }
                }
            };
            // setItems closes the dialog after any pick, so cancel needs no extra work.
            builder.setItems(itens, dialogList);
            builder.show();
        } catch (Exception e1) {
            Toast.makeText(this, "Erro mensagem PDF. Motivo: " + e1.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens pdfFile in an external viewer through a content URI. If no app can handle it,
     * startActivity throws and the catch shows the error.
     */
    private void visualizarPDF() {
        try {

            // Cria o objeto Intent.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The read-grant flag lets the receiving app open a content URI owned by this app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority passed to FileProvider is the package name, so a provider with that
            // authority, covering the SyncPos folder, must be declared. Otherwise getUriForFile
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            // Define o arquivo e o tipo de dado.
            intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName(), pdfFile),"application/pdf");

            // Realiza a chamada para visualização do PDF.
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao visualizar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends pdfFile with ACTION_SEND, using the same FileProvider authority and read grant as
     * visualizarPDF.
     */
    private void compartilharPDF() {
        try {

            Intent intentShareFile = new Intent(Intent.ACTION_SEND);
            intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentShareFile.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intentShareFile.setType("application/pdf");
            intentShareFile.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName(), pdfFile));

            // If no app can receive the share, nothing starts and the user sees no message.
            if (intentShareFile.resolveActivity(getPackageManager()) != null) {
                startActivity(intentShareFile);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Erro compartilhar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Clears text and tag before opening the route search, so until they are filled again the
	 * report runs without a route filter.
	 */
	public void BuscarRotas(View view) {
        routeView.setText("");
        routeView.setTag("");

        // The acao extra tells RotaClienteCons which caller opened it.
        Intent vIntent = new Intent(this, RotaClienteCons.class);
        vIntent.putExtra("acao", "BuscarRelRotas");
        startActivity(vIntent);
	}

	/**
	 * Button handler that builds the report. The view argument is only needed for the onClick
	 * binding.
	 */
	public void gerar(View view) {
        criarPDF();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relatorio_vendas_rotas);
		
		// Assumes the theme provides an action bar. getSupportActionBar would be null otherwise.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setTitle("Vendas por rotas");
	
		// These static fields must be assigned before definirPeriodo and textoPeriodo run just
		// below, since both read or write them.
		startDateView = (TextView)findViewById(R.id.txtDataIni);
		endDateView = (TextView)findViewById(R.id.txtDataFim);
		routeView = (AutoCompleteTextView)findViewById(R.id.txtRota);
		
		// para esconder keyboard
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Each new screen starts with the current month as its period, and the subtitle names it.
		definirPeriodo("este_mes");
		String vlrPeriodo = textoPeriodo();
		getSupportActionBar().setSubtitle(vlrPeriodo);
		
        // Dates can only be entered through the pickers. Each one opens on click and also when its
        // field gains focus.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StartDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
            }
        });
        
        startDateView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					new StartDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
				}
			}
		});
        
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                new EndDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
            }
        });
        
        endDateView.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					new EndDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
				}
			}
		});
        
        // Removing the key listener makes the fields read-only to typing, so the text always comes
        // from a picker or a preset.
        startDateView.setCursorVisible(false);
        startDateView.setKeyListener(null);
        
        endDateView.setCursorVisible(false);
        endDateView.setKeyListener(null);
	}

	/**
	 * Reuses a shared menu but hides its PDF and search entries and shows only the six period
	 * presets.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_consulta_mov, menu);

        MenuItem vMenu = menu.findItem(R.id.nav_pdf);
        vMenu.setVisible(false);

        vMenu = menu.findItem(R.id.pesq);
        vMenu.setVisible(false);
        vMenu = menu.findItem(R.id.nav_hoje);
        vMenu.setVisible(true);
        vMenu = menu.findItem(R.id.nav_ontem);
        vMenu.setVisible(true);
        vMenu = menu.findItem(R.id.nav_7_dias);
        vMenu.setVisible(true);
        vMenu = menu.findItem(R.id.nav_30_dias);
        vMenu.setVisible(true);
        vMenu = menu.findItem(R.id.nav_este_mes);
        vMenu.setVisible(true);

        vMenu = menu.findItem(R.id.nav_ult_mes);
        vMenu.setVisible(true);

		// Returning true makes the menu appear.
		return true;
	}
	
	/**
	 * Each preset rewrites both date fields and then updates the subtitle from them. Home closes
	 * the screen.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		if (android.R.id.home == id) {
			finish(); 
		} else if (id == R.id.nav_hoje) {
			definirPeriodo("hoje");
			String vlrPeriodo = textoPeriodo();
			getSupportActionBar().setSubtitle(vlrPeriodo);
			
		} else if (id == R.id.nav_ontem) {
			definirPeriodo("ontem");
			String vlrPeriodo = textoPeriodo();
			getSupportActionBar().setSubtitle(vlrPeriodo);
			
		} else if (id == R.id.nav_7_dias) {
			definirPeriodo("ult_7_dias");
			String vlrPeriodo = textoPeriodo();
			getSupportActionBar().setSubtitle(vlrPeriodo);
			
		} else if (id == R.id.nav_30_dias) {
			definirPeriodo("ult_30_dias");
			String vlrPeriodo = textoPeriodo();
			getSupportActionBar().setSubtitle(vlrPeriodo);
		
		} else if (id == R.id.nav_este_mes) {
			definirPeriodo("este_mes");
			String vlrPeriodo = textoPeriodo();
			getSupportActionBar().setSubtitle(vlrPeriodo);
			
		} else if (id == R.id.nav_ult_mes) {
			definirPeriodo("ult_mes");
			String vlrPeriodo = textoPeriodo();
			getSupportActionBar().setSubtitle(vlrPeriodo);
		}
		// The superclass is also called for items handled above. The return value comes from it.
		return super.onOptionsItemSelected(item);
	}
	
	/*
	 * Retornar texto período 
	 */
	public final String textoPeriodo() {
		
		// datas
		String vIni = startDateView.getText().toString();
		// Converts both fields with brToIsoDate and compares them with the bounds that
		// definirPeriodo writes for each preset. The first match wins, and an empty string means a
		// custom range.
		vIni = brUtils.brToIsoDate(vIni);
		
		String vFin = endDateView.getText().toString();
		vFin = brUtils.brToIsoDate(vFin);
		
		String vHoje = brUtils.currentDateCompact();
		String vOntem = brUtils.yesterdayCompact();
		String vUlt7dias = brUtils.sevenDaysAgo();
		String vUlt30dias = brUtils.thirtyDaysAgo();
		String vPrimAtual = brUtils.currentYearMonth() + "01";
		String vAtual = brUtils.currentYearMonth();
		vAtual += brUtils.lastDayOfMonth(brUtils.currentMonthNumber());
		String vPrimAnt = brUtils.previousMonth() + "01";
		String vAnt = brUtils.previousMonth();
		vAnt += brUtils.lastDayOfMonth(brUtils.currentMonthIndex());
		
		if (vIni.equals(vHoje) && vFin.equals(vHoje)) {
			return "(hoje)";
		
		} else if (vIni.equals(vOntem) && vFin.equals(vOntem)) {
			return "(ontem)";
		
		} else if (vIni.equals(vUlt7dias) && vFin.equals(vHoje)) {
			return "(últimos 7 dias)";
		
		} else if (vIni.equals(vUlt30dias) && vFin.equals(vHoje)) {
			return "(últimos 30 dias)";
		
		} else if (vIni.equals(vPrimAtual) && vFin.equals(vAtual)) {
			return "(este mês)";
		
		} else if (vIni.equals(vPrimAnt) && vFin.equals(vAnt)) {
			return "(último mês)";
		}
		
		return "";
	}
	
	/*
	 * Colocar data inicial e final de acordo com período 
	 */
	public final void definirPeriodo(String value) {
        // Sets both date fields for a named preset. An unknown name leaves them unchanged. Values
        // are built with BrUtils and shown through isoToBrDate.
        String vDtIni, vDtFin;
		
		// For "hoje" and "ontem", start and end are the same day, so the range covers a single
		// day.
		if (value.equals("hoje")) {
			vDtIni = brUtils.currentDateCompact();
			
			startDateView.setText(brUtils.isoToBrDate(vDtIni));
			
			vDtFin = brUtils.currentDateCompact();
			endDateView.setText(brUtils.isoToBrDate(vDtFin));
			
		} else if (value.equals("ontem")) {
			vDtIni = brUtils.yesterdayCompact();
			
			startDateView.setText(brUtils.isoToBrDate(vDtIni));
			
			vDtFin = brUtils.yesterdayCompact();
			endDateView.setText(brUtils.isoToBrDate(vDtFin));
			
		} else if (value.equals("ult_7_dias")) {
			vDtIni = brUtils.sevenDaysAgo();
			
			startDateView.setText(brUtils.isoToBrDate(vDtIni));
			
			vDtFin = brUtils.currentDateCompact();
			endDateView.setText(brUtils.isoToBrDate(vDtFin));
			
		} else if (value.equals("ult_30_dias")) {
			vDtIni = brUtils.thirtyDaysAgo();
			
			startDateView.setText(brUtils.isoToBrDate(vDtIni));
			
			vDtFin = brUtils.currentDateCompact();
			endDateView.setText(brUtils.isoToBrDate(vDtFin));
			
		} else if (value.equals("este_mes")) {
			// The month prefix followed by "01" gives the first day. The end date adds
			// lastDayOfMonth to the same prefix.
			vDtIni = brUtils.currentYearMonth() + "01";
			
			startDateView.setText(brUtils.isoToBrDate(vDtIni));
			
			vDtFin = brUtils.currentYearMonth();
			vDtFin += brUtils.lastDayOfMonth(brUtils.currentMonthNumber());
			endDateView.setText(brUtils.isoToBrDate(vDtFin));
		
		} else if (value.equals("ult_mes")) {
			// Built the same way as this month, but from previousMonth. textoPeriodo repeats these
			// exact calls so it can recognise the preset.
			vDtIni = brUtils.previousMonth() + "01";
			
			startDateView.setText(brUtils.isoToBrDate(vDtIni));
			
			vDtFin = brUtils.previousMonth();
			vDtFin += brUtils.lastDayOfMonth(brUtils.currentMonthIndex());
			endDateView.setText(brUtils.isoToBrDate(vDtFin));
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == 128) {

            for (int p = 0; p < permissions.length; p++) {
                if (permissions[p].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) && (grantResults[p] == PackageManager.PERMISSION_GRANTED)) {

                } else if (permissions[p].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {

                }

                if (permissions[p].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && (grantResults[p] == PackageManager.PERMISSION_GRANTED)) {

                } else if (permissions[p].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                }

                if (permissions[p].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) && (grantResults[p] == PackageManager.PERMISSION_GRANTED)) {

                } else if (permissions[p].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {

                }
            }
        }
        // Whatever the request code or outcome, the result is passed on to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

	@Override
	public void onStart() {
		super.onStart();

	}
}
