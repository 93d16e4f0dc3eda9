/*
 * Edits one client or supplier row of the clientes table, steered by the intent extras acao, cod
 * and tipo. For "Novo" the contact import button is shown and the form starts empty. Any other
 * acao loads the row, its route name and the total of its open receivables. Saving from the menu
 * normalises the CPF/CNPJ, credit limit, birth date and route, asks cpfCnpjJaCadastrado about
 * duplicates, and then inserts or updates. Side inputs come from a CEP lookup task, the contacts
 * picker handled in onActivityResult, and a static date picker fragment that writes into the
 * static dataNascView.
 */
package com.prirazo.syncpos;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;

import app.format.BrUtils;
import app.format.CepInfo;

import app.listeners.ClientesCadButtonListener;
import app.listeners.ClientesCadClickHandler;
import app.listeners.ClientesCadDialogListener;
import app.listeners.ClientesCadDeactivateListener;
import app.listeners.ClientesCadNoOpListener;
import app.listeners.MoedaTextWatcher;

import java.util.Calendar;

public class ClientesCad extends AppCompatActivity {

    /**
     * Taken from the "acao" extra; "Novo" means create, and any other value edits the row whose id
     * is in codigoCliente.
     */
    public String acao;
    public String codigoCliente;
    /**
     * Saved into the tipo column; an empty extra becomes "Clientes", and "Fornecedores" switches
     * titles and messages to supplier wording.
     */
    public String tipo;
    public TextView nomeView;
    public TextView razaoView;
    public TextView cnpjView;
    public TextView ieView;
    public TextView cepView;
    public TextView enderecoView;
    public TextView nrView;
    public TextView complementoView;
    public TextView bairroView;
    public TextView cidadeView;
    public TextView estadoView;
    public TextView telefoneView;
    public TextView celularView;
    public TextView emailView;
    public EditText limiteCreditoField;
    public TextView limiteUtilizadoView;
    /**
     * Static. Its text is the route name, and its tag holds the route id that is saved into
     * cod_rota.
     */
    public static EditText rotaField;
    public TextView obsView;
    /**
     * Static so the static DatePickerFragment can write the chosen date into it; it holds
     * dd/MM/yyyy text.
     */
    public static TextView dataNascView;
    public LinearLayout layoutPrincipal;
    public Button importarButton;
    public AlertDialog dialogo;
    public static BrUtils utils = new BrUtils();

    /**
     * Opens the phone contact picker with request code 1, which onActivityResult matches; if no
     * app can handle the pick, nothing happens.
     */
    public void Importar(View v) {
        Intent intent= new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clientes_cad);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        nomeView = (TextView) findViewById(R.id.txtNome);
        razaoView = (TextView) findViewById(R.id.txtRazao);
        cnpjView = (TextView) findViewById(R.id.txtCNPJ);
        ieView = (TextView) findViewById(R.id.txtIE);
        cepView= (TextView) findViewById(R.id.txtCEP);
        enderecoView = (TextView) findViewById(R.id.txtEndereco);
        nrView = (TextView) findViewById(R.id.txtNr);
        complementoView = (TextView) findViewById(R.id.txtComplemento);
        bairroView = (TextView) findViewById(R.id.txtBairro);
        cidadeView = (TextView) findViewById(R.id.txtCidade);
        estadoView = (TextView) findViewById(R.id.txtEstado);
        telefoneView = (TextView) findViewById(R.id.txtTelefone);
        celularView = (TextView) findViewById(R.id.txtCelular);
        emailView = (TextView) findViewById(R.id.txtEmail);
        limiteCreditoField = (EditText) findViewById(R.id.txtLimiteCredito);
        limiteUtilizadoView = (TextView) findViewById(R.id.txtLimiteUtilizado);
        rotaField = (EditText) findViewById(R.id.txtRota);
        obsView = (TextView) findViewById(R.id.txtObs);
        layoutPrincipal = (LinearLayout) findViewById(R.id.PPrincipal);
        importarButton = (Button) findViewById(R.id.btnImportar);
        dataNascView   = (TextView) findViewById(R.id.txtData);

        acao = getIntent().getStringExtra("acao");
        codigoCliente = getIntent().getStringExtra("cod");

        tipo = getIntent().getStringExtra("tipo");
        if (tipo.equals("")){
            tipo="Clientes";
        }

