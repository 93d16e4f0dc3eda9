package com.prirazo.syncpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Test
    public void firstLaunchSeedsDefaultsAndOpensTheIntro() throws Exception {
        MainActivity main = Screens.launch();
        assertEquals("Dinheiro", Screens.value("select descricao from forma_pagamento where _id = 1"));
        assertEquals("1", Screens.value("select count(*) from forma_pagamento where descricao = 'Prazo'"));
        Activity intro = Screens.next(main, IntroActivityNova.class);
        System.out.println(Screens.shown(intro));
    }
}
