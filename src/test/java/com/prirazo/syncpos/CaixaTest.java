/*
 * Robolectric tests of the cash and bank statement screen (MovCaixaCons), its manual entry screen
 * (MovCaixaCad) and its transfer screen (MovCaixaTransf). Each test starts from a fresh dashboard
 * and may put rows straight into mov_caixa through MainActivity.database. It then drives the
 * screens with the Screens helpers and checks the balances shown, the generated PDF and the rows
 * the screens wrote. The helpers here only wrap repeated gestures: picking a date, tapping an
 * action of the bottom sheet and inserting a movement.
 */
package com.prirazo.syncpos;

import static com.prirazo.syncpos.Screens.drawer;
import static com.prirazo.syncpos.Screens.pdfText;
import static com.prirazo.syncpos.Screens.select;
import static com.prirazo.syncpos.Screens.text;
import static com.prirazo.syncpos.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class CaixaTest {

    /**
     * Date column format of mov_caixa, as movement() writes it and as the stored-row assertion
     * reads it back.
     */
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** The dashboard after a first launch (its trial opens the gated screens). */
    private static MainActivity dashboard() {
        MainActivity main = Screens.dashboard("ana@loja.example");
        return main;
    }

    private static void movement(LocalDate day, int account, int type, double in, double out, String obs) {
        // Every row gets the hour "10:00". account goes to cod_banco_caixa, type to
        // cod_tipo_conta, and in and out to entrada and saida.
        MainActivity.database.execSQL("insert into mov_caixa (data, cod_banco_caixa, cod_tipo_conta, entrada, saida, obs, hora) values (?,?,?,?,?,?,?)",
                new Object[]{day.format(ISO), account, type, in, out, obs, "10:00"});
    }

    /** Taps a date field and picks day in the date picker it opens. */
    private static void pickDate(Activity activity, int field, LocalDate day) {
        Screens.click(activity, field);
        DatePickerDialog picker = (DatePickerDialog) Screens.dialog();
        // DatePicker months are zero-based, so a LocalDate month of 3 is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // Confirms that the picked day reached the field in dd/MM/yyyy form.
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(activity, field));
    }

    /** Taps an action of the FAB's bottom sheet on the statement screen. */
    private static void sheet(MovCaixaCons cons, int action) {
        Screens.click(cons, R.id.fab);
        // The sheet is found by its fragment tag; a null means the FAB opened nothing, and the
        // assertion below reports that before the click could fail.
        DialogFragment sheet = (DialogFragment) cons.getSupportFragmentManager().findFragmentByTag("botao_acao");
        assertNotNull("no bottom sheet", sheet);
        sheet.getDialog().findViewById(action).performClick();
        // Lets the click's work finish so that the next started activity can be read.
        Screens.idle();
    }

    @Test
    public void statementShowsBalancesOfTheAccountAndPeriodAndWritesThePdf() throws Exception {
        MainActivity main = dashboard();
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // Account 2 rows: +100 last month, +80 on the 1st, -30 on the 2nd and -20 next month.
        // Account 1 gets 999, which must stay out of every figure.
        movement(first.minusMonths(1), 2, 13, 100, 0, "saldo inicial");
        movement(first, 2, 15, 80, 0, "venda balcao");
        movement(first.plusDays(1), 2, 2, 0, 30, "conta de agua");
        movement(first.plusMonths(1), 2, 3, 0, 20, "aluguel futuro");
        movement(first, 1, 15, 999, 0, "outra conta");

        MovCaixaCons cons = (MovCaixaCons) drawer(main, R.id.nav_caixabanco);
        select(cons, R.id.spTipoConta, "Banco Padrão");
        String shown = Screens.shown(cons);
        // On the 31st of a 31-day month this month is also the last 30 days, and the screen names that preset first.
        assertTrue(shown, shown.contains(first.equals(LocalDate.now().minusDays(30)) ? "(últimos 30 dias)" : "(este mês)"));
        // Choosing "Banco Padrão" shows only account 2 rows, so account 1's "outra conta" is
        // absent.
        assertTrue(shown, shown.contains("venda balcao") && shown.contains("conta de agua") && !shown.contains("outra conta"));
        // For this month: before the period 100; in the period 80 - 30 = 50; current 100 + 80 - 30
        // - 20 = 130, so the current balance counts the future row too.
        assertEquals("$100.00", text(cons, R.id.txtsaldoant));
        assertEquals("$50.00", text(cons, R.id.txtsaldoper));
        assertEquals("$130.00", text(cons, R.id.txtsaldoatual));

        Screens.menu(cons, R.id.nav_ult_mes);
        // Last month as the period: nothing before it, and 100 inside it. The current balance is
        // unchanged at 130.
        assertEquals("$0.00", text(cons, R.id.txtsaldoant));
        assertEquals("$100.00", text(cons, R.id.txtsaldoper));
        assertEquals("$130.00", text(cons, R.id.txtsaldoatual));

        Screens.menu(cons, R.id.pesq);
        pickDate(cons, R.id.txtDataIni, first.minusMonths(1));
        pickDate(cons, R.id.txtDataFim, first.plusDays(1));
        withText(cons.getWindow().getDecorView(), "Filtrar").performClick();
        Screens.idle();
        // A custom range from the first of last month to the 2nd of this month takes in 100 + 80 -
        // 30 = 150.
        assertEquals("$150.00", text(cons, R.id.txtsaldoper));
        assertEquals("$130.00", text(cons, R.id.txtsaldoatual));

        Screens.menu(cons, R.id.nav_este_mes);
        Screens.menu(cons, R.id.nav_pdf);
        // Writing the PDF requests no runtime permission.
        assertNull(shadowOf(cons).getLastRequestedPermission());
        assertTrue(Screens.shown(Screens.dialog()).contains("PDF gerado"));
        String pdf = pdfText(MovCaixaCons.arquivoPDF);
        assertTrue(pdf, pdf.contains("EXTRATO DE CONTA POR PERÍODO") && pdf.contains("Conta: Banco Padrão"));
        assertTrue(pdf, pdf.contains("venda balcao") && pdf.contains("conta de agua") && !pdf.contains("outra conta"));
        // The PDF adds the balance after the period, which is only next month's -20.
        assertTrue(pdf, pdf.contains("Saldo Anterior: $100.00") && pdf.contains("Saldo Período: $50.00")
                && pdf.contains("Saldo Posterior: -$20.00") && pdf.contains("Saldo Atual: $130.00"));
        // Picks the second choice of the "PDF gerado" dialog, which the test expects to start a
        // viewer for the file.
        Screens.pick(1);
        Intent view = shadowOf(cons).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is handed out through a content URI under the app's files, not as a file path.
        assertEquals("content://com.prirazo.syncpos/files/SyncPos/REL_EXTRATO_CAIXA.PDF", view.getData().toString());
    }

    @Test
    public void manualEntryFromTheDashboardCardIsStoredOnTheChosenAccount() throws Exception {
        MainActivity main = dashboard();
        ((View) withText(main.getWindow().getDecorView(), "Saldo em caixa e bancos").getParent().getParent()).performClick();
        // Clicking the card that holds the "Saldo em caixa e bancos" label opens the statement
        // screen.
        MovCaixaCons cons = Screens.next(main, MovCaixaCons.class);
        LocalDate now = LocalDate.now();
        // The default period runs from the 1st to the last day of the current month.
        assertEquals("01" + now.format(DateTimeFormatter.ofPattern("/MM/yyyy")), text(cons, R.id.txtDataIni));
        assertEquals(now.withDayOfMonth(now.lengthOfMonth()).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(cons, R.id.txtDataFim));
        select(cons, R.id.spTipoConta, "Banco Padrão");
        sheet(cons, R.id.tv_acerto);
        MovCaixaCad cad = Screens.next(cons, MovCaixaCad.class);
        assertEquals("Banco Padrão", cad.getSupportActionBar().getTitle());
        // The 5th of last month lies before the default period, so the entry lands in the balance
        // before the period.
        LocalDate lastMonth = now.minusMonths(1).withDayOfMonth(5);
        pickDate(cad, R.id.txtData, lastMonth);
        ((RadioButton) cad.findViewById(R.id.opt_saida)).setChecked(true);
        select(cad, R.id.spTipoConta, "Tarifas/Juros Banco");
        // Digits are read as cents: "1250" is stored as 12.5.
        Screens.type(cad, R.id.txtValor, "1250");
        Screens.type(cad, R.id.txtObs, "tarifa mensal");
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals("Acerto registrado com sucesso.", Screens.toast());
        assertTrue(cad.isFinishing());
        // Stored on account 2 with type 12, as an outflow of 12.5 dated in yyyyMMdd.
        assertEquals("2|12|0.0|12.5|tarifa mensal|" + lastMonth.format(ISO), Screens.value(
                "select cod_banco_caixa||'|'||cod_tipo_conta||'|'||entrada||'|'||saida||'|'||obs||'|'||data from mov_caixa"));

        // onStart is called by hand so the statement reloads after the entry screen finished.
        cons.onStart();
        assertEquals("-$12.50", text(cons, R.id.txtsaldoant));
        assertEquals("-$12.50", text(cons, R.id.txtsaldoatual));
    }

    @Test
    public void transferWritesADebitAndACredit() throws Exception {
        MainActivity main = dashboard();
        MovCaixaCons cons = (MovCaixaCons) drawer(main, R.id.nav_caixabanco);
        sheet(cons, R.id.tv_transf);
        MovCaixaTransf transf = Screens.next(cons, MovCaixaTransf.class);
        Screens.menu(transf, R.id.nav_salvar);
        // Saving with nothing chosen stops at the missing origin account.
        assertEquals("Selecione conta origem!", Screens.toast());
        select(transf, R.id.sp_origem, "Caixa de Vendas");
        select(transf, R.id.sp_destino, "Banco Padrão");
        select(transf, R.id.sp_tipoconta, "Acerto de Saldo");
        Screens.menu(transf, R.id.nav_salvar);
        assertEquals("Informe valor transferência!", Screens.toast());
        // The refused saves wrote no rows.
        assertEquals(0, Screens.count("select * from mov_caixa"));
        // "5000" means 50.00.
        Screens.type(transf, R.id.txtvalor, "5000");
        Screens.menu(transf, R.id.nav_salvar);
        assertEquals("Transferência registrada com sucesso.", Screens.toast());
        // One transfer writes two rows: account 1 (origin) gets an outflow of 50 and account 2
        // (destination) an inflow of 50, both with obs "Transferência".
        assertEquals("1|0.0|50.0|Transferência;2|50.0|0.0|Transferência", Screens.value(
                "select group_concat(cod_banco_caixa||'|'||entrada||'|'||saida||'|'||obs, ';') from (select * from mov_caixa order by cod_banco_caixa)"));

        cons.onStart();
        // Before any account is chosen, the screen shows the origin's -50. Choosing the
        // destination shows +50.
        assertEquals("-$50.00", text(cons, R.id.txtsaldoatual));
        select(cons, R.id.spTipoConta, "Banco Padrão");
        assertEquals("$50.00", text(cons, R.id.txtsaldoatual));
    }
}
