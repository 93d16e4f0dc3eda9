/*
 * Builds a sales commission report for a chosen date range and an optional seller, and saves it as
 * REL_COMISSAO.PDF in the app's files directory. onCreate fills the seller spinner from the
 * usuarios table, presets the range to the current month, and wires both date fields to picker
 * dialogs that write back through static fields. PdfXls reads those fields, converts the dates,
 * queries confirmed sales joined to their seller and client, writes one line per sale with its
 * commission, and then writes the two totals. MsnPDF offers to share or view the file only when at
 * least one sale was written, and it takes the path from the static FILE_OUTPUT.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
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

import e.i.b.g0;
import e.i.b.h0;
import e.i.b.i0;
import e.i.b.k;
import e.i.b.n;
import e.i.b.x0.b3;
import e.i.b.x0.d2;
import e.i.b.x0.z1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class rel_comissao extends androidx.appcompat.app.AppCompatActivity {
    public Spinner txtVendedor;
    /**
     * These are static so the nested picker fragments, which hold no reference to the activity,
     * can write the chosen date. They point at the views of whichever activity last ran onCreate.
     */
    public static TextView txtDataIni;
    public static TextView txtDataFim;
    public static BrUtils uti = new BrUtils();
    /**
     * mes holds the month (1 to 12) and ano the four-digit year used to preset the range. onCreate
     * resets both to 0 so that the current month is taken.
     */
    public Integer mes = 0;
    public Integer ano = 0;
    /**
     * PdfXls sets this before writing, and the MsnPDF dialog listener reads it later. The share
     * and view actions therefore refer to the file from the most recent run.
     */
    public static File FILE_OUTPUT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relatorio_comissao);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Relatório comissão");

        txtVendedor = (Spinner) findViewById(R.id.txtVendedor);
        txtDataIni = (TextView) findViewById(R.id.txtDataIni);
        txtDataFim = (TextView) findViewById(R.id.txtDataFim);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ArrayList<String> vendedor_nms = new ArrayList<String>();

        // Position 0 is a prompt entry. PdfXls compares the selected text with this exact string
        // to decide whether to filter by seller, so the two strings must stay identical.
        vendedor_nms.add("Selecione um vendedor");

        // Only users whose cancelado is null are listed, sorted by name. These names are the
        // values later matched against usuarios.nome.
        Cursor linha = MainActivity.database.rawQuery("select nome from usuarios where cancelado is null order by nome", null);

        // moveToFirst returns false when no row matches, which leaves the prompt as the only
        // entry.
        if (linha.moveToFirst()) {
            do {
                vendedor_nms.add(linha.getString(linha.getColumnIndex("nome")));
            } while (linha.moveToNext());
        }
        linha.close();

        ArrayAdapter<String> adp3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, vendedor_nms);

        txtVendedor.setAdapter(adp3);

        mes = 0;
        ano = 0;

        Date datahoje = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(datahoje);

        // Both values are 0 at this point, so the month and year come from today. The "MM" pattern
        // yields 1 to 12.
        if (mes == 0 && ano == 0) {
            SimpleDateFormat smf = new SimpleDateFormat("MM");
            mes = Integer.valueOf(smf.format(c.getTime()));
            smf = new SimpleDateFormat("yyyy");
            ano = Integer.valueOf(smf.format(c.getTime()));
        }

        // Calendar.MONTH is zero-based, hence mes - 1.
        c.set(Calendar.MONTH, mes - 1);
        c.set(Calendar.YEAR, ano);

        // The range starts on the first day of the month in dd/MM/yyyy form, the same form PdfXls
        // later passes to brToIsoDate.
        txtDataIni.setText("01/" + uti.padLeft(Integer.toString(mes), 2) + "/" + ano);

        datahoje = new Date();
        c = Calendar.getInstance();
        c.setTime(datahoje);

        if (mes == 0 && ano == 0) {
            SimpleDateFormat smf = new SimpleDateFormat("MM");
            mes = Integer.valueOf(smf.format(c.getTime()));
            smf = new SimpleDateFormat("yyyy");
            ano = Integer.valueOf(smf.format(c.getTime()));
        }

        c.set(Calendar.MONTH, mes - 1);
        c.set(Calendar.YEAR, ano);

        // getActualMaximum depends on both the month and the year set above. For month 2 it gives
        // 29 in a leap year and 28 otherwise, so the end date is the last day of the current
        // month.
        int dia = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        txtDataFim.setText(uti.padLeft(Integer.toString(dia), 2) + "/" + uti.padLeft(Integer.toString(mes), 2) + "/" + ano);

        // Click and focus both open the picker, so the date can be chosen either by tapping the
        // field or by moving focus into it.
        txtDataIni.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                androidx.fragment.app.DialogFragment newFragment = new StartDatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });

        txtDataIni.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    androidx.fragment.app.DialogFragment newFragment = new StartDatePickerFragment();
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
            }
        });

        txtDataFim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                androidx.fragment.app.DialogFragment newFragment = new EndDatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
            }
        });

        txtDataFim.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    androidx.fragment.app.DialogFragment newFragment = new EndDatePickerFragment();
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
            }
        });

        // With no key listener the fields cannot be typed into. Their text therefore comes only
        // from onCreate or the pickers, and keeps the dd/MM/yyyy shape PdfXls expects.
        txtDataIni.setCursorVisible(false);
        txtDataIni.setKeyListener(null);
        txtDataFim.setCursorVisible(false);
        txtDataFim.setKeyListener(null);
    }

    /**
     * Generates the report on the calling thread. Any Exception, such as an unparseable
     * valor_final or a write failure, is shown as a toast, and the file opened before the failure
     * is not deleted.
     */
    public final void PdfXls() {
        try {
            // getFilesDir is app-private storage, so MsnPDF passes the file to other apps as a
            // FileProvider URI rather than as a plain path.
            File dir = new File(this.getFilesDir(), "SyncPos");

            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The values are read before any conversion, so the header shows the dates exactly as
            // displayed.
            String data1 = txtDataIni.getText().toString();
            String data2 = txtDataFim.getText().toString();
            String vendedor = txtVendedor.getSelectedItem().toString();

            // The file name never changes, and FileOutputStream truncates the file, so each run
            // overwrites the previous report.
            FILE_OUTPUT = new File(dir, "REL_COMISSAO.PDF");

            FileOutputStream pdf = new FileOutputStream(FILE_OUTPUT);

            e.i.b.j_2 doc = new e.i.b.j_2(g0.a, 10.0f, 10.0f, 10.0f, 10.0f);
            doc.c(10.0f, 10.0f, 10.0f, 10.0f);

            String dataemissao = "";
            Date datahoje = new Date();
            SimpleDateFormat smf1 = new SimpleDateFormat("dd/MM/yyyy");
            dataemissao = smf1.format(datahoje);

            b3.E(doc, pdf);
            doc.d();

            n titulo = new n(3, 20.0F, 1, null);
            n subtitulo = new n(3, 18.0F, 1, null);
            n subtitulo1 = new n(3, 12.0F, 1, null);
            n corpo = new n(3, 12.0F, -1, null);

            String nome_emp = "Minha Empresa";

            // The company name is taken from the first empresa row. If the table has no rows, the
            // default text stays.
            Cursor emp = MainActivity.database.rawQuery("select nome from empresa", null);
            if (emp.moveToFirst()) {
                nome_emp = emp.getString(emp.getColumnIndex("nome"));
            }
            emp.close();

            h0 p = new h0();
            p.setAlignment(1);
            i0 c = new i0(Float.NaN, "RELATÓRIO COMISSÃO DE VENDEDORES", titulo);
            p.add(c);
            doc.b(p);

            p = new h0();
            p.setAlignment(1);
            c = new i0(Float.NaN, nome_emp, subtitulo);
            p.add(c);
            doc.b(p);

            p = new h0();
            p.setAlignment(0);
            p.setIndentationLeft(10f);
            c = new i0(Float.NaN, "Emissão: " + dataemissao, corpo);
            p.add(c);
            doc.b(p);

            p = new h0();
            p.setAlignment(0);
            p.setIndentationLeft(10f);
            c = new i0(Float.NaN, "Período: " + data1 + " a " + data2 + "   Vendedor: " + vendedor, corpo);
            p.add(c);
            doc.b(p);

            p = new h0();
            p.setAlignment(1);
            c = new i0(Float.NaN, " ", corpo);
            p.add(c);
            doc.b(p);

            int colunas = 6;
            d2 tabela1 = new d2(colunas);
            tabela1.M(520f);
            tabela1.setLockedWidth(true);
            tabela1.setSpacingBefore(5f);
            tabela1.setHorizontalAlignment(1);

            z1 cell1 = new z1(new i0(Float.NaN, "Data", subtitulo1));
            z1 cell2 = new z1(new i0(Float.NaN, "Cliente", subtitulo1));
            z1 cell3 = new z1(new i0(Float.NaN, "Funcionário", subtitulo1));
            z1 cell4 = new z1(new i0(Float.NaN, "Valor Total", subtitulo1));
            z1 cell5 = new z1(new i0(Float.NaN, "% Comissão", subtitulo1));
            z1 cell6 = new z1(new i0(Float.NaN, "Valor Comissão", subtitulo1));

            cell1.setBorder(2);
            cell2.setBorder(2);
            cell3.setBorder(2);
            cell4.setBorder(2);
            cell5.setBorder(2);
            cell6.setBorder(2);

            tabela1.a(cell1);
            tabela1.a(cell2);
            tabela1.a(cell3);
            tabela1.a(cell4);
            tabela1.a(cell5);
            tabela1.a(cell6);

            doc.b(tabela1);

            // The dates are converted only after the header is written, because the header shows
            // the dd/MM/yyyy text while the query needs the stored form.
            data1 = uti.brToIsoDate(data1);
            data2 = uti.brToIsoDate(data2);

            // Both bounds are inclusive and are compared as text against vendas.data. The stored
            // date format must match what brToIsoDate returns, or the range will select the wrong
            // rows.
            String sql = " and vendas.data >= '" + data1 + "' and vendas.data <= '" + data2 + "' ";
            String data_ordem = " order by vendas.data ";
            String[] args = null;

            if (!vendedor.equals("Selecione um vendedor")) {
                // The name must match exactly, so only the chosen seller's sales are listed. The
                // name is bound as a parameter, not concatenated.
                sql += " and usuarios.nome = ? ";
                args = new String[]{vendedor};
            }

            // Counts the sale rows written. It alone decides whether MsnPDF runs.
            Integer cont = 0;

            // The comma joins keep only sales whose client and seller ids both resolve, and only
            // those with status CONFIRMADA. args is null when no seller is chosen, which matches
            // the query having no placeholder in that case.
            Cursor activity = MainActivity.database.rawQuery("select vendas.*,usuarios.nome as nome_usu,usuarios.comissao,clientes.Nome as nome_cli from vendas,usuarios,clientes where vendas.status = 'CONFIRMADA' and vendas.cod_cliente=clientes._id and vendas.cod_usuario=usuarios._id " + sql + data_ordem, args);

            // Criando tabela com os dados do SQLITE
            Double subtotal_ven_dias = 0.0;

            // Running totals of sale values and commissions across all rows, printed after the
            // loop.
            Double subtotal_com_dias = 0.0;

            if (activity.moveToFirst()) {
                String dat_venda = "";
                Double val_ven = 0.0;
                Double val_com = 0.0;

                do {
                    // The stored date is converted back to dd/MM/yyyy for display.
                    dat_venda = activity.getString(activity.getColumnIndex("data"));

                    dat_venda = uti.isoToBrDate(dat_venda);

                    // valor_final must be a parseable number. A null or malformed value throws,
                    // and the outer catch then aborts the whole report.
                    val_ven = Double.parseDouble(activity.getString(activity.getColumnIndex("valor_final")));

                    // A null comissao on the seller counts as 0 percent instead of failing.
                    if (activity.getString(activity.getColumnIndex("comissao")) != null)
                        val_com = Double.parseDouble(activity.getString(activity.getColumnIndex("comissao")));
                    else
                        val_com = 0.0;

                    // comissao is a percentage: a sale of 150.00 with comissao 5 gives 150.00 * 5
                    // / 100 = 7.50.
                    Double calcula_com = (val_ven * val_com) / 100;

                    cont++;

                    d2 tbl = new d2(colunas);
                    tbl.M(520f);
                    tbl.setLockedWidth(true);
                    tbl.setSpacingBefore(5f);
                    tbl.setHorizontalAlignment(1);

                    z1 cel1 = new z1(new i0(Float.NaN, dat_venda, corpo));
                    z1 cel2 = new z1(new i0(Float.NaN, activity.getString(activity.getColumnIndex("nome_cli")), corpo));
                    z1 cel3 = new z1(new i0(Float.NaN, activity.getString(activity.getColumnIndex("nome_usu")), corpo));
                    // String.format without a locale uses the device default, so the decimal
                    // separator follows the device settings.
                    z1 cel4 = new z1(new i0(Float.NaN, String.format("%.2f", val_ven), corpo));
                    z1 cel5 = new z1(new i0(Float.NaN, String.format("%.2f", val_com), corpo));
                    z1 cel6 = new z1(new i0(Float.NaN, String.format("%.2f", calcula_com), corpo));

                    cel1.setBorder(0);
                    cel2.setBorder(0);
                    cel3.setBorder(0);
                    cel4.setBorder(0);
                    cel5.setBorder(0);
                    cel6.setBorder(0);

                    tbl.a(cel1);
                    tbl.a(cel2);
                    tbl.a(cel3);
                    tbl.a(cel4);
                    tbl.a(cel5);
                    tbl.a(cel6);

                    doc.b(tbl);

                    // The totals add unrounded values, so a printed total can differ by a cent
                    // from the sum of the rounded line amounts.
                    subtotal_ven_dias += val_ven;

                    subtotal_com_dias += calcula_com;

                } while (activity.moveToNext());
            }
            activity.close();

            d2 tableRel = new d2(1);
            tableRel.M(520f);
            tableRel.setLockedWidth(true);
            tableRel.setSpacingBefore(5f);
            tableRel.setHorizontalAlignment(1);

            z1 cellRel = new z1(new i0(Float.NaN, " ", subtitulo1));
            cellRel.setBorder(2);
            tableRel.a(cellRel);

            doc.b(tableRel);

            p = new h0();
            p.setAlignment(2);
            p.setIndentationRight(30.0f);
            c = new i0(Float.NaN, "Total Venda: " + String.format("%.2f", subtotal_ven_dias), subtitulo1);
            p.add(c);
            p.setSpacingAfter(8f);
            doc.b(p);

            p = new h0();
            p.setAlignment(2);
            p.setIndentationRight(30.0f);
            c = new i0(Float.NaN, "Total Comissão: " + String.format("%.2f", subtotal_com_dias), subtitulo1);
            p.add(c);
            p.setSpacingAfter(3f);
            doc.b(p);

            tableRel = new d2(1);
            tableRel.M(520f);
            tableRel.setLockedWidth(true);
            tableRel.setHorizontalAlignment(1);

            cellRel = new z1(new i0(Float.NaN, " ", subtitulo1));
            cellRel.setBorder(2);
            tableRel.a(cellRel);

            doc.b(tableRel);

            // The document is closed before the dialog appears, so the file is complete by the
            // time it is shared or viewed.
            doc.close();

            // When no sales match, the file is still written with its header and zero totals, but
            // only a toast is shown.
            if (cont > 0) {
                MsnPDF();
            } else {
                Toast.makeText(this, "Sem dados para período selecionado!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Erro criar PDF. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers email, preview or cancel for FILE_OUTPUT. The listener identifies the choice by
     * comparing option text with the same string resources, so the three labels must be distinct.
     */
    public void MsnPDF() {
        try {
            final String options[] = {getString(R.string.label_email), getString(R.string.label_preview), getString(R.string.label_cancel)};

            androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);


            alert.setTitle("Relatório gerado, o que deseja fazer?");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(options[which].equals(getString(R.string.label_email))){
                        try
                        {
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            // The read grant lets the receiving app open the content URI.
                            // NO_HISTORY keeps the started activity off the back stack once the
                            // user leaves it.
                            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            sharingIntent.setType("application/pdf");
                            // The authority passed is the package name, so this app's FileProvider
                            // must use that authority and expose the SyncPos directory. Otherwise
                            // getUriForFile throws, and the catch below reports it.
                            Uri fileURI = FileProvider.getUriForFile(rel_comissao.this, getPackageName(), FILE_OUTPUT);
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, fileURI);

                            // If no app handles ACTION_SEND, nothing starts and no message is
                            // shown.
                            if (sharingIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(sharingIntent);
                            }
                        }
                        catch (Exception e){
                            Toast.makeText(rel_comissao.this, "Erro compartilhar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }else if(options[which].equals(getString(R.string.label_preview))){
                        try{
                            Intent it = new Intent(android.content.Intent.ACTION_VIEW);
                            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            it.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            Uri fileURI = FileProvider.getUriForFile(rel_comissao.this, getPackageName(), FILE_OUTPUT);
                            it.setDataAndType(fileURI, "application/pdf");
                            // Without a PDF viewer, startActivity throws, and the catch turns that
                            // into a toast.
                            startActivity(it);
                        }
                        catch (Exception e){
                            Toast.makeText(rel_comissao.this, "Erro ao visualizar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }else if(options[which].equals(getString(R.string.label_cancel))){
                        dialog.dismiss();
                    }
                }
            };

            alert.setItems(options, listener);

            alert.show();
        } catch (Exception e) {
            Toast.makeText(this, "Erro mensagem PDF. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void gerar(View view) {
        try {
            if (false) {
                throw (IOException) null;
            }
            if (false) {
                throw (k) null;
            }
            // PdfXls catches any Exception itself and reports it with a toast.
            PdfXls();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (k e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consulta, menu);
        // Reuses the shared menu_consulta menu with its nav_pdf and pesq items hidden.
        menu.findItem(R.id.nav_pdf).setVisible(false);
        menu.findItem(R.id.pesq).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, and super is still called for every item.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the chosen day into txtDataIni as dd/MM/yyyy through the static field, so it updates
     * the views of the activity that last ran onCreate.
     */
    public static class StartDatePickerFragment extends androidx.fragment.app.DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog opens at today's date, not at the date currently shown in the field.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePickerDialog months are zero-based, hence the + 1. Picker month 0 becomes "1",
            // and padLeft then widens it to two characters.
            String mes = Integer.toString(month + 1);

            mes = uti.padLeft(mes, 2);

            String dia = Integer.toString(day);

            dia = uti.padLeft(dia, 2);

            txtDataIni.setText(dia + "/" + mes + "/" + year);
        }
    }

    /**
     * Works the same way as StartDatePickerFragment but writes the chosen date into txtDataFim
     * instead.
     */
    public static class EndDatePickerFragment extends androidx.fragment.app.DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            String mes = Integer.toString(month + 1);

            mes = uti.padLeft(mes, 2);

            String dia = Integer.toString(day);

            dia = uti.padLeft(dia, 2);

            txtDataFim.setText(dia + "/" + mes + "/" + year);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // 128 is the only request code with its own case. Results for every code still reach
            // super below.
            case 128: {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    }

                    if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    }

                    if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {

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
}
