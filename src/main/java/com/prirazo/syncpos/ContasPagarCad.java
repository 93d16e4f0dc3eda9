/*
 * Activity screen that creates or edits accounts-payable rows in the local "pagar" table. onCreate
 * binds the views, fills the account-type and payment-form spinners from their tables and
 * pre-fills today's date. In edit mode it also loads one row by its "cod" extra. In new mode
 * GerarParcelas writes a group of installment rows that share codigoGrupoPagar, and
 * carregarParcelas reads that group back into ParcelasAdapter. The nested date-picker fragments
 * write to the same static fields the activity reads. Back and Up both go through
 * abandonarLancamento, which can cancel a generated group, and the instance state keeps the
 * supplier tag and the group id.
 */
package com.prirazo.syncpos;

import android.app.Activity;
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
import app.format.ContaRow;

import app.listeners.MoedaTextWatcher;
import app.listeners.ContasPagarCancelListener2;
import app.listeners.ContasPagarCadNoOpListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The "acao" extra picks the mode: "Novo" creates installments through the P_PARCELAS panel, and
 * any other value edits the single row whose _id is the "cod" extra through the Alt fields.
 */
public class ContasPagarCad extends androidx.appcompat.app.AppCompatActivity {

    /**
     * These fields are static so that the static nested date-picker fragments and the formatting
     * code can reach them without an activity reference; they point at the views of the most
     * recently created instance.
     */
    public static AutoCompleteTextView campoFornecedor;
    public static EditText campoValorParcelas;
    public static TextView campoDataEmissao;
    public static TextView campoVencimento;
    public static TextView campoVencimentoAlt;
    public static EditText campoValorAlt;
    public static TextView campoPagamento;
    public static TextView campoValorPago;
    public static TextView campoQtdeParcelas;
    /**
     * Shared formatter for padding, Brazilian/ISO date conversion and money parsing, used both by
     * instances and by the static pickers.
     */
    public static BrUtils formatador = new BrUtils();

    public ImageButton botaoBuscar;
    /**
     * Holds the confirmation dialog built most recently by the delete or abandon action.
     */
    public androidx.appcompat.app.AlertDialog dialogo;
    public ParcelasAdapter adaptadorParcelas;
    /**
     * The _id of the row being edited, taken from the "cod" intent extra; it is null in new mode.
     */
    public String codigoPagar;
    /**
     * Intent mode; compared with equals without a null check, so the launching intent must supply
     * it.
     */
    public String acao;
    public ListView listaParcelas;
    /**
     * Backing list for ParcelasAdapter; carregarParcelas replaces it with a fresh list on each
     * reload.
     */
    public ArrayList<ContaRow> parcelas;

    public Spinner spTipoConta;
    public ArrayList<String> tiposConta;
    public ArrayAdapter<String> adaptadorTipoConta;
    public Spinner spFormaPagamento;
    public ArrayList<String> formasPagamento;
    public ArrayAdapter<String> adaptadorFormaPagamento;

