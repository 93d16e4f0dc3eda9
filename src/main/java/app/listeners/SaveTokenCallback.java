package app.listeners;

import android.database.Cursor;
import android.os.Build;
import android.widget.Toast;

import com.prirazo.syncpos.MainActivity;

import app.util.AppUtils;

public class SaveTokenCallback implements e.h.a.b.l.c_2<String> {
    private final MainActivity activity;

    public SaveTokenCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void a(e.h.a.b.l.h_2<String> task) {
        if (!task.q()) {
            return;
        }

        // Obter token.
        String token = task.m();

        // Armazenar token no BD.
        try {
            Cursor date = MainActivity.database.rawQuery(
                    "select coalesce(versao, '')as versao, coalesce(token_app, '')as token_app from empresa",
                    null
            );
            if (date.moveToFirst()) {
                String oldVersion = date.getString(
                        date.getColumnIndex("versao")
                );
                String oldToken = date.getString(
                        date.getColumnIndex("token_app")
                );
                String newVersion = activity.getPackageManager().getPackageInfo(
                        activity.getPackageName(), 0
                ).versionName;

                if (!oldVersion.equals(newVersion) || !oldToken.equals(token)) {
                    // Atualizar os dados do smartphone no banco de dados.
                    MainActivity.database.execSQL(
                            "update empresa set enviar = null, token_app = ?, fabricante = ?, modelo = ?, versao = ?, produto = ?",
                            new Object[]{
                                    token, Build.MANUFACTURER, Build.MODEL, newVersion, Build.PRODUCT
                            }
                    );
                }
            }
            date.close();
        } catch (Exception e) {
            Toast.makeText(
                    activity, (
                            AppUtils.newBuilder(
                                    "Erro salvar token. Motivo: "
                            ).append(e.getMessage()).toString()
                    ), Toast.LENGTH_SHORT
            ).show();
        }
    }
}