        dataNascView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerFragment().show(ClientesCad.this.getSupportFragmentManager(), "datePicker");
            }
        });

        // The picker opens on a click and also on gaining focus, so moving into the field by
        // keyboard shows it too.
        dataNascView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    new DatePickerFragment().show(ClientesCad.this.getSupportFragmentManager(), "datePicker");
                }
            }
        });
        // With no key listener and a hidden cursor, the date can only be set through the picker.
        dataNascView.setCursorVisible(false);
        dataNascView.setKeyListener(null);

        limiteCreditoField.addTextChangedListener(new MoedaTextWatcher(limiteCreditoField));
        // Both money fields start from a formatted zero, so in edit mode they stay at zero when
        // the stored values are missing or unparsable.
        limiteCreditoField.setText(BrUtils.currencyFormat.format(0L));
        limiteUtilizadoView.setText(BrUtils.currencyFormat.format(0L));

        if (acao.equals("Novo")) {
            importarButton.setVisibility(View.VISIBLE);
            if (tipo.equals("Fornecedores")) {
                getSupportActionBar().setTitle("Novo Fornecedor");
            }else{
                getSupportActionBar().setTitle("Novo Cliente");
            }

        }else{
            importarButton.setVisibility(View.GONE);
            // The left join keeps the client even without a route; nome_rota is then null and the
            // route field stays empty.
            Cursor c = MainActivity.database.rawQuery("select C.*,RC.nome as nome_rota from clientes C left join rota_cliente RC "+
                    "on C.cod_rota=RC._id where C._id = ?", new String[]{codigoCliente});
            if (c.moveToFirst()) {
                nomeView.setText(c.getString(c.getColumnIndex("Nome")));
                razaoView.setText(c.getString(c.getColumnIndex("Razao")));
                cnpjView.setText(c.getString(c.getColumnIndex("CPF_CNPJ")));
                ieView.setText(c.getString(c.getColumnIndex("RG_IE")));
                cepView.setText(c.getString(c.getColumnIndex("CEP")));
                enderecoView.setText(c.getString(c.getColumnIndex("Endereco")));
                nrView.setText(c.getString(c.getColumnIndex("Nr")));
                complementoView.setText(c.getString(c.getColumnIndex("Complemento")));
                bairroView.setText(c.getString(c.getColumnIndex("Bairro")));
                cidadeView.setText(c.getString(c.getColumnIndex("Cidade")));
                estadoView.setText(c.getString(c.getColumnIndex("Estado")));
                telefoneView.setText(c.getString(c.getColumnIndex("Telefone")));
                celularView.setText(c.getString(c.getColumnIndex("Celular")));
                emailView.setText(c.getString(c.getColumnIndex("email")));
                try {
                    // A null or unparsable limite_credito is ignored, leaving the zero set
                    // earlier.
                    Double limiteCredito = Double.parseDouble(c.getString(c.getColumnIndex("limite_credito")));
                    limiteCreditoField.setText(BrUtils.currencyFormat.format(limiteCredito));
                }catch (Exception ignore){

                }
                String limiteUtilizado;
                try {
                    // Used credit is the sum of this client's receivables that are unpaid
                    // (valor_pago = 0) and not cancelled. A sum over no rows is null and is kept
                    // as 0.0. For example, open receivables of 100 and 50.5 show as 150.5 in
                    // currency form.
                    Cursor cu = MainActivity.database.rawQuery("select sum(valor) as valor from receber where cod_cliente = ? and valor_pago = 0 and cancelado is null", new String[]{codigoCliente});
                    double valor_limite = 0.0;
                    if (cu.moveToFirst() && !(cu.getString(cu.getColumnIndex("valor")) == null) ) {
                        valor_limite = Double.parseDouble(cu.getString(cu.getColumnIndex("valor")));
                    }
                    cu.close();

                    limiteUtilizado = BrUtils.currencyFormat.format(valor_limite);

                } catch (Exception ex) {
                    // On failure the exception message is shown in place of the amount.
                    limiteUtilizado = ex.getMessage();
                }
                limiteUtilizadoView.setText(limiteUtilizado);
                obsView.setText(c.getString(c.getColumnIndex("Obs")));

                if(c.getString(c.getColumnIndex("data_nasc")) != null) {
                    // data_nasc is stored in ISO form and shown in Brazilian form; saving converts
                    // it back with brToIsoDate.
                    dataNascView.setText(utils.isoToBrDate(c.getString(c.getColumnIndex("data_nasc"))));
                }
                //caso exista rota, mostrar os dados
                if(c.getString(c.getColumnIndex("cod_rota")) != null && c.getString(c.getColumnIndex("nome_rota")) != null) {
                    // Both the id and the name must be present, so a cod_rota with no matching
                    // route is not displayed and is not kept on save.
                    rotaField.setTag(c.getString(c.getColumnIndex("cod_rota")));
                    rotaField.setText(c.getString(c.getColumnIndex("nome_rota")));
                }
            }
            c.close();
            // The title is set after loading so it shows the client's name; it is empty if no row
            // matched.
            getSupportActionBar().setTitle(nomeView.getText().toString());
        }

        ImageButton btnConsultaCep = (ImageButton) findViewById(R.id.btnConsultaCEP);
        btnConsultaCep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConnectivityManager connMgr = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                // Address fields are cleared before the lookup, so a failed lookup leaves them
                // empty rather than holding values from the previous CEP.
                if (networkInfo != null && networkInfo.isConnected()) {
                    bairroView.setText("");
                    cidadeView.setText("");
                    enderecoView.setText("");
                    estadoView.setText("");
                    ConsultaCepTask task = new ConsultaCepTask();
                    String cep = cepView.getText().toString();
                    // Dots, dashes and slashes are removed, so "12.345-678" is sent as "12345678".
                    cep = cep.replace(".","");
                    cep = cep.replace("-","");
                    cep = cep.replace("/","");
                    task.execute(cep);
                } else {
                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(ClientesCad.this);
                    dlgAlert.setTitle("Sem Internet!");
                    dlgAlert.setMessage("Não tem nenhuma conexão de rede disponível!");
                    dlgAlert.setPositiveButton("OK", new ClientesCadDialogListener(ClientesCad.this));
                    dlgAlert.setIcon(android.R.drawable.ic_dialog_alert);
                    dlgAlert.show();
                }
            }
        });

        cnpjView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs when the field loses focus, after removing the same punctuation.
                // 14 or more digits are checked as CNPJ and fewer as CPF; for example
                // "123.456.789-09" becomes 11 digits and is checked as CPF. An invalid number is
                // cleared and reported in a snackbar.
                if (!hasFocus) {
                    String vCnpj = cnpjView.getText().toString();
                    vCnpj = vCnpj.replace(".", "");
                    vCnpj = vCnpj.replace("-", "");
                    vCnpj = vCnpj.replace("/", "");
                    if (!vCnpj.equals("")) {
                        if (vCnpj.length() >= 14) {
                            if (!utils.isValidCnpj(vCnpj)) {
                                Snackbar.make(layoutPrincipal, "CNPJ inválido!", Snackbar.LENGTH_LONG)
                                        .setAction("Fechar",  new ClientesCadButtonListener(ClientesCad.this)).show();
                                cnpjView.setText("");
                                cnpjView.setFocusable(true);
                            }
                        } else {
                            if (!BrUtils.isValidCpf(vCnpj)) {
                                Snackbar.make(layoutPrincipal, "CPF inválido!", Snackbar.LENGTH_LONG)
                                        .setAction("Fechar", new ClientesCadClickHandler(ClientesCad.this)).show();
                                cnpjView.setText("");
                                cnpjView.setFocusable(true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Static fragment, so it reaches the form only through the static dataNascView and utils
     * fields.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            String mes= Integer.toString(month + 1);
            // DatePicker months are zero-based, hence month + 1. Day and month go through padLeft
            // with width 2, so with a four-digit year the text has the 10 characters the save step
            // requires before converting.
            mes = utils.padLeft(mes, 2);
            String dia= Integer.toString(day);
            dia = utils.padLeft(dia,2);
            dataNascView.setText(dia + "/" + mes + "/" + year);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == id) {
            finish();
        } else if (id == R.id.nav_salvar) {
            try {
                // An empty name blocks saving; an empty razão is filled from the name.
                if (nomeView.getText().toString().equals("")) {
                    Toast.makeText(this, "Preencher nome do cliente!", Toast.LENGTH_SHORT).show();
                } else {
                    if (razaoView.getText().toString().equals("")) {
                        razaoView.setText(nomeView.getText().toString());
                    }
                    // The formatted currency text is read back into a number for the
                    // limite_credito column.
                    double limiteCredito = utils.parseMoney(limiteCreditoField.getText().toString());
                    String dataNasc = "";
                    // Only a full 10-character date is converted; anything else saves an empty
                    // data_nasc.
                    if(dataNascView.getText().toString().length() == 10) {
                        dataNasc = utils.brToIsoDate(dataNascView.getText().toString());
                    }
                    // Punctuation is removed from the field itself, so both the duplicate check
                    // and the stored CPF_CNPJ use the bare digits.
                    cnpjView.setText(cnpjView.getText().toString().replace(".",""));
                    cnpjView.setText(cnpjView.getText().toString().replace("/",""));
                    cnpjView.setText(cnpjView.getText().toString().replace("-",""));
                    // The route is written into the SQL text: the literal null when the field is
                    // empty, otherwise the id taken from rotaField's tag.
                    String Rota = "null";
                    if(!rotaField.getText().toString().equals("")){
                        Rota = rotaField.getTag().toString();
                    }
                    if (acao.equals("Novo")) {
                        // The new id is generated first so the duplicate check has an id to
                        // exclude; since no row has that id yet, the check compares against every
                        // active record.
                        String newCodigoCliente = MainActivity.generateUniqueId(MainActivity.database, "clientes");
                        // When a duplicate exists, cpfCnpjJaCadastrado has already shown a toast,
                        // nothing is written and the screen stays open.
                        if (!cpfCnpjJaCadastrado(newCodigoCliente)) {
                            MainActivity.database.execSQL("insert into clientes " +
                                    "(_id,Nome,Razao,Endereco,Nr,Complemento,CEP,Bairro,Cidade,Estado,Telefone,Celular,CPF_CNPJ,RG_IE,email,limite_credito,Obs,tipo,data_nasc,cod_rota)" +
                                    "values(" + newCodigoCliente + ",?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," + Rota + ")",
                                    new Object[]{nomeView.getText().toString(), razaoView.getText().toString(), enderecoView.getText().toString(), nrView.getText().toString(), complementoView.getText().toString(),
                                    cepView.getText().toString(), bairroView.getText().toString(), cidadeView.getText().toString(), estadoView.getText().toString(), telefoneView.getText().toString(), celularView.getText().toString(),
                                    cnpjView.getText().toString(), ieView.getText().toString(), emailView.getText().toString(), String.valueOf(limiteCredito), obsView.getText().toString(), tipo, dataNasc});
                            if (tipo.equals("Fornecedores")) {
                                Toast.makeText(this, "Novo fornecedor foi cadastrado.", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(this, "Novo cliente foi cadastrado.", Toast.LENGTH_SHORT).show();
                            }
                            Intent retorno = new Intent();
                            retorno.putExtra("novo_cadastro", nomeView.getText().toString());
                            // RESULT_OK carries the new name in "novo_cadastro" for the caller.
                            setResult(RESULT_OK, retorno);
                            finish();
                        }
                    } else {
                        if (!cpfCnpjJaCadastrado(codigoCliente)){
                            // Saving an edit also sets enviar and cancelado to null, so a
                            // previously deactivated record becomes active again.
                            MainActivity.database.execSQL("update " + "clientes set Nome = ?, Razao = ?, Endereco = ?, Nr = ?, Complemento = ?, CEP = ?, Bairro = ?, Cidade = ?, " +
                                    "Estado = ?, Telefone = ?, Celular = ?, CPF_CNPJ = ?, " +
                                    "RG_IE = ?, email = ?, limite_credito = " + limiteCredito + ", cod_rota = " + Rota + ", enviar = null, cancelado = null, Obs = ?,data_nasc = ? where _id = ?",
                                    new Object[]{nomeView.getText().toString(), razaoView.getText().toString(), enderecoView.getText().toString(), nrView.getText().toString(), complementoView.getText().toString(), cepView.getText().toString(), bairroView.getText().toString(),
                                    cidadeView.getText().toString(), estadoView.getText().toString(), telefoneView.getText().toString(), celularView.getText().toString(), cnpjView.getText().toString(),
                                    ieView.getText().toString(), emailView.getText().toString(), obsView.getText().toString(), dataNasc, codigoCliente});
                            if (tipo.equals("Fornecedores")) {
                                Toast.makeText(this, "Fornecedor alterado com sucesso.", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(this, "Cliente alterado com sucesso.", Toast.LENGTH_SHORT).show();
                            }
                            finish();

                        }
                    }
                }
            } catch (Exception e) {
                Toast.makeText(this, new StringBuilder("Erro ao salvar. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.nav_excluir) {
            // Deactivation is confirmed through a dialog whose buttons are handled by separate
            // listener classes; the dialog is kept in dialogo.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ClientesCad.this);
            // set dialog message
            alertDialogBuilder
                    .setTitle("Desativar")
                    .setMessage("Deseja desativar este cliente?")
                    .setPositiveButton("SIM", new ClientesCadDeactivateListener(ClientesCad.this))
                    .setNegativeButton("NÃO", new ClientesCadNoOpListener(ClientesCad.this));


            // create and show alert dialog
            dialogo = alertDialogBuilder.create();
            dialogo.show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears both the route name and id before opening RotaClienteCons, so if no route is then
     * set, the record saves with a null cod_rota.
     */
    public void BuscarRotas(View view) {
        rotaField.setText("");
        rotaField.setTag("");
        Intent listClientes = new Intent(this, RotaClienteCons.class);
        listClientes.putExtra("acao", "BuscarClientesCad");
        this.startActivity(listClientes);

    }

    /**
     * Builds the CepInfo off the main thread; any Throwable becomes null, and onPostExecute then
     * leaves the address fields empty.
     */
    public class ConsultaCepTask extends AsyncTask<String, Void, CepInfo> {
        @Override
        public CepInfo doInBackground(String... params) {
            CepInfo cep = null;
            try {
                cep = new CepInfo(params[0]);
            } catch (Throwable ignore) {
            }
            return cep;
        }

        @Override
        public void onPostExecute(CepInfo cep) {
            if (cep != null) {
                bairroView.setText(cep.bairro);
                cidadeView.setText(cep.cidade);
                enderecoView.setText(cep.endereco);
                estadoView.setText(cep.estado);
            }
        }
    }


    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Request code 1 is the contact pick started by Importar: the phone number fills celular,
        // and the display name fills both nome and razão.
        if (reqCode == 1) {
            if (resultCode == RESULT_OK) {
                try {

                    Uri contactUri = data.getData();
                    String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                    Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String number = cursor.getString(column);
                        celularView.setText(number);

                    }
                    // A second query on the same contact URI fetches the display name, separate
                    // from the number query above.
                    String[] projection2 = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
                    Cursor cursor2 = getContentResolver().query(contactUri, projection2, null, null, null);

                    if (cursor2 != null && cursor2.moveToFirst()) {
                        int column2 = cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        String name = cursor2.getString(column2);
                        nomeView.setText(name);
                        razaoView.setText(name);
                    }
                } catch (Exception ex) {
                    Toast.makeText(this, new StringBuilder("Erro consultar contato. Motivo: ").append(ex.toString()).toString(), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cadastro, menu);
        // New records have nothing to deactivate, so the delete item is hidden.
        if (acao.equals("Novo")) {
        menu.findItem(R.id.nav_excluir).setVisible(false);
        }
        return true;
    }



    /**
     * Returns true when another active row (cancelado null, different _id) has the same CPF_CNPJ,
     * showing that row's name in a toast; an empty field always returns false. The argument is the
     * id to exclude, so an edited record does not match itself.
     */
    public final Boolean cpfCnpjJaCadastrado(String codigoCliente){
        if(!cnpjView.getText().toString().equals("")) {
            Cursor c = MainActivity.database.rawQuery("select Nome from clientes where cancelado is null and CPF_CNPJ = ? and _id <> ?", new String[]{cnpjView.getText().toString(), codigoCliente});
            if (c.moveToFirst()) {
                Toast.makeText(this, new StringBuilder("Cliente já cadastrado com este CPF/CNPJ. Cliente: ").append(c.getString(c.getColumnIndex("Nome"))).toString(), Toast.LENGTH_SHORT).show();
                return true;
            }
            c.close();
        }
        return false;
    }

}
