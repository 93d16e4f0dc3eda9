/*
 * Runs the screen that creates or edits a sale, or an order when started with the extra pedidos
 * set to SIM, and writes every change straight to the SQLite database in MainActivity.database.
 * onCreate wires the views, loads the logged-in user and the payment methods, then either starts
 * empty or reloads a stored sale through carregarVenda, carregarItens and carregarParcelas.
 * Adding, changing or removing an item goes through salvarVenda and ajustarEstoque. It then runs
 * the chain carregarItens, atualizarTotais, calcularDesconto and GerarParcelas, which rebuilds
 * receivables and cash entries from the amounts on screen. State is shared through static view
 * fields and through TextViews that hold record ids between a tap and the dialog acting on it.
 */
package com.prirazo.syncpos;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.format.BrUtils;
import app.format.ComprovanteItem;
import app.format.ParcelaItem;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import app.listeners.MoedaTextWatcher;
import app.listeners.VendasAlterarParcelaClick;
import app.listeners.VendasCompartilharClick;
import app.listeners.VendasFecharClick;
import app.listeners.VendasImprimirClick;
import app.listeners.VendasNovoConfirmListener2;
import app.listeners.VendasNovoDialogListener;
import app.listeners.VendasNovoEmptyListener;
import app.listeners.VendasNovoFecharClick;
import app.listeners.VendasNovoItemMenuListener;
import app.listeners.VendasNovoOpcaoListener;
import app.listeners.VendasNovoTextWatcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The activity owns the sale being edited. codVendaTextView holds its _id, and the helpers below
 * read that field rather than taking the id as a parameter.
 */
public class VendasNovo extends AppCompatActivity {

    /**
     * The three lookup inputs keep the chosen record's _id in their tag and the name in their
     * text. An empty tag means nothing has been chosen, and salvarVenda and AdicionarProdutos
     * reject that. The fields are static, so the most recently created instance of this screen
     * owns them.
     */
    public static AutoCompleteTextView clienteInput;
    public static AutoCompleteTextView funcionarioInput;
    public static AutoCompleteTextView produtoInput;
    public static TextView dataTextView;
    public static TextView qtdeTextView;
    public TextView intervaloDemaisTextView;
    public static EditText valorEditText;
    public static EditText custoEditText;
    public static EditText subTotalEditText;
    public static TextView obsTextView;
    public static TextView vencimentoTextView;
    public static TextView valorProdutoTextView;
    public static TextView estoqueTextView;
    public static TextView tipoTextView;
    /**
     * Stays empty until salvarVenda inserts the vendas row. The save menu treats an empty value as
     * a sale with no items yet.
     */
    public static TextView codVendaTextView;
    public TextView qtdeParcelasTextView;
    /**
     * Holds the last dialog this screen showed, so FecharTela and the dialog handlers can close
     * it.
     */
    public AlertDialog currentDialog;
    public static BrUtils utils = new BrUtils();
    public Spinner formaSpinner;
    public ArrayAdapter<String> formaAdapter;
    /**
     * Lets the spinner listener tell its first, automatic callback apart from a real user choice.
     * Only later callbacks regenerate installments.
     */
    public boolean spinnerReady = false;
    /**
     * Holds the mode text, Novo or Alterar. It switches to Alterar as soon as a vendas row exists.
     */
    public TextView acaoTextView;
    /**
     * Holds the itens_venda _id of the tapped item, so excluirRegistro can act on it after the
     * confirmation dialog.
     */
    public TextView codItemVendaTextView;
    /**
     * Plays the same role for the receber _id of the tapped installment. excluirRegistro and the
     * ALTERAR branch of GerarParcelas read it.
     */
    public TextView codItemReceberTextView;
    /**
     * valorTotalTextView shows the sum of item subtotals. valorFormaTextView shows that sum minus
     * the discount, and that is the amount GerarParcelas splits.
     */
    public TextView valorTotalTextView;
    public TextView valorFormaTextView;
    public EditText descontoFormaEditText;
    public LinearLayout parcelasLayout;
    public ImageButton btnBuscarUsuario;
    public EditText valorParcelasEditText;
    /**
     * Set from the pedidos extra. In this mode stock moves, payment method and installments are
     * all skipped.
     */
    public boolean pedidoMode = false;
    public ArrayList<ComprovanteItem> itens;
    public ItensVendaAdapter itensAdapter;
    public ListView produtosListView;
    /**
     * Static, so it outlives the instance. It is replaced each time the closing dialog is built on
     * save.
     */
    public static View dialogView = null;
    /**
     * Rebuilt by carregarParcelas. ParcelasAdapter reads it live through the outer instance.
     */
    public ArrayList<ParcelaItem> parcelasList;
    public ParcelasAdapter parcelasAdapter;
    public ListView parcelasListView;
    public Button btnGerarParcelas;
    public CardView formaCard;

