/*
 * Robolectric tests that drive the receivable and payable screens end to end. Each test opens the
 * dashboard and writes customers, suppliers and accounts straight into MainActivity.database. It
 * then reaches a screen through the drawer, a dashboard card or a menu and works it by tapping
 * rows, menu entries, dialog buttons and labelled views. Results are checked against visible text,
 * toasts, table rows and the text of the PDFs the screens write. All dates are built relative to
 * today, so the expected values hold on any run day.
 */
package com.prirazo.syncpos;

import static com.prirazo.syncpos.Screens.drawer;
import static com.prirazo.syncpos.Screens.firstOf;
import static com.prirazo.syncpos.Screens.pdfText;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Every test writes its own rows after Screens.dashboard, and the assertions count whole tables
 * such as receber_aux and mov_caixa, so each test relies on starting with those tables empty.
 */
@RunWith(RobolectricTestRunner.class)
public class ContasTest {

    /**
     * Returns today shifted by offset days, as yyyyMMdd. Calendar.add carries across month and
     * year ends, so day(-40) is a valid date whatever today is.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /**
     * Customers and suppliers share the clientes table and differ only in the tipo column, which
     * the picker screens go by.
     */
    private static String customer(String name) {
        return person(name, "Clientes");
    }

    /**
     * Stores the name as both Nome and Razao and returns the new _id by looking the name up again.
     * With two rows of one name that lookup cannot tell them apart, so the same-name test reads
     * both ids with group_concat instead.
     */
    private static String person(String name, String tipo) {
        MainActivity.database.execSQL("insert into clientes (Nome, Razao, Endereco, Nr, Bairro, Cidade, Estado, CPF_CNPJ, Telefone, Celular, tipo) values (?, ?, 'Rua A', '1', 'Centro', 'Recife', 'PE', '123', '', '', ?)", new Object[]{name, name, tipo});
        return Screens.value("select _id from clientes where Nome = ?", name);
    }

    /**
     * The due date fills both emissao and vencimento. An empty pagamento marks the account as
     * open, which is how the later queries select open ones, and valor_pago is what has been
     * received so far.
     */
    private static void receivable(String cli, String dup, String due, double valor, double pago, String pagamento) {
        MainActivity.database.execSQL("insert into receber (cod_receber, duplicata, emissao, vencimento, pagamento, cod_forma, valor, valor_pago, obs, cod_tipo_conta, cod_cliente) values (1, ?, ?, ?, ?, 2, ?, ?, '', '13', ?)",
                new Object[]{dup, due, due, pagamento, valor, pago, cli});
    }

    /**
     * Same layout as receivable, written to pagar with its own fixed type code. For a paid one,
     * pagamento carries the payment date that the payment-date filter works on.
     */
    private static void payable(String sup, String dup, String due, double valor, double pago, String pagamento) {
        MainActivity.database.execSQL("insert into pagar (cod_pagar, duplicata, emissao, vencimento, pagamento, cod_forma, valor, valor_pago, obs, cod_tipo_conta, cod_cliente) values (1, ?, ?, ?, ?, 2, ?, ?, '', '3', ?)",
                new Object[]{dup, due, due, pagamento, valor, pago, sup});
    }

    /** Taps the dashboard card holding a value view: the nearest ancestor that takes clicks. */
    private static Activity card(MainActivity main, int valueId) throws Exception {
        // The loop needs some ancestor of the value view to hold a click listener. It stops at the
        // first one, so the card container is clicked rather than the number inside it.
        View v = main.findViewById(valueId);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        return Screens.next(main);
    }

    private static void tapRow(Activity a, int pos) {
        // The row view comes from the adapter itself and is passed with its position as both
        // position and id, so the tap works whether or not the ListView has laid out that row.
        ListView list = a.findViewById(R.id.list);
        // Idling before the tap lets the list reflect the latest query. Idling after it lets the
        // menu, dialog or screen the tap opens be in place when the caller looks.
        Screens.idle();
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        Screens.idle();
    }

    private static String firstOfLastMonth() {
        // The day is set to 1 and then moved back a month, giving the first day of the previous
        // month. That date falls in the "last month" window and never in this month's.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** Text of each row the list's adapter draws, one string a row. */
    private static java.util.List<String> rows(Activity a) {
        // Each row is built fresh through getView, so off-screen rows are read too. The list's
        // adapter also draws a trailing row with no visible text, which is why the counts below
        // are one more than the accounts listed.
        ListView list = a.findViewById(R.id.list);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder b = new StringBuilder();
            text(list.getAdapter().getView(i, null, list), b);
            // The trailing space added after each text is trimmed, so a row with no visible text
            // becomes "".
            out.add(b.toString().trim());
        }
        return out;
    }

