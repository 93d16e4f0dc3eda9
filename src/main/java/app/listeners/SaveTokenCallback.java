/*
 * Receives the result of an asynchronous token request and records it in the empresa table
 * together with device details. On success it reads the stored versao and token_app and compares
 * them with the installed app's versionName and the new token. Only when either differs does it
 * update empresa with the token, manufacturer, model, version and product, clearing enviar. A
 * failed task is ignored without notice; exceptions while reading or writing are shown in a Toast.
 */
package app.listeners;

import android.database.Cursor;
import android.os.Build;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.prirazo.syncpos.MainActivity;

import app.util.AppUtils;

public class SaveTokenCallback implements OnCompleteListener<String> {
    private final MainActivity activity;

    public SaveTokenCallback(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onComplete(Task<String> task) {
        // A failed task returns before touching the database, so the stored token stays as it was.
        if (!task.isSuccessful()) {
            return;
        }

        // Obter token.
        String token = task.getResult();

        // Armazenar token no BD.
        try {
            // coalesce replaces null columns, so the equals calls below always receive non-null
            // strings.
            Cursor date = MainActivity.database.rawQuery(
                    "select coalesce(versao, '')as versao, coalesce(token_app, '')as token_app from empresa",
                    null
            );
            // Without an empresa row nothing is written; the update has no where clause, so it
            // applies to every empresa row.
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

                // Either a new versionName after an app update or a changed token triggers the
                // write, with values bound as arguments rather than placed in the SQL text; when
                // both match, the row and its enviar flag are left untouched.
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
