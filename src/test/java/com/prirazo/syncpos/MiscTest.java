/*
 * Robolectric tests that drive the app's screens from the dashboard through the shared Screens
 * helper: the trial gate and premium page, the calendar and its events, the catalogue, help,
 * learning topics and settings. Each test runs either offline or against a SyncServer from
 * Screens.server(), which is stopped in a finally block. State passes between steps through
 * MainActivity.database, default shared preferences, and Robolectric's records of started
 * activities, shown dialogs and toasts. The private helpers walk view trees, empty the
 * started-activity queue and build yyyyMMdd keys. Within a test, forgetStarted must run before any
 * step whose started screen is then checked with next.
 */
package com.prirazo.syncpos;

import static com.prirazo.syncpos.Screens.drawer;
import static com.prirazo.syncpos.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.format.BrUtils;

import com.google.android.material.snackbar.Snackbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SyncServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {

    /** Forgets the screens asked for so far, so that next() sees only what comes after. */
    private static void forgetStarted(Activity activity) {
        // Each call removes one queued intent, so the empty body is enough: the loop ends once the
        // queue is empty. Without it, a later next() or getNextStartedActivity would return a
        // screen started earlier, such as one from dashboard set-up.
        while (org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /**
     * Returns the local date that many days back as a yyyyMMdd key, the format the tests write
     * into config.data_cad, agenda.data and the pagamento columns; 0 gives today and a negative
     * count gives a future day.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so 6 days back from the 3rd lands in
        // the previous month.
        c.add(Calendar.DATE, -days);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** The day cell of the calendar's shown month whose number is day. */
    private static TextView dayCell(View v, int day) {
        // Matches only a non-Button TextView whose whole text equals the number, so "1" does not
        // match "10". The search is depth-first, so if several cells show the same number the
        // first in child order wins.
        if (v instanceof TextView && !(v instanceof android.widget.Button) && String.valueOf(day).equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = dayCell(((ViewGroup) v).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no cell matches; mark() and the tests dereference the result without a check,
        // so a missing day fails with a NullPointerException.
        return null;
    }

    /** The drawable the calendar shows under the day, by its resource id; 0 when unmarked. */
    private static int mark(Calendario cal, int day) {
        // getCompoundDrawables returns left, top, right, bottom, so index 3 is the drawable under
        // the day's number.
        Drawable d = dayCell(cal.calendarView, day).getCompoundDrawables()[3];
        // The bottom drawable is cast to InsetDrawable and unwrapped; the shadow then reports the
        // resource it was created from, which the tests compare with R.drawable ids. A drawable of
        // any other type would throw ClassCastException.
        return d == null ? 0 : shadowOf(((InsetDrawable) d).getDrawable()).getCreatedFromResId();
    }

    /** Sends rows to the server stand-in as another account's device does. */
    private static void otherAccountSends(String conta, String table, String rows) throws Exception {
        // The request goes to the local endpoint that the test's SyncServer answers; it is sent
        // before the app logs in, so the rows already exist on the server when the app first
        // syncs.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1/ws.php").openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        // Form-encoded body: conta plus the table name as a second key, both values URL-encoded in
        // UTF-8 so the JSON's quotes, brackets and @ survive; for example, table "catalogos"
        // becomes catalogos=%5B%7B%22conta... in the body.
        http.getOutputStream().write(("conta=" + java.net.URLEncoder.encode(conta, "UTF-8") + "&" + table + "="
                + java.net.URLEncoder.encode(rows, "UTF-8")).getBytes("UTF-8"));
        // Reading the response sends the request and waits for the reply; the body must start with
        // "ok", or seeding fails before any screen opens.
        assertTrue(new String(http.getInputStream().readAllBytes(), "UTF-8").startsWith("ok"));
    }

    /** Installs an app whose activity answers the action for the scheme. */
    private static void installApp(String pkg, String action, String scheme) throws Exception {
        // A made-up activity named pkg + ".Main" is enough, since the tests only need the intent
        // to resolve and never run it.
        android.content.ComponentName app = new android.content.ComponentName(pkg, pkg + ".Main");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(app);
        android.content.IntentFilter filter = new android.content.IntentFilter(action);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so a filter without it would
        // not match and the app would find no handler.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // Once this filter is registered, the help screen finds an installed app for view or
        // sendto intents with this scheme.
        pm.addIntentFilterForActivity(app, filter);
    }

    /** Taps an entry of the dashboard's action sheet. */
    private static void actionSheet(MainActivity main, int entry) {
        // Opens the sheet; it is a DialogFragment registered under the tag "botao_acao", and the
        // entry is found by id inside its dialog.
        Screens.click(main, R.id.btnAcao);
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("botao_acao");
        sheet.getDialog().findViewById(entry).performClick();
        // Runs queued main-looper work so any started screen or toast the tap causes is recorded
        // before the caller checks it.
        Screens.idle();
    }

    /** How many dialogs shown so far in the test showed text. */
    private static int dialogsWith(String text) {
        int n = 0;
        // Dismissed dialogs still count, because the shadow keeps every shown dialog; each dialog
        // adds at most 1 however often the text occurs in it.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            n += Screens.shown(d).contains(text) ? 1 : 0;
        }
        return n;
    }

    /** Taps the row at position of the screen's list. */
    private static void row(android.widget.ListView list, int position) {
        // The view argument is null and the id equals the position, so the row's click listener
        // must go by position or id.
        list.performItemClick(null, position, position);
        Screens.idle();
    }

    /** The Snackbar layout shown in the activity's window, or null. */
    private static View snackbar(View v) {
        // Depth-first search of the decor view; returns the first SnackbarLayout found, and null
        // when no snackbar is showing.
        if (v instanceof Snackbar.SnackbarLayout) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = snackbar(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void gatedScreensOpenDuringTheTrialAndAreRefusedAfterIt() throws Exception {
        Screens.offline();
        MainActivity main = Screens.dashboard("dono@loja.example");
        // A new account starts with 7 days of trial.
        assertEquals("7 DIA(S) PREMIUM GRATUITO", ((TextView) main.findViewById(R.id.btnComprar)).getText().toString());
        forgetStarted(main);
        // During the trial, the gated calendar and new-receipt screens both open.
        drawer(main, R.id.nav_calendario, Calendario.class);
        actionSheet(main, R.id.tv_nova_receita);
        Screens.next(main, ContasReceberCad.class);

        // Setting the signup date 6 days back leaves 7 - 6 = 1 day; the relaunch is needed because
        // the count is read when the dashboard starts.
        MainActivity.database.execSQL("update config set data_cad = ?", new Object[]{daysAgo(6)});
        main = Screens.launch();
        assertEquals("1 DIA(S) PREMIUM GRATUITO", ((TextView) main.findViewById(R.id.btnComprar)).getText().toString());
        forgetStarted(main);
        drawer(main, R.id.nav_relatorios, rel_opcoes.class);

        // At 7 days back, 7 - 7 = 0 days remain, so the button switches to the expired text and
        // gated screens are refused.
        MainActivity.database.execSQL("update config set data_cad = ?", new Object[]{daysAgo(7)});
        main = Screens.launch();
        assertTrue(((TextView) main.findViewById(R.id.btnComprar)).getText().toString().startsWith("SEU TESTE ACABOU"));
        forgetStarted(main);
        actionSheet(main, R.id.tv_nova_receita);
        assertEquals("Necessário assinatura premium para acessar este módulo.", Screens.toast());
        // The refusal shows only a toast; no screen is started.
        assertNull(Screens.next(main));
        // drawer returns null here because the calendar does not open.
        assertNull(drawer(main, R.id.nav_calendario));
        View bar = snackbar(main.getWindow().getDecorView());
        assertTrue(Screens.shown(main).contains("O período de avaliação acabou..."));
        // The snackbar's action starts the premium screen for request code 200.
        bar.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(200, shadowOf(main).getNextStartedActivityForResult().requestCode);
        Screens.next(main, premiumNovo.class);
    }

    @Test
    public void premiumShowsThePlanStatusAndOpensThePaymentPage() throws Exception {
        SyncServer server = Screens.server();
        try {
            // After this call the dashboard's sync has finished by the time the next assertion
            // reads ultima_sincronizacao.
            Screens.tasksInline();
            MainActivity main = Screens.dashboard("dono@loja.example");
            assertNotNull(Screens.value("select ultima_sincronizacao from config"));
            // coalesce treats null and empty alike, so this counts company rows with neither a
            // payment nor a subscription: exactly one, unpaid.
            assertEquals(1, Screens.count("select * from empresa where coalesce(pago, '') = '' and coalesce(assinatura, '') = ''"));
            forgetStarted(main);
            Screens.click(main, R.id.btnComprar);
            premiumNovo premium = Screens.next(main, premiumNovo.class);
            assertEquals("Seja Premium!", premium.getSupportActionBar().getTitle());
            // The premium screen opens straight away; no dialog with that heading appears first.
            assertEquals(0, dialogsWith("ASSINATURA PREMIUM"));
            assertTrue(Screens.shown(premium).contains("Organizar sua empresa nunca foi tão fácil."));

            tap(premium.getWindow().getDecorView(), "Ver planos");
            org.robolectric.shadows.ShadowActivity.IntentForResult browser = shadowOf(premium).getNextStartedActivityForResult();
            // The payment page opens for request code 99, and a cancelled result answers with a
            // toast asking to wait for confirmation.
            assertEquals(99, browser.requestCode);
            assertEquals(Intent.ACTION_VIEW, browser.intent.getAction());
            assertEquals("https://pagamentos.example/home/assinatura", browser.intent.getDataString());
            shadowOf(premium).receiveResult(browser.intent, Activity.RESULT_CANCELED, null);
            assertEquals("Aguarde confirmação do pagamento para liberar sua assinatura.", Screens.toast());
            tap(premium.getWindow().getDecorView(), "Fechar");
            assertTrue(premium.isFinishing());

            // An event row is inserted with enviar null, meaning it has not been sent yet.
            MainActivity.database.execSQL("insert into agenda(data, obs) values (?, 'Pagar plano')", new Object[]{daysAgo(0)});
            // Returning to the dashboard from the premium screen is expected to sync: the event is
            // sent, the company stays unpaid and the trial text is unchanged.
            shadowOf(main).receiveResult(new Intent(main, premiumNovo.class), Activity.RESULT_CANCELED, null);
            Screens.idle();
            assertEquals(0, Screens.count("select * from agenda where enviar is null"));
            assertEquals(1, Screens.count("select * from empresa where coalesce(pago, '') = '' and coalesce(assinatura, '') = ''"));
            assertEquals("7 DIA(S) PREMIUM GRATUITO", ((TextView) main.findViewById(R.id.btnComprar)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void calendarMarksDaysAndItsDayMenuStartsEachEntry() throws Exception {
        Screens.offline();
        MainActivity main = Screens.dashboard("dono@loja.example");
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_MONTH);
        // The second day is kept in the shown month: 1, or 2 when today is the 1st; otherKey
        // zero-pads it, so day 1 becomes month + "01".
        int other = today == 1 ? 2 : 1;
        String month = daysAgo(0).substring(0, 6);
        String otherKey = month + (other < 10 ? "0" : "") + other;
        // Today gets a receipt of 50 and an expense of 20; the other day gets an event and a
        // receipt of 9 that is cancelled.
        MainActivity.database.execSQL("insert into receber_aux(pagamento, valor_pago) values (?, 50)", new Object[]{daysAgo(0)});
        MainActivity.database.execSQL("insert into pagar_aux(pagamento, valor_pago) values (?, 20)", new Object[]{daysAgo(0)});
        MainActivity.database.execSQL("insert into agenda(data, obs) values (?, 'Visita')", new Object[]{otherKey});
        MainActivity.database.execSQL("insert into receber_aux(pagamento, valor_pago, cancelado) values (?, 9, 1)", new Object[]{otherKey});
        Calendario cal = drawer(main, R.id.nav_calendario, Calendario.class);

        // Today, with both income and expense, shows the green-red dot; the other day shows the
        // blue dot for its event only, because the cancelled receipt does not count.
        assertEquals(R.drawable.bol_verde_verm, mark(cal, today));
        assertEquals(R.drawable.bol_azul, mark(cal, other));
        // The totals start on today, formatted with BrUtils.currencyFormat, and today has no
        // events.
        assertEquals(BrUtils.currencyFormat.format(50), cal.receitasView.getText().toString());
        assertEquals(BrUtils.currencyFormat.format(20), cal.despesasView.getText().toString());
        assertEquals("0", cal.agendaView.getText().toString());

        dayCell(cal.calendarView, other).performClick();
        Screens.idle();
        // Selecting the other day shows 0 income, since its only receipt is cancelled, and 1
        // event.
        assertEquals(BrUtils.currencyFormat.format(0), cal.receitasView.getText().toString());
        assertEquals("1", cal.agendaView.getText().toString());

        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        // The 1st of next month gets an event, so the ">" move can be checked: day 1 shows the
        // blue dot, day 2 is unmarked, and the event count reads 1.
        MainActivity.database.execSQL("insert into agenda(data, obs) values (?, 'Inventário')", new Object[]{new SimpleDateFormat("yyyyMM").format(next.getTime()) + "01"});
        tap(cal.calendarView, ">");
        assertEquals(R.drawable.bol_azul, mark(cal, 1));
        assertEquals(0, mark(cal, 2));
        assertEquals("1", cal.agendaView.getText().toString());
        tap(cal.calendarView, "<");
        // Back on the current month, the other day is selected again so the menu's date is known.
        dayCell(cal.calendarView, other).performClick();

        String[] labels = {"Novo Evento", "Consultar Eventos", "Nova Venda", "Nova Compra", "Nova Receita", "Nova Despesa"};
        Class<?>[] screens = {EventoNovo.class, EventoCons.class, VendasNovo.class, EntradaNovo.class, ContasReceberCad.class, ContasPagarCad.class};
        // Request codes in menu order; each entry must start its screen with this code.
        int[] codes = {5, 6, 1, 2, 3, 4};
        // Turns the yyyyMMdd key into dd/MM/yyyy, e.g. a key YYYY0302 becomes 02/03/YYYY, the form
        // the menu title and the "data" extra use.
        String date = otherKey.substring(6) + "/" + otherKey.substring(4, 6) + "/" + otherKey.substring(0, 4);
        for (int i = 0; i < labels.length; i++) {
            Screens.click(cal, R.id.fab);
            // The day menu's title begins with "Em " and the selected date before its opening
            // parenthesis.
            assertTrue(Screens.shown(Screens.dialog()).contains("Em " + date + " ("));
            Screens.pick(i);
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(cal).getNextStartedActivityForResult();
            // labels[i] as the assertion message names the menu entry that failed.
            assertEquals(labels[i], screens[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(labels[i], codes[i], started.requestCode);
            assertEquals(labels[i], date, started.intent.getStringExtra("data"));
        }
    }

    @Test
    public void eventsAreAddedEditedAndDeletedFromTheCalendarDay() throws Exception {
        Screens.offline();
        MainActivity main = Screens.dashboard("dono@loja.example");
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Calendario cal = drawer(main, R.id.nav_calendario, Calendario.class);

        Screens.click(cal, R.id.fab);
        Screens.pick(0);
        EventoNovo novo = Screens.next(cal, EventoNovo.class);
        assertEquals("Novo Evento", novo.getSupportActionBar().getTitle());
        // Saving with an empty text is refused with a toast; nothing is stored.
        Screens.menu(novo, R.id.nav_salvar);
        assertEquals("Informe evento ou lembrete!", Screens.toast());
        Screens.type(novo, R.id.txtevento, "Visitar fornecedor");
        Screens.menu(novo, R.id.nav_salvar);
        assertEquals("Evento registrado com sucesso.", Screens.toast());
        assertTrue(novo.isFinishing());
        // The saved event uses today's key because the menu was opened on the default selected
        // day, today.
        assertEquals("Visitar fornecedor", Screens.value("select obs from agenda where data = ? and cancelado is null", daysAgo(0)));
        // The result is handed to the calendar by receiveResult, after which it must refresh both
        // the event count and today's dot.
        shadowOf(cal).receiveResult(new Intent(cal, EventoNovo.class), Activity.RESULT_OK, new Intent());
        assertEquals("1", cal.agendaView.getText().toString());
        assertEquals(R.drawable.bol_azul, mark(cal, today));

        Screens.click(cal, R.id.fab);
        Screens.pick(1);
        EventoCons cons = Screens.next(cal, EventoCons.class);
        assertTrue(Screens.shown(cons).contains("Visitar fornecedor"));
        // Tapping the first row reopens the same form in edit mode, filled with the stored text.
        cons.listView.performItemClick(null, 0, 0);
        EventoNovo alterar = Screens.next(cons, EventoNovo.class);
        assertEquals("Alterar Evento", alterar.getSupportActionBar().getTitle());
        assertEquals("Visitar fornecedor", ((TextView) alterar.findViewById(R.id.txtevento)).getText().toString());
        Screens.type(alterar, R.id.txtevento, "Visitar fornecedor às 10h");
        Screens.menu(alterar, R.id.nav_salvar);
        // Saving the edit rewrites the text stored under today's key.
        assertEquals("Visitar fornecedor às 10h", Screens.value("select obs from agenda where data = ?", daysAgo(0)));

        cons.listView.performItemClick(null, 0, 0);
        EventoNovo excluir = Screens.next(cons, EventoNovo.class);
        Screens.menu(excluir, R.id.nav_excluir);
        // Deleting asks for confirmation; the positive button confirms it.
        Screens.press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("Evento excluído com sucesso.", Screens.toast());
        // After deleting, no row without cancelado remains.
        assertEquals(0, Screens.count("select * from agenda where cancelado is null"));
        shadowOf(cal).receiveResult(new Intent(cal, EventoCons.class), Activity.RESULT_OK, new Intent());
        assertEquals("0", cal.agendaView.getText().toString());
        // With no live event left, today's dot is gone.
        assertEquals(0, mark(cal, today));
    }

    @Test
    public void catalogueLinkIsCheckedWithTheServer() throws Exception {
        SyncServer server = Screens.server();
        try {
            // Another account owns "lojadaana" on the server before this account logs in.
            otherAccountSends("ana@loja.example", "catalogos", "[{\"conta\":\"ana@loja.example\",\"link\":\"lojadaana\"}]");
            Screens.tasksInline();
            MainActivity main = Screens.dashboard("dono@loja.example");
            assertNotNull(Screens.value("select ultima_sincronizacao from config"));
            forgetStarted(main);
            CatalogoInicio inicio = drawer(main, R.id.nav_catalogo, CatalogoInicio.class);

            // An empty link is refused with a toast.
            Screens.type(inicio, R.id.txtlink, "");
            tap(inicio.getWindow().getDecorView(), "Salvar");
            assertEquals("Informe o nome do link!", Screens.toast());
            // Mixed case still collides with the lowercase "lojadaana", so case is ignored in the
            // check; a taken link stores nothing locally.
            Screens.type(inicio, R.id.txtlink, "LojaDaAna");
            tap(inicio.getWindow().getDecorView(), "Salvar");
            assertEquals("Este link já está sendo usado!", Screens.toast());
            assertEquals(0, Screens.count("select * from catalogos"));

            // "lojadozé" is saved as "lojadoze": lowercase, with the accent removed.
            Screens.type(inicio, R.id.txtlink, "lojadozé");
            tap(inicio.getWindow().getDecorView(), "Salvar");
            assertEquals("Catálogo criado com sucesso!", Screens.toast());
            assertEquals("lojadoze", Screens.value("select link from catalogos where conta = ?", "dono@loja.example"));
            assertTrue(inicio.isFinishing());
            // The start screen closes with result code 1 and opens the catalogue screen itself.
            assertEquals(1, shadowOf(inicio).getResultCode());
            Catalogo catalogo = Screens.next(inicio, Catalogo.class);
            assertTrue(Screens.shown(catalogo).contains("lojadoze"));
            // before any sync, the stock option picked on the new catalogue is stored and shown again
            Screens.select(catalogo, R.id.txtestoque, "Não exibir produtos sem estoque");
            assertEquals("Não exibir produtos sem estoque", Screens.value("select opcoes_estoque from catalogos"));
            // Reopening the catalogue shows the stored stock option again in its spinner.
            assertEquals("Não exibir produtos sem estoque", Screens.open(Catalogo.class).stockSpinner.getSelectedItem());
        } finally {
            server.stop();
        }
    }

    @Test
    public void catalogueSocialFieldsPublishingAndLink() throws Exception {
        Screens.offline();
        Screens.dashboard("dono@loja.example");
        // A catalogue row is inserted directly, so the screen opens on an existing catalogue
        // without a server.
        MainActivity.database.execSQL("insert into catalogos(conta, link) values (?, ?)", new Object[]{"dono@loja.example", "lojadoze"});
        Catalogo catalogo = Screens.open(Catalogo.class);
        View screen = catalogo.getWindow().getDecorView();

        // Each pair is a row label and the catalogos column it writes; inputs holds the dialog
        // field ids in the same order.
        String[][] fields = {{"Facebook", "facebook"}, {"Instagram", "instagram"}, {"WhatsApp", "whatsapp"}, {"YouTube", "youtube"}};
        int[] inputs = {R.id.txtfacebook, R.id.txtinstagram, R.id.txtwhatsapp, R.id.txtyoutube};
        for (int i = 0; i < fields.length; i++) {
            tap(screen, fields[i][0]);
            android.app.Dialog dialog = Screens.dialog();
            ((TextView) dialog.findViewById(inputs[i])).setText("@lojadoze-" + fields[i][1]);
            // Saving closes the dialog and writes the typed text to that field's column.
            dialog.findViewById(R.id.btnsalvar).performClick();
            Screens.idle();
            assertFalse(dialog.isShowing());
            assertEquals("@lojadoze-" + fields[i][1], Screens.value("select " + fields[i][1] + " from catalogos"));
        }
        tap(screen, "Facebook");
        // Reopening a field's dialog fills in the stored value.
        assertEquals("@lojadoze-facebook", ((TextView) Screens.dialog().findViewById(R.id.txtfacebook)).getText().toString());

        // Publishing is on while cancelado is null; switching it off stores "1", a reopened screen
        // shows it off, and switching it on again clears the column to null.
        assertTrue(catalogo.publishSwitch.isChecked());
        catalogo.publishSwitch.performClick();
        assertEquals("1", Screens.value("select cancelado from catalogos"));
        assertFalse(Screens.open(Catalogo.class).publishSwitch.isChecked());
        catalogo.publishSwitch.performClick();
        assertNull(Screens.value("select cancelado from catalogos"));

        // The queue is emptied so the view and share intents are the next two read.
        forgetStarted(catalogo);
        tap(screen, "Ver catálogo");
        Intent view = shadowOf(catalogo).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://catalog.example/catalogo/lojadoze", view.getDataString());
        tap(screen, "Compartilhar");
        Intent share = shadowOf(catalogo).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Acesse nosso catálogo digital: https://catalog.example/catalogo/lojadoze", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpItemsStartTheirIntentsAndTheAboutDialog() throws Exception {
        Screens.offline();
        MainActivity main = Screens.dashboard("dono@loja.example");
        // With these apps installed, the WhatsApp link and the mail intent both resolve to a
        // handler.
        installApp("com.whatsapp", Intent.ACTION_VIEW, "https");
        installApp("com.example.mail", Intent.ACTION_SENDTO, "mailto");
        Ajuda ajuda = drawer(main, R.id.nav_ajuda, Ajuda.class);
        assertTrue(Screens.shown(ajuda).contains("Aprender a usar\nAvaliar o aplicativo\nSuporte pelo WhatsApp\nSuporte por e-mail"));
        // Seven rows in all: the four support rows checked as text, plus three more below them.
        assertEquals(7, ajuda.helpList.getAdapter().getCount());

        row(ajuda.helpList, 0);
        assertEquals(Aprender.class.getName(), shadowOf(ajuda).getNextStartedActivity().getComponent().getClassName());
        // Expected data per row index; indexes 0 and 3 are null because row 0 is checked by class
        // and row 3 is a chooser.
        String[] views = {null, "market://details?id=com.prirazo.syncpos", "https://api.whatsapp.com/send?phone=5500000000000&text=Suporte+AppVendas",
                null, "https://fb.me/exemploappsbr", "https://www.instagram.com/exemploapps"};
        for (int i = 1; i <= 5; i++) {
            row(ajuda.helpList, i);
            Intent started = shadowOf(ajuda).getNextStartedActivity();
            // Row 3 wraps a SENDTO mailto intent in a chooser, with the support address as its
            // first EXTRA_EMAIL entry.
            if (i == 3) {
                Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
                assertEquals("mailto:", mail.getDataString());
                assertEquals("suporte@exemplo.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(views[i], started.getDataString());
                // Only row 2 is pinned to the WhatsApp package; the other view intents leave the
                // package unset.
                assertEquals(i == 2 ? "com.whatsapp" : null, started.getPackage());
            }
        }

        // The last row opens a dialog with the version, the device model and the rights notice.
        row(ajuda.helpList, 6);
        String about = Screens.shown(Screens.dialog());
        assertTrue(about, about.contains("Versão: 1.0\nDispositivo: " + android.os.Build.MODEL));
        assertTrue(about, about.contains("Todos os direitos reservados"));
    }

    @Test
    public void learnTopicsShowTheirAnswers() throws Exception {
        Screens.offline();
        Screens.dashboard("dono@loja.example");
        Aprender aprender = Screens.open(Aprender.class);
        Class<?>[] topics = {AprenderDuvidas.class, AprenderVendas.class, AprenderProdutos.class, AprenderClientes.class,
                AprenderContas.class, AprenderCaixa.class, AprenderAnalise.class, AprenderConfig.class};
        // The string each topic's last question should answer, in the same order as topics.
        int[] last = {R.string.duvida_9, R.string.venda_3, R.string.prod_1, R.string.cli_3,
                R.string.contas_2, R.string.caixa_1, R.string.ana_2, R.string.config_0};
        for (int i = 0; i < topics.length; i++) {
            row(aprender.listView, i);
            Activity topic = Screens.next(aprender);
            assertEquals(topics[i], topic.getClass());
            android.widget.ListView list = topic.findViewById(R.id.list);
            int n = list.getAdapter().getCount();
            // Taps the last row of the topic's list, found from the adapter's count.
            row(list, n - 1);
            AprenderRespostas answer = Screens.next(topic, AprenderRespostas.class);
            assertEquals(topic.getString(last[i]), answer.txtrespostas.getText().toString());
            // The topic screen still shows its first question after the answer opens.
            assertTrue(Screens.shown(topic).contains(list.getAdapter().getItem(0).toString()));
        }
    }

    @Test
    public void settingsScreenStoresEveryKeyWhereTheCodeReadsIt() throws Exception {
        Screens.offline();
        MainActivity main = Screens.dashboard("dono@loja.example");
        Screens.menu(main, R.id.config);
        config settings = Screens.next(main, config.class);
        android.preference.ListPreference moeda = (android.preference.ListPreference) settings.findPreference("moeda");
        // The first currency value is empty, followed by three locale codes.
        assertEquals("[, pt_BR, en_US, pt_PT]", java.util.Arrays.toString(moeda.getEntryValues()));
        moeda.setValue("pt_BR");
        ((android.preference.ListPreference) settings.findPreference("lista_tamanho_papel")).setValue("1");
        for (String key : new String[]{"impressora", "juros_receber", "multa_receber"}) {
            ((android.preference.EditTextPreference) settings.findPreference(key)).setText(key.equals("impressora") ? "MPT-II" : "0.5");
        }
        String[] flags = {"biometria", "sincronizar_validar", "vendas_finalizar", "bloquear_estoque_zerado", "imprimir_nao_fiscal", "recibo_vias", "recibo_vias_pagar"};
        for (String key : flags) {
            android.preference.CheckBoxPreference box = (android.preference.CheckBoxPreference) settings.findPreference(key);
            // Every flag is checked except vendas_finalizar, so each stored value can be told
            // apart from an untouched one.
            box.setChecked(!key.equals("vendas_finalizar"));
        }
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("pt_BR", prefs.getString("moeda", ""));
        assertEquals("1", prefs.getString("lista_tamanho_papel", ""));
        assertEquals("MPT-II", prefs.getString("impressora", ""));
        // The default differs from the expected text, so a key stored under another name fails
        // instead of passing by default.
        assertEquals("0.5", prefs.getString("juros_receber", "0.00"));
        assertEquals("0.5", prefs.getString("multa_receber", "0.00"));
        for (String key : flags) {
            // The default passed is the opposite of the expected value, so a flag missing from
            // prefs fails; for "biometria" the expected value is true and the default false.
            assertEquals(key, !key.equals("vendas_finalizar"), prefs.getBoolean(key, key.equals("vendas_finalizar")));
        }
    }

    @Test
    public void currencyBiometricAndRestoreSettingsTakeEffect() throws Exception {
        Screens.offline();
        Login.loggedIn = "";  // a fresh process: nobody has logged in yet
        MainActivity main = Screens.dashboard("dono@loja.example");
        // With no currency chosen, amounts use the default locale's currency.
        assertTrue(Screens.shown(main).contains(java.text.NumberFormat.getCurrencyInstance().format(0)));
        Screens.menu(main, R.id.config);
        config settings = Screens.next(main, config.class);
        ((android.preference.ListPreference) settings.findPreference("moeda")).setValue("pt_BR");
        ((android.preference.CheckBoxPreference) settings.findPreference("sincronizar_validar")).setChecked(true);

        main = Screens.launch();
        // After choosing pt_BR and relaunching, amounts use the Brazilian real format.
        assertTrue(Screens.shown(main).contains(java.text.NumberFormat.getCurrencyInstance(new java.util.Locale("pt", "BR")).format(0)));
        // The validation prompt shows once and then turns its own flag off, so the second launch
        // adds no new dialog and the count stays 1.
        assertEquals(1, dialogsWith("Sincronizar dados deste período?"));
        assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(main).getBoolean("sincronizar_validar", true));
        main = Screens.launch();
        assertEquals(1, dialogsWith("Sincronizar dados deste período?"));

        org.robolectric.shadows.ShadowBiometricManager sensor = org.robolectric.shadow.api.Shadow.extract(main.getSystemService(android.hardware.biometrics.BiometricManager.class));
        // The biometric manager reports that it can authenticate, which lets the biometric setting
        // take effect.
        sensor.setCanAuthenticate(true);
        settings = Screens.open(config.class);
        ((android.preference.CheckBoxPreference) settings.findPreference("biometria")).setChecked(true);
        // A stored user with automatico '0' makes the next launch close the dashboard and open the
        // login screen.
        MainActivity.database.execSQL("insert into usuarios(nome,senha,automatico) values('Ana','s3nha','0')");
        forgetStarted(main);
        main = Screens.launch();
        assertTrue(main.isFinishing());
        Login login = Screens.next(main, Login.class);
        // With biometrics enabled and available, the fingerprint button is visible.
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnBiometria).getVisibility());

        // Ana signs in with her password; the fingerprint signs her in again, with no copy of it kept
        Screens.select(login, R.id.txtUsuarioLogin, "Ana");
        Screens.type(login, R.id.txtSenhaLogin, "s3nha");
        Screens.tap(login, "Entrar");
        assertTrue(login.isFinishing());
        // After a password login, b_senha stays null: no password copy is kept in config.
        assertNull(Screens.value("select b_senha from config"));
        Login.loggedIn = "";
        // Clearing both the static login and config.login forces the next launch back to the login
        // screen.
        MainActivity.database.execSQL("update config set login = null");
        main = Screens.launch();
        login = Screens.next(main, Login.class);
        // A successful biometric prompt signs the last user in without a password; config.login
        // records the name.
        org.robolectric.shadows.ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Screens.idle();
        assertTrue(login.isFinishing());
        assertEquals("Ana", Screens.value("select login from config"));
    }
}