    /**
     * Sets up the screen in a fixed order: views, defaults, employee, dates, payment methods and
     * their listener, field watchers, then the intent's action. Loading a stored sale comes last,
     * so the spinner, adapters and watchers it relies on already exist.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(5);
        setContentView(R.layout.vendas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.parcelasLayout = findViewById(R.id.P_PARCELAS);
        final LinearLayout linearLayout = findViewById(R.id.P_Principal);
        VendasNovo.clienteInput = findViewById(R.id.txtCliente);
        VendasNovo.funcionarioInput = findViewById(R.id.txtFuncionario);
        VendasNovo.produtoInput = findViewById(R.id.txtProduto);
        VendasNovo.dataTextView = findViewById(R.id.txtData);
        VendasNovo.qtdeTextView = findViewById(R.id.txtQtde);
        VendasNovo.valorEditText = findViewById(R.id.txtValor);
        VendasNovo.custoEditText = findViewById(R.id.txtCusto);
        VendasNovo.subTotalEditText = findViewById(R.id.txtSubTotal);
        VendasNovo.obsTextView = findViewById(R.id.txtObs);
        this.valorTotalTextView = findViewById(R.id.txtValorTotal);
        this.valorFormaTextView = findViewById(R.id.txtValorForma);

        descontoFormaEditText = findViewById(R.id.txtDescontoForma);

        qtdeParcelasTextView = findViewById(R.id.txtQtdeParcelas);
        intervaloDemaisTextView = findViewById(R.id.txtIntervaloDemais);
        valorParcelasEditText = findViewById(R.id.txtValorParcelas);
        VendasNovo.valorProdutoTextView = findViewById(R.id.txtValorProduto);
        VendasNovo.estoqueTextView = findViewById(R.id.txtEstoque);
        VendasNovo.tipoTextView = findViewById(R.id.txtTipo);
        VendasNovo.vencimentoTextView = findViewById(R.id.txtVencimento);
        this.formaSpinner = findViewById(R.id.txtForma);

        produtosListView = findViewById(R.id.list_produtos);
        parcelasListView = findViewById(R.id.list_parcelas);
        btnGerarParcelas = findViewById(R.id.btnGerarParcelas);

        VendasNovo.codVendaTextView = findViewById(R.id.cod_venda);
        codItemVendaTextView = findViewById(R.id.cod_item_venda);
        codItemReceberTextView = findViewById(R.id.cod_item_receber);
        acaoTextView = findViewById(R.id.acao);
        btnBuscarUsuario = findViewById(R.id.btnBuscarUsu);
        formaCard = (CardView) findViewById(R.id.card_forma);

        parcelasLayout.setVisibility(View.GONE);

        // The lookup inputs are not typed into. Their values arrive as name text plus an _id tag.
        VendasNovo.clienteInput.setEnabled(false);
        VendasNovo.produtoInput.setEnabled(false);
        VendasNovo.funcionarioInput.setEnabled(false);
        // Tags start as empty strings so the equals("") checks elsewhere work before any choice is
        // made. The client text is only a prompt and leaves the tag empty.
        VendasNovo.clienteInput.setText("Buscar cliente");
        VendasNovo.clienteInput.setTag("");
        VendasNovo.produtoInput.setTag("");
        VendasNovo.funcionarioInput.setTag("");
        qtdeParcelasTextView.setText("1");

        // Order mode is on only when the extra is exactly SIM. A missing extra leaves normal sale
        // mode.
        if (getIntent().getStringExtra("pedidos") != null && getIntent().getStringExtra("pedidos").equals("SIM"))
            pedidoMode = true;

        // The employee defaults to the user whose nome equals the login stored in config. If no
        // user matches, the tag stays empty and saving later asks for an employee. Any error here
        // is ignored.
        try {
            final String sql = "select _id,nome from usuarios where nome = ?";
            final Cursor query = MainActivity.database.rawQuery(sql, new String[]{this.buscarConfig("login")});
            if (query.moveToFirst()) {
                VendasNovo.funcionarioInput.setText(query.getString(query.getColumnIndex("nome")));
                VendasNovo.funcionarioInput.setTag(query.getString(query.getColumnIndex("_id")));
            }
            query.close();
        } catch (Exception ex) {
        }

        // The sale date and the first due date both start as today, written day/month/year.
        // Calendar months start at 0, hence month + 1.
        final Calendar instance = Calendar.getInstance();
        final int year = instance.get(1);
        final int month = instance.get(2);
        final int day = instance.get(5);
        VendasNovo.dataTextView.setText(utils.padLeft(Integer.toString(day), 2) + "/" + utils.padLeft(Integer.toString(month + 1), 2) + "/" + year);

        final Calendar instance2 = Calendar.getInstance();
        final int year2 = instance2.get(1);
        final int month2 = instance2.get(2);
        final int day2 = instance2.get(5);
        VendasNovo.vencimentoTextView.setText(utils.padLeft(Integer.toString(day2), 2) + "/" + utils.padLeft(Integer.toString(month2 + 1), 2) + "/" + year2);

        // Orders hide the payment card and the installment panel. The spinner is never filled or
        // listened to in this mode, so formaAdapter stays null.
        if (pedidoMode) {
            parcelasLayout.setVisibility(View.GONE);
            formaCard.setVisibility(View.GONE);
        } else {
            try {
                String dataStrings = "";
                // These defaults apply when no method is flagged as the default: no preselection,
                // and the installment panel stays hidden.
                String tipo = "Dinheiro";
                final ArrayList<String> list = new ArrayList<>();
                // Loads active payment methods in _id order. If several rows have forma_padrao 1,
                // the last one read supplies both the default description and its tipo.
                Cursor query2 = MainActivity.database.rawQuery("select * from forma_pagamento where cancelado is null order by _id", null);
                if (query2.moveToFirst()) {
                    do {
                        list.add(query2.getString(query2.getColumnIndex("descricao")));
                        if ("1".equals(query2.getString(query2.getColumnIndex("forma_padrao")))) {
                            dataStrings = query2.getString(query2.getColumnIndex("descricao"));
                            tipo = query2.getString(query2.getColumnIndex("tipo"));
                        }
                    } while (query2.moveToNext());
                }
                query2.close();
                this.formaAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, list);
                this.formaSpinner.setAdapter(this.formaAdapter);
                // The panel appears only when the default method's tipo is not Dinheiro. With the
                // panel hidden, GerarParcelas writes the sale as paid in full.
                if (!dataStrings.equals("")) {
                    this.formaSpinner.setSelection(this.formaAdapter.getPosition(dataStrings));
                    if (!tipo.equals("Dinheiro"))
                        this.parcelasLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex2) {
            }
            this.spinnerReady = false;
            // Each selection reloads the chosen method's installment count and interval. The
            // interval is cleared first, so a method without one yields 0 in GerarParcelas. An
            // empty qtde_parcelas leaves the count field as it was.
            this.formaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
                    try {
                        VendasNovo.this.intervaloDemaisTextView.setText("");
                        // The id is resolved from the shown description. An unknown description
                        // gives 0, which matches no row and leaves the panel untouched.
                        Cursor rawQuery = MainActivity.database.rawQuery("select tipo,qtde_parcelas,intervalo_demais from forma_pagamento where cancelado is null and _id = " + VendasNovo.this.buscarIdForma(VendasNovo.this.formaSpinner.getSelectedItem().toString()), null);
                        if (rawQuery.moveToFirst()) {
                            if (rawQuery.getString(rawQuery.getColumnIndex("tipo")).equals("Dinheiro")) {
                                VendasNovo.this.parcelasLayout.setVisibility(View.GONE);
                            } else {
                                VendasNovo.this.parcelasLayout.setVisibility(View.VISIBLE);
                                if (rawQuery.getString(rawQuery.getColumnIndex("qtde_parcelas")).length() > 0) {
                                    VendasNovo.this.qtdeParcelasTextView.setText(rawQuery.getString(rawQuery.getColumnIndex("qtde_parcelas")));
                                }
                                if (rawQuery.getString(rawQuery.getColumnIndex("intervalo_demais")).length() > 0) {
                                    VendasNovo.this.intervaloDemaisTextView.setText(rawQuery.getString(rawQuery.getColumnIndex("intervalo_demais")));
                                }
                            }
                        }
                        rawQuery.close();
                    } catch (Exception ex) {
                    }
                    // The spinner reports a selection on its own once adapter and selection are
                    // set. Skipping GerarParcelas on that first call means merely opening the
                    // screen rewrites no receivables.
                    if (VendasNovo.this.spinnerReady) {
                        VendasNovo.this.GerarParcelas(view);
                    }
                    VendasNovo.this.spinnerReady = true;
                }

                @Override
                public void onNothingSelected(final AdapterView<?> adapterView) {
                }
            });

        }

        // Both date fields open a picker on click and on gaining focus. Their key listeners are
        // removed below, so their text only ever comes from the pickers.
        VendasNovo.dataTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new VendasNovo.DataDatePickerFragment().show(VendasNovo.this.getSupportFragmentManager(), "datePicker");
            }
        });
        VendasNovo.dataTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean b) {
                if (b) {
                    new VendasNovo.DataDatePickerFragment().show(VendasNovo.this.getSupportFragmentManager(), "datePicker");
                }
            }
        });
        VendasNovo.vencimentoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new VendasNovo.VencimentoDatePickerFragment().show(VendasNovo.this.getSupportFragmentManager(), "datePicker");
            }
        });
        VendasNovo.vencimentoTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean b) {
                if (b) {
                    new VendasNovo.VencimentoDatePickerFragment().show(VendasNovo.this.getSupportFragmentManager(), "datePicker");
                }
            }
        });
        VendasNovo.dataTextView.setCursorVisible(false);
        VendasNovo.dataTextView.setKeyListener(null);
        VendasNovo.vencimentoTextView.setCursorVisible(false);
        VendasNovo.vencimentoTextView.setKeyListener(null);
        // Quantity and unit value edits recompute the item subtotal on every keystroke.
        VendasNovo.qtdeTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
                VendasNovo.this.calcularSubTotal();
            }
        });
        VendasNovo.valorEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
                VendasNovo.this.calcularSubTotal();
            }
        });
        // Discount edits refresh the amount to receive at once. Installments are regenerated only
        // when the field loses focus, so receivables are rewritten once per edit rather than per
        // keystroke.
        descontoFormaEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
                VendasNovo.this.calcularDesconto();
            }
        });
        descontoFormaEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean b) {
                if (!b) {
                    VendasNovo.this.calcularDesconto();
                    VendasNovo.this.GerarParcelas(view);
                }
            }
        });
        // When the product field loses focus with an _id in its tag, price and cost are reloaded
        // from produtos and the quantity is reset to 1. The subtotal is set to the price, which
        // equals 1 × price.
        VendasNovo.produtoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean b) {
                if (!b) {
                    try {
                        if (!VendasNovo.produtoInput.getTag().toString().equals("")) {
                            final Cursor query = MainActivity.database.rawQuery("select _id,nome,preco,coalesce(custo, 0)as custo from produtos where cancelado is null and _id = " + VendasNovo.produtoInput.getTag().toString(), null);
                            if (query.moveToFirst()) {
                                final double double1 = Double.parseDouble(query.getString(query.getColumnIndex("preco")));
                                final double double2 = Double.parseDouble(query.getString(query.getColumnIndex("custo")));
                                VendasNovo.valorEditText.setText(BrUtils.currencyFormat.format(double1));
                                VendasNovo.custoEditText.setText(BrUtils.currencyFormat.format(double2));
                                VendasNovo.subTotalEditText.setText(BrUtils.currencyFormat.format(double1));
                                VendasNovo.qtdeTextView.setText("1");
                            }
                            query.close();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(VendasNovo.this, "Erro buscar produto. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // These currency watchers are added after the calculation watchers above. TextView
        // notifies watchers in the order they were added.
        VendasNovo.valorEditText.addTextChangedListener(new MoedaTextWatcher(VendasNovo.valorEditText));
        descontoFormaEditText.addTextChangedListener(new MoedaTextWatcher(descontoFormaEditText));
        valorParcelasEditText.addTextChangedListener(new MoedaTextWatcher(valorParcelasEditText));
        // Money fields start at a formatted zero, so none of them is blank when first read.
        VendasNovo.valorEditText.setText(BrUtils.currencyFormat.format(0L));
        VendasNovo.custoEditText.setText(BrUtils.currencyFormat.format(0L));
        VendasNovo.subTotalEditText.setText(BrUtils.currencyFormat.format(0L));
        descontoFormaEditText.setText(BrUtils.currencyFormat.format(0L));
        valorParcelasEditText.setText(BrUtils.currencyFormat.format(0L));

        // acao is taken from the intent only while the field is still empty. cod_venda is copied
        // only when that extra is present.
        if (this.acaoTextView.getText().toString().equals("")) {
            this.acaoTextView.setText(getIntent().getStringExtra("acao"));
            if (getIntent().getStringExtra("cod_venda") != null) {
                VendasNovo.codVendaTextView.setText(getIntent().getStringExtra("cod_venda"));
            }
        }
        // Novo clears the sale code, so salvarVenda inserts the vendas row on the first item. An
        // optional data extra replaces today's date.
        if (this.acaoTextView.getText().toString().equals("Novo")) {
            if (pedidoMode) {
                getSupportActionBar().setTitle("Novo Pedido");
            } else {
                getSupportActionBar().setTitle("Nova Venda");
            }
            VendasNovo.codVendaTextView.setText("");
            if (getIntent().getStringExtra("data") != null) {
                VendasNovo.dataTextView.setText(getIntent().getStringExtra("data"));
            }
        } else if (!VendasNovo.codVendaTextView.getText().toString().equals("")) {
            if (pedidoMode) {
                getSupportActionBar().setTitle("Pedido " + VendasNovo.codVendaTextView.getText().toString());
                this.carregarVenda();
                this.carregarItens();
            } else {
                getSupportActionBar().setTitle("Venda " + VendasNovo.codVendaTextView.getText().toString());
                this.carregarVenda();
                this.carregarItens();
                this.carregarParcelas();
                // Importing an order turns it into a confirmed sale: the status changes, each
                // item's stock is taken out with B, and installments are generated from the
                // reloaded totals. This branch runs outside order mode, so ajustarEstoque really
                // moves stock. GerarParcelas runs even if the stock step failed.
                if (getIntent().getStringExtra("importar") != null && getIntent().getStringExtra("importar").equals("SIM")) {
                    try {
                        MainActivity.database.execSQL("update vendas set status = 'CONFIRMADA', enviar = null where _id = ?", new Object[]{VendasNovo.codVendaTextView.getText().toString()});
                        for (int i = 0; i < itens.size(); ++i) {
                            final ComprovanteItem comprovanteItem = itens.get(i);
                            if (!comprovanteItem.id.equals("")) {
                                this.ajustarEstoque(comprovanteItem.id, "B");
                            }
                        }
                    } catch (Exception ex4) {
                        Toast.makeText(this, "Erro estoque importar pedido. Motivo: " + ex4.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    this.GerarParcelas(null);
                }
            }
        }
        getWindow().setSoftInputMode(3);
    }

    /**
     * Closes whichever dialog was stored last in currentDialog.
     */
    public void FecharTela(View view) {
        currentDialog.dismiss();
    }

