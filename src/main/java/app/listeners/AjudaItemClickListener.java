/*
 * Handles taps on the help list. The tapped row's AjudaItem type code, a string from "0" to "6",
 * picks one action: open the Aprender screen, the store listing, a chat, an email app, two social
 * pages, or an in-app about dialog. Each action runs inside its own try block, so a failure shows
 * a short toast instead of crashing. Codes outside that range fall through every branch and do
 * nothing.
 */
package app.listeners;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.format.AjudaItem;

import com.prirazo.syncpos.Ajuda;
import com.prirazo.syncpos.Aprender;
import com.prirazo.syncpos.R;

import java.net.URLEncoder;
import java.util.Calendar;

public class AjudaItemClickListener implements AdapterView.OnItemClickListener {
    public final Ajuda ajuda;

    public AjudaItemClickListener(Ajuda ajuda) {
        this.ajuda = ajuda;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is fetched by position from the adapter's data, so the type code comes from the
        // list model rather than from the row view.
        AjudaItem item = (AjudaItem) parent.getAdapter().getItem(position);

        if (item.type.equals("0")) {
            ajuda.startActivity(new Intent(ajuda.getApplicationContext(), Aprender.class));
        } else if (item.type.equals("1")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market scheme opens this app's store listing; when no installed app handles
                // it, startActivity throws and the catch shows the toast.
                intent.setData(Uri.parse("market://details?id=com.prirazo.syncpos"));
                ajuda.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(ajuda, "Erro ao avaliar.", Toast.LENGTH_SHORT).show();
            }
        } else if (item.type.equals("2")) {
            try {
                PackageManager packageManager = ajuda.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The message text is URL-encoded as UTF-8 so that its space survives in the query
                // string, becoming "+".
                String url = "https://api.whatsapp.com/send?phone=5500000000000&text="
                        + URLEncoder.encode("Suporte AppVendas", "UTF-8");
                // Pinning the package limits the intent to that single app; if it is not
                // installed, resolveActivity returns null and the tap silently does nothing.
                intent.setPackage("com.whatsapp");
                intent.setData(Uri.parse(url));
                if (intent.resolveActivity(packageManager) != null) {
                    ajuda.startActivity(intent);
                }
            } catch (Exception e) {
                Toast.makeText(ajuda, "Ocorreu um erro. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (item.type.equals("3")) {
            try {
                String[] destinatarios = {"suporte@exemplo.example"};
                // ACTION_SENDTO with a bare mailto: URI matches only email apps; the recipient
                // array and subject travel as extras, and the chooser lets the user pick which app
                // sends.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, destinatarios);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Suporte AppVendas");
                if (intent.resolveActivity(ajuda.getPackageManager()) != null) {
                    ajuda.startActivity(Intent.createChooser(intent, "Enviar e-mail para suporte..."));
                }
            } catch (Exception e) {
                Toast.makeText(ajuda, "Erro enviar e-mail.", Toast.LENGTH_SHORT).show();
            }
        } else if (item.type.equals("4")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://fb.me/exemploappsbr"));
                ajuda.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(ajuda, "Erro facebook.", Toast.LENGTH_SHORT).show();
            }
        } else if (item.type.equals("5")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.instagram.com/exemploapps"));
                ajuda.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(ajuda, "Erro instagram.", Toast.LENGTH_SHORT).show();
            }
        } else if (item.type.equals("6")) {
            // Unlike the other branches, a failure while building this dialog is caught with no
            // toast at all.
            try {
                // Flag 0 asks for no extra package details; only versionName is read.
                PackageInfo packageInfo = ajuda.getPackageManager().getPackageInfo(ajuda.getPackageName(), 0);
                View sobreView = ajuda.getLayoutInflater().inflate(R.layout.sobre, null);
                ((TextView) sobreView.findViewById(R.id.txtversao)).setText("Vers\u00e3o: " + packageInfo.versionName);
                ((TextView) sobreView.findViewById(R.id.txtaparelho)).setText("Dispositivo: " + Build.MODEL);
                TextView direitos = (TextView) sobreView.findViewById(R.id.txtdireitos);
                // The year is read one month back, so a tap during January shows the previous
                // year.
                Calendar instance = Calendar.getInstance();
                instance.add(Calendar.MONTH, -1);
                direitos.setText("AppVendas " + Integer.toString(instance.get(Calendar.YEAR)) + " Todos os direitos reservados");
                AlertDialog.Builder builder = new AlertDialog.Builder(ajuda);
                builder.setView(sobreView);
                builder.setPositiveButton("OK", new AjudaDialogListener(ajuda));
                builder.create().show();
            } catch (Exception e) {
            }
        }
    }
}
