/*
 * Robolectric tests that drive the registration screens reached from the Cadastros drawer: clients
 * and suppliers, groups, payment methods, bank and cash accounts, account types, carriers, routes
 * and users. Each test opens a list screen, adds records through its form, reopens them by tapping
 * their list row, deactivates one, and checks toasts, list contents and database values. Every
 * screen is started through go, which takes the intent the previous screen asked for, builds the
 * activity with its controller and records it in screens. save and back later use that map to
 * bring the list back the way the system would after a form closes.
 */
package com.prirazo.syncpos;

import static com.prirazo.syncpos.Screens.firstOf;
import static com.prirazo.syncpos.Screens.pdfText;
import static com.prirazo.syncpos.Screens.select;
import static com.prirazo.syncpos.Screens.tap;
import static com.prirazo.syncpos.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import server.SyncServer;

/**
 * The runner simulates activities, the package manager and content providers in the JVM, so the
 * shadowOf calls below can read started intents and register apps.
 */
@RunWith(RobolectricTestRunner.class)
public class CadastrosTest {

    /**
     * Maps each activity built by go to its controller so that back can drive its lifecycle. The
     * map is static so the static helpers can reach it, and it is emptied after every test.
     */
    static final Map<Activity, ActivityController<?>> screens = new HashMap<>();
    /**
     * Set only by tests that need the sync server; stays null otherwise.
     */
    private SyncServer server;