    /**
     * Reads the outer parcelasList and keeps no list of its own, so it always shows what
     * carregarParcelas built last.
     */
    public class ParcelasAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public View.OnClickListener removeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The row position is found from the delete icon's parent view. The receivable's
                // id goes into codItemReceberTextView for excluirRegistro. sequence, the 1-based
                // display position, is only used in the confirmation message.
                final int positionForView = VendasNovo.this.parcelasListView.getPositionForView((View) v.getParent());
                final ParcelaItem parcelaItem = VendasNovo.this.parcelasList.get(positionForView);
                VendasNovo.this.codItemReceberTextView.setText(parcelaItem.id);
                VendasNovo.confirmarExclusao(VendasNovo.this, parcelaItem.sequence, "R");
            }
        };

        public ParcelasAdapter(final Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return VendasNovo.this.parcelasList.size();
        }

        @Override
        public Object getItem(final int n) {
            return VendasNovo.this.parcelasList.get(n);
        }

        @Override
        public long getItemId(final int n) {
            return n;
        }

        @Override
        public View getView(final int n, final View view, final ViewGroup viewGroup) {
            final ParcelaItem parcelaItem = VendasNovo.this.parcelasList.get(n);
            // A fresh row is inflated on every call instead of reusing the recycled view.
            // ajustarAlturaParcelas also calls getView to measure each row.
            final View inflate = this.inflater.inflate(R.layout.listview_parcelas, null);
            ((TextView) inflate.findViewById(R.id.Parcela)).setText(parcelaItem.duplicata);
            ((TextView) inflate.findViewById(R.id.Vencimento)).setText(parcelaItem.vencimento);
            ((TextView) inflate.findViewById(R.id.Valor)).setText(parcelaItem.valorTexto);
            ((TextView) inflate.findViewById(R.id.ValorPago)).setText(parcelaItem.pagoTexto);
            ((ImageView) inflate.findViewById(R.id.excluir)).setOnClickListener(this.removeClickListener);
            return inflate;
        }
    }

    /**
     * Wraps the list it is given. carregarItens replaces both the list and this adapter on every
     * reload.
     */
    public class ItensVendaAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public ArrayList<ComprovanteItem> items;

        public ItensVendaAdapter(final Context context, final ArrayList<ComprovanteItem> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(final int n) {
            return this.items.get(n);
        }

        @Override
        public long getItemId(final int n) {
            return n;
        }

        @Override
        public View getView(final int n, final View view, final ViewGroup viewGroup) {
            final ComprovanteItem comprovanteItem = this.items.get(n);
            View inflate;
            View view2;
            inflate = this.inflater.inflate(R.layout.listview_itens_venda, null);
            // The bar code is shown before the name only when the product has one. descricao holds
            // the quantity × price text built by carregarItens.
            if (comprovanteItem.codBarras == null || comprovanteItem.codBarras.equals("")) {
                view2 = inflate.findViewById(R.id.Nome);
                ((TextView) view2).setText(comprovanteItem.nome);
            } else {
                ((TextView) inflate.findViewById(R.id.Nome)).setText(comprovanteItem.codBarras + " - " + comprovanteItem.nome);
            }

            ((TextView) inflate.findViewById(R.id.Qtde_Valor)).setText(comprovanteItem.descricao);
            ((TextView) inflate.findViewById(R.id.SubTotal)).setText(comprovanteItem.subtotal);
            return inflate;
        }
    }

    /**
     * Adds the product in the entry fields as an itens_venda row. salvarVenda runs first, so a
     * vendas row exists and the date, client, employee and credit limit have passed. If it fails,
     * nothing else happens.
     */
    public void AdicionarProdutos(final View view) {
        if (this.salvarVenda().booleanValue()) {
            Boolean value = Boolean.FALSE;
            try {
                Toast toast = null;
                if (VendasNovo.produtoInput.getTag().toString().equals("")) {
                    toast = Toast.makeText(this, "Informe um item válido!", Toast.LENGTH_SHORT);
                } else {
                    // A blank quantity or a lone dot becomes 1.00 before the subtotal is
                    // recomputed.
                    if (VendasNovo.qtdeTextView.length() == 0 || VendasNovo.qtdeTextView.getText().toString().equals(".")) {
                        VendasNovo.qtdeTextView.setText("1.00");
                    }
                    if (this.calcularSubTotal().booleanValue()) {
                        // The item is accepted in order mode, for tipos other than Produtos, or
                        // when stock covers the quantity. A shortfall blocks it only with the
                        // bloquear_estoque_zerado preference on: stock 2 and quantity 3 give -1,
                        // blocked with the preference on and accepted with it off. An empty stock
                        // text throws here and ends in the error toast.
                        if (this.pedidoMode || !VendasNovo.tipoTextView.getText().toString().equals("Produtos") || !(Double.parseDouble(VendasNovo.estoqueTextView.getText().toString()) - Double.parseDouble(VendasNovo.qtdeTextView.getText().toString()) < 0.0 && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("bloquear_estoque_zerado", false))) {
                            final double parseMoney = utils.parseMoney(VendasNovo.valorEditText.getText().toString());
                            final double parseMoney2 = utils.parseMoney(VendasNovo.custoEditText.getText().toString());
                            final double parseMoney3 = utils.parseMoney(VendasNovo.valorProdutoTextView.getText().toString());
                            final double parseMoney4 = utils.parseMoney(VendasNovo.subTotalEditText.getText().toString());
                            // desconto is list price minus charged price, floored at 0. A list
                            // price of 10.00 charged at 8.50 stores 1.50; charged at 12.00 it
                            // stores 0.
                            double n = parseMoney3 - parseMoney;
                            if (n < 0.0) {
                                n = 0.0;
                            }
                            // The new id goes into codItemVendaTextView and to ajustarEstoque,
                            // which reads the row back to take its quantity out of stock.
                            final String generateUniqueId = MainActivity.generateUniqueId(MainActivity.database, "itens_venda");
                            MainActivity.database.execSQL("insert into itens_venda(_id,cod_venda,cod_produto,qtde,valor,desconto,subtotal,custo)values(" + generateUniqueId + ",?,?,?," + parseMoney + "," + n + "," + parseMoney4 + "," + parseMoney2 + ")",
                                    new Object[]{VendasNovo.codVendaTextView.getText().toString(), VendasNovo.produtoInput.getTag().toString(), VendasNovo.qtdeTextView.getText().toString()});
                            this.codItemVendaTextView.setText(generateUniqueId);
                            this.ajustarEstoque(this.codItemVendaTextView.getText().toString(), "B");
                            this.limparItem();
                            value = Boolean.TRUE;
                        } else {
                            toast = Toast.makeText(this, "Produto sem estoque, bloqueado pelo aplicativo!", Toast.LENGTH_SHORT);
                        }
                    } else {
                        toast = Toast.makeText(this, "Informe um SubTotal válido!", Toast.LENGTH_SHORT);
                    }
                }
                if (toast != null) {
                    toast.show();
                }
            } catch (Exception ex) {
                Toast.makeText(this, "Erro salvar itens. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Only a stored item triggers the reload chain, and its order matters. atualizarTotais
            // writes the new total, calcularDesconto derives the amount to receive from it, and
            // GerarParcelas splits that amount.
            if (value) {
                this.carregarItens();
                this.atualizarTotais();
                this.calcularDesconto();
                this.GerarParcelas(null);
            }
        }
    }

    /**
     * The count is parsed as a whole number. Text such as 1.00 fails to parse, and the click then
     * does nothing.
     */
    public void IncrementarParc(final View view) {
        try {
            this.qtdeParcelasTextView.setText(Integer.toString(Integer.parseInt(qtdeParcelasTextView.getText().toString()) + 1));
        } catch (Exception ex) {
        }
    }

    /**
     * Stops at the text 1, so clicking never takes the count below one.
     */
    public void DecrementarParc(final View view) {
        try {
            if (!this.qtdeParcelasTextView.getText().toString().equals("1")) {
                this.qtdeParcelasTextView.setText(Integer.toString(Integer.parseInt(qtdeParcelasTextView.getText().toString()) - 1));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * These work like the installment buttons but change the item quantity. Changing the text
     * fires calcularSubTotal through the quantity watcher.
     */
    public void IncrementarQtde(final View view) {
        try {
            VendasNovo.qtdeTextView.setText(Integer.toString(Integer.parseInt(VendasNovo.qtdeTextView.getText().toString()) + 1));
        } catch (Exception ex) {
        }
    }

    public void DecrementarQtde(final View view) {
        try {
            if (!VendasNovo.qtdeTextView.getText().toString().equals("1")) {
                VendasNovo.qtdeTextView.setText(Integer.toString(Integer.parseInt(VendasNovo.qtdeTextView.getText().toString()) - 1));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The search screens are opened with startActivity in Buscar mode, so no result comes back
     * through onActivityResult here.
     */
    public void BuscarClientes(final View view) {
        final Intent intent = new Intent(this, ClientesCons.class);
        intent.putExtra("tipo", "Clientes");
        intent.putExtra("acao", "Buscar");
        this.startActivity(intent);
    }

    public void BuscarFuncionarios(final View view) {
        final Intent intent = new Intent(this, UsuariosCons.class);
        intent.putExtra("acao", "Buscar");
        this.startActivity(intent);
    }

    public void BuscarProdutos(final View view) {
        final Intent intent = new Intent(this, ProdutosCons.class);
        intent.putExtra("tipo", "Produtos");
        intent.putExtra("acao", "Buscar");
        this.startActivity(intent);
    }

    /**
     * Resets the entry fields after an item is stored. calcularSubTotal reads the empty quantity
     * as 0, so the watcher produces a zero subtotal.
     */
    public final void limparItem() {
        VendasNovo.produtoInput.setText("");
        VendasNovo.produtoInput.setTag("");
        VendasNovo.qtdeTextView.setText("");
        VendasNovo.valorEditText.setText(BrUtils.currencyFormat.format(0L));
        VendasNovo.custoEditText.setText(BrUtils.currencyFormat.format(0L));
        VendasNovo.subTotalEditText.setText(BrUtils.currencyFormat.format(0L));
    }

    /**
     * Starts the scanner only when the camera permission is already granted. Otherwise it either
     * shows an explanation or requests the permission with code 128, and the user taps again after
     * granting it.
     */
    public void QrScanner(final View view) {
        try {
            Boolean value = Boolean.TRUE;
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                    Toast.makeText(this, "É preciso sua permissão utilizar a camera. Configurações -> Aplicativos -> SyncPos.", Toast.LENGTH_SHORT).show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 128);
                }
                value = Boolean.FALSE;
            }
            if (value.booleanValue()) {
                // Scanning uses ZXing's IntentIntegrator with LeitorCodBarras as the capture
                // screen. The result arrives in onActivityResult.
                final IntentIntegrator barcodeScanner = new IntentIntegrator(this);
                barcodeScanner.setPrompt("Posicione um código de barras");
                barcodeScanner.setBeepEnabled(true);
                barcodeScanner.setCaptureActivity(LeitorCodBarras.class);
                barcodeScanner.initiateScan();
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Erro ao ler código barras. Motivo:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * parseActivityResult returns null for results that did not come from the scanner, and those
     * are passed to the superclass.
     */
    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        final IntentResult b = IntentIntegrator.parseActivityResult(n, n2, intent);
        if (b != null) {
            String s = b.getContents();
            // Null contents mean no code was read, and only a toast is shown.
            if (s == null) {
                s = "Leitura não realizada.";
            } else {
                try {
                    // Looks up an active product by bar code and fills the whole entry. Stock,
                    // tipo and list price feed the checks in AdicionarProdutos.
                    final String s2 = "select _id,nome,preco,coalesce(desconto, 0) as desconto,estoque,tipo,coalesce(custo, 0)as custo from produtos where cancelado is null and cod_barras = ?";
                    final Cursor query = MainActivity.database.rawQuery(s2, new String[]{b.getContents()});
                    if (query.moveToFirst()) {
                        final double double1 = Double.parseDouble(query.getString(query.getColumnIndex("estoque")));
                        final double double2 = Double.parseDouble(query.getString(query.getColumnIndex("preco")));
                        final double double3 = Double.parseDouble(query.getString(query.getColumnIndex("preco")));
                        final double double4 = Double.parseDouble(query.getString(query.getColumnIndex("custo")));
                        // The product's percentage discount is taken off the price: preco 20.00
                        // with desconto 10 gives 20 - 10 × 20 / 100 = 18.00. That becomes the unit
                        // value and the starting subtotal.
                        final double valorComDesconto = double3 - Double.parseDouble(query.getString(query.getColumnIndex("desconto"))) * double3 / 100.0;
                        VendasNovo.qtdeTextView.setText("1");
                        VendasNovo.tipoTextView.setText(query.getString(query.getColumnIndex("tipo")));
                        // Stock is printed with three decimals, and any comma becomes a dot.
                        // Double.parseDouble in AdicionarProdutos can then read it under a locale
                        // that uses a decimal comma.
                        VendasNovo.estoqueTextView.setText(String.format("%.3f", double1).replace(",", "."));
                        VendasNovo.valorProdutoTextView.setText(BrUtils.currencyFormat.format(double2));
                        VendasNovo.valorEditText.setText(BrUtils.currencyFormat.format(valorComDesconto));
                        VendasNovo.custoEditText.setText(BrUtils.currencyFormat.format(double4));
                        VendasNovo.subTotalEditText.setText(BrUtils.currencyFormat.format(valorComDesconto));
                        VendasNovo.produtoInput.setText(query.getString(query.getColumnIndex("nome")));
                        VendasNovo.produtoInput.setTag(query.getString(query.getColumnIndex("_id")));
                    } else {
                        Toast.makeText(this, "Código de barras " + b.getContents() + " não cadastrado.", Toast.LENGTH_LONG).show();
                    }
                    query.close();
                    return;
                } catch (Exception ex) {
                    // On a database or parse error, the toast just shows the scanned text.
                    s = b.getContents();
                }
            }
            Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        } else {
            super.onActivityResult(n, n2, intent);
        }
    }

    /**
     * Checks the header fields, creates the vendas row if the sale has no code yet, and writes the
     * header and payment data. Returns FALSE after a toast on the first failed check or on any
     * exception.
     */
    public final Boolean salvarVenda() {
        final Boolean value = Boolean.TRUE;
        Boolean value2 = value;
        try {
            // The date must be exactly 10 characters long, the dd/MM/yyyy shape the pickers
            // produce.
            if (VendasNovo.dataTextView.getText().toString().length() != 10) {
                Toast.makeText(this, "Informe uma data válida!", Toast.LENGTH_SHORT).show();
                return Boolean.FALSE;
            }
            final String brToIsoDate = utils.brToIsoDate(VendasNovo.dataTextView.getText().toString());
            if (VendasNovo.clienteInput.getTag().toString().equals("")) {
                Toast.makeText(this, "Informe um cliente válido!", Toast.LENGTH_SHORT).show();
                return Boolean.FALSE;
            }
            if (VendasNovo.funcionarioInput.getTag().toString().equals("")) {
                Toast.makeText(this, "Informe um funcionário válido!", Toast.LENGTH_SHORT).show();
                return Boolean.FALSE;
            }
            // The credit check adds the current item subtotal to the client's open receivables.
            // After limparItem that field holds zero, so a plain save checks only what is already
            // open.
            if (verificarLimiteCredito(VendasNovo.clienteInput.getTag().toString(), utils.parseMoney(VendasNovo.subTotalEditText.getText().toString())) == false) {
                return Boolean.FALSE;
            }
            // The first save inserts a row with only _id and origem. acao then switches to
            // Alterar, and later calls update that row.
            if (VendasNovo.codVendaTextView.getText().toString().equals("")) {
                final String generateUniqueId = MainActivity.generateUniqueId(MainActivity.database, "vendas");
                if (pedidoMode)
                    MainActivity.database.execSQL("insert into vendas(_id,origem)values(" + generateUniqueId + ",'" + "PEDIDO APLICATIVO" + "')");
                else
                    MainActivity.database.execSQL("insert into vendas(_id,origem)values(" + generateUniqueId + ",'" + "VENDA APLICATIVO" + "')");
                VendasNovo.codVendaTextView.setText(generateUniqueId);
                this.acaoTextView.setText("Alterar");
            }
            double parseMoney = 0.0;
            double parseMoney2 = 0.0;
            String id = "0";
            String numForma = "";
            String status = "";
            // Sales store the discounted amount from valorFormaTextView as both valor_final and
            // valor_forma, plus the chosen method. Orders store the undiscounted total, method 0,
            // an empty method name and status PEDIDO.
            if (pedidoMode == false) {
                parseMoney = utils.parseMoney(valorFormaTextView.getText().toString());
                parseMoney2 = utils.parseMoney(descontoFormaEditText.getText().toString());
                id = this.buscarIdForma(this.formaSpinner.getSelectedItem().toString());
                numForma = this.formaSpinner.getSelectedItem().toString();
                status = "CONFIRMADA";
            } else {
                parseMoney = utils.parseMoney(valorTotalTextView.getText().toString());
                parseMoney2 = 0.0;
                id = "0";
                status = "PEDIDO";
            }
            // This update runs on every save, so each save overwrites status, date, client,
            // employee, notes and payment data with what is on screen.
            MainActivity.database.execSQL("update vendas set status = '" + status + "', data = '" + brToIsoDate + "', enviar = null, cod_cliente = ?, cod_usuario = ?, obs = ?, valor_final = " + parseMoney + ", cod_forma = " + id + ", nome_forma = ?, valor_forma = " + parseMoney + ", desconto_forma = " + parseMoney2 + " where _id = ?",
                    new Object[]{VendasNovo.clienteInput.getTag().toString(), VendasNovo.funcionarioInput.getTag().toString(), VendasNovo.obsTextView.getText().toString(), numForma, VendasNovo.codVendaTextView.getText().toString()});
            return value;
        } catch (Exception ex) {
            Toast.makeText(this, "Erro salvar venda. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            value2 = Boolean.FALSE;
            return value2;
        }
    }

    /**
     * Asks before leaving. Confirming only finishes the activity, so the sale, items, stock moves
     * and receivables already written stay in the database.
     */
    @Override
    public void onBackPressed() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Abandonar venda");
        alertDialogBuilder.setMessage("Deseja abandonar esta venda?");
        alertDialogBuilder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
                VendasNovo.this.finish();
            }
        });
        alertDialogBuilder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
            }
        });
        (VendasNovo.this.currentDialog = alertDialogBuilder.create()).show();
    }

    /**
     * Reuses the registration menu with its delete and PDF entries hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_cadastro, menu);
        menu.findItem(R.id.nav_excluir).setVisible(false);
        menu.findItem(R.id.nav_pdf).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Boolean value2 = false;
        int itemId = item.getItemId();
        // Home finishes without the confirmation that onBackPressed shows.
        if (itemId == android.R.id.home) {
            this.finish();
        } else if (itemId == R.id.nav_salvar) {
            // Saving needs a sale code. That code only exists after salvarVenda has run, normally
            // during the first AdicionarProdutos.
            if (VendasNovo.codVendaTextView.getText().toString().equals("")) {
                Toast.makeText(this, "Lançar itens para salvar!", Toast.LENGTH_SHORT).show();
            } else if (this.salvarVenda().booleanValue()) {

                // When the installment panel is hidden, as for cash methods, installments are
                // regenerated here so the paid receivable and the cash entry match the final
                // amount. In order mode GerarParcelas returns at once.
                if (parcelasLayout.getVisibility() != View.VISIBLE) {
                    GerarParcelas(null);
                }

                // The vendas_finalizar preference, on by default, shows the closing dialog. With
                // it off, the screen just finishes.
                Boolean finalizarVenda = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("vendas_finalizar", true));
                if (finalizarVenda) {
                    try {
                        // The dialog's view is kept in the static dialogView. The print button
                        // appears only when the imprimir_nao_fiscal preference is on.
                        dialogView = this.getLayoutInflater().inflate(R.layout.vendas_finalizar, null);
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                        alertDialogBuilder.setView(dialogView);

                        Button btnImprimir = (Button) dialogView.findViewById(R.id.btnimprimir);
                        btnImprimir.setVisibility(View.GONE);

                        Boolean imprimir_nao_fiscal = Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).getBoolean("imprimir_nao_fiscal", false));
                        if (imprimir_nao_fiscal) {
                            btnImprimir.setVisibility(View.VISIBLE);
                        }

                        final EditText editText = (EditText) dialogView.findViewById(R.id.txtValorRecebido);
                        editText.addTextChangedListener(new MoedaTextWatcher(editText));
                        // The received-amount field starts at the amount to receive.
                        editText.setText(valorFormaTextView.getText().toString());

                        // Orders hide the value block and show the undiscounted total. Sales show
                        // the discounted amount.
                        if (pedidoMode) {
                            LinearLayout layoutValores = (LinearLayout) dialogView.findViewById(R.id.p_valores);
                            layoutValores.setVisibility(View.GONE);

                            ((TextView) dialogView.findViewById(R.id.txtValorVenda)).setText("Valor Total: " + valorTotalTextView.getText().toString());
                        } else {
                            ((TextView) dialogView.findViewById(R.id.txtValorVenda)).setText("Valor Total: " + valorFormaTextView.getText().toString());
                        }

                        ((EditText) dialogView.findViewById(R.id.txtValorRecebido)).addTextChangedListener(new VendasNovoTextWatcher(this));
                        ((Button) dialogView.findViewById(R.id.btnfinalizar)).setOnClickListener(new VendasFecharClick(this));

                        btnImprimir.setOnClickListener(new VendasImprimirClick(this));
                        ((Button) dialogView.findViewById(R.id.btncompartilhar)).setOnClickListener(new VendasCompartilharClick(this));

                        (currentDialog = alertDialogBuilder.create()).show();
                    } catch (Exception ex) {
                        Toast.makeText(this.getApplicationContext(), "Erro Layout. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Set even when building the dialog failed, so the screen stays open in that
                    // case too.
                    value2 = true;
                }
                if (!value2) {
                    finish();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds itens from the active itens_venda rows of this sale joined to produtos, installs a
     * new adapter, and shows the sum of subtotals as the total. It writes nothing to vendas;
     * atualizarTotais does that.
     */
    public final void carregarItens() {
        try {
            this.acaoTextView.setText("Alterar");
            if (pedidoMode) {
                getSupportActionBar().setTitle("Pedido " + VendasNovo.codVendaTextView.getText().toString());
            } else {
                getSupportActionBar().setTitle("Venda " + VendasNovo.codVendaTextView.getText().toString());
            }
            Double valueOf = 0.0;
            Double valueOf2;
            this.itens = new ArrayList<>();
            // The inner join leaves out items whose product row does not match.
            final String sql = "select itens_venda.*,produtos.nome,produtos.tipo,produtos.cod_barras from itens_venda,produtos where itens_venda.cancelado is null and itens_venda.cod_produto=produtos._id and itens_venda.cod_venda = ?";
            Cursor query = MainActivity.database.rawQuery(sql, new String[]{VendasNovo.codVendaTextView.getText().toString()});

            if (query.moveToFirst()) {
                do {
                    ComprovanteItem comprovanteItem = new ComprovanteItem();
                    comprovanteItem.id = query.getString(query.getColumnIndex("_id"));
                    query.getString(query.getColumnIndex("cod_venda"));
                    comprovanteItem.nome = query.getString(query.getColumnIndex("nome"));
                    comprovanteItem.codProduto = query.getString(query.getColumnIndex("cod_produto"));
                    query.getString(query.getColumnIndex("tipo"));
                    comprovanteItem.codBarras = query.getString(query.getColumnIndex("cod_barras"));

                    double doubleValue = Double.parseDouble(query.getString(query.getColumnIndex("qtde")));
                    double doubleValue2 = Double.parseDouble(query.getString(query.getColumnIndex("valor")));
                    double doubleValue3 = Double.parseDouble(query.getString(query.getColumnIndex("subtotal")));

                    // descricao pairs the quantity, with three decimals, with the unit value. A
                    // quantity of 2 and a value of 5.00 give 2.000, with the decimal separator of
                    // the default locale, then x and the formatted 5.00.
                    comprovanteItem.descricao = String.format("%.3f", doubleValue) + "  x  " + BrUtils.currencyFormat.format(doubleValue2);
                    comprovanteItem.subtotal = BrUtils.currencyFormat.format(doubleValue3);
                    comprovanteItem.valor = BrUtils.currencyFormat.format(doubleValue2);
                    comprovanteItem.quantidade = Double.toString(doubleValue);
                    this.itens.add(comprovanteItem);
                    valueOf2 = valueOf + doubleValue3;
                    valueOf = valueOf2;
                } while (query.moveToNext());
            }

            query.close();
            this.itensAdapter = new VendasNovo.ItensVendaAdapter(this, this.itens);
            produtosListView.setAdapter(this.itensAdapter);
            // Tapping an item stores its id in codItemVendaTextView before the menu opens, so
            // Alterar or Excluir act on that row.
            produtosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
                    final ComprovanteItem comprovanteItem = (ComprovanteItem) adapterView.getAdapter().getItem(n);
                    VendasNovo.this.codItemVendaTextView.setText(comprovanteItem.id);
                    try {
                        final String[] authMeta = {"Alterar", "Excluir", "Fechar"};
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VendasNovo.this);
                        alertDialogBuilder.setItems(authMeta, new VendasNovoItemMenuListener(VendasNovo.this, authMeta, comprovanteItem));
                        alertDialogBuilder.show();
                    } catch (Exception ex) {
                    }
                }
            });
            produtosListView.setCacheColorHint(0);
            // Scrolls to the last row, the item most recently added.
            produtosListView.setSelection(produtosListView.getAdapter().getCount() - 1);
            this.ajustarAlturaProdutos();
            valorTotalTextView.setText(BrUtils.currencyFormat.format(valueOf));
        } catch (Exception ex2) {
            Toast.makeText(this, "Erro buscar Itens. Motivo: " + ex2.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the list height to the sum of its row heights plus the dividers, so every item shows
     * without the list scrolling by itself. Three rows of 60 px with 2 px dividers give 180 + 2 ×
     * 2 = 184 px.
     */
    public final void ajustarAlturaProdutos() {
        int n = 0;
        final ListAdapter adapter = produtosListView.getAdapter();
        for (int i = 0, count = adapter.getCount(); i < count; ++i) {
            final View view = adapter.getView(i, null, produtosListView);
            view.measure(0, 0);
            n += view.getMeasuredHeight();
        }
        final ViewGroup.LayoutParams layoutParams = produtosListView.getLayoutParams();
        layoutParams.height = n + produtosListView.getDividerHeight() * (adapter.getCount() - 1);
        produtosListView.setLayoutParams(layoutParams);
        produtosListView.requestLayout();
    }

    /**
     * Sizes the installment list the same way, from its own rows and dividers.
     */
    public final void ajustarAlturaParcelas() {
        int n = 0;
        final ListAdapter adapter = parcelasListView.getAdapter();
        for (int i = 0, count = adapter.getCount(); i < count; ++i) {
            final View view = adapter.getView(i, null, parcelasListView);
            view.measure(0, 0);
            n += view.getMeasuredHeight();
        }
        final ViewGroup.LayoutParams layoutParams = parcelasListView.getLayoutParams();
        layoutParams.height = n + parcelasListView.getDividerHeight() * (adapter.getCount() - 1);
        parcelasListView.setLayoutParams(layoutParams);
        parcelasListView.requestLayout();
    }

    /**
     * Either saves one edited installment or replaces all receivables of the sale. Returns TRUE
     * after reloading the list and FALSE after a failed check or an exception. In order mode it
     * returns TRUE and changes nothing.
     */
    public Boolean GerarParcelas(final View view) {
        Boolean bFalse = Boolean.FALSE;
        try {
            if (pedidoMode) {
                return Boolean.TRUE;
            }
            // The button text selects edit mode. While it starts with ALTERAR, only the receber
            // row whose id is in codItemReceberTextView gets the due date and value from the entry
            // fields, and the button then reads GERAR PARCELAS again.
            if (btnGerarParcelas.getText().toString().substring(0, 7).equals("ALTERAR")) {
                String vencimento = utils.brToIsoDate(vencimentoTextView.getText().toString());
                double valorEntrada = utils.parseMoney(valorParcelasEditText.getText().toString());

                MainActivity.database.execSQL("update receber set vencimento = " + vencimento + ", enviar = null, valor = " + valorEntrada + " where _id = " + codItemReceberTextView.getText().toString());

                valorParcelasEditText.setText(BrUtils.currencyFormat.format(0L));
                qtdeParcelasTextView.setEnabled(true);

                btnGerarParcelas.setText("GERAR PARCELAS");
                Toast.makeText(this, "Parcela alterada com sucesso!", Toast.LENGTH_SHORT).show();
            } else {
                // The discount is reapplied first, so valorFormaTextView holds the amount to
                // split.
                calcularDesconto();

                if (clienteInput.getTag().toString().equals("")) {
                    Toast.makeText(this, "Informe um cliente válido!", Toast.LENGTH_SHORT).show();
                    return Boolean.FALSE;
                }

                // A blank, a lone dot or zero all mean one installment.
                int parcelas = 1;
                if (qtdeParcelasTextView.getText().toString().equals("") || qtdeParcelasTextView.getText().toString().equals(".")) {
                    parcelas = 1;
                } else {
                    parcelas = Integer.parseInt(qtdeParcelasTextView.getText().toString());
                }

                if (parcelas == 0) {
                    parcelas = 1;
                }

                if (parcelas == 1) {
                    qtdeParcelasTextView.setText("1");
                }
                // A zero amount forces zero installments, so the loop writes nothing. The division
                // below then gives NaN for doubles instead of throwing, and that value is never
                // stored.
                double valorFinal = utils.parseMoney(valorFormaTextView.getText().toString());
                if (valorFinal == 0) {
                    parcelas = 0;
                }
                double valorEntrada = utils.parseMoney(valorParcelasEditText.getText().toString());
                // The down payment may not exceed the amount to receive. The rest is split evenly
                // and not rounded: 300.00 with 60.00 down in 3 parts gives 80.00 each.
                if (valorEntrada > valorFinal) {
                    Toast.makeText(this, "Valor de entrada maior que valor final!", Toast.LENGTH_SHORT).show();
                    return Boolean.FALSE;
                }
                double valorParcela = 0;
                String dataEmissao = utils.brToIsoDate(dataTextView.getText().toString());
                valorParcela = (valorFinal - valorEntrada) / parcelas;
                Date vencimento = utils.parseBrDate(vencimentoTextView.getText().toString());
                // With a down payment and a single installment, that installment falls due one
                // month after the chosen due date.
                if (valorEntrada > 0 && parcelas == 1) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(vencimento);
                    cal.add(Calendar.MONTH, 1);
                    vencimento = cal.getTime();
                }

                // Before rebuilding, cash movements and payment rows linked to any earlier
                // receivable of the sale are cancelled, then every receivable of the sale. This
                // query does not filter cancelado, so links left from older runs are simply set
                // cancelled again.
                String sqlReceber = "select _id,cod_mov_caixa from receber where cod_venda = ?";
                Cursor queryReceber = MainActivity.database.rawQuery(sqlReceber, new String[]{codVendaTextView.getText().toString()});
                if (queryReceber.moveToFirst()) {
                    do {
                        if (queryReceber.getString(queryReceber.getColumnIndex("cod_mov_caixa")) != null) {
                            MainActivity.database.execSQL("update mov_caixa set cancelado = 1, enviar = null where _id = " + queryReceber.getString(queryReceber.getColumnIndex("cod_mov_caixa")));
                            MainActivity.database.execSQL("update receber_aux set enviar = null, cancelado = 1 where cod_receber = " + queryReceber.getString(queryReceber.getColumnIndex("_id")));
                        }
                    } while (queryReceber.moveToNext());
                }
                queryReceber.close();
                MainActivity.database.execSQL("update receber set cancelado = 1, enviar = null where cod_venda = ?", new Object[]{codVendaTextView.getText().toString()});

                // Any down payment is written as its own paid receivable named Entrada.
                inserirEntrada();

                String intervaloTexto;
                int intervalo = 0;
                // The interval comes from the chosen payment method; a blank field means 0.
                if (intervaloDemaisTextView.getText().toString().length() > 0) {
                    intervaloTexto = intervaloDemaisTextView.getText().toString();
                    intervalo = Integer.parseInt(intervaloTexto);
                }

                double valorPago = 0.0;
                Date dataParcela = null;
                int mesInc = 0;
                int diasInc = 0;
                String sql = "";
                for (int i = 1; i <= parcelas; i++) {

                    Calendar dataVencimento = Calendar.getInstance();
                    dataVencimento.setTime(vencimento);

                    // Sem intervalo definido e mais de uma parcela: vencimentos mensais
                    if (intervalo == 0 && parcelas > 1) {
                        // mesInc grows before it is used, so the first installment is one month
                        // after the due date. Three parts fall at +1, +2 and +3 months.
                        mesInc++;
                        dataVencimento.add(Calendar.MONTH, mesInc);
                    } else {
                        // Otherwise the offsets add up the interval in days: 30 with 3 parts gives
                        // +30, +60 and +90. A single installment with no interval falls due on the
                        // chosen date itself.
                        diasInc += intervalo;
                        dataVencimento.add(Calendar.DATE, diasInc);
                    }

                    dataParcela = dataVencimento.getTime();
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                    String dataFormatada = df.format(dataParcela);
                    valorPago = 0.00;
                    String dataPagamento = "";
                    // With the panel hidden, each installment is written as already paid on its
                    // due date.
                    if (parcelasLayout.getVisibility() != View.VISIBLE) {
                        valorPago = valorParcela;
                        dataPagamento = dataFormatada;
                    }

                    String formaId = buscarIdForma(formaSpinner.getSelectedItem().toString());

                    String receberId = MainActivity.generateUniqueId(MainActivity.database, "receber");
                    // duplicata reads i/total, for example 2/3. cod_receber receives the sale
                    // code.
                    String duplicata = i + "/" + parcelas + "";
                    sql = "insert into receber(_id,emissao,vencimento,pagamento,valor,valor_pago,obs,cod_cliente,cod_venda,codempresa,duplicata,cod_receber,cod_tipo_conta,cod_forma)values(" + receberId + ",'" + dataEmissao + "','" + dataFormatada + "','" + dataPagamento + "'," + valorParcela + "," + valorPago + ",'',"
                            + "?,?,'','" + duplicata + "',?,'15'," + formaId + ")";
                    MainActivity.database.execSQL(sql, new Object[]{clienteInput.getTag().toString(), codVendaTextView.getText().toString(), codVendaTextView.getText().toString()});

                    // INSERIR NA TABELA RECEBER_AUX
                    if (valorPago > 0) {
                        // A paid installment also gets a receber_aux payment row, recorded under
                        // the logged-in user with no interest or discount.
                        String idAux = MainActivity.generateUniqueId(MainActivity.database, "receber_aux");
                        ContentValues insertValues = new ContentValues();
                        insertValues.put("_id", idAux);
                        insertValues.put("cod_receber", receberId);
                        insertValues.put("cod_forma", formaId);
                        insertValues.put("pagamento", dataPagamento);
                        insertValues.put("hora", utils.currentTime());
                        insertValues.put("valor_pago", valorPago);
                        insertValues.put("juros", 0);
                        insertValues.put("desconto", 0);
                        insertValues.put("usuario", buscarConfig("login"));

                        MainActivity.database.insertOrThrow("receber_aux", null, insertValues);
                    }   // FIM SE VALORPAGO > 0

                } // FIM FOR PARCELAS

                // A paid-in-full sale books the whole amount as one cash entry; otherwise only a
                // down payment is booked. In both cases the cash entry id is set on every receber
                // row of the sale, which is how the cancel step at the top finds it on the next
                // run.
                if (parcelasLayout.getVisibility() != View.VISIBLE) {
                    if (valorFinal > 0) {
                        String idCaixa = MainActivity.generateUniqueId(MainActivity.database, "mov_caixa");
                        sql = "insert into mov_caixa (_id,data,cod_banco_caixa,cod_tipo_conta,entrada,saida,obs,hora)values(" + idCaixa + ",'" + dataEmissao + "',1,13," + valorFinal + ",0.00,?,'" + utils.currentTime() + "')";
                        MainActivity.database.execSQL(sql, new Object[]{"Referente venda N. " + codVendaTextView.getText().toString()});
                        MainActivity.database.execSQL("update receber set enviar = null, cod_mov_caixa = " + idCaixa + " where cod_venda = ?", new Object[]{codVendaTextView.getText().toString()});
                    }
                } else {
                    if (valorEntrada > 0) {
                        String idCaixa = MainActivity.generateUniqueId(MainActivity.database, "mov_caixa");
                        sql = "insert into mov_caixa (_id,data,cod_banco_caixa,cod_tipo_conta,entrada,saida,obs,hora)values(" + idCaixa + ",'" + dataEmissao + "',1,13," + valorEntrada + ",0.00,?,'" + utils.currentTime() + "')";
                        MainActivity.database.execSQL(sql, new Object[]{"Entrada venda N. " + codVendaTextView.getText().toString()});
                        MainActivity.database.execSQL("update receber set enviar = null, cod_mov_caixa = " + idCaixa + " where cod_venda = ?", new Object[]{codVendaTextView.getText().toString()});
                    }
                }
            }

            carregarParcelas();
            bFalse = Boolean.TRUE;

        } catch (Exception e) {
            Toast.makeText(this, "Erro gerar parcelas. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return bFalse;
    }

    /**
     * Lists the sale's active receivables in the order the query returns them, including any
     * Entrada row.
     */
    public final void carregarParcelas() {
        try {
            Double valueOf = 0.0;
            Double valueOf3 = 0.0;
            parcelasList = new ArrayList<>();
            final String sql = "select * from receber where cancelado is null and receber.cod_venda = ?";
            Cursor query = MainActivity.database.rawQuery(sql, new String[]{VendasNovo.codVendaTextView.getText().toString()});

            if (query.moveToFirst()) {
                int index = 1;
                do {
                    ParcelaItem parcelaItem = new ParcelaItem();
                    parcelaItem.id = query.getString(query.getColumnIndex("_id"));
                    parcelaItem.codVenda = query.getString(query.getColumnIndex("cod_venda"));
                    // sequence and number are the 1-based position in this list, not the stored
                    // duplicata. With a down payment and 3 installments the positions run from 1
                    // to 4, whatever each duplicata reads.
                    parcelaItem.sequence = Integer.toString(index);
                    parcelaItem.number = Integer.toString(index);
                    parcelaItem.duplicata = query.getString(query.getColumnIndex("duplicata"));

                    Double valorParcela = Double.parseDouble(query.getString(query.getColumnIndex("valor")));
                    Double valorPago = Double.parseDouble(query.getString(query.getColumnIndex("valor_pago")));

                    parcelaItem.valorFormatado = BrUtils.currencyFormat.format(valorParcela);
                    parcelaItem.vencimentoFormatado = utils.isoToBrDate(query.getString(query.getColumnIndex("vencimento")));

                    parcelaItem.vencimento = utils.isoToBrDate(query.getString(query.getColumnIndex("vencimento")));
                    parcelaItem.valorTexto = BrUtils.currencyFormat.format(valorParcela);
                    parcelaItem.pagoTexto = "Pago: " + BrUtils.currencyFormat.format(valorPago);
                    this.parcelasList.add(parcelaItem);
                    valueOf += valorParcela;
                    valueOf3 += valorPago;
                    index++;
                } while (query.moveToNext());
            }

            query.close();
            parcelasAdapter = new VendasNovo.ParcelasAdapter(this);
            parcelasListView.setAdapter(parcelasAdapter);
            // Tapping an installment stores its id and asks whether to edit it.
            parcelasListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
                    final ParcelaItem parcelaItem = (ParcelaItem) adapterView.getAdapter().getItem(n);
                    VendasNovo.this.codItemReceberTextView.setText(parcelaItem.id);
                    VendasNovo.this.alterarParcela(parcelaItem.number, parcelaItem.valorFormatado, parcelaItem.vencimentoFormatado);
                }
            });
            parcelasListView.setCacheColorHint(0);
            ajustarAlturaParcelas();

        } catch (Exception ex2) {
            Toast.makeText(this, "Erro buscar Parcelas. Motivo: " + ex2.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the confirmation for deleting an item (s = V) or a receivable (s = R); any other code
     * shows nothing. str only appears in the message. The record is identified by the id placed
     * beforehand in codItemVendaTextView or codItemReceberTextView, the fields excluirRegistro
     * reads.
     */
    public static void confirmarExclusao(final VendasNovo vendasNovo, final String str, final String s) {
        try {
            if (s.equals("V")) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(vendasNovo);
                alertDialogBuilder.setTitle("Excluir Item");
                alertDialogBuilder.setMessage("Deseja excluir item " + str + "?");
                alertDialogBuilder.setPositiveButton("SIM", new VendasNovoOpcaoListener(vendasNovo));
                alertDialogBuilder.setNegativeButton("NÃO", new VendasNovoEmptyListener(vendasNovo));
                (vendasNovo.currentDialog = alertDialogBuilder.create()).show();
            } else if (s.equals("R")) {
                final AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(vendasNovo);
                alertDialogBuilder2.setTitle("Excluir Parcela Receber");
                alertDialogBuilder2.setMessage("Deseja excluir parcela N. " + str + "?");
                alertDialogBuilder2.setPositiveButton("SIM", new VendasNovoConfirmListener2(vendasNovo));
                alertDialogBuilder2.setNegativeButton("NÃO", new VendasNovoDialogListener(vendasNovo));
                (vendasNovo.currentDialog = alertDialogBuilder2.create()).show();
            }
        } catch (Exception ex) {
            Toast.makeText(vendasNovo, "Erro excluir item. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Carries out a deletion for the same codes. Rows are marked cancelado = 1 rather than
     * removed.
     */
    public static void excluirRegistro(final VendasNovo vendasNovo, final String s) {
        try {
            String text = "";
            if (s.equals("V")) {
                // Stock is returned before the item is cancelled, because ajustarEstoque only
                // finds rows whose cancelado is null.
                vendasNovo.ajustarEstoque(vendasNovo.codItemVendaTextView.getText().toString(), "E");
                MainActivity.database.execSQL("update itens_venda set cancelado = 1,enviar = null where _id = " + vendasNovo.codItemVendaTextView.getText().toString());

                vendasNovo.carregarItens();
                vendasNovo.atualizarTotais();
                vendasNovo.calcularDesconto();
                vendasNovo.GerarParcelas(null);
                text = "Item excluído com sucesso!";
            } else if (s.equals("R")) {
                // Removing one receivable only reloads the list. The totals and the other
                // installments stay as they are.
                MainActivity.database.execSQL("update receber set cancelado = 1,enviar = null where _id = " + vendasNovo.codItemReceberTextView.getText().toString());

                vendasNovo.carregarParcelas();
                text = "Parcela excluída com sucesso!";
            } else {
                // Any other code returns without a toast.
                return;
            }
            Toast.makeText(vendasNovo, text, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(vendasNovo, "Erro excluir parcela. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rewrites an item's quantity d and unit value n, with subtotal n × d, so 4 × 2.50 stores
     * 10.00. str is the itens_venda _id and s the product _id used for stock.
     */
    public static boolean alterarItem(final VendasNovo vendasNovo, final String str, final String s, final double d, final double n, final double n2) {
        try {
            if (vendasNovo.pedidoMode) {
                MainActivity.database.execSQL("update itens_venda set qtde = " + d + ", valor = " + n + ", subtotal = " + n * d + ", enviar = null where _id = " + str);

                vendasNovo.carregarItens();
                vendasNovo.atualizarTotais();
                vendasNovo.calcularDesconto();
                vendasNovo.GerarParcelas(null);
                return true;
            }
            // Outside order mode, n2 goes back into stock and d is taken out, each logged in
            // movprodutos. With n2 = 3 and d = 5, stock ends 2 lower. These updates apply whatever
            // the product tipo is.
            final String date = utils.currentDateCompact();

            MainActivity.database.execSQL("update produtos set enviar = null, estoque = estoque + " + n2 + " where _id = " + s);
            MainActivity.database.execSQL("insert into movprodutos(_id,cod_produto,data,descricao,entrada,saida)values(" + MainActivity.generateUniqueId(MainActivity.database, "movprodutos") + "," + s + ",'" + date + "',?," + n2 + "," + 0 + ")",
                    new Object[]{"Estorno item alterado, Venda N. " + VendasNovo.codVendaTextView.getText().toString()});

            MainActivity.database.execSQL("update produtos set enviar = null, estoque = estoque - " + d + " where _id = " + s);
            MainActivity.database.execSQL("insert into movprodutos(_id,cod_produto,data,descricao,entrada,saida)values(" + MainActivity.generateUniqueId(MainActivity.database, "movprodutos") + "," + s + ",'" + date + "',?," + 0 + "," + d + ")",
                    new Object[]{"Baixa item alterado, Venda N. " + VendasNovo.codVendaTextView.getText().toString()});

            MainActivity.database.execSQL("update itens_venda set qtde = " + d + ", valor = " + n + ", subtotal = " + n * d + ", enviar = null where _id = " + str);

            vendasNovo.carregarItens();
            vendasNovo.atualizarTotais();
            vendasNovo.calcularDesconto();
            // The same reload chain as after adding an item follows.
            vendasNovo.GerarParcelas(null);

            return true;
        } catch (Exception ex) {
            Toast.makeText(vendasNovo.getApplicationContext(), "Erro alterar item. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Moves stock for the active itens_venda row with _id str. s = B subtracts its qtde from the
     * product and logs an outflow; any other value adds it back and logs an inflow. Returns FALSE
     * when the row is missing, cancelled or not of tipo Produtos, and TRUE with no change in order
     * mode.
     */
    public final Boolean ajustarEstoque(final String str, final String s) {
        try {
            if (pedidoMode) {
                return Boolean.TRUE;
            }

            final String s2 = "select itens_venda.cod_produto,itens_venda.qtde,produtos.tipo from itens_venda,produtos where itens_venda.cancelado is null and itens_venda.cod_produto=produtos._id and itens_venda._id = " + str;
            final Cursor rawQuery = MainActivity.database.rawQuery(s2, null);
            final boolean moveToFirst = rawQuery.moveToFirst();
            String string = "";
            String string2 = "";
            if (moveToFirst && rawQuery.getString(rawQuery.getColumnIndex("tipo")).equals("Produtos")) {
                string = rawQuery.getString(rawQuery.getColumnIndex("cod_produto"));
                string2 = rawQuery.getString(rawQuery.getColumnIndex("qtde"));
            }
            rawQuery.close();
            if (string.equals("")) {
                return Boolean.FALSE;
            }

            final GregorianCalendar gregorianCalendar = new GregorianCalendar();
            final int value = gregorianCalendar.get(5);
            final int value2 = gregorianCalendar.get(2);
            final int value3 = gregorianCalendar.get(1);
            // The movement date is built without separators: a four-digit year, then month + 1 and
            // day, each padded to two digits.
            String str2 = utils.padLeft(Integer.toString(value3), 4) + utils.padLeft(Integer.toString(value2 + 1), 2) + utils.padLeft(Integer.toString(value), 2);

            // "B" baixa o estoque (saída); qualquer outro valor estorna (entrada)
            String s3 = "";
            String s4 = "";
            String s5 = "";
            if (s.equals("B")) {
                s3 = "Baixa de estoque, Venda N. " + VendasNovo.codVendaTextView.getText().toString();
                MainActivity.database.execSQL("update produtos set enviar = null, estoque = estoque - " + string2 + " where _id = '" + string + "'");
                s4 = "0";
                s5 = string2;
            } else {
                s3 = "Cancelado estoque, Venda N. " + VendasNovo.codVendaTextView.getText().toString();
                MainActivity.database.execSQL("update produtos set enviar = null, estoque = estoque + " + string2 + " where _id = '" + string + "'");
                s4 = string2;
                s5 = "0";
            }

            String id = MainActivity.generateUniqueId(MainActivity.database, "movprodutos");
            // entrada and saida receive the quantity on one side and 0 on the other.
            String sql = "insert into movprodutos(_id,cod_produto,data,descricao,entrada,saida)values(" + id + "," + string + ",'" + str2 + "',?," + s4 + "," + s5 + ")";
            MainActivity.database.execSQL(sql, new Object[]{s3});

            return true;
        } catch (Exception ex) {
            Toast.makeText(this, "Erro estoque item venda. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            return Boolean.FALSE;
        }
    }

    /**
     * subtotal = quantity × unit value, with a blank or lone-dot quantity read as 0, so 2.5 × 4.00
     * gives 10.00. A quantity that is not a number ends in a toast and FALSE. Because this runs
     * from the text watchers, that toast can appear while the user is typing.
     */
    public final Boolean calcularSubTotal() {
        try {
            double n = 0.0;
            if (!VendasNovo.qtdeTextView.getText().toString().equals("") && !VendasNovo.qtdeTextView.getText().toString().equals(".")) {
                n = Double.parseDouble(VendasNovo.qtdeTextView.getText().toString());
            }
            final double n2 = n * utils.parseMoney(VendasNovo.valorEditText.getText().toString());
            VendasNovo.subTotalEditText.setText(BrUtils.currencyFormat.format(n2));
        } catch (Exception ex) {
            Toast.makeText(this, "Erro calcular sub-total. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Sets the amount to receive to total minus discount, but only when the total is positive and
     * the discount does not exceed it. 100.00 less 15.00 shows 85.00, while a 120.00 discount
     * leaves the previous amount on screen.
     */
    public final Boolean calcularDesconto() {
        try {
            double parseMoney = utils.parseMoney(descontoFormaEditText.getText().toString());
            final double parseMoney2 = utils.parseMoney(valorTotalTextView.getText().toString());
            if (parseMoney2 > 0.0 && parseMoney <= parseMoney2)
                valorFormaTextView.setText(BrUtils.currencyFormat.format(parseMoney2 - parseMoney));
        } catch (Exception ex) {
            Toast.makeText(this, "Erro calcular desconto. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Sums the active item subtotals from the database and shows the sum as both the total and the
     * amount to receive, so callers follow it with calcularDesconto to take the discount off
     * again. The vendas row gets the undiscounted sum for valor_final and valor_forma, plus the
     * current discount.
     */
    public final void atualizarTotais() {
        try {
            Double valueOf = 0.0;
            final String sql = "select * from itens_venda where itens_venda.cancelado is null and itens_venda.cod_venda = ?";
            final Cursor rawQuery = MainActivity.database.rawQuery(sql, new String[]{VendasNovo.codVendaTextView.getText().toString()});
            if (rawQuery.moveToFirst()) {
                do {
                    valueOf += Double.parseDouble(rawQuery.getString(rawQuery.getColumnIndex("subtotal")));
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            valorTotalTextView.setText(BrUtils.currencyFormat.format(valueOf));
            valorFormaTextView.setText(BrUtils.currencyFormat.format(valueOf));
            double desconto = utils.parseMoney(descontoFormaEditText.getText().toString());

            MainActivity.database.execSQL("update vendas set valor_final = " + valueOf + ", enviar = null, valor_forma = " + valueOf + ", desconto_forma = " + desconto + " where _id = ?", new Object[]{VendasNovo.codVendaTextView.getText().toString()});
        } catch (Exception ex) {
            Toast.makeText(this, "Erro atualizar totais. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a payment method description to its _id. Returns 0 when no row matches or the query
     * fails; with duplicate descriptions, the first row returned wins.
     */
    public final String buscarIdForma(String descricao) {
        String str = "0";
        try {
            String sql = "select _id from forma_pagamento where descricao = ?";
            final Cursor rawQuery = MainActivity.database.rawQuery(sql, new String[]{descricao});
            if (rawQuery.moveToFirst()) {
                str = rawQuery.getString(rawQuery.getColumnIndex("_id"));
            }

            rawQuery.close();
        } catch (Exception ex) {
            Toast.makeText(VendasNovo.this.getApplicationContext(), "Erro buscar id forma. Motivo: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return str;
    }

    /**
     * Reads column campo from the first config row. Returns an empty string when there is no row,
     * the value is null, or the query fails.
     */
    public final String buscarConfig(String campo) {
        String str = "";
        try {
            String sql = "select " + campo + " from config";
            final Cursor rawQuery = MainActivity.database.rawQuery(sql, null);
            if (rawQuery.moveToFirst()) {
                if (rawQuery.getString(rawQuery.getColumnIndex(campo)) != null)
                    str = rawQuery.getString(rawQuery.getColumnIndex(campo));
            }
            rawQuery.close();
        } catch (Exception ex) {
            Toast.makeText(VendasNovo.this.getApplicationContext(), "Erro buscar config. Motivo: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return str;
    }

    /**
     * Only the sale id and the three selection ids are saved.
     */
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("CodVenda", VendasNovo.codVendaTextView.getText().toString());
        bundle.putString("CodCli", VendasNovo.clienteInput.getTag().toString());
        bundle.putString("CodPro", VendasNovo.produtoInput.getTag().toString());
        bundle.putString("CodFun", VendasNovo.funcionarioInput.getTag().toString());
    }

    @Override
    public void onRestoreInstanceState(final Bundle bundle) {
        // Puts the ids back into the tags and reloads the sale and its items when a code exists.
        // Installments are not reloaded here.
        super.onRestoreInstanceState(bundle);
        VendasNovo.clienteInput.setTag(bundle.getString("CodCli"));
        VendasNovo.produtoInput.setTag(bundle.getString("CodPro"));
        VendasNovo.funcionarioInput.setTag(bundle.getString("CodFun"));

        if (bundle.getString("CodVenda") != null && !bundle.getString("CodVenda").equals("")) {
            VendasNovo.codVendaTextView.setText(bundle.getString("CodVenda"));
            this.carregarVenda();
            this.carregarItens();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int n, final String[] array, final int[] array2) {
        if (n == 128) {
            for (int i = 0; i < array.length; ++i) {
                if (array[i].equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION") && array2[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                if (array[i].equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE") && array2[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                if (array[i].equalsIgnoreCase("android.permission.READ_EXTERNAL_STORAGE")) {
                    final int n2 = array2[i];
                }
            }
        }
        // The camera request made in QrScanner under code 128 ends here without starting a scan.
        super.onRequestPermissionsResult(n, array, array2);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fills the header from the stored sale. The joins to clientes and usuarios are inner joins,
     * so a sale lacking either match loads nothing. The payment method comes from a left join and
     * is applied only when found.
     */
    public final void carregarVenda() {
        try {
            final String sql = "select V.*,C.Nome as nomecli,U.nome as nomeusu, F.descricao as nomeforma from vendas V inner join clientes C on V.cod_cliente=C._id inner join usuarios U on V.cod_usuario=U._id left join forma_pagamento F on V.cod_forma=F._id where V._id = ?";
            final Cursor query = MainActivity.database.rawQuery(sql, new String[]{VendasNovo.codVendaTextView.getText().toString()});
            if (query.moveToFirst()) {
                VendasNovo.clienteInput.setText(query.getString(query.getColumnIndex("nomecli")));
                VendasNovo.clienteInput.setTag(query.getString(query.getColumnIndex("cod_cliente")));
                VendasNovo.funcionarioInput.setText(query.getString(query.getColumnIndex("nomeusu")));
                VendasNovo.funcionarioInput.setTag(query.getString(query.getColumnIndex("cod_usuario")));
                VendasNovo.dataTextView.setText(utils.isoToBrDate(query.getString(query.getColumnIndex("data"))));
                VendasNovo.obsTextView.setText(query.getString(query.getColumnIndex("obs")));

                // When the logged-in user's alterar_usuario_vendas is 0, the employee search
                // button is hidden, so the employee can't be changed.
                if (this.buscarPermissaoAlterar().equals("0")) {
                    btnBuscarUsuario.setVisibility(View.GONE);
                }

                if (query.getString(query.getColumnIndex("nomeforma")) != null) {
                    String nome_forma = query.getString(query.getColumnIndex("nomeforma"));
                    // The selection change is reported to the spinner listener. That listener
                    // reloads the method's settings and, once spinnerReady is true, regenerates
                    // installments.
                    int pos = formaAdapter.getPosition(nome_forma);
                    formaSpinner.setSelection(pos);

                    // The stored amount and discount replace the values on screen.
                    Double dbvalor_forma = Double.parseDouble(query.getString(query.getColumnIndex("valor_forma")));
                    valorFormaTextView.setText(BrUtils.currencyFormat.format(dbvalor_forma));

                    Double dbdesconto_forma = Double.parseDouble(query.getString(query.getColumnIndex("desconto_forma")));
                    descontoFormaEditText.setText(BrUtils.currencyFormat.format(dbdesconto_forma));
                }
            }
            query.close();
        } catch (Exception ex) {
            Toast.makeText(this, "Erro carregar venda. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the chosen client for editing when MainActivity.hasPermission grants clientes. Without
     * that permission the tap does nothing.
     */
    public void EditarClientes(final View view) {
        if (MainActivity.hasPermission("clientes")) {
            if (VendasNovo.clienteInput.getTag().toString().length() > 0) {
                final Intent intent = new Intent(getApplicationContext(), ClientesCad.class);
                intent.putExtra("acao", "Alterar");
                intent.putExtra("cod", VendasNovo.clienteInput.getTag().toString());
                intent.putExtra("tipo", "Clientes");
                startActivity(intent);
            } else {
                Toast.makeText(this, "Selecione um cliente para editar!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Static, so the fragment manager can recreate it; it writes through the static fields.
     * Choosing a sale date also resets the due date to the same day.
     */
    public static class DataDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(final DatePicker datePicker, final int n, final int n2, final int n3) {
            final String padLeft = VendasNovo.utils.padLeft(Integer.toString(n2 + 1), 2);
            final String padLeft2 = VendasNovo.utils.padLeft(Integer.toString(n3), 2);
            VendasNovo.dataTextView.setText(padLeft2 + "/" + padLeft + "/" + n);
            VendasNovo.vencimentoTextView.setText(padLeft2 + "/" + padLeft + "/" + n);
        }

        @Override
        public Dialog onCreateDialog(final Bundle bundle) {
            final Calendar instance = Calendar.getInstance();
            // The picker opens on today, not on the date already in the field.
            return new DatePickerDialog(this.getActivity(), this, instance.get(1), instance.get(2), instance.get(5));
        }
    }

    /**
     * Changes only the due date.
     */
    public static class VencimentoDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(final DatePicker datePicker, final int n, final int n2, final int n3) {
            final String padLeft = VendasNovo.utils.padLeft(Integer.toString(n2 + 1), 2);
            final String padLeft2 = VendasNovo.utils.padLeft(Integer.toString(n3), 2);
            VendasNovo.vencimentoTextView.setText(padLeft2 + "/" + padLeft + "/" + n);
        }

        @Override
        public Dialog onCreateDialog(final Bundle bundle) {
            final Calendar instance = Calendar.getInstance();
            return new DatePickerDialog(this.getActivity(), this, instance.get(1), instance.get(2), instance.get(5));
        }
    }

    /**
     * Confirms editing installment number parcela. The SIM handler receives the number, formatted
     * value and due date; the receivable id is already in codItemReceberTextView for the ALTERAR
     * branch of GerarParcelas.
     */
    private void alterarParcela(String parcela, String valor, String data) {
        try {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Alterar Parcela");
            alertDialogBuilder.setMessage("Deseja alterar parcela número " + parcela + "?");
            alertDialogBuilder.setPositiveButton("SIM", new VendasAlterarParcelaClick(this, parcela, valor, data));
            alertDialogBuilder.setNegativeButton("NÃO", new VendasNovoFecharClick(this));
            (currentDialog = alertDialogBuilder.create()).show();
        } catch (Exception ex) {
            Toast.makeText(this, "Erro alterar parcela. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the down payment from valorParcelasEditText as a receber row with duplicata Entrada,
     * issued, due and paid today for its full value, plus a matching receber_aux payment. Returns
     * true when there is nothing to write or both inserts succeed, and false after a toast
     * otherwise.
     */
    public final boolean inserirEntrada() {
        try {
            double valorEntrada = utils.parseMoney(valorParcelasEditText.getText().toString());
            if (valorEntrada > 0) {
                String formaId = this.buscarIdForma(this.formaSpinner.getSelectedItem().toString());

                String idReceber = MainActivity.generateUniqueId(MainActivity.database, "receber");
                String sql = "insert into receber(_id,emissao,vencimento,pagamento,valor,valor_pago,obs,cod_cliente," +
                        "cod_venda,codempresa,duplicata,cod_receber,cod_tipo_conta,cod_forma)values(" + idReceber + "," +
                        "'" + utils.currentDateCompact() + "','" + utils.currentDateCompact() + "','" + utils.currentDateCompact() + "',"
                        + valorEntrada + "," + valorEntrada + ",'',"
                        + "?,?"
                        + ",'','Entrada',?,'15'," + formaId + ")";
                MainActivity.database.execSQL(sql, new Object[]{clienteInput.getTag().toString(), codVendaTextView.getText().toString(), codVendaTextView.getText().toString()});

                String idAux = MainActivity.generateUniqueId(MainActivity.database, "receber_aux");
                ContentValues insertValues = new ContentValues();
                insertValues.put("_id", idAux);
                insertValues.put("cod_receber", idReceber);
                insertValues.put("cod_forma", formaId);
                insertValues.put("pagamento", utils.currentDateCompact());
                insertValues.put("hora", utils.currentTime());
                insertValues.put("valor_pago", valorEntrada);
                insertValues.put("juros", 0);
                insertValues.put("desconto", 0);
                insertValues.put("usuario", buscarConfig("login"));

                try {
                    MainActivity.database.insertOrThrow("receber_aux", null, insertValues);
                } catch (Exception rd) {
                    Toast.makeText(this, "Erro gerar entrada. Motivo: " + rd.getMessage(), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            Toast.makeText(this, "Erro gerar entrada. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * A client without a positive limit is never blocked. Otherwise open receivables (valor_pago
     * 0, not cancelled) plus subtotal must fit within the limit. A limit of 1000.00 with 900.00
     * open and a 150.00 subtotal gives 1050.00, which blocks the sale. Any query error returns
     * true.
     */
    public boolean verificarLimiteCredito(String idCliente, double subtotal) {
        try {
            double dbLimite = 0;
            String sqlCliente = "select coalesce(limite_credito, 0) as limite_credito from clientes where _id = " + idCliente;
            Cursor cursorCliente = MainActivity.database.rawQuery(sqlCliente, null);
            if (cursorCliente.moveToFirst()) {
                dbLimite = Double.parseDouble(cursorCliente.getString(cursorCliente.getColumnIndex("limite_credito")));
            }
            cursorCliente.close();

            double dbAberto = 0;
            String sqlReceber = "select coalesce(sum(valor), 0) as valor from receber where " +
                    "cod_cliente = " + idCliente + " and valor_pago = 0 and cancelado is null";
            Cursor cursorReceber = MainActivity.database.rawQuery(sqlReceber, null);
            if (cursorReceber.moveToFirst()) {
                dbAberto = Double.parseDouble(cursorReceber.getString(cursorReceber.getColumnIndex("valor")));
            }
            cursorReceber.close();

            if (dbLimite > 0) {
                double valorTemp = dbAberto + subtotal;
                if (dbLimite < valorTemp) {
                    Toast.makeText(this, "Limite de crédito foi definido. Limite de " +
                            BrUtils.currencyFormat.format(dbLimite) + ", crédito utilizado: " +
                            BrUtils.currencyFormat.format(valorTemp), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        } catch (Exception ex) {
        }

        return true;
    }

    /**
     * Returns the logged-in user's alterar_usuario_vendas, or 1 when the user is not found or the
     * query fails. A null column comes back as an empty string, which carregarVenda does not treat
     * as 0.
     */
    public final String buscarPermissaoAlterar() {
        try {
            String permitido = "1";
            String sql = "select coalesce(U.alterar_usuario_vendas, '')as alterar_usuario_vendas from usuarios U where U.nome = ?";
            final Cursor cursor = MainActivity.database.rawQuery(sql, new String[]{buscarConfig("login")});
            if (cursor.moveToFirst()) {
                permitido = cursor.getString(cursor.getColumnIndex("alterar_usuario_vendas"));
            }
            cursor.close();

            return permitido;
        } catch (Exception ex) {
        }

        return "1";
    }

}
