/*
 * Records a payment against the pending installments in ContasReceberCons.items, spreading one
 * entered amount over them in list order inside a single database transaction, and can then
 * produce a PDF receipt to share or open. onCreate fills the payment-method and account spinners
 * from the forma_pagamento and banco_caixa tables, shows the pending total passed in the
 * "valor_restante" intent extra and sets the date to today. confirmar validates the input and
 * calls baixarParcela once per installment it pays; each call inserts a mov_caixa row and a
 * receber_aux row and updates receber. While looping, confirmar also fills payerName,
 * payerAddress, documentRefs, paymentDate and paidAmount, which createReceiptPdf reads, so a
 * receipt only has content after confirmar has run. The static dateField and reciboFile let the
 * nested date picker and the share dialog reach the date field and the generated file.
 */
package com.prirazo.syncpos;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.switchmaterial.SwitchMaterial;

import app.format.BrUtils;
import app.format.ParcelaItem;

import app.listeners.MoedaTextWatcher;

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

public class ContasPagamento extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Payment-method descriptions, with the placeholder "Selecione o pagamento" at position 0.
     * confirmar turns the selected text back into an _id through getFormaPagamentoId, so the
     * placeholder normally maps to "" and is rejected.
     */
    public Spinner formaSpinner;
    public ArrayList<String> formaItems;
    public ArrayAdapter<String> formaAdapter;
    /**
     * Account descriptions from banco_caixa with no placeholder, so the first account is selected
     * by default. baixarParcela maps the selected text to an _id through getBankAccountId for
     * every installment it writes.
     */
    public Spinner contaSpinner;
    public ArrayList<String> contaItems;
    public ArrayAdapter<String> contaAdapter;
    /**
     * Read-only field holding the pending total. Its parsed value is the upper bound for the
     * amount typed in valorField.
     */
    public EditText totalPendenteField;
    public EditText valorField;
    /**
     * Static so the static nested DatePickerFragment can use it without an activity instance.
     */
    public static BrUtils formatter = new BrUtils();
    /**
     * Overwritten for every installment the loop reaches, so the receipt shows the name and
     * address of the last installment processed.
     */
    public String payerName = "";
    public String payerAddress = "";
    /**
     * Each processed installment's duplicata is appended with a space, so two installments "A1"
     * and "A2" give "A1 A2 ".
     */
    public String documentRefs = "";
    public SwitchMaterial reciboSwitch;
    /**
     * Set by confirmar from the date field and from the full entered amount before any installment
     * is paid, then printed on the receipt.
     */
    public String paymentDate = "";
    public double paidAmount = 0.0;
    /**
     * Set by createReceiptPdf and read by the share dialog when it builds the content URI.
     */
    public static File reciboFile;
    /**
     * Static so DatePickerFragment.onDateSet can write the picked date into it. It holds the field
     * from the most recent onCreate and shows day/month/year text.
     */
    public static EditText dateField;

    /**
     * Returns true only when at least one installment was written and the transaction was marked
     * successful. The transaction is opened before validation, so every early exit still passes
     * through the finally block, where endTransaction rolls back anything not marked successful.
     */
    public boolean confirmar(View view) {
        boolean baixaSucesso = false;

        try {

            // Inicia uma transação, um conjunto de operações no banco de dados
            MainActivity.database.beginTransaction();

            // Parsed from the read-only field that onCreate filled from the intent extra, so the
            // limit is the total the caller passed in, not a fresh sum from the database.
            double valorRestante = formatter.parseMoney(totalPendenteField.getText().toString());

            // Obtem e formata valor informado pelo usuário.
            double valorInformado = formatter.parseMoney(valorField.getText().toString());

            // The checks run in this order and the first failure only shows a toast. The method
            // then reaches return false after the finally block has ended the still-empty
            // transaction.
            if (valorInformado <= 0) {
                Toast.makeText(this, "Informe o valor pago!", Toast.LENGTH_SHORT).show();
            } else if (valorInformado > valorRestante) {
                Toast.makeText(this, "Valor pago maior que o total pendente!", Toast.LENGTH_SHORT).show();
            } else if (contaSpinner.getSelectedItem().toString().equals("")) {
                Toast.makeText(this, "Selecione uma conta ou banco!", Toast.LENGTH_SHORT).show();
            } else {
                // Obtem o id da forma de pagemento selecionada
                String formaPagamentoId = getFormaPagamentoId(formaSpinner.getSelectedItem().toString());
                // An empty id means the selected text matched no forma_pagamento row, as happens
                // with the placeholder, or that the lookup failed.
                if (!formaPagamentoId.equals("")) {

                    // The receipt uses the chosen payment date and the full informed amount, read from these
                    // fields and not from the per-parcel values.
                    paymentDate = dateField.getText().toString();
                    paidAmount = valorInformado;

                    int contasQuitadas = 0;
                    String formaReceberId = "";

                    // Example trace: the installments have remaining values 100.00 and 50.00 and
                    // 120.00 is entered. The first is paid in full, so valorBaixa is 100.00 and
                    // 20.00 is left. The second gets a partial 20.00, the amount reaches zero, and
                    // the loop stops with contasQuitadas at 2.
                    for (int i = 0; i < ContasReceberCons.items.size(); i++) {
                        ParcelaItem currentItem = ContasReceberCons.items.get(i);

                        Double valorTotal = 0.00;
                        Double valorBaixa = 0.0;
                        payerName = currentItem.customerName;
                        payerAddress = currentItem.address;
                        // Every item the loop reaches is appended, including one paid only in
                        // part. Items after the break are not appended.
                        documentRefs += currentItem.duplicata + " ";

                        // Se o valor informado for muito pequeno para quitar uma conta
                        if (valorInformado < formatter.parseMoney(currentItem.remainingValue)) {

                            // Partial branch: the whole remaining amount goes to this installment
                            // and valorInformado drops to zero, which ends the loop below.
                            valorTotal = formatter.parseMoney(currentItem.remainingValue);
                            valorBaixa = valorInformado;
                            valorInformado = 0.00;

                            formaReceberId = formaPagamentoId;
                        } else {
                            valorTotal = formatter.parseMoney(currentItem.remainingValue);
                            valorBaixa = valorTotal;
                            // Rounds the leftover to cents so floating-point residue cannot keep
                            // it slightly off zero. For example, 100.10 minus 100.00 computes as
                            // about 0.0999999; times 100 it rounds to 10, giving 0.10. An exact
                            // match leaves 0.0, so the equality test below can stop the loop.
                            valorInformado = Math.round((valorInformado - valorTotal) * 100) / 100.0;

                            formaReceberId = formaPagamentoId;
                        }

                        // Realiza o pagamento
                        baixaSucesso = baixarParcela(currentItem.id, formaReceberId, currentItem.remainingValue, valorBaixa);
                        // A failed parcel ends the method without committing, so every write of
                        // the loop, including parcels paid before it, is rolled back.
                        if (!baixaSucesso) {
                            Toast.makeText(this, "Erro ao quitar conta!", Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        // Counts partial payments as well as full ones.
                        contasQuitadas++;

                        // Caso o valor informado seja 0
                        if (valorInformado == 0.00) {
                            // Installments after this point are left untouched and do not appear
                            // in documentRefs.
                            break;
                        }
                    }
                    // The transaction is committed once the loop ends, whether the loop ran to the
                    // end or stopped because the value ran out. A failed parcel never gets here.
                    // endTransaction in finally then closes it, and without this call every write
                    // of the loop would be rolled back.
                    MainActivity.database.setTransactionSuccessful();

                    // When no installment was written, for instance because
                    // ContasReceberCons.items is empty, the toast below is shown and false is
                    // returned, even though the empty transaction was already marked successful.
                    if (contasQuitadas > 0) {
                        // createAndShareReceipt runs before the finally block, so the payments are
                        // committed only after the PDF is written and the share dialog is shown.
                        // In this branch the dialog's choices finish the activity. If
                        // checkWritePermission returns false, no dialog appears and the activity
                        // stays open.
                        if (reciboSwitch.isChecked() == true) {
                            createAndShareReceipt();
                            return true;
                        } else {
                            Toast.makeText(this, "Contas quitadas com sucesso!", Toast.LENGTH_SHORT).show();
                            finish();
                            return true;
                        }
                    } else {
                        Toast.makeText(this, "Nenhuma conta foi quitada com este valor!", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                } else {
                    Toast.makeText(this, "Selecione uma forma de pagamento!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            // Any exception from parsing, spinner access or the loop lands here. Writes made so
            // far are rolled back by endTransaction unless setTransactionSuccessful had already
            // run.
            Toast.makeText(this, "Erro efetuar pagamento. Motivo: " + ex.getMessage(),
                Toast.LENGTH_SHORT).show();
        } finally {
            MainActivity.database.endTransaction();
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; otherwise they would return
        // null.
        setContentView(R.layout.contas_pagamento);

        totalPendenteField = (EditText) findViewById(R.id.txttotalpendente);
        valorField = (EditText) findViewById(R.id.txtvalor);
        dateField = (EditText) findViewById(R.id.txtDataPgto);
        formaSpinner = (Spinner) findViewById(R.id.spForma);
        contaSpinner = (Spinner) findViewById(R.id.spConta);
        reciboSwitch = (SwitchMaterial) findViewById(R.id.opt_recibo);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setTitle("Adicionar Pagamento");

        // The null key listener blocks typing and the caret stays hidden, so the pending total can
        // only come from the intent extra.
        totalPendenteField.setCursorVisible(false);
        totalPendenteField.setKeyListener(null);

        formaSpinner = (Spinner) this.findViewById(R.id.spForma);
        ArrayList<String> formaList = new ArrayList<>();
        formaList.add("Selecione o pagamento");

        // Only rows with a null cancelado are listed, sorted case-insensitively. The placeholder
        // was added first, so it stays at position 0 ahead of the sorted entries.
        Cursor formaCursor = MainActivity.database.rawQuery("Select _id, descricao from forma_pagamento"
                + " where cancelado is null order by upper(descricao)", null);

        if (formaCursor.moveToFirst()) {
            do {
                formaList.add(formaCursor.getString(formaCursor.getColumnIndex("descricao")));
            } while (formaCursor.moveToNext());
        }

        formaCursor.close();

        formaItems = formaList;
        formaAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, formaItems);

        formaSpinner.setAdapter(formaAdapter);

        // Preselects "Dinheiro" when present. getPosition gives -1 when it is absent, and any
        // exception from this step is ignored so onCreate continues.
        try {
            int pos = formaAdapter.getPosition("Dinheiro");
            formaSpinner.setSelection(pos);
        } catch (Exception ignored) { }

        contaSpinner = (Spinner) this.findViewById(R.id.spConta);
        ArrayList<String> contaList = new ArrayList();

        // Accounts are listed in _id order and the spinner has no placeholder. The empty-text
        // check in confirmar therefore only rejects an account whose description is itself empty.
        Cursor contaCursor = MainActivity.database.rawQuery("select descricao from banco_caixa" +
                " where cancelado is null order by _id", null);

        if (contaCursor.moveToFirst()) {
            do {
                contaList.add(contaCursor.getString(contaCursor.getColumnIndex("descricao")));
            } while (contaCursor.moveToNext());
        }

        contaCursor.close();

        contaItems = contaList;
        contaAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, contaItems);

        contaSpinner.setAdapter(contaAdapter);

        try {
            int pos = formaAdapter.getPosition("Dinheiro");
            formaSpinner.setSelection(pos);
        } catch (Exception ignored) { }

        // The initial zero amount is set before MoedaTextWatcher is attached, so the watcher only
        // sees later edits.
        valorField.setText(BrUtils.currencyFormat.format(0L));

        // Adiciona Moedas nos campos
        valorField.addTextChangedListener(new MoedaTextWatcher(valorField));

        // The caller passes the pending total as already formatted text, and confirmar parses it
        // back with parseMoney.
        totalPendenteField.setText(getIntent().getStringExtra("valor_restante"));

        //Data padrão do campo para o dia atual
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the +1 turns index 0 into 1. Day and month then go
        // through padLeft with width 2, and the text is laid out as day/month/year, the form
        // baixarParcela passes to brToIsoDate.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month = month + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        dateField.setText(new StringBuilder(formatter.padLeft(Integer.toString(day), 2))
                .append('/')
                .append(formatter.padLeft(Integer.toString(month), 2))
                .append('/')
                .append(year)
                .toString());

        // A tap opens the picker through onClick only when the field already has focus. The focus
        // listener below covers the first tap, which on Android gives focus without firing
        // onClick.
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.show(ContasPagamento.this
                    .getSupportFragmentManager(), "datePicker");
            }
        });

        dateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (hasFocus) {
                    DatePickerFragment newFragment = new DatePickerFragment();
                    newFragment.show(ContasPagamento.this
                        .getSupportFragmentManager(), "datePicker");
                }
            }
        });

        // With no key listener, the date can only change through the picker, which keeps the
        // day/month/year layout that brToIsoDate receives.
        dateField.setCursorVisible(false);
        dateField.setKeyListener(null);
    }

    /**
     * Offers e-mail, preview and cancel options for reciboFile. Each option ends by finishing the
     * activity, even when sharing or viewing fails.
     */
    public void showShareOptions() {
        try {
            final String[] options = {getString(R.string.label_email),
                                      getString(R.string.label_preview),
                                      getString(R.string.label_cancel)};
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(ContasPagamento.this);
            // Parâmetros do diálogo: texto e não cancelável
            alertDialogBuilder.setTitle("Contas quitadas, imprimir ou compartilhar recibo?");
            alertDialogBuilder.setCancelable(false);
            DialogInterface.OnClickListener optionsListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int opcao) {
                    // The clicked index picks the label, which is compared against the same string
                    // resources used to build the options.
                    if (options[opcao].equals(getString(R.string.label_email))) {
                        Activity  context = ContasPagamento.this;
                        try {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            // The read grant lets the receiving app open the content URI, and
                            // NO_HISTORY keeps the started activity out of the back stack once the
                            // user leaves it.
                            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            emailIntent.setType("application/pdf");

                            // The authority passed is the package name. If no FileProvider with
                            // that authority is declared, getUriForFile throws and the catch below
                            // shows the message.
                            Uri pdfURI = FileProvider.getUriForFile(context, context.getPackageName(), reciboFile);
                            String type = context.getContentResolver().getType(pdfURI);
                            emailIntent.setDataAndType(pdfURI, type);
                            emailIntent.putExtra(Intent.EXTRA_STREAM, pdfURI);

                            // When no app can handle the send intent, nothing is started and the
                            // activity still finishes below.
                            if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(emailIntent);
                            }

                        } catch (Exception ex) {
                            Toast.makeText(context,
                                    "Erro ao compartilhar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        ContasPagamento.this.finish();
                    } else if (options[opcao].equals(getString(R.string.label_preview))) {
                        Activity context = ContasPagamento.this;
                        try {
                            Intent mIntent = new Intent(Intent.ACTION_VIEW);
                            mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                            Uri pdfURI = FileProvider.getUriForFile(context,
                                context.getPackageName(), reciboFile);
                            mIntent.setDataAndType(pdfURI, "application/pdf");
                            // Started without a resolveActivity check. When no app can view the
                            // PDF, startActivity throws ActivityNotFoundException, which the catch
                            // reports.
                            context.startActivity(mIntent);

                        } catch (Exception ex) {
                            Toast.makeText(context,
                                    "Erro ao visualizar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        ContasPagamento.this.finish();
                    } else if (options[opcao].equals(getString(R.string.label_cancel))) {
                        ContasPagamento.this.finish();
                    }
                }
            };
            alertDialogBuilder.setItems(options, optionsListener);
            alertDialogBuilder.show();

        } catch (Exception ex) {
            // Covers failures while building or showing the dialog itself, as opposed to failures
            // inside an option.
            Toast.makeText(ContasPagamento.this, "Erro mensagem PDF. Motivo: " + ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the _id of the first banco_caixa row whose description matches, or "0" when none
     * matches or the query fails. baixarParcela writes that value as cod_banco_caixa.
     */
    public final String getBankAccountId(String accountName) {
        try {
            String exec = "select _id from banco_caixa where descricao = ?";
            Cursor cursor = MainActivity.database.rawQuery(exec, new String[]{accountName});

            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),
                    "Erro buscar id conta. Motivo: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return "0";
    }

    /**
     * Returns the _id of the first matching forma_pagamento row, or "" when nothing matches or the
     * query fails. Errors here produce no toast, and confirmar reads "" as no method selected.
     */
    public final String getFormaPagamentoId(String formaPagamento) {
        try {

            String exec = "select _id from forma_pagamento where descricao = ?";
            Cursor cursor = MainActivity.database.rawQuery(exec, new String[]{formaPagamento});

            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        } catch (Exception ignored) { }
        return "";
    }

    /**
     * Obtem valor do campo chave na tabela configuração. Permite que se obtenha dados de configuração
     * geral do sistema.
     */
    public final String getConfig(String key) {
        // The key becomes the selected column name, and the value comes from the first config row.
        // The method returns "" when there is no row, the value is null or the query fails; only
        // the last case also shows a toast.
        try {
            String exec = "select " + key + " from config";
            Cursor cursor = MainActivity.database.rawQuery(exec, null);

            if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex(key)) != null) {
                return cursor.getString(cursor.getColumnIndex(key));
            }
            cursor.close();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),
                    "Erro buscar config. Motivo: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // Closes the activity by finishing it directly instead of calling the superclass method.
        this.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_consulta, menu);
        menu.findItem(R.id.nav_pdf).setVisible(false);
        menu.findItem(R.id.pesq).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        // The up arrow enabled in onCreate arrives as android.R.id.home and closes the activity.
        if (android.R.id.home == id) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes one installment payment as three statements inside the caller's transaction. First a
     * mov_caixa entry of valorPgto on the selected account with cod_tipo_conta 13, then a
     * receber_aux payment row, then an update of receber that adds valorPgto to valor_pago.
     * valorParcela is the installment's remaining value as text and only decides whether the
     * payment is full or partial. Any exception shows a toast and returns false, which makes
     * confirmar return without committing.
     */
    public final Boolean baixarParcela(String id, String formaPgtoId, String valorParcela, Double valorPgto) {
        try {
            // The date field holds day/month/year text and is converted with brToIsoDate. The
            // converted string goes into mov_caixa and receber_aux and, for full payments only,
            // into receber.
            String pgtoString = formatter.brToIsoDate(dateField.getText().toString());
            String contaCodBanco = getBankAccountId(contaSpinner.getSelectedItem().toString());

            double valorPagoDouble = formatter.parseMoney(valorParcela);
            // Each id is generated before its own insert. cod_mov_caixa is also stored on receber,
            // linking the installment to this cash entry.
            String cod_mov_caixa = MainActivity.generateUniqueId(MainActivity.database, "mov_caixa");

            // Gera um registro na tabela movimentação de caixa referente ao valor que está sendo baixado
            String execMovCaixa = "insert into mov_caixa " +
                    "(_id,data,cod_banco_caixa,cod_tipo_conta,entrada,saida,obs,hora)" +
                    "values(" + cod_mov_caixa + ",'" + pgtoString + "'," +
                    contaCodBanco + ",13," + valorPgto + ",0.00,'Baixa Receber','" + formatter.currentTime() + "')";
            // valorPgto is concatenated in Double's string form, so an amount of 20 appears as
            // 20.0 in the statement.
            MainActivity.database.execSQL(execMovCaixa);

            String cod_receber_aux = MainActivity.generateUniqueId(MainActivity.database, "receber_aux");

            // Realiza o pagamento na tabela receberAux
            ContentValues reg = new ContentValues();
            reg.put("_id", cod_receber_aux);
            reg.put("cod_receber", id);
            reg.put("cod_forma", formaPgtoId);
            reg.put("pagamento", pgtoString);
            reg.put("hora", formatter.currentTime());
            reg.put("valor_pago", valorPgto);
            reg.put("juros", 0);
            reg.put("desconto", 0);
            // getConfig("login") is read here and read again for the update below, both times from
            // the first config row.
            reg.put("usuario", getConfig("login"));

            //Insere o registro na tabela
            MainActivity.database.insertOrThrow("receber_aux", null, reg);

            // Pagamento parcial não marca a data de pagamento da parcela
            if (valorPgto < valorPagoDouble) {
                // Example: a remaining value that parses to 50.00 with valorPgto 20.0 blanks the
                // date, so the installment's pagamento is left empty. With valorPgto 50.0 the date
                // is kept and written to receber below.
                pgtoString = "";
            }

            // atualiza o valor de valor_pago e pagamento na tabela receber, marcando essa conta como quitada
            String exec = "update receber set login = ?" +
                          ", enviar = null, valor_pago = valor_pago + " + valorPgto +
                          ", pagamento = '" + pgtoString + "', cod_mov_caixa = " + cod_mov_caixa +
                          " where _id = " + id;

            // Only the login is passed as a bound argument. enviar is cleared for every
            // installment paid here.
            MainActivity.database.execSQL(exec, new Object[]{getConfig("login")});

            return true;
        } catch (Exception ex) {
            Toast.makeText(this, "Erro baixar parcela. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Writes the picked date into the static dateField. The picker always opens on today's date,
     * not on the date already in the field.
     */
    public static class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months count from 0, so index 0 becomes "01" after the +1 and padLeft
            // with width 2. The text keeps the day/month/year order that onCreate uses.
            month = month + 1;
            String dia = Integer.toString(day);
            String newDia = formatter.padLeft(dia , 2);
            String mes = Integer.toString(month);
            String newMes = formatter.padLeft(mes, 2);
            dateField.setText(newDia + "/" + newMes + "/" + year);
        }
    }

    /**
     * Writes RECIBO_CONTAS.PDF in a SyncPos folder under the app-private files directory. It uses
     * company data from the first empresa row and the payer, document, amount and date fields set
     * by confirmar. When the "recibo_vias" preference is true, the same content is added a second
     * time after five blank entries. Exceptions in the body are caught and shown as a toast, so
     * the method returns normally and createAndShareReceipt goes on to the share dialog.
     */
    public void createReceiptPdf() throws IOException, k {
        try {
            File loteDir = new File(getFilesDir(),"SyncPos");

            // mkdir creates a single level, which is enough because getFilesDir already exists.
            if (!loteDir.exists()) {
                loteDir.mkdir();
            }
            // The file name is fixed, so each receipt replaces the previous one, and
            // FileOutputStream truncates an existing file.
            reciboFile = new File(loteDir, "RECIBO_CONTAS.PDF");
            FileOutputStream fos = new FileOutputStream(reciboFile);

            e.i.b.j_2 document;

            document = new e.i.b.j_2(g0.a, 10, 10, 10, 10);

            document.c(10, 10, 10, 10);
            // issueDate is the day the PDF is made, independent of the paymentDate chosen in the
            // date field.
            Date currentDate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String issueDate = sdf.format(currentDate);

            b3.E(document, fos);
            document.d();

            n ITextFontTitle = new n(3, 24.0F, 1);
            n ITextFontHeader = new n(3, 18.0F, 1);
            n ITextFontCampos = new n(3, 12.0F, 1);
            n ITextFontValor = new n(3, 12.0F);

            // Fallback values used when empresa has no rows.
            String companyName = "Minha Empresa";
            String numeroEmpresa = "000";
            String enderecoEmpresa = "";
            String ieEmpresa = "000";

            Cursor cursor = MainActivity.database.rawQuery("select * from empresa", null);
            if (cursor.moveToFirst()) {
                companyName = cursor.getString(cursor.getColumnIndex("nome"));
                numeroEmpresa = cursor.getString(cursor.getColumnIndex("cnpj"));
                ieEmpresa = cursor.getString(cursor.getColumnIndex("ie"));
                // String concatenation turns any null column into the text "null" within the
                // address line.
                enderecoEmpresa = cursor.getString(cursor.getColumnIndex("endereco")) +
                        ", " + cursor.getString(cursor.getColumnIndex("numero")) + ", " +
                        cursor.getString(cursor.getColumnIndex("bairro")) + ", CEP: " +
                        cursor.getString(cursor.getColumnIndex("CEP")) + ", " +
                        cursor.getString(cursor.getColumnIndex("cidade")) + "-" +
                        cursor.getString(cursor.getColumnIndex("estado"));
            }
            cursor.close();

            // Header order in the output is "RECIBO", then the company name, the CNPJ and IE line,
            // and the address, each handed to document.b in turn.
            h0 parTitulo = new h0();
            parTitulo.L(1);
            parTitulo.add(new i0("RECIBO", ITextFontTitle));
            document.b(parTitulo);

            h0 parNome = new h0();
            parNome.L(1);
            parNome.add(new i0(companyName, ITextFontHeader));
            document.b(parNome);

            h0 parCNPJ = new h0();
            parCNPJ.L(1);
            parCNPJ.add(new i0("Cnpj: " + numeroEmpresa + "   IE: " + ieEmpresa, ITextFontValor));
            document.b(parCNPJ);

            h0 parEndereco = new h0();
            parEndereco.L(1);
            parEndereco.add(new i0(enderecoEmpresa, ITextFontValor));
            document.b(parEndereco);

            d2 table = new d2(1);
            table.M(520);
            table.J(true);
            table.L(5);
            table.I(1);
            z1 tb2col1 = new z1(new i0(" ", ITextFontCampos));
            tb2col1.q(2);
            table.a(tb2col1);
            document.b(table);

            // Shows the issue date. The payment date appears further down.
            h0 parData = new h0();
            parData.L(2);
            parData.N(25);
            parData.add(new i0("Emissão: " + issueDate, ITextFontValor));
            document.b(parData);

            // Linha
            d2 table2 = new d2(2);
            table2.M(520);
            table2.J(false);
            table2.L(5);
            table2.I(0);

            // The leading spaces in each label are part of the text and indent it.
            z1 tb2col2 = new z1(new i0("         Recebemos de: ", ITextFontCampos));
            z1 tb2col3 = new z1(new i0(payerName, ITextFontValor));
            tb2col2.q(0);
            tb2col3.q(0);
            table2.a(tb2col2);
            table2.a(tb2col3);
            document.b(table2);

            d2 table8 = new d2(2);
            table8.M(520);
            table8.J(false);
            table8.L(5);
            table8.I(0);

            z1 tb8col1 = new z1(new i0("         Endereço: ", ITextFontCampos));
            z1 tb8col2 = new z1(new i0(payerAddress, ITextFontValor));
            tb8col1.q(0);
            tb8col2.q(0);
            table8.a(tb8col1);
            table8.a(tb8col2);
            document.b(table8);

            h0 parVazio1 = new h0();
            parVazio1.L(0);
            parVazio1.add(new i0(" ", ITextFontValor));
            document.b(parVazio1);

            d2 table2a = new d2(1);
            table2a.M(520);
            table2a.J(false);
            table2a.L(5);
            table2a.I(0);

            // documentRefs keeps its trailing space, so this line ends with a blank.
            z1 tb2col1a = new z1(new i0("         Referente ao(s) documento(s): " +
                    documentRefs, ITextFontCampos));
            tb2col1a.q(0);
            table2a.a(tb2col1a);
            document.b(table2a);

            h0 parVazio2 = new h0();
            parVazio2.L(0);
            parVazio2.add(new i0(" ", ITextFontValor));
            document.b(parVazio2);

            d2 table3 = new d2(2);
            table3.M(520);
            table3.J(false);
            table3.L(5);
            table3.I(0);

            z1 tb3col1 = new z1(new i0("         Valor Pago: ", ITextFontCampos));
            // String.format uses the default locale, so 120.0 prints as "120,00" on a
            // Brazilian-Portuguese device and "120.00" under an English locale.
            z1 tb3col2 = new z1(new i0(String.format("%.2f", paidAmount),
                    ITextFontValor));
            tb3col1.q(0);
            tb3col2.q(0);
            table3.a(tb3col1);
            table3.a(tb3col2);
            document.b(table3);

            d2 table4 = new d2(2);
            table4.M(520);
            table4.J(false);
            table4.L(5);
            table4.I(0);

            z1 tb4col1 = new z1(new i0("         Data Pagamento: ", ITextFontCampos));
            z1 tb4col2 = new z1(new i0(paymentDate, ITextFontValor));
            tb4col1.q(0);
            tb4col2.q(0);
            table4.a(tb4col1);
            table4.a(tb4col2);
            document.b(table4);

            h0 parVazio3 = new h0();
            parVazio3.L(0);
            parVazio3.add(new i0(" ", ITextFontValor));
            document.b(parVazio3);

            h0 parVazio4 = new h0();
            parVazio4.L(0);
            parVazio4.add(new i0(" ", ITextFontValor));
            document.b(parVazio4);

            h0 parBaixo1 = new h0();
            parBaixo1.L(1);
            parBaixo1.add(new i0("________________________________________",
                    ITextFontValor));
            document.b(parBaixo1);

            h0 parBaixo2 = new h0();
            parBaixo2.L(1);
            parBaixo2.add(new i0("Assinatura", ITextFontValor));
            document.b(parBaixo2);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Defaults to false, which produces a single copy.
            Boolean print2Vias = sharedPreferences.getBoolean("recibo_vias",false);

            if (print2Vias) {
                // Five blank entries separate the two copies before the header is repeated.
                h0 parVazio5 = new h0();
                parVazio5.L(1);
                parVazio5.add(new i0(" ", ITextFontValor));
                document.b(parVazio5);

                h0 parVazio6 = new h0();
                parVazio6.L(1);
                parVazio6.add(new i0(" ", ITextFontValor));
                document.b(parVazio6);

                h0 parVazio7 = new h0();
                parVazio7.L(1);
                parVazio7.add(new i0(" ", ITextFontValor));
                document.b(parVazio7);

                h0 parVazio8 = new h0();
                parVazio8.L(1);
                parVazio8.add(new i0(" ", ITextFontValor));
                document.b(parVazio8);

                h0 parVazio9 = new h0();
                parVazio9.L(1);
                parVazio9.add(new i0(" ", ITextFontValor));
                document.b(parVazio9);

                // The second copy repeats the header, issue date, payer, address, documents,
                // amount, payment date and signature line with the same values as the first.
                h0 parTitulo2 = new h0();
                parTitulo2.L(1);
                parTitulo2.add(new i0("RECIBO", ITextFontTitle));
                document.b(parTitulo2);

                h0 parNome2 = new h0();
                parNome2.L(1);
                parNome2.add(new i0(companyName, ITextFontHeader));
                document.b(parNome2);

                h0 parCNPJ2 = new h0();
                parCNPJ2.L(1);
                parCNPJ2.add(new i0("Cnpj: " + numeroEmpresa + "   IE: " + ieEmpresa, ITextFontValor));
                document.b(parCNPJ2);

                h0 parEndereco2 = new h0();
                parEndereco2.L(1);
                parEndereco2.add(new i0(enderecoEmpresa, ITextFontValor));
                document.b(parEndereco2);

                d2 table9 = new d2(1);
                table9.M(520);
                table9.J(true);
                table9.L(5);
                table9.I(1);
                z1 tb9col1 = new z1(new i0(" ", ITextFontCampos));
                tb9col1.q(2);
                table9.a(tb9col1);
                document.b(table9);

                h0 parData2 = new h0();
                parData2.L(2);
                parData2.N(25);
                parData2.add(new i0("Emissão: " + issueDate, ITextFontValor));
                document.b(parData2);

                // Linha
                d2 tableLine1 = new d2(2);
                tableLine1.M(520);
                tableLine1.J(false);
                tableLine1.L(5);
                tableLine1.I(0);

                z1 tbLine1col2 = new z1(new i0("         Recebemos de: ", ITextFontCampos));
                z1 tbLine1col3 = new z1(new i0(payerName, ITextFontValor));
                tbLine1col2.q(0);
                tbLine1col3.q(0);
                tableLine1.a(tbLine1col2);
                tableLine1.a(tbLine1col3);
                document.b(tableLine1);

                d2 tableLine2 = new d2(2);
                tableLine2.M(520);
                tableLine2.J(false);
                tableLine2.L(5);
                tableLine2.I(0);

                z1 tbLine2col1 = new z1(new i0("         Endereço: ", ITextFontCampos));
                z1 tbLine2col2 = new z1(new i0(payerAddress, ITextFontValor));
                tbLine2col1.q(0);
                tbLine2col2.q(0);
                tableLine2.a(tbLine2col1);
                tableLine2.a(tbLine2col2);
                document.b(tableLine2);

                h0 parVazio1a = new h0();
                parVazio1a.L(0);
                parVazio1a.add(new i0(" ", ITextFontValor));
                document.b(parVazio1a);

                d2 table2b = new d2(1);
                table2b.M(520);
                table2b.J(false);
                table2b.L(5);
                table2b.I(0);

                z1 tb2col1a1 = new z1(new i0
                    ("         Referente ao(s) documento(s): " + documentRefs, ITextFontCampos));
                tb2col1a1.q(0);
                table2b.a(tb2col1a1);
                document.b(table2b);

                h0 parVazio2a = new h0();
                parVazio2a.L(0);
                parVazio2a.add(new i0(" ", ITextFontValor));
                document.b(parVazio2a);

                d2 table3a = new d2(2);
                table3a.M(520);
                table3a.J(false);
                table3a.L(5);
                table3a.I(0);

                z1 tb3col1a = new z1(new i0("         Valor Pago: ", ITextFontCampos));
                z1 tb3col2a = new z1(new i0(String.format("%.2f", paidAmount),
                        ITextFontValor));
                tb3col1a.q(0);
                tb3col2a.q(0);
                table3a.a(tb3col1a);
                table3a.a(tb3col2a);
                document.b(table3a);

                d2 table4a = new d2(2);
                table4a.M(520);
                table4a.J(false);
                table4a.L(5);
                table4a.I(0);

                z1 tb4col1a = new z1(new i0("         Data Pagamento: ", ITextFontCampos));
                z1 tb4col2a = new z1(new i0(paymentDate, ITextFontValor));
                tb4col1a.q(0);
                tb4col2a.q(0);
                table4a.a(tb4col1a);
                table4a.a(tb4col2a);
                document.b(table4a);

                h0 parVazio3a = new h0();
                parVazio3a.L(0);
                parVazio3a.add(new i0(" ", ITextFontValor));
                document.b(parVazio3a);

                h0 parVazio4a = new h0();
                parVazio4a.L(0);
                parVazio4a.add(new i0(" ", ITextFontValor));
                document.b(parVazio4a);

                h0 parBaixo1a = new h0();
                parBaixo1a.L(1);
                parBaixo1a.add(new i0("________________________________________",
                        ITextFontValor));
                document.b(parBaixo1a);

                h0 parBaixo2a = new h0();
                parBaixo2a.L(1);
                parBaixo2a.add(new i0("Assinatura", ITextFontValor));
                document.b(parBaixo2a);
            }

            //Fecha o documento
            document.close();
        } catch (Exception ex) {
            Toast.makeText(ContasPagamento.this, "Erro criar PDF. Motivo: " + ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public Boolean checkWritePermission() {
        // Returns true from Android 10 on, where the app-private PDF folder needs no permission, or
        // when the permission is already granted. Otherwise it either shows the toast or requests
        // it with request code 128 and returns false, so no receipt is created on this call.
        int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q && permissionCheck != PackageManager.PERMISSION_GRANTED) {

            if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                Toast.makeText(this, "É preciso sua permissão para salvar arquivos PDF. " +
                        "Configurações -> Aplicativos -> SyncPos.", Toast.LENGTH_SHORT).show();
            } else {

                // Request code 128 identifies this request when the permission result comes back.
                androidx.core.app.ActivityCompat.requestPermissions(ContasPagamento.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    128);
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Creates the PDF and opens the share dialog only when checkWritePermission returns true.
     * Returns true whenever no IOException or k propagates, including when nothing was created
     * because permission was missing. confirmar does not read the result.
     */
    public final Boolean createAndShareReceipt() {
        try {
            if (checkWritePermission()) {
                createReceiptPdf();
                showShareOptions();
            }

            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro arquivo pdf. Motivo: " + ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        } catch (k ex) {
            ex.printStackTrace();
            Toast.makeText(this, "Erro pdf. Motivo: " + ex.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