    @After
    public void stopServer() {
        // Clearing here keeps controllers from one test out of the next, since the map outlives
        // each test instance.
        screens.clear();
        // Null when the test never started a server, so only the tests that did stop one.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void clientsAndSuppliers() throws Exception {
        // Kept in a field rather than a local so the @After method still stops it when an
        // assertion below fails.
        server = Screens.server();
        Screens.tasksInline();
        Cadastros cadastros = cadastros();
        ClientesCons cons = open(cadastros, R.id.nav_clientes, ClientesCons.class);
        assertEquals("Clientes", cons.getSupportActionBar().getTitle());

        // a new client refused without a name, then saved with document, phones and the address found by CEP
        ClientesCad cad = add(cons, ClientesCad.class, R.id.txtNome, "");
        assertEquals("Preencher nome do cliente!", Screens.toast());
        // The refused save left the form open, so the following typing lands in the same form and
        // save below presses save again.
        assertFalse(cad.isFinishing());
        Screens.type(cad, R.id.txtNome, "Ana Souza");
        Screens.type(cad, R.id.txtCNPJ, "529.982.247-25");
        Screens.type(cad, R.id.txtTelefone, "1133334444");
        Screens.type(cad, R.id.txtCelular, "11999998888");
        Screens.type(cad, R.id.txtCEP, "01001-000");
        Screens.click(cad, R.id.btnConsultaCEP);
        // These four address fields are expected to come from the CEP lookup, not from typing.
        assertEquals("Praça da Sé|Sé|São Paulo|SP", text(cad, R.id.txtEndereco) + "|" + text(cad, R.id.txtBairro)
                + "|" + text(cad, R.id.txtCidade) + "|" + text(cad, R.id.txtEstado));
        Screens.type(cad, R.id.txtNr, "10");
        // The form is still open here, so save presses the save item itself before checking the
        // toast.
        save(cons, cad, "Novo cliente foi cadastrado.");

        // the second client comes from the contact picker
        Screens.click(cons, R.id.fab);
        // Picks up the add click made just above and builds the empty client form.
        cad = go(cons, ClientesCad.class);
        // Registers the Contacts stub under the contacts authority, so the form's query on the
        // picked Uri reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        IntentFilter pick = IntentFilter.create(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        // Gives the package manager an activity that answers the phone pick intent, so the import
        // has an app to go to.
        offer(new ComponentName("com.android.contacts", "com.android.contacts.Picker"), pick);
        Screens.click(cad, R.id.btnImportar);
        // The intent the import asked for is only needed as the key for handing a result back.
        Intent asked = shadowOf(cad).getNextStartedActivityForResult().intent;
        // Without this, a later go from this form would find the picker intent instead of the
        // screen it expects.
        shadowOf(cad).clearNextStartedActivities();
        // The result Uri ends in "7", the only id for which the Contacts stub returns a row.
        shadowOf(cad).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(
                Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
        assertEquals("Bruno Lima", text(cad, R.id.txtNome));
        assertEquals("21988887777", text(cad, R.id.txtCelular));
        save(cons, cad, "Novo cliente foi cadastrado.");
        // The list is sorted by name and already holds a default client, so three names show.
        assertEquals("Ana Souza\nBruno Lima\nCliente Padrão\n", names(cons));
        assertTrue(Screens.shown(cons).contains("São Paulo SP"));
        // The document was typed with punctuation but is stored as digits only: "529.982.247-25"
        // becomes "52998224725", and the tipo column is "Clientes".
        assertEquals("52998224725|Clientes", Screens.value("select CPF_CNPJ||'|'||tipo from clientes where Nome = 'Ana Souza'"));

        // dial and map from the list row of Ana
        IntentFilter maps = new IntentFilter(Intent.ACTION_VIEW);
        maps.addDataScheme("google.navigation");
        maps.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an app for the navigation scheme so the map action below has something to
        // start.
        offer(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"), maps);
        // Position 0 is the first name in alphabetical order, the client saved first.
        View row = row(cons, 0);
        row.findViewById(R.id.imgLigar).performClick();
        // The tap on the phone icon only yields a started activity after the first entry is
        // picked.
        Screens.pick(0);
        Intent dial = shadowOf(cons).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialled is the mobile one typed earlier, not the landline.
        assertEquals("tel:11999998888", dial.getDataString());
        row.findViewById(R.id.imgMaps).performClick();
        Screens.pick(0);
        Intent map = shadowOf(cons).getNextStartedActivity();
        // The street goes into the query percent-encoded: accented letters as UTF-8 escapes and
        // the space as %20.
        assertTrue(map.getDataString(), map.getDataString().startsWith("google.navigation:q=Pra%C3%A7a%20da%20S%C3%A9"));

        // edit Bruno, deactivate Ana, search
        cad = edit(cons, ClientesCad.class, R.id.txtNome, "Bruno Lima");
        // An opened record's form is titled with the record's name.
        assertEquals("Bruno Lima", cad.getSupportActionBar().getTitle());
        Screens.type(cad, R.id.txtNome, "Bruno Lima Filho");
        save(cons, cad, "Cliente alterado com sucesso.");
        deactivate(cons, edit(cons, ClientesCad.class, R.id.txtNome, "Ana Souza"), "Cliente desativado com sucesso.");
        assertEquals("Bruno Lima Filho\nCliente Padrão\n", names(cons));
        // The inactive filter shows only the client deactivated above.
        Screens.menu(cons, R.id.nav_inativos);
        assertEquals("Ana Souza\n", names(cons));
        // Searching runs within the inactive filter chosen above, so "zzz" leaves the list empty.
        search(cons, "zzz");
        assertEquals("", names(cons));
        // The lowercase query matches "Filho", so search ignores case.
        search(cons, "filho");
        assertEquals("Bruno Lima Filho\n", names(cons));

        // the list PDF, once the storage permission is granted
        Screens.menu(cons, R.id.nav_pdf);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.menu(cons, R.id.nav_pdf);
        String pdf = pdfText(new File(cons.getFilesDir(), "SyncPos/RELCLIENTES.PDF"));
        // The inactive client is left out of the report.
        assertTrue(pdf, pdf.contains("LISTAGEM DE CLIENTES") && pdf.contains("Bruno Lima Filho") && !pdf.contains("Ana Souza"));

        // suppliers are a list of their own
        ClientesCons forn = open(cadastros, R.id.nav_fornecedores, ClientesCons.class);
        assertEquals("Fornecedores", forn.getSupportActionBar().getTitle());
        save(forn, add(forn, ClientesCad.class, R.id.txtNome, "Distribuidora Sul"), "Novo fornecedor foi cadastrado.");
        // Suppliers have their own default record, and none of the clients show here.
        assertEquals("Distribuidora Sul\nFornecedor Padrão\n", names(forn));
        Screens.menu(forn, R.id.nav_pdf);
        pdf = pdfText(new File(forn.getFilesDir(), "SyncPos/RELFORNECEDORES.PDF"));
        assertTrue(pdf, pdf.contains("LISTAGEM DE FORNECEDORES") && pdf.contains("Distribuidora Sul"));
    }

    @Test
    public void groupsRenameTheirProducts() throws Exception {
        Cadastros cadastros = cadastros();
        GruposCons cons = open(cadastros, R.id.nav_grupos, GruposCons.class);
        GruposCad cad = add(cons, GruposCad.class, R.id.txtNome, "");
        assertEquals("Preencher nome do grupo!", Screens.toast());
        Screens.type(cad, R.id.txtNome, "Bebidas");
        save(cons, cad, "Novo grupo foi cadastrado.");
        save(cons, add(cons, GruposCad.class, R.id.txtNome, "Limpeza"), "Novo grupo foi cadastrado.");

        // A product is saved in the first group so the rename below has a row to update.
        ProdutosCons produtos = open(cadastros, R.id.nav_produtos, ProdutosCons.class);
        Screens.click(produtos, R.id.fab);
        ProdutosCad produto = go(produtos, ProdutosCad.class);
        Screens.type(produto, R.id.txtNome, "Água");
        // The group is chosen by its label in the spinner.
        select(produto, R.id.txtGrupo, "Bebidas");
        // Only the save item is pressed; this form is never brought through save, so no toast or
        // back is checked for it.
        Screens.menu(produto, R.id.nav_salvar);

        // List rows show the name in R.id.Nome, not in the form's txtNome.
        cad = edit(cons, GruposCad.class, R.id.Nome, "Bebidas");
        assertEquals("Bebidas", cad.getSupportActionBar().getTitle());
        Screens.type(cad, R.id.txtNome, "Bebidas e sucos");
        save(cons, cad, "Grupo alterado com sucesso.");
        // Renaming a group also rewrites the grupo column of the products that use it.
        assertEquals("Bebidas e sucos", Screens.value("select grupo from produtos where nome = 'Água'"));
        deactivate(cons, edit(cons, GruposCad.class, R.id.Nome, "Limpeza"), "Grupo desativado com sucesso.");
        assertEquals("Bebidas e sucos\n", names(cons, R.id.Nome));
        Screens.menu(cons, R.id.nav_inativos);
        assertEquals("Limpeza\n", names(cons, R.id.Nome));
        search(cons, "suc");
        assertEquals("Bebidas e sucos\n", names(cons, R.id.Nome));
        search(cons, "limp");
        assertEquals("", names(cons, R.id.Nome));
    }

    @Test
    public void paymentMethods() throws Exception {
        FormaPagamentoCons cons = open(cadastros(), R.id.nav_formapgto, FormaPagamentoCons.class);
        // Two payment methods exist before any is added.
        assertEquals("Dinheiro\nPrazo\n", names(cons, R.id.Descricao));
        FormaPagamentoCad cad = add(cons, FormaPagamentoCad.class, R.id.txtDescricao, "");
        assertEquals("Preencher a descrição da Forma de Pagamento!", Screens.toast());
        Screens.type(cad, R.id.txtDescricao, "Cartão 3x");
        select(cad, R.id.spTipo, "Cartão");
        Screens.type(cad, R.id.txtQtdeParcelas, "3");
        ((CheckBox) cad.findViewById(R.id.chkGerarReceber)).setChecked(true);
        ((CheckBox) cad.findViewById(R.id.chkFormaPadrao)).setChecked(true);
        save(cons, cad, "Forma de pagamento foi cadastrada.");
        // Columns joined with '|': tipo Cartão, forma_padrao 1, gerar_receber 1, three
        // installments, and an interval of 30 that was never typed and so came from the form's own
        // default.
        assertEquals("Cartão|1|1|3|30", Screens.value("select tipo||'|'||forma_padrao||'|'||gerar_receber||'|'||qtde_parcelas||'|'||intervalo_demais from forma_pagamento where descricao = 'Cartão 3x'"));
        // Only one row is marked default after the new one took the flag, so marking a default
        // clears the others.
        assertEquals("1", Screens.value("select count(*) from forma_pagamento where forma_padrao = '1'"));
        save(cons, add(cons, FormaPagamentoCad.class, R.id.txtDescricao, "Pix"), "Forma de pagamento foi cadastrada.");

        cad = edit(cons, FormaPagamentoCad.class, R.id.Descricao, "Cartão 3x");
        // Reopening the record restores the spinner and the default checkbox from the saved row.
        assertEquals("Cartão", ((Spinner) cad.findViewById(R.id.spTipo)).getSelectedItem());
        assertTrue(((CheckBox) cad.findViewById(R.id.chkFormaPadrao)).isChecked());
        Screens.type(cad, R.id.txtDescricao, "Cartão crédito");
        save(cons, cad, "Forma de pagamento foi alterada.");
        deactivate(cons, edit(cons, FormaPagamentoCad.class, R.id.Descricao, "Pix"), "Forma de pagamento desativada com sucesso.");
        // The deactivated method is gone; the renamed one sorts before the two seeded ones.
        assertEquals("Cartão crédito\nDinheiro\nPrazo\n", names(cons, R.id.Descricao));
        search(cons, "cr");
        assertEquals("Cartão crédito\n", names(cons, R.id.Descricao));
    }

    @Test
    public void bankAndCashAccounts() throws Exception {
        BancoCaixaCons cons = open(cadastros(), R.id.nav_caixa, BancoCaixaCons.class);
        // These two accounts exist before any is added.
        assertEquals("Banco Padrão\nCaixa de Vendas\n", names(cons, R.id.Descricao));
        // the sales cash account can't be deactivated
        BancoCaixaCad cad = edit(cons, BancoCaixaCad.class, R.id.Descricao, "Caixa de Vendas");
        // The deactivate option is refused for this account with a toast, and the form stays open.
        Screens.menu(cad, R.id.nav_excluir);
        assertEquals("Este banco/caixa é reservado para registros de vendas!", Screens.toast());
        // The home item closes the form without saving, so back is called directly instead of
        // through save.
        Screens.menu(cad, android.R.id.home);
        back(cons);

        cad = add(cons, BancoCaixaCad.class, R.id.txtDescricao, "");
        assertEquals("Preencher descrição banco/caixa!", Screens.toast());
        Screens.type(cad, R.id.txtDescricao, "Banco do Brasil");
        save(cons, cad, "Banco/Caixa foi cadastrado.");
        save(cons, add(cons, BancoCaixaCad.class, R.id.txtDescricao, "Cofre"), "Banco/Caixa foi cadastrado.");
        cad = edit(cons, BancoCaixaCad.class, R.id.Descricao, "Banco do Brasil");
        Screens.type(cad, R.id.txtDescricao, "Banco do Brasil 1234");
        save(cons, cad, "Banco/Caixa alterado com sucesso.");
        deactivate(cons, edit(cons, BancoCaixaCad.class, R.id.Descricao, "Cofre"), "Banco/caixa desativado com sucesso.");
        assertEquals("Banco Padrão\nBanco do Brasil 1234\nCaixa de Vendas\n", names(cons, R.id.Descricao));
        search(cons, "brasil");
        assertEquals("Banco do Brasil 1234\n", names(cons, R.id.Descricao));
    }

    @Test
    public void accountTypes() throws Exception {
        TipoContaCons cons = open(cadastros(), R.id.nav_tipo_conta, TipoContaCons.class);
        TipoContaCad cad = add(cons, TipoContaCad.class, R.id.txtDescricao, "");
        assertEquals("Preencher o nome da conta!", Screens.toast());
        Screens.type(cad, R.id.txtDescricao, "Marketing digital");
        save(cons, cad, "Tipo de conta cadastrado.");
        save(cons, add(cons, TipoContaCad.class, R.id.txtDescricao, "Marketing impresso"), "Tipo de conta cadastrado.");
        // A search is applied before the list is read so only the two new types show.
        search(cons, "marketing");
        assertEquals("Marketing digital\nMarketing impresso\n", names(cons, R.id.Descricao));
        cad = edit(cons, TipoContaCad.class, R.id.Descricao, "Marketing digital");
        Screens.type(cad, R.id.txtDescricao, "Marketing online");
        save(cons, cad, "Tipo de conta alterado.");
        search(cons, "marketing");
        // The search is entered again after returning from the form, before and after
        // deactivating, so the asserted list is the filtered one.
        deactivate(cons, edit(cons, TipoContaCad.class, R.id.Descricao, "Marketing impresso"), "Tipo de conta desativada com sucesso.");
        search(cons, "marketing");
        assertEquals("Marketing online\n", names(cons, R.id.Descricao));
        // The inactive filter shows only the type just deactivated.
        Screens.menu(cons, R.id.nav_inativos);
        assertEquals("Marketing impresso\n", names(cons, R.id.Descricao));
    }

    @Test
    public void carriers() throws Exception {
        // As in the client test, the CEP lookup below is expected to fill the address fields.
        server = Screens.server();
        Screens.tasksInline();
        TransporteCons cons = open(cadastros(), R.id.nav_transporte, TransporteCons.class);
        TransporteCad cad = add(cons, TransporteCad.class, R.id.txtNome, "");
        assertEquals("Preencher nome do transporte!", Screens.toast());
        Screens.type(cad, R.id.txtNome, "Rápido Sul");
        Screens.type(cad, R.id.txtCNPJ, "11.222.333/0001-81");
        Screens.type(cad, R.id.txtCep, "20040-002");
        Screens.click(cad, R.id.btnConsultaCEP);
        assertEquals("Rua da Assembleia|Centro|Rio de Janeiro|RJ", text(cad, R.id.txtEndereco) + "|" + text(cad, R.id.txtBairro)
                + "|" + text(cad, R.id.txtCidade) + "|" + text(cad, R.id.txtEstado));
        Screens.type(cad, R.id.txtPlaca, "ABC1D23");
        select(cad, R.id.txtUF_Placa, "RJ");
        save(cons, cad, "Novo transporte foi cadastrado.");
        // The city from the lookup and the plate with its state are stored in the transporte row.
        assertEquals("Rio de Janeiro|ABC1D23|RJ", Screens.value("select cidade||'|'||placa||'|'||uf_placa from transporte where nome = 'Rápido Sul'"));
        save(cons, add(cons, TransporteCad.class, R.id.txtNome, "Lenta Norte"), "Novo transporte foi cadastrado.");

        cad = edit(cons, TransporteCad.class, R.id.Nome, "Rápido Sul");
        // Reopening restores the plate state spinner from the saved row.
        assertEquals("RJ", ((Spinner) cad.findViewById(R.id.txtUF_Placa)).getSelectedItem());
        Screens.type(cad, R.id.txtNome, "Rápido Sul Cargas");
        save(cons, cad, "Transporte alterado com sucesso.");
        deactivate(cons, edit(cons, TransporteCad.class, R.id.Nome, "Lenta Norte"), "Transporte desativado com sucesso.");
        search(cons, "sul");
        assertEquals("Rápido Sul Cargas\n", names(cons, R.id.Nome));
        search(cons, "norte");
        assertEquals("", names(cons, R.id.Nome));
    }

    @Test
    public void customerRoutes() throws Exception {
        Cadastros cadastros = cadastros();
        RotaClienteCons cons = open(cadastros, R.id.nav_rotas, RotaClienteCons.class);
        RotaClienteCad cad = add(cons, RotaClienteCad.class, R.id.txtDescricao, "");
        assertEquals("Preencher nome da rota!", Screens.toast());
        Screens.type(cad, R.id.txtDescricao, "Centro");
        save(cons, cad, "Rota salva com sucesso.");
        save(cons, add(cons, RotaClienteCad.class, R.id.txtDescricao, "Zona Norte"), "Rota salva com sucesso.");
        // Rows show route names upper-cased, so "Centro" is found as "CENTRO".
        cad = edit(cons, RotaClienteCad.class, R.id.Descricao, "CENTRO");
        Screens.type(cad, R.id.txtDescricao, "Centro histórico");
        save(cons, cad, "Rota salva com sucesso.");
        // Deactivating a route confirms with a toast worded unlike the save toast.
        deactivate(cons, edit(cons, RotaClienteCad.class, R.id.Descricao, "ZONA NORTE"), "Registro desativado com sucesso!");
        assertEquals("CENTRO HISTÓRICO\n", names(cons, R.id.Descricao));
        search(cons, "norte");
        assertEquals("", names(cons, R.id.Descricao));

        // a client's route is picked from the client form
        ClientesCons clientes = open(cadastros, R.id.nav_clientes, ClientesCons.class);
        Screens.click(clientes, R.id.fab);
        ClientesCad cliente = go(clientes, ClientesCad.class);
        Screens.type(cliente, R.id.txtNome, "Mercado Central");
        // The routes entry is found by its text, not by an id.
        tap(cliente, "Rotas");
        // The client form opens the routes list in a picking role.
        RotaClienteCons rotas = go(cliente, RotaClienteCons.class);
        // Tapping a row in this role returns the route to the client form and closes the list.
        list(rotas).performItemClick(row(rotas, 0), 0, 0);
        assertTrue(rotas.isFinishing());
        assertEquals("CENTRO HISTÓRICO", text(cliente, R.id.txtRota));
        save(clientes, cliente, "Novo cliente foi cadastrado.");
        // The client stores the route's _id, not its name.
        assertEquals(Screens.value("select _id from rota_cliente where nome = 'CENTRO HISTÓRICO'"),
                Screens.value("select cod_rota from clientes where Nome = 'Mercado Central'"));
        // Sorted by name, row 0 is the default client and row 1 the one just saved with its route.
        assertTrue(((TextView) row(clientes, 1).findViewById(R.id.txtRota)).getText().toString().equals("CENTRO HISTÓRICO"));
    }

    @Test
    public void usersAndTheirPermissions() throws Exception {
        UsuariosCons cons = open(cadastros(), R.id.nav_usuarios, UsuariosCons.class);
        UsuariosCad cad = add(cons, UsuariosCad.class, R.id.txtUsuario, "");
        assertEquals("Preencher nome do usuário!", Screens.toast());
        Screens.type(cad, R.id.txtUsuario, "Caixa");
        // A user with a name but no password is refused with a second toast.
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals("Preencher uma senha para usuário!", Screens.toast());
        Screens.type(cad, R.id.txtSenha, "123");
        check(cad, R.id.chkAutomatico, R.id.chkVendas, R.id.chkProdutos, R.id.chkUsuarios);
        save(cons, cad, "Usuário registrado com sucesso.");
        cad = add(cons, UsuariosCad.class, R.id.txtUsuario, "Gerente");
        Screens.type(cad, R.id.txtSenha, "456");
        check(cad, R.id.chkAutomatico, R.id.chkClientes, R.id.chkProdutos, R.id.chkUsuarios);
        save(cons, cad, "Usuário registrado com sucesso.");
        // Each line is name, automatico, clientes, produtos. The first user was saved as
        // automatic, yet shows 0, because saving the second automatic user cleared it: only one
        // user keeps the flag.
        assertEquals("Caixa 0 0 1\nGerente 1 1 1\n", users());

        // marking Caixa automatic again clears Gerente
        cad = edit(cons, UsuariosCad.class, R.id.Usuario, "Caixa");
        // The form restores each permission from the saved row.
        assertFalse(((CheckBox) cad.findViewById(R.id.chkClientes)).isChecked());
        assertTrue(((CheckBox) cad.findViewById(R.id.chkProdutos)).isChecked());
        check(cad, R.id.chkAutomatico);
        save(cons, cad, "Usuário registrado com sucesso.");
        // Marking the first user automatic again moves the flag back and clears it on the other.
        assertEquals("Caixa 1 0 1\nGerente 0 1 1\n", users());

        // the next start logs Caixa in: clients are closed to it, products open
        MainActivity main = Screens.launch();
        // On the next start the automatic user becomes the config login.
        assertEquals("Caixa", Screens.value("select login from config"));
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cadastros, 0);
        Cadastros cadastros = go(main, Cadastros.class);
        // The drawer entry for clients is refused for this user with a toast and starts no screen.
        cadastros.navigationView.getMenu().performIdentifierAction(R.id.nav_clientes, 0);
        assertEquals("Usuário não tem permissão para acessar este módulo.", Screens.toast());
        assertEquals(null, shadowOf(cadastros).getNextStartedActivity());
        // Products are allowed, so the product list does open.
        open(cadastros, R.id.nav_produtos, ProdutosCons.class);

        // The users list built before the restart is still in screens, so it can be used here.
        deactivate(cons, edit(cons, UsuariosCad.class, R.id.Usuario, "Gerente"), "Usuário desativado com sucesso.");
        // Only the active user remains.
        assertEquals("Caixa\n", names(cons, R.id.Usuario));
        search(cons, "ger");
        assertEquals("", names(cons, R.id.Usuario));
    }

    /** A phone contact as the contacts provider gives it for the picked Uri. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Builds a cursor with exactly the requested columns: the phone number column gets the
         * number, every other column the name. The row is added only when the Uri's last segment
         * is "7"; any other Uri yields an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? "21988887777" : "Bruno Lima";
            }
            if (uri.getLastPathSegment().equals("7")) {
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a single phone item, whatever it points to.
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes have no effect: insert returns null, and delete and update below report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    /** Cadastros, opened from the dashboard's drawer. */
    static Cadastros cadastros() {
        // Opens the dashboard for a signed-in owner account, whose drawer holds the Cadastros
        // entry.
        MainActivity main = Screens.dashboard("dono@loja.example");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cadastros, 0);
        // The entry's click only asks for the screen; go builds it.
        return go(main, Cadastros.class);
    }

