/*
 * Handles a pick from a dialog list of options for a client's address: the entry "BUSCAR" opens a
 * navigation intent for that address, and any other entry just dismisses the dialog. Failures to
 * resolve or launch an intent show a short toast instead of crashing.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.prirazo.syncpos.ClientesCons;

public class ClientesMapListener implements DialogInterface.OnClickListener {
    public final ClientesCons activity;
    public final String[] options;
    public final String address;

    public ClientesMapListener(ClientesCons activity, String[] options, String address) {
        this.activity = activity;
        this.options = options;
        this.address = address;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Matching is on the option text, so the options array must be the same one the dialog
        // displays, with which used as an index into it.
        if(options[which].equals("BUSCAR")) {
            try {
                Uri navigationUri = Uri.parse("google.navigation:q=" + Uri.encode(address));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigationUri);
                // Restricting the intent to the Maps app package makes resolveActivity return null
                // when that app is absent, which triggers the web fallback below.
                mapIntent.setPackage("com.google.android.apps.maps");
                // Fall back to the web map when the Maps app is not installed
                if (mapIntent.resolveActivity(activity.getPackageManager()) == null) {
                    Uri webUri = Uri.parse("https://www.google.com/maps/@?$actionMap&$center&$z");
                    mapIntent = new Intent(Intent.ACTION_VIEW, webUri);
                }
                // Checked again because the fallback web intent may also have no handler.
                if (mapIntent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(mapIntent);
                } else {
                    Toast.makeText(activity, "Problemas ao encontrar o aplicativo de mapa.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(activity, "Erro ao abrir Google Maps. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        else {
            dialog.dismiss();
        }
    }
}
