package app.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SalesDbHelperTest {

    @Test
    public void schemaTakesTheFirstRunRowsAndTheirMigratedColumns() {
        SQLiteDatabase db = new SalesDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // the same statements MainActivity's first run executes
        db.execSQL("insert into empresa" +
                "(nome,razao,fone,cnpj,ie,im,cnae,cep,endereco,numero,bairro,cidade,estado,codIBGE,CRT,_id,enviar)" +
                "values" +
                "('','','','','','','','','','','','','','','',1,0)");
        db.execSQL("insert into config(_id,login,data_cad,enviar)values(1,'','20261215',null)");
        db.execSQL("insert into forma_pagamento " +
                "(_id,descricao,tipo,forma_padrao,gerar_receber,qtde_parcelas,intervalo_1_parcela,intervalo_demais,CodEmpresa)" +
                "values(1,'Dinheiro','Dinheiro','0','0','','','','')");

        Cursor c = db.rawQuery("select data_cad, enviar, id_conta, ultima_sincronizacao from config where _id = 1", null);
        assertTrue(c.moveToFirst());
        assertEquals("20261215", c.getString(0));
        assertTrue(c.isNull(1));
        c.close();
        // columns that only the migrations add are there on a fresh install
        c = db.rawQuery("select pago, assinatura, token_app from empresa where _id = 1", null);
        assertTrue(c.moveToFirst());
        c.close();
        c = db.rawQuery("select descricao from forma_pagamento where _id = 1", null);
        assertTrue(c.moveToFirst());
        assertEquals("Dinheiro", c.getString(0));
        c.close();
    }
}
