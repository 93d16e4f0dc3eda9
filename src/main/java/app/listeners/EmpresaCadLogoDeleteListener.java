/*
 * Dialog button handler that removes the company logo from an EmpresaCad screen, whichever button
 * was pressed. It clears the static logo file name, shows the launcher icon again and updates the
 * empresa row so its logo is empty and it is marked to send.
 */
package app.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import com.prirazo.syncpos.EmpresaCad;
import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.R;

public class EmpresaCadLogoDeleteListener implements android.content.DialogInterface.OnClickListener {
    public final EmpresaCad empresaCad;

    public EmpresaCadLogoDeleteListener(EmpresaCad empresaCad) {
        this.empresaCad = empresaCad;
    }

    //METODO QUE TRATA O CLICK DE UM DOS BUTTONS
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // An empty id skips all steps and touches no row; a null id throws and is reported by
            // the toast.
            if (!this.empresaCad.empresaId.equals("")) {
                // The file name and image are reset before the update, so they already show the
                // default even if the SQL then fails.
                EmpresaCad.logoFileName = "";
                this.empresaCad.logoView.setImageResource(R.mipmap.ic_launcher_novo);
                MainActivity.database.execSQL("update empresa set enviar = 1, logo = '' where _id = " + this.empresaCad.empresaId);
            }
        } catch (Exception e) {
            Toast.makeText(this.empresaCad.getApplicationContext(), "Erro excluir logo. Motivo: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

}
