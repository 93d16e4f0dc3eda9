/*
 * A create/edit screen for receivable entries stored in the `receber` table of
 * `MainActivity.database`. In new mode, `GerarParcelas` replaces every row sharing `codReceber`
 * with one row per instalment. `carregarParcelas` then reads that group back into `parcelas`,
 * which `ParcelasAdapter` renders and `ajustarAlturaLista` sizes. In edit mode, `onCreate` loads
 * one row by `_id`, and saving updates only that row. A row with any payment is shown read-only,
 * and `onCreateOptionsMenu` hides save and delete for it. The three date-picker fragments write
 * into static view fields that `onCreate` assigns, so they only work after the activity has built
 * its layout.
 */
package com.prirazo.syncpos;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;


import app.format.BrUtils;
import app.format.ParcelaItem;

import app.listeners.ContasReceberCadFecharClick;
import app.listeners.ContasReceberExcluiClick;
import app.listeners.MoedaTextWatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Activity that behaves according to the "acao" extra: "Novo" generates an instalment group, and
 * any other value edits the row whose `_id` is the "cod" extra.
 */
public class ContasReceberCad extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Static so the nested static `DialogFragment` classes can write into these views; each
     * `onCreate` overwrites them with the newest activity's views.
     */
    public static EditText valorParcelas;
    public static TextView dataEmissao;
    public static TextView vencimento;
    public static TextView qtdeParcelas;
    public static AutoCompleteTextView fornecedor;
    public TextView descricao;
    public TextView duplicata;
    /**
     * Both are read from the launching Intent in `onCreate`. `acao` must be present, since it is
     * compared with `equals` without a null check.
     */
    public String acao, codigo;
    public Spinner spTipoConta;
    public ArrayList<String> tiposConta;
    public ArrayAdapter<String> tipoContaAdapter;

    public Spinner spForma;
    public ArrayList<String> formasPagamento;
    public ArrayAdapter<String> formaAdapter;

    public static BrUtils formatador = new BrUtils();
    /**
     * Shared `cod_receber` of the instalment group. 0 means no group has been created yet;
     * `GerarParcelas` assigns it once and then reuses it, and it survives recreation through the
     * saved instance state.
     */
    public long codReceber = 0L;
    public ListView listParcelas;
    public ParcelasAdapter parcelasAdapter;
    public ArrayList<ParcelaItem> parcelas;
    public LinearLayout llParcelas;
    public static TextView pagamento;
    public static TextView valorPago;
    public LinearLayout llPagamento, llVencimento;
    public static EditText valorAlt;
    public static TextView vencimentoAlt;
    public ImageButton btnBuscar;
    public Button btnGerarParcelas;
    /**
     * Holds whichever confirmation dialog (delete or abandon) was built last.
     */
    public androidx.appcompat.app.AlertDialog dialog;

     /**
      * Date picker for the first due date of generated instalments; it writes its result into the
      * static `vencimento` field.
      */
     public static class VencimentoDatePicker extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * The dialog always opens on today's date, whatever the field currently shows.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Definir data atual
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Cria e retorna uma instancia de DatePickerDialog
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * `month` arrives zero-based from `DatePicker`, hence the +1. For example, day 5 of month
         * index 2 is built as 05/03/year, assuming `padLeft` pads to width 2.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String data = formatador.padLeft( Integer.toString(day), 2) + "/" +
                    formatador.padLeft( Integer.toString(month + 1), 2) + "/" + year;
            vencimento.setText(data);
        }
    }

     /**
      * Same as `VencimentoDatePicker`, but the target is `vencimentoAlt`, the due date used when
      * editing a single existing row.
      */
     public static class VencimentoAltDatePicker extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Definir data atual
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Cria e retorna uma instancia de DatePickerDialog
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Builds the day/month/year text the same way, with the month shifted from zero-based to
         * one-based.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String data = formatador.padLeft( Integer.toString(day), 2) + "/" +
                    formatador.padLeft( Integer.toString(month + 1), 2) + "/" + year;
            vencimentoAlt.setText(data);
        }
    }

     /**
      * Picker for the issue date; it writes into the static `dataEmissao` field.
      */
     public static class EmissaoDatePicker extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Definir data atual
            final Calendar c = java.util.Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Cria e retorna uma instancia de DatePickerDialog
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * Builds the day/month/year text the same way as the other pickers.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String data = formatador.padLeft( Integer.toString(day), 2) + "/" +
                    formatador.padLeft( Integer.toString(month + 1), 2) + "/" + year;
            dataEmissao.setText(data);
        }
    }


    /**
     * Binds views, fills both spinners from the database, presets today's date, and then branches
     * on `acao`. The static view fields are assigned here first, which the date pickers and the
     * rest of the class depend on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contas_receber_cad);

         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         getSupportActionBar().setDisplayShowHomeEnabled(true);

        fornecedor = (AutoCompleteTextView)findViewById(R.id.txtFornecedor);
        descricao = (TextView)findViewById(R.id.txtDescricao);
        dataEmissao = (TextView)findViewById(R.id.txtDataEmissao);
        vencimento = (TextView)findViewById(R.id.txtVencimento);
        valorParcelas = (EditText)findViewById(R.id.txtValorParcelas);
        duplicata = (TextView)findViewById(R.id.txtDuplicata);
        qtdeParcelas = (TextView)findViewById(R.id.txtQtdeParcelas);
        llVencimento = (LinearLayout)findViewById(R.id.llVencimento);
        vencimentoAlt = (TextView)findViewById(R.id.txtVencimentoAlt);
        valorAlt = (EditText)findViewById(R.id.txtValorAlt);
        llPagamento = (LinearLayout)findViewById(R.id.llPagamento);
        pagamento = (TextView)findViewById(R.id.txtPagamento);
        valorPago = (TextView)findViewById(R.id.txtValorPago);
        llParcelas = (LinearLayout)findViewById(R.id.P_PARCELAS);
        btnGerarParcelas = (Button) findViewById(R.id.btnGerarParcelas);
        btnBuscar = (ImageButton) findViewById(R.id.btnBuscar);
        listParcelas = (ListView)findViewById(R.id.list_parcelas);

        // The payment block stays hidden unless the edit branch finds a row with `valor_pago`
        // above 0.
        llPagamento.setVisibility(View.GONE);
        fornecedor.setEnabled(false);
        fornecedor.setText("Buscar cliente");
        // An empty tag means no client has been chosen; the save path and `GerarParcelas` both
        // reject an empty tag.
        fornecedor.setTag("");
        GregorianCalendar c = new GregorianCalendar();
        int dia = c.get(Calendar.DAY_OF_MONTH);
        int mes = c.get(Calendar.MONTH);
        int ano = c.get(Calendar.YEAR);
        // Both date fields start as today in day/month/year text, with the year padded to four
        // digits, which is the form the `brToIsoDate` and `parseBrDate` calls later read.
        dataEmissao.setText(formatador.padLeft(Integer.toString(dia), 2) + "/" + formatador.padLeft(Integer.toString((mes + 1)), 2) + "/" + formatador.padLeft(Integer.toString(ano), 4));
        vencimento.setText(formatador.padLeft(Integer.toString(dia), 2) + "/" + formatador.padLeft(Integer.toString((mes + 1)), 2) + "/" + formatador.padLeft(Integer.toString(ano), 4));
        acao = getIntent().getStringExtra("acao");
        codigo = getIntent().getStringExtra("cod");

         spTipoConta = (Spinner)findViewById(R.id.spTipoConta);
         tiposConta = new ArrayList<String>();
         // Placeholder at index 0. `buscarIdTipoConta` returns "0" when the selected text matches
         // no `tipo_conta` row, and the save paths treat that as nothing chosen.
         tiposConta.add("Tipo de Conta");
         // Rows are appended after the placeholder in case-insensitive description order.
         Cursor c2 = MainActivity.database.rawQuery("Select _id, descricao from tipo_conta order by upper(descricao)", null);
         if (c2.moveToFirst()) do {
             tiposConta.add(c2.getString(c2.getColumnIndex("descricao")));
         } while (c2.moveToNext());
         c2.close();

         tipoContaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, tiposConta);
         spTipoConta.setAdapter(tipoContaAdapter);
         // Resolves to index 0, the placeholder added first.
         int spinnerPosition = tipoContaAdapter.getPosition("Tipo de Conta");
         spTipoConta.setSelection(spinnerPosition);

         // FORMA PAGAMENTOS
         spForma = (Spinner)findViewById(R.id.spForma);
         formasPagamento = new ArrayList<String>();
         formasPagamento.add("Forma de Pagamento");
         // Unlike account types, payment methods with a non-null `cancelado` are left out of the
         // list.
         Cursor cForma = MainActivity.database.rawQuery("Select _id, descricao from forma_pagamento where cancelado is null order by upper(descricao)", null);
         if (cForma.moveToFirst()) do {
             formasPagamento.add(cForma.getString(cForma.getColumnIndex("descricao")));
         } while (cForma.moveToNext());
         cForma.close();

         formaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, formasPagamento);
         spForma.setAdapter(formaAdapter);
         spinnerPosition = formaAdapter.getPosition("Forma de Pagamento");
         spForma.setSelection(spinnerPosition);

        // Both money fields start at a formatted zero; the save paths reject a parsed value of 0.
        valorParcelas.setText(BrUtils.currencyFormat.format(0L));
        valorAlt.setText(BrUtils.currencyFormat.format(0L));
        valorParcelas.addTextChangedListener(new MoedaTextWatcher(valorParcelas));
        valorAlt.addTextChangedListener(new MoedaTextWatcher(valorAlt));

         // Each date field opens its picker both on click and on gaining focus, because keyboard
         // input is disabled at the end of `onCreate`.
         vencimentoAlt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new VencimentoAltDatePicker().show(getSupportFragmentManager(), "datePicker");
            }
        });
         vencimentoAlt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

             @Override
             public void onFocusChange(View v, boolean hasFocus) {
                 if (hasFocus) new VencimentoAltDatePicker().show(getSupportFragmentManager(), "datePicker");
             }
         });
        vencimento.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new VencimentoDatePicker().show(getSupportFragmentManager(), "datePicker");
            }
        });
        vencimento.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) new VencimentoDatePicker().show(getSupportFragmentManager(), "datePicker");
            }
        });

        dataEmissao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new EmissaoDatePicker().show(getSupportFragmentManager(), "datePicker");
            }
        });
        dataEmissao.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) new EmissaoDatePicker().show(getSupportFragmentManager(), "datePicker");
            }
        });

        // Throws if the caller did not pass "acao". Any value other than "Novo" is treated as edit
        // mode.
        if (acao.equals("Novo")){
            getSupportActionBar().setTitle("Nova Receita");
            // New entries use the instalment generator, so the single-row due-date fields are
            // hidden.
            llVencimento.setVisibility(View.GONE);

            // The optional "data" extra presets both dates and must be in the same text form the
            // fields display.
            if (getIntent().getStringExtra("data")!=null){
                dataEmissao.setText(getIntent().getStringExtra("data"));
                vencimento.setText(getIntent().getStringExtra("data"));
            }
        } else {
            // The edit branch requires the "cod" extra, which is bound as the `_id` parameter.
            String _cod = codigo;
            try {
                // The inner join on `clientes` yields no row if the client is missing, which
                // leaves the defaults in place. The left joins give null names when the type or
                // payment method is absent.
                StringBuilder comandoSQL = new StringBuilder("select r.*, ")
                        .append("c.Nome, t.descricao as nome_conta,fp.descricao as nome_forma ")
                        .append("from receber r ")
                        .append("left join forma_pagamento fp on r.cod_forma=fp._id ")
                        .append("inner join clientes c on r.cod_cliente=c._id ")
                        .append("left join tipo_conta t ")
                        .append("on r.cod_tipo_conta=t._id ")
                        .append("where r._id = ?");
                Cursor c1 = MainActivity.database.rawQuery(comandoSQL.toString(), new String[]{_cod});
                // `_id` identifies one row, so this loop body normally runs at most once.
                if (c1.moveToFirst()) do {
                    fornecedor.setText(c1.getString(c1.getColumnIndex("Nome")));
                    fornecedor.setTag(c1.getString(c1.getColumnIndex("cod_cliente")));
                    descricao.setText(c1.getString(c1.getColumnIndex("obs")));
                    duplicata.setText(c1.getString(c1.getColumnIndex("duplicata")));
                    dataEmissao.setText(formatador.isoToBrDate(c1.getString(c1.getColumnIndex("emissao"))));
                    // `valor` and `valor_pago` are read as text and parsed. A null or non-numeric
                    // value throws and reaches the Toast in the outer catch.
                    Double valor = Double.parseDouble(c1.getString(c1.getColumnIndex("valor")));
                    valorAlt.setText(BrUtils.currencyFormat.format(valor));
                    vencimentoAlt.setText(formatador.isoToBrDate(c1.getString(c1.getColumnIndex("vencimento"))));
                    Double vpago = Double.parseDouble(c1.getString(c1.getColumnIndex("valor_pago")));
                    // Any amount paid locks every editable control, and `onCreateOptionsMenu`
                    // later sees the visible `llPagamento` and hides save and delete.
                    if (vpago > 0) {
                        llPagamento.setVisibility(View.VISIBLE);
                        pagamento.setText(formatador.isoToBrDate(c1.getString(c1.getColumnIndex("pagamento"))));

                        valorPago.setText(BrUtils.currencyFormat.format(vpago));
                        valorParcelas.setEnabled(false);
                        spTipoConta.setEnabled(false);
                        spForma.setEnabled(false);
                        duplicata.setEnabled(false);
                        vencimento.setEnabled(false);
                        descricao.setEnabled(false);
                        btnBuscar.setEnabled(false);
                        valorAlt.setEnabled(false);
                        vencimentoAlt.setEnabled(false);
                        fornecedor.setEnabled(false);
                    }

                    // Spinner matching is by display text; failures here are ignored so the rest
                    // of the record still loads.
                    try {
                        int spinnerPosition2 = tipoContaAdapter.getPosition(c1.getString(c1.getColumnIndex("nome_conta")));
                        spTipoConta.setSelection(spinnerPosition2);
                    } catch (Exception ignored) {}
                    try {
                        int spForma2 = formaAdapter.getPosition(c1.getString(c1.getColumnIndex("nome_forma")));
                        spForma.setSelection(spForma2);
                    } catch (Exception ignored) {}

                } while (c1.moveToNext());
                c1.close();
                getSupportActionBar().setTitle("Alterar conta");

            } catch (Exception e) {
                Toast.makeText(this, new StringBuilder("Erro buscar conta. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
            }

            // Editing works on one row, so the instalment generator section is hidden.
            llParcelas.setVisibility(View.GONE);
        }
        // With no key listener and no cursor, the date fields can only be changed through the
        // picker dialogs.
        vencimentoAlt.setCursorVisible(false);
        vencimentoAlt.setKeyListener(null);
        vencimento.setCursorVisible(false);
        vencimento.setKeyListener(null);
        dataEmissao.setCursorVisible(false);
        dataEmissao.setKeyListener(null);
        // Keeps the soft keyboard hidden when the screen opens, even if a text field takes focus.
        this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Handles three actions: up/home goes through `cancelar`, `nav_salvar` saves, and
     * `nav_excluir` asks for confirmation. Every branch ends by returning the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String msg;
        int id = item.getItemId();
        if (android.R.id.home == id){
            cancelar();

        } else if (id == R.id.nav_salvar) {
            Intent intent;
            try {
                // An empty client tag blocks both create and update.
                if (!fornecedor.getTag().toString().equals("")) {
                    if (acao.equals("Novo")) {
                        // In new mode, saving generates the instalments again from the current
                        // fields and closes with `RESULT_OK` only when generation succeeds.
                        if (GerarParcelas(duplicata)) {
                            Toast.makeText(this, "Contas a receber registrado com sucesso! ", Toast.LENGTH_SHORT).show();
                            intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        // Edit mode validates in order: amount, then account type, then payment
                        // method. The first failure shows a Toast and returns without writing.
                        double valor = formatador.parseMoney(valorAlt.getText().toString());
                        if (valor == 0) {
                            msg = "Valor inválido para gerar parcelas!";
                            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                            return super.onOptionsItemSelected(item);
                        } else {
                            String tipo_conta = buscarIdTipoConta(spTipoConta.getSelectedItem().toString());
                            if (tipo_conta.equals("0")) {
                                msg = "Informe tipo de conta!";
                                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                                return super.onOptionsItemSelected(item);
                            } else {
                                String forma_pagamento = buscarIdFormaPagamento(spForma.getSelectedItem().toString());
                                if (forma_pagamento.equals("0")) {
                                    msg = "Informe forma de pagamento!";
                                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                                    return super.onOptionsItemSelected(item);
                                } else {
                                    // Updates only the row whose `_id` equals `codigo`, not the
                                    // whole `cod_receber` group, and clears `enviar` as the cancel
                                    // and ALTERAR paths also do.
                                    StringBuilder comando = new StringBuilder("update receber set ")
                                            .append("enviar = null, ")
                                            .append(" duplicata = ?, ")
                                            .append(" vencimento = '").append(formatador.brToIsoDate(vencimentoAlt.getText().toString())).append("', ")
                                            .append(" valor = ").append(valor).append(", ")
                                            .append(" obs = ?, ")
                                            .append(" cod_cliente = ").append(fornecedor.getTag().toString()).append(", ")
                                            .append(" cod_tipo_conta = '").append(tipo_conta).append("', ")
                                            .append(" cod_forma = '").append(forma_pagamento).append("' ")
                                            .append(" where _id = ?");

                                    // The bound arguments fill the three `?` placeholders in
                                    // order: duplicata, obs and `_id`.
                                    MainActivity.database.execSQL(comando.toString(),
                                            new Object[]{duplicata.getText().toString(), descricao.getText().toString(), codigo});
                                    Toast.makeText(this, "Contas a receber alterado com sucesso.", Toast.LENGTH_SHORT).show();
                                    intent = new Intent();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        }
                    }
                } else {
                    msg = "Informe um Cliente válido!";
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                msg = new StringBuilder("Erro ao salvar. Motivo: ").append(e.getMessage()).toString();
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_excluir){
            // The positive and negative buttons are handled by listener classes that receive this
            // activity.
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle("Excluir");
            builder.setMessage("Deseja excluir contas a receber em aberto?");
            builder.setPositiveButton("SIM", new ContasReceberExcluiClick(this));
            builder.setNegativeButton("NÃO", new ContasReceberCadFecharClick(this));
            this.dialog = builder.create();
            dialog.show();
        }
        return super.onOptionsItemSelected(item);
	}

    /**
     * Runs after `onCreate`, so it can read the `llPagamento` visibility that the edit branch has
     * already set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cadastro, menu);
        if (acao.equals("Novo"))
            menu.findItem(R.id.nav_excluir).setVisible(false);

        // A paid row is view-only: save and delete are hidden and the title marks it as settled.
        if (llPagamento.getVisibility() == View.VISIBLE){
            menu.findItem(R.id.nav_salvar).setVisible(false);
            getSupportActionBar().setTitle("Receber Quitado");

            menu.findItem(R.id.nav_excluir).setVisible(false);
        }
        return true;
    }

    /**
     * Restores the client id and the group id. If a group already exists, the instalment list is
     * rebuilt from the database rather than from saved state.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fornecedor.setTag(savedInstanceState.getString("CodCli"));
        codReceber = savedInstanceState.getLong("CodReceber", 0L);

        if (codReceber != 0){
            // redesenhar parcelas
            carregarParcelas();
        }
    }
    
    /**
     * Saves only the client tag and `codReceber`; the instalment list is reloaded from the
     * database on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("CodCli", fornecedor.getTag().toString());
        savedInstanceState.putLong("CodReceber", codReceber);
    }

    /**
     * Back follows the same path as the up button, so an unsaved generated group can be abandoned.
     */
    @Override
    public void onBackPressed() {
        cancelar();
    }
    
    /**
     * Sets the `ListView` height to the sum of its rows so it shows every row without scrolling on
     * its own. For example, 3 rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184 px.
     */
    public final void ajustarAlturaLista(){
        ListAdapter adapter = listParcelas.getAdapter();

        int totalHeight = 0;

        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            // `measure(0, 0)` passes `UNSPECIFIED` specs, so each row reports its natural height.
            // This works because `ParcelasAdapter.getView` inflates a fresh view when given null.
            View listItem = adapter.getView(i, null, listParcelas);
            listItem.measure(0, 0);
            totalHeight+= listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listParcelas.getLayoutParams();
        params.height = totalHeight + (listParcelas.getDividerHeight() * (adapter.getCount() - 1));
        listParcelas.setLayoutParams(params);
        listParcelas.requestLayout();
    }
    
    /**
     * Maps the selected spinner text to its `tipo_conta` `_id`. It returns "0" when no row matches
     * or the query throws.
     */
    public final String buscarIdTipoConta(String s){
        try {
        	String _tipo = "select _id from tipo_conta where descricao = ?";
            Cursor c1 = MainActivity.database.rawQuery(_tipo, new String[]{s});
            if (c1.moveToFirst()) return c1.getString(c1.getColumnIndex("_id"));
            c1.close();
        } catch (Exception e) {}
        return "0";
    }
    
    /**
     * Same lookup against `forma_pagamento`; "0" again means no match.
     */
    public final String buscarIdFormaPagamento(String s){
        try {
        	String _forma = "select _id from forma_pagamento where descricao = ?";
            Cursor c1 = MainActivity.database.rawQuery(_forma, new String[]{s});
            if (c1.moveToFirst()) return c1.getString(c1.getColumnIndex("_id"));
            c1.close();
        } catch (Exception e) {}
        return "0";
    }
    
    /**
     * In new mode, once a group has been written (`codReceber` is not 0), leaving asks for
     * confirmation and marks every row of the group `cancelado = 1`. Otherwise, or in edit mode,
     * it just finishes.
     */
    public final void cancelar(){
    	if ((acao.equals("Novo")) && (codReceber != 0)){
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle("Abandonar");
            builder.setMessage("Deseja cancelar este lançamento?");
            builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                    	String comando = "update receber set cancelado = 1, enviar = null where cod_receber = " + codReceber;
                        MainActivity.database.execSQL(comando);
                        // `finish` is only reached when the update succeeds; on an exception the
                        // dialog closes and the screen stays open.
                        finish();
                    } catch (Exception ignored) {}
                }
            });
            builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            this.dialog = builder.create();
            dialog.show();
            
    	} else {
    		finish();
    	}
    	
    }
    
    /**
     * Returns true and shows the linked sale number when the row has a non-null `cod_venda`.
     * `coalesce` turns null into 0, so "0" means not linked, and a missing row also returns false.
     */
    public final boolean vinculadoVenda(){

        StringBuilder sb = new StringBuilder("select coalesce(cod_venda, 0)as cod_venda from receber where _id = ?");
        Cursor c1 = MainActivity.database.rawQuery(sb.toString(), new String[]{codigo});
        if (c1.moveToFirst()) {
        	String n = c1.getString(c1.getColumnIndex("cod_venda"));
        	if (n.equals("0")) {
        		c1.close();
        		return false;
        	} else {
                Toast.makeText(this, "Recebimento vinculado a venda N. " + n, Toast.LENGTH_SHORT).show();
        		c1.close();
        		return true;
        	}
        } else {
            c1.close();
            return false;
        }
    }

    /**
     * Opens the client search with the "BuscarClientesReceber" action. It uses `startActivity`,
     * not `startActivityForResult`, so this class has no result callback for the choice.
     */
    public void BuscarFornecedores(View view) {
        Intent clientes = new Intent(this, ClientesCons.class);
        clientes.putExtra("tipo", "Clientes");
        clientes.putExtra("acao", "BuscarClientesReceber");
        startActivity(clientes);
    }
    
    /**
     * The count never goes below 1 through this button; non-numeric text is left unchanged.
     */
    public void DecrementarParc(View view) {
        if (!qtdeParcelas.getText().toString().equals("1")){
            try {
                String parc = qtdeParcelas.getText().toString();
                qtdeParcelas.setText(Integer.toString(Integer.parseInt(parc) - 1));
            } catch (Exception ignored) {}
        }
    }
    
    /**
     * There is no upper bound; non-numeric text is left unchanged.
     */
    public void IncrementarParc(View view) {
        try {
            String parc = qtdeParcelas.getText().toString();
            qtdeParcelas.setText(Integer.toString(Integer.parseInt(parc) + 1));
        } catch (Exception ignored) {}
    }
    
    /**
     * Returns true on success. A zero amount, a missing client, type or payment method, or any
     * exception shows a Toast and returns false.
     */
    public Boolean GerarParcelas(View view){
        try {
            String cliente;
            int num;
            double valor = formatador.parseMoney(valorParcelas.getText().toString());
            if (valor == 0) {
                Toast.makeText(this, "Valor inválido para gerar parcelas!", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Needs a button label of at least seven characters; a shorter label throws and ends
            // in the catch with false. The label "ALTERAR" switches to updating a single row.
            String texto = btnGerarParcelas.getText().toString().substring(0, 7);
            if (texto.equals("ALTERAR")){
                // The ALTERAR path updates the row whose `_id` is stored in `duplicata`'s tag and
                // then resets the button to generation mode.
                String comando = "update receber set enviar = null, " +
                        "vencimento = " + formatador.brToIsoDate(vencimento.getText().toString()) + ", " +
                        "valor = " + valor + " " +
                        "where _id = " + duplicata.getTag().toString();
                MainActivity.database.execSQL(comando);
                qtdeParcelas.setEnabled(true);
                valorParcelas.setVisibility(View.GONE);
                btnGerarParcelas.setText("GERAR PARCELAS");

                Toast.makeText(this, "Parcela alterada com sucesso!", Toast.LENGTH_SHORT).show();
            }else {
                if (codReceber == 0){
                    // A group id is created only once per screen, so generating again reuses the
                    // same `cod_receber`.
                    codReceber = Long.parseLong(MainActivity.generateUniqueId(MainActivity.database, "receber"));
                }
                
                // A blank count or "." becomes 1, and 0 is normalised to 1 and written back to the
                // field.
                int _parcelas = 1;
                if (!qtdeParcelas.getText().toString().equals("") && !qtdeParcelas.getText().toString().equals("."))
                    _parcelas = Integer.parseInt(qtdeParcelas.getText().toString());

                if ((_parcelas == 0) || (_parcelas == 1)) {
                    qtdeParcelas.setText("1");
                    _parcelas = 1;
                }
                
                cliente = fornecedor.getTag().toString();
                if (cliente.equals("")) {
                    Toast.makeText(this, "Informe um Cliente válido!", Toast.LENGTH_SHORT).show();
                    return false;
                }
                String emissao = formatador.brToIsoDate(dataEmissao.getText().toString());
                Date vencimento_ = formatador.parseBrDate(vencimento.getText().toString());
                // Deleting the whole group first makes every generation replace the earlier
                // instalments instead of adding to them.
                String comandoSQL = "delete from receber where cod_receber = " + codReceber;
                MainActivity.database.execSQL(comandoSQL);
                
                // The loop body runs once; every path leaves it through `return` or `break`.
                while (true) {
                    String tipo_conta = buscarIdTipoConta(spTipoConta.getSelectedItem().toString());
                    if (tipo_conta.equals("0")) {
                        Toast.makeText(this, "Informe tipo de conta!", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        String forma_pagamento = buscarIdFormaPagamento(spForma.getSelectedItem().toString());
                        if (forma_pagamento.equals("0")) {
                            Toast.makeText(this, "Informe forma de pagamento!", Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            // Instalment `num` is due `num - 1` months after the base date.
                            // `Calendar.add` pins the day to the month's length, so a base on day
                            // 31 falls on day 30 in a 30-day month.
                            for(num = 1; num <= _parcelas; num++) {
                                Calendar calendario = Calendar.getInstance();
                                calendario.setTime(vencimento_);
                                calendario.add(Calendar.MONTH, num - 1);
                                Date vencimento2 = calendario.getTime();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                String _vencimento = sdf.format(vencimento2);
                                // With 3 instalments and duplicata "NF10", the stored values are
                                // "1/3-NF10", "2/3-NF10" and "3/3-NF10"; with an empty duplicata
                                // they are "1/3", "2/3" and "3/3".
                                String venc = (num)+"/"+_parcelas + (duplicata.length() > 0 ? "-"+duplicata.getText().toString() : "");

                                // Each row gets its own generated `_id` but shares `codReceber`.
                                // Every row stores the same `valor` typed in `valorParcelas` and
                                // starts unpaid, with an empty `pagamento` and `valor_pago` 0.
                                String sql = "insert into receber(_id,cod_receber,duplicata,emissao,vencimento,pagamento,valor,valor_pago,obs," +
                               "cod_cliente,cod_tipo_conta,cod_forma) values(" +
                               MainActivity.generateUniqueId(MainActivity.database, "receber") + "," +
                               codReceber + "," +
                               "?," +
                               "'" + emissao + "'," +
                               "'" + _vencimento + "'," +
                               "''," +
                               valor + "," +
                               "0," +
                               "?," +
                               cliente + "," +
                               tipo_conta + "," +
                               forma_pagamento + ")";
                                MainActivity.database.execSQL(sql, new Object[]{venc, descricao.getText().toString()});
                            }
                            break;
                        }
                    }
                }
            }

            // Both branches end by reloading the group so the list reflects what was written.
            carregarParcelas();
            
        } catch (Exception e) {
            StringBuilder s = new StringBuilder("Erro gerar parcelas. Motivo: ").append(e.getMessage());
            Toast.makeText(this, s.toString(), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Rebuilds `parcelas` from every row of the current group, attaches a new adapter, and resizes
     * the list. Row numbers follow cursor order, since the query has no ORDER BY.
     */
    public final void carregarParcelas() {
        try {
            Double total = 0.0;
            Double totalPago = 0.0;
            int pos = 0;
            parcelas = new ArrayList<ParcelaItem>();
            String comando = "select * from receber where cod_receber = " + codReceber;
            Cursor c1 = MainActivity.database.rawQuery(comando, null);
            if (c1.moveToFirst()) do {
                ParcelaItem item = new ParcelaItem();
                item.id = c1.getString(c1.getColumnIndex("_id"));
                item.num = Integer.toString(pos + 1);
                item.numTexto = Integer.toString(pos + 1);
                item.duplicata = c1.getString(c1.getColumnIndex("duplicata"));
                
                // Parsing `valor` or `valor_pago` as text throws on null or non-numeric data,
                // which ends in the error Toast with the list left unchanged.
                Double valor = Double.parseDouble(c1.getString(c1.getColumnIndex("valor")));
                Double vpago = Double.parseDouble(c1.getString(c1.getColumnIndex("valor_pago")));
                // `String.format` uses the default locale, so the comma replacement yields dot
                // decimals either way; for example, 1234.5 becomes "1234,50" under a comma locale
                // and then "1234.50".
                item.valorTexto = String.format("%.2f", valor).replace(",", ".");
                item.vencimentoFormatado = formatador.isoToBrDate(c1.getString(c1.getColumnIndex("vencimento")));
                item.vencimento = formatador.isoToBrDate(c1.getString(c1.getColumnIndex("vencimento")));
                
                item.valorFormatado = "" + BrUtils.currencyFormat.format(valor);
                item.textoPago = "Pago: " + BrUtils.currencyFormat.format(vpago);
                parcelas.add(item);
                total += valor;
                totalPago += vpago;
                pos++;
            } while (c1.moveToNext());
            
            parcelasAdapter = new ParcelasAdapter(this);
            listParcelas.setAdapter(parcelasAdapter);
            listParcelas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ParcelaItem itemSelected = (ParcelaItem) parent.getAdapter().getItem(position);
                }
            });
            listParcelas.setCacheColorHint(0);
            ajustarAlturaLista();
            // When rows exist, the count field shows how many were loaded; with none, it keeps its
            // previous value.
            if (pos > 0){
                qtdeParcelas.setText(Integer.toString(pos));
            }
        } catch (Exception e) {
            StringBuilder error = new StringBuilder("Erro buscar Parcelas. Motivo: ").append(e.getMessage());
            Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
        }
    }
     
    /**
     * Inner class, so it reads the enclosing activity's current `parcelas` list.
     * `carregarParcelas` creates a new instance each time it replaces that list.
     */
    public class ParcelasAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        public ParcelasAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return parcelas.size();
        }

        @Override
        public Object getItem(int position) {
            return parcelas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, not the row's `_id`, which is kept in
            // `ParcelaItem.id`.
            return position;
        }

        /**
         * Inflates a new row on every call and ignores `convertView`. `ajustarAlturaLista` calls
         * it with null to measure each row.
         */
        @Override
        public View getView(int position, View convertView,
                ViewGroup container) {

            View v;
            v = inflater.inflate(R.layout.listview_parcelas_receber, null);
            ParcelaItem item = parcelas.get(position);
            ((TextView) v.findViewById(R.id.Parcela)).setText(item.duplicata);
            ((TextView) v.findViewById(R.id.Vencimento)).setText(item.vencimento);
            ((TextView) v.findViewById(R.id.Valor)).setText(item.valorFormatado);
            ((TextView) v.findViewById(R.id.ValorPago)).setText(item.textoPago);

            return v;
        }
    }

}
