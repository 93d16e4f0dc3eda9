/*
 * Robolectric tests of the purchase (entrada) flow: creating a purchase on terms or in cash,
 * editing and cancelling it, filtering the list, exporting the PDF, marking labels, and the stock
 * movement and adjustment screens. shop() seeds a user, a supplier and two products and grants
 * permissions. buy() drives the whole new-purchase screen, and pickFrom, scan and row imitate
 * picker screens, the barcode scanner and list taps. Each test checks what the screens write to
 * the tables entrada, itens_entrada, pagar, pagar_aux, mov_caixa, movprodutos and produtos. The
 * expected values are traced from the seeded costs and stock.
 */
package com.prirazo.syncpos;

import static com.prirazo.syncpos.Screens.drawer;
import static com.prirazo.syncpos.Screens.tap;
import static com.prirazo.syncpos.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.client.android.Intents;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComprasTest {

    /** A first launch, then what a shop registers before buying: a user, a supplier, two products. */
    private static MainActivity shop() {
        MainActivity main = Screens.dashboard("loja@teste.example");
        // The employee 'Ana' that pickFrom later finds in the users picker.
        MainActivity.database.execSQL("insert into usuarios(nome,senha,automatico) values('Ana','1','0')");
        // Supplier with _id 7, the value the tests expect in entrada.cod_cliente.
        MainActivity.database.execSQL("insert into clientes(_id,Nome,Razao,Endereco,Nr,Complemento,CEP,Bairro,Cidade,codIBGE,Estado,"
                + "Telefone,Celular,CPF_CNPJ,RG_IE,email,Obs,CodEmpresa,tipo) values(7,'Distribuidora Sul','Distribuidora Sul',"
                + "'','','','','','','','','','','','','','','','Fornecedores')");
        // Six parameters: _id, cod_barras, nome, estoque, custo and preco. Every other column is
        // fixed and margem is 0.
        String produto = "insert into produtos(_id,cod_barras,nome,grupo,unidade,estoque,custo,margem,preco,obs,ncm,cest,peso_liquido,"
                + "peso_bruto,tipo,codempresa,origem,cfop,cst,modBC,aliquota_icms,reducao_icms,modBCST,MVA,reducao_st,aliquota_st,cst_ipi,"
                + "aliquota_ipi,cst_pis,aliquota_pis,cst_cofins,aliquota_cofins,desconto,foto) values(?,?,?,'Selecione um grupo','Un',?,?,0,?,"
                + "'','','',0,0,'Produtos','','','','','0',0,0,'0',0,0,0,'0',0,'0',0,'',0,0,'')";
        // Arroz: no stock, cost 10, price 15.
        MainActivity.database.execSQL(produto, new Object[]{11, "7891", "Arroz", 0, 10, 15});
        // Feijao: stock 4, cost 5, price 8. Purchases are valued at cost, so each unit adds 5.
        MainActivity.database.execSQL(produto, new Object[]{12, "7892", "Feijao", 4, 5, 8});
        // Granting camera and storage up front lets scanning and PDF writing run without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return main;
    }

    /** Taps the row at position of the list with id listId. */
    private static void row(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // The row view is built from the adapter, so positions not yet laid out can be tapped. The
        // position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.idle();
    }

    /** Picks in a picker screen opened from caller (acao=Buscar...) the row that shows name. */
    private static void pickFrom(Activity caller, String button, Class<? extends Activity> picker, String name) throws Exception {
        tap(caller, button);
        Activity list = Screens.next(caller, picker);
        ListView lv = list.findViewById(R.id.list);
        // Searches every adapter row, not just the visible children, and fails with the picker's
        // name if no row shows name.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (withText(lv.getAdapter().getView(i, null, lv), name) != null) {
                row(list, R.id.list, i);
                assertTrue(list.isFinishing());
                return;
            }
        }
        throw new AssertionError(name + " not listed in " + picker.getSimpleName());
    }

    /** Scans code, as zxing's capture screen hands its result back. */
    private static void scan(Activity activity, String code) {
        tap(activity, "Ler código de barras");
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Returns the scanned code in the Intents.Scan.RESULT extra with RESULT_OK, as a finished
        // capture screen would.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
        Screens.idle();
    }

    /** The screen that from asked for last, started and kept running so that it can be left and come back to. */
    private static <T extends Activity> ActivityController<T> nextKept(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The controller is returned so that a test can pause, stop and restart the screen itself.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        Screens.idle();
        return c;
    }

    private static void choose(Activity activity, String forma) {
        Spinner formas = activity.findViewById(R.id.txtForma);
        // Selects the spinner entry by its string's position in the adapter.
        formas.setSelection(((ArrayAdapter<String>) formas.getAdapter()).getPosition(forma));
        Screens.idle();
    }

    private static String money(double v) {
        // Uses the app's own currency format, so expected strings match the screen text.
        return app.format.BrUtils.currencyFormat.format(v);
    }

    private static String day(int plusMonths, int plusDays, String pattern) {
        // Counts from today: months first, then days. day(1, 0, "yyyyMMdd") is the same day next
        // month, the first installment's due date.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, plusMonths);
        c.add(Calendar.DATE, plusDays);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** A purchase through the screens from the list: supplier, user, carrier, two of one product, the form; saved. */
    private static String buy(EntradaCons list, String forma, String produto) throws Exception {
        list.findViewById(R.id.fab).performClick();
        EntradaNovo novo = Screens.next(list, EntradaNovo.class);
        pickFrom(novo, "Buscar fornecedor", ClientesCons.class, "Distribuidora Sul");
        pickFrom(novo, "Buscar funcionário", UsuariosCons.class, "Ana");
        pickFrom(novo, "Buscar transportadora", TransporteCons.class, "Transporte Padrão");
        choose(novo, forma);
        pickFrom(novo, "Buscar produto", ProdutosCons.class, produto);
        // One "+" raises the quantity from 1 to 2, so every buy() enters two units.
        tap(novo, "+");
        tap(novo, "Adicionar produto");
        Screens.menu(novo, R.id.nav_salvar);
        assertEquals("Compra registrada com sucesso!", Screens.toast());
        // The purchase number shown on the screen, which the SQL assertions use as the entrada
        // _id.
        return novo.codVenda.getText().toString();
    }

    @Test
    public void newPurchaseOnTermsEntersStockAndInstallments() throws Exception {
        MainActivity main = shop();
        EntradaCons list = drawer(main, R.id.nav_entrada, EntradaCons.class);
        list.findViewById(R.id.fab).performClick();
        EntradaNovo novo = Screens.next(list, EntradaNovo.class);
        Screens.menu(novo, R.id.nav_salvar);
        // Saving with no items is refused and the screen stays open.
        assertEquals("Lançar produtos para salvar!", Screens.toast());
        assertFalse(novo.isFinishing());

        pickFrom(novo, "Buscar fornecedor", ClientesCons.class, "Distribuidora Sul");
        pickFrom(novo, "Buscar funcionário", UsuariosCons.class, "Ana");
        pickFrom(novo, "Buscar transportadora", TransporteCons.class, "Transporte Padrão");
        pickFrom(novo, "Buscar produto", ProdutosCons.class, "Arroz");
        tap(novo, "+");
        tap(novo, "+");
        tap(novo, "-");
        // Arroz ends at 1 + 1 + 1 - 1 = 2 units.
        tap(novo, "Adicionar produto");
        // Scanning Feijao's barcode selects it with quantity 1.
        scan(novo, "7892");
        tap(novo, "Adicionar produto");
        // The line is priced at cost: 2 × 10 = 20, not the price of 15.
        assertTrue(Screens.shown(novo).contains("7891 - Arroz\n2.000  x  " + money(10) + "\n" + money(20)));
        // The total is 20 + 1 × 5 = 25.
        assertEquals(money(25), ((TextView) novo.findViewById(R.id.txtValorTotal)).getText().toString());
        // Stock rises as each item is added, before the purchase is saved: Arroz 0 + 2, Feijao 4 +
        // 1.
        assertEquals("2.0|5.0", Screens.value("select group_concat(estoque, '|') from produtos where _id in (11, 12) order by _id"));
        assertEquals(2, Screens.count("select * from movprodutos where entrada > 0 and descricao like 'Entrada de estoque%'"));

        // Prazo is the default form: 10,00 down and three monthly installments of the rest.
        View parcelas = novo.findViewById(R.id.P_PARCELAS);
        // Two taps on the panel's "+" bring the installment count to the 3 asserted below.
        tap(parcelas, "+");
        tap(parcelas, "+");
        // "1000" is a down payment of 10.00.
        Screens.type(novo, R.id.txtValorParcelas, "1000");
        Screens.click(novo, R.id.btnGerarParcelas);
        assertEquals("3", ((TextView) novo.findViewById(R.id.txtQtdeParcelas)).getText().toString());
        Screens.menu(novo, R.id.nav_salvar);
        assertEquals("Compra registrada com sucesso!", Screens.toast());
        assertTrue(novo.isFinishing());

        String id = novo.codVenda.getText().toString();
        // Supplier 7, carrier 1, Ana's id, total 25 and form Prazo; the purchase is saved as
        // CONFIRMADA.
        assertEquals("7|1|" + Screens.value("select _id from usuarios where nome = 'Ana'") + "|25.0|Prazo|CONFIRMADA",
                Screens.value("select cod_cliente||'|'||cod_transporte||'|'||cod_usuario||'|'||valor_final||'|'||nome_forma||'|'||status from entrada where _id = ?", id));
        // The down payment is row "Entrada", due and paid today at 10. The remaining 15 is split
        // into three unpaid rows of 5, due one, two and three months from today.
        assertEquals("Entrada|" + day(0, 0, "yyyyMMdd") + "|10.0|10.0,1/3|" + day(1, 0, "yyyyMMdd") + "|5.0|0.0,2/3|" + day(2, 0, "yyyyMMdd")
                        + "|5.0|0.0,3/3|" + day(3, 0, "yyyyMMdd") + "|5.0|0.0",
                Screens.value("select group_concat(duplicata||'|'||vencimento||'|'||valor||'|'||valor_pago) from pagar where cancelado is null and cod_entrada = ?", id));
        // Only the down payment has a payment record.
        assertEquals("10.0", Screens.value("select group_concat(A.valor_pago) from pagar_aux A, pagar P where A.cod_pagar = P._id and A.cancelado is null and P.duplicata = 'Entrada' and P.cancelado is null"));
        // The down payment leaves the cash as one outflow of 10 with type 13.
        assertEquals("13|10.0", Screens.value("select group_concat(cod_tipo_conta||'|'||saida) from mov_caixa where cancelado is null"));
    }

    @Test
    public void cashPurchasePaysAtOnceAndIsEdited() throws Exception {
        MainActivity main = shop();
        String id = buy(drawer(main, R.id.nav_entrada, EntradaCons.class), "Dinheiro", "Arroz");
        // Cash pays everything today: one pagar row of 2 × 10 = 20, fully paid.
        assertEquals("20.0|20.0|" + day(0, 0, "yyyyMMdd"), Screens.value("select valor||'|'||valor_pago||'|'||pagamento from pagar where cancelado is null and cod_entrada = ?", id));
        assertEquals("20.0", Screens.value("select group_concat(valor_pago) from pagar_aux where cancelado is null"));
        // The cash outflow has type 17 and refers to the purchase number.
        assertEquals("17|20.0|Referente compra N. " + id, Screens.value("select group_concat(cod_tipo_conta||'|'||saida||'|'||obs) from mov_caixa where cancelado is null"));

        // Opened again from the list: the item goes from 2 to 3, and the payment follows.
        EntradaCons list = drawer(main, R.id.nav_entrada, EntradaCons.class);
        row(list, R.id.list, 0);
        EntradaNovo novo = Screens.next(list, EntradaNovo.class);
        assertTrue(Screens.shown(novo).contains("Compra N. " + id));
        row(novo, R.id.list_produtos, 0);
        // Takes the first choice of the item's dialog. The quantity is then raised from the
        // dialog's view and confirmed.
        Screens.pick(0);
        EntradaNovo.viewAtual.findViewById(R.id.btnInc).performClick();
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Screens.menu(novo, R.id.nav_salvar);
        assertEquals("Compra registrada com sucesso!", Screens.toast());
        // The item moves from 2 to 3 units at cost 10, a subtotal of 30.
        assertEquals("3.0|30.0", Screens.value("select qtde||'|'||subtotal from itens_entrada where cod_entrada = ?", id));
        assertEquals("3.0", Screens.value("select '' || estoque from produtos where _id = 11"));
        // Payable, payment and cash outflow each move to 30 and stay one live row, with no second
        // row added.
        assertEquals("30.0|30.0", Screens.value("select group_concat(valor||'|'||valor_pago) from pagar where cancelado is null"));
        assertEquals("30.0", Screens.value("select group_concat(valor_pago) from pagar_aux where cancelado is null"));
        assertEquals("30.0", Screens.value("select group_concat(saida) from mov_caixa where cancelado is null"));
    }

    @Test
    public void cancelledPurchaseTakesStockOutAndReversesPayment() throws Exception {
        MainActivity main = shop();
        String id = buy(drawer(main, R.id.nav_entrada, EntradaCons.class), "Dinheiro", "Feijao");
        // Feijao starts at 4 and the cash purchase adds 2.
        assertEquals("6.0", Screens.value("select '' || estoque from produtos where _id = 12"));

        EntradaCons list = drawer(main, R.id.nav_entrada, EntradaCons.class);
        ListView lv = list.findViewById(R.id.list);
        // Each row's menu button opens a popup menu; its entry at index 1 is the cancel action, as
        // the dialog text shows.
        lv.getChildAt(0).findViewById(R.id.menu_item).performClick();
        Screens.idle();
        ListView menu = list.powerMenu.getMenuListView();
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertTrue(Screens.shown(Screens.dialog()).contains("Deseja cancelar esta compra?"));
        Screens.pick(0);
        assertEquals("Compra, pagar e movimento banco/caixa cancelados sucesso!", Screens.toast());

        assertEquals("CANCELADA", Screens.value("select status from entrada where _id = ?", id));
        // Cancelling takes the 2 units out again, back to the seeded 4.
        assertEquals("4.0", Screens.value("select '' || estoque from produtos where _id = 12"));
        // The purchase's movements cancel out, as the adjustment screen, which sums them into the stock, needs.
        assertEquals("0.0|2.0", Screens.value("select entrada||'|'||saida from movprodutos where descricao = ?", "Cancelado estoque, Compra N. " + id));
        // Only the purchase's movements count, 2 in and 2 out. The seeded 4 units were inserted
        // without a movement.
        assertEquals("0.0", Screens.value("select '' || (sum(entrada) - sum(saida)) from movprodutos where cod_produto = 12"));
        // Cancelling marks every payable and payment row as cancelled.
        assertEquals(0, Screens.count("select * from pagar where cancelado is null"));
        assertEquals(0, Screens.count("select * from pagar_aux where cancelado is null"));
        // The 10 paid (2 × 5) comes back to the cash as an inflow with type 16 and obs 'Estorno
        // Pagar'.
        assertEquals("16|10.0|0.0", Screens.value("select group_concat(cod_tipo_conta||'|'||entrada||'|'||saida) from mov_caixa where cancelado is null and obs = 'Estorno Pagar'"));

        String shown = Screens.shown(list);
        // The row is marked cancelled and its 10 moves to the cancelled total.
        assertTrue(shown, shown.contains("(ENTRADA CANCELADA)") && shown.contains("Canceladas\n" + money(10)));
        row(list, R.id.list, 0);
        // A cancelled purchase can no longer be opened for editing.
        assertEquals("Entrada Cancelada, não é possível alterar.", Screens.toast());
        lv.getChildAt(0).findViewById(R.id.menu_item).performClick();
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        // A second cancel is refused. The popup list found earlier is reused.
        assertEquals("Esta compra já esta cancelada.", Screens.toast());
    }

    @Test
    public void purchaseListFiltersTotalsPdfAndLabels() throws Exception {
        MainActivity main = shop();
        String cash = buy(drawer(main, R.id.nav_entrada, EntradaCons.class), "Dinheiro", "Arroz");
        String terms = buy(drawer(main, R.id.nav_entrada, EntradaCons.class), "Prazo", "Feijao");
        EntradaCons list = drawer(main, R.id.nav_entrada, EntradaCons.class);
        String shown = Screens.shown(list);
        // Confirmed total: 20 from the cash purchase of Arroz plus 10 from the terms purchase of
        // Feijao.
        assertTrue(shown, shown.contains("Confirmadas\n" + money(30))
                && shown.contains(day(0, -30, "yyyyMMdd").equals(day(0, 0, "yyyyMM'01'")) ? "(últimos 30 dias)" : "(este mês)")); // the same range on the 31st

        Screens.menu(list, R.id.pesq);
        choose(list, "Prazo");
        Screens.type(list, R.id.txtFornecedor, "Sul");
        // Filtering by form Prazo and supplier text "Sul" keeps only the terms purchase.
        tap(list.findViewById(R.id.llPesquisa), "Pesquisar");
        shown = Screens.shown(list);
        assertTrue(shown, shown.contains("Confirmadas\n" + money(10)) && !shown.contains("Dinheiro"));

        Screens.menu(list, R.id.nav_pdf);
        assertTrue(Screens.shown(Screens.dialog()).contains("PDF gerado, o que deseja fazer?"));
        // Reads the first page of the PDF with iText to check the printed filter, rows and totals.
        PdfReader reader = new PdfReader(EntradaCons.pdfFile.getPath());
        String pdf = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        // The filter line repeats the chosen filters and the period start. Only the terms
        // purchase, with today's date, is listed.
        assertTrue(pdf, pdf.contains("Filtro: Entradas Confirmadas e Canceladas, Sul, Prazo, período: " + day(0, 0, "'01'/MM/yyyy"))
                && pdf.contains(terms + " " + day(0, 0, "dd/MM/yyyy")) && !pdf.contains(cash + " ")
                && pdf.contains("Quantidade Entradas: 1") && pdf.contains("Valor Entrada Final: " + money(10)));
        // Picks the dialog's third choice to close it before searching again.
        Screens.pick(2);

        Screens.menu(list, R.id.pesq);
        Screens.click(list, R.id.opt_canceladas);
        tap(list.findViewById(R.id.llPesquisa), "Pesquisar");
        // With the canceladas option the confirmed total is 0, and the list holds one row.
        assertTrue(Screens.shown(list).contains("Confirmadas\n" + money(0)));
        assertEquals(1, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());

        // Label mode, from the labels screen: a purchase's items are marked with their quantities.
        rel_etiquetas labels = Screens.open(rel_etiquetas.class);
        tap(labels, "Compra");
        EntradaCons mode = Screens.next(labels, EntradaCons.class);
        // Position 1 holds the Feijao purchase, so product 12 is marked with its 2 units for
        // labels.
        row(mode, R.id.list, 1);
        assertEquals("Compra adicionada para gerar etiqueta!", Screens.toast());
        assertTrue(mode.isFinishing());
        assertEquals("12|2", Screens.value("select group_concat(_id||'|'||etiqueta) from produtos where etiqueta is not null"));
    }

    @Test
    public void stockMovementsByProductAndPeriodAndAnAdjustment() throws Exception {
        MainActivity main = shop();
        buy(drawer(main, R.id.nav_entrada, EntradaCons.class), "Dinheiro", "Arroz");
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Selects the drawer item directly on the activity instead of tapping the drawer.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_acerto));
        // Kept under a controller so that the screen can be stopped and restarted around the
        // adjustment.
        ActivityController<AcertoEstoqueCons> consScreen = nextKept(main, AcertoEstoqueCons.class);
        AcertoEstoqueCons cons = consScreen.get();
        scan(cons, "7891");
        tap(cons, "Pesquisar");
        String shown = Screens.shown(cons);
        // The expected numbers use String.format in the default locale: 2 units came in, and stock
        // is 2.
        assertTrue(shown, shown.contains("Arroz") && shown.contains("Entrada de estoque, Entrada N.")
                && shown.contains("Entrada: " + String.format("%.2f", 2.0)) && shown.contains("Estoque Atual: " + String.format("%.2f", 2.0)));

        // A period that starts tomorrow holds no movement, only the stock line.
        cons.findViewById(R.id.txtDataIni).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ((DatePickerDialog) Screens.dialog()).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(day(0, 1, "dd/MM/yyyy"), ((TextView) cons.findViewById(R.id.txtDataIni)).getText().toString());
        tap(cons, "Pesquisar");
        // A start date of tomorrow leaves only the stock line in the list.
        assertEquals(1, ((ListView) cons.findViewById(R.id.list)).getAdapter().getCount());
        cons.findViewById(R.id.txtDataIni).performClick();
        ((DatePickerDialog) Screens.dialog()).updateDate(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Moves the start back to today so the later refresh lists today's movements again.
        Screens.press(DialogInterface.BUTTON_POSITIVE);

        cons.findViewById(R.id.fab).performClick();
        // The statement screen is paused and stopped while the adjustment screen runs, as a real
        // screen switch would do.
        consScreen.pause().stop();
        AcertoEstoque acerto = Screens.next(cons, AcertoEstoque.class);
        pickFrom(acerto, "Buscar", ProdutosCons.class, "Arroz");
        assertEquals("2", ((TextView) acerto.findViewById(R.id.txtEstoqueAtual)).getText().toString());
        Screens.click(acerto, R.id.opt_saida);
        Screens.menu(acerto, R.id.nav_salvar);
        // An outflow with no quantity is refused.
        assertEquals("Informe a quantidade do acerto!", Screens.toast());
        Screens.type(acerto, R.id.txtEstoque, "0.5");
        Screens.menu(acerto, R.id.nav_salvar);
        assertEquals("Acerto realizado com sucesso!", Screens.toast());
        assertTrue(acerto.isFinishing());
        // Taking out 0.5 leaves 2 - 0.5 = 1.5.
        assertEquals("1.5", Screens.value("select '' || estoque from produtos where _id = 11"));
        // The adjustment is recorded as a movement with saida 0.5.
        assertEquals("0.0|0.5", Screens.value("select entrada||'|'||saida from movprodutos where descricao = 'Acerto de Estoque' and cod_produto = 11"));

        // Restarting and resuming the kept screen reloads it, so the list shows the adjustment and
        // the new stock.
        consScreen.restart().start().resume();
        shown = Screens.shown(cons);
        assertTrue(shown, shown.contains("Acerto de Estoque") && shown.contains("Saída: " + String.format("%.2f", 0.5))
                && shown.contains("Estoque Atual: " + String.format("%.2f", 1.5)));
    }
}
