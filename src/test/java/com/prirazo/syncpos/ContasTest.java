package com.prirazo.syncpos;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContasTest {

    private static void dump(String sql) {
        Cursor c = MainActivity.database.rawQuery(sql, null);
        System.out.println("== " + sql);
        while (c.moveToNext()) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) b.append(c.getColumnName(i)).append('=').append(c.getString(i)).append(' ');
            System.out.println(b);
        }
        c.close();
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = Screens.dashboard("a@b.example");
        for (String t : new String[]{"config", "empresa", "banco_caixa", "tipo_conta", "forma_pagamento", "clientes", "usuarios"}) dump("select * from " + t);
        System.out.println(Screens.shown(main));
    }
}
