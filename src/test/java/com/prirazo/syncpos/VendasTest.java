/*
 * Shared helpers and tests for making, editing, converting and cancelling sales and orders, all
 * driven through the real screens under Robolectric and checked against the database rows.
 * seeded() must run first, since it opens the database that the raw inserts and the Screens.value
 * queries use. tap finds buttons by the method named in their XML onClick, row and listed read
 * list rows by their text, and newSale and prazoSale chain these into the steps a user would take.
 * VendasConsTest imports these helpers.
 */
package com.prirazo.syncpos;

import static com.prirazo.syncpos.Screens.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Stock is seeded at 10 units of product 9 at 2.50, so each test's stock, cash and receivable
 * figures can be worked out from the quantities it types.
 */
@RunWith(RobolectricTestRunner.class)
public class VendasTest {
    /** A first launch, then a seller logged in, a client and a stocked product, as the registrations leave them. */
    static MainActivity seeded() {
        // An account of its own: a server stand-in left running by another run answers to the e-mail.
        MainActivity main = Screens.dashboard("loja" + System.nanoTime() + "@x.example");
        // Ana (_id 7) is the login named in config, and the sales tests expect cod_usuario 7 and
        // the user name Ana on payments.
        MainActivity.database.execSQL("insert into usuarios(_id,nome,senha,automatico) values (7,'Ana','1','1')");
        MainActivity.database.execSQL("update config set login = 'Ana'");
        MainActivity.database.execSQL("insert into clientes(_id,Nome,Razao,Endereco,Nr,Complemento,CEP,Bairro,Cidade,codIBGE,Estado,Telefone,Celular,CPF_CNPJ,RG_IE,email,Obs,CodEmpresa,tipo)"
                + " values (5,'Maria Souza','Maria Souza','Rua A','10','','01000-000','Centro','Campinas','','SP','','','12345678900','','','','','Clientes')");
        MainActivity.database.execSQL("insert into produtos(_id,cod_barras,nome,grupo,unidade,estoque,custo,margem,preco,obs,desconto,marca,tamanho,tipo,codempresa)"
                + " values (9,'7891000','Caneta Azul','Selecione um grupo','Un',10,1.00,0,2.50,'',0,'','','Produtos','')");
        // The opening stock movement has _id 1. Tests leave it out with "_id <> 1" to see only the
        // movements a sale makes.
        MainActivity.database.execSQL("insert into movprodutos(_id,cod_produto,data,descricao,entrada,saida) values (1,9,'20260101','Saldo Inicial Produto',10,0)");
        return main;
    }

    /** Clicks the view whose android:onClick names method, as a tap on that button does. */
    static void tap(Activity activity, String method) throws Exception {
        // The search starts at the decor view, so it covers the activity's whole window.
        View view = find(activity.getWindow().getDecorView(), method);
        assertNotNull("no button for " + method, view);
        view.performClick();
        Screens.idle();
    }

