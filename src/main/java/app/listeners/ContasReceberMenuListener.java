/*
 * Handles the menu for a receivable that already has payments, always acting on
 * ContasReceberCons.selectedId. It can reverse the payment and refresh the list, or list each
 * payment from receber_aux with its payment form in a message dialog. It can also generate a
 * receipt, but only once storage permission is confirmed.
 */
package app.listeners;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import com.prirazo.syncpos.ContasReceberCons;
import com.prirazo.syncpos.MainActivity;

public class ContasReceberMenuListener implements DialogInterface.OnClickListener {
    
    public final ContasReceberCons screen;
    public final String[] items;
    public final String extra;
    
    public ContasReceberMenuListener(ContasReceberCons receber, String[] items, String extra) {
        this.screen = receber;
        this.items = items;
        this.extra = extra;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        String text = "";
        
        if (items[which].equals("Estornar Baixa")) {
            if (MainActivity.hasPermission("alterar_receber")) {
                // search() runs right after the reversal so the list shows the new state. The
                // success toast follows whenever the call returns normally.
                this.screen.reverseReceipt(this.screen.selectedId, this.screen.selectedPaidValue, extra);
                this.screen.search();
                text = "Conta estornada com sucesso.";
            } else {
                text = "Usuário não tem permissão para acessar este módulo.";
            }
            Toast.makeText(this.screen.getApplicationContext(), text, Toast.LENGTH_SHORT).show();

        } else if (items[which].equals("Dados Baixa")) {
            // The inner join keeps only payment rows for selectedId that are not cancelled and
            // whose cod_forma matches a forma_pagamento row.
            String sql = "select R.*,F.descricao as nome_forma from receber_aux R "
                    + "inner join forma_pagamento F on R.cod_forma=F._id "
                    + "where R.cancelado is null and R.cod_receber = '" + this.screen.selectedId + "'";
            Cursor cursor = MainActivity.database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    String pagamento = ContasReceberCons.dateHelper.formatDate(cursor.getString(cursor.getColumnIndex("pagamento")));
                    // parseDouble throws on a null or non-numeric valor_pago, and nothing here
                    // catches it.
                    double p1 = Double.parseDouble(cursor.getString(cursor.getColumnIndex("valor_pago")));

                    // Each payment adds a line plus a blank line. valor_pago "12.5" prints as
                    // "12.50" through %.2f, or "12,50" where the default locale uses a decimal
                    // comma.
                    text += "Quitado em: " + pagamento + ", " + cursor.getString(cursor.getColumnIndex("nome_forma")) + "  V. Pago: " + String.format("%.2f", p1) + "\n\n";
                } while (cursor.moveToNext());
            }
            // When no row matches, text stays empty and the dialog shows only its title and OK
            // button.
            cursor.close();

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.screen);
            builder.setTitle("Dados Baixa");
            builder.setMessage(text);
            builder.setPositiveButton("OK", new ContasReceberEmptyListener(this.screen));
            builder.show();
            
        } else if (items[which].equals("Recibo")) {
            // The receipt is generated only if checkStoragePermission returns true. paymentId is
            // copied from selectedId just before generateReceipt is called.
            if (this.screen.checkStoragePermission()) {
                this.screen.paymentId = this.screen.selectedId;
                this.screen.generateReceipt();
            }

        } else if (items[which].equals("Fechar")) {
            di.dismiss();
        }
    }
}
