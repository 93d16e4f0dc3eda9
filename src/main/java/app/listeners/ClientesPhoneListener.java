/*
 * Dialog option handler for a client's phone number: picking "LIGAR" opens the dialer prefilled
 * with the number, and any other option dismisses the dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.prirazo.syncpos.ClientesCons;

public class ClientesPhoneListener implements DialogInterface.OnClickListener {
    public final ClientesCons activity;
    public final String[] options;
    public final String phone;

    public ClientesPhoneListener(ClientesCons activity, String[] options, String phone) {
        this.activity = activity;
        this.options = options;
        this.phone = phone;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(options[which].equals("LIGAR")) {
            try {
                Uri phoneUri = Uri.parse("tel:" + phone);
                // ACTION_DIAL only fills in the dialer and the user still presses call, so no call
                // permission is needed; a launch failure shows a toast with the reason.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, phoneUri));
            } catch (Exception e) {
                Toast.makeText(activity, "Erro ao abrir telefone. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            dialog.dismiss();
        }
    }
}