    /** The Cadastros entry itemId, which must open cls. */
    static <T extends Activity> T open(Cadastros cadastros, int itemId, Class<T> cls) {
        // Runs the drawer entry's handler the same way a tap on it would.
        cadastros.navigationView.getMenu().performIdentifierAction(itemId, 0);
        return go(cadastros, cls);
    }

    /** Starts, as the system would, the screen that from asked for last; it must be cls. */
    static <T extends Activity> T go(Activity from, Class<T> cls) {
        // Lets posted work run first, so a screen started from a posted task is already recorded.
        Screens.idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // Fails if the screen that was asked for is not the expected class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Clears the recorded intent so the next go from the same screen sees only newer requests.
        shadowOf(from).clearNextStartedActivities();
        // setup takes the new activity through create, start and resume, and the intent becomes
        // its launch intent.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        // Recorded so back can later find the controller for this activity.
        screens.put(c.get(), c);
        Screens.idle();
        return c.get();
    }

    /** The screen is shown again after the one it opened has closed. */
    static void back(Activity activity) {
        // The activity must have been built by go during this test; otherwise there is no
        // controller to find.
        ActivityController<?> c = screens.get(activity);
        // These are the callbacks a screen gets when the one above it closes, so work the screen
        // does on restart or resume runs here.
        c.pause().stop().restart().resume();
        Screens.idle();
    }

