/*
 * Drives a first launch from start to finish under Robolectric. The setup method clears the
 * logged-in account and sets the Screens modes before each test. The test then launches the main
 * activity and checks the default rows it seeded in the database. It pages through the intro
 * slides and completes the sign-in activity that the intro starts for a result. Finally it hands
 * that result back and follows the intro to the dashboard. The two private helpers search the
 * visible view tree for a button by its label, so a hidden button counts as absent.
 */
package com.prirazo.syncpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.firebase.ui.auth.KickoffActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Before
    public void freshSession() {
        // Login.loggedIn is reached through the class, so its value is shared by every activity in
        // the run; resetting it here makes each test start with no account logged in.
        Login.loggedIn = "";
        Screens.tasksInline();
        Screens.offline();
    }

    @Test
    public void firstLaunchSeedsDefaultsThenTheIntroSignsInAndOpensTheDashboard() throws Exception {
        MainActivity main = Screens.launch();
        assertEquals("1", Screens.value("select count(*) from empresa"));
        String idConta = Screens.value("select id_conta from config");
        // The account id is random, so only its range is checked, inclusive at both ends; the
        // assertion message carries the value when it falls outside 1000 to 9000.
        assertTrue(idConta, Integer.parseInt(idConta) >= 1000 && Integer.parseInt(idConta) <= 9000);
        // Both sides come from SQLite's own local clock in yyyyMMdd form, so the registration date
        // is checked against the same notion of today the database uses.
        assertEquals(Screens.value("select strftime('%Y%m%d','now','localtime')"), Screens.value("select data_cad from config"));
        assertEquals("Dinheiro,Prazo", Screens.value("select group_concat(descricao) from forma_pagamento"));
        assertEquals("Caixa de Vendas,Banco Padrão", Screens.value("select group_concat(descricao) from banco_caixa"));
        assertEquals(17, Screens.count("select * from tipo_conta"));
        assertEquals("Transporte Padrão", Screens.value("select nome from transporte"));
        assertEquals("Cliente Padrão:Clientes,Fornecedor Padrão:Fornecedores",
                Screens.value("select group_concat(Nome || ':' || tipo) from clientes"));
        assertEquals("Produto Padrão:Produtos,Serviço Padrão:Serviços",
                Screens.value("select group_concat(nome || ':' || tipo) from produtos"));

        IntroActivityNova intro = Screens.next(main, IntroActivityNova.class);
        assertTrue(Screens.shown(intro), Screens.shown(intro).contains("Bem-vindo ao SyncPOS"));
        // Five NEXT clicks lead from the welcome slide (slide 0) to the sixth and last; idling
        // after each click lets queued work run before the next one.
        for (int slide = 1; slide < 6; slide++) {
            button(intro, "NEXT").performClick();
            Screens.idle();
        }
        assertTrue(Screens.shown(intro).contains("Entre com sua conta\nNão conectado."));
        // find skips invisible views, so a null here means NEXT is not visible on the last slide,
        // whether hidden or gone.
        assertNull(find(intro.getWindow().getDecorView(), "NEXT"));
        // DONE before any sign-in must be refused with a toast and leave the intro open.
        button(intro, "DONE").performClick();
        assertEquals("Informe uma conta de e-mail!", Screens.toast());
        assertFalse(intro.isFinishing());

        Screens.click(intro, R.id.btnentrar);
        // The sign-in flow is started for a result; the test builds that activity itself from the
        // recorded intent, completes it, and passes its result code and intent back to the intro
        // as the framework would.
        ShadowActivity.IntentForResult signIn = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(KickoffActivity.class.getName(), signIn.intent.getComponent().getClassName());
        KickoffActivity kickoff = Robolectric.buildActivity(KickoffActivity.class, signIn.intent).setup().get();
        Screens.type(kickoff, android.R.id.input, "loja@exemplo.com");
        Screens.click(kickoff, android.R.id.button1);
        assertTrue(kickoff.isFinishing());
        shadowOf(intro).receiveResult(signIn.intent, shadowOf(kickoff).getResultCode(), shadowOf(kickoff).getResultIntent());
        Screens.idle();
        // Both the config row and the intro's e-mail field must show the signed-in address once
        // the result is handled.
        assertEquals("loja@exemplo.com", Screens.value("select email from config"));
        assertEquals("loja@exemplo.com", ((TextView) intro.findViewById(R.id.txtemail)).getText().toString());

        button(intro, "DONE").performClick();
        assertEquals("Seja bem vindo ao SyncPos! :)", Screens.toast());
        MainActivity dashboard = Screens.next(intro, MainActivity.class);
        assertFalse(dashboard.isFinishing());
        assertNotNull(dashboard.findViewById(R.id.txtQtdeVendas));
    }

    /**
     * Fails with the label in the message when no visible button shows that text, so callers never
     * get null.
     */
    private static Button button(Activity activity, String text) {
        Button b = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, b);
        return b;
    }

    /**
     * Searches depth-first from v and takes the first match in child order; an invisible view cuts
     * off its whole subtree, and contentEquals compares the label with the button's CharSequence
     * text directly.
     */
    private static Button find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