    private static View find(View v, String method) throws Exception {
        // A button whose XML sets android:onClick gets a framework listener of class
        // DeclaredOnClickListener. That listener keeps the method name in the private field
        // mMethodName, which reflection reads here.
        View.OnClickListener l = shadowOf(v).getOnClickListener();
        if (l != null && l.getClass().getName().contains("DeclaredOnClickListener")) {
            Field f = l.getClass().getDeclaredField("mMethodName");
            f.setAccessible(true);
            if (method.equals(f.get(l))) {
                return v;
            }
        }
        // The search is depth-first in child order, and the first match wins. It returns null when
        // nothing matches, and tap turns that into a failed assertion.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), method);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of list that shows text. */
    static void row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh view is built for every position, so rows outside the visible part of the
            // list are found too.
            View v = list.getAdapter().getView(i, null, list);
            if (texts(v).contains(text)) {
                // The row is clicked with its adapter id, which is how a real tap reaches the
                // list's item listener.
                list.performItemClick(v, i, list.getAdapter().getItemId(i));
                Screens.idle();
                return;
            }
        }
        // Only the first row containing the text is clicked. A missing row fails the test rather
        // than doing nothing quietly.
        throw new AssertionError("no row " + text);
    }

    /** The text of every row of list, scrolled into view or not. */
    static String listed(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Each TextView, which includes buttons and edit fields, adds its text followed by '\n'. A
        // search such as "Documento\n1/2" can therefore span two views.
        if (v instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The sale screen opened from the list's button, with client and product picked through their lists. */
    static VendasNovo newSale(VendasCons cons) throws Exception {
        Screens.click(cons, R.id.fab);
        VendasNovo novo = Screens.next(cons, VendasNovo.class);
        tap(novo, "BuscarClientes");
        ClientesCons clientes = Screens.next(novo, ClientesCons.class);
        row(clientes.findViewById(R.id.list), "Maria Souza");
        tap(novo, "BuscarProdutos");
        ProdutosCons produtos = Screens.next(novo, ProdutosCons.class);
        row(produtos.findViewById(R.id.list), "Caneta Azul");
        // Picking a row has to close both lookup screens, which confirms that the selection went
        // back to the sale screen.
        assertTrue(clientes.isFinishing() && produtos.isFinishing());
        return novo;
    }

    /** Adds the picked product with the quantity and price typed. */
    static void addItem(VendasNovo novo, String qtde, String valor) throws Exception {
        // Amounts are typed with a decimal comma, as the app's input expects.
        Screens.type(novo, R.id.txtQtde, qtde);
        Screens.type(novo, R.id.txtValor, valor);
        tap(novo, "AdicionarProdutos");
    }

    /** Taps the row menu of the list's row position and picks label in the pop-up menu. */
    static void rowMenu(VendasCons cons, int position, String label) {
        // getChildAt counts only the rows laid out on screen, so position means a visible row. Row
        // 0 is the newest sale only while the list is scrolled to the top.
        cons.salesList.getChildAt(position).findViewById(R.id.menu_item).performClick();
        Screens.idle();
        // The label is matched as a substring of the pop-up menu's row text.
        row(cons.powerMenu.getMenuListView(), label);
    }

    @Test
    public void cashSaleTakesStockOutAndEntersTheCashWithChangeDue() throws Exception {
        VendasCons cons = drawer(seeded(), R.id.nav_vendas, VendasCons.class);
        VendasNovo novo = newSale(cons);
        assertEquals("Maria Souza", VendasNovo.clienteInput.getText().toString());
        // 4 × 3,00 gives a subtotal of 12.00.
        addItem(novo, "4", "3,00");
        ((Spinner) novo.findViewById(R.id.txtForma)).setSelection(0);
        // A payment discount of 2,00 brings the final amount to 12 − 2 = 10.0, the amount checked
        // in vendas, mov_caixa and receber.
        Screens.type(novo, R.id.txtDescontoForma, "2,00");
        Screens.menu(novo, R.id.nav_salvar);
        String venda = VendasNovo.codVendaTextView.getText().toString();
        assertEquals("CONFIRMADA|10.0|Dinheiro|2.0|7|5", Screens.value(
                "select status||'|'||valor_final||'|'||nome_forma||'|'||desconto_forma||'|'||cod_usuario||'|'||cod_cliente from vendas where _id = ?", venda));
        assertEquals("4.0|3.0|12.0", Screens.value("select qtde||'|'||valor||'|'||subtotal from itens_venda where cod_venda = ?", venda));
        // Selling 4 of the 10 seeded units leaves 6.
        assertEquals("6", Screens.value("select estoque from produtos where _id = 9"));
        assertEquals("0.0|4.0", Screens.value("select entrada||'|'||saida from movprodutos where _id <> 1"));
        assertEquals("10.0|1|13", Screens.value("select entrada||'|'||cod_banco_caixa||'|'||cod_tipo_conta from mov_caixa where cancelado is null"));
        assertEquals("10.0|10.0", Screens.value("select valor||'|'||valor_pago from receber where cancelado is null and cod_venda = ?", venda));
        android.app.Dialog fim = Screens.dialog();
        android.widget.EditText recebido = fim.findViewById(R.id.txtValorRecebido);
        recebido.setText("50,00");
        // Entering 50,00 received against the 10.00 total shows change of 50 − 10 = $40.00.
        assertTrue(Screens.shown(fim), Screens.shown(fim).contains("Troco $40.00"));
    }

    @Test
    public void prazoSaleWithScannedProductAndDownPaymentMakesInstallments() throws Exception {
        VendasCons cons = drawer(seeded(), R.id.nav_vendas, VendasCons.class);
        Screens.click(cons, R.id.fab);
        VendasNovo novo = Screens.next(cons, VendasNovo.class);
        tap(novo, "BuscarClientes");
        row(Screens.next(novo, ClientesCons.class).findViewById(R.id.list), "Maria Souza");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // With the camera permission granted, the scanner button starts LeitorCodBarras, and its
        // result is then faked with the seeded bar code.
        tap(novo, "QrScanner");
        Intent scan = shadowOf(novo).getNextStartedActivity();
        assertEquals(LeitorCodBarras.class.getName(), scan.getComponent().getClassName());
        shadowOf(novo).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7891000"));
        Screens.idle();
        assertEquals("Caneta Azul", VendasNovo.produtoInput.getText().toString());
        addItem(novo, "4", "2,50");
        // The payment spinner is expected to read Prazo by default once the item is added.
        assertEquals("Prazo", ((Spinner) novo.findViewById(R.id.txtForma)).getSelectedItem());
        Screens.type(novo, R.id.txtQtdeParcelas, "2");
        // 4 × 2,50 = 10.00. A 4,00 down payment leaves 6.00 across 2 installments of 3.00 each.
        // Only the down payment counts as paid and enters the cash.
        Screens.type(novo, R.id.txtValorParcelas, "4,00");
        tap(novo, "GerarParcelas");
        Screens.menu(novo, R.id.nav_salvar);
        String venda = VendasNovo.codVendaTextView.getText().toString();
        assertEquals("Entrada:4.0:4.0,1/2:3.0:0.0,2/2:3.0:0.0", Screens.value("select group_concat(duplicata||':'||valor||':'||valor_pago) from "
                + "(select * from receber where cancelado is null and cod_venda = ? order by vencimento, duplicata)", venda));
        // The down payment is recorded as a receipt in receber_aux against the Entrada row, under
        // the logged-in user.
        assertEquals("4.0|Ana", Screens.value("select A.valor_pago||'|'||A.usuario from receber_aux A join receber R on A.cod_receber = R._id"
                + " where R.duplicata = 'Entrada' and A.cancelado is null"));
        assertEquals("4", Screens.value("select entrada from mov_caixa where cancelado is null"));
        assertEquals("6", Screens.value("select estoque from produtos where _id = 9"));
    }

    @Test
    public void saleEditedFromTheListMovesTheStockDifference() throws Exception {
        MainActivity main = seeded();
        VendasCons cons = drawer(main, R.id.nav_vendas, VendasCons.class);
        VendasNovo novo = newSale(cons);
        addItem(novo, "4", "2,50");
        ((Spinner) novo.findViewById(R.id.txtForma)).setSelection(0);
        Screens.menu(novo, R.id.nav_salvar);
        String venda = VendasNovo.codVendaTextView.getText().toString();
        cons = drawer(main, R.id.nav_vendas, VendasCons.class);
        // Tapping a saved sale's row reopens it in VendasNovo, with the sale number in the title.
        row(cons.salesList, "Maria Souza");
        VendasNovo edit = Screens.next(cons, VendasNovo.class);
        assertEquals("Venda " + venda, edit.getSupportActionBar().getTitle());
        row(edit.produtosListView, "Caneta Azul");
        // Option 0 of the item's dialog opens the quantity editor in VendasNovo.dialogView.
        Screens.pick(0);
        ((android.widget.EditText) VendasNovo.dialogView.findViewById(R.id.txtQtde)).setText("6");
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Screens.menu(edit, R.id.nav_salvar);
        // Raising the quantity from 4 to 6 at 2.50 gives 15.0. Only the extra 2 units come out of
        // stock: 6 − 2 = 4. The cash row for the sale is brought to 15.
        assertEquals("6.0|15.0", Screens.value("select qtde||'|'||subtotal from itens_venda where cod_venda = ?", venda));
        assertEquals("4", Screens.value("select estoque from produtos where _id = 9"));
        assertEquals("15", Screens.value("select valor_final from vendas where _id = ?", venda));
        assertEquals("15", Screens.value("select entrada from mov_caixa where cancelado is null"));
    }

    @Test
    public void aNewSaleTurnedAfterItsFirstItemKeepsItsNextItems() throws Exception {
        VendasCons cons = drawer(seeded(), R.id.nav_vendas, VendasCons.class);
        Screens.click(cons, R.id.fab);
        // The activity is built through a controller rather than Screens.next, because recreate()
        // needs the controller.
        org.robolectric.android.controller.ActivityController<VendasNovo> screen =
                org.robolectric.Robolectric.buildActivity(VendasNovo.class, shadowOf(cons).getNextStartedActivity()).setup();
        VendasNovo novo = screen.get();
        tap(novo, "BuscarClientes");
        row(Screens.next(novo, ClientesCons.class).findViewById(R.id.list), "Maria Souza");
        tap(novo, "BuscarProdutos");
        row(Screens.next(novo, ProdutosCons.class).findViewById(R.id.list), "Caneta Azul");
        addItem(novo, "1", "2,50");
        String venda = VendasNovo.codVendaTextView.getText().toString();
        // recreate() rebuilds the activity as a configuration change would. The sale number has to
        // stay the same, so the second item joins the first sale instead of starting a new one.
        novo = screen.recreate().get();
        Screens.idle();
        tap(novo, "BuscarProdutos");
        row(Screens.next(novo, ProdutosCons.class).findViewById(R.id.list), "Caneta Azul");
        addItem(novo, "2", "2,50");
        assertEquals(venda, VendasNovo.codVendaTextView.getText().toString());
        assertEquals(2, Screens.count("select * from itens_venda where cod_venda = ?", venda));
    }

    @Test
    public void saleWithoutItemIsRefused() throws Exception {
        VendasCons cons = drawer(seeded(), R.id.nav_vendas, VendasCons.class);
        Screens.click(cons, R.id.fab);
        VendasNovo novo = Screens.next(cons, VendasNovo.class);
        tap(novo, "BuscarClientes");
        row(Screens.next(novo, ClientesCons.class).findViewById(R.id.list), "Maria Souza");
        Screens.menu(novo, R.id.nav_salvar);
        // Saving with no items shows a toast and writes no vendas row.
        assertEquals("Lançar itens para salvar!", Screens.toast());
        assertEquals(0, Screens.count("select * from vendas"));
        // Adding with no product picked is refused, and stock stays at the seeded 10.
        tap(novo, "AdicionarProdutos");
        assertEquals("Informe um item válido!", Screens.toast());
        assertEquals(0, Screens.count("select * from itens_venda"));
        assertEquals("10", Screens.value("select estoque from produtos where _id = 9"));
    }

    /** An order made through the Pedidos list: two pens at 2.50. */
    private static String order(MainActivity main) throws Exception {
        VendasCons cons = drawer(main, R.id.nav_pedidos, VendasCons.class);
        VendasNovo novo = newSale(cons);
        // The Pedidos list opens VendasNovo in order mode, shown by the title.
        assertEquals("Novo Pedido", novo.getSupportActionBar().getTitle());
        addItem(novo, "2", "2,50");
        Screens.menu(novo, R.id.nav_salvar);
        return VendasNovo.codVendaTextView.getText().toString();
    }

    @Test
    public void orderIsSavedAsPedidoWithoutStockOrReceivables() throws Exception {
        String pedido = order(seeded());
        // An order is saved as PEDIDO with its app origin and a total of 2 × 2.50 = 5.0. It takes
        // no stock, makes no receivable and writes no cash row.
        assertEquals("PEDIDO|PEDIDO APLICATIVO|5.0", Screens.value("select status||'|'||origem||'|'||valor_final from vendas where _id = ?", pedido));
        assertEquals("10", Screens.value("select estoque from produtos where _id = 9"));
        assertEquals(0, Screens.count("select * from receber"));
        assertEquals(0, Screens.count("select * from mov_caixa"));
    }

    @Test
    public void orderConvertedIntoSaleTakesStockAndMakesReceivable() throws Exception {
        MainActivity main = seeded();
        String pedido = order(main);
        VendasCons cons = drawer(main, R.id.nav_pedidos, VendasCons.class);
        row(cons.salesList, "Maria Souza");
        // Option 1 of the row dialog, once confirmed, turns the order into a sale under the same
        // number.
        Screens.pick(1);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        VendasNovo venda = Screens.next(cons, VendasNovo.class);
        assertEquals("Venda " + pedido, venda.getSupportActionBar().getTitle());
        assertEquals("CONFIRMADA", Screens.value("select status from vendas where _id = ?", pedido));
        // Converting takes the order's 2 units (10 − 2 = 8) and makes receivables for its 5.00.
        assertEquals("8", Screens.value("select estoque from produtos where _id = 9"));
        assertEquals("5", Screens.value("select sum(valor) from receber where cancelado is null and cod_venda = ?", pedido));
    }

    @Test
    public void saleAndOrderCancelledGiveStockBackAndReverseCash() throws Exception {
        MainActivity main = seeded();
        String pedido = order(main);
        VendasCons cons = drawer(main, R.id.nav_vendas, VendasCons.class);
        VendasNovo novo = newSale(cons);
        addItem(novo, "4", "2,50");
        ((Spinner) novo.findViewById(R.id.txtForma)).setSelection(0);
        Screens.menu(novo, R.id.nav_salvar);
        String venda = VendasNovo.codVendaTextView.getText().toString();
        // The order took no stock, so only the sale's 4 units are out.
        assertEquals("6", Screens.value("select estoque from produtos where _id = 9"));
        cons = drawer(main, R.id.nav_vendas, VendasCons.class);
        // On the Vendas list, row 0 is the sale, since the order does not appear there.
        rowMenu(cons, 0, "Cancelar Venda");
        Screens.pick(0);
        assertEquals("Venda e financeiro cancelados com sucesso!", Screens.toast());
        assertEquals("CANCELADA", Screens.value("select status from vendas where _id = ?", venda));
        assertEquals("10", Screens.value("select estoque from produtos where _id = 9"));
        assertEquals(0, Screens.count("select * from receber where cancelado is null"));
        assertEquals(0, Screens.count("select * from receber_aux where cancelado is null"));
        // Cancelling gives the 4 units back and cancels the receivables. The cash entry of 10 is
        // balanced by an exit of 10 rather than removed.
        assertEquals("10.0|10.0", Screens.value("select sum(entrada)||'|'||sum(saida) from mov_caixa where cancelado is null"));
        assertTrue(Screens.shown(cons), Screens.shown(cons).contains("VENDA CANCELADA"));
        cons = drawer(main, R.id.nav_pedidos, VendasCons.class);
        rowMenu(cons, 0, "Cancelar Pedido");
        Screens.pick(0);
        assertEquals("Pedido foi cancelado com sucesso!", Screens.toast());
        assertEquals("PEDIDO CANCELADO", Screens.value("select status from vendas where _id = ?", pedido));
    }

    /** A sale in Prazo made through the screens: four pens at 2.50 in two installments. */
    static VendasNovo prazoSale(VendasCons cons) throws Exception {
        VendasNovo novo = newSale(cons);
        addItem(novo, "4", "2,50");
        // 4 × 2,50 = 10.00 in 2 installments with no down payment gives 5.00 each, the amounts the
        // carnê test expects.
        Screens.type(novo, R.id.txtQtdeParcelas, "2");
        tap(novo, "GerarParcelas");
        Screens.menu(novo, R.id.nav_salvar);
        // The screen is returned, so callers can reach its print dialog and result after saving.
        return novo;
    }

    static String prazoSale(MainActivity main) throws Exception {
        prazoSale(drawer(main, R.id.nav_vendas, VendasCons.class));
        // The sale number is read from the static field, which still holds the just-saved sale
        // after the screen closes.
        return VendasNovo.codVendaTextView.getText().toString();
    }
}
