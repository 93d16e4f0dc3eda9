/*
 * Dispatches the actions menu for a receivable shown in ContasReceberCons. It reads the current
 * row from the screen's selected* fields, so the screen must fill them before the dialog opens.
 * Editing and settling are gated by permission, and settling also needs an empty
 * selectedPaymentDate. The two collection actions build their text with buildCollectionMessage and
 * hand it to an ACTION_SEND chooser, one of them limited to WhatsApp.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.prirazo.syncpos.ContasReceberCad;
import com.prirazo.syncpos.ContasReceberCons;
import com.prirazo.syncpos.MainActivity;

public class ContasReceberAcoesListener implements DialogInterface.OnClickListener {
    
    public final ContasReceberCons screen;
    public final String[] items;
    public final String extra;
    
    public ContasReceberAcoesListener(ContasReceberCons receber, String[] items, String extra) {
        this.screen = receber;
        this.items = items;
        this.extra = extra;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        // message holds the toast text for refusals. Every successful or sharing branch returns
        // early, so only the refusal paths reach the toast at the end.
        String message;
        if (items[i].equals("Alterar receber")) {
            if (MainActivity.hasPermission("alterar_receber")) {
                Intent intent = new Intent(this.screen.getApplicationContext(), ContasReceberCad.class);
                intent.putExtra("acao", "Alterar");
                intent.putExtra("cod", this.screen.selectedId);
                this.screen.startActivity(intent);
                return;
            } else {
                message = "Usuário não tem permissão para acessar este módulo.";
            }

        } else if (items[i].equals("Quitar receber")) {
            if (MainActivity.hasPermission("quitar_receber")) {
                // An empty selectedPaymentDate counts as unpaid. Any other value, such as a stored
                // payment date, yields the "already settled" toast instead of the dialog.
                if (this.screen.selectedPaymentDate.equals("")) {
                    // extra is forwarded unchanged from the constructor to the payment dialog.
                    ContasReceberCons.showPaymentDialog(this.screen, this.screen.selectedId, this.screen.selectedDuplicata, this.screen.selectedValue, this.screen.selectedDelay, extra);
                    return;
                } else {
                    message = "Duplicata já quitada!";
                }
            } else {
                message = "Usuário não tem permissão para acessar este módulo.";
            }

        } else if (items[i].equals("Cobrança WhatsApp")) {
            try {
                String str = this.screen.buildCollectionMessage();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, str);
                intent.setType("text/plain");
                // setPackage limits the targets to the WhatsApp package. The chooser is only
                // started when resolveActivity finds a handler, so otherwise the tap ends silently
                // with no message.
                intent.setPackage("com.whatsapp");
                Intent chooser = Intent.createChooser(intent, null);
                if (chooser.resolveActivity(this.screen.getPackageManager()) != null) {
                    this.screen.startActivity(chooser);
                }
            } catch (Exception e) {
                Toast.makeText(this.screen, "Erro ao compartilhar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (items[i].equals("Enviar cobrança")) {
            try {
                String str = this.screen.buildCollectionMessage();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, str);
                intent.setType("text/plain");
                Intent chooser = Intent.createChooser(intent, null);
                if (chooser.resolveActivity(this.screen.getPackageManager()) != null) {
                    this.screen.startActivity(chooser);
                }
            } catch (Exception e) {
                Toast.makeText(this.screen, "Erro ao compartilhar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            return;
        } else {
            // "Fechar" dismisses the dialog; any other unmatched label just returns.
            if (items[i].equals("Fechar")) {
                di.dismiss();
            }
            return;
        }
        Toast.makeText(this.screen.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