    public TextView campoDescricao;
    public TextView campoDuplicata;
    public LinearLayout llVencimento;
    public LinearLayout llPagamento;
    public LinearLayout llParcelas;
    public Button btnGerarParcelas;
    /**
     * Group key written to pagar.cod_pagar for every generated installment; 0 means no group has
     * been created on this screen yet, which lets abandonarLancamento simply finish.
     */
    public long codigoGrupoPagar = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.contas_pagar_cad);

        // The Up arrow arrives in onOptionsItemSelected as android.R.id.home and is sent to
        // abandonarLancamento.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        campoFornecedor = findViewById(R.id.txtFornecedor);
        campoDescricao = findViewById(R.id.txtDescricao);
        campoDataEmissao = findViewById(R.id.txtDataEmissao);
        campoVencimento = findViewById(R.id.txtVencimento);
        campoValorParcelas = findViewById(R.id.txtValorParcelas);
        campoDuplicata = findViewById(R.id.txtDuplicata);
        campoQtdeParcelas = findViewById(R.id.txtQtdeParcelas);
        llVencimento = findViewById(R.id.llVencimento);
        campoVencimentoAlt = findViewById(R.id.txtVencimentoAlt);
        campoValorAlt = findViewById(R.id.txtValorAlt);
        llPagamento = findViewById(R.id.llPagamento);
        campoPagamento = findViewById(R.id.txtPagamento);
        campoValorPago = findViewById(R.id.txtValorPago);
        llParcelas = findViewById(R.id.P_PARCELAS);
        btnGerarParcelas = findViewById(R.id.btnGerarParcelas);
        botaoBuscar = findViewById(R.id.btnBuscar);
        listaParcelas = findViewById(R.id.list_parcelas);

        // The payment panel stays hidden unless a loaded row has a paid amount above zero.
        llPagamento.setVisibility(View.GONE);
        // The supplier can't be typed in; the placeholder text goes in and an empty tag marks "no
        // supplier chosen", which the save and generate checks test for.
        campoFornecedor.setEnabled(false);
        campoFornecedor.setText("Buscar fornecedor");
        campoFornecedor.setTag("");

        // Calendar.MONTH is zero-based, so the month is shown as mes + 1; day 5 with MONTH 2 is
        // written as "05/03/" followed by the year padded to four digits.
        GregorianCalendar calendarioAtual = new GregorianCalendar();
        Integer dia = calendarioAtual.get(Calendar.DAY_OF_MONTH);
        Integer mes = calendarioAtual.get(Calendar.MONTH);
        Integer ano = calendarioAtual.get(Calendar.YEAR);

        campoDataEmissao.setText(new StringBuilder().append(formatador.padLeft(Integer.toString(dia), 2)).append("/").append(formatador.padLeft(Integer.toString(mes + 1), 2)).append("/").append(formatador.padLeft(Integer.toString(ano), 4)).toString());
        campoVencimento.setText(new StringBuilder().append(formatador.padLeft(Integer.toString(dia), 2)).append("/").append(formatador.padLeft(Integer.toString(mes + 1), 2)).append("/").append(formatador.padLeft(Integer.toString(ano), 4)).toString());

        // Read before the spinners are filled, but only used further down to choose between new
        // and edit mode.
        acao = getIntent().getStringExtra("acao");
        codigoPagar = getIntent().getStringExtra("cod");

        // Carregar Tipo de Conta
        spTipoConta = findViewById(R.id.spTipoConta);
        // The placeholder goes in at index 0; the save checks compare the selected item with this
        // exact text, so both strings must stay identical.
        tiposConta = new ArrayList<>();
        tiposConta.add("Tipo de Conta");
        // upper() makes the list sort without regard to case.
        Cursor c = MainActivity.database.rawQuery("Select _id, descricao from tipo_conta order by upper(descricao)", null);

        if (c.moveToFirst()) {
            do {
                tiposConta.add(c.getString(c.getColumnIndex("descricao")));
            } while (c.moveToNext());
        }

        c.close();

        adaptadorTipoConta = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, tiposConta);
        spTipoConta.setAdapter(adaptadorTipoConta);
        // Selects the placeholder, which sits at position 0.
        spTipoConta.setSelection(adaptadorTipoConta.getPosition("Tipo de Conta"));

        // Carregar Forma de Pagamento
        spFormaPagamento = findViewById(R.id.spForma);
        formasPagamento = new ArrayList<>();
        formasPagamento.add("Forma de Pagamento");
        // Only payment forms whose cancelado column is null are offered.
        c = MainActivity.database.rawQuery("Select _id, descricao from forma_pagamento where cancelado is null order by upper(descricao)", null);

        if (c.moveToFirst()) {
            do {
                formasPagamento.add(c.getString(c.getColumnIndex("descricao")));
            } while (c.moveToNext());
        }

        c.close();

        adaptadorFormaPagamento = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, formasPagamento);
        spFormaPagamento.setAdapter(adaptadorFormaPagamento);
        spFormaPagamento.setSelection(adaptadorFormaPagamento.getPosition("Forma de Pagamento"));

        // Both money fields start at a formatted zero; the watchers are added after this, so this
        // initial text never passes through MoedaTextWatcher.
        campoValorParcelas.setText(BrUtils.currencyFormat.format(0L));
        campoValorAlt.setText(BrUtils.currencyFormat.format(0L));

        campoValorParcelas.addTextChangedListener(new MoedaTextWatcher(campoValorParcelas));
        campoValorAlt.addTextChangedListener(new MoedaTextWatcher(campoValorAlt));

        // Each date field opens its picker on a click and also on gaining focus, so the picker
        // appears whether the tap lands as focus or as a click.
        campoVencimentoAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VencimentoAltDatePicker().show(ContasPagarCad.this.getSupportFragmentManager(), "datePicker");
            }
        });
        campoVencimentoAlt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new VencimentoAltDatePicker().show(ContasPagarCad.this.getSupportFragmentManager(), "datePicker");
                }
            }
        });
        campoVencimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VencimentoDatePicker().show(ContasPagarCad.this.getSupportFragmentManager(), "datePicker");
            }
        });
        campoVencimento.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new VencimentoDatePicker().show(ContasPagarCad.this.getSupportFragmentManager(), "datePicker");
                }
            }
        });
        campoDataEmissao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EmissaoDatePicker().show(ContasPagarCad.this.getSupportFragmentManager(), "datePicker");
            }
        });
        campoDataEmissao.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    new EmissaoDatePicker().show(ContasPagarCad.this.getSupportFragmentManager(), "datePicker");
                }
            }
        });

        // New mode hides the panel for a single due date and value, and only the installment panel
        // is used.
        if (acao.equals("Novo")) {
            getSupportActionBar().setTitle("Nova Despesa");
            llVencimento.setVisibility(View.GONE);

            // An optional "data" extra replaces today's date in both the issue and the
            // first-due-date fields.
            if (getIntent().getStringExtra("data") != null) {
                campoDataEmissao.setText(getIntent().getStringExtra("data"));
                campoVencimento.setText(getIntent().getStringExtra("data"));
            }
        } else {
            // Edit mode loads one row joined to its supplier name and to the type and form
            // descriptions; the inner join on clientes means a row without a matching supplier
            // returns nothing, and the fields keep their defaults.
            String sql = "";
            String codigo = codigoPagar;

            try {
                sql = "select p.*, c.Nome, t.descricao as nome_conta,fp.descricao as nome_forma from pagar p left join forma_pagamento fp on p.cod_forma=fp._id inner join clientes c on p.cod_cliente=c._id left join tipo_conta t on p.cod_tipo_conta=t._id where p._id = ?";
                c = MainActivity.database.rawQuery(sql, new String[]{codigo});

                if (c.moveToFirst()) {
                    do {
                        campoFornecedor.setText(c.getString(c.getColumnIndex("Nome")));
                        campoFornecedor.setTag(c.getString(c.getColumnIndex("cod_cliente")));

                        campoDescricao.setText(c.getString(c.getColumnIndex("obs")));
                        campoDuplicata.setText(c.getString(c.getColumnIndex("duplicata")));

                        campoDataEmissao.setText(formatador.isoToBrDate(c.getString(c.getColumnIndex("emissao"))));

                        // A null or non-numeric valor throws here; the outer catch shows the error
                        // toast, and the title change below is skipped.
                        Double valor = Double.parseDouble(c.getString(c.getColumnIndex("valor")));
                        campoValorAlt.setText(BrUtils.currencyFormat.format(valor));
                        campoVencimentoAlt.setText(formatador.isoToBrDate((c.getString(c.getColumnIndex("vencimento")))));

                        Double valorPago = Double.parseDouble(c.getString(c.getColumnIndex("valor_pago")));

                        // A paid row is shown read-only: the payment panel appears and every input
                        // is disabled, and onCreateOptionsMenu later hides Save because this panel
                        // is visible.
                        if (valorPago > 0) {
                            llPagamento.setVisibility(View.VISIBLE);
                            campoPagamento.setText(formatador.isoToBrDate(c.getString(c.getColumnIndex("pagamento"))));
                            campoValorPago.setText(BrUtils.currencyFormat.format(valorPago));

                            campoValorParcelas.setEnabled(false);
                            spTipoConta.setEnabled(false);
                            spFormaPagamento.setEnabled(false);
                            campoDuplicata.setEnabled(false);
                            campoVencimento.setEnabled(false);
                            campoDescricao.setEnabled(false);
                            botaoBuscar.setEnabled(false);
                            campoValorAlt.setEnabled(false);
                            campoVencimentoAlt.setEnabled(false);
                            campoFornecedor.setEnabled(false);
                        }
                        // The spinners are matched by description text; any exception is
                        // swallowed, so a missing type or form does not stop the rest of the row
                        // from loading.
                        try {
                            int posicao = adaptadorTipoConta.getPosition(c.getString(c.getColumnIndex("nome_conta")));
                            spTipoConta.setSelection(posicao);
                        } catch (Exception ex) {
                        }

                        try {
                            int posicao = adaptadorFormaPagamento.getPosition(c.getString(c.getColumnIndex("nome_forma")));
                            spFormaPagamento.setSelection(posicao);
                        } catch (Exception ex) {
                        }
                    } while (c.moveToNext());
                }
                c.close();

                getSupportActionBar().setTitle("Alterar conta");
            } catch (Exception ex) {
                Toast.makeText(this, new StringBuilder().append("Erro buscar conta. Motivo: ").append(ex.getMessage()).toString(), Toast.LENGTH_SHORT).show();
            }

            // In edit mode the installment panel is hidden, and changes go through campoValorAlt
            // and campoVencimentoAlt.
            llParcelas.setVisibility(View.GONE);
        }
        // Removing the key listener keeps the keyboard from editing the date fields, so dates only
        // change through the pickers.
        campoVencimentoAlt.setCursorVisible(false);
        campoVencimentoAlt.setKeyListener(null);

        campoVencimento.setCursorVisible(false);
        campoVencimento.setKeyListener(null);

        campoDataEmissao.setCursorVisible(false);
        campoDataEmissao.setKeyListener(null);
        getWindow().setSoftInputMode(3);
    }

    /**
     * Menu rules: new mode shows Save and hides Delete; editing an unpaid row returns early with
     * both visible; editing a paid row hides both and renames the title. This relies on onCreate
     * having already set llPagamento's visibility.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cadastro, menu);

        if (!acao.equals("Novo")) {
            if (llPagamento.getVisibility() == View.VISIBLE) {
                menu.findItem(R.id.nav_salvar).setVisible(false);
                getSupportActionBar().setTitle("Pagar Quitado");
            } else {
                return true;
            }
        }

        menu.findItem(R.id.nav_excluir).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String parcela;

        // Save checks the supplier, then the type, then the form in that order, and each failure
        // shows one toast and stops.
        int id = item.getItemId();

        if (android.R.id.home == id) {
            abandonarLancamento();
        } else if (id == R.id.nav_salvar) {
            try {
                if (campoFornecedor.getTag().toString().equals("")) {
                    parcela = "Informe o fornecedor!";
                    Toast.makeText(this, parcela, Toast.LENGTH_SHORT).show();
                } else if (spTipoConta.getSelectedItem().toString().equals("Tipo de Conta")) {
                    parcela = "Informe o tipo de conta!";
                    Toast.makeText(this, parcela, Toast.LENGTH_SHORT).show();
                } else if (spFormaPagamento.getSelectedItem().toString().equals("Forma de Pagamento")) {
                    parcela = "Informe a forma de pagamento!";
                    Toast.makeText(this, parcela, Toast.LENGTH_SHORT).show();
                } else if (this.acao.equals("Novo")) {
                    // In new mode saving means regenerating the installments from the current
                    // fields; the screen closes with RESULT_OK only when GerarParcelas returns
                    // true. The View argument is campoDuplicata.
                    if (GerarParcelas(campoDuplicata)) {
                        Toast.makeText(this, "Contas a pagar registrado com sucesso! ", Toast.LENGTH_SHORT).show();
                        Intent resultado = new Intent();
                        setResult(Activity.RESULT_OK, resultado);
                        finish();
                    }
                } else {

                    Double precoVenda;

                    // Edit mode saves the single-row Alt fields; a zero value is refused before
                    // any database work.
                    precoVenda = formatador.parseMoney(ContasPagarCad.campoValorAlt.getText().toString());

                    if (precoVenda == 0) {
                        parcela = "Valor inválido para gerar parcelas!";
                        Toast.makeText(this, parcela, Toast.LENGTH_SHORT).show();
                    } else {

                        // The spinner description is turned back into its _id, and "0" is the
                        // sentinel for no match.
                        String idConta = buscarIdTipoConta(spTipoConta.getSelectedItem().toString());

                        if (idConta.equals("0")) {
                            parcela = "Informe tipo de conta!";
                            Toast.makeText(this, parcela, Toast.LENGTH_SHORT).show();
                        } else {

                            String idForma = buscarIdFormaPagamento(spFormaPagamento.getSelectedItem().toString());

                            if (idForma.equals("0")) {
                                parcela = "Informe forma de pagamento!";
                                Toast.makeText(this, parcela, Toast.LENGTH_SHORT).show();
                            } else {
                                // Duplicata and obs are typed by the user, so they are bound as parameters
                                MainActivity.database.execSQL(new StringBuilder().append("update pagar set enviar = null,  duplicata = ?,  vencimento = '").append(formatador.brToIsoDate(ContasPagarCad.campoVencimentoAlt.getText().toString())).append("',  valor = ").append(precoVenda).append(", obs = ?,  cod_cliente = ").append(campoFornecedor.getTag().toString()).append(",  cod_tipo_conta = '").append(idConta).append("',  cod_forma = '").append(idForma).append("'  where _id = ?").toString(),
                                        new Object[]{campoDuplicata.getText().toString(), campoDescricao.getText().toString(), codigoPagar});

                                Toast.makeText(this, "Contas a pagar alterado com sucesso.", Toast.LENGTH_SHORT).show();

                                Intent resultado = new Intent();
                                setResult(Activity.RESULT_OK, resultado);
                                finish();
                            }
                        }
                    }

                }
            } catch (Exception ex) {
                Toast.makeText(this, new StringBuilder().append("Erro ao salvar. Motivo: ").append(ex.getMessage()).toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_excluir) {
            // Delete only asks for confirmation here; the action taken on SIM belongs to
            // ContasPagarCancelListener2, which receives this activity.
            androidx.appcompat.app.AlertDialog.Builder construtor = new androidx.appcompat.app.AlertDialog.Builder(this);
            construtor.setTitle("Excluir");
            construtor.setMessage("Deseja excluir Contas a Pagar em Aberto?");
            ContasPagarCancelListener2 confirmar = new ContasPagarCancelListener2(this);
            construtor.setPositiveButton("SIM", confirmar);
            ContasPagarCadNoOpListener cancelar = new ContasPagarCadNoOpListener(this);
            construtor.setNegativeButton("NÃO", cancelar);
            this.dialogo = construtor.create();
            this.dialogo.show();
        }

        // Every branch falls through to the superclass, and its return value is what the menu
        // receives.
        return super.onOptionsItemSelected(item);
    }

    // Resizes the list to the total height of its rows
    public final void ajustarAlturaLista() {
        ListAdapter adaptador = listaParcelas.getAdapter();
        int totalAltura = 0;
        int contador = adaptador.getCount();

        for (int i = 0; i < contador; i++) {
            // Passing null makes ParcelasAdapter inflate a fresh row view just for measuring.
            View view = adaptador.getView(i, null, listaParcelas);

            view.measure(0, 0);
            totalAltura += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listaParcelas.getLayoutParams();

        params.height = (totalAltura + (listaParcelas.getDividerHeight() * (adaptador.getCount() - 1)));
        listaParcelas.setLayoutParams(params);
        listaParcelas.requestLayout();
    }

    /**
     * Returns the _id of the first tipo_conta row whose description matches exactly, or "0" when
     * none matches or the query fails; the placeholder text normally matches no row and so yields
     * "0".
     */
    public final String buscarIdTipoConta(String descricao) {
        try {
            String sql = "select _id from tipo_conta where descricao = ?";
            Cursor t = MainActivity.database.rawQuery(sql, new String[]{descricao});

            if (t.moveToFirst()) {
                return t.getString(t.getColumnIndex("_id"));
            }
            t.close();
        } catch (Exception ex) {
        }
        return "0";
    }

    /**
     * Same lookup against forma_pagamento; unlike the spinner query, it does not filter on
     * cancelado.
     */
    public final String buscarIdFormaPagamento(String descricao) {
        try {
            String sql = "select _id from forma_pagamento where descricao = ?";
            Cursor t = MainActivity.database.rawQuery(sql, new String[]{descricao});

            if (t.moveToFirst()) {
                return t.getString(t.getColumnIndex("_id"));
            }
            t.close();
        } catch (Exception ex) {
        }
        return "0";
    }

    /**
     * Leaves at once when editing or when no group was generated. Otherwise it asks first, and SIM
     * marks every row of the group as cancelado = 1 with enviar cleared instead of deleting it. If
     * that update throws, the screen stays open.
     */
    public final void abandonarLancamento() {
        if ((!this.acao.equals("Novo")) || (this.codigoGrupoPagar == 0L)) {
            finish();
        } else {
            androidx.appcompat.app.AlertDialog.Builder construtor = new androidx.appcompat.app.AlertDialog.Builder(this);
            construtor.setTitle("Abandonar");
            construtor.setMessage("Deseja cancelar este lançamento?");
            DialogInterface.OnClickListener confirmar = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String query = "";
                    try {
                        query = new StringBuilder().append("update pagar set cancelado = 1, enviar = null where cod_pagar = ").append(codigoGrupoPagar).toString();
                        MainActivity.database.execSQL(query);
                        finish();
                    } catch (Exception ex) {
                    }
                }
            };
            construtor.setPositiveButton("SIM", confirmar);
            // NÃO does nothing beyond the dialog closing itself.
            DialogInterface.OnClickListener cancelar = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            };
            construtor.setNegativeButton("NÃO", cancelar);
            this.dialogo = construtor.create();
            this.dialogo.show();
        }
    }

    /**
     * coalesce turns a null cod_entrada into 0, so only a nonzero purchase link returns true,
     * after a toast showing the purchase number; a missing row returns false.
     */
    public final boolean temVinculoCompra() {
        String sql = "select coalesce(cod_entrada, 0)as cod_entrada from pagar where _id = ?";
        Cursor a = MainActivity.database.rawQuery(sql, new String[]{codigoPagar});
        String codEntrada = "";

        if (a.moveToFirst()) {
            codEntrada = a.getString(a.getColumnIndex("cod_entrada"));

            if (!codEntrada.equals("0")) {
                Toast.makeText(this, new StringBuilder().append("Pagamento vinculado a compra N. ").append(codEntrada).toString(), Toast.LENGTH_SHORT).show();
                a.close();

                return true;
            } else {
                a.close();

                return false;
            }

        } else {
            a.close();

            return false;
        }
    }

    /**
     * Lowers the installment count by one but stops at "1"; for example, "3" becomes "2".
     * Non-numeric text throws and is silently ignored.
     */
    public void DecrementarParc(View v) {
        try {
            if (!ContasPagarCad.campoQtdeParcelas.getText().toString().equals("1")) {
                ContasPagarCad.campoQtdeParcelas.setText(Integer.toString(Integer.parseInt(ContasPagarCad.campoQtdeParcelas.getText().toString()) - 1));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The mode is chosen by the button label: text starting with "ALTERAR" updates the single row
     * whose _id is in campoDuplicata's tag, and any other label regenerates the whole group.
     * Returns true after the list reloads, and false after a validation or error toast.
     */
    public Boolean GerarParcelas(View v) {
        String sql;
        Double valor;
        Double valTotal;
        Date dtVencimento;
        String dataVenc;
        String parcela;
        int qtdeParcelas;
        int i;
        String idConta;
        String idForma;

        String dtEmissao;

        try {
            valor = formatador.parseMoney(ContasPagarCad.campoValorParcelas.getText().toString());

            if (valor == 0) {
                Toast.makeText(this, "Valor inválido para gerar parcelas!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (btnGerarParcelas.getText().toString().substring(0, 7).equals("ALTERAR")) {
                String dtVenc = formatador.brToIsoDate(ContasPagarCad.campoVencimento.getText().toString());

                // In the ALTERAR branch the counter is re-enabled, the value field is hidden and
                // the label is reset, so the next press generates again.
                MainActivity.database.execSQL("update pagar set enviar = null, vencimento = " + dtVenc + ", valor = " + valor + " where _id = " + campoDuplicata.getTag().toString());
                ContasPagarCad.campoQtdeParcelas.setEnabled(true);
                ContasPagarCad.campoValorParcelas.setVisibility(View.GONE);
                btnGerarParcelas.setText("GERAR PARCELAS");
                Toast.makeText(this, "Parcela alterada com sucesso!", Toast.LENGTH_SHORT).show();
            } else {
                // The group id is created once per screen and reused, so regenerating replaces the
                // earlier rows instead of starting a new group.
                if (codigoGrupoPagar == 0) {
                    codigoGrupoPagar = Long.parseLong(MainActivity.generateUniqueId(MainActivity.database, "pagar"));
                }

                // An empty count or one equal to "." counts as one installment, and 0 is
                // normalized to 1 in the field as well.
                if (!ContasPagarCad.campoQtdeParcelas.getText().toString().equals("")) {
                    if (!ContasPagarCad.campoQtdeParcelas.getText().toString().equals(".")) {
                        qtdeParcelas = Integer.parseInt(ContasPagarCad.campoQtdeParcelas.getText().toString());
                    } else {
                        qtdeParcelas = 1;
                    }
                } else {
                    qtdeParcelas = 1;
                }

                if ((qtdeParcelas == 0) || (qtdeParcelas == 1)) {
                    ContasPagarCad.campoQtdeParcelas.setText("1");
                    qtdeParcelas = 1;
                }

                // These checks run after a group id may already have been assigned, so a refused
                // attempt can leave codigoGrupoPagar nonzero with no rows written yet.
                if (ContasPagarCad.campoFornecedor.getTag().toString().equals("")) {
                    Toast.makeText(this, "Informe um Fornecedor válido!", Toast.LENGTH_SHORT).show();
                    return false;
                }

                idConta = buscarIdTipoConta(spTipoConta.getSelectedItem().toString());

                if (idConta.equals("0")) {
                    Toast.makeText(this, "Informe tipo de conta!", Toast.LENGTH_SHORT).show();

                    return false;
                }

                idForma = buscarIdFormaPagamento(spFormaPagamento.getSelectedItem().toString());
                if (idForma.equals("0")) {
                    Toast.makeText(this, "Informe forma de pagamento!", Toast.LENGTH_SHORT).show();

                    return false;
                }

                dtEmissao = formatador.brToIsoDate(ContasPagarCad.campoDataEmissao.getText().toString());
                valTotal = valor;
                dtVencimento = formatador.parseBrDate(ContasPagarCad.campoVencimento.getText().toString());

                // Deleting the group's existing rows first makes repeated presses replace the
                // installments instead of adding duplicates.
                MainActivity.database.execSQL("delete from pagar where cod_pagar = " + codigoGrupoPagar);
                for (i = 1; i <= qtdeParcelas; i++) {
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                    Calendar cal = Calendar.getInstance();

                    // Each installment is due one month after the previous, counted from the first due date
                    cal.setTime(dtVencimento);
                    // Calendar.add moves whole months and clamps the day, so a first due date on
                    // day 31 gives later installments the last day of any shorter month.
                    cal.add(Calendar.MONTH, (i - 1));
                    dataVenc = df.format(cal.getTime());

                    // Each installment is stored with the full typed value; for example, 300.00
                    // over 3 installments writes three rows of 300.00 each.
                    valor =
                            valTotal;

                    // The label is "i/total", plus "-" and the duplicata text when that field is
                    // not empty; for example, installment 2 of 3 with "NF10" becomes "2/3-NF10".
                    parcela = new StringBuilder().append(i).append("/").append(qtdeParcelas).append(campoDuplicata.length() > 0 ? new StringBuilder().append("-").append(campoDuplicata.getText().toString()).toString() : "").toString();

                    // Each row gets its own _id from generateUniqueId and starts with an empty
                    // pagamento and valor_pago 0; the label and description are bound as the two
                    // parameters.
                    sql = "insert into pagar(_id,cod_pagar,duplicata,emissao,vencimento,pagamento,valor,valor_pago,obs,cod_cliente,cod_tipo_conta,cod_forma) "
                            + "values(" + MainActivity.generateUniqueId(MainActivity.database, "pagar") + "," + codigoGrupoPagar + ", ?, '" + dtEmissao + "','" + dataVenc + "',''," 
                            + valor + ",0,?," + campoFornecedor.getTag().toString() + "," + idConta + "," + idForma + ")";
                    MainActivity.database.execSQL(sql, new Object[]{parcela, campoDescricao.getText().toString()});
                }
            }

            // Both branches reload the list so the screen shows what is now in the database.
            carregarParcelas();
        } catch (Exception ex) {
            Toast.makeText(this, new StringBuilder().append("Erro gerar parcelas. Motivo: ").append(ex.getMessage()).toString(), Toast.LENGTH_SHORT).show();

            return false;
        }
        return true;
    }

    /**
     * Opens the supplier list with the mode extras; startActivity is not for a result, so nothing
     * in this class receives the chosen supplier.
     */
    public void BuscarFornecedores(View v) {
        Intent intent = new Intent(this, ClientesCons.class);
        intent.putExtra("tipo", "Fornecedores");
        intent.putExtra("acao", "BuscarFornecedorPagar");
        startActivity(intent);
    }

    /**
     * Rebuilds parcelas from every row of the current group, numbering them from 1 in cursor
     * order, then attaches a new adapter and resizes the list. The counter is updated only when at
     * least one row was found, and any failure ends in an error toast.
     */
    public final void carregarParcelas() {
        Double pagamento;
        int qtdeParcelas;

        try {
            String sql;
            Double valParcela = 0.0D;
            Double totPagamento = 0.0D;
            Cursor c;
            ContaRow parcela;

            parcelas = new ArrayList<>();
            sql = new StringBuilder().append("select * from pagar where cod_pagar = ").append(codigoGrupoPagar).toString();
            c = MainActivity.database.rawQuery(sql, null);

            qtdeParcelas = 0;
            if (c.moveToFirst()) {
                int i = 1;
                do {
                    parcela = new ContaRow();

                    parcela.id = c.getString(c.getColumnIndex("_id"));
                    parcela.numero = Integer.toString(i);
                    parcela.ordem = Integer.toString(i);

                    parcela.duplicata =
                            c.getString(c.
                                    getColumnIndex("duplicata"));
                    Double valor = Double.parseDouble(c.getString(c.
                            getColumnIndex("valor")));
                    pagamento = Double.parseDouble(c.getString(c.
                            getColumnIndex("valor_pago")));

                    // String.format uses the default locale, so a comma decimal separator is
                    // turned into a dot; 1234.5 formatted as "1234,50" becomes "1234.50".
                    parcela.valorDecimal = String.format("%.2f", valor).replace(",", ".");

                    parcela.dataVencimento = formatador.isoToBrDate(c.getString(c
                            .getColumnIndex("vencimento")));
                    parcela.vencimento = formatador.isoToBrDate(c.getString(c
                            .getColumnIndex("vencimento")));
                    parcela.valor = BrUtils.currencyFormat.format(valor);
                    parcela.valorPago = (new StringBuilder().append("Pago: ").append(BrUtils.currencyFormat.format(pagamento)).toString());
                    this.parcelas.add(parcela);

                    valParcela = valParcela + valor;
                    totPagamento = totPagamento + pagamento;

                    i++;
                    qtdeParcelas++;
                } while (c.moveToNext());
            }

            this.adaptadorParcelas = new ParcelasAdapter(this);
            this.listaParcelas.setAdapter(this.adaptadorParcelas);

            this.listaParcelas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object listItem = parent.getAdapter().getItem(position);
                    ContaRow it = (ContaRow) listItem;
                }
            });
            this.listaParcelas.setCacheColorHint(0);
            ajustarAlturaLista();

            if (qtdeParcelas > 0) {
                ContasPagarCad.campoQtdeParcelas.setText(Integer.toString(qtdeParcelas));
            }
        } catch (Exception ex) {
            Toast.makeText(this, new StringBuilder().append("Erro buscar Parcelas. Motivo: ").append(ex.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public void IncrementarParc(View v) {
        try {
            ContasPagarCad.campoQtdeParcelas.setText(Integer.toString(Integer.parseInt(ContasPagarCad.campoQtdeParcelas.getText().toString()) + 1));
        } catch (Exception ex) {
        }
    }

    /**
     * Each picker opens on today's date, not on the field's current text, and writes dd/MM/yyyy
     * back into its static field; the month is zero-based, so it gets + 1.
     */
    public static class EmissaoDatePicker extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String mes = ContasPagarCad.formatador.padLeft(Integer.toString(month + 1), 2);
            String dia = ContasPagarCad.formatador.padLeft(Integer.toString(day), 2);

            ContasPagarCad.campoDataEmissao.setText(new StringBuilder().append(dia).append("/").append(mes).append("/").append(year).toString());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }
    }

    /**
     * Writes the first due date used by GerarParcelas in new mode.
     */
    public static class VencimentoDatePicker extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String mes = ContasPagarCad.formatador.padLeft(Integer.toString(month + 1), 2);
            String dia = ContasPagarCad.formatador.padLeft(Integer.toString(day), 2);

            ContasPagarCad.campoVencimento.setText(new StringBuilder().append(dia).append("/").append(mes).append("/").append(year).toString());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }
    }

    /**
     * Writes the single due date that the edit-mode save converts to ISO.
     */
    public static class VencimentoAltDatePicker extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            String mes = ContasPagarCad.formatador.padLeft(Integer.toString(month + 1), 2);
            String dia = ContasPagarCad.formatador.padLeft(Integer.toString(day), 2);

            ContasPagarCad.campoVencimentoAlt.setText(new StringBuilder().append(dia).append("/").append(mes).append("/").append(year).toString());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, year, month, day);
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the same path as the Up arrow, so a generated group can be cancelled before
        // the screen closes.
        abandonarLancamento();
    }

    /**
     * Inner class so it can read the activity's parcelas list directly. getView inflates a new row
     * every time without reusing convertView and shows the label, due date, value and "Pago:"
     * text.
     */
    public class ParcelasAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public ParcelasAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return ContasPagarCad.this.parcelas.size();
        }

        public Object getItem(int position) {
            return ((ContaRow) ContasPagarCad.this.parcelas.get(position));
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ContaRow parcela = ContasPagarCad.this.parcelas.get(position);

            convertView = this.inflater.inflate(R.layout.listview_parcelas_pagar, null);

            ((TextView) convertView.findViewById(R.id.Parcela)).setText(parcela.duplicata);
            ((TextView) convertView.findViewById(R.id.Vencimento)).setText(parcela.vencimento);
            ((TextView) convertView.findViewById(R.id.Valor)).setText(parcela.valor);
            ((TextView) convertView.findViewById(R.id.ValorPago)).setText(parcela.valorPago);

            return convertView;
        }
    }

    /**
     * Keeps the supplier tag and the group id across recreation; onCreate resets the tag to "",
     * and onRestoreInstanceState, which runs after it, puts the saved values back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("CodFor", campoFornecedor.getTag().toString());
        outState.putLong("CodGrupoPagar", codigoGrupoPagar);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        campoFornecedor.setTag(savedInstanceState.getString("CodFor"));
        codigoGrupoPagar = savedInstanceState.getLong("CodGrupoPagar", 0L);

        // The list is rebuilt only when a group was generated before recreation.
        if (codigoGrupoPagar != 0) {
            carregarParcelas();
        }
    }
}
