/*
 * Lists the label sheet formats and builds an A4 PDF of product price labels with EAN-13 barcodes
 * from the shared database in MainActivity, then lets the user share or preview it. The shortcut
 * buttons choose which products to print: AddTodos clears every product's etiqueta value, while
 * AddEntrada and AddIndividual open other screens with acao "Etiqueta". generatePdf reads the
 * company name and the selected products, fills a five-column table with cells from
 * buildLabelPage, and stores the result in the static pdfFile. showPdfOptionsDialog reads pdfFile,
 * so generatePdf has to run before either of its share or preview choices is used.
 */
package com.prirazo.syncpos;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.format.RelEtiquetasItem;

import app.listeners.RelEtiquetasItemClickListener;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.ImgTemplate;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.Barcode;
import com.itextpdf.text.pdf.BarcodeEAN;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class rel_etiquetas extends AppCompatActivity {
    /**
     * Static so the dialog's listener can reach the last generated file. It stays null until
     * generatePdf has run, and each run replaces it.
     */
    public static File pdfFile;
    public LabelListAdapter adapter;
    public ListView listView;
    public ArrayList<RelEtiquetasItem> listaItens;
    /**
     * Label position on the sheet where printing starts, read as text by generatePdf.
     */
    public TextView txtPosicao;

    /**
     * Adapter over the label sheet formats, showing each item's name and description.
     */
    public class LabelListAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public ArrayList<RelEtiquetasItem> items;

        @Override
        public long getItemId(int i) {
            return i;
        }

        public LabelListAdapter(Context context, ArrayList<RelEtiquetasItem> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            RelEtiquetasItem relEtiquetasItem = this.items.get(i);
            // Inflates a new row on every call and ignores the recycled view, which is acceptable
            // for the single-item list.
            View itemView = this.inflater.inflate(R.layout.listview_etiquetas, null);
            ((TextView) itemView.findViewById(R.id.Nome)).setText(relEtiquetasItem.name);
            ((TextView) itemView.findViewById(R.id.Razao)).setText(relEtiquetasItem.description);
            return itemView;
        }
    }

    /**
     * With every etiqueta value null, the first query in generatePdf finds nothing, so it falls
     * back to all active products with one label each. Any counts set earlier are lost.
     */
    public void AddTodos(View view) {
        try {
            MainActivity.database.execSQL("update produtos set etiqueta = null");
            updateShortcutMenuVisibility();
            Toast.makeText(this, "Imprimir TODOS os produtos!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "Ocorreu um erro. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the entry search screen with acao "Etiqueta"; the shortcut bar is refreshed first, as
     * in the other buttons.
     */
    public void AddEntrada(View view) {
        updateShortcutMenuVisibility();
        Intent intent = new Intent(this, EntradaCons.class);
        intent.putExtra("acao", "Etiqueta");
        startActivity(intent);
    }

    public void AddIndividual(View view) {
        updateShortcutMenuVisibility();
        Intent intent = new Intent(this, ProdutosCons.class);
        intent.putExtra("tipo", "Produtos");
        intent.putExtra("acao", "Etiqueta");
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.etiquetas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Etiquetas de produtos");
        this.listView = (ListView) findViewById(R.id.list);
        this.txtPosicao = (TextView) findViewById(R.id.txtPosicao);
        // The value 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, which keeps the keyboard closed when the
        // screen opens.
        getWindow().setSoftInputMode(3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consulta, menu);
        // Reuses the shared query menu but hides its PDF and search items, since neither applies
        // here.
        menu.findItem(R.id.nav_pdf).setVisible(false);
        menu.findItem(R.id.pesq).setVisible(false);
        return true;
    }

    /**
     * Rebuilds the list on every call with one format and attaches the click listener, which gets
     * this activity. Any exception is swallowed, leaving the list as far as it got.
     */
    public final void loadLabelTypes() {
        try {
            this.listaItens = new ArrayList<>();
            RelEtiquetasItem relEtiquetasItem = new RelEtiquetasItem();
            relEtiquetasItem.code = "Etiqueta01";
            relEtiquetasItem.name = "Etiqueta 01";
            relEtiquetasItem.description = "Etiqueta 38,1mm x 21,2mm - 65 Etiquetas por folha (13 linhas e 5 colunas)";
            this.listaItens.add(relEtiquetasItem);
            LabelListAdapter labelListAdapter = new LabelListAdapter(this, this.listaItens);
            this.adapter = labelListAdapter;
            this.listView.setAdapter(labelListAdapter);
            this.listView.setOnItemClickListener(new RelEtiquetasItemClickListener(this));
            this.listView.setCacheColorHint(0);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        updateShortcutMenuVisibility();
        // onStart also runs when returning from the product or entry screens, so the list and
        // shortcut bar are refreshed each time.
        loadLabelTypes();
    }

    public final void updateShortcutMenuVisibility() {
        // Orientation 1 is ORIENTATION_PORTRAIT; any other value shows the landscape shortcut bar.
        if (getResources().getConfiguration().orientation == 1) {
            findViewById(R.id.menu_atalho).setVisibility(View.VISIBLE);
            findViewById(R.id.menu_atalho_land).setVisibility(View.GONE);
        } else {
            findViewById(R.id.menu_atalho).setVisibility(View.GONE);
            findViewById(R.id.menu_atalho_land).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (android.R.id.home == menuItem.getItemId()) {
            // Up closes this screen; the call still passes on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 128) {
            for (int i = 0; i < permissions.length; i++) {
                if ((!permissions[i].equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION") || grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        && (!permissions[i].equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE") || grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        && permissions[i].equalsIgnoreCase("android.permission.READ_EXTERNAL_STORAGE")) {
                    int result = grantResults[i];
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds one label cell, not a page: the company name centred in bold, then the product name
     * and price left-aligned, then a barcode when the code parses as a number. Font style 1 is
     * BOLD and -1 leaves it undefined.
     */
    public static PdfPCell buildLabelPage(PdfWriter pdfWriter, String code, String companyName, String productName, String priceText) {
        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 8.0f, 1, null);
        Font textFont = new Font(Font.FontFamily.TIMES_ROMAN, 8.0f, -1, null);
        PdfPCell pdfPCell = new PdfPCell();
        Paragraph paragraph = new Paragraph();
        paragraph.setAlignment(1);
        paragraph.setLeading(10.0f);
        paragraph.add(new Phrase(Float.NaN, companyName, titleFont));
        pdfPCell.addElement(paragraph);
        Paragraph paragraph2 = new Paragraph();
        paragraph2.setAlignment(0);
        paragraph2.setLeading(8.0f);
        paragraph2.add(new Phrase(Float.NaN, productName, textFont));
        pdfPCell.addElement(paragraph2);
        Paragraph paragraph3 = new Paragraph();
        paragraph3.setAlignment(0);
        paragraph3.setLeading(8.0f);
        paragraph3.add(new Phrase(Float.NaN, priceText, textFont));
        pdfPCell.addElement(paragraph3);
        // Blank or non-numeric codes leave the cell without a barcode
        try {
            // Left-pads the numeric code to 13 digits, so "789123" becomes "0000000789123". A
            // blank code, as on filler cells, makes parseLong throw and the outer catch skips the
            // barcode.
            String format = String.format("%013d", Long.valueOf(Long.parseLong(code)));
            Barcode barcode = new BarcodeEAN();
            // Code type 1 is EAN13 in iText.
            barcode.setCodeType(1);
            barcode.setCode(format);
            barcode.setBarHeight(12.0f);
            PdfContentByte contentByte = pdfWriter.getDirectContent();
            ImgTemplate image;
            try {
                // Draws black bars with grey digits. Any failure is rethrown unchecked and then
                // swallowed by the outer catch, leaving the cell without an image.
                image = new ImgTemplate(barcode.createTemplateWithBarcode(contentByte, BaseColor.BLACK, BaseColor.GRAY));
            } catch (Exception e) {
                throw new ExceptionConverter(e);
            }
            pdfPCell.addElement(image);
        } catch (Exception ignored) {
        }
        // The fixed height makes every cell the same size whether or not it has a barcode, so rows
        // stay on a regular grid. Border 0 removes cell outlines.
        pdfPCell.setFixedHeight(62.0f);
        pdfPCell.setPaddingLeft(8.0f);
        pdfPCell.setPaddingRight(7.0f);
        pdfPCell.setPaddingTop(8.0f);
        pdfPCell.setPaddingBottom(3.0f);
        pdfPCell.setVerticalAlignment(1);
        pdfPCell.setBorder(0);
        return pdfPCell;
    }

    /**
     * Most errors are caught here and shown as a toast instead of being thrown to the caller.
     */
    public void generatePdf(String fileName) throws java.io.IOException, com.itextpdf.text.DocumentException {
        try {
            File file = new File(getFilesDir(), "SyncPos");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The same name overwrites the previous file in the app's private SyncPos folder.
            pdfFile = new File(file, fileName + ".PDF");
            FileOutputStream fileOutputStream = new FileOutputStream(pdfFile);
            Document document = new Document(PageSize.A4);
            // Margins are left 16, right 0.4, top 20 and bottom 0.5 points.
            document.setMargins(16.0f, 0.4f, 20.0f, 0.5f);
            PdfWriter pdfWriter = PdfWriter.getInstance(document, fileOutputStream);
            document.open();
            // Used when the empresa table has no rows; otherwise only the first row's nome is
            // taken.
            String companyName = "Minha Empresa";
            Cursor companyCursor = MainActivity.database.rawQuery("select * from empresa", null);
            if (companyCursor.moveToFirst()) {
                companyName = companyCursor.getString(companyCursor.getColumnIndex("nome"));
            }
            companyCursor.close();
            // First tries products marked with an etiqueta count, in name order.
            Cursor productCursor = MainActivity.database.rawQuery("select * from produtos where tipo = 'Produtos' and cancelado is null and etiqueta is not null order by nome", null);
            if (!productCursor.moveToFirst()) {
                // If none are marked, prints all active products without a count; this is the case
                // after AddTodos.
                productCursor = MainActivity.database.rawQuery("select * from produtos where tipo = 'Produtos' and cancelado is null and etiqueta is null order by nome", null);
            }
            if (productCursor.moveToFirst()) {
                // Five equal columns, matching the five-column sheet format offered in the list.
                PdfPTable pdfPTable = new PdfPTable(new float[]{1.0f, 1.0f, 1.0f, 1.0f, 1.0f});
                pdfPTable.setWidthPercentage(100.0f);
                int column = 0;
                // Skip the labels already used on the sheet before the start position
                if (!this.txtPosicao.getText().toString().equals("") && !this.txtPosicao.getText().toString().equals("0") && !this.txtPosicao.getText().toString().equals("1")) {
                    int startPosition = Integer.parseInt(this.txtPosicao.getText().toString());
                    for (int position = 1; position < startPosition; position++) {
                        pdfPTable.addCell(buildLabelPage(pdfWriter, "", "", "", ""));
                        // column tracks the position in the current row, wrapping at 5, so the
                        // last row can be padded later.
                        column++;
                        if (column == 5) {
                            column = 0;
                        }
                    }
                }
                do {
                    String barcode = productCursor.getString(productCursor.getColumnIndex("cod_barras"));
                    String productName = productCursor.getString(productCursor.getColumnIndex("nome"));
                    // The price is stored as text and reformatted to two decimals, so "12.5"
                    // becomes "Valor 12.50"; the decimal separator follows the device's default
                    // locale.
                    String priceText = "Valor " + String.format("%.2f", Double.valueOf(Double.parseDouble(productCursor.getString(productCursor.getColumnIndex("preco")))));
                    // etiqueta holds the number of copies; null, as from the fallback query, means
                    // one copy, and 0 prints none for that product.
                    int labelCount = productCursor.getString(productCursor.getColumnIndex("etiqueta")) != null ? Integer.parseInt(productCursor.getString(productCursor.getColumnIndex("etiqueta"))) : 1;
                    for (int copy = 1; copy <= labelCount; copy++) {
                        pdfPTable.addCell(buildLabelPage(pdfWriter, barcode, companyName, productName, priceText));
                        column++;
                        if (column == 5) {
                            column = 0;
                        }
                    }
                } while (productCursor.moveToNext());
                productCursor.close();
                // Complete the last row so the table renders it
                if (column > 0) {
                    // For example, 7 labels leave column at 2, so 3 blank cells are added.
                    int remaining = 5 - column;
                    for (int i = 0; i < remaining; i++) {
                        pdfPTable.addCell(buildLabelPage(pdfWriter, "", "", "", ""));
                    }
                }
                document.add(pdfPTable);
            }
            // Closing writes the finished document through the writer into the file.
            document.close();
        } catch (Exception e) {
            Toast.makeText(this, "Erro criar PDF. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers share, preview or cancel for the last generated PDF. The choice is found by comparing
     * the option's text to the string resources, not by its index.
     */
    public void showPdfOptionsDialog() {
        try {
            final String[] options = {getString(R.string.label_email), getString(R.string.label_preview), getString(R.string.label_cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Etiqueta gerada, o que deseja fazer?");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (options[which].equals(rel_etiquetas.this.getString(R.string.label_email))) {
                        Activity activity = rel_etiquetas.this;
                        try {
                            Intent intent = new Intent("android.intent.action.SEND");
                            // Grant read access to the shared file and keep the chooser out of history
                            intent.addFlags(1);
                            intent.addFlags(1073741824);
                            intent.setType("application/pdf");
                            // FileProvider is called with the package name as its authority, so
                            // the provider must be declared under that same authority.
                            intent.putExtra("android.intent.extra.STREAM",
                                    FileProvider.getUriForFile(activity, activity.getPackageName(), rel_etiquetas.pdfFile));
                            // Sharing starts only when some app can handle the intent; otherwise
                            // the tap does nothing.
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            Toast.makeText(activity, "Erro compartilhar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (options[which].equals(rel_etiquetas.this.getString(R.string.label_preview))) {
                        Activity activity = rel_etiquetas.this;
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.addFlags(1);
                            intent.addFlags(1073741824);
                            intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName(), rel_etiquetas.pdfFile),
                                    "application/pdf");
                            // No resolve check here: if no viewer exists, the exception is caught
                            // and shown as a toast.
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(activity, "Erro ao visualizar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (options[which].equals(rel_etiquetas.this.getString(R.string.label_cancel))) {
                        // Cancel only closes the dialog; the PDF file stays on disk.
                        dialogInterface.dismiss();
                    }
                }
            };
            builder.setItems(options, listener);
            builder.show();
        } catch (Exception e) {
            Toast.makeText(this, "Erro mensagem PDF. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
