/*
 * Robolectric tests of the dashboard (MainActivity): its monthly totals and pie chart, the screens
 * its cards, drawer items and action sheet start, a refused permission, operator sign-in and
 * ending the session. Each test begins in freshSession, which clears the signed-in operator and
 * sets up Screens before any activity is launched. Rows go straight into the app's database
 * through exec, and the test then reads back what the views show. The helpers drive the UI as a
 * user would: dashboard() reaches the dashboard and lets the intro go, openDrawer and settle play
 * out the drawer's slide, and click and find locate a visible button by its label.
 */
package com.prirazo.syncpos;

import static com.prirazo.syncpos.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import app.listeners.MenuAcaoFragment;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Indexed by getMonthValue() - 1, so March (3) gives "Março", the name the Mes header shows
     * before the year.
     */
    private static final String[] MONTHS = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho", "Julho",
            "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};

    @Before
    public void freshSession() {
        // Cleared before any launch, because a launch uses Login.loggedIn to decide between the
        // Login screen and the dashboard (anOperatorSignsInUnlessOneIsAutomatic relies on this).
        Login.loggedIn = "";
        Screens.tasksInline();
        Screens.offline();
    }

    @Test
    public void dashboardShowsTheMonthsTotalsAndPieAndPagesMonths() {
        MainActivity main = dashboard();
        LocalDate today = LocalDate.now();
        // Fixing the 10th puts every row inside the month whatever today's date is; BASIC_ISO_DATE
        // writes yyyyMMdd, e.g. 20240110.
        String day = today.withDayOfMonth(10).format(DateTimeFormatter.BASIC_ISO_DATE);
        String lastMonth = today.minusMonths(1).withDayOfMonth(10).format(DateTimeFormatter.BASIC_ISO_DATE);
        // This month: two CONFIRMADA sales, 100 + 50 = 150 (count 2), and one PEDIDO of 30. The
        // CANCELADA 999 counts nowhere, and the 500 sale falls in last month.
        exec("insert into vendas(data,valor_final,status) values(?,100,'CONFIRMADA'),(?,50,'CONFIRMADA'),(?,30,'PEDIDO'),(?,999,'CANCELADA'),(?,500,'CONFIRMADA')",
                day, day, day, day, lastMonth);
        exec("insert into entrada(data,valor_final,status) values(?,40,'CONFIRMADA')", day);
        // Open receivable: 80 - 20 paid = 60. receber_aux adds 120 received, pagar leaves 70 open
        // with 0 paid, and pagar_aux adds 45 paid. The cash moves give 150 in and 45 out, a
        // balance of 105.
        exec("insert into receber(vencimento,pagamento,valor,valor_pago) values(?,'',80,20)", day);
        exec("insert into receber_aux(pagamento,valor_pago) values(?,120)", day);
        exec("insert into pagar(vencimento,pagamento,valor,valor_pago) values(?,'',70,0)", day);
        exec("insert into pagar_aux(pagamento,valor_pago) values(?,45)", day);
        exec("insert into mov_caixa(data,cod_banco_caixa,cod_tipo_conta,entrada,saida) values(?,1,13,150,0),(?,2,17,0,45)", day, day);

        // One month back, only the 500 sale counts (1, $500.00), and the chart card stays GONE.
        click(main, "<");
        String before = MONTHS[today.minusMonths(1).getMonthValue() - 1] + " " + today.minusMonths(1).getYear();
        assertEquals(before, text(main, R.id.Mes));
        assertEquals("1", text(main, R.id.txtQtdeVendas));
        assertEquals("$500.00", text(main, R.id.txtValorVendas));
        assertEquals(View.GONE, main.findViewById(R.id.card_grafico).getVisibility());

        click(main, ">");
        assertEquals(MONTHS[today.getMonthValue() - 1] + " " + today.getYear(), text(main, R.id.Mes));
        // Returning to today's month gives 2 sales for $150.00, 1 order for $30.00 and 1 purchase
        // for $40.00 from the rows above.
        assertEquals("2 $150.00 1 $30.00 1 $40.00", text(main, R.id.txtQtdeVendas) + " " + text(main, R.id.txtValorVendas) + " "
                + text(main, R.id.txtQtdePedidos) + " " + text(main, R.id.txtValorPedidos) + " "
                + text(main, R.id.txtQtdeCompras) + " " + text(main, R.id.txtValorCompras));
        // Receivable 80 - 20 = 60, received 120, payable 70, paid 45, and balance 150 - 45 = 105.
        assertEquals("$60.00 $120.00 $70.00 $45.00 $105.00", text(main, R.id.txtReceber) + " " + text(main, R.id.txtReceberQuitado) + " "
                + text(main, R.id.txtPagar) + " " + text(main, R.id.txtPagarQuitado) + " " + text(main, R.id.txtSaldo));
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_grafico).getVisibility());
        // The pie's first dataset holds Receitas as the 120 received and Despesas as the 45 paid.
        // The asserted label keeps the trailing space in "Despesas ".
        PieDataSet pie = (PieDataSet) ((PieChart) main.findViewById(R.id.chart_receita_despesa)).getData().getDataSetByIndex(0);
        assertEquals("Receitas=120.0 Despesas =45.0", pie.getEntryForIndex(0).getLabel() + "=" + pie.getEntryForIndex(0).getY()
                + " " + pie.getEntryForIndex(1).getLabel() + "=" + pie.getEntryForIndex(1).getY());

        // Two steps forward from last month lands on next month, which has no rows, so it shows 0
        // sales and $0.00.
        click(main, ">");
        String after = MONTHS[today.plusMonths(1).getMonthValue() - 1] + " " + today.plusMonths(1).getYear();
        assertEquals(after, text(main, R.id.Mes));
        assertEquals("0 $0.00", text(main, R.id.txtQtdeVendas) + " " + text(main, R.id.txtValorVendas));
    }

    @Test
    public void dashboardCardsDrawerAndActionSheetOpenTheirScreens() throws Exception {
        MainActivity main = dashboard();
        // Zero-padded to match the intent extra, e.g. March gives "03".
        String mes = String.format("%02d", LocalDate.now().getMonthValue());
        String ano = String.valueOf(LocalDate.now().getYear());

        // Each row holds the id of a view inside a card, the activity the card opens, and an
        // optional extra key with its expected value. A null key means only mes and ano are
        // checked.
        Object[][] cards = {
                {R.id.txtQtdeVendas, VendasCons.class, null, null},
                {R.id.txtQtdePedidos, VendasCons.class, "pedidos", "SIM"},
                {R.id.txtQtdeCompras, EntradaCons.class, null, null},
                {R.id.txtSaldo, MovCaixaCons.class, null, null},
                {R.id.txtReceber, ContasReceberCons.class, "filtro_card", "receber"},
                {R.id.txtReceberQuitado, ContasReceberCons.class, "filtro_card", "receber_quitado"},
                {R.id.txtPagar, ContasPagarCons.class, "filtro_card", "pagar"},
                {R.id.txtPagarQuitado, ContasPagarCons.class, "filtro_card", "pagar_quitado"}};
        for (Object[] card : cards) {
            // The click goes to the enclosing CardView, not to the text view, because the card is
            // what takes the tap.
            card(main, (Integer) card[0]).performClick();
            // Takes the activity the card started, expected to be of the given class, so its
            // intent can be read.
            Activity screen = Screens.next(main, ((Class<?>) card[1]).asSubclass(Activity.class));
            Intent intent = screen.getIntent();
            assertEquals(mes + "/" + ano, intent.getStringExtra("mes") + "/" + intent.getStringExtra("ano"));
            if (card[2] != null) {
                assertEquals(card[3], intent.getStringExtra((String) card[2]));
            }
        }

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Each drawer item paired with the activity it should start. Several items share
        // VendasCons or rel_opcoes.
        Object[][] items = {
                {R.id.nav_vendas, VendasCons.class}, {R.id.nav_pedidos, VendasCons.class},
                {R.id.nav_entrada, EntradaCons.class}, {R.id.nav_receber, ContasReceberCons.class},
                {R.id.nav_pagar, ContasPagarCons.class}, {R.id.nav_contas_clientes, ContasAgrupadas.class},
                {R.id.nav_caixabanco, MovCaixaCons.class}, {R.id.nav_acerto, AcertoEstoqueCons.class},
                {R.id.nav_calendario, Calendario.class}, {R.id.nav_cadastros, Cadastros.class},
                {R.id.nav_relatorios, rel_opcoes.class}, {R.id.nav_resumo, rel_opcoes.class},
                {R.id.nav_grafico, rel_opcoes.class}, {R.id.nav_comprar, premiumNovo.class},
                {R.id.nav_ajuda, Ajuda.class}};
        for (Object[] item : items) {
            // Reopened for every item, since picking an item closes the drawer, as the assertion
            // after settle shows.
            openDrawer(main);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            Screens.next(main, ((Class<?>) item[1]).asSubclass(Activity.class));
            // Without letting the closing slide run, isDrawerOpen would still report true.
            settle(main);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        // the catalogue waits for a first sync: nothing opens
        openDrawer(main);
        nav.getMenu().performIdentifierAction(R.id.nav_catalogo, 0);
        assertNull(Screens.next(main));
        // The sync item opens a dialog showing the account e-mail that dashboard() signed in with.
        // The negative button dismisses it without syncing.
        nav.getMenu().performIdentifierAction(R.id.nav_sincronizar, 0);
        assertTrue(Screens.shown(Screens.dialog()).contains("loja@exemplo.com"));
        Screens.press(DialogInterface.BUTTON_NEGATIVE);

        main.findViewById(R.id.btnAcao).performClick();
        // Idling lets the fragment transaction commit, so findFragmentByTag can see the sheet.
        Screens.idle();
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("botao_acao");
        assertTrue(sheet instanceof MenuAcaoFragment);
        View v = sheet.getView();
        // The counts of 1 come from the client and product the first launch creates.
        assertEquals("Clientes (1) Produtos (1)", ((TextView) v.findViewById(R.id.tv_clientes)).getText() + " "
                + ((TextView) v.findViewById(R.id.tv_produtos)).getText());
        Object[][] entries = {
                {R.id.tv_nova_venda, VendasCons.class}, {R.id.tv_nova_compra, EntradaCons.class},
                {R.id.tv_nova_receita, ContasReceberCad.class}, {R.id.tv_nova_despesa, ContasPagarCad.class},
                {R.id.tv_clientes, ClientesCons.class}, {R.id.tv_produtos, ProdutosCons.class}};
        for (Object[] entry : entries) {
            v.findViewById((Integer) entry[0]).performClick();
            Screens.next(main, ((Class<?>) entry[1]).asSubclass(Activity.class));
        }
    }

    @Test
    public void aMissingPermissionIsRefused() throws Exception {
        dashboard();
        // Caixa signs in automatically but has vendas '0', so the sales module is closed to it.
        exec("insert into usuarios(nome,senha,automatico,vendas) values('Caixa','1','1','0')");
        // Relaunching makes the automatic user the session operator.
        MainActivity main = Screens.launch();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_vendas, 0);
        assertNull(Screens.next(main));
        assertEquals("Usuário não tem permissão para acessar este módulo.", Screens.toast());
    }

    @Test
    public void anOperatorSignsInUnlessOneIsAutomatic() throws Exception {
        dashboard();
        // Neither user is automatic, so a launch has to go through Login.
        exec("insert into usuarios(nome,senha,automatico) values('Ana','s3nha','0'),('Bia','x','0')");
        MainActivity main = Screens.launch();
        // The dashboard finishes itself and hands over to Login.
        assertTrue(main.isFinishing());
        Login login = Screens.next(main, Login.class);
        Spinner users = login.findViewById(R.id.txtUsuarioLogin);
        // The spinner shows 3 entries while this test adds two users. Position 1 is Ana, as the
        // later config.login check proves.
        assertEquals(3, users.getCount());
        users.setSelection(1);
        Screens.type(login, R.id.txtSenhaLogin, "errada");
        click(login, "Entrar");
        assertEquals("Usuário ou senha inválidos!", Screens.toast());
        assertFalse(login.isFinishing());

        Screens.type(login, R.id.txtSenhaLogin, "s3nha");
        click(login, "Entrar");
        assertTrue(login.isFinishing());
        // A successful sign-in records the operator's name in config.login.
        assertEquals("Ana", Screens.value("select login from config"));
        MainActivity dashboard = Screens.next(login, MainActivity.class);
        assertFalse(dashboard.isFinishing());
        assertEquals("Ana", header(dashboard));

        // the next start of the app, with Bia marked automatic: no Login
        Login.loggedIn = "";
        exec("update usuarios set automatico = '1' where nome = 'Bia'");
        main = Screens.launch();
        // This time the dashboard stays open and starts nothing, because Bia is picked without a
        // password.
        assertFalse(main.isFinishing());
        assertNull(Screens.next(main));
        assertEquals("Bia", header(main));
    }

    @Test
    public void endingTheSessionWipesAllButTheAccountTypesAndReturnsToTheIntro() throws Exception {
        MainActivity main = dashboard();
        // Rows that the wipe has to remove: a user and a sale.
        exec("insert into usuarios(nome,senha,automatico) values('Ana','1','1')");
        exec("insert into vendas(data,valor_final,status) values('20240110',10,'CONFIRMADA')");
        openDrawer(main);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_encerrar, 0);
        assertTrue(Screens.shown(Screens.dialog()).contains("Todos os seus dados serão excluídos"));
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        // The negative answer leaves the data alone, so the one sale remains.
        assertEquals(1, Screens.count("select * from vendas"));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_encerrar, 0);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // Confirming wipes the data and finishes the dashboard.
        assertTrue(main.isFinishing());
        // Every table listed in sqlite_master is counted, and only non-empty ones are recorded, so
        // the string names exactly what survived.
        Cursor tables = MainActivity.database.rawQuery("select name from sqlite_master where type = 'table'", null);
        StringBuilder left = new StringBuilder();
        while (tables.moveToNext()) {
            int rows = Screens.count("select * from " + tables.getString(0));
            if (rows > 0) {
                left.append(tables.getString(0)).append('=').append(rows).append(' ');
            }
        }
        tables.close();
        // Only the 17 account types remain after the wipe.
        assertEquals("tipo_conta=17 ", left.toString());
        IntroActivityNova intro = Screens.next(main, IntroActivityNova.class);
        assertTrue(Screens.shown(intro).contains("Bem-vindo ao SyncPOS"));
    }

    /** The dashboard after a first launch and sign-in; the intro the first launch asked for is let go. */
    private static MainActivity dashboard() {
        // Signs in with this e-mail. The loop then drains every activity the first launch started,
        // idling after each, so later Screens.next calls see only what the test causes.
        MainActivity main = Screens.dashboard("loja@exemplo.com");
        while (shadowOf(main).getNextStartedActivity() != null) {
            Screens.idle();
        }
        return main;
    }

    private static void exec(String sql, Object... args) {
        // Runs on the app's own open database with bound arguments, so the screens read these rows
        // directly.
        MainActivity.database.execSQL(sql, args);
    }

    private static String header(MainActivity main) {
        // Header view 0 of the drawer. Its txtUsuarioInicio shows the signed-in operator.
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        return ((TextView) header.findViewById(R.id.txtUsuarioInicio)).getText().toString();
    }

    /** The card that holds the view with this id. */
    private static View card(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
        // Climbs parent by parent from the view until it reaches a CardView.
        while (!(v instanceof CardView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the toolbar's menu button, as a user opens the drawer. */
    private static void openDrawer(MainActivity main) {
        ViewGroup toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's navigation button is its ImageButton child, and every such child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(main);
    }

    /** Lets the drawer's slide run its frames (Robolectric draws none, so each frame's scroll step is called). */
    private static void settle(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // 60 steps of 16 ms, about 960 ms in all. computeScroll moves the drawer one step after
        // each idle.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    /** Clicks the shown button whose text is given. */
    private static void click(Activity activity, String label) {
        View b = find(activity.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, b);
        b.performClick();
        Screens.idle();
    }

    private static View find(View v, String label) {
        // A view that is not VISIBLE is skipped with all its children, so hidden buttons with the
        // same label never match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the label with whatever CharSequence the button holds. The search
        // is depth-first and returns the first match.
        if (v instanceof android.widget.Button && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
