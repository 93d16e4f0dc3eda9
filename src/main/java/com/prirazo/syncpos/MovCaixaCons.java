/*
 * Shows and exports the deposits and withdrawals recorded for one account over a date range,
 * reading the SQLite database held in MainActivity.database. onCreate fills the account spinner
 * from banco_caixa and writes the initial range into the two date views. searchMovements then runs
 * from onStart, from the menu presets, from Filtrar and from spinner selection. It reads the range
 * and account back from the views, sums the amounts before, inside and after the range, and fills
 * the list through MovCaixaAdapter. gerarPDF repeats those queries into an iText A4 document whose
 * File is kept in the static arquivoPDF for showPdfOptionsDialog to share or open. The date views,
 * spinner, PDF file and date helper are static so the static date-picker fragments can reach them.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.format.BrUtils;
import app.format.FiveStringRecord;

import app.listeners.MovCaixaFragment;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MovCaixaCons extends AppCompatActivity {
    public ListView listView;
    public MovCaixaAdapter adapter;
    /**
     * Static so the static StartDatePickerFragment and EndDatePickerFragment can write the chosen
     * date into them. They hold dd/MM/yyyy text, which every query converts with brToIsoDate
     * before comparing dates.
     */
    public static TextView dataIniView, dataFimView;
    public LinearLayout llPesquisa;
    public ArrayList<FiveStringRecord> movCaixaList;
    public TextView saldoAntView, saldoPerView, saldoAtualView;
    public ArrayList<String> tipoContaList;
    /**
     * Holds account descriptions only; searchMovements and gerarPDF turn the selected text back
     * into an _id through findAccountId.
     */
    public static Spinner spTipoConta;
    public ArrayAdapter<String> tipoContaAdapter;
    /**
     * Month and year read from the launching intent, or 0 when absent. setPeriodRange("inicio")
     * reads them to build the first and last day of that month.
     */
    public Integer mes, ano;
    /**
     * Set by gerarPDF to the file it last wrote and read later by showPdfOptionsDialog. It stays
     * null until the first export.
     */
    public static File arquivoPDF;

    /**
     * Static so the static date-picker fragments can call padLeft without an activity instance.
     */
    public static BrUtils dateHelper = new BrUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mov_caixa_cons);

        // The floating button opens MovCaixaFragment under the tag "botao_acao"; this activity
        // gets nothing back from it.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MovCaixaFragment movCaixaFragment = new MovCaixaFragment();
                movCaixaFragment.show(getSupportFragmentManager(), "botao_acao");
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Mov. Contas");

        dataIniView = (TextView) findViewById(R.id.txtDataIni);
        dataFimView = (TextView) findViewById(R.id.txtDataFim);

        llPesquisa = (LinearLayout) findViewById(R.id.llPesquisa);

        saldoAntView = (TextView) findViewById(R.id.txtsaldoant);
        saldoPerView = (TextView) findViewById(R.id.txtsaldoper);
        saldoAtualView = (TextView) findViewById(R.id.txtsaldoatual);

        spTipoConta = (Spinner) findViewById(R.id.spTipoConta);

        ArrayList<String> novaLista = new ArrayList<String>();

        // Only accounts whose cancelado is null are offered, ordered by _id, and only the
        // description is kept. If two active accounts share a description, findAccountId resolves
        // both to the same row.
        Cursor c = MainActivity.database.rawQuery("select _id, descricao from banco_caixa where cancelado is null order by _id", null);

        if (c.moveToFirst()) {
            do {
                novaLista.add(c.getString(c.getColumnIndex("descricao")));
            } while (c.moveToNext());
        }

        c.close();

        tipoContaList = novaLista;

        // With no rows the spinner is empty, getSelectedItem returns null and searchMovements or
        // gerarPDF fail inside their catch blocks with an error toast.
        tipoContaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, tipoContaList);

        //Ligando o Spinner novo adaptador
        spTipoConta.setAdapter(tipoContaAdapter);

        listView = (ListView) findViewById(R.id.list);

        // Each extra arrives as a String and is parsed with Integer.valueOf. A missing extra
        // leaves the value at 0.
        mes = 0;

        if (getIntent().getStringExtra("mes") != null){
            mes = Integer.valueOf(getIntent().getStringExtra("mes"));
        }

        ano = 0;

        if (getIntent().getStringExtra("ano") != null){
            ano = Integer.valueOf(getIntent().getStringExtra("ano"));
        }

        String iniciar = "este_mes";

        // A given month opens on that month only when both values are positive; otherwise the
        // current month is shown. For example mes=3 with a year makes setPeriodRange fill from the
        // 1st to the last day of month 03.
        if (ano > 0 && mes > 0){

            iniciar = "inicio";
        }

        // The range must be in the views before onStart runs searchMovements, because the search
        // reads its dates straight from dataIniView and dataFimView.
        setPeriodRange(iniciar);

        // Android normally reports the spinner's initial selection once it is laid out, so a
        // search also runs then. Every later change of account searches again.
        spTipoConta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int id_spinner = spTipoConta.getSelectedItemPosition();
                searchMovements();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        // Both a click and gaining focus open the picker, so the range can be edited by touch or
        // by keyboard focus. The picker writes the view but does not search; Filtrar or a menu
        // preset applies it.
        dataIniView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StartDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
            }
        });

        dataIniView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus){
                    new StartDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
                }
            }
        });

        dataFimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EndDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
            }
        });

        dataFimView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus){
                    new EndDatePickerFragment().show(getSupportFragmentManager(), "datePicker");
                }
            }
        });

        // Removing the key listener and cursor keeps the date text editable only through the
        // pickers, which always write the dd/MM/yyyy form the queries expect.
        dataIniView.setCursorVisible(false);
        dataIniView.setKeyListener(null);

        dataFimView.setCursorVisible(false);
        dataFimView.setKeyListener(null);
        getSupportActionBar().setTitle("Mov. Contas");
        // Keeps the soft keyboard closed, since the date fields take no typed input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        // Every branch falls through to super.onOptionsItemSelected, so that call's result is what
        // this method returns.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (android.R.id.home == id) {
            finish();
        }
        else if (id == R.id.pesq) {
            // Shows the search panel; searchMovements hides it again after each search.
            llPesquisa.setVisibility(LinearLayout.VISIBLE);
        } else if (id == R.id.nav_pdf) {

            // Before Android 10, when permission is missing, no PDF is produced on this tap. Either a hint is shown
            // or the request is made, and the user has to choose the export again after granting.
            boolean permitido = true;

            //Se não existir permissão
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                permitido =false;

                //Se a permissão foi recusada pelo usuário
                if ( ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "É preciso sua permissão " +
                            "para salvar arquivos PDF. " +
                            "Configurações -> Aplicativos -> SyncPos.", Toast.LENGTH_SHORT).show();
                    //Sem permissão
                } else {
                    // Request code 128 is the one onRequestPermissionsResult switches on.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 128 );
                }

            }

            if (permitido){

                try {

                    // The file is written first because showPdfOptionsDialog shares or opens
                    // whatever arquivoPDF points to. gerarPDF catches its own exceptions and
                    // toasts them.
                    gerarPDF("REL_EXTRATO_CAIXA");

                    showPdfOptionsDialog();

                } catch (IOException e0) {
                    e0.printStackTrace();
                    Toast.makeText(this, "Erro arquivo pdf. Motivo: " + e0.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Erro pdf. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        }
        else if (id == R.id.nav_hoje) {

            String periodo = "hoje";
            // In each preset the views must be rewritten before searching, because searchMovements
            // reads the range only from dataIniView and dataFimView.
            setPeriodRange(periodo);
            searchMovements();

        }
        else if (id == R.id.nav_ontem) {

            String periodo = "ontem";
            setPeriodRange(periodo);
            searchMovements();
        }
        else if (id == R.id.nav_7_dias) {

            String periodo = "ult_7_dias";
            setPeriodRange(periodo);
            searchMovements();

        }
        else if (id == R.id.nav_30_dias) {

            String periodo = "ult_30_dias";
            setPeriodRange(periodo);
            searchMovements();
        }
        else if (id == R.id.nav_este_mes) {

            String periodo = "este_mes";
            setPeriodRange(periodo);
            searchMovements();
        }
        else if (id == R.id.nav_ult_mes) {

            String periodo = "ult_mes";
            setPeriodRange(periodo);
            searchMovements();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists three actions and matches the tapped entry by comparing its text to the same string
     * resources, so the order in items does not matter. Any failure while building the dialog ends
     * in a toast.
     */
    public void showPdfOptionsDialog(){

        try{

            final String[] items = {getString(R.string.label_email), getString(R.string.label_preview), getString(R.string.label_cancel)};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("PDF gerado, o que deseja fazer?");
            builder.setItems(items, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int item)
                {
                    if (items[item].equals(getString(R.string.label_email))) {

                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // The read grant lets the receiving app open the content URI without
                            // file access of its own. FLAG_ACTIVITY_NO_HISTORY keeps the chooser
                            // or viewer out of the back stack.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.setType("application/pdf");
                            intent.putExtra(Intent.EXTRA_STREAM,
                                    FileProvider.getUriForFile(MovCaixaCons.this, getPackageName(), arquivoPDF));
                            // The send intent starts only when some app can handle it; otherwise
                            // nothing happens and no message is shown.
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        } catch (Exception e1) {
                            Toast.makeText(MovCaixaCons.this, "Erro ao compartilhar. Motivo: " + e1.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } else if (items[item].equals(getString(R.string.label_preview))) {

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.setDataAndType(FileProvider.getUriForFile(MovCaixaCons.this, getPackageName(), arquivoPDF),
                                    "application/pdf");
                            // This intent starts without resolving first, so a device with no PDF
                            // viewer reaches the catch below and shows its message.
                            startActivity(intent);
                        } catch (Exception e1) {
                            Toast.makeText(MovCaixaCons.this, "Erro ao visualizar. Motivo: " + e1.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } else if (items[item].equals(getString(R.string.label_cancel))) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();

        }
        catch (Exception e0){

            Toast.makeText(this, "Erro mensagem PDF. Motivo: " + e0.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Takes a View so it fits the signature Android uses for click handlers named in layouts. It
     * searches with whatever range and account the views hold.
     */
    public void Filtrar (View view) {

        searchMovements();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_consulta_mov, menu);

        // Every action in the menu resource is forced visible here, whatever visibility the
        // resource declares.
        MenuItem itemPDF = menu.findItem(R.id.nav_pdf);
        itemPDF.setVisible(true);

        menu.findItem(R.id.pesq).setVisible(true);
        menu.findItem(R.id.nav_hoje).setVisible(true);
        menu.findItem(R.id.nav_ontem).setVisible(true);
        menu.findItem(R.id.nav_7_dias).setVisible(true);

        menu.findItem(R.id.nav_30_dias).setVisible(true);
        menu.findItem(R.id.nav_este_mes).setVisible(true);

        MenuItem itemUM = menu.findItem(R.id.nav_ult_mes);
        itemUM.setVisible(true);

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 128 matches the request made from the PDF export branch of onOptionsItemSelected.
        switch (requestCode){
            case 128:
                for (int i = 0; i < permissions.length; i++)
                    if (permissions[i].equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        ;
                    else if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        ;
                    else if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
                        ;
                break;
        }
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onStart(){

        super.onStart();

        // Runs the search on each return to the foreground, so the list is rebuilt after coming
        // back from another screen.
        searchMovements();
    }

    /**
     * Builds the list and three totals for the selected account and range, using three queries.
     * First it sums entrada minus saida before the start date, then the same after the end date,
     * then it lists each movement inside the range. Cancelled movements, those with cancelado set,
     * are left out of all three. Any exception, such as an empty spinner, ends in a toast and
     * leaves the old list on screen. The method returns true in every case.
     */
    public final boolean searchMovements(){

        try{

            // The subtitle is blank unless the range exactly matches one of the presets that
            // buildPeriodLabel recognises.
            String periodo = buildPeriodLabel();

            getSupportActionBar().setSubtitle(periodo);

            movCaixaList = new ArrayList<FiveStringRecord>();

            // Both dates go through brToIsoDate so that string comparison against mov_caixa.data
            // follows calendar order.
            String data_ini_br = dataIniView.getText().toString();
            String data_ini;
            data_ini = dateHelper.brToIsoDate(data_ini_br);

            String data_fim_br = dataFimView.getText().toString();
            String data_fim;
            data_fim = dateHelper.brToIsoDate(data_fim_br);

            String where = " and M.data >= '" + data_ini + "' and M.data <= '" + data_fim +"' ";

            // If no account matches the description, findAccountId returns "0" and the filter
            // selects cod_banco_caixa = 0.
            String tipo_conta = spTipoConta.getSelectedItem().toString();
            String cod_tipo_conta = findAccountId(tipo_conta);

            where += " and M.cod_banco_caixa = " + cod_tipo_conta + " ";

            // Opening balance: every non-cancelled movement of the account dated strictly before
            // the start date. coalesce turns SUM over no rows into 0, so an account with no
            // earlier history gives 0. The joins also drop movements whose type or account row is
            // missing.
            double saldoAntAnteriores = 0;

            //Tabela conta
            String selectQuery = "select coalesce(sum(mov_caixa.entrada),0) as entrada, coalesce(sum(mov_caixa.saida),0) as saida from mov_caixa,tipo_conta,banco_caixa where "
                    + "mov_caixa.cancelado is null and mov_caixa.cod_banco_caixa=banco_caixa._id and mov_caixa.cod_tipo_conta=tipo_conta._id "
                    + "and mov_caixa.data < '" + data_ini + "' and mov_caixa.cod_banco_caixa = " + cod_tipo_conta + " "
                    + "order by mov_caixa.data,mov_caixa._id ";

            Cursor t = MainActivity.database.rawQuery(selectQuery, null);

            if (t.moveToFirst()) {

                double entrada = Double.parseDouble(t.getString(t.getColumnIndex("entrada")));
                double saida = Double.parseDouble(t.getString(t.getColumnIndex("saida")));

                saldoAntAnteriores = entrada - saida;
            }

            t.close();

            // Later balance: movements dated strictly after the end date. It is not shown on its
            // own but is added into the current balance below.
            double saldoAntPosteriores = 0;

            //Tabela conta
            selectQuery = "select coalesce(sum(mov_caixa.entrada),0) as entrada, coalesce(sum(mov_caixa.saida),0) as saida from mov_caixa,tipo_conta,banco_caixa where "
                    + "mov_caixa.cancelado is null and mov_caixa.cod_banco_caixa=banco_caixa._id and mov_caixa.cod_tipo_conta=tipo_conta._id "
                    + "and mov_caixa.data > '" + data_fim + "' and mov_caixa.cod_banco_caixa = " + cod_tipo_conta + " "
                    + "order by mov_caixa.data,mov_caixa._id ";

            t = MainActivity.database.rawQuery(selectQuery, null);

            if (t.moveToFirst()) {

                double entrada = Double.parseDouble(t.getString(t.getColumnIndex("entrada")));
                double saida = Double.parseDouble(t.getString(t.getColumnIndex("saida")));

                saldoAntPosteriores = entrada - saida;
            }

            t.close();

            // Hides the search panel that the pesq menu item opened, once a search has run.
            llPesquisa.setVisibility(LinearLayout.GONE);

            //Tabela conta
            selectQuery = "select M._id,M.data,M.entrada,M.saida,coalesce(M.hora, '') as hora,M.obs,TC.descricao as tipo_conta,BC.descricao as conta from mov_caixa M "
                    + "inner join banco_caixa BC on M.cod_banco_caixa=BC._id "
                    + "inner join tipo_conta TC on M.cod_tipo_conta=TC._id "
                    + "where M.cancelado is null " + where + " order by M.data,M.hora,M._id ";

            // Lists the range itself, inclusive at both ends, ordered by date, then hour, then
            // _id. A missing hour becomes '' so the label below never prints null.
            t = MainActivity.database.rawQuery(selectQuery, null);

            double totalPer = 0;

            if (t.moveToFirst()) {

                do {

                    FiveStringRecord itemLista = new FiveStringRecord();

                    String data0 = t.getString(t.getColumnIndex("data"));
                    String dataView = dateHelper.isoToBrDate(data0);

                    Double entradaItem = Double.parseDouble(t.getString(t.getColumnIndex("entrada")));
                    Double saidaItem = Double.parseDouble(t.getString(t.getColumnIndex("saida")));

                    // Each row adds its entry and subtracts its exit. For example rows of 50 in
                    // and 20 out leave totalPer at 30.
                    totalPer += entradaItem - saidaItem;

                    String idReg = t.getString(t.getColumnIndex("_id"));
                    String tipoContaText = t.getString(t.getColumnIndex("tipo_conta"));
                    String entradaView = BrUtils.currencyFormat.format(entradaItem);
                    String saidaView = BrUtils.currencyFormat.format(saidaItem);

                    itemLista.secondValue = tipoContaText;
                    itemLista.thirdValue = entradaView;
                    itemLista.fourthValue = saidaView;
                    // The first line shows date, hour and weekday, for example "dd/MM/yyyy HH:mm
                    // (weekday)". The adapter also uses it to tell real rows from the padding row.
                    itemLista.firstValue = dataView + " " + t.getString(t.getColumnIndex("hora")) + "  (" +
                            BrUtils.weekdayOf(dataView) + ")";
                    itemLista.fifthValue = t.getString(t.getColumnIndex("obs"));

                    // Adding contact to list
                    movCaixaList.add(itemLista);
                } while (t.moveToNext());
            }

            t.close();

            String espacoLinha = "";

            // An extra row with an empty first value goes at the end. The adapter shows it with no
            // amount, which leaves blank space after the last movement.
            FiveStringRecord itemLista = new FiveStringRecord();

            itemLista.firstValue = espacoLinha;
            itemLista.thirdValue = "";
            itemLista.fourthValue = "";
            itemLista.fifthValue = "";
            movCaixaList.add(itemLista);

            saldoAntView.setText(BrUtils.currencyFormat.format(saldoAntAnteriores));
            saldoPerView.setText(BrUtils.currencyFormat.format(totalPer));

            // The current balance adds the later movements as well. For example an opening 100,
            // period 30 and later 10 show 140, so it reflects everything recorded up to the latest
            // date, not just the end of the range.
            double totalAtual = saldoAntAnteriores + totalPer + saldoAntPosteriores;

            saldoAtualView.setText(BrUtils.currencyFormat.format(totalAtual));
            // A new adapter is built over the new list on every search instead of updating the old
            // one.
            adapter = new MovCaixaAdapter(this, movCaixaList);
			
			/* Binds the Adapter to the ListView */
			listView.setAdapter(adapter);

            // A tap only looks up the record; nothing else happens on selection.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    FiveStringRecord listItem = (FiveStringRecord) parent.getAdapter().getItem(position);
                }
            });
            /*Disable scroll color*/
            listView.setCacheColorHint(Color.TRANSPARENT);
        }
        catch (Exception e0){

            Toast.makeText(this, "Erro pesquisar. Motivo: " + e0.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    /**
     * Turns each FiveStringRecord into one list row. Because the amounts were stored as formatted
     * currency text, each is parsed back into a number to choose its sign and colour.
     */
    public class MovCaixaAdapter extends BaseAdapter {
        public LayoutInflater layoutinflater;
        public ArrayList<FiveStringRecord> listStorage;

        public MovCaixaAdapter(Context context, ArrayList<FiveStringRecord> customizedListView) {
            layoutinflater = (LayoutInflater) LayoutInflater.from(context);
            listStorage = customizedListView;
        }

        @Override
        public int getCount() {
            return listStorage.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return listStorage.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FiveStringRecord movLista = listStorage.get(position);
            // A fresh row is inflated on every call and convertView is ignored, so rows are not
            // reused while scrolling.
            View v = layoutinflater.inflate(R.layout.listview_mov_caixa, null);

            // parseMoney undoes the currencyFormat applied in searchMovements. The trailing
            // padding row holds "" in both amounts.
            double entradaItem = dateHelper.parseMoney(movLista.thirdValue);
            double saidaItem = dateHelper.parseMoney(movLista.fourthValue);

            TextView txtdata = (TextView) v.findViewById(R.id.txtdata);
            txtdata.setText(movLista.firstValue);

            TextView txttipo = (TextView) v.findViewById(R.id.txttipo);
            txttipo.setText(movLista.secondValue);

            TextView txtobs = (TextView) v.findViewById(R.id.txtobs);
            txtobs.setText(movLista.fifthValue);

            // An empty first value marks the padding row added by searchMovements, which shows no
            // amount.
            if (!movLista.firstValue.equals("")) {

                // Only one amount is shown. A positive entry wins and is shown with "+", otherwise
                // the exit is shown with "-". A row holding both shows only its entry.
                if (entradaItem > 0) {
                    ((TextView) v.findViewById(R.id.txtvalor))
                            .setText("+" +  BrUtils.currencyFormat.format(entradaItem));
                    ((TextView) v.findViewById(R.id.txtvalor)).setTextColor(Color.parseColor("#0CBA0E"));

                } else {
                    ((TextView) v.findViewById(R.id.txtvalor))
                            .setText("-" + BrUtils.currencyFormat.format(saidaItem));
                    ((TextView) v.findViewById(R.id.txtvalor)).setTextColor(Color.parseColor("#DC1A3E"));
                }
            }
            else {
                ((TextView) v.findViewById(R.id.txtvalor))
                        .setText("");
            }
            return v;
        }
    }

    /**
     * Writes the statement for the selected account and range to
     * getFilesDir()/SyncPos/<nomeArquivo>.PDF and stores the File in arquivoPDF. The same name
     * overwrites the previous file. The content is a company header, the period and account, one
     * table per movement and four balance lines that repeat the searchMovements arithmetic.
     * Exceptions raised inside are caught here and shown as a toast, so callers carry on
     * afterwards.
     */
    public void gerarPDF(String nomeArquivo) throws IOException, DocumentException {

        FileOutputStream output = null;
        Document document = null;

        try {

            // imprimir relatorio
            File dir = new File(getFilesDir(), "SyncPos");
            if (!dir.exists())
                dir.mkdirs();

            arquivoPDF = new File(dir, nomeArquivo + ".PDF");

            // The stream is created before the Document so that PdfWriter.getInstance can bind the
            // two before open; content can only be added after open.
            output = new FileOutputStream(arquivoPDF);
            document = new Document(PageSize.A4, 10, 10, 10, 10);

            document.setMargins(10, 10, 10, 10);

            Date data = new Date();
            SimpleDateFormat sfd = new SimpleDateFormat("dd/MM/yyyy"); // Formata data atual
            String dataImp = sfd.format(data);

            PdfWriter.getInstance(document, output);

            document.open();

            Font fontet = new Font(Font.FontFamily.TIMES_ROMAN, 20, 1);
            Font titulon = new Font(Font.FontFamily.TIMES_ROMAN, 18, 1);
            Font negrito = new Font(Font.FontFamily.TIMES_ROMAN, 12, 1);
            Font subtitulo = new Font(Font.FontFamily.TIMES_ROMAN, 18, 7);
            Font normal = new Font(Font.FontFamily.TIMES_ROMAN, 12);

            //Dados empresa
            String selectQuery = "select * from empresa";

            // Only the first row of empresa is used. With no row the header keeps the placeholder
            // name and "000" codes and an empty address.
            Cursor d = MainActivity.database.rawQuery(selectQuery, null);

            String razao_social = "Minha Empresa";
            String endereco = "";

            String str_cnpj = "000";
            String str_ie = "000";

            if (d.moveToFirst()) {

                razao_social = d.getString(d.getColumnIndex("nome"));

                str_cnpj = d.getString(d.getColumnIndex("cnpj"));
                str_ie = d.getString(d.getColumnIndex("ie"));

                endereco = d.getString(d.getColumnIndex("endereco"));
                // The address is joined field by field with commas, so a null column shows up as
                // the text "null" in the line.
                endereco += ", " + d.getString(d.getColumnIndex("numero"));
                endereco += ", " + d.getString(d.getColumnIndex("bairro")) + ", CEP: " + d.getString(d.getColumnIndex("CEP"));
                endereco += ", " + d.getString(d.getColumnIndex("cidade")) + "-" + d.getString(d.getColumnIndex("estado"));
            }

            d.close();

            //Cabecalho
            Paragraph leftsignature = new Paragraph();
            leftsignature.setAlignment(1);
            leftsignature.add(new Phrase("EXTRATO DE CONTA POR PERÍODO", fontet));
            document.add(leftsignature);

            //Razao Social
            Paragraph empresa = new Paragraph();
            empresa.setAlignment(1);
            empresa.add(new Phrase(razao_social, titulon));
            document.add(empresa);

            //Cnpj e Ie
            Paragraph cnpjie = new Paragraph();
            cnpjie.setAlignment(1);
            cnpjie.add(new Phrase("Cnpj: " + str_cnpj + "   IE: " + str_ie, normal));
            document.add(cnpjie);

            // Endereco
            Paragraph enderecoP = new Paragraph();
            enderecoP.setAlignment(1);
            enderecoP.add(new Phrase(endereco, normal));
            document.add(enderecoP);

            // Data
            Paragraph data2 = new Paragraph();
            data2.setAlignment(0);
            data2.setIndentationLeft(10);
            data2.add(new Phrase("Emissão: " + dataImp, normal));
            document.add(data2);

            // Periodo
            Paragraph periodo = new Paragraph();
            periodo.setAlignment(0);
            periodo.setIndentationLeft(10);
            periodo.add(new Phrase("Período: " + dataIniView.getText().toString() + " a " + dataFimView.getText().toString(), normal));
            document.add(periodo);

            //Espaco linha
            Paragraph leftsignature2 = new Paragraph();
            leftsignature2.setAlignment(1);
            leftsignature2.add(new Phrase(" ", normal));
            document.add(leftsignature2);

            //Conta
            Paragraph filtro = new Paragraph();
            filtro.setAlignment(0);
            filtro.setIndentationLeft(10);
            filtro.add(new Phrase("Conta: " + spTipoConta.getSelectedItem().toString(), subtitulo));
            document.add(filtro);

            //Espaco linha
            Paragraph leftsignature3 = new Paragraph();
            leftsignature3.setAlignment(1);
            leftsignature3.add(new Phrase(" ", normal));
            document.add(leftsignature3);

            // The header row is its own 5-column table, 520 points wide and locked, so each
            // movement table below uses the same width and lines up under it.
            PdfPTable table = new PdfPTable(5);
            table.setTotalWidth(520);
            table.setLockedWidth(true);
            table.setSpacingBefore(5);
            table.setHorizontalAlignment(Element.ALIGN_CENTER);

            PdfPCell cel1 = new PdfPCell(new Phrase("Data", negrito));
            PdfPCell cel2 = new PdfPCell(new Phrase("Tipo de Conta", negrito));
            PdfPCell cel3 = new PdfPCell(new Phrase("Entrada", negrito));
            PdfPCell cel4 = new PdfPCell(new Phrase("Saída", negrito));
            PdfPCell cel5 = new PdfPCell(new Phrase("Observação", negrito));

            cel1.setBorder(PdfPCell.ALIGN_CENTER);
            cel2.setBorder(PdfPCell.ALIGN_CENTER);
            cel3.setBorder(PdfPCell.ALIGN_CENTER);
            cel4.setBorder(PdfPCell.ALIGN_CENTER);
            cel5.setBorder(PdfPCell.ALIGN_CENTER);

            table.addCell(cel1);
            table.addCell(cel2);
            table.addCell(cel3);
            table.addCell(cel4);
            table.addCell(cel5);

            // Balances are computed after the header is added, but the balance lines are appended
            // only after the movement rows, which sets their place in the document.
            document.add(table);

            double saldoAntAnteriores = 0;
            double saldoAntPosteriores = 0;
            double totalMovPer = 0;

            // The range filter applies only when both views hold 10 characters, which is the
            // dd/MM/yyyy length. Otherwise data_ini and data_fim stay empty and the listing covers
            // all of the account's movements.
            String data_ini = "";
            String data_fim = "";
            String where = "";

            //Somente se as datas estao preenchidas
            if (dataIniView.getText().toString().length() == 10 && dataFimView.getText().toString().length() == 10){

                data_ini = dateHelper.brToIsoDate(dataIniView.getText().toString());
                data_fim = dateHelper.brToIsoDate(dataFimView.getText().toString());

                where += " and mov_caixa.data >= '" + data_ini + "' and mov_caixa.data <= '" + data_fim +"' ";
            }

            String tipo_conta = spTipoConta.getSelectedItem().toString();
            String cod_tipo_conta = findAccountId(tipo_conta);

            where += " and mov_caixa.cod_banco_caixa = " + cod_tipo_conta + " ";

            String selectQueryA = "";

            //Tabela conta
            selectQueryA = "select sum(mov_caixa.entrada)as entrada, sum(mov_caixa.saida)as saida from mov_caixa,tipo_conta,banco_caixa where "
                    + "mov_caixa.cancelado is null and mov_caixa.cod_banco_caixa=banco_caixa._id and mov_caixa.cod_tipo_conta=tipo_conta._id "
                    + "and mov_caixa.data < '" + data_ini + "' and mov_caixa.cod_banco_caixa = " + cod_tipo_conta + " "
                    + "order by mov_caixa.data,mov_caixa._id ";

            // Unlike searchMovements, these sums have no coalesce, so with no matching rows SUM
            // gives NULL. The null checks then keep each side at 0.0.
            d = MainActivity.database.rawQuery(selectQueryA, null);

            if (d.moveToFirst()) {

                Double entrada = 0.0;

                if (d.getString(d.getColumnIndex("entrada")) != null) {
                    entrada = Double.parseDouble(d.getString(d.getColumnIndex("entrada")));
                }

                Double saida = 0.0;

                if (d.getString(d.getColumnIndex("saida")) != null) {
                    saida = Double.parseDouble(d.getString(d.getColumnIndex("saida")));
                }

                saldoAntAnteriores = entrada - saida;
            }

            d.close();

            //Tabela conta
            selectQueryA = "select sum(mov_caixa.entrada)as entrada, sum(mov_caixa.saida)as saida from mov_caixa,tipo_conta,banco_caixa where "
                    + "mov_caixa.cancelado is null and mov_caixa.cod_banco_caixa=banco_caixa._id and mov_caixa.cod_tipo_conta=tipo_conta._id "
                    + "and mov_caixa.data > '" + data_fim + "' and mov_caixa.cod_banco_caixa = " + cod_tipo_conta + " "
                    + "order by mov_caixa.data,mov_caixa._id ";

            d = MainActivity.database.rawQuery(selectQueryA, null);

            if (d.moveToFirst()) {

                Double entrada = 0.0;

                if (d.getString(d.getColumnIndex("entrada")) != null) {
                    entrada = Double.parseDouble(d.getString(d.getColumnIndex("entrada")));
                }

                Double saida = 0.0;

                if (d.getString(d.getColumnIndex("saida")) != null) {
                    saida = Double.parseDouble(d.getString(d.getColumnIndex("saida")));
                }

                saldoAntPosteriores = entrada - saida;
            }

            d.close();

            //Movimentos do periodo
            selectQuery = "select mov_caixa.*,tipo_conta.descricao as tipo_conta,banco_caixa.descricao as conta from mov_caixa,tipo_conta,banco_caixa where "
                    + "mov_caixa.cancelado is null and mov_caixa.cod_banco_caixa=banco_caixa._id and mov_caixa.cod_tipo_conta=tipo_conta._id "
                    + where + " order by mov_caixa.data,mov_caixa._id ";

            // Rows come in date then _id order without the hour, so movements within one day may
            // appear in a different order than on screen.
            d = MainActivity.database.rawQuery(selectQuery, null);

            if (d.moveToFirst()) {

                do {

                    String data3 = d.getString(d.getColumnIndex("data"));
                    String dataView3 = dateHelper.isoToBrDate(data3);

                    // Amounts are parsed as text and accumulated exactly as in searchMovements, so
                    // the period balance matches the on-screen one for the same range.
                    Double entrada = Double.parseDouble(d.getString(d.getColumnIndex("entrada")));
                    Double saida = Double.parseDouble(d.getString(d.getColumnIndex("saida")));

                    //Acumula
                    totalMovPer += entrada - saida;

                    // Each movement gets its own one-row table with the header's width and 5
                    // points of spacing before it.
                    PdfPTable table2 = new PdfPTable(5);
                    table2.setTotalWidth(520);
                    table2.setLockedWidth(true);
                    table2.setSpacingBefore(5);
                    table2.setHorizontalAlignment(Element.ALIGN_CENTER);

                    PdfPCell cela = new PdfPCell(new Phrase(dataView3, normal));
                    PdfPCell celb = new PdfPCell(new Phrase(d.getString(d.getColumnIndex("tipo_conta")), normal));
                    PdfPCell celc = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(entrada), normal));
                    PdfPCell celd = new PdfPCell(new Phrase(BrUtils.currencyFormat.format(saida), normal));
                    PdfPCell cele = new PdfPCell(new Phrase(d.getString(d.getColumnIndex("obs")), normal));

                    cela.setBorder(PdfPCell.ALIGN_LEFT);
                    celb.setBorder(PdfPCell.ALIGN_LEFT);
                    celc.setBorder(PdfPCell.ALIGN_LEFT);
                    celd.setBorder(PdfPCell.ALIGN_LEFT);
                    cele.setBorder(PdfPCell.ALIGN_LEFT);

                    table2.addCell(cela);
                    table2.addCell(celb);
                    table2.addCell(celc);
                    table2.addCell(celd);
                    table2.addCell(cele);

                    document.add(table2);
                } while (d.moveToNext());
            }

            d.close();

            //Espaco linha
            table = new PdfPTable(1);
            table.setTotalWidth(520);
            table.setLockedWidth(true);
            table.setSpacingBefore(5);
            table.setHorizontalAlignment(Element.ALIGN_CENTER);

            PdfPCell cell = new PdfPCell(new Phrase(" ", negrito));
            cell.setBorder(PdfPCell.ALIGN_CENTER);

            table.addCell(cell);
            document.add(table);

            Paragraph saldoant = new Paragraph();
            saldoant.setAlignment(2);
            saldoant.setIndentationRight(25f);
            saldoant.add(new Phrase("Saldo Anterior: " + BrUtils.currencyFormat.format(saldoAntAnteriores), normal));
            document.add(saldoant);

            Paragraph saldoper = new Paragraph();
            saldoper.setAlignment(2);
            saldoper.setIndentationRight(25f);
            saldoper.add(new Phrase("Saldo Período: " + BrUtils.currencyFormat.format(totalMovPer), normal));
            document.add(saldoper);

            Paragraph saldopost = new Paragraph();
            saldopost.setAlignment(2);
            saldopost.setIndentationRight(25f);
            saldopost.add(new Phrase("Saldo Posterior: " + BrUtils.currencyFormat.format(saldoAntPosteriores), normal));
            document.add(saldopost);

            // Same sum as the on-screen current balance: earlier plus period plus later movements.
            double totalAtual = saldoAntAnteriores + totalMovPer + saldoAntPosteriores;

            Paragraph separadorfim = new Paragraph();
            separadorfim.setAlignment(2);
            separadorfim.setIndentationRight(25f);
            separadorfim.add(new Phrase("Saldo Atual: " + BrUtils.currencyFormat.format(totalAtual), negrito));
            document.add(separadorfim);

            //Espaco linha
            PdfPTable table5 = new PdfPTable(1);
            table5.setTotalWidth(520);
            table5.setLockedWidth(true);
            table5.setSpacingBefore(5);
            table5.setHorizontalAlignment(Element.ALIGN_CENTER);

            PdfPCell celb5 = new PdfPCell(new Phrase(" ", negrito));
            celb5.setBorder(PdfPCell.ALIGN_CENTER);

            table5.addCell(celb5);
            document.add(table5);

            // Closing the document finishes the PDF; a failure before this line leaves a partial
            // file behind with arquivoPDF already pointing to it.
            document.close();

        } catch (Exception e0) {

            Toast.makeText(this, "Erro criar PDF. Motivo: " + e0.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Turns a spinner description back into the banco_caixa _id as text. The description is passed
     * as a bound argument. With no match, or on error after a toast, it returns "0". With
     * duplicate descriptions the first row returned wins, and cancelled accounts can match too.
     */
    public final String findAccountId(String tipo_conta){

        String cod_tipo_conta = "0";

        try{

            String selectQuery = "select _id from banco_caixa where descricao = ?";
            Cursor t = MainActivity.database.rawQuery(selectQuery, new String[]{tipo_conta});

            if (t.moveToFirst()) {

                do {

                    cod_tipo_conta = t.getString(t.getColumnIndex("_id"));
                    // The break keeps the first matching _id and ends the loop after one row.
                    break;

                } while (t.moveToNext());
            }

            t.close();

        }
        catch (Exception e0){

            Toast.makeText(getApplicationContext(), "Erro buscar id conta. Motivo: " + e0.getMessage(), Toast.LENGTH_LONG).show();
        }

        return cod_tipo_conta;
    }

    /**
     * Picks the end date of the range and writes it into the static dataFimView. It does not
     * search.
     */
    public static class EndDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker always opens on today's date, not on the date already in the field.
            int ano = c.get(Calendar.YEAR);
            int mes = c.get(Calendar.MONTH);
            int dia = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, ano, mes, dia);
        }

        @Override
        public void onDateSet(DatePicker view, int ano, int mes, int dia) {

            // DatePicker months start at 0, so 1 is added before padding. For example mes=2 and
            // dia=5 give "05/03/" followed by the year.
            String mes0 = Integer.toString(mes + 1);
            String mes2 = dateHelper.padLeft(mes0, 2);

            String dia0 = Integer.toString(dia);
            String dia2 = dateHelper.padLeft(dia0, 2);

            String chosenDate = dia2 + "/" + mes2 + "/" + ano;

            dataFimView.setText(chosenDate);

        }

    }

    /**
     * Same as EndDatePickerFragment but writes the start of the range into dataIniView.
     */
    public static class StartDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int ano = c.get(Calendar.YEAR);
            int mes = c.get(Calendar.MONTH);
            int dia = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, ano, mes, dia);
        }

        @Override
        public void onDateSet(DatePicker view, int ano, int mes, int dia) {

            String mes0 = Integer.toString(mes + 1);
            String mes2 = dateHelper.padLeft(mes0, 2);

            String dia0 = Integer.toString(dia);
            String dia2 = dateHelper.padLeft(dia0, 2);

            String chosenDate = dia2 + "/" + mes2 + "/" + ano;

            dataIniView.setText(chosenDate);

        }

    }

    /**
     * Names the range in the action-bar subtitle when both dates equal one of the presets built by
     * setPeriodRange. Any other range gives "". The expressions here must stay identical to those
     * in setPeriodRange, or a preset will no longer be recognised.
     */
    public final String buildPeriodLabel(){

        String periodoLabel = "";

        String dataIni = dateHelper.brToIsoDate(dataIniView.getText().toString());
        String dataFim = dateHelper.brToIsoDate(dataFimView.getText().toString());
        String hoje = dateHelper.currentDateCompact();
        String ontem = dateHelper.yesterdayCompact();
        String dias7 = dateHelper.sevenDaysAgo();
        String dias30 = dateHelper.thirtyDaysAgo();
        // The end of the current month is built the same way as in the "este_mes" branch of
        // setPeriodRange.
        String ultimo = dateHelper.currentYearMonth() + dateHelper.lastDayOfMonth(dateHelper.currentMonthNumber());
        String iniMes = dateHelper.currentYearMonth() + "01";

        // The end of the last month is built the same way as in the "ult_mes" branch of
        // setPeriodRange, with currentMonthIndex as the argument to lastDayOfMonth.
        String ultimoMes = dateHelper.previousMonth() + dateHelper.lastDayOfMonth(dateHelper.currentMonthIndex());
        String iniMesAnterior = dateHelper.previousMonth() + "01";

        // The checks run in order, so the first matching preset wins.
        if (dataIni.equals(hoje) && dataFim.equals(hoje)) {
            periodoLabel = "(hoje)";
        }
        else if (dataIni.equals(ontem) && dataFim.equals(ontem)) {
            periodoLabel = "(ontem)";
        }
        else if (dataIni.equals(dias7) && dataFim.equals(hoje)){
            periodoLabel = "(últimos 7 dias)";
        }
        else if (dataIni.equals(dias30) && dataFim.equals(hoje)){
            periodoLabel = "(últimos 30 dias)";
        }
        else if (dataIni.equals(iniMes) && dataFim.equals(ultimo)) {
            periodoLabel = "(este mês)";
        }
        else if (dataIni.equals(iniMesAnterior) && dataFim.equals(ultimoMes)) {
            periodoLabel = "(último mês)";
        }

        return periodoLabel;
    }
    /**
     * Writes the start and end of a named preset into the two date views in dd/MM/yyyy form. An
     * unknown name leaves them unchanged. Callers search afterwards, because the search reads only
     * these views.
     */
    public final void setPeriodRange(String periodo){

        if (periodo.equals("inicio")) {

            // Built from the intent's month and year. For example mes=3 gives ano + "03" + "01"
            // for the start, and lastDayOfMonth(3) supplies the last day.
            String ini = ano.toString() + dateHelper.padLeft(mes.toString(), 2) + "01";
            String fim = ano.toString() + dateHelper.padLeft(mes.toString(), 2) + dateHelper.lastDayOfMonth(mes);

            // Convert to locale format
            dataIniView.setText(dateHelper.isoToBrDate(ini));
            dataFimView.setText(dateHelper.isoToBrDate(fim));

        }
        else if (periodo.equals("hoje")){
            dataIniView.setText(dateHelper.isoToBrDate(dateHelper.currentDateCompact()));
            dataFimView.setText(dateHelper.isoToBrDate(dateHelper.currentDateCompact()));
        }
        else if (periodo.equals("ontem")){
            dataIniView.setText(dateHelper.isoToBrDate(dateHelper.yesterdayCompact()));
            dataFimView.setText(dateHelper.isoToBrDate(dateHelper.yesterdayCompact()));
        }
        else if (periodo.equals("ult_7_dias")){
            dataIniView.setText(dateHelper.isoToBrDate(dateHelper.sevenDaysAgo()));
            dataFimView.setText(dateHelper.isoToBrDate(dateHelper.currentDateCompact()));
        }
        else if (periodo.equals("ult_30_dias")){
            dataIniView.setText(dateHelper.isoToBrDate(dateHelper.thirtyDaysAgo()));
            dataFimView.setText(dateHelper.isoToBrDate(dateHelper.currentDateCompact()));
        }
        else if (periodo.equals("este_mes")){

            // Both ends are built from currentYearMonth, with day "01" and lastDayOfMonth of the
            // current month number.
            String ini = dateHelper.currentYearMonth() + "01";
            String fim = dateHelper.currentYearMonth() + dateHelper.lastDayOfMonth(dateHelper.currentMonthNumber());


            dataIniView.setText(dateHelper.isoToBrDate(ini));
            dataFimView.setText(dateHelper.isoToBrDate(fim));

        }
        else if (periodo.equals("ult_mes")){

            // Both ends come from previousMonth, and the end day comes from
            // lastDayOfMonth(currentMonthIndex()), matching buildPeriodLabel.
            String ini = dateHelper.previousMonth() + "01";
            String fim = dateHelper.previousMonth() + dateHelper.lastDayOfMonth(dateHelper.currentMonthIndex());

            dataIniView.setText(dateHelper.isoToBrDate(ini));
            dataFimView.setText(dateHelper.isoToBrDate(fim));
        }
    }

}