    /** Some app on the device answers intent. */
    private static void offer(ComponentName app, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Adds the app only once, even when offer is called again with the same component.
        pm.addActivityIfNotPresent(app);
        pm.addIntentFilterForActivity(app, filter);
    }

    /** The list's add button opens cls; text goes into the field and the form is saved. */
    private static <F extends Activity> F add(Activity cons, Class<F> cls, int field, String text) {
        // The fab opens an empty form of class cls.
        Screens.click(cons, R.id.fab);
        F form = go(cons, cls);
        Screens.type(form, field, text);
        // With empty text this is the refused save the tests check; with text it saves, and save
        // later only checks the toast.
        Screens.menu(form, R.id.nav_salvar);
        return form;
    }

    /** The form is saved (or was), says so and closes; the list shows again. */
    private static void save(Activity cons, Activity form, String said) {
        // The save item is pressed only when the form is still open; when add already saved and
        // closed it, pressing again would be wrong.
        if (!form.isFinishing()) {
            Screens.menu(form, R.id.nav_salvar);
        }
        assertEquals(said, Screens.toast());
        // A successful save always closes the form.
        assertTrue(form.isFinishing());
        back(cons);
    }

    /** A tap on the list row that shows name opens cls. */
    private static <F extends Activity> F edit(Activity cons, Class<F> cls, int nameId, String name) {
        // Scans adapter positions, but the rows come from row, so a record beyond the visible rows
        // fails there.
        ListView list = list(cons);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(cons, i);
            if (name.equals(((TextView) row.findViewById(nameId)).getText().toString())) {
                // The position is also passed as the row id.
                list.performItemClick(row, i, i);
                return go(cons, cls);
            }
        }
        // No row showed the name, so the edit cannot happen.
        throw new AssertionError(name + " not listed");
    }

    /** The form's deactivate option, confirmed; the list shows again. */
    private static void deactivate(Activity cons, Activity form, String said) {
        Screens.menu(form, R.id.nav_excluir);
        // Confirms the dialog raised by the deactivate item; then the form closes like a save.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        save(cons, form, said);
    }

    /**
     * Checks each given box and leaves every other box as it was.
     */
    private static void check(Activity a, int... ids) {
        for (int id : ids) {
            ((CheckBox) a.findViewById(id)).setChecked(true);
        }
    }

    /** Each user with automatico, clientes and produtos. */
    private static String users() {
        // Reads the database directly, ordered by name, so each line can be matched against a
        // fixed string.
        Cursor c = MainActivity.database.rawQuery("select nome, automatico, clientes, produtos from usuarios order by nome", null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            // Flags are read as strings, so they print as 0 or 1.
            out.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getString(2)).append(' ').append(c.getString(3)).append('\n');
        }
        c.close();
        return out.toString();
    }

    static ListView list(Activity a) {
        // Every list screen in these tests shows its records in R.id.list.
        return a.findViewById(R.id.list);
    }

    /** The row the list shows at position. */
    static View row(Activity a, int position) {
        // Lets the list lay out its rows before a child is read.
        Screens.idle();
        ListView list = list(a);
        // Child views exist only for visible rows: with the first visible position 0, position 1
        // is child 1.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, row);
        return row;
    }

    private static String names(Activity a) {
        // Client and supplier lists show the name in txtNome.
        return names(a, R.id.txtNome);
    }

    /** The names the list shows, one a line (the trailing blank row shows none). */
    static String names(Activity a, int nameId) {
        Screens.idle();
        ListView list = list(a);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh view is built for every position, so rows off screen are read too.
            TextView name = list.getAdapter().getView(i, null, list).findViewById(nameId);
            // Hidden or empty name views are skipped, which drops the trailing blank row; an empty
            // list yields "".
            if (name.getVisibility() == View.VISIBLE && name.getText().length() > 0) {
                out.append(name.getText()).append('\n');
            }
        }
        return out.toString();
    }

    /** Types into the action bar's search field, as the user does. */
    static void search(Activity a, String query) {
        // On screens with a separate search button it is clicked first to show the field.
        View button = a.findViewById(R.id.pesq);
        if (button != null) {
            button.performClick();
        }
        // Takes the first SearchView in the window's view tree.
        SearchView view = firstOf(a.getWindow().getDecorView(), SearchView.class);
        assertNotNull("no search field", view);
        // true submits the query, as pressing search on the keyboard does.
        view.setQuery(query, true);
        Screens.idle();
    }

}
