/*
 * Robolectric tests of syncing the app's database with the sync server, run through Screens. They
 * cover the dashboard's swipe and menu sync, a second device pulling the account's rows, a server
 * that is down, a resend after revalidation, the messaging token and the install day kept on a
 * first sync. The push and pull helpers talk to the server's HTTP endpoints directly, standing in
 * for another device of the same account and reading back what the server holds. A test that
 * starts the server keeps it in the server field, and stopServer stops it after the test.
 */
package com.prirazo.syncpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import server.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The account signed in on the dashboard and sent as conta in push and pull.
     */
    private static final String EMAIL = "sync@loja.example";
    private SyncServer server;

    @After
    public void stopServer() {
        // Null in tests that never start a server, such as the server-down case.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void swipeDownSendsWaitingRowsAndBringsTheServersRows() throws Exception {
        Screens.tasksInline();
        server = Screens.server();
        MainActivity main = Screens.dashboard(EMAIL);
        // opening the dashboard synced what the first launch left waiting; config isn't sent back, so it stays 0
        assertEquals("0", Screens.value("select enviar from config"));
        // another device of the account sold 3 of the default product; here a client is registered
        push("movprodutos", "{\"_id\":\"50\",\"cod_produto\":\"1\",\"data\":\"20260101\",\"descricao\":\"Venda\",\"entrada\":\"0\",\"saida\":\"3\"}");
        // A new client saved here has enviar null, which marks it as waiting to be sent.
        ClientesCad cad = Screens.open(ClientesCad.class, "acao", "Novo", "tipo", "Clientes");
        Screens.type(cad, R.id.txtNome, "Ana Souza");
        Screens.menu(cad, R.id.nav_salvar);
        assertEquals(1, Screens.count("select _id from clientes where enviar is null"));

        // The swipe runs a sync in both directions. Afterwards the client is marked sent and
        // reaches the server, pulled row 50 gets enviar '1', and product 1's stock drops from 0 to
        // -3 by that row's saida of 3.
        swipeDown(main.refreshLayout);
        assertFalse(main.refreshLayout.isRefreshing());
        assertEquals(0, Screens.count("select _id from clientes where enviar is null"));
        assertTrue(pull().getJSONArray("clientes").toString().contains("Ana Souza"));
        assertEquals("1", Screens.value("select enviar from movprodutos where _id = 50"));
        assertEquals(-3, Double.parseDouble(Screens.value("select estoque from produtos where _id = 1")), 0);
        String last = Screens.value("select ultima_sincronizacao from config");
        // The last sync time is stored as day/month/year hours:minutes.
        assertTrue(last, last.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));

        // menu Sincronizar: the dialog shows the account and the last sync; SINCRONIZAR brings a new entry
        push("movprodutos", "{\"_id\":\"51\",\"cod_produto\":\"1\",\"data\":\"20260102\",\"descricao\":\"Compra\",\"entrada\":\"10\",\"saida\":\"0\"}");
        Screens.menu(main, R.id.sync);
        String shown = Screens.shown(Screens.dialog());
        assertTrue(shown, shown.contains(EMAIL) && shown.contains("Sincronizado em: " + last));
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // Row 51 brings in 10 units, so the stock goes from -3 to 7.
        assertEquals(7, Double.parseDouble(Screens.value("select estoque from produtos where _id = 1")), 0);
    }

    @Test
    public void aSecondDeviceOfTheAccountPullsTheClientsAndProducts() throws Exception {
        Screens.tasksInline();
        server = Screens.server();
        MainActivity first = Screens.dashboard(EMAIL);
        ClientesCad cliente = Screens.open(ClientesCad.class, "acao", "Novo", "tipo", "Clientes");
        Screens.type(cliente, R.id.txtNome, "Ana Souza");
        Screens.menu(cliente, R.id.nav_salvar);
        ProdutosCad produto = Screens.open(ProdutosCad.class, "acao", "Novo", "tipo", "Produtos");
        Screens.type(produto, R.id.txtNome, "Suco de uva");
        Screens.type(produto, R.id.txtEstoque, "12");
        Screens.type(produto, R.id.txtPreco, "500");
        Screens.menu(produto, R.id.nav_salvar);
        Screens.menu(first, R.id.sync);
        Screens.press(DialogInterface.BUTTON_POSITIVE);

        // another phone: its own empty database and settings, signed in with the same e-mail
        Context app = RuntimeEnvironment.getApplication();
        // The database is closed before its file is deleted, and the preferences are cleared, so
        // the next dashboard starts like a new phone.
        MainActivity.database.close();
        assertTrue(app.deleteDatabase("vendasphone.db"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        Screens.dashboard(EMAIL);
        assertEquals("1", Screens.value("select enviar from clientes where Nome = 'Ana Souza'"));
        // A price typed as 500 comes back as 5.0, and the stock of 12 as 12.0.
        assertEquals("5.0|12.0", Screens.value("select preco||'|'||estoque from produtos where nome = 'Suco de uva'"));
    }

    @Test
    public void withTheServerDownSyncFailsAndNothingIsMarkedSent() {
        Screens.tasksInline();
        // With no server started, the start-up sync fails with this toast.
        MainActivity main = Screens.dashboard(EMAIL);
        assertEquals("Erro ao sincronizar dados com servidor! Motivo: Enviar dados.", Screens.toast());
        Screens.menu(main, R.id.sync);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Erro ao sincronizar dados com servidor! Motivo: Enviar dados.", Screens.toast());
        assertFalse(main.refreshLayout.isRefreshing());
        // After two failed syncs, both forma_pagamento rows are still unsent, and config has
        // neither enviar nor a last sync time.
        assertEquals(2, Screens.count("select _id from forma_pagamento where enviar is null"));
        assertEquals(1, Screens.count("select _id from config where enviar is null and ultima_sincronizacao is null"));
    }

    @Test
    public void revalidatingAfterARestoreSendsTheRowsAgain() throws Exception {
        Screens.tasksInline();
        server = Screens.server();
        Screens.dashboard(EMAIL);
        // the first launch's default client and product were never sent
        assertFalse(pull().has("clientes"));
        Context app = RuntimeEnvironment.getApplication();
        // Setting this flag makes the next launch ask for a period to sync again. After that sync
        // the flag reads false.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sincronizar_validar", true).commit();

        // the next start asks for the period; its first date field opens the picker, where today is taken
        Screens.launch();
        ((DatePickerDialog) shown("Cancel")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) shown("Sincronizar dados deste período?")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the confirm lets the sync run, which sends the default client and product
        // that had never left.
        Screens.idle();
        assertEquals(0, Screens.count("select _id from clientes where enviar is null"));
        JSONObject held = pull();
        assertTrue(held.getJSONArray("clientes").toString().contains("Cliente Padrão"));
        assertTrue(held.getJSONArray("produtos").toString().contains("Produto Padrão"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sincronizar_validar", true));
    }

    @Test
    public void theMessagingTokenIsStoredAndGoesUpWithTheNextSync() throws Exception {
        Screens.tasksInline();
        server = Screens.server();
        MainActivity main = Screens.dashboard(EMAIL);
        // The token the messaging library gives is stored in empresa.token_app with enviar still
        // null. The server keeps an empty token until the next sync.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, Screens.value("select token_app from empresa"));
        assertNull(Screens.value("select enviar from empresa"));
        assertEquals("", pull().getJSONArray("empresa").getJSONObject(0).getString("token"));

        Screens.menu(main, R.id.sync);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // After the manual sync the server holds the token, and the empresa row is marked sent.
        assertEquals(token, pull().getJSONArray("empresa").getJSONObject(0).getString("token"));
        assertEquals(token + "|1", Screens.value("select token_app||'|'||enviar from empresa"));
    }

    @Test
    public void aFirstSyncKeepsTheInstallDayOfAnInstallUsedOfflineSoTheTrialStaysOver() throws Exception {
        Screens.tasksInline();
        Screens.launch(); // without an account no sync starts
        // An install day 10 days back, written yyyyMMdd.
        String installed = LocalDate.now().minusDays(10).format(DateTimeFormatter.BASIC_ISO_DATE);
        // Giving config an e-mail means the next launch has an account, so it syncs on start.
        MainActivity.database.execSQL("update config set data_cad = ?, email = ?", new Object[]{installed, EMAIL});
        server = Screens.server();
        MainActivity main = Screens.launch();
        assertEquals("0", Screens.value("select enviar from config")); // the start-up sync ran
        // The first sync leaves the earlier install day in place, so the trial counts as over, as
        // the buy button's text shows.
        assertEquals(installed, Screens.value("select data_cad from config"));
        assertTrue(((TextView) main.findViewById(R.id.btnComprar)).getText().toString().startsWith("SEU TESTE ACABOU"));
    }

    /** The dialog on screen that shows text. */
    private static Dialog shown(String text) {
        // Dialogs that have been dismissed can still be listed, which is why isShowing is checked
        // before reading the text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Screens.shown(d).contains(text)) {
                return d;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /**
     * A finger drawn down the dashboard's list. Robolectric draws no frames, so the spinner's animation end,
     * on which the layout calls its OnRefreshListener, is delivered as the frame would deliver it.
     */
    private static void swipeDown(ViewGroup layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // A press at the top, 20 moves of 20 px down to 400, then a release at t + 500. Each
        // move's event time is t plus its y.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 0, 0));
        for (int y = 20; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
        // onAnimationEnd is reached through reflection and called on every child still holding an
        // animation, which is the spinner.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getAnimation() != null) {
                end.invoke(layout.getChildAt(i));
            }
        }
        // Idling runs the refresh work posted by the listener.
        Screens.idle();
    }

    /** A row that another device of the account sends, as the app's push does. */
    private static void push(String table, String row) throws Exception {
        // Form POST carrying conta and the table's name with a one-row JSON array, the way a
        // device pushes. The server must answer 200.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.pos-server.example/vendas/ws.php").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("conta=" + URLEncoder.encode(EMAIL, "UTF-8") + "&" + table + "="
                    + URLEncoder.encode("[" + row + "]", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /** All that the server holds for the account, as a new device's first pull gets it. */
    private static JSONObject pull() throws Exception {
        // GET with the account and an empty up parameter. The body is one JSON object keyed by
        // table name.
        try (InputStream in = new URL("http://www.pos-server.example/vendas/ws_receber.php?conta=" + EMAIL + "&up=").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
