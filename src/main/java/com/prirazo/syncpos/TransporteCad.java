/*
 * Provides the create/edit form for one carrier row in the transporte table of
 * MainActivity.database. The "acao" intent extra picks the mode: "Novo" starts with empty fields,
 * and any other value loads the row whose _id is the "cod" extra into the text fields and the
 * plate-state spinner. The CEP button checks for a network and runs ConsultaCepTask, which builds
 * a CepInfo off the UI thread and then fills the address fields. The document field is checked as
 * CPF or CNPJ when it loses focus. The save menu item inserts or updates the row, and the delete
 * item asks for confirmation before deactivating.
 */
package com.prirazo.syncpos;

import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;


import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import app.format.BrUtils;
import app.format.CepInfo;

import app.listeners.TransporteCadButtonListener;
import app.listeners.TransporteCadClickHandler;
import app.listeners.TransporteCadDialogListener;
import app.listeners.TransporteDeactivateListener;
import app.listeners.TransporteCadNoOpListener;

import app.util.AppUtils;

public class TransporteCad extends AppCompatActivity {

    /**
     * Assigned only when the deactivate confirmation is built in onOptionsItemSelected, so it
     * stays null until the delete item has been chosen.
     */
    public AlertDialog alertDialog;
    public TextView nomeText, cnpjText, ieText, cepText, enderecoText, numeroText, bairroText, cidadeText, estadoText, telefoneText, placaText;
    public Spinner ufSpinner;
    public LinearLayout mainLayout;
    public ArrayAdapter<String> ufAdapter;
    /**
     * action holds the "acao" extra, where "Novo" means a new record; transporteId is read only in
     * the other mode, so it is null while creating.
     */
    public String action, transporteId;

    /**
     * Position 0 holds the placeholder "Estado" rather than a state code. The selected string is
     * saved as uf_placa as is, so a record saved without picking a state stores "Estado".
     */
    public static final String[] ufNames = new String[]{
            "Estado", "AC", "AL", "AP", "AM", "BA", "CE", "DF", "ES", "GO", "MA",
            "MT", "MS", "MG", "PA", "PB", "PR", "PE", "PI", "RJ", "RN", "RS", "RO",
            "RR", "SC", "SP", "SE", "TO"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transporte_cad);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        nomeText = findViewById(R.id.txtNome);
        cnpjText = findViewById(R.id.txtCNPJ);
        ieText = findViewById(R.id.txtIE);
        cepText = findViewById(R.id.txtCep);
        enderecoText = findViewById(R.id.txtEndereco);
        numeroText = findViewById(R.id.txtNr);
        bairroText = findViewById(R.id.txtBairro);
        cidadeText = findViewById(R.id.txtCidade);
        estadoText = findViewById(R.id.txtEstado);
        telefoneText = findViewById(R.id.txtTelefone);
        placaText = findViewById(R.id.txtPlaca);
        ufSpinner = findViewById(R.id.txtUF_Placa);
        mainLayout = findViewById(R.id.PPrincipal);

