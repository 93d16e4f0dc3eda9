/*
 * Drives the report screens end to end under Robolectric and checks what the user would see. Each
 * test opens the dashboard, writes rows straight into MainActivity.database with sql() or shop(),
 * and reaches a report through the drawer and its list. It then checks either the text of the PDF
 * the report writes or the figures a summary screen shows. The helpers must run in a fixed order:
 * dashboard() comes first, because every sql() call and drawer tap needs the launched activity and
 * its database. report() then opens a screen, generate() taps its button, checks the offer dialog
 * and reads back the file, and has()/hasNot() search that text. Most expected amounts are worked
 * out from the shop() rows, so changing a seeded row changes many assertions.
 */
package com.prirazo.syncpos;

import static com.prirazo.syncpos.Screens.drawer;
import static com.prirazo.syncpos.Screens.firstOf;
import static com.prirazo.syncpos.Screens.pdfText;
import static com.prirazo.syncpos.Screens.select;
import static com.prirazo.syncpos.Screens.tap;
import static com.prirazo.syncpos.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.listeners.ChartsFragment;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class RelatoriosTest {

    /**
     * Every date column seeded here is written as a yyyyMMdd string produced by day() with this
     * one formatter.
     */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** The dashboard after a first launch (its trial opens the gated screens). */
    private static MainActivity dashboard() {
        // The activity returned comes from a second launch, made after this e-mail is written to
        // config.
        MainActivity main = Screens.dashboard("ana@loja.example");
        // Each call removes one pending start, so the loop ends when none is left. Without it, the
        // first next(main) after a drawer tap would start a screen the dashboard queued by itself,
        // not the one the tap asked for.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the dashboard asked for on its own
        }
        // Storage writing is granted to the whole application before any report screen opens,
        // since the reports are checked through the files they write.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return main;
    }

    /** From the drawer's report list, the report whose row shows label. */
    private static Activity report(MainActivity main, String label) throws Exception {
        // Opens the report list through the drawer, taps the row showing label and starts the
        // screen that row asked for. Screens.next gives null when no screen was started, so a
        // caller using the result fails there.
        Activity list = drawer(main, R.id.nav_relatorios);
        return Screens.next(pickRow(list, label));
    }

    /** Taps the row of the screen's list that shows text; returns the screen. */
    private static Activity pickRow(Activity screen, String text) {
        // Rows are built fresh with getView(i, null, rows) rather than read from laid-out
        // children, so a row beyond the visible area is found too.
        ListView rows = screen.findViewById(R.id.list);
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (withText(row, text) != null) {
                // performItemClick runs the list's item-click listener with this row's position
                // and id, as a tap would; idle() then runs whatever that listener posted.
                rows.performItemClick(row, i, rows.getItemIdAtPosition(i));
                Screens.idle();
                return screen;
            }
        }
        // No row matched, so the test fails naming the text.
        throw new AssertionError("no row " + text);
    }

    /** The text of every row of the screen's list, one a line. */
    private static String rows(Activity screen) {
        // Uses the same fresh getView walk as pickRow, so every row counts whether or not it would
        // be on screen.
        ListView rows = screen.findViewById(R.id.list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            collect(rows.getAdapter().getView(i, null, rows), out);
        }
        return out.toString();
    }

    /**
     * Unlike Screens.collect, this walk ignores visibility and also appends empty texts as blank
     * lines, so hidden labels of a row end up in the result.
     */
    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the search (magnifier) button of a report's picker field. */
    private static void search(Activity activity) {
        // The first visible ImageButton anywhere in the window is taken as the picker's search
        // button. A report screen with another visible ImageButton earlier in its view tree would
        // have that one tapped instead.
        View button = firstOf(activity.getWindow().getDecorView(), ImageButton.class);
        assertNotNull("no search button", button);
        button.performClick();
        Screens.idle();
    }

    /** Taps "Gerar relatório"; the report's PDF must then be offered, and its text is returned. */
    private static String generate(Activity report, java.util.function.Supplier<File> pdf) throws Exception {
        tap(report, "Gerar relatório");
        // A report offers its PDF in a dialog and reports problems in a toast, as the DRE test's
        // "Sem dados" check shows. So when no dialog appears, the latest toast goes into the
        // failure message.
        Dialog offer = Screens.dialog();
        assertNotNull("no PDF dialog; toast: " + Screens.toast(), offer);
        // The offer's text only has to contain "gerad", which matches both gerado and gerada; the
        // whole dialog text becomes the failure message.
        assertTrue(Screens.shown(offer), Screens.shown(offer).contains("gerad"));
        offer.dismiss();
        // The Supplier is read only after the tap and the dialog, so it sees the static file field
        // as this generation left it, not as it stood when generate was called.
        return pdfText(pdf.get());
    }

    /**
     * Each part must occur somewhere in text as a plain substring. The message carries the whole
     * text, so a mismatch can be compared with the real PDF line layout.
     */
    private static void has(String text, String... parts) {
        for (String part : parts) {
            assertTrue("no [" + part + "] in:\n" + text, text.contains(part));
        }
    }

    /**
     * This is a substring test, so a part also fails when it occurs inside a longer word or
     * number.
     */
    private static void hasNot(String text, String... parts) {
        for (String part : parts) {
            assertFalse("[" + part + "] in:\n" + text, text.contains(part));
        }
    }

    private static String day(LocalDate date) {
        return date.format(ISO);
    }

    /**
     * Runs one statement, binding the ? placeholders from args in order; it needs
     * MainActivity.database, so it can only follow dashboard().
     */
    private static void sql(String statement, Object... args) {
        MainActivity.database.execSQL(statement, args);
    }

    /** A small shop: two groups, a supplier, two products, two routes, two clients, a seller and their sales. */
    private static void shop() {
        // Sales 100, 101 and the cancelled 103 fall on today. So the current period holds two
        // confirmed sales worth 30 + 25 = 55, and sale 102 is reached only through last-month or
        // all-time views.
        String today = day(LocalDate.now());
        // Day 10 exists in every month, so this is always a valid date in the month before the
        // current one.
        String lastMonth = day(LocalDate.now().minusMonths(1).withDayOfMonth(10));
        sql("insert into grupos (_id, nome) values (1, 'Bebidas'), (2, 'Doces')");
        sql("insert into clientes (_id, Nome, Razao, tipo, Endereco, Nr, Bairro, Cidade, Estado, Celular, CPF_CNPJ) values (20, 'Distribuidora Sol', 'Sol Ltda', 'Fornecedores', '', '', '', '', '', '', '')");
        // Suco has stock 10, cost 2, price 5 and supplier 20; Bolo has stock 0, cost 10, price 25
        // and no supplier. These give the stock figures checked later: 10 units, worth 10 × 2 = 20
        // at cost and 10 × 5 = 50 at price.
        sql("insert into produtos (_id, cod_barras, nome, grupo, unidade, estoque, custo, margem, preco, tipo, cod_fornecedor) values "
                + "(10, '7891000100103', 'Suco', 'Bebidas', 'Un', 10, 2, 150, 5, 'Produtos', 20), (11, '7891000200107', 'Bolo', 'Doces', 'Un', 0, 10, 150, 25, 'Produtos', null)");
        sql("insert into rota_cliente (_id, nome) values (1, 'Centro'), (2, 'Norte')");
        sql("insert into clientes (_id, Nome, Razao, tipo, cod_rota, Endereco, Nr, Bairro, Cidade, Estado, Celular, CPF_CNPJ) values "
                + "(30, 'Maria Souza', 'Maria Souza', 'Clientes', 1, 'Rua A', '10', 'Boa Vista', 'Recife', 'PE', '', ''), (31, 'Joao Lima', 'Joao Lima', 'Clientes', 2, '', '', '', '', '', '', '')");
        // Carlos has comissao 10 and Bia 4. The commission test applies these to each seller's
        // confirmed sales: 30 × 10% = 3.00 and 25 × 4% = 1.00.
        sql("insert into usuarios (_id, nome, senha, comissao, automatico) values (5, 'Carlos', 'x', 10, '1'), (6, 'Bia', 'y', 4, '0')");
        // Sale 100 has items worth 10 + 25 = 35 and a 5.00 discount, hence its valor_final of 30.
        // Sale 103 is CANCELADA with an outsized 999, so any report that counted it would show it
        // at once.
        sql("insert into vendas (_id, data, cod_cliente, cod_usuario, valor_final, cod_forma, nome_forma, valor_forma, desconto_forma, status) values "
                + "(100, ?, 30, 5, 30, 1, 'Dinheiro', 30, 5, 'CONFIRMADA'), (101, ?, 31, 6, 25, 1, 'Dinheiro', 25, 0, 'CONFIRMADA'), "
                + "(102, ?, 30, 5, 50, 1, 'Dinheiro', 50, 0, 'CONFIRMADA'), (103, ?, 31, 5, 999, 1, 'Dinheiro', 999, 0, 'CANCELADA')", today, today, lastMonth, today);
        // Today's confirmed sales hold Suco 2 × 5 and Bolo 1 × 25 (sale 100) plus Bolo 1 × 25
        // (sale 101). That makes item totals of 10 and 50, costs of 4 and 20, and four units in
        // all.
        sql("insert into itens_venda (cod_venda, cod_produto, qtde, valor, custo, desconto, subtotal) values "
                + "(100, 10, 2, 5, 2, 0, 10), (100, 11, 1, 25, 10, 0, 25), (101, 11, 1, 25, 10, 0, 25), (102, 10, 10, 5, 2, 0, 50), (103, 10, 1, 999, 2, 0, 999)");
        // One installment of sale 100: 30.00 due, 10.00 paid and an empty payment date, so 20.00
        // is still owed. Both the statement and the monthly summary read this row.
        sql("insert into receber (duplicata, emissao, vencimento, pagamento, valor, valor_pago, cod_forma, cod_venda, cod_cliente, cod_tipo_conta) values "
                + "('100/1', ?, ?, '', 30, 10, 1, 100, 30, 15)", today, today);
    }

    /** Another sale of today with the same 5.00 discount as sale 100. */
    private static void saleWithTheSameDiscount() {
        // Sale 104 repeats sale 100's 5.00 discount on the same day, so the profit reports must
        // count both discounts and show 10.00.
        sql("insert into vendas (_id, data, cod_cliente, cod_usuario, valor_final, cod_forma, nome_forma, valor_forma, desconto_forma, status) values "
                + "(104, ?, 31, 6, 20, 1, 'Dinheiro', 20, 5, 'CONFIRMADA')", day(LocalDate.now()));
        sql("insert into itens_venda (cod_venda, cod_produto, qtde, valor, custo, desconto, subtotal) values (104, 11, 1, 25, 10, 0, 25)");
    }

    @Test
    public void reportListOpensTheDreWhichSumsEachRegime() throws Exception {
        MainActivity main = dashboard();
        String today = day(LocalDate.now());
        // Adds two receivables due today: type 15 with 300 due and 250 paid today, and type 13
        // with 100 due and nothing paid. The payable below is type 3, 120 due and paid in full.
        sql("insert into receber (vencimento, valor, pagamento, valor_pago, cod_tipo_conta) values (?, 300, ?, 250, 15), (?, 100, '', 0, 13)", today, today, today);
        sql("insert into pagar (vencimento, valor, pagamento, valor_pago, cod_tipo_conta) values (?, 120, ?, 120, 3)", today, today);
        Activity list = drawer(main, R.id.nav_relatorios);
        has(rows(list), "Relatório DRE", "Extrato de vendas", "Lucratividade por produto", "Lucratividade por grupo",
                "Relatório de vendas por rotas", "Relatório de estoque", "Relatório de comissão", "Etiqueta de produtos");
        Activity dre = Screens.next(pickRow(list, "Relatório DRE"));
        assertTrue(dre instanceof rel_dre);

        String pdf = generate(dre, () -> rel_dre.reportFile);
        // Under Regime de Caixa each receivable counts at its full valor: 100 + 300 = 400, shown
        // as 25% and 75%. The 120 payable is all the expense, so the result is 400 − 120 = 280.
        has(pdf, "Filtro: Regime de Caixa", "Recebimento $100.00 25.00", "Venda de Mercadorias $300.00 75.00", "Total receitas: $400.00",
                "Aluguel $120.00 100.00", "Total despesas: $120.00", "RESULTADO FINAL: $280.00");

        select(dre, R.id.txtregime, "Regime de Competência");
        has(Screens.shown(dre), "* Calculado com base no pagamento e valor pago das contas.");
        pdf = generate(dre, () -> rel_dre.reportFile);
        // Now only paid amounts count: 250 of the type-15 receivable, which is 100% of revenue.
        // The unpaid type-13 line disappears, and the result is 250 − 120 = 130.
        has(pdf, "Venda de Mercadorias $250.00 100.00", "Total receitas: $250.00", "RESULTADO FINAL: $130.00");
        hasNot(pdf, "Recebimento");

        // Last month holds no receivable or payable, so the tap gives a toast and no PDF offer,
        // which is why tap is used here instead of generate().
        Screens.menu(dre, R.id.nav_ult_mes);
        tap(dre, "Gerar relatório");
        assertEquals("Sem dados para período selecionado!", Screens.toast());
    }

    @Test
    public void salesStatementListsEachClientsSalesItemsAndInstallments() throws Exception {
        MainActivity main = dashboard();
        shop();
        Activity extrato = report(main, "Extrato de vendas");
        // The default period covers today's confirmed sales only: 100 for Maria and 101 for Joao,
        // 55 in total with sale 100's 5.00 discount. The 10.00 paid and 20.00 remaining come from
        // installment 100/1.
        String pdf = generate(extrato, () -> rel_extrato.pdfFile);
        has(pdf, "EXTRATO DE VENDAS", "Cliente: Joao Lima", "Venda: 101", "1 Bolo 1.00 $25.00 $25.00", "Cliente: Maria Souza",
                "Endereço: Rua A N. 10, Bairro: Boa Vista, Cidade: Recife - UF: PE", "1 Suco 2.00 $5.00 $10.00", "2 itens", "Total dos itens: $35.00",
                "Desconto: $5.00", "Valor final: $30.00", "100/1", "$30.00 $10.00 $20.00",
                "Quantidade de vendas: 2", "Total de descontos: $5.00", "Total das vendas: $55.00", "Restante a ser pago: $20.00", "Total pagamentos: $10.00");
        // Sale 102 lies in last month and 103 is cancelled, so neither may appear.
        hasNot(pdf, "Venda: 102", "Venda: 103");

        select(extrato, R.id.txtperiodo, "Todos");
        tap(extrato, "Gerar relatório");
        assertEquals("Selecione um cliente para filtro todos!", Screens.toast());
        search(extrato);
        Activity clients = Screens.next(extrato, ClientesCons.class);
        pickRow(clients, "Maria Souza");
        assertEquals("Maria Souza", rel_extrato.clientField.getText().toString());
        // Maria's sales over all time are 100 and 102: 30 + 50 = 80.
        pdf = generate(extrato, () -> rel_extrato.pdfFile);
        has(pdf, "Venda: 100", "Venda: 102", "Quantidade de vendas: 2", "Total das vendas: $80.00");
        hasNot(pdf, "Joao Lima");
    }

    @Test
    public void profitByProductTotalsCostSalesAndMarginAndFiltersByGroup() throws Exception {
        MainActivity main = dashboard();
        shop();
        Activity lucro = report(main, "Lucratividade por produto");
        // Each product line has margin profit / sales, e.g. Suco 6 / 10 = 60%. Totals are cost 4 +
        // 20 = 24, and sales of 60 in items less the 5.00 discount = 55. Profit is then 55 − 24 =
        // 31, and the margin 31 / 55 = 56.36%.
        String pdf = generate(lucro, () -> rel_lucro.pdfFile);
        has(pdf, "LUCRATIVIDADE POR PRODUTO", "Bolo 2.0 $20.00 $50.00 $30.00 60.00 %", "Suco 2.0 $4.00 $10.00 $6.00 60.00 %",
                "$24.00 $55.00 $31.00 56.36 %", "Total descontos em vendas: $5.00");

        // Filtering by group Doces leaves only Bolo and puts the group name in the PDF heading.
        select(lucro, R.id.txtgrupos, "Doces");
        pdf = generate(lucro, () -> rel_lucro.pdfFile);
        has(pdf, "Grupo: Doces", "Bolo 2.0 $20.00 $50.00 $30.00 60.00 %");
        hasNot(pdf, "Suco");

        saleWithTheSameDiscount();
        pdf = generate(lucro, () -> rel_lucro.pdfFile);
        has(pdf, "Total descontos em vendas: $10.00");
    }

    @Test
    public void profitByGroupTotalsEachGroup() throws Exception {
        MainActivity main = dashboard();
        shop();
        Activity lucro = report(main, "Lucratividade por grupo");
        // Bebidas holds only Suco and Doces only Bolo. So the group lines repeat the product
        // lines, and the totals are the same 24 / 55 / 31 / 56.36%.
        String pdf = generate(lucro, () -> rel_lucro_grupo.reportFile);
        has(pdf, "LUCRATIVIDADE POR GRUPO", "Bebidas 2.0 $4.00 $10.00 $6.00 60.00 %", "Doces 2.0 $20.00 $50.00 $30.00 60.00 %",
                "$24.00 $55.00 $31.00 56.36 %", "Total descontos em vendas: $5.00");

        saleWithTheSameDiscount();
        pdf = generate(lucro, () -> rel_lucro_grupo.reportFile);
        has(pdf, "Total descontos em vendas: $10.00");
    }

    @Test
    public void salesByRouteListsClientsWithTheirLastSalesAndFiltersByRoute() throws Exception {
        MainActivity main = dashboard();
        shop();
        Activity rotas = report(main, "Relatório de vendas por rotas");
        // This PDF prints dates as dd/MM/yyyy, unlike the yyyyMMdd form stored in the database.
        String br = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        String lastMonth = LocalDate.now().minusMonths(1).withDayOfMonth(10).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // Joao's only confirmed sale is Bia's 101 today, since his 103 is cancelled. Maria's row
        // shows seller Carlos, the last-month and today dates and the 30.00 of sale 100. The total
        // 55 adds the two clients' 30 and 25.
        String pdf = generate(rotas, () -> rel_vendas_rotas.pdfFile);
        has(pdf, "RELATÓRIO DE VENDAS POR ROTAS", "1 Joao Lima Norte Bia", "2 Maria Souza Centro Carlos " + lastMonth + " " + br + " $30.00",
                "Clientes: 2", "Valor total: $55.00");

        search(rotas);
        // The route picker opens RotaClienteCons; choosing Centro leaves only Maria, whose
        // cod_rota is 1.
        pickRow(Screens.next(rotas, RotaClienteCons.class), "Centro");
        pdf = generate(rotas, () -> rel_vendas_rotas.pdfFile);
        has(pdf, "Maria Souza Centro", "Clientes: 1", "Valor total: $30.00");
        hasNot(pdf, "Joao Lima");
    }

    @Test
    public void stockListsProductsByGroupOrSupplierWithTheirValue() throws Exception {
        MainActivity main = dashboard();
        shop();
        Activity estoque = report(main, "Relatório de estoque");
        // With no filter every product not cancelled is listed, including any rows the first
        // launch created, so the expected count comes from the database rather than a fixed
        // number. Suco's line shows price 5 and stock value 10 × 5 = 50.
        String pdf = generate(estoque, () -> rel_estoque.pdfFile);
        has(pdf, "RELATÓRIO DE ESTOQUE", "Filtro: Todos os produtos", "Doces Bolo Un", "Bebidas Suco Un $5.00 $50.00",
                "Produtos: " + Screens.count("select _id from produtos where cancelado is null"));

        // The positive-stock filter drops Bolo (stock 0). Showing by supplier with Distribuidora
        // Sol picked then leaves Suco, whose cod_fornecedor is 20.
        select(estoque, R.id.txtFiltro, "Produtos com saldo positivo");
        select(estoque, R.id.txtExibir, "Exibir por fornecedor");
        search(estoque);
        pickRow(Screens.next(estoque, ClientesCons.class), "Distribuidora Sol");
        pdf = generate(estoque, () -> rel_estoque.pdfFile);
        has(pdf, "Fornecedor Produto", "Distribuidora Sol Suco Un $5.00 $50.00", "Produtos: 1");
        hasNot(pdf, "Bolo");
    }

    @Test
    public void commissionAppliesEachSellersRate() throws Exception {
        MainActivity main = dashboard();
        shop();
        // Bianca, id 7, has the same 4% rate as Bia.
        sql("insert into usuarios (_id, nome, senha, comissao, automatico) values (7, 'Bianca', 'z', 4, '0')");
        Activity comissao = report(main, "Relatório de comissão");
        String pdf = generate(comissao, () -> rel_comissao.FILE_OUTPUT);
        // Carlos's cancelled 999 sale is left out, so the totals are 30 + 25 = 55 in sales and 3 +
        // 1 = 4 in commission.
        has(pdf, "Maria Souza Carlos 30.00 10.00 3.00", "Joao Lima Bia 25.00 4.00 1.00", "Total Venda: 55.00", "Total Comissão: 4.00");

        // a sale of Bianca, whose name holds Bia's, stays out of Bia's report
        sql("insert into vendas (_id, data, cod_cliente, cod_usuario, valor_final, status) values (105, ?, 30, 7, 40, 'CONFIRMADA')", day(LocalDate.now()));

        select(comissao, R.id.txtVendedor, "Bia");
        pdf = generate(comissao, () -> rel_comissao.FILE_OUTPUT);
        // Only sale 101 remains for Bia, 25.00 at 4% = 1.00, although Bianca sold 40.00 today.
        has(pdf, "Total Venda: 25.00", "Total Comissão: 1.00");
        hasNot(pdf, "Carlos");
    }

    @Test
    public void labelsPrintTheChosenCopiesWithEanBarcodes() throws Exception {
        MainActivity main = dashboard();
        shop();
        Activity labels = report(main, "Etiqueta de produtos");
        tap(labels, "Individual");
        Activity products = Screens.next(labels, ProdutosCons.class);
        // Picking Suco opens a quantity dialog; its txtQtde is set to 3 through the view
        // ProdutosCons holds in a static field, before the positive button adds the product.
        pickRow(products, "Suco");
        ((TextView) ProdutosCons.etiquetaView.findViewById(R.id.txtQtde)).setText("3");
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Produto adicionado para gerar etiqueta!", Screens.toast());

        // Tapping a layout row generates the PDF at once and asks what to do next. The file is
        // therefore read directly rather than through generate().
        pickRow(labels, "Etiqueta 01");
        has(Screens.shown(Screens.dialog()), "Etiqueta gerada, o que deseja fazer?");
        String pdf = pdfText(rel_etiquetas.pdfFile);
        // The text extractor returns the barcode's printed digits separated by spaces; these are
        // Suco's cod_barras. Three copies put the name, price and code three times on one line.
        String ean = "7 8 9 1 0 0 0 1 0 0 1 0 3";
        has(pdf, "Suco Suco Suco", "Valor 5.00 Valor 5.00 Valor 5.00", ean + " " + ean + " " + ean);
        hasNot(pdf, "Bolo");

        tap(labels, "Todos");
        assertEquals("Imprimir TODOS os produtos!", Screens.toast());
        pickRow(labels, "Etiqueta 01");
        pdf = pdfText(rel_etiquetas.pdfFile);
        has(pdf, "Bolo", "Suco", "7 8 9 1 0 0 0 2 0 0 1 0 7");
        // shop() never inserts Serviço Padrão, so that row comes from the first launch's data and
        // must be left off the labels.
        hasNot(pdf, "Serviço Padrão");
    }

    private static String figure(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void monthlySummaryFiguresFollowTheChosenMonth() throws Exception {
        MainActivity main = dashboard();
        shop();
        String today = day(LocalDate.now());
        // Adds payables for today: 120 unpaid and 80 paid, i.e. 120 open out of 200. It also adds
        // one confirmed purchase of 8 Suco worth 40.
        sql("insert into pagar (vencimento, valor, pagamento, valor_pago, cod_tipo_conta) values (?, 120, '', 0, 3), (?, 80, ?, 80, 2)", today, today, today);
        sql("insert into entrada (_id, data, valor_final, status) values (7, ?, 40, 'CONFIRMADA')", today);
        sql("insert into itens_entrada (cod_entrada, cod_produto, qtde, valor, subtotal) values (7, 10, 8, 5, 40)");
        Activity resumo = drawer(main, R.id.nav_resumo);
        assertEquals("Resumos", ((rel_opcoes) resumo).getSupportActionBar().getTitle());
        String month = figure(resumo, R.id.txtMes);
        // This month holds sales 100 and 101: 4 units, 55 in value, 24 cost, 31 profit and 56.36%.
        assertEquals("2|4.00|55.00|24.00|31.00|56.36%", String.join("|", figure(resumo, R.id.txtNrVendas), figure(resumo, R.id.txtQtdeVendas),
                figure(resumo, R.id.txtValorVendas), figure(resumo, R.id.txtCustoTotal), figure(resumo, R.id.txtLucro), figure(resumo, R.id.txtPercLucro)));
        assertEquals("1|8.00|40.00", String.join("|", figure(resumo, R.id.txtNrCompras), figure(resumo, R.id.txtQtdeCompras), figure(resumo, R.id.txtValorCompras)));
        // The receivable figures come only from installment 100/1 and show its 30.00 both as open
        // and as the total; the payables give 120 open out of 200.
        assertEquals("30.00|30.00|120.00|200.00", String.join("|", figure(resumo, R.id.txtTotalReceberAberto), figure(resumo, R.id.txtTotalReceber),
                figure(resumo, R.id.txtTotalPagarAberto), figure(resumo, R.id.txtTotalPagar)));
        // Stock is read from produtos: the raw itens_entrada insert leaves Suco's estoque at 10,
        // giving 10 units, 20 at cost and 50 at price.
        assertEquals("10.00|20.00|50.00", String.join("|", figure(resumo, R.id.txtQtdeEstoque), figure(resumo, R.id.txtCustoTotalEstoque), figure(resumo, R.id.txtVendaTotalEstoque)));
        // The top products by item value are Bolo 25 + 25 and Suco 10; the top clients by sale
        // value are Maria 30 and Joao 25.
        assertEquals("Bolo 50.00 Suco 10.00 Maria Souza 30.00 Joao Lima 25.00", String.join(" ", figure(resumo, R.id.txtProd1), figure(resumo, R.id.txtValorProd1),
                figure(resumo, R.id.txtProd2), figure(resumo, R.id.txtValorProd2), figure(resumo, R.id.txtCli1), figure(resumo, R.id.txtValorCli1),
                figure(resumo, R.id.txtCli2), figure(resumo, R.id.txtValorCli2)));

        // The previous month holds only sale 102: 10 Suco for 50, cost 20, profit 30, 60%. No
        // purchases, receivables or payables fall there, and with a single product the second
        // product row is hidden.
        Screens.click(resumo, R.id.llMesAnt);
        assertTrue(!month.equals(figure(resumo, R.id.txtMes)));
        assertEquals("1|10.00|50.00|20.00|30.00|60.00%", String.join("|", figure(resumo, R.id.txtNrVendas), figure(resumo, R.id.txtQtdeVendas),
                figure(resumo, R.id.txtValorVendas), figure(resumo, R.id.txtCustoTotal), figure(resumo, R.id.txtLucro), figure(resumo, R.id.txtPercLucro)));
        assertEquals("0|0.00|0.00|0.00", String.join("|", figure(resumo, R.id.txtNrCompras), figure(resumo, R.id.txtValorCompras),
                figure(resumo, R.id.txtTotalReceber), figure(resumo, R.id.txtTotalPagar)));
        assertEquals("Suco 50.00 Maria Souza 50.00", String.join(" ", figure(resumo, R.id.txtProd1), figure(resumo, R.id.txtValorProd1),
                figure(resumo, R.id.txtCli1), figure(resumo, R.id.txtValorCli1)));
        assertEquals(View.GONE, resumo.findViewById(R.id.form_prod2).getVisibility());
        // The next-month button returns to the month first shown.
        Screens.click(resumo, R.id.llProxMes);
        assertEquals(month, figure(resumo, R.id.txtMes));

        ((BottomNavigationView) resumo.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_grafico);
        // Selecting the charts tab swaps the fragment; idle() lets that run before the title and
        // fragment are checked.
        Screens.idle();
        assertEquals("Gráficos", ((rel_opcoes) resumo).getSupportActionBar().getTitle());
        assertTrue(((rel_opcoes) resumo).getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof ChartsFragment);
    }

    /** The y values of a chart's data set, in entry order. */
    private static String ys(Object set) {
        // Entries are joined by single spaces in stored order, each y written as Java prints a
        // float, e.g. 55.0.
        StringBuilder out = new StringBuilder();
        for (Object entry : ((DataSet<?>) set).getValues()) {
            out.append(out.length() == 0 ? "" : " ").append(((Entry) entry).getY());
        }
        return out.toString();
    }

    @Test
    public void chartsShowTheLastFourMonthsOfSalesPurchasesRevenueAndExpense() throws Exception {
        MainActivity main = dashboard();
        shop();
        LocalDate now = LocalDate.now();
        // Purchases of 40 today and 15 on day 3 two months back count; the 900 entry is PENDENTE
        // and stays out.
        sql("insert into entrada (data, valor_final, status) values (?, 40, 'CONFIRMADA'), (?, 15, 'CONFIRMADA'), (?, 900, 'PENDENTE')",
                day(now), day(now.minusMonths(2).withDayOfMonth(3)), day(now));
        sql("insert into receber (vencimento, valor, pagamento, valor_pago, cod_tipo_conta) values (?, 70, ?, 70, 15)", day(now), day(now));
        sql("insert into pagar (vencimento, valor, pagamento, valor_pago, cod_tipo_conta) values (?, 120, ?, 120, 3)",
                day(now.minusMonths(1).withDayOfMonth(5)), day(now.minusMonths(1).withDayOfMonth(5)));
        rel_opcoes graficos = (rel_opcoes) drawer(main, R.id.nav_grafico);
        assertEquals("Gráficos", graficos.getSupportActionBar().getTitle());
        ChartsFragment charts = (ChartsFragment) graficos.getSupportFragmentManager().findFragmentById(R.id.fragment_content);

        // Index 0 is three months ago and index 3 the current month. Sales are 50 last month (sale
        // 102) and 55 now (100 + 101).
        assertEquals("0.0 0.0 50.0 55.0", ys(charts.salesChart.getData().getDataSetByIndex(0)));
        assertEquals("0.0 15.0 0.0 40.0", ys(charts.purchasesChart.getData().getDataSetByIndex(0)));
        // Revenue holds only the paid 70, since installment 100/1 has no payment date. The 120
        // expense paid last month sits at index 2 of the second data set.
        assertEquals("0.0 0.0 0.0 70.0", ys(charts.revenueExpenseChart.getData().getDataSetByIndex(0)));
        assertEquals("0.0 0.0 120.0 0.0", ys(charts.revenueExpenseChart.getData().getDataSetByIndex(1)));
        String[] shortNames = {"Jan", "Fev", "Mar", "Abr", "Mai", "Jun", "Jul", "Ago", "Set", "Out", "Nov", "Dez"};
        // The x axis uses Portuguese three-letter month names: position 3 must be the current
        // month and position 0 the month three back.
        assertEquals(shortNames[now.getMonthValue() - 1], charts.salesChart.getXAxis().getValueFormatter().getFormattedValue(3f));
        assertEquals(shortNames[now.minusMonths(3).getMonthValue() - 1], charts.revenueExpenseChart.getXAxis().getValueFormatter().getFormattedValue(0f));

        // Highlighting the current-month sales entry shows its amount as a toast.
        charts.salesChart.highlightValue(3f, 0);
        assertEquals("$55.00", Screens.toast());
    }
}
