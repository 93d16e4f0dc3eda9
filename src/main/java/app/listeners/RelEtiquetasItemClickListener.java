/*
 * Turns a tap on a label-report list entry into a PDF: it reads the entry's code, asks
 * rel_etiquetas to generate the PDF for it and then to show its options dialog. Below Android 10
 * it first requires external storage write permission. File or document errors raised while
 * building the PDF are shown as toasts.
 */
package app.listeners;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.itextpdf.text.DocumentException;
import com.prirazo.syncpos.rel_etiquetas;

import app.format.RelEtiquetasItem;

import java.io.IOException;

public class RelEtiquetasItemClickListener implements AdapterView.OnItemClickListener {
    public final rel_etiquetas activity;

    public RelEtiquetasItemClickListener(rel_etiquetas activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must supply RelEtiquetasItem objects for this cast.
        RelEtiquetasItem selEtiqueta = (RelEtiquetasItem) parent.getAdapter().getItem(position);
        boolean temPermissao = true;

        // Before Android 10, without permission nothing is generated on this tap, and the user has
        // to tap again after granting it.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // If a rationale should be shown, the user is told to grant the permission in
            // settings; otherwise the system permission prompt is requested, and its result goes
            // to the activity under request code 128.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                temPermissao = false;
                Toast.makeText(activity, "É preciso sua permissão para salvar arquivos PDF. Configurações -> Aplicativos -> SyncPos.", Toast.LENGTH_SHORT).show();
            } else {
                temPermissao = false;
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 128);
            }
        }

        if (temPermissao) {
            try {
                String qualEtiqueta = selEtiqueta.code;
                // the result of this comparison is not used
                qualEtiqueta.equals("Etiqueta01");
                // generatePdf runs before showPdfOptionsDialog, so the dialog only appears if
                // generation did not throw.
                activity.generatePdf(qualEtiqueta);
                activity.showPdfOptionsDialog();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Erro arquivo pdf. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (DocumentException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Erro pdf. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