        // The adapter is backed by ufNames, so spinner positions equal array indices.
        ufAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ufNames);
        ufSpinner.setAdapter(ufAdapter);

        action = getIntent().getStringExtra("acao");

        if (action.equals("Novo")) {
            getSupportActionBar().setTitle("Nova transportadora");
        } else {
            transporteId = getIntent().getStringExtra("cod");
            String sql = AppUtils.concat("select * from transporte where _id = ", transporteId);
            Cursor cursor = MainActivity.database.rawQuery(sql, null);

            // If no row has this id, the fields stay empty and the title below becomes an empty
            // string.
            if (cursor.moveToFirst()) {
                AppUtils.setTextFromColumn(cursor, "nome", nomeText);
                AppUtils.setTextFromColumn(cursor, "cnpj", cnpjText);
                AppUtils.setTextFromColumn(cursor, "ie", ieText);
                AppUtils.setTextFromColumn(cursor, "cep", cepText);
                AppUtils.setTextFromColumn(cursor, "endereco", enderecoText);
                AppUtils.setTextFromColumn(cursor, "nr", numeroText);
                AppUtils.setTextFromColumn(cursor, "bairro", bairroText);
                AppUtils.setTextFromColumn(cursor, "cidade", cidadeText);
                AppUtils.setTextFromColumn(cursor, "estado", estadoText);
                AppUtils.setTextFromColumn(cursor, "telefone", telefoneText);
                AppUtils.setTextFromColumn(cursor, "placa", placaText);

                // getPosition returns the index of the stored code in ufNames, e.g. "SP" gives 25,
                // which is then selected in the spinner.
                int spinnerPosition = ufAdapter.getPosition(cursor.getString(cursor.getColumnIndex("uf_placa")));
                ufSpinner.setSelection(spinnerPosition);
            }
            cursor.close();
            // The title is taken from the name field after the cursor is closed, so it shows the
            // loaded carrier's name.
            getSupportActionBar().setTitle(nomeText.getText().toString());
        }

        Button consultaCepButton = findViewById(R.id.btnConsultaCEP);
        consultaCepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(TransporteCad.this.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // The lookup is only started when an active, connected network exists; otherwise a
                // warning dialog is shown instead.
                if (networkInfo != null && networkInfo.isConnected()) {
                    // The address fields are cleared first because onPostExecute writes them only
                    // on a successful lookup, so a failed lookup leaves them blank rather than
                    // stale.
                    bairroText.setText("");
                    cidadeText.setText("");
                    enderecoText.setText("");
                    estadoText.setText("");

                    // Mask characters are stripped before the lookup, e.g. "01.310-100" becomes
                    // "01310100".
                    String cep = cepText.getText().toString()
                            .replace(".", "")
                            .replace("-", "")
                            .replace("/", "");
                    TransporteCad.ConsultaCepTask task = new TransporteCad.ConsultaCepTask();
                    // The one-element array arrives as the params of doInBackground.
                    task.execute(new String[]{cep});
                } else {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(TransporteCad.this);
                    alertBuilder.setTitle("Sem Internet!");
                    alertBuilder.setMessage("Não tem nenhuma conexão de rede disponível!");
                    alertBuilder.setPositiveButton("OK", (new TransporteCadDialogListener(TransporteCad.this)));
                    alertBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    alertBuilder.show();
                }
            }
        });

        // Validates the document as CNPJ (14+ digits) or CPF when the field loses focus
        cnpjText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    TransporteCad transporteCad = TransporteCad.this;
                    BrUtils brUtils = new BrUtils();
                    String cpfCnpj = transporteCad.cnpjText.getText().toString();
                    cpfCnpj = cpfCnpj.replace(".", "")
                            .replace("-", "")
                            .replace("/", "");
                    // An empty field is accepted without any check.
                    if (cpfCnpj.length() != 0) {
                        if (cpfCnpj.length() >= 14) {
                            if (!brUtils.isValidCnpj(cpfCnpj)) {
                                // A duration of 0 is Snackbar.LENGTH_LONG.
                                Snackbar snackbar = Snackbar.make(transporteCad.mainLayout, "CNPJ inválido!", 0);
                                snackbar.setAction("Fechar", new TransporteCadButtonListener(transporteCad));
                                snackbar.show();
                                // An invalid number is erased from the field, so it is never saved
                                // in that state.
                                transporteCad.cnpjText.setText("");
                                transporteCad.cnpjText.setFocusable(true);
                            }
                        } else {
                            if (!BrUtils.isValidCpf(cpfCnpj)) {
                                Snackbar snackbar = Snackbar.make(transporteCad.mainLayout, "CPF inválido!", 0);
                                snackbar.setAction("Fechar", new TransporteCadClickHandler(transporteCad));
                                snackbar.show();
                                transporteCad.cnpjText.setText("");
                                transporteCad.cnpjText.setFocusable(true);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow closes the form without saving.
        if (android.R.id.home == itemId) {
            finish();
        } else if (itemId == R.id.nav_salvar) {
            try {
                // A blank name blocks saving; a toast is shown and the activity stays open.
                if (nomeText.getText().toString().equals("")) {
                    Toast.makeText(this, "Preencher nome do transporte!", Toast.LENGTH_SHORT).show();
                } else {
                    // The spinner's current text is stored in uf_placa, including the placeholder
                    // "Estado" at position 0.
                    String uf = ufSpinner.getSelectedItem().toString();
                    if (action.equals("Novo")) {
                        // The generated id goes straight into the SQL text, while every form value
                        // is bound through the ? placeholders in column order. CodEmpresa is set
                        // to an empty string.
                        String id = MainActivity.generateUniqueId(MainActivity.database, "transporte");
                        String sql = "insert into transporte (_id,nome,cnpj,ie,cep,endereco,nr,bairro,cidade,estado,telefone,placa,uf_placa,CodEmpresa)" +
                                "values(" + id + ",?,?,?,?,?,?,?,?,?,?,?,?,'')";

                        MainActivity.database.execSQL(sql, new Object[]{
                                nomeText.getText().toString(),
                                cnpjText.getText().toString(),
                                ieText.getText().toString(),
                                cepText.getText().toString(),
                                enderecoText.getText().toString(),
                                numeroText.getText().toString(),
                                bairroText.getText().toString(),
                                cidadeText.getText().toString(),
                                estadoText.getText().toString(),
                                telefoneText.getText().toString(),
                                placaText.getText().toString(),
                                uf});
                        Toast.makeText(this, "Novo transporte foi cadastrado.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Besides the form fields, the update sets enviar and cancelado to null.
                        // Because the carrier list treats cancelado null as active, saving an edit
                        // also reactivates a deactivated carrier.
                        String sql = "update transporte set " +
                                "nome = ?" +
                                ", cnpj = ?" +
                                ", ie = ?" +
                                ", cep = ?" +
                                ", endereco = ?" +
                                ", nr = ?" +
                                ", bairro = ?" +
                                ", cidade = ?" +
                                ", estado = ?" +
                                ", telefone = ?" +
                                ", placa = ?" +
                                ", enviar = null, cancelado = null, uf_placa = ?" +
                                " where _id = " + transporteId;

                        // The bound values must keep the placeholder order, with uf last for
                        // uf_placa.
                        MainActivity.database.execSQL(sql, new Object[]{
                                nomeText.getText().toString(),
                                cnpjText.getText().toString(),
                                ieText.getText().toString(),
                                cepText.getText().toString(),
                                enderecoText.getText().toString(),
                                numeroText.getText().toString(),
                                bairroText.getText().toString(),
                                cidadeText.getText().toString(),
                                estadoText.getText().toString(),
                                telefoneText.getText().toString(),
                                placaText.getText().toString(),
                                uf});
                        Toast.makeText(this, "Transporte alterado com sucesso.", Toast.LENGTH_SHORT).show();
                    }
                    // The form closes only after a successful insert or update; on an exception it
                    // stays open with the error shown.
                    finish();
                }
            } catch (Exception e) {
                // The exception message is appended to the error text shown to the user.
                Toast.makeText(this, AppUtils.newBuilder("Erro ao salvar. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (itemId == R.id.nav_excluir) {
            // Confirming with SIM is handled by TransporteDeactivateListener and NÃO by
            // TransporteCadNoOpListener. The dialog is kept in the alertDialog field.
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle("Desativar");
            alertBuilder.setMessage("Deseja desativar este transporte?");
            alertBuilder.setPositiveButton("SIM", new TransporteDeactivateListener(this));
            alertBuilder.setNegativeButton("NÃO", new TransporteCadNoOpListener(this));
            alertDialog = alertBuilder.create();
            alertDialog.show();
        }

        // The superclass result is returned for every item, including those handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cadastro, menu);
        // A record that does not exist yet has nothing to deactivate, so the delete item is hidden
        // in "Novo" mode.
        if (action.equals("Novo")) {
            menu.findItem(R.id.nav_excluir).setVisible(false);
        }
        return true;
    }



    // Looks up the address of a CEP in the background and fills the address fields
    public class ConsultaCepTask extends AsyncTask {
        public ConsultaCepTask() {
        }

        /**
         * params is the String array passed to execute, and element 0 is the digits-only CEP. Any
         * Throwable raised while building CepInfo is turned into a null result.
         */
        @Override
        public Object doInBackground(Object[] params) {
            String[] strings = (String[]) params;
            CepInfo cep;
            try {
                cep = new CepInfo(strings[0]);
            } catch (Throwable ignored) {
                cep = null;
            }
            return cep;
        }

        @Override
        public void onPostExecute(Object result) {
            if (result != null) {
                CepInfo info = (CepInfo) result;
                bairroText.setText(info.bairro);
                cidadeText.setText(info.cidade);
                enderecoText.setText(info.endereco);
                estadoText.setText(info.estado);
            }

        }
    }
}