    private static void text(View v, StringBuilder b) {
        // A hidden view is skipped together with all of its children, so text in hidden parts of a
        // row never reaches the string.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so no double spaces appear where a row leaves a field blank.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) text(((ViewGroup) v).getChildAt(i), b);
    }

    private static void choose(android.widget.Spinner sp, String label) {
        for (int i = 0; i < sp.getAdapter().getCount(); i++) {
            // Items are matched on their toString, so the label must equal the text the spinner
            // shows. The first match wins.
            if (label.equals(sp.getAdapter().getItem(i).toString())) { sp.setSelection(i); return; }
        }
        // Failing here rather than leaving the selection alone keeps a renamed option from letting
        // the test run on with a wrong choice.
        fail("no " + label);
    }

    /** Taps the search button that sits beside a field (the layouts give it no id). */
    private static void buttonBeside(Activity a, int fieldId) {
        // The button is searched among the field's siblings only, so it must sit in the same
        // parent layout as the field.
        ViewGroup row = (ViewGroup) a.findViewById(fieldId).getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            // The first ImageButton in that parent is the one clicked.
            if (row.getChildAt(i) instanceof android.widget.ImageButton) { row.getChildAt(i).performClick(); Screens.idle(); return; }
        }
        fail("no button beside field");
    }

    private static void pickCustomer(Activity from, int fieldId, String name) throws Exception {
        buttonBeside(from, fieldId);
        // The search button must open ClientesCons. Its rows are matched by prefix because each
        // row starts with the person's name.
        Activity clientes = Screens.next(from, ClientesCons.class);
        java.util.List<String> r = rows(clientes);
        for (int i = 0; i < r.size(); i++) {
            // Picking a row must finish the picker, which returns the choice to the screen that
            // opened it.
            if (r.get(i).startsWith(name)) { tapRow(clientes, i); assertTrue(clientes.isFinishing()); return; }
        }
        fail("no customer " + name + " in " + r);
    }

    @Test
    public void receivablesListByPeriodStatusAndClient() throws Exception {
        MainActivity main = Screens.dashboard("a@b.example");
        String ana = customer("Ana");
        String bruno = customer("Bruno");
        receivable(ana, "A1", day(0), 100, 0, "");
        receivable(ana, "A2", firstOfLastMonth(), 50, 0, "");
        receivable(bruno, "B1", day(0), 80, 80, day(0));
        Activity cons = drawer(main, R.id.nav_receber);
        // this month by due date, every status
        java.util.List<String> r = rows(cons);
        // A2 is due last month and is left out. The three rows are A1, B1 and the blank trailing
        // row.
        assertEquals(3, r.size());
        assertTrue(r.get(0), r.get(0).startsWith("Ana Valor 100.00 Recebido 0.00 Restante:  100.00"));
        assertTrue(r.get(1), r.get(1).startsWith("Bruno Valor 80.00 Recebido 80.00"));
        assertEquals("", r.get(2));
        String shown = Screens.shown(cons);
        // Total 100 + 80 = 180, received 80 (all of B1), pending 100 (all of A1).
        assertTrue(shown, shown.contains("$180.00\nRecebido\n$80.00\nPendente\n$100.00"));
        // last month: the overdue one, with its delay
        Screens.menu(cons, R.id.nav_ult_mes);
        r = rows(cons);
        // Only A2 falls in last month. The delay is matched loosely because the number of days
        // depends on today's date.
        assertEquals(2, r.size());
        assertTrue(r.get(0), r.get(0).matches("Ana Valor 50.00 .* Atraso: \\d+ .*"));
        // this month, open only, for Bruno: none; then paid: his one
        Screens.menu(cons, R.id.nav_este_mes);
        Screens.menu(cons, R.id.pesq);
        Screens.click(cons, R.id.opt_abertas);
        // The search field for the counterpart carries the id txtPesqFornecedor on this
        // receivables screen too.
        pickCustomer(cons, R.id.txtPesqFornecedor, "Bruno");
        clickText(cons, "Filtrar");
        // Bruno's only account this month is paid, so the open filter leaves just the blank row.
        assertEquals(1, rows(cons).size());
        Screens.menu(cons, R.id.pesq);
        Screens.click(cons, R.id.opt_quitadas);
        clickText(cons, "Filtrar");
        r = rows(cons);
        assertEquals(2, r.size());
        assertTrue(r.get(0), r.get(0).startsWith("Bruno Valor 80.00"));
        // With only B1 shown and fully received, nothing is pending.
        assertTrue(Screens.shown(cons).contains("Pendente\n$0.00"));
        // the dashboard's "A receber" card: open ones due in the dashboard's month
        cons = card(main, R.id.txtReceber);
        r = rows(cons);
        assertEquals(2, r.size());
        assertTrue(r.get(0), r.get(0).startsWith("Ana Valor 100.00"));
    }

    private static void clickText(Activity a, String label) {
        View v = find(a.getWindow().getDecorView(), label);
        assertNotNull("no " + label, v);
        v.performClick();
        Screens.idle();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void settleWithInterestPartlyAndReverse() throws Exception {
        MainActivity main = Screens.dashboard("a@b.example");
        // The rates are stored as strings, "1" and "2", and the dialog shows them as 1.0% a day
        // and a 2.0% fine.
        android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("juros_receber", "1").putString("multa_receber", "2").commit();
        String ana = customer("Ana");
        receivable(ana, "A1", day(0), 100, 0, "");
        receivable(ana, "A2", day(-5), 200, 0, "");
        Activity cons = drawer(main, R.id.nav_receber);
        // The last 30 days window always includes A2, due five days back, even when that date fell
        // in the previous month.
        Screens.menu(cons, R.id.nav_30_dias);
        // Row 0 is the late A2, so the settle dialog below is for the 200.00 account.
        assertTrue(rows(cons).get(0).contains("Atraso: 5"));
        tapRow(cons, 0);
        Screens.pick(1); // Quitar receber
        android.app.Dialog d = Screens.dialog();
        // 200.00 five days late: 1 % a day and a 2 % fine
        assertTrue(Screens.shown(d).contains("214.00\nAplicar juros de 1.0% ao dia e multa de 2.0%, por 5 dias de atraso."));
        // Unchecking the interest box drops the paid value to the bare 200.00, and checking it
        // again restores 214.00.
        d.findViewById(R.id.chk_juros).performClick();
        assertEquals("200.00", ((TextView) d.findViewById(R.id.txtValorPago)).getText().toString());
        d.findViewById(R.id.chk_juros).performClick();
        assertEquals("214.00", ((TextView) d.findViewById(R.id.txtValorPago)).getText().toString());
        // no payment form chosen: refused, the dialog comes back
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Selecione uma forma de pagamento!", Screens.toast());
        assertEquals(0, Screens.count("select * from receber_aux"));
        d = Screens.dialog();
        assertTrue(d.isShowing());
        choose(d.findViewById(R.id.txtFormas), "Dinheiro");
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Conta baixada com sucesso!", Screens.toast());
        // The interest and fine are stored in valor_pago, and the payment date is set because the
        // account is now settled.
        assertEquals("214.00|" + day(0), Screens.value("select printf('%.2f', valor_pago) || '|' || pagamento from receber where duplicata = 'A2'"));
        // A receipt goes into the cash movement table as an entrada of the full amount received.
        assertEquals("214.00|0.00|Baixa recebimento de Ana", Screens.value("select printf('%.2f|%.2f', entrada, saida) || '|' || obs from mov_caixa"));
        assertEquals("1|214.00", Screens.value("select cod_forma || printf('|%.2f', valor_pago) from receber_aux"));
        // the one due today, paid in part: stays open with the rest shown
        tapRow(cons, 1);
        Screens.pick(1);
        d = Screens.dialog();
        // A1 is due today, so there is no delay and the interest option is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.chk_juros).getVisibility());
        ((TextView) d.findViewById(R.id.txtValorPago)).setText("4000");
        choose(d.findViewById(R.id.txtFormas), "Dinheiro");
        // Storage permission is granted so that checking chk_recibo makes the receipt PDF without
        // a permission prompt.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((android.widget.CheckBox) d.findViewById(R.id.chk_recibo)).setChecked(true);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // 40.00 of 100.00 leaves the account open, so pagamento stays empty.
        assertEquals("40.00|", Screens.value("select printf('%.2f', valor_pago) || '|' || pagamento from receber where duplicata = 'A1'"));
        String receipt = pdfText(new java.io.File(new java.io.File(cons.getFilesDir(), "SyncPos"), "RECIBO_RECEBER.PDF"));
        assertTrue(receipt, receipt.contains("documento(s): A1") && receipt.contains("Valor Documento: 100.00\n         Valor Pago: 40.00"));
        // Option index 2 closes the PDF options the receipt brings up, before the list is read
        // again.
        Screens.pick(2); // Cancelar the PDF options
        java.util.List<String> r = rows(cons);
        // 100.00 − 40.00 = 60.00 still to receive.
        assertTrue(r.get(1), r.get(1).contains("Recebido 40.00 Restante:  60.00"));
        // the settled one reversed
        tapRow(cons, 0);
        // Row 0 is still A2, the fully settled one, and option index 0 on it reverses the
        // settlement.
        Screens.pick(0); // Estornar Baixa
        assertEquals("Conta estornada com sucesso.", Screens.toast());
        assertEquals("0.00|", Screens.value("select printf('%.2f', valor_pago) || '|' || pagamento from receber where duplicata = 'A2'"));
        // The reversal keeps the receber_aux record of the 214.00 payment and marks it cancelado =
        // 1 instead of deleting it.
        assertEquals("1", Screens.value("select cancelado from receber_aux where valor_pago = 214"));
        // The reversal writes the opposite movement, a saida of 214.00, under its own type code.
        assertEquals("0.00|214.00|Estorno recebimento de Ana", Screens.value("select printf('%.2f|%.2f', entrada, saida) || '|' || obs from mov_caixa where cod_tipo_conta = 16"));
        assertTrue(rows(cons).get(0).contains("Restante:  200.00"));
    }

    /** The system's share sheet, present on every device. */
    private static void chooserInstalled() {
        // The filter carries CATEGORY_DEFAULT, which implicit intents need in order to match.
        android.content.IntentFilter f = new android.content.IntentFilter(android.content.Intent.ACTION_CHOOSER);
        f.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        android.content.ComponentName chooser = new android.content.ComponentName("android", "com.android.internal.app.ChooserActivity");
        org.robolectric.shadows.ShadowPackageManager pm = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        // The system chooser activity is registered with Robolectric's package manager so that a
        // chooser intent started by the screen resolves to an activity.
        pm.addActivityIfNotPresent(chooser);
        pm.addIntentFilterForActivity(chooser, f);
    }

    @Test
    public void collectionMessageReportAndReceipt() throws Exception {
        MainActivity main = Screens.dashboard("a@b.example");
        // recibo_vias set to true makes each receipt print two copies, which is checked further
        // on.
        android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("recibo_vias", true).commit();
        chooserInstalled();
        String ana = customer("Ana");
        receivable(ana, "A1", day(0), 100, 0, "");
        receivable(ana, "A2", day(0), 30, 30, day(0));
        Activity cons = drawer(main, R.id.nav_receber);
        // collection message for the open one
        tapRow(cons, 0);
        Screens.pick(3); // Enviar cobrança
        // The screen starts a chooser whose EXTRA_INTENT holds the actual share intent carrying
        // the message text.
        android.content.Intent chooser = org.robolectric.Shadows.shadowOf(cons).getNextStartedActivity();
        assertNotNull(chooser);
        android.content.Intent share = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        // A1 is due today, so the due date in the message is today in dd/MM/yyyy, and the value is
        // 100.00.
        assertEquals("Prezado(a) Sr.(a) Ana, consta em nosso sistema fatura em aberto.\n Conta: A1\n Vencimento: "
                + new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()) + "\n Valor: $100.00", share.getStringExtra(android.content.Intent.EXTRA_TEXT));
        // report: made at once, as this Android version asks no storage permission
        java.io.File dir = new java.io.File(cons.getFilesDir(), "SyncPos");
        Screens.menu(cons, R.id.nav_pdf);
        String pdf = pdfText(new java.io.File(dir, "REL_RECEBER.PDF"));
        assertTrue(pdf, pdf.contains("CONTAS A RECEBER POR VENCIMENTO"));
        // A1's report line reads value 100.00, paid 0.00, remaining 100.00.
        assertTrue(pdf, pdf.contains("Recebimento " + br(day(0)) + " " + br(day(0)) + " $100.00 $0.00 $100.00"));
        // Two accounts, 100 + 30 = 130.00 in total, 30.00 paid and 100.00 remaining.
        assertTrue(pdf, pdf.contains("Contas: 2\nValor Total: $130.00\nTotal Pago: $30.00\nValor Restante: $100.00"));
        // Option index 1 opens the written PDF through a view intent typed application/pdf.
        Screens.pick(1); // Exibir
        android.content.Intent view = org.robolectric.Shadows.shadowOf(cons).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().toString().endsWith("REL_RECEBER.PDF"));
        // receipt of the paid one
        tapRow(cons, 1);
        Screens.pick(2); // Recibo
        pdf = pdfText(new java.io.File(dir, "RECIBO_RECEBER.PDF"));
        // k occurrences split the text into k + 1 pieces, so subtracting one counts the copies.
        assertEquals(pdf, 2, pdf.split("Recebemos de: Ana").length - 1); // two copies, as set
        assertTrue(pdf, pdf.contains("Referente ao(s) documento(s): A2"));
        assertTrue(pdf, pdf.contains("Valor Pago: 30.00\n         Data Pagamento: " + br(day(0))));
    }

    private static String br(String iso) {
        // Reorders a yyyyMMdd string as dd/MM/yyyy by taking characters 6–7 for the day, 4–5 for
        // the month and 0–3 for the year.
        return iso.substring(6) + "/" + iso.substring(4, 6) + "/" + iso.substring(0, 4);
    }

    @Test
    public void newAndEditedReceivableWithInstallments() throws Exception {
        MainActivity main = Screens.dashboard("a@b.example");
        customer("Ana");
        Activity cons = drawer(main, R.id.nav_receber);
        Screens.click(cons, R.id.fab);
        ContasReceberCad cad = Screens.next(cons, ContasReceberCad.class);
        // no value yet
        Screens.click(cad, R.id.btnGerarParcelas);
        assertEquals("Valor inválido para gerar parcelas!", Screens.toast());
        pickCustomer(cad, R.id.txtFornecedor, "Ana");
        Screens.type(cad, R.id.txtDescricao, "Mensalidade");
        choose(cad.findViewById(R.id.spTipoConta), "Recebimento");
        choose(cad.findViewById(R.id.spForma), "Prazo");
        // "12050" is read as cents, giving 120.50 per installment. Each saved row below has valor
        // 120.5.
        Screens.type(cad, R.id.txtValorParcelas, "12050");
        Screens.type(cad, R.id.txtDuplicata, "M");
        // Each tap on "+" adds one installment to the single default one, so two taps give three.
        clickText(cad, "+");
        clickText(cad, "+");
        Screens.click(cad, R.id.btnGerarParcelas);
        // The second installment falls one calendar month after the first.
        assertTrue(Screens.shown(cad).contains("2/3-M\n" + br(month(1)) + "\n$120.50\nPago: $0.00"));
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals("Contas a receber registrado com sucesso! ", Screens.toast());
        assertTrue(cad.isFinishing());
        assertEquals(3, Screens.count("select * from receber where cancelado is null and obs = 'Mensalidade' and valor = 120.5 and pagamento = ''"));
        // Duplicates are named i/n-prefix. The first is due today and each later one a month
        // further on.
        assertEquals("1/3-M " + day(0) + ",2/3-M " + month(1) + ",3/3-M " + month(2),
                Screens.value("select group_concat(duplicata || ' ' || vencimento) from (select * from receber order by vencimento)"));
        // the first one edited: an emptied value is refused, then a new one saved
        cons = drawer(main, R.id.nav_receber);
        tapRow(cons, 0);
        Screens.pick(0); // Alterar receber
        cad = Screens.next(cons, ContasReceberCad.class);
        assertTrue(Screens.shown(cad).contains("1/3-M\nVencimento\n" + br(day(0)) + "\nValor\n120.50"));
        // Emptying the edit value is refused, and the screen stays open for another try.
        Screens.type(cad, R.id.txtValorAlt, "");
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals("Valor inválido para gerar parcelas!", Screens.toast());
        assertFalse(cad.isFinishing());
        // Only the edited installment changes, to 130.00, and the others keep 120.50.
        Screens.type(cad, R.id.txtValorAlt, "13000");
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals("Contas a receber alterado com sucesso.", Screens.toast());
        assertEquals("130.00", Screens.value("select printf('%.2f', valor) from receber where duplicata = '1/3-M'"));
        assertEquals("120.50", Screens.value("select printf('%.2f', valor) from receber where duplicata = '2/3-M'"));
    }

    private static String month(int n) {
        // Calendar.add on MONTH keeps the day of month and clamps it in shorter months, so these
        // dates line up with the installment dates the screen computes from today.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, n);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    @Test
    public void groupedByCustomerThenSeveralPaidInOneStep() throws Exception {
        MainActivity main = Screens.dashboard("a@b.example");
        String ana = customer("Ana");
        String bruno = customer("Bruno");
        receivable(ana, "A1", day(-40), 100, 0, "");
        receivable(ana, "A2", day(-10), 80, 30, "");
        receivable(ana, "A3", day(20), 60, 0, "");
        receivable(bruno, "B1", day(0), 25, 0, "");
        receivable(bruno, "B2", day(0), 10, 10, day(0));
        Activity grouped = drawer(main, R.id.nav_contas_clientes);
        // Ana's open remainders are 100 + (80 − 30) + 60 = 210.00. Bruno's is 25.00, because the
        // paid B2 adds nothing.
        assertEquals("[Ana $210.00, Bruno $25.00]", rows(grouped).toString());
        // Two customers with 210 + 25 = 235.00.
        assertTrue(Screens.shown(grouped).contains("Contas:\n2\nTotal:\n$235.00"));
        Screens.click(grouped, R.id.pesq); // the action bar's search icon opens the field
        androidx.appcompat.widget.SearchView search = firstOf(grouped.getWindow().getDecorView(), androidx.appcompat.widget.SearchView.class);
        // The lowercase query still matches Bruno, so the filter ignores case.
        search.setQuery("bru", false);
        assertEquals("[Bruno $25.00]", rows(grouped).toString());
        // Clearing the query brings Ana back to row 0 before it is tapped.
        search.setQuery("", false);
        tapRow(grouped, 0);
        Activity cons = Screens.next(grouped, ContasReceberCons.class);
        java.util.List<String> r = rows(cons);
        // Ana's three accounts, from 40 days late to 20 days ahead, all appear in due-date order,
        // plus the blank row. Bruno's accounts do not appear.
        assertEquals(4, r.size());
        assertTrue(r.toString(), r.get(0).startsWith("Ana Valor 100.00") && r.get(1).startsWith("Ana Valor 80.00") && r.get(2).startsWith("Ana Valor 60.00"));
        assertTrue(Screens.shown(cons).contains("Pendente\n$210.00\nReceber\nEm Aberto"));
        Screens.menu(cons, R.id.nav_add_pagamento);
        ContasPagamento pay = Screens.next(cons, ContasPagamento.class);
        // The payment screen opens with the customer's total still open, 210.00.
        assertEquals("$210.00", ((TextView) pay.findViewById(R.id.txttotalpendente)).getText().toString());
        // more than is open: refused, nothing written
        Screens.type(pay, R.id.txtvalor, "30000");
        clickText(pay, "Confirmar");
        assertEquals("Valor pago maior que o total pendente!", Screens.toast());
        assertEquals(0, Screens.count("select * from receber_aux"));
        // 170.00 settles the first two (100.00 and the 50.00 left of the second) and pays 20.00 of the third
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.type(pay, R.id.txtvalor, "17000");
        Screens.click(pay, R.id.opt_recibo);
        clickText(pay, "Confirmar");
        // A1 gets its full 100. A2 gets its remaining 50, reaching 80 and a payment date. A3 gets
        // the last 20 and stays open. Bruno's B1 is untouched.
        assertEquals("A1 100.00 " + day(0) + ",A2 80.00 " + day(0) + ",A3 20.00 ,B1 0.00 ",
                Screens.value("select group_concat(duplicata || printf(' %.2f ', valor_pago) || pagamento) from (select * from receber where pagamento = '' or duplicata like 'A%' order by _id)"));
        // receber_aux holds what this one payment gave each account, 100, 50 and 20, not the
        // running totals.
        assertEquals("100.00,50.00,20.00", Screens.value("select group_concat(printf('%.2f', valor_pago)) from (select * from receber_aux order by _id)"));
        // The cash entries of type 13 add up to the 170.00 received.
        assertEquals("170.00", Screens.value("select printf('%.2f', sum(entrada)) from mov_caixa where cod_tipo_conta = 13"));
        String pdf = pdfText(ContasPagamento.reciboFile);
        assertTrue(pdf, pdf.contains("Ana") && pdf.contains("A1 A2 A3") && pdf.contains("170.00"));
        // Option index 2 dismisses the receipt options and finishes the payment screen.
        Screens.pick(2); // Cancelar closes the screen
        assertTrue(pay.isFinishing());
    }

    @Test
    public void groupedCustomersOfTheSameNameKeepARowEach() throws Exception {
        MainActivity main = Screens.dashboard("a@b.example");
        customer("Ana");
        customer("Ana");
        // group_concat collects both ids, so each same-name customer gets its own account below.
        String[] anas = Screens.value("select group_concat(_id) from clientes where Nome = 'Ana'").split(",");
        receivable(anas[0], "A1", day(0), 100, 0, "");
        receivable(anas[1], "A2", day(0), 40, 0, "");
        java.util.List<String> r = rows(drawer(main, R.id.nav_contas_clientes));
        // The row order is not what is being tested, so the rows are sorted. As strings "Ana
        // $100.00" sorts before "Ana $40.00" because '1' < '4'.
        java.util.Collections.sort(r);
        assertEquals("[Ana $100.00, Ana $40.00]", r.toString());
    }

    @Test
    public void oneStepPaymentInCentsStopsWhenTheValueIsUsedUp() throws Exception {
        MainActivity main = Screens.dashboard("a@b.example");
        String ana = customer("Ana");
        receivable(ana, "A1", day(-2), 100.10, 0, "");
        receivable(ana, "A2", day(-1), 50.20, 0, "");
        receivable(ana, "A3", day(0), 30, 0, "");
        Activity grouped = drawer(main, R.id.nav_contas_clientes);
        tapRow(grouped, 0);
        Activity cons = Screens.next(grouped, ContasReceberCons.class);
        Screens.menu(cons, R.id.nav_add_pagamento);
        ContasPagamento pay = Screens.next(cons, ContasPagamento.class);
        // exactly the first two
        Screens.type(pay, R.id.txtvalor, "15030");
        clickText(pay, "Confirmar");
        assertEquals("Contas quitadas com sucesso!", Screens.toast());
        assertEquals("A1 100.10 " + day(0) + ",A2 50.20 " + day(0) + ",A3 0.00 ",
                Screens.value("select group_concat(duplicata || printf(' %.2f ', valor_pago) || pagamento) from (select * from receber order by _id)"));
        // Only the two accounts that received money get a receber_aux row.
        assertEquals(2, Screens.count("select * from receber_aux"));
    }

    @Test
    public void payablesListPayReverseReportAndReceipt() throws Exception {
        MainActivity main = Screens.dashboard("a@b.example");
        // recibo_vias_pagar is the payables counterpart of recibo_vias and asks for two copies of
        // the payment receipt.
        android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("recibo_vias_pagar", true).commit();
        String luz = person("Luz SA", "Fornecedores");
        String agua = person("Agua SA", "Fornecedores");
        payable(luz, "L1", day(0), 120, 0, "");
        payable(agua, "W1", day(0), 45, 0, "");
        // W0 was paid on the first of last month, so it shows only under last month's filter.
        payable(agua, "W0", firstOfLastMonth(), 40, 40, firstOfLastMonth());
        Activity cons = drawer(main, R.id.nav_pagar);
        java.util.List<String> r = rows(cons);
        // W1, L1 and the blank row. W0 belongs to last month.
        assertEquals(3, r.size());
        assertTrue(r.toString(), r.get(0).startsWith("Agua SA Valor 45.00 Pago 0.00 Restante:  45.00") && r.get(1).startsWith("Luz SA Valor 120.00"));
        // on the 31st of a 31-day month this month is also the last 30 days, which the screen names first
        assertTrue(Screens.shown(cons).contains("Total\n$165.00\nPago\n$0.00\nPendente\n$165.00\nPagar\n"
                + (day(-30).equals(day(0).substring(0, 6) + "01") ? "(últimos 30 dias)" : "(este mês)")));
        // pay the water bill, first without a payment form
        tapRow(cons, 0);
        // Option index 1 settles the payable, and the first confirm is made without a payment
        // form.
        Screens.pick(1); // Quitar pagar
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Selecione uma forma de pagamento!", Screens.toast());
        assertEquals(0, Screens.count("select * from pagar_aux"));
        android.app.Dialog d = Screens.dialog();
        // The dialog shows the duplicate and its full value as the amount to pay.
        assertTrue(Screens.shown(d).contains("Duplicata: W1.\nValor\n45.00"));
        choose(d.findViewById(R.id.txtFormas), "Dinheiro");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((android.widget.CheckBox) d.findViewById(R.id.chk_recibo)).setChecked(true);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Conta baixada com sucesso!", Screens.toast());
        assertEquals("45.00|" + day(0), Screens.value("select printf('%.2f', valor_pago) || '|' || pagamento from pagar where duplicata = 'W1'"));
        // A payment goes into the cash movement table as a saida, the opposite of a receipt.
        assertEquals("0.00|45.00|Baixa pagamento de Agua SA", Screens.value("select printf('%.2f|%.2f', entrada, saida) || '|' || obs from mov_caixa"));
        java.io.File dir = new java.io.File(cons.getFilesDir(), "SyncPos");
        String pdf = pdfText(new java.io.File(dir, "RECIBO_PAGAR.PDF"));
        // Two copies because recibo_vias_pagar is set.
        assertEquals(pdf, 2, pdf.split("Pagamento realizado para: Agua SA").length - 1);
        assertTrue(pdf, pdf.contains("documento(s): W1")
                && pdf.contains("Valor Pago: 45.00\n         Data Pagamento: " + br(day(0))));
        Screens.pick(2); // Cancelar the PDF options
        // A settled payable's row shows its payment date.
        assertTrue(rows(cons).get(0).startsWith("Agua SA Valor 45.00 Pago 45.00 Data " + br(day(0))));
        // reversed
        tapRow(cons, 0);
        Screens.pick(0); // Estornar Baixa
        assertEquals("Conta estornada com sucesso.", Screens.toast());
        assertEquals("0.00|", Screens.value("select printf('%.2f', valor_pago) || '|' || pagamento from pagar where duplicata = 'W1'"));
        // The reversal marks the pagar_aux record cancelado = 1 instead of deleting it.
        assertEquals("1", Screens.value("select cancelado from pagar_aux"));
        // Reversing a payment puts the money back as an entrada of 45.00.
        assertEquals("45.00|0.00|Estorno pagamento de Agua SA", Screens.value("select printf('%.2f|%.2f', entrada, saida) || '|' || obs from mov_caixa where cod_tipo_conta = 16"));
        // last month's paid ones, by payment date, and their report
        Screens.menu(cons, R.id.pesq);
        Screens.click(cons, R.id.opt_quitadas);
        // opt_pagamento makes the period apply to the payment date, so W0 paid last month is found
        // even though the filter is on paid ones.
        Screens.click(cons, R.id.opt_pagamento);
        clickText(cons, "Filtrar");
        Screens.menu(cons, R.id.nav_ult_mes);
        r = rows(cons);
        // The reversed W1 is open again, so only W0 and the blank row remain.
        assertEquals(2, r.size());
        assertTrue(r.get(0), r.get(0).startsWith("Agua SA Valor 40.00 Pago 40.00"));
        Screens.menu(cons, R.id.nav_pdf);
        pdf = pdfText(new java.io.File(dir, "REL_PAGAR.PDF"));
        assertTrue(pdf, pdf.contains("CONTAS A PAGAR POR PAGAMENTO") && pdf.contains("Filtro: Pagamentos quitados"));
        String w0 = br(firstOfLastMonth());
        // W0's report line shows the same date three times because issue, due and payment dates
        // are all the first of last month.
        assertTrue(pdf, pdf.contains("Aluguel " + w0 + " " + w0 + " " + w0 + " 40.00 40.00 0.00\nContas: 1\nValor Total: 40.00"));
    }

    @Test
    public void newPayableWithInstallments() throws Exception {
        MainActivity main = Screens.dashboard("a@b.example");
        person("Luz SA", "Fornecedores");
        Activity cons = drawer(main, R.id.nav_pagar);
        Screens.click(cons, R.id.fab);
        // The screen is built through an ActivityController from the intent the fab started,
        // because the test needs to recreate the same activity later.
        org.robolectric.android.controller.ActivityController<ContasPagarCad> screen =
                org.robolectric.Robolectric.buildActivity(ContasPagarCad.class, org.robolectric.Shadows.shadowOf(cons).getNextStartedActivity()).setup();
        ContasPagarCad cad = screen.get();
        // saved with no supplier: refused
        Screens.type(cad, R.id.txtValorParcelas, "9990");
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals("Informe o fornecedor!", Screens.toast());
        assertEquals(0, Screens.count("select * from pagar"));
        pickCustomer(cad, R.id.txtFornecedor, "Luz SA");
        Screens.type(cad, R.id.txtDescricao, "Energia");
        choose(cad.findViewById(R.id.spTipoConta), "Energia");
        choose(cad.findViewById(R.id.spForma), "Prazo");
        Screens.type(cad, R.id.txtDuplicata, "NF9");
        // One "+" makes two installments of 99.90 each, due today and a month from today.
        clickText(cad, "+");
        Screens.click(cad, R.id.btnGerarParcelas);
        assertTrue(Screens.shown(cad).contains("1/2-NF9\n" + br(day(0)) + "\n$99.90\nPago: $0.00\n2/2-NF9\n" + br(month(1)) + "\n$99.90"));
        // turned before saving: the same installments, saved once
        cad = screen.recreate().get();
        Screens.idle();
        assertTrue(Screens.shown(cad).contains("1/2-NF9\n" + br(day(0)) + "\n$99.90\nPago: $0.00\n2/2-NF9\n" + br(month(1)) + "\n$99.90"));
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals("Contas a pagar registrado com sucesso! ", Screens.toast());
        assertTrue(cad.isFinishing());
        assertEquals("1/2-NF9 " + day(0) + " 99.90 Energia,2/2-NF9 " + month(1) + " 99.90 Energia",
                Screens.value("select group_concat(duplicata || ' ' || vencimento || printf(' %.2f ', valor) || obs) from (select * from pagar "
                        + "where cancelado is null and pagamento = '' and cod_tipo_conta = (select _id from tipo_conta where descricao = 'Energia') order by vencimento)"));
        // the dashboard's "A pagar" card lists this month's one
        java.util.List<String> r = rows(card(main, R.id.txtPagar));
        assertEquals(2, r.size());
        assertTrue(r.get(0), r.get(0).startsWith("Luz SA Valor 99.90 Pago 0.00 Restante:  99.90"));
    }
}
