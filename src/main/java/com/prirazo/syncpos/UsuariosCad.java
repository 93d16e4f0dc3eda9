/*
 * Edits one user record in the usuarios table: a name, password, commission, an auto-login flag
 * and 28 permission flags stored as the text '1' or '0'. onCreate reads the "acao" extra; "Novo"
 * starts a blank form, any other value loads the row whose _id is the "cod" extra into the views.
 * Saving from the menu turns every checkbox into '1'/'0', inserts a bare row first when the record
 * is new, then runs one update that writes all columns for both new and existing users. The delete
 * menu item only opens a confirmation dialog whose listeners receive this activity;
 * onCreateOptionsMenu hides that item for new records.
 */
package com.prirazo.syncpos;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.UsuarioDeactivateListener;
import app.listeners.UsuariosCadNoOpListener;

import app.util.AppUtils;

/**
 * All view fields are public and only bound in onCreate, so they are null until then; the dialog
 * listeners are built with this activity, which gives them access to these fields.
 */
public class UsuariosCad extends AppCompatActivity {

    /**
     * Each checkbox mirrors the usuarios column of the same meaning, loaded in onCreate and
     * written back in onOptionsItemSelected; adding a permission means touching the view binding,
     * the load block, the save block and the update statement.
     */
    public CheckBox autoLogin, permVendas, permClientes, permFornecedores, permProdutos, permFormas, permCfop,
            permTransporte, permTipoContas, permCaixaBanco, permUsuarios, permEmpresa, permReceber,
            permPagar, permEstoque, permCompras, permMovContas, permOpcoesFiscais, permConfig,
            permRelatorios, permAlterarReceber, permAlterarPagar, permAlterarUsuarioVendas, permQuitarReceber, permQuitarPagar,
            permDescontoReceber, permRotas, permCatalogo, permPedidos;
    /**
     * Taken from the "cod" extra when editing; for a new user it stays null until save generates
     * it, and it is then the key of the update's where clause.
     */
    public String userId;
    public TextView userNameView;
    public TextView passwordView;
    public TextView commissionView;
    /**
     * Stored so the shown confirmation dialog stays referenced by the activity while it is open.
     */
    public AlertDialog confirmDialog;
    /**
     * Holds the "acao" extra; only the exact string "Novo" selects create mode, every other value
     * is treated as editing an existing user.
     */
    public String action;
    public static final int DEFAULT_MODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usuarios_cad);
        // The up arrow shown here is handled in onOptionsItemSelected, where it closes the screen
        // without saving.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        userNameView = (TextView) findViewById(R.id.txtUsuario);
        passwordView = (TextView) findViewById(R.id.txtSenha);
        commissionView = (TextView) findViewById(R.id.txtComissao);
        autoLogin = (CheckBox) findViewById(R.id.chkAutomatico);
        permVendas = (CheckBox) findViewById(R.id.chkVendas);
        permClientes = (CheckBox) findViewById(R.id.chkClientes);
        permFornecedores = (CheckBox) findViewById(R.id.chkFornecedores);
        permProdutos = (CheckBox) findViewById(R.id.chkProdutos);
        permFormas = (CheckBox) findViewById(R.id.chkFormas);
        permCfop = (CheckBox) findViewById(R.id.chkCFOP);
        permTransporte = (CheckBox) findViewById(R.id.chkTransporte);
        permTipoContas = (CheckBox) findViewById(R.id.chkTipoContas);
        permCaixaBanco = (CheckBox) findViewById(R.id.chkCaixaBanco);
        permUsuarios = (CheckBox) findViewById(R.id.chkUsuarios);
        permEmpresa = (CheckBox) findViewById(R.id.chkEmpresa);
        permReceber = (CheckBox) findViewById(R.id.chkReceber);
        permPagar = (CheckBox) findViewById(R.id.chkPagar);
        permEstoque = (CheckBox) findViewById(R.id.chkEstoque);
        permCompras = (CheckBox) findViewById(R.id.chkCompras);
        permMovContas = (CheckBox) findViewById(R.id.chkMovContas);
        // This checkbox is bound to the view id chkCards but is loaded from and saved to the
        // opcoes_fiscais column.
        permOpcoesFiscais = (CheckBox) findViewById(R.id.chkCards);
        permConfig = (CheckBox) findViewById(R.id.chkConfig);
        permRelatorios = (CheckBox) findViewById(R.id.chkRelatorios);
        permAlterarReceber = (CheckBox) findViewById(R.id.chkAlterarReceber);
        permAlterarPagar = (CheckBox) findViewById(R.id.chkAlterarPagar);
        permQuitarReceber = (CheckBox) findViewById(R.id.chkQuitarReceber);
        permQuitarPagar = (CheckBox) findViewById(R.id.chkQuitarPagar);
        permDescontoReceber = (CheckBox) findViewById(R.id.chkDescontoReceber);
        permAlterarUsuarioVendas = (CheckBox) findViewById(R.id.chkAlterarUsuarioVendas);
        permRotas = (CheckBox) findViewById(R.id.chkRotas);
        permCatalogo = (CheckBox) findViewById(R.id.chkcatalogo);
        permPedidos = (CheckBox) findViewById(R.id.chkPedidos);

        // action.equals is called directly on this value, here and in onCreateOptionsMenu, so the
        // starting intent must always carry an "acao" extra.
        action = getIntent().getStringExtra("acao");

        if (action.equals("Novo"))
            getSupportActionBar().setTitle("Novo Usuário");
        else {

            // In edit mode "cod" supplies the _id; it is passed as a bind argument, so the query
            // text stays fixed.
            userId = getIntent().getStringExtra("cod");

            // select * is needed because the blocks below look up every permission column by name
            // on this one cursor.
            Cursor query = MainActivity.database.rawQuery("select * from usuarios where _id = ?", new String[]{userId});

            // When no row matches, nothing is loaded: the views keep their layout defaults and the
            // title becomes whatever the name view holds.
            if (query.moveToFirst()) {
                AppUtils.setTextFromColumn(query, "nome", userNameView);
                // The stored password is placed in the view as is, so saving unchanged writes the
                // same value back.
                passwordView.setText(query.getString(query.getColumnIndex("senha")));
                // Only the exact text "1" checks auto-login; any other value leaves the checkbox
                // at its layout default.
                if (query.getString(query.getColumnIndex("automatico")).equals("1"))
                    autoLogin.setChecked(true);

                // The commission starts at "0.00" and is replaced only when the column is not
                // null, so a null commission shows as 0.00 and is saved as 0.00.
                commissionView.setText("0.00");

                if (query.getString(query.getColumnIndex("comissao")) != null)
                    AppUtils.setTextFromColumn(query, "comissao", commissionView);

                // Each permission block follows one rule: a null column leaves the checkbox at its
                // layout default, "1" checks it and any other value unchecks it; for example
                // vendas = "0" unchecks permVendas, while vendas = null leaves it as the layout
                // set it.
                if (query.getString(query.getColumnIndex("vendas")) != null) {
                    if (AppUtils.columnEquals(query, "vendas", "1"))
                        permVendas.setChecked(true);
                    else
                        permVendas.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("clientes")) != null) {
                    if (AppUtils.columnEquals(query, "clientes", "1"))
                        permClientes.setChecked(true);
                    else
                        permClientes.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("fornecedores")) != null) {
                    if (AppUtils.columnEquals(query, "fornecedores", "1"))
                        permFornecedores.setChecked(true);
                    else
                        permFornecedores.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("produtos")) != null) {
                    if (AppUtils.columnEquals(query, "produtos", "1"))
                        permProdutos.setChecked(true);
                    else
                        permProdutos.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("formas")) != null) {
                    if (AppUtils.columnEquals(query, "formas", "1"))
                        permFormas.setChecked(true);
                    else
                        permFormas.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("cfop")) != null) {
                    if (AppUtils.columnEquals(query, "cfop", "1"))
                        permCfop.setChecked(true);
                    else
                        permCfop.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("transporte")) != null) {
                    if (AppUtils.columnEquals(query, "transporte", "1"))
                        permTransporte.setChecked(true);
                    else
                        permTransporte.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("tipo_contas")) != null) {
                    if (AppUtils.columnEquals(query, "tipo_contas", "1"))
                        permTipoContas.setChecked(true);
                    else
                        permTipoContas.setChecked(false);
                }


                if (query.getString(query.getColumnIndex("caixa_banco")) != null) {
                    if (AppUtils.columnEquals(query, "caixa_banco", "1"))
                        permCaixaBanco.setChecked(true);
                    else
                        permCaixaBanco.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("usuarios")) != null) {
                    if (AppUtils.columnEquals(query, "usuarios", "1"))
                        permUsuarios.setChecked(true);
                    else
                        permUsuarios.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("empresa")) != null) {
                    if (AppUtils.columnEquals(query, "empresa", "1"))
                        permEmpresa.setChecked(true);
                    else
                        permEmpresa.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("receber")) != null) {
                    if (AppUtils.columnEquals(query, "receber", "1"))
                        permReceber.setChecked(true);
                    else
                        permReceber.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("pagar")) != null) {
                    if (AppUtils.columnEquals(query, "pagar", "1"))
                        permPagar.setChecked(true);
                    else
                        permPagar.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("estoque")) != null) {
                    if (AppUtils.columnEquals(query, "estoque", "1"))
                        permEstoque.setChecked(true);
                    else
                        permEstoque.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("compras")) != null) {
                    if (AppUtils.columnEquals(query, "compras", "1"))
                        permCompras.setChecked(true);
                    else
                        permCompras.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("mov_contas")) != null) {
                    if (AppUtils.columnEquals(query, "mov_contas", "1"))
                        permMovContas.setChecked(true);
                    else
                        permMovContas.setChecked(false);
                }

                // The value is read from opcoes_fiscais and shown in the checkbox bound to
                // chkCards.
                if (query.getString(query.getColumnIndex("opcoes_fiscais")) != null) {
                    if (AppUtils.columnEquals(query, "opcoes_fiscais", "1"))
                        permOpcoesFiscais.setChecked(true);
                    else
                        permOpcoesFiscais.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("config")) != null) {
                    if (AppUtils.columnEquals(query, "config", "1"))
                        permConfig.setChecked(true);
                    else
                        permConfig.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("relatorios")) != null) {
                    if (AppUtils.columnEquals(query, "relatorios", "1"))
                        permRelatorios.setChecked(true);
                    else
                        permRelatorios.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("alterar_receber")) != null) {
                    if (AppUtils.columnEquals(query, "alterar_receber", "1"))
                        permAlterarReceber.setChecked(true);
                    else
                        permAlterarReceber.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("alterar_pagar")) != null) {
                    if (AppUtils.columnEquals(query, "alterar_pagar", "1"))
                        permAlterarPagar.setChecked(true);
                    else
                        permAlterarPagar.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("alterar_usuario_vendas")) != null) {
                    if (AppUtils.columnEquals(query, "alterar_usuario_vendas", "1"))
                        permAlterarUsuarioVendas.setChecked(true);
                    else
                        permAlterarUsuarioVendas.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("quitar_receber")) != null) {
                    if (AppUtils.columnEquals(query, "quitar_receber", "1"))
                        permQuitarReceber.setChecked(true);
                    else
                        permQuitarReceber.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("quitar_pagar")) != null) {
                    if (AppUtils.columnEquals(query, "quitar_pagar", "1"))
                        permQuitarPagar.setChecked(true);
                    else
                        permQuitarPagar.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("desconto_receber")) != null) {
                    if (AppUtils.columnEquals(query, "desconto_receber", "1"))
                        permDescontoReceber.setChecked(true);
                    else
                        permDescontoReceber.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("rotas")) != null) {
                    if (AppUtils.columnEquals(query, "rotas", "1"))
                        permRotas.setChecked(true);
                    else
                        permRotas.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("catalogo")) != null) {
                    if (AppUtils.columnEquals(query, "catalogo", "1"))
                        permCatalogo.setChecked(true);
                    else
                        permCatalogo.setChecked(false);
                }

                if (query.getString(query.getColumnIndex("pedidos")) != null) {
                    if (AppUtils.columnEquals(query, "pedidos", "1"))
                        permPedidos.setChecked(true);
                    else
                        permPedidos.setChecked(false);
                }
            }
            // The cursor is closed only after every column has been read; it is not used after
            // this point.
            query.close();
            // Using the name view as the title shows the loaded user's name, or the layout text
            // when no row was found.
            getSupportActionBar().setTitle(userNameView.getText().toString());
        }
        // Keeps the soft keyboard closed when the form opens, even though the name field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Home closes the screen at once; nothing typed is saved.
        if (android.R.id.home == id) {
            finish();
        } else if (id == R.id.nav_salvar) {
            try {
                // Each local holds "1" or "0" and is placed directly into the SQL text of the
                // update, unlike the name, password, commission and id, which go in as bind
                // arguments.
                String auto, vendas, clientes, fornecedores, produtos, formas, cfop,
                        transporte, tipo_contas, caixa_banco, usuarios, empresa, receber,
                        pagar, estoque, compras, mov_contas, opcoes_fiscais, config,
                        relatorios, alterar_receber, alterar_pagar, alterar_usuario_vendas, quitar_receber, quitar_pagar,
                        desconto_receber, pedidos, rotas, catalogo;

                // An empty name stops the save with a message; returning here keeps the activity
                // open with the input intact and skips every database write.
                if(userNameView.getText().toString().equals("")) {
                    Toast.makeText(this, "Preencher nome do usuário!", Toast.LENGTH_SHORT).show();
                    return super.onOptionsItemSelected(item);
                }

                // Same check for the password, done before any statement runs, so a rejected save
                // leaves the database untouched.
                if(passwordView.getText().toString().equals("")) {
                    Toast.makeText(this, "Preencher uma senha para usuário!", Toast.LENGTH_SHORT).show();
                    return super.onOptionsItemSelected(item);
                }

                // only one user can log in automatically
                if (autoLogin.isChecked()) {
                    // Clears automatico on every user row before this user's value is written; the
                    // insert or update below then sets '1' on this row only, so this step has to
                    // run first or it would overwrite the new flag.
                    MainActivity.database.execSQL("update usuarios set automatico = " + '\'' + "0"
                            + '\'');
                    // Also blanks the login column on every config row whenever this user is made
                    // the automatic one.
                    MainActivity.database.execSQL("update config set login = " + '\'' + "" + '\'');
                    auto = "1";
                } else
                    auto = "0";

                // Each checkbox maps to a plain "1" or "0" string that is written to its column,
                // matching the values the load code in onCreate tests for.
                if (permVendas.isChecked())
                    vendas = "1";
                else
                    vendas = "0";

                if (permClientes.isChecked())
                    clientes = "1";
                else
                    clientes = "0";

                if (permFornecedores.isChecked())
                    fornecedores = "1";
                else
                    fornecedores = "0";

                if (permProdutos.isChecked())
                    produtos = "1";
                else
                    produtos = "0";

                if (permFormas.isChecked())
                    formas = "1";
                else
                    formas = "0";

                if (permCfop.isChecked())
                    cfop = "1";
                else
                    cfop = "0";

                if (permTransporte.isChecked())
                    transporte = "1";
                else
                    transporte = "0";

                if (permTipoContas.isChecked())
                    tipo_contas = "1";
                else
                    tipo_contas = "0";

                if (permCaixaBanco.isChecked())
                    caixa_banco = "1";
                else
                    caixa_banco = "0";

                if (permUsuarios.isChecked())
                    usuarios = "1";
                else
                    usuarios = "0";

                if (permEmpresa.isChecked())
                    empresa = "1";
                else
                    empresa = "0";

                if (permReceber.isChecked())
                    receber = "1";
                else
                    receber = "0";

                if (permPagar.isChecked())
                    pagar = "1";
                else
                    pagar = "0";

                if (permEstoque.isChecked())
                    estoque = "1";
                else
                    estoque = "0";

                if (permCompras.isChecked())
                    compras = "1";
                else
                    compras = "0";

                if (permMovContas.isChecked())
                    mov_contas = "1";
                else
                    mov_contas = "0";

                if (permOpcoesFiscais.isChecked())
                    opcoes_fiscais = "1";
                else
                    opcoes_fiscais = "0";

                if (permConfig.isChecked())
                    config = "1";
                else
                    config = "0";

                if (permRelatorios.isChecked())
                    relatorios = "1";
                else
                    relatorios = "0";

                if (permAlterarReceber.isChecked())
                    alterar_receber = "1";
                else
                    alterar_receber = "0";

                if (permAlterarPagar.isChecked())
                    alterar_pagar = "1";
                else
                    alterar_pagar = "0";

                if (permAlterarUsuarioVendas.isChecked())
                    alterar_usuario_vendas = "1";
                else
                    alterar_usuario_vendas = "0";

                if (permQuitarReceber.isChecked())
                    quitar_receber = "1";
                else
                    quitar_receber = "0";

                if (permQuitarPagar.isChecked())
                    quitar_pagar = "1";
                else
                    quitar_pagar = "0";

                if (permDescontoReceber.isChecked())
                    desconto_receber = "1";
                else
                    desconto_receber = "0";

                if (permRotas.isChecked())
                    rotas = "1";
                else
                    rotas = "0";

                if (permCatalogo.isChecked())
                    catalogo = "1";
                else
                    catalogo = "0";

                if (permPedidos.isChecked())
                    pedidos = "1";
                else
                    pedidos = "0";

                // An empty commission or a lone "." is replaced by "0.00" before it is bound; any
                // other text, such as "5", is saved exactly as typed.
                if (commissionView.getText().toString().length() == 0 || commissionView.getText().toString().equals("."))
                    commissionView.setText("0.00");

                // For a new user MainActivity.generateUniqueId supplies the _id, and a row holding
                // only id, name, password, automatico and an empty codempresa is inserted; without
                // this row the update below would match nothing.
                if (action.equals("Novo")) {
                    userId = MainActivity.generateUniqueId(MainActivity.database, "usuarios");
                    MainActivity.database.execSQL("insert into usuarios(_id,nome,senha,automatico,codempresa)values("
                            + userId + ",?,?,'" + auto + "','" + "" + "')",
                            new Object[]{userNameView.getText().toString(), passwordView.getText().toString()});
                }

                // Runs for both new and edited users and writes every column; it also sets
                // cancelado and enviar to null, so saving a previously deactivated user leaves
                // cancelado empty. The four bind values follow the order of the ? marks: name,
                // password, commission, then userId.
                MainActivity.database.execSQL("update usuarios set cancelado = " + "null, nome = ?"
                        + ", senha = ?" + ", enviar = " + "null, automatico = '" + auto
                        + "', vendas = '" + vendas + "', clientes = '" + clientes + "', fornecedores = '" + fornecedores + "', produtos = '" + produtos
                        + "', formas = '" + formas + "', cfop = '" + cfop + "', transporte = '" + transporte + "', tipo_contas = '" + tipo_contas
                        + "', caixa_banco = '" + caixa_banco + "', usuarios = '" + usuarios + "', empresa = '" + empresa + "', receber = '" + receber
                        + "', pagar = '" + pagar + "', estoque = '" + estoque + "', compras = '" + compras + "', mov_contas = '" + mov_contas
                        + "', opcoes_fiscais = '" + opcoes_fiscais + "', config = '" + config + "', relatorios = '" + relatorios
                        + "', alterar_receber = '" + alterar_receber + "', alterar_pagar = '" + alterar_pagar + "', quitar_receber = '" + quitar_receber
                        + "', quitar_pagar = '" + quitar_pagar + "', desconto_receber = '" + desconto_receber + "',comissao = ?"
                        + ", alterar_usuario_vendas = '" + alterar_usuario_vendas + "', rotas = '" + rotas + "', catalogo = '" + catalogo + "', pedidos = '" + pedidos
                        + "' where _id = ?",
                        new Object[]{userNameView.getText().toString(), passwordView.getText().toString(),
                                commissionView.getText().toString(), userId});

                // The success message is shown only after both statements have run; finish then
                // returns to the previous screen.
                Toast.makeText(this, "Usuário registrado com sucesso.", Toast.LENGTH_SHORT).show();
                finish();
            } catch (Exception ex) {
                Toast.makeText(this, AppUtils.startMessage("Erro ao salvar. Motivo: ").append(ex.getMessage()).toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_excluir) {
            // Delete does not write anything itself: it builds a "Desativar" confirmation whose
            // positive button is handled by UsuarioDeactivateListener and whose negative button by
            // UsuariosCadNoOpListener, both given this activity.
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Desativar");
            alertDialogBuilder.setMessage("Deseja desativar este usuário?");
            alertDialogBuilder.setPositiveButton("SIM", new UsuarioDeactivateListener(this));
            alertDialogBuilder.setNegativeButton("NÃO", new UsuariosCadNoOpListener(this));
            this.confirmDialog = alertDialogBuilder.create();
            this.confirmDialog.show();
        }

        // Every branch, including the early returns after validation, ends by deferring to the
        // superclass with the same item.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Android calls this after onCreate, so action is already set when it is checked here.
        getMenuInflater().inflate(R.menu.menu_cadastro, menu);
        // A new user has no stored row yet, so the delete item is hidden in create mode.
        if (action.equals("Novo"))
            menu.findItem(R.id.nav_excluir).setVisible(false);
        return true;
    }
}
