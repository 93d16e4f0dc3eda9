/*
 * Builds a stock report from the products table, writes it to REL_ESTOQUE.PDF in a SyncPos folder
 * under the app's files directory, and then offers to share or open that file. onCreate fills the
 * two spinners with fixed labels. gerar calls generatePdf, which reads the spinners, the stock
 * limit field and the two search fields, turns them into a SQL where clause, and writes a title
 * block, a header row, one row per matching product and a product count. The file is kept in the
 * static pdfFile so that showPdfOptions can build a FileProvider URI for it after generatePdf
 * returns. BuscarFornecedores and BuscarGrupos only start lookup activities.
 */
package com.prirazo.syncpos;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.format.BrUtils;

import e.i.b.e_2;
import e.i.b.g0;
import e.i.b.h0;
import e.i.b.i0;
import e.i.b.k;
import e.i.b.n;
import e.i.b.x0.b3;
import e.i.b.x0.d2;
import e.i.b.x0.z1;
import e.i.b.x0.o3.b_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class rel_estoque extends AppCompatActivity {
    /**
     * Set by each generatePdf call and read later by the share and preview handlers in
     * showPdfOptions, so those handlers open whichever report was written last.
     */
    public static File pdfFile;
    public Spinner displaySpinner, filterSpinner;
    public EditText stockLimitInput;
    /**
     * Static, so these views can be reached without an instance of this activity; generatePdf
     * reads their text, and for the supplier field also its tag.
     */
    public static AutoCompleteTextView supplierSearch, groupSearch;

    static {
        // Forces BrUtils to be initialized together with this class
        Object currencyFormatRef = BrUtils.currencyFormat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relatorio_estoque);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Relatório de estoque");

        stockLimitInput = (EditText) findViewById(R.id.txtEstoque);
        filterSpinner = (Spinner) findViewById(R.id.txtFiltro);
        displaySpinner = (Spinner) findViewById(R.id.txtExibir);
        supplierSearch = (AutoCompleteTextView) findViewById(R.id.txtPesqFornecedor);

        groupSearch = (AutoCompleteTextView) findViewById(R.id.txtPesqGrupo);

        // These labels are compared word for word in generatePdf to choose the stock filter, so a
        // label changed here must be changed there too, or the filter silently falls back to all
        // products.
        ArrayList<String> items = new ArrayList<>();
        items.add("Todos os produtos");
        items.add("Produtos com saldo positivo");
        items.add("Produtos sem estoque");
        // The first item is selected by default, so an untouched spinner adds no stock condition
        // to the query.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        filterSpinner.setAdapter(adapter);

        // Also matched as literal text in generatePdf; any label other than the supplier one is
        // treated as grouping by product group.
        ArrayList<String> displayOptions = new ArrayList<>();
        displayOptions.add("Exibir por grupo");
        displayOptions.add("Exibir por fornecedor");
        ArrayAdapter<String> displayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, displayOptions);
        displaySpinner.setAdapter(displayAdapter);

        // Keeps the keyboard closed when the screen opens, even though stockLimitInput is an
        // editable field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_consulta, menu);
        // The same menu resource is inflated here with these two items hidden, leaving only the
        // items this screen uses.
        menu.findItem(R.id.nav_pdf).setVisible(false);
        menu.findItem(R.id.pesq).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes this screen; the call still falls through to the superclass
        // handler.
        if (android.R.id.home == item.getItemId()) finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any exception raised inside the try, including a failed query, a missing supplier tag or an
     * unparsable number, is caught at the end and shown as a toast, so callers see no exception
     * from this body. The file is written even when no product matches.
     */
    public final void generatePdf() throws IOException, k {
        try {
            File directory = new File(getFilesDir(), "SyncPos");
            // The folder is created on first use; mkdirs also creates any missing parent folders.
            if (!directory.exists()) directory.mkdirs();

            pdfFile = new File(directory, "REL_ESTOQUE.PDF");
            // Opening the stream truncates any earlier report with the same name, so only the
            // latest report is kept.
            FileOutputStream outputStream = new FileOutputStream(pdfFile);

            e.i.b.j_2 document = new e.i.b.j_2(g0.a);
            Date currentDate = new Date();
            // Day, month and four-digit year joined with slashes, taken from the device clock at
            // generation time.
            String dateString = new SimpleDateFormat("dd/MM/yyyy").format(currentDate);

            b3.E(document, outputStream);
            document.d();

            n largeFont = new n(3, 20.0F, 1, e_2.g);
            n mediumFont = new n(3, 18.0F, 1, null);
            n normalFont = new n(3, 10.0F, 1, null);
            n boldFont = new n(3, 12.0F, 1, null);
            n boldItalicFont = new n(3, 12.0F, -1, null);
            n italicFont = new n(3, 10.0F, -1, null);

            // Only the first row of the empresa table is used; when the table is empty the
            // placeholder name is printed instead.
            Cursor companyCursor = MainActivity.database.rawQuery("select * from empresa", null);
            String companyName = "Minha Empresa";
            if (companyCursor.moveToFirst()) {
                companyName = companyCursor.getString(companyCursor.getColumnIndex("nome"));
            }
            companyCursor.close();

            h0 titleParagraph = new h0();
            titleParagraph.setAlignment(1);
            titleParagraph.setSpacingAfter(7.0F);
            titleParagraph.add(new i0(Float.NaN, "RELATÓRIO DE ESTOQUE", largeFont));
            document.b(titleParagraph);

            h0 companyParagraph = new h0();
            companyParagraph.setAlignment(1);
            companyParagraph.setSpacingAfter(5.0F);
            companyParagraph.add(new i0(Float.NaN, companyName, mediumFont));
            document.b(companyParagraph);

            h0 emissionParagraph = new h0();
            emissionParagraph.setAlignment(0);
            emissionParagraph.setIndentationLeft(10.0F);
            emissionParagraph.add(new i0(Float.NaN, "Emissão: " + dateString, boldItalicFont));
            document.b(emissionParagraph);

            String filterText = "Filtro: " + filterSpinner.getSelectedItem().toString();
            h0 filterParagraph = new h0();
            filterParagraph.setAlignment(0);
            filterParagraph.setIndentationLeft(10.0F);
            filterParagraph.add(new i0(Float.NaN, filterText, boldItalicFont));
            document.b(filterParagraph);

            // Printed only when a limit was typed; the text is shown exactly as entered, before
            // the comma-to-dot change applied for the query.
            if (!stockLimitInput.getText().toString().equals("")) {
                String stockLimitText = "Estoque menor ou igual a: " + stockLimitInput.getText().toString();

                h0 stockLimitParagraph = new h0();
                stockLimitParagraph.setAlignment(0);
                stockLimitParagraph.setIndentationLeft(10.0F);
                stockLimitParagraph.add(new i0(Float.NaN, stockLimitText, boldItalicFont));
                document.b(stockLimitParagraph);
            }

            h0 spacerParagraph = new h0();
            spacerParagraph.setAlignment(1);
            spacerParagraph.add(new i0(Float.NaN, " ", boldItalicFont));
            document.b(spacerParagraph);

            // Decides both the first header label and which column fills the first cell of each
            // row; an unexpected label falls back to Grupo.
            String displayOption;
            if (displaySpinner.getSelectedItem().toString().equals("Exibir por fornecedor")) {
                displayOption = "Fornecedor";
            } else if (displaySpinner.getSelectedItem().toString().equals("Exibir por grupo")) {
                displayOption = "Grupo";
            } else {
                displayOption = "Grupo";
            }

            d2 headerTable = new d2(6);
            headerTable.setWidthPercentage(100.0F);
            // Six widths summing to 100, reused for the header and for every product row so their
            // columns line up.
            float[] columnWidths = {25.0F, 30.0F, 10.0F, 10.0F, 10.0F, 15.0F};
            headerTable.O(columnWidths);

            z1 headerCell1 = new z1(new i0(Float.NaN, displayOption, normalFont));
            z1 headerCell2 = new z1(new i0(Float.NaN, "Produto", normalFont));
            z1 headerCell3 = new z1(new i0(Float.NaN, "Unidade", normalFont));
            z1 headerCell4 = new z1(new i0(Float.NaN, "Estoque", normalFont));
            z1 headerCell5 = new z1(new i0(Float.NaN, "Valor", normalFont));
            z1 headerCell6 = new z1(new i0(Float.NaN, "Total", normalFont));

            headerCell1.setBorder(0);
            headerCell2.setBorder(0);
            headerCell3.setBorder(0);
            headerCell4.setBorder(0);
            headerCell5.setBorder(0);
            headerCell6.setBorder(0);

            headerTable.a(headerCell1);
            headerTable.a(headerCell2);
            headerTable.a(headerCell3);
            headerTable.a(headerCell4);
            headerTable.a(headerCell5);
            headerTable.a(headerCell6);
            headerTable.setSpacingAfter(5.0F);
            document.b(headerTable);

            b_2 lineSeparator1 = new b_2();
            lineSeparator1.setLineColor(new e_2(0, 0, 0, 68));
            document.b(lineSeparator1);

            // Products with a non-null cancelado value are always left out; each later condition
            // is appended with and.
            String groupClause = " where P.cancelado is null ";
            ArrayList<String> queryArgList = new ArrayList<>();
            // The limit goes in as a bound argument with a comma turned into a dot, so typing 2,5
            // binds 2.5, and CAST makes SQLite compare it as a number.
            if (!stockLimitInput.getText().toString().equals("")) {
                groupClause = groupClause + " and P.estoque <= CAST(? AS REAL)";
                queryArgList.add(stockLimitInput.getText().toString().replace(",", "."));
            }

            // Positive balance means stock above zero; without stock means zero or negative; the
            // all products label adds nothing.
            if (filterSpinner.getSelectedItem().toString().equals("Produtos com saldo positivo")) {
                groupClause = groupClause + " and P.estoque > 0";
            } else if (filterSpinner.getSelectedItem().toString().equals("Produtos sem estoque")) {
                groupClause = groupClause + " and P.estoque <= 0";
            }

            // The supplier code comes from the field's tag, not its text, so the tag must hold
            // that code whenever the text is non-empty; a null tag throws here and ends in the
            // error toast.
            if (!supplierSearch.getText().toString().equals("")) {
                groupClause = groupClause + " and P.cod_fornecedor = " + supplierSearch.getTag().toString();
            }

            String query = "select P.nome as nome_prod,P.grupo as nome_grupo,F.Nome as nome_forn,P.unidade,P.estoque,P.preco,(P.estoque * P.preco) as total from produtos P left join clientes F on P.cod_fornecedor=F._id ";

            // The group name is typed by the user, so it is bound as a parameter
            String[] queryArgs = null;
            // This argument is added after the stock limit one, matching the order of the two
            // placeholders in the where clause.
            if (!groupSearch.getText().toString().equals("")) {
                groupClause = groupClause + " and P.grupo = ?";
                queryArgList.add(groupSearch.getText().toString());
            }
            // rawQuery gets null rather than an empty array when no placeholder was added.
            if (!queryArgList.isEmpty()) {
                queryArgs = queryArgList.toArray(new String[0]);
            }

            query = query + groupClause;
            // Rows come out in product name order, which is also the order they are printed.
            query = query + " order by P.nome";

            Cursor cursor = MainActivity.database.rawQuery(query, queryArgs);
            int count = 0;

            if (cursor.moveToFirst()) {
                do {
                    count++;
                    // The numeric columns are read as text and parsed, so a null price or stock
                    // makes parseDouble throw and stops the whole report with the error toast.
                    double price = Double.parseDouble(cursor.getString(cursor.getColumnIndex("preco")));
                    double stock = Double.parseDouble(cursor.getString(cursor.getColumnIndex("estoque")));
                    // The total is computed by SQLite as stock times price, so a stock of 3 at
                    // price 4.5 gives 13.5.
                    double total = Double.parseDouble(cursor.getString(cursor.getColumnIndex("total")));

                    // Each product gets its own one-row table with the same widths and spacing as
                    // the header.
                    d2 dataTable = new d2(6);
                    dataTable.setWidthPercentage(100.0F);
                    dataTable.O(columnWidths);
                    dataTable.setSpacingAfter(5.0F);

                    z1 cell1;
                    // Shows the group name or the supplier name, following the display choice; a
                    // product with no supplier gets a null name from the left join.
                    if (displayOption.equals("Grupo")) {
                        cell1 = new z1(new i0(Float.NaN, cursor.getString(cursor.getColumnIndex("nome_grupo")), italicFont));
                    } else {
                        cell1 = new z1(new i0(Float.NaN, cursor.getString(cursor.getColumnIndex("nome_forn")), italicFont));
                    }

                    z1 cell2 = new z1(new i0(Float.NaN, cursor.getString(cursor.getColumnIndex("nome_prod")), italicFont));
                    z1 cell3 = new z1(new i0(Float.NaN, cursor.getString(cursor.getColumnIndex("unidade")), italicFont));
                    // Stock is printed with two decimals using the device's default locale for the
                    // decimal separator.
                    z1 cell4 = new z1(new i0(Float.NaN, String.format("%.2f", stock), boldItalicFont));
                    // Price and total use the shared BrUtils currency formatter instead of the
                    // plain two-decimal format used for stock.
                    z1 cell5 = new z1(new i0(Float.NaN, BrUtils.currencyFormat.format(price), italicFont));
                    z1 cell6 = new z1(new i0(Float.NaN, BrUtils.currencyFormat.format(total), italicFont));

                    cell1.setBorder(0);
                    cell2.setBorder(0);
                    cell3.setBorder(0);
                    cell4.setBorder(0);
                    cell5.setBorder(0);
                    cell6.setBorder(0);

                    dataTable.a(cell1);
                    dataTable.a(cell2);
                    dataTable.a(cell3);
                    dataTable.a(cell4);
                    dataTable.a(cell5);
                    dataTable.a(cell6);
                    document.b(dataTable);
                } while (cursor.moveToNext());
            }

            cursor.close();

            b_2 lineSeparator2 = new b_2();
            lineSeparator2.setLineColor(new e_2(0, 0, 0, 68));
            document.b(lineSeparator2);

            d2 summaryTable = new d2(1);
            summaryTable.setWidthPercentage(100.0F);
            summaryTable.setSpacingAfter(2.0F);
            summaryTable.setSpacingBefore(10.0F);

            // The count equals the number of product rows printed above.
            z1 summaryCell = new z1(new i0(Float.NaN, "Produtos: " + String.valueOf(count), boldFont));
            summaryCell.setBorder(0);
            summaryTable.setSpacingAfter(10.0F);
            summaryTable.a(summaryCell);
            document.b(summaryTable);

            b_2 lineSeparator3 = new b_2();
            lineSeparator3.setLineColor(new e_2(0, 0, 0, 68));
            document.b(lineSeparator3);

            // Closed before the dialog is shown so the file is complete when another app reads it.
            document.close();

            // With no matching product the finished file is still written, but the user only gets
            // a toast and no share or preview choice.
            if (count > 0) {
                showPdfOptions();
            } else {
                Toast.makeText(this, "Sem registros para este filtro!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Erro criar PDF. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void showPdfOptions() {
        try {
            // The labels come from string resources and the click handler matches the chosen text
            // against them again, so all three labels must differ.
            final String[] options = {getString(R.string.label_email), getString(R.string.label_preview), getString(R.string.label_cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Relatório gerado, o que deseja fazer?");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // options[which] is the text of the tapped item, so this branch runs only for
                    // the email label.
                    if (options[which].equals(getString(R.string.label_email))) {
                        // Compartilhar o PDF
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // Lets the receiving app read the content URI even though the file
                            // sits in this app's private files directory.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            shareIntent.setType("application/pdf");
                            // The FileProvider authority is the package name, so the manifest's
                            // provider must use that authority and cover the SyncPos folder,
                            // otherwise getUriForFile throws and the catch shows a toast.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(rel_estoque.this, getPackageName(), pdfFile));

                            // The share intent is started only when some app can handle it;
                            // otherwise the tap does nothing visible.
                            if (shareIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(shareIntent);
                            }
                        } catch (Exception e) {
                            Toast.makeText(rel_estoque.this, "Erro compartilhar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (options[which].equals(getString(R.string.label_preview))) {
                        // Visualizar o PDF
                        try {
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            Uri uri = FileProvider.getUriForFile(rel_estoque.this, getPackageName(), pdfFile);
                            viewIntent.setDataAndType(uri, "application/pdf");
                            // Started without a resolve check, so when no app can open a PDF the
                            // resulting exception is caught below and shown as a toast.
                            startActivity(viewIntent);
                        } catch (Exception e) {
                            Toast.makeText(rel_estoque.this, "Erro ao visualizar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (options[which].equals(getString(R.string.label_cancel))) {
                        // The cancel option only closes the dialog; the report file stays on disk.
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            Toast.makeText(this, "Erro mensagem PDF. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens ClientesCons with the tipo and acao extras through startActivity, so nothing is
     * returned to this method and the chosen supplier is not read here.
     */
    public void BuscarFornecedores(View view) {
        Intent intent = new Intent(this, ClientesCons.class);
        intent.putExtra("tipo", "Fornecedores");
        intent.putExtra("acao", "BuscarFornecedorEstoque");
        startActivity(intent);
    }

    /**
     * Same pattern as the supplier lookup, starting GruposCons with only the acao extra.
     */
    public void BuscarGrupos(View view) {
        Intent intent = new Intent(this, GruposCons.class);
        intent.putExtra("acao", "BuscarGrupoEstoque");
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == 128) {
            for (int i = 0; i < permissions.length; ++i) {
                if ((!permissions[i].equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION") || grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        && (!permissions[i].equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE") || grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        && permissions[i].equalsIgnoreCase("android.permission.READ_EXTERNAL_STORAGE")) {
                    int readResult = grantResults[i];
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * View click entry point that starts report generation; generatePdf shows its own errors as
     * toasts.
     */
    public void gerar(View view) {
        try { generatePdf(); } catch (IOException e) { e.printStackTrace();
        } catch (k e) { e.printStackTrace(); }
    }
}
