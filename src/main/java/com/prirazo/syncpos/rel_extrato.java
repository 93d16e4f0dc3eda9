/*
 * Shows an Android screen where the user picks a client and a date range, then writes a sales
 * statement to REL_EXTRATO_VENDAS.PDF in the app's files directory and offers to share or open it.
 * The range comes from the spinner and two read-only date fields. The date pickers or the menu
 * shortcuts fill those fields through applyPeriod, and periodLabel turns the range back into an
 * action bar subtitle. generatePdf walks the local database from clients to their confirmed sales,
 * then to each sale's items and its receivable installments. It adds one block per sale to the
 * document and keeps running totals for the final summary. The date fields, client field and
 * pdfFile are static, so the nested picker fragments and the options dialog share the same state,
 * and generatePdf must assign pdfFile before showOptionsDialog uses it.
 */
package com.prirazo.syncpos;

import android.Manifest.permission;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.format.BrUtils;

import e.i.b.e_2;
import e.i.b.g0;
import e.i.b.h0;
import e.i.b.i0;
import e.i.b.j_2;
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
import java.util.List;

/**
 * Screen for the sales statement report; one instance owns the filters, and the static fields
 * below are shared with the static nested date picker fragments.
 */
public class rel_extrato extends androidx.appcompat.app.AppCompatActivity {
    /**
     * File of the last generated report; generatePdf sets it and the share and preview actions
     * read it, so it stays null until a report has been generated in this process.
     */
    public static File pdfFile;
    public Spinner periodSpinner;
    /**
     * Static so the static nested picker fragments can write the chosen date into them without an
     * activity reference; their text is converted with brToIsoDate before any comparison or query.
     */
    public static EditText dateStartField, dateEndField;
    /**
     * The visible text is the client name, while generatePdf reads the client _id from the view's
     * tag; empty text means all clients.
     */
    public static AutoCompleteTextView clientField;
    /**
     * One shared helper used by the activity and both picker fragments to convert between the
     * displayed dates and the compact digit strings used in queries and comparisons.
     */
    public static BrUtils dateUtil = new BrUtils();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relatorio_extrato);

        // Enables the Up arrow, whose android.R.id.home click is handled in onOptionsItemSelected
        // by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Extrato de vendas");

        clientField       = (AutoCompleteTextView) findViewById(R.id.txtcliente);
        periodSpinner     = (Spinner)    findViewById(R.id.txtperiodo);
        dateStartField     = (EditText)  findViewById(R.id.txtDataIni);
        dateEndField       = (EditText)  findViewById(R.id.txtDataFim);

        // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard stays closed when the screen
        // opens; the date fields are filled only by pickers and code.
        getWindow().setSoftInputMode(3);

        // ── Spinner "Período" ou "Todos" ─────────────────────────────────
        final List<String> listPeriod = new ArrayList<String>();
        // These labels are compared as literal strings in the selection listener and in
        // generatePdf, so renaming one here needs the same change in both places.
        listPeriod.add("Período");
        listPeriod.add("Todos");
        ArrayAdapter<String> adapterPeriod = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, listPeriod);
        periodSpinner.setAdapter(adapterPeriod);

        // Período padrão ao abrir: Este mês
        applyPeriod("este_mes");
        // Right after applyPeriod("este_mes"), periodLabel finds the matching range and returns
        // "(este mês)", which becomes the subtitle.
        String label = periodLabel();
        getSupportActionBar().setSubtitle(label);

        // Android also calls onItemSelected once for the initial position 0, "Período", which
        // leaves the date fields visible.
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if(item != null) {
                    if (item.toString().equals("Período")) {
                        dateStartField.setVisibility(View.VISIBLE);
                    } else {
                        dateStartField.setVisibility(View.GONE);
                    }
                    // The end field copies the start field's visibility, so the two always show or
                    // hide together.
                    dateEndField.setVisibility(dateStartField.getVisibility());
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Both click and focus listeners open the picker: the first tap on an unfocused EditText
        // only gives it focus and fires the focus listener, while later taps on the already
        // focused field fire the click listener.
        dateStartField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each open creates a new fragment under the tag "datePicker", the same tag both
                // fields use.
                new StartDatePickerFragment().show(rel_extrato.this.getSupportFragmentManager(), "datePicker");
            }
        });
        dateStartField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    new StartDatePickerFragment().show(rel_extrato.this.getSupportFragmentManager(), "datePicker");
                }
            }
        });
        dateEndField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EndDatePickerFragment().show(rel_extrato.this.getSupportFragmentManager(), "datePicker");
            }
        });
        dateEndField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    new EndDatePickerFragment().show(rel_extrato.this.getSupportFragmentManager(), "datePicker");
                }
            }
        });
        // With no key listener the text can only change through code such as the pickers and
        // applyPeriod, and the hidden cursor removes the editing caret.
        dateStartField.setCursorVisible(false);
        dateStartField.setKeyListener(null);
        dateEndField.setCursorVisible(false);
        dateEndField.setKeyListener(null);
    }

    /**
     * Offers e-mail, preview or cancel for the file in pdfFile, so it must run only after
     * generatePdf has assigned that file. Options are matched by their text, so the three string
     * resources must differ from each other.
     */
    public void showOptionsDialog() {
        try {
            // Cria vetor para inserir opções
            final String[] options = new String[]{ getString(R.string.label_email), getString(R.string.label_preview), getString(R.string.label_cancel)};
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle("Relatório gerado, o que deseja fazer?");
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(options[which].equals(getString(R.string.label_email))) {
                        Activity activity = rel_extrato.this;
                        try {
                            Intent intent = new Intent("android.intent.action.SEND");
                            // Flag 1 grants the receiving app read access to the content URI;
                            // 1073741824 is FLAG_ACTIVITY_NO_HISTORY, so the started activity is
                            // not kept in the back stack.
                            intent.addFlags(1);
                            intent.addFlags(1073741824);
                            intent.setType("application/pdf");
                            // FileProvider builds a content URI under an authority equal to the
                            // package name. A provider with that authority must cover the SyncPos
                            // folder in getFilesDir(), otherwise getUriForFile throws and the
                            // catch below shows a toast.
                            intent.putExtra("android.intent.extra.STREAM",
                                    FileProvider.getUriForFile(activity, activity.getPackageName(), pdfFile));
                            // só abre se houver um app capaz de enviar
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            Toast.makeText(activity, new StringBuilder("Erro compartilhar. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if(options[which].equals(getString(R.string.label_preview))) {
                        Activity activity = rel_extrato.this;
                        try {
                            // Preview opens the same URI with ACTION_VIEW. Unlike sharing it has
                            // no resolveActivity check, so a device without a PDF viewer raises an
                            // exception that ends in the toast below.
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.addFlags(1);
                            intent.addFlags(1073741824);
                            intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName(), pdfFile),
                                    "application/pdf");
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(activity, new StringBuilder("Erro ao visualizar. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if(options[which].equals(getString(R.string.label_cancel))) {
                        // Cancel only dismisses; tapping any item of a setItems list also closes
                        // the dialog by itself.
                        dialog.dismiss();
                    }
                }
            };
            builder.setItems(options, listener);
            builder.show();
        } catch (Exception e) {
            // Catches failures while building or showing the dialog, such as missing string
            // resources, and reports them by toast.
            Toast.makeText(this, new StringBuilder("Erro mensagem PDF. Motivo: ").append(e.getMessage()).toString(),Toast.LENGTH_SHORT).show();
        }
    }

    //----------------------------------------------------------------------------------------
    //  Operação CLIENTES
    //----------------------------------------------------------------------------------------
    public void BuscarClientes(View view) {
        // Opens ClientesCons with the extras tipo "Clientes" and acao "ExtratoVendas"; this
        // activity does not wait for a result.
        Intent it = new Intent(rel_extrato.this, ClientesCons.class);
        it.putExtra("tipo", "Clientes");
        it.putExtra("acao", "ExtratoVendas");
        startActivity(it);
    }

    /**
     * Button handler that runs generatePdf and ignores its boolean; generatePdf already reports
     * its own errors and outcome through toasts or the options dialog.
     */
    public void gerar(View view) {
        try {
            if (false) {
                throw (IOException) null;
            }
            if (false) {
                throw (k) null;
            }
            generatePdf();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (k e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the consultation menu, hides its PDF and search items and shows the six period
     * shortcuts handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consulta_mov, menu);
        menu.findItem(R.id.nav_pdf).setVisible(false);    // oculta PDF
        menu.findItem(R.id.pesq).setVisible(false);
        menu.findItem(R.id.nav_hoje).setVisible(true);
        menu.findItem(R.id.nav_ontem).setVisible(true);
        menu.findItem(R.id.nav_7_dias).setVisible(true);
        menu.findItem(R.id.nav_30_dias).setVisible(true);
        menu.findItem(R.id.nav_este_mes).setVisible(true);
        menu.findItem(R.id.nav_ult_mes).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (android.R.id.home == id) {
            // The Up arrow closes the screen and returns to the previous activity.
            finish();
        } else if (id == R.id.nav_hoje) {
            applyPeriod("hoje");
            String label = periodLabel();
            getSupportActionBar().setSubtitle(label);
        } else if (id == R.id.nav_ontem) {
            applyPeriod("ontem");
            String label = periodLabel();
            getSupportActionBar().setSubtitle(label);
        } else if (id == R.id.nav_7_dias) {
            applyPeriod("ult_7_dias");
            String label = periodLabel();
            getSupportActionBar().setSubtitle(label);
        } else if (id == R.id.nav_30_dias) {
            applyPeriod("ult_30_dias");
            String label = periodLabel();
            getSupportActionBar().setSubtitle(label);
        } else if (id == R.id.nav_este_mes) {
            applyPeriod("este_mes");
            String label = periodLabel();
            getSupportActionBar().setSubtitle(label);
        } else if (id == R.id.nav_ult_mes) {
            applyPeriod("ult_mes");
            String label = periodLabel();
            getSupportActionBar().setSubtitle(label);
        }
        // Every path, shortcuts included, still hands the item to the superclass and returns its
        // result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 128: {
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equalsIgnoreCase(permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    } else if (permissions[i].equalsIgnoreCase(permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    } else if (permissions[i].equalsIgnoreCase(permission.READ_EXTERNAL_STORAGE)) {
                        int grantResult = grantResults[i];
                    }
                }
            }
        }
        // Whatever the request code, the results always reach the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final boolean generatePdf() {
        try {
            // The folder is in app-internal storage, which is why sharing goes through
            // FileProvider; mkdirs is only tried when the folder is missing.
            File pdfFolder = new File(getFilesDir(), "SyncPos");
            if (!pdfFolder.exists()) {
                pdfFolder.mkdirs();
            }
            String dateStr      = dateStartField.getText().toString();
            String dateEndStr   = dateEndField.getText().toString();
            String strPeriodo   = periodSpinner.getSelectedItem().toString();

            if (strPeriodo.equals("Todos") && clientField.getText().toString().equals("")) {
                Toast.makeText(rel_extrato.this, "Selecione um cliente para filtro todos!", Toast.LENGTH_SHORT).show();
                return false;
            }

            // The file name is fixed, so each run overwrites the previous report, and pdfFile
            // points at it for the options dialog.
            pdfFile = new File(pdfFolder, "REL_EXTRATO_VENDAS.PDF");
            FileOutputStream fos = new FileOutputStream(pdfFile);

            // The document is created with g0.a and handed to b3.E together with the output stream
            // before document.d() runs. Content is then added through document.b in the order
            // below, and document.close() ends it.
            j_2 document = new j_2(g0.a);
            Date timeNow         = new Date();
            // Used only to format today's date for the "Emissão" line.
            SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy");
            String dataAtual     = fmt.format(timeNow);

            b3.E(document, fos);
            document.d();

            // ── Fontes ───────────────────────────────────────────────────────
            n header      = new n(3, 20, 1, e_2.g);
            n tituloEmp   = new n(3, 18, 1);
            n fontVenda   = new n(3, 10, 1);
            n fontTotal   = new n(3, 11, 7);
            n fontRodape  = new n(3, 10);
            n fontVenc    = new n(3, 10, 0, e_2.e_4); // vencido
            n clientFont  = new n(3, 10, 0, e_2.a);
            Cursor c         = null;
            String nome      = "Minha Empresa";
            String dtEmissao = dataAtual;
            String dtInicial = dateStr;
            String dtFinal   = dateEndStr;

            // ── Empresa ──────────────────────────────────────────────────────
            c = MainActivity.database.rawQuery("select * from empresa", null);
            if (c.moveToFirst()) {
                nome = c.getString(c.getColumnIndex("nome"));
            }
            c.close();

            // ── Cabeçalho ────────────────────────────────────────────────────
            String titulo = "EXTRATO DE VENDAS";
            h0 getTitulo = new h0();
            getTitulo.L(1);
            getTitulo.O(7);
            getTitulo.add(new i0(titulo, header));
            document.b(getTitulo);

            h0 tituloEmpresa = new h0();
            tituloEmpresa.L(1);
            tituloEmpresa.O(5);
            tituloEmpresa.add(new i0(nome, tituloEmp));
            document.b(tituloEmpresa);

            h0 tituloEmitido = new h0();
            tituloEmitido.L(0);
            tituloEmitido.M(10);
            tituloEmitido.add(new i0("Emissão: " + dtEmissao, fontRodape));
            document.b(tituloEmitido);

            h0 tituloPeriodo = new h0();
            tituloPeriodo.L(0);
            tituloPeriodo.M(10);
            tituloPeriodo.add(new i0("Período: " + dtInicial + " a " + dtFinal, fontRodape));
            document.b(tituloPeriodo);

            h0 tituloUsu = new h0();
            tituloUsu.L(1);
            tituloUsu.add(new i0(" ", fontRodape));
            document.b(tituloUsu);

            // Converted once, so every per-client sales query compares V.data against the same two
            // strings.
            String dtCompletaIni = dateUtil.brToIsoDate(dtInicial);
            String dtCompletaFin = dateUtil.brToIsoDate(dtFinal);

            // ── Totalizadores gerais ──────────────────────────────────────────
            int     qtd_vendas_confirmadas = 0;
            double  total_recebidos        = 0;
            double  total_vendas           = 0;
            double  total_descontos        = 0;
            double  total_vencidas         = 0;
            double  total_restante         = 0;

            // ── Busca clientes ────────────────────────────────────────────────
            String SQL         = "select _id,Nome,Endereco,Nr,Bairro,Cidade,Estado from clientes where cancelado is null ";
            String where_cli   = "";
            String orderby_cli = " order by Nome";
            // Non-empty client text narrows the list to the single _id taken from the field's tag;
            // for a tag of 42 the clause becomes " and _id = 42". Empty text keeps every client,
            // and a null tag with non-empty text throws here.
            where_cli = clientField.getText().toString().equals("") ? where_cli : where_cli + " and _id = " + clientField.getTag().toString();
            SQL += where_cli + orderby_cli;

            c = MainActivity.database.rawQuery(SQL, null);
            // Nested loops run from each client to its confirmed sales, and from each sale to its
            // items and installments. A client with no matching sale writes nothing to the report.
            if (c.moveToFirst()) {
                do {
                    // ── Busca vendas do cliente na tabela VENDAS ──────────
                    String WHERE        = "where V.status = 'CONFIRMADA' and V.cod_cliente = " + c.getString(c.getColumnIndex("_id"));
                    String ORDER_BY_Vnd = " order by V.data";
                    // The bounds are compared as text, so V.data must be stored in the same digit
                    // order that brToIsoDate produces; both ends are inclusive.
                    if (strPeriodo.equals("Período")) {
                        WHERE += " and V.data >= '" + dtCompletaIni + "' and V.data <= '" + dtCompletaFin + "' ";
                    }
                    String SQL_Vendas = "select V._id,V.data,U.nome as nome_usu,V.valor_final,V.valor_forma,V.desconto_forma"
                            + " from vendas V inner join usuarios U on V.cod_usuario=U._id " + WHERE + ORDER_BY_Vnd;
                    Cursor cVendas = MainActivity.database.rawQuery(SQL_Vendas, null);

                    // The client heading and address are written only when the client has at least
                    // one sale that passes the filter.
                    if (cVendas.moveToFirst()) {
                        // ── Cabeçalho do CLIENTE ─────────────────────────
                        d2 tableCli = new d2(1);
                        tableCli.N(100);
                        float[] colunasWidthsCli = new float[]{ 100f };
                        tableCli.O(colunasWidthsCli);
                        z1 clilastCell = new z1(new i0("Cliente: " + c.getString(c.getColumnIndex("Nome")), clientFont));
                        clilastCell.n(new e_2(105, 105, 105));
                        clilastCell.t(new e_2(105, 105, 105));
                        clilastCell.O(5);
                        tableCli.a(clilastCell);
                        document.b(tableCli);

                        // Endereço do cliente
                        d2 tableCliEnd = new d2(1);
                        tableCliEnd.N(100);
                        tableCliEnd.O(colunasWidthsCli);
                        // The address is built from its non-empty parts: Endereco "Rua A", Nr "10"
                        // and Bairro "Centro" give "Rua A N. 10, Bairro: Centro".
                        String enderecoCompleto = c.getString(c.getColumnIndex("Endereco"));
                        if (!c.getString(c.getColumnIndex("Nr")).equals("")) {
                            enderecoCompleto += " N. " + c.getString(c.getColumnIndex("Nr"));
                        }
                        if (!c.getString(c.getColumnIndex("Bairro")).equals("")) {
                            enderecoCompleto += ", Bairro: " + c.getString(c.getColumnIndex("Bairro"));
                        }
                        if (!c.getString(c.getColumnIndex("Cidade")).equals("")) {
                            enderecoCompleto += ", Cidade: " + c.getString(c.getColumnIndex("Cidade"));
                        }
                        if (!c.getString(c.getColumnIndex("Estado")).equals("")) {
                            enderecoCompleto += " - UF: " + c.getString(c.getColumnIndex("Estado"));
                        }
                        // The address row is skipped only when the combined address text is empty.
                        if (!enderecoCompleto.equals("")) {
                            z1 clilastCellEnd = new z1(new i0("Endereço: " + enderecoCompleto, clientFont));
                            clilastCellEnd.n(new e_2(105, 105, 105));
                            clilastCellEnd.t(new e_2(105, 105, 105));
                            clilastCellEnd.O(5);
                            tableCliEnd.a(clilastCellEnd);
                            document.b(tableCliEnd);
                        }

                        // ── Loop por VENDA ───────────────────────────────
                        do {
                            // Each sale row counts once toward the summary quantity, whether or
                            // not it has items or installments.
                            qtd_vendas_confirmadas += 1;
                            // Amounts are stored as text and parsed here; total_vendas and
                            // total_descontos grow for every counted sale.
                            double valor_total_venda   = Double.parseDouble(cVendas.getString(cVendas.getColumnIndex("valor_final")));
                            double valor_total_desconto = Double.parseDouble(cVendas.getString(cVendas.getColumnIndex("desconto_forma")));
                            total_vendas     += valor_total_venda;
                            total_descontos  += valor_total_desconto;

                            // Cabeçalho da venda
                            d2 tableOs = new d2(3);
                            tableOs.N(100);
                            float[] colunasWidthsOs = new float[]{ 25f, 25f, 50f };
                            tableOs.O(colunasWidthsOs);
                            // The stored date is converted back to the displayed form for the sale
                            // heading.
                            String strData = dateUtil.isoToBrDate(cVendas.getString(cVendas.getColumnIndex("data")));
                            z1 lastCellOs = new z1(new i0("Venda: " + cVendas.getString(cVendas.getColumnIndex("_id")), fontVenda));
                            lastCellOs.n(new e_2(222, 184, 135));
                            z1 lastCellOs1 = new z1(new i0("Data: " + strData, fontVenda));
                            lastCellOs1.n(new e_2(222, 184, 135));
                            z1 lastCellOs2 = new z1(new i0("Funcionário: " + cVendas.getString(cVendas.getColumnIndex("nome_usu")), fontVenda));
                            lastCellOs2.n(new e_2(222, 184, 135));
                            tableOs.a(lastCellOs);
                            tableOs.a(lastCellOs1);
                            tableOs.a(lastCellOs2);
                            document.b(tableOs);

                            // ── Itens da venda ───────────────────────────
                            String ID_Venda = cVendas.getString(cVendas.getColumnIndex("_id"));
                            // Cancelled items are left out; with no ORDER BY the items come in
                            // SQLite's default row order.
                            String WHERE_Itens     = "where IV.cancelado is null and IV.cod_venda = " + ID_Venda;
                            String ORDER_BY_Itens  = "";
                            String SQL_Itens = "select IV.*,P.cod_barras,P.nome as nome_prod"
                                    + " from itens_venda IV inner join produtos P"
                                    + " on IV.cod_produto=P._id " + WHERE_Itens + ORDER_BY_Itens;
                            Cursor cItens = MainActivity.database.rawQuery(SQL_Itens, null);
                            // Item count and item total are reset for each sale.
                            double total_itens = 0;
                            int    qtd_itens   = 0;
                            // The item header row is written only when the sale has at least one
                            // item.
                            if (cItens.moveToFirst()) {
                                // Cabeçalho itens
                                d2 table1Itens = new d2(5);
                                table1Itens.N(100);
                                float[] colunasWidths1Itens = new float[]{ 10f, 45f, 15f, 15f, 15f };
                                table1Itens.O(colunasWidths1Itens);
                                z1 lastCell1Itens = new z1(new i0("Item", fontRodape));
                                lastCell1Itens.n(new e_2(220, 220, 220));
                                z1 lastCell2Itens = new z1(new i0("Produto", fontRodape));
                                lastCell2Itens.n(new e_2(220, 220, 220));
                                z1 lastCell3Itens = new z1(new i0("Qtde", fontRodape));
                                lastCell3Itens.n(new e_2(220, 220, 220));
                                z1 lastCell4Itens = new z1(new i0("Unitário", fontRodape));
                                lastCell4Itens.n(new e_2(220, 220, 220));
                                z1 lastCell5Itens = new z1(new i0("V. Total", fontRodape));
                                lastCell5Itens.n(new e_2(220, 220, 220));
                                table1Itens.a(lastCell1Itens);
                                table1Itens.a(lastCell2Itens);
                                table1Itens.a(lastCell3Itens);
                                table1Itens.a(lastCell4Itens);
                                table1Itens.a(lastCell5Itens);
                                document.b(table1Itens);
                                // Each item is its own five-column block with the header's widths,
                                // so the columns line up in the output.
                                do {
                                    d2 table2Itens = new d2(5);
                                    table2Itens.N(100);
                                    float[] colunasWidths2Itens = new float[]{ 10f, 45f, 15f, 15f, 15f };
                                    table2Itens.O(colunasWidths2Itens);
                                    double valor_qtde      = Double.parseDouble(cItens.getString(cItens.getColumnIndex("qtde")));
                                    double valor_venda     = Double.parseDouble(cItens.getString(cItens.getColumnIndex("valor")));
                                    double valor_subtotal  = Double.parseDouble(cItens.getString(cItens.getColumnIndex("subtotal")));
                                    // qtd_itens numbers the rows from 1, and after the loop it
                                    // holds the item count used in the footer.
                                    qtd_itens += 1;
                                    z1 lastCell1Itens2 = new z1(new i0(String.valueOf(qtd_itens), fontRodape));
                                    z1 lastCell2Itens2 = new z1(new i0(cItens.getString(cItens.getColumnIndex("nome_prod")), fontRodape));
                                    // String.format uses the default locale, so a quantity of 3
                                    // prints as "3.00" or "3,00" depending on the device.
                                    z1 lastCell3Itens2 = new z1(new i0(String.format("%.2f", valor_qtde), fontRodape));
                                    z1 lastCell4Itens2 = new z1(new i0(BrUtils.currencyFormat.format(valor_venda), fontRodape));
                                    z1 lastCell5Itens2 = new z1(new i0(BrUtils.currencyFormat.format(valor_subtotal), fontRodape));
                                    table2Itens.a(lastCell1Itens2);
                                    table2Itens.a(lastCell2Itens2);
                                    table2Itens.a(lastCell3Itens2);
                                    table2Itens.a(lastCell4Itens2);
                                    table2Itens.a(lastCell5Itens2);
                                    document.b(table2Itens);
                                    // total_itens sums the subtotal column rather than qtde times
                                    // valor, and it can differ from the sale's valor_final, which
                                    // is shown separately.
                                    total_itens += valor_subtotal;
                                } while (cItens.moveToNext());
                            }
                            // Closed after the loop, including when the sale has no items.
                            cItens.close();
                            d2 table3Itens = new d2(5);
                            table3Itens.N(100);
                            float[] colunasWidths3Itens = new float[]{ 10f, 45f, 15f, 15f, 15f };
                            table3Itens.O(colunasWidths3Itens);
                            // The item footer is always written: 1 gives "1 item", while 0 or 2
                            // give "0 itens" or "2 itens".
                            z1 lastCell1Itens3 = qtd_itens == 1
                                    ? new z1(new i0(qtd_itens + " item", fontRodape))
                                    : new z1(new i0(qtd_itens + " itens", fontRodape));
                            z1 lastCell2Itens3 = new z1(new i0(" ", fontRodape));
                            z1 lastCell3Itens3 = new z1(new i0(" ", fontRodape));
                            z1 lastCell4Itens3 = new z1(new i0("Total dos itens:", fontRodape));
                            z1 lastCell5Itens3 = new z1(new i0(BrUtils.currencyFormat.format(total_itens), fontRodape));
                            table3Itens.a(lastCell1Itens3);
                            table3Itens.a(lastCell2Itens3);
                            table3Itens.a(lastCell3Itens3);
                            table3Itens.a(lastCell4Itens3);
                            table3Itens.a(lastCell5Itens3);
                            document.b(table3Itens);

                            // ── Parcelas da venda (tabela receber) ───────
                            String WHERE_Rec          = "where R.cancelado is null and R.cod_venda = " + ID_Venda;
                            String ORDER_BY_Rec       = " order by R.vencimento";
                            String SQL_Rec            = "select R.duplicata,R.emissao,R.vencimento,R.pagamento,R.valor,R.valor_pago,F.descricao as nome_forma"
                                    + " from receber R inner join forma_pagamento F"
                                    + " on R.cod_forma=F._id " + WHERE_Rec + ORDER_BY_Rec;
                            Cursor cReceber    = MainActivity.database.rawQuery(SQL_Rec, null);
                            // Installment totals are kept per sale for the footer and reset for
                            // each sale.
                            double total_rec   = 0;
                            double total_pag   = 0;
                            double total_rest  = 0;
                            int    qtd_rec     = 0;
                            // The discount and final value row and the installment header appear
                            // only when the sale has at least one installment.
                            if (cReceber.moveToFirst()) {
                                // Cabeçalho: desconto / valor final
                                d2 tableDescontos = new d2(5);
                                tableDescontos.N(100);
                                float[] colunasWidthsDescontos = new float[]{ 10f, 45f, 15f, 15f, 15f };
                                tableDescontos.O(colunasWidthsDescontos);
                                // The sale is read again from cVendas, which still sits on the
                                // same row because only the outer loop's moveToNext moves it.
                                double valor_desconto = Double.parseDouble(cVendas.getString(cVendas.getColumnIndex("desconto_forma")));
                                double valor_final    = Double.parseDouble(cVendas.getString(cVendas.getColumnIndex("valor_final")));
                                z1 dlastCell    = new z1(new i0("Desconto:", fontVenda));
                                dlastCell.n(new e_2(220, 220, 220));
                                dlastCell.t(new e_2(220, 220, 220));
                                dlastCell.O(3);
                                z1 dlastCell1   = new z1(new i0(BrUtils.currencyFormat.format(valor_desconto), fontVenda));
                                dlastCell1.n(new e_2(220, 220, 220));
                                dlastCell1.t(new e_2(220, 220, 220));
                                dlastCell1.O(3);
                                z1 dlastCell2   = new z1(new i0(" ", fontVenda));
                                dlastCell2.n(new e_2(220, 220, 220));
                                dlastCell2.t(new e_2(220, 220, 220));
                                dlastCell2.O(3);
                                z1 dlastCell3   = new z1(new i0("Valor final:", fontVenda));
                                dlastCell3.n(new e_2(220, 220, 220));
                                dlastCell3.t(new e_2(220, 220, 220));
                                dlastCell3.O(3);
                                z1 dlastCell4   = new z1(new i0(BrUtils.currencyFormat.format(valor_final), fontVenda));
                                dlastCell4.n(new e_2(220, 220, 220));
                                dlastCell4.t(new e_2(220, 220, 220));
                                dlastCell4.O(3);
                                tableDescontos.a(dlastCell);
                                tableDescontos.a(dlastCell1);
                                tableDescontos.a(dlastCell2);
                                tableDescontos.a(dlastCell3);
                                tableDescontos.a(dlastCell4);
                                document.b(tableDescontos);

                                // Cabeçalho parcelas
                                d2 table1Rec = new d2(6);
                                table1Rec.N(100);
                                float[] colunasWidths1Rec = new float[]{ 15f, 15f, 25f, 15f, 15f, 15f };
                                table1Rec.O(colunasWidths1Rec);
                                z1 rlastCell1 = new z1(new i0("Documento", fontRodape));
                                rlastCell1.n(new e_2(220, 220, 220));
                                rlastCell1.M(1);
                                z1 rlastCell2 = new z1(new i0("Vencimento", fontRodape));
                                rlastCell2.n(new e_2(220, 220, 220));
                                rlastCell2.M(1);
                                z1 rlastCell3 = new z1(new i0("Forma de pagamento", fontRodape));
                                rlastCell3.n(new e_2(220, 220, 220));
                                rlastCell3.M(1);
                                z1 rlastCell4 = new z1(new i0("Valor", fontRodape));
                                rlastCell4.n(new e_2(220, 220, 220));
                                rlastCell4.M(1);
                                z1 rlastCell5 = new z1(new i0("Valor Pago", fontRodape));
                                rlastCell5.n(new e_2(220, 220, 220));
                                rlastCell5.M(1);
                                z1 rlastCell6 = new z1(new i0("Restante", fontRodape));
                                rlastCell6.n(new e_2(220, 220, 220));
                                rlastCell6.M(1);
                                table1Rec.a(rlastCell1);
                                table1Rec.a(rlastCell2);
                                table1Rec.a(rlastCell3);
                                table1Rec.a(rlastCell4);
                                table1Rec.a(rlastCell5);
                                table1Rec.a(rlastCell6);
                                document.b(table1Rec);

                                // Linhas de parcelas
                                do {
                                    d2 table2Rec = new d2(6);
                                    table2Rec.N(100);
                                    float[] colunasWidths2Rec = new float[]{ 15f, 15f, 25f, 15f, 15f, 15f };
                                    table2Rec.O(colunasWidths2Rec);
                                    String strVencim  = dateUtil.isoToBrDate(cReceber.getString(cReceber.getColumnIndex("vencimento")));
                                    String strPag     = cReceber.getString(cReceber.getColumnIndex("pagamento"));
                                    double valor_parc  = Double.parseDouble(cReceber.getString(cReceber.getColumnIndex("valor")));
                                    double pago_parc   = Double.parseDouble(cReceber.getString(cReceber.getColumnIndex("valor_pago")));
                                    // The remainder is value minus amount paid, floored at zero:
                                    // valor 100 and pago 120 give -20, kept as 0, so an
                                    // overpayment never lowers the totals.
                                    double restante_parc = valor_parc - pago_parc;
                                    if (restante_parc < 0) restante_parc = 0;
                                    qtd_rec += 1;
                                    // An installment is overdue when its due date, read as an
                                    // integer, is before today's compact date and no payment date
                                    // is set. A due date equal to today is not overdue. Both
                                    // strings must be all digits, or parseInt throws and ends
                                    // generation.
                                    boolean vencido = (Integer.parseInt(cReceber.getString(cReceber.getColumnIndex("vencimento"))) < Integer.parseInt(dateUtil.currentDateCompact()) && strPag.equals(""));
                                    z1 rlastCell21 = new z1(new i0(cReceber.getString(cReceber.getColumnIndex("duplicata")), fontRodape));
                                    rlastCell21.M(1);
                                    // Overdue dates use fontVenc and all other dates use
                                    // fontRodape.
                                    z1 rlastCell22 = vencido
                                            ? new z1(new i0(strVencim, fontVenc))
                                            : new z1(new i0(strVencim, fontRodape));
                                    rlastCell22.M(1);
                                    z1 rlastCell23 = new z1(new i0(cReceber.getString(cReceber.getColumnIndex("nome_forma")), fontRodape));
                                    rlastCell23.M(1);
                                    z1 rlastCell24 = new z1(new i0(BrUtils.currencyFormat.format(valor_parc), fontRodape));
                                    rlastCell24.M(1);
                                    z1 rlastCell25 = new z1(new i0(BrUtils.currencyFormat.format(pago_parc), fontRodape));
                                    rlastCell25.M(1);
                                    z1 rlastCell26 = new z1(new i0(BrUtils.currencyFormat.format(restante_parc), fontRodape));
                                    rlastCell26.M(1);
                                    table2Rec.a(rlastCell21);
                                    table2Rec.a(rlastCell22);
                                    table2Rec.a(rlastCell23);
                                    table2Rec.a(rlastCell24);
                                    table2Rec.a(rlastCell25);
                                    table2Rec.a(rlastCell26);
                                    document.b(table2Rec);
                                    // The per-sale sums feed the installment footer, and the
                                    // report-wide sums feed the final summary.
                                    total_rec   += valor_parc;
                                    total_pag   += pago_parc;
                                    total_rest  += restante_parc;
                                    total_recebidos += pago_parc;
                                    total_restante += restante_parc;
                                    // The overdue total adds the full installment value, not its
                                    // remainder: an overdue installment with valor 100 and pago 30
                                    // adds 100 here and 70 to total_restante.
                                    if (vencido) total_vencidas += valor_parc;
                                } while (cReceber.moveToNext());
                            }
                            cReceber.close();

                            // Rodapé das parcelas
                            d2 table3Rec = new d2(6);
                            table3Rec.N(100);
                            float[] colunasWidths3Rec = new float[]{ 15f, 15f, 25f, 15f, 15f, 15f };
                            table3Rec.O(colunasWidths3Rec);
                            z1 rlastCell31 = qtd_rec == 1
                                    ? new z1(new i0(qtd_rec + " parcela", fontRodape))
                                    : new z1(new i0(qtd_rec + " parcelas", fontRodape));
                            rlastCell31.M(1);
                            rlastCell31.n(new e_2(220, 220, 220));
                            z1 rlastCell32 = new z1(new i0(" ", fontRodape));
                            rlastCell32.n(new e_2(220, 220, 220));
                            rlastCell32.M(1);
                            z1 rlastCell33 = new z1(new i0("Totais:", fontRodape));
                            rlastCell33.n(new e_2(220, 220, 220));
                            rlastCell33.M(1);
                            z1 rlastCell34 = new z1(new i0(BrUtils.currencyFormat.format(total_rec), fontRodape));
                            rlastCell34.n(new e_2(220, 220, 220));
                            rlastCell34.M(1);
                            z1 rlastCell35 = new z1(new i0(BrUtils.currencyFormat.format(total_pag), fontRodape));
                            rlastCell35.n(new e_2(220, 220, 220));
                            rlastCell35.M(1);
                            z1 rlastCell36 = new z1(new i0(BrUtils.currencyFormat.format(total_rest), fontRodape));
                            rlastCell36.n(new e_2(220, 220, 220));
                            rlastCell36.M(1);
                            table3Rec.a(rlastCell31);
                            table3Rec.a(rlastCell32);
                            table3Rec.a(rlastCell33);
                            table3Rec.a(rlastCell34);
                            table3Rec.a(rlastCell35);
                            table3Rec.a(rlastCell36);
                            document.b(table3Rec);

                            // A blank line separates one sale's block from the next.
                            h0 tituloPeriodoFim = new h0();
                            tituloPeriodoFim.L(1);
                            tituloPeriodoFim.add(new i0(" ", fontRodape));
                            document.b(tituloPeriodoFim);
                        } while (cVendas.moveToNext());
                    }
                    // The sales cursor is closed once per client, after all of that client's
                    // sales.
                    cVendas.close();

                } while (c.moveToNext());
            }
            c.close();

            // ── Resumo geral ──────────────────────────────────────────────────
            d2 pdftotalName = new d2(1);
            pdftotalName.N(100);
            float[] colunastotalWidthsName = new float[]{ 100f };
            pdftotalName.O(colunastotalWidthsName);
            z1 totallastCellName = new z1(new i0("RESUMO GERAL", fontTotal));
            totallastCellName.n(new e_2(220, 220, 220));
            totallastCellName.t(new e_2(220, 220, 220));
            totallastCellName.O(3);
            totallastCellName.M(1);
            pdftotalName.a(totallastCellName);
            document.b(pdftotalName);

            // The first summary row holds the sale count, the total discounts and the total of
            // sales.
            d2 pdftotalpessoal1 = new d2(3);
            pdftotalpessoal1.N(100);
            float[] colunastotalWidthspessoal1 = new float[]{ 33f, 33f, 33f };
            pdftotalpessoal1.O(colunastotalWidthspessoal1);
            z1 totallastCellpessoal1 = new z1(new i0("Quantidade de vendas: " + qtd_vendas_confirmadas, fontVenda));
            totallastCellpessoal1.n(new e_2(220, 220, 220));
            totallastCellpessoal1.t(new e_2(220, 220, 220));
            totallastCellpessoal1.O(5);
            z1 totallastCellpessoal2 = new z1(new i0("Total de descontos: " + BrUtils.currencyFormat.format(total_descontos), fontVenda));
            totallastCellpessoal2.n(new e_2(220, 220, 220));
            totallastCellpessoal2.t(new e_2(220, 220, 220));
            totallastCellpessoal2.O(5);
            z1 totallastCellpessoal3 = new z1(new i0("Total das vendas: " + BrUtils.currencyFormat.format(total_vendas), fontVenda));
            totallastCellpessoal3.n(new e_2(220, 220, 220));
            totallastCellpessoal3.t(new e_2(220, 220, 220));
            totallastCellpessoal3.O(5);
            pdftotalpessoal1.a(totallastCellpessoal1);
            pdftotalpessoal1.a(totallastCellpessoal2);
            pdftotalpessoal1.a(totallastCellpessoal3);
            document.b(pdftotalpessoal1);

            // The second summary row holds overdue value, remaining balance and payments received.
            d2 pdftotalpessoal2 = new d2(3);
            pdftotalpessoal2.N(100);
            float[] colunastotalWidthspessoal2 = new float[]{ 33f, 33f, 33f };
            pdftotalpessoal2.O(colunastotalWidthspessoal2);
            z1 totallastCellpessoal4 = new z1(new i0("Parcelas vencidas: " + BrUtils.currencyFormat.format(total_vencidas), fontVenda));
            totallastCellpessoal4.n(new e_2(220, 220, 220));
            totallastCellpessoal4.t(new e_2(220, 220, 220));
            totallastCellpessoal4.O(5);
            z1 totallastCellpessoal5 = new z1(new i0("Restante a ser pago: " + BrUtils.currencyFormat.format(total_restante), fontVenda));
            totallastCellpessoal5.n(new e_2(220, 220, 220));
            totallastCellpessoal5.t(new e_2(220, 220, 220));
            totallastCellpessoal5.O(5);
            z1 totallastCellpessoal6 = new z1(new i0("Total pagamentos: " + BrUtils.currencyFormat.format(total_recebidos), fontVenda));
            totallastCellpessoal6.n(new e_2(220, 220, 220));
            totallastCellpessoal6.t(new e_2(220, 220, 220));
            totallastCellpessoal6.O(5);
            pdftotalpessoal2.a(totallastCellpessoal4);
            pdftotalpessoal2.a(totallastCellpessoal5);
            pdftotalpessoal2.a(totallastCellpessoal6);
            document.b(pdftotalpessoal2);

            // close runs before the dialog, so sharing and preview only start once the document
            // has been ended.
            document.close();
            // The options dialog appears only when at least one sale was counted; otherwise a
            // toast reports that there is no data.
            if (qtd_vendas_confirmadas > 0) {
                showOptionsDialog();
            } else {
                Toast.makeText(rel_extrato.this, "Sem dados para exibir neste filtro!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, new StringBuilder("Erro criar PDF. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    // ════════════════════════════════════════════════════════════════════════
    //  DatePickers
    // ════════════════════════════════════════════════════════════════════════

    public static class EndDatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Date picker for the end field; it writes into the static dateEndField, so it only works
         * after onCreate has set that field.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, so 1 is added: month 2 and day 5 give the texts
            // "3" and "5", which padLeft then widens to two characters before they are joined as
            // day/month/year.
            String newMonth   = Integer.toString(month + 1);
            newMonth          = dateUtil.padLeft(newMonth, 2);
            String newDay     = Integer.toString(day);
            newDay            = dateUtil.padLeft(newDay, 2);
            EditText textView = dateEndField;
            textView.setText(newDay + "/" + newMonth + "/" + year);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Opens on today's date using Calendar fields 1, 2 and 5, which are YEAR, MONTH and
            // DAY_OF_MONTH; the date already in the field is not used as the starting point.
            final Calendar cal = Calendar.getInstance();
            int year  = cal.get(1);
            int month = cal.get(2);
            int day   = cal.get(5);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }
    }

    /**
     * Same as the end picker, except the chosen date is written into the static dateStartField.
     */
    public static class StartDatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String newMonth   = Integer.toString(month + 1);
            newMonth          = dateUtil.padLeft(newMonth, 2);
            String newDay     = Integer.toString(day);
            newDay            = dateUtil.padLeft(newDay, 2);
            EditText textView = dateStartField;
            textView.setText(newDay + "/" + newMonth + "/" + year);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar cal = Calendar.getInstance();
            int year  = cal.get(1);
            int month = cal.get(2);
            int day   = cal.get(5);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  HELPERS DE PERÍODO
    // ════════════════════════════════════════════════════════════════════════

    public final String periodLabel() {
        // Maps the current fields back to a shortcut name. It rebuilds each shortcut's bounds the
        // same way applyPeriod does and compares them with the converted field text. Any other
        // range, including one picked by hand, gives "". The checks run in order, so the first
        // matching range wins, and a change to a range in one method needs the same change in the
        // other.
        String ini = dateUtil.brToIsoDate(dateStartField.getText().toString());
        String fin = dateUtil.brToIsoDate(dateEndField.getText().toString());
        String hoje        = dateUtil.currentDateCompact();
        String ontem       = dateUtil.yesterdayCompact();
        String ult7Ini     = dateUtil.sevenDaysAgo();
        String ult30Ini    = dateUtil.thirtyDaysAgo();
        // The month's first day is the year-month prefix plus "01", and its last day appends
        // lastDayOfMonth for the current month number.
        String mesIni      = dateUtil.currentYearMonth() + "01";
        String mesFim      = dateUtil.currentYearMonth() + dateUtil.lastDayOfMonth(dateUtil.currentMonthNumber());
        String ultMesIni   = dateUtil.previousMonth() + "01";
        // For the previous month the last-day lookup gets currentMonthIndex, exactly as in
        // applyPeriod, so the label matches what that shortcut wrote.
        String ultMesFim   = dateUtil.previousMonth() + dateUtil.lastDayOfMonth(dateUtil.currentMonthIndex());
        // After the "hoje" shortcut both fields convert to today's compact date, so the first
        // check returns "(hoje)".
        if (ini.equals(hoje)      && fin.equals(hoje))      return "(hoje)";
        if (ini.equals(ontem)     && fin.equals(ontem))     return "(ontem)";
        if (ini.equals(ult7Ini)   && fin.equals(hoje))      return "(últimos 7 dias)";
        if (ini.equals(ult30Ini)  && fin.equals(hoje))      return "(últimos 30 dias)";
        if (ini.equals(mesIni)    && fin.equals(mesFim))    return "(este mês)";
        if (ini.equals(ultMesIni) && fin.equals(ultMesFim)) return "(último mês)";
        return "";
    }

    /**
     * Writes the start and end of a named range into the date fields in displayed form; an unknown
     * name changes nothing. Callers then call periodLabel to refresh the subtitle.
     */
    public final void applyPeriod(String modo) {
        if (modo.equals("hoje")) {
            dateStartField.setText(dateUtil.isoToBrDate(dateUtil.currentDateCompact()));
            dateEndField.setText(dateUtil.isoToBrDate(dateUtil.currentDateCompact()));
        } else if (modo.equals("ontem")) {
            dateStartField.setText(dateUtil.isoToBrDate(dateUtil.yesterdayCompact()));
            dateEndField.setText(dateUtil.isoToBrDate(dateUtil.yesterdayCompact()));
        } else if (modo.equals("ult_7_dias")) {
            // The last 7 days and the last 30 days both end today; only the start comes from
            // sevenDaysAgo or thirtyDaysAgo.
            dateStartField.setText(dateUtil.isoToBrDate(dateUtil.sevenDaysAgo()));
            dateEndField.setText(dateUtil.isoToBrDate(dateUtil.currentDateCompact()));
        } else if (modo.equals("ult_30_dias")) {
            dateStartField.setText(dateUtil.isoToBrDate(dateUtil.thirtyDaysAgo()));
            dateEndField.setText(dateUtil.isoToBrDate(dateUtil.currentDateCompact()));
        } else if (modo.equals("este_mes")) {
            // The current month is built as its first day through its last day, the same strings
            // periodLabel rebuilds for "(este mês)".
            String ini = dateUtil.currentYearMonth() + "01";
            String fin = dateUtil.currentYearMonth() + dateUtil.lastDayOfMonth(dateUtil.currentMonthNumber());
            dateStartField.setText(dateUtil.isoToBrDate(ini));
            dateEndField.setText(dateUtil.isoToBrDate(fin));
        } else if (modo.equals("ult_mes")) {
            String ini = dateUtil.previousMonth() + "01";
            String fin = dateUtil.previousMonth() + dateUtil.lastDayOfMonth(dateUtil.currentMonthIndex());
            dateStartField.setText(dateUtil.isoToBrDate(ini));
            dateEndField.setText(dateUtil.isoToBrDate(fin));
        }
    }

}
