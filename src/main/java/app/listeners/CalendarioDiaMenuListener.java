/*
 * Handles a tap in a calendar day's option list. The tapped label is found in items by index and
 * mapped to one of six screens, which is started from the Calendario activity with
 * startActivityForResult. The four "Nova ..." entries first check a module permission through
 * MainActivity.hasPermission; when it is missing they show a toast and launch nothing. Every
 * launched screen gets the day in the "data" extra, and the two event screens also get date and
 * time joined in "str_data".
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.prirazo.syncpos.Calendario;
import com.prirazo.syncpos.ContasPagarCad;
import com.prirazo.syncpos.ContasReceberCad;
import com.prirazo.syncpos.EntradaNovo;
import com.prirazo.syncpos.EventoCons;
import com.prirazo.syncpos.EventoNovo;
import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.VendasNovo;

public class CalendarioDiaMenuListener implements DialogInterface.OnClickListener {
    
    /**
     * calendar is both the context source and the activity that starts the screens. items must be
     * the same array the dialog displays, because onClick indexes it with the tapped position.
     */
    public final Calendario calendar;
    public final String[] items;
    public final String date;
    public final String time;
    
    public CalendarioDiaMenuListener(Calendario calendario, String[] items, String data, String hora) {
        this.calendar = calendario;
        this.items = items;
        this.date = data;
        this.time = hora;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each branch either assigns both intent and code or returns early, so the single launch
        // at the end always has both set. The request codes 1 to 6 let the result callback tell
        // the six screens apart.
        Intent intent;
        int code;
        
        // Labels are compared with equals, so matching is exact and case-sensitive. A label not
        // listed here reaches the final else and does nothing.
        if (items[which].equals("Nova Venda")) {
            if (MainActivity.hasPermission("vendas")) {
                intent = new Intent(this.calendar.getApplicationContext(), VendasNovo.class);
                intent.putExtra("acao", "Novo");
                // The sale and purchase screens get id "0" alongside acao "Novo", while the
                // receivable and payable screens below get no id extra.
                intent.putExtra("id", "0");
                intent.putExtra("data", date);
                code = 1;
            } else {
                Toast.makeText(this.calendar.getApplicationContext(), "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
                return;
            }

        } else if (items[which].equals("Nova Compra")) {
            if (MainActivity.hasPermission("compras")) {
                intent = new Intent(this.calendar.getApplicationContext(), EntradaNovo.class);
                intent.putExtra("acao", "Novo");
                intent.putExtra("id", "0");
                intent.putExtra("data", date);
                code = 2;
            } else {
                Toast.makeText(this.calendar.getApplicationContext(), "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
                return;
            }

        } else if (items[which].equals("Nova Receita")) {
            if (MainActivity.hasPermission("receber")) {
                intent = new Intent(this.calendar.getApplicationContext(), ContasReceberCad.class);
                intent.putExtra("acao", "Novo");
                intent.putExtra("data", date);
                code = 3;
            } else {
                Toast.makeText(this.calendar.getApplicationContext(), "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
                return;
            }

        } else if (items[which].equals("Nova Despesa")) {
            if (MainActivity.hasPermission("pagar")) {
                intent = new Intent(this.calendar.getApplicationContext(), ContasPagarCad.class);
                intent.putExtra("acao", "Novo");
                intent.putExtra("data", date);
                code = 4;
            } else {
                Toast.makeText(this.calendar.getApplicationContext(), "Usuário não tem permissão para acessar este módulo.", Toast.LENGTH_SHORT).show();
                return;
            }

        } else if (items[which].equals("Novo Evento")) {
            intent = new Intent(this.calendar.getApplicationContext(), EventoNovo.class);
            // str_data is plain concatenation with no separator, so date "D" and time "T" give
            // "DT"; its format depends entirely on how the caller built both strings.
            intent.putExtra("str_data", date + time);
            intent.putExtra("data", date);
            intent.putExtra("acao", "Novo");
            intent.putExtra("cod", "0");
            code = 5;

        } else if (items[which].equals("Consultar Eventos")) {
            intent = new Intent(this.calendar.getApplicationContext(), EventoCons.class);
            intent.putExtra("str_data", date + time);
            intent.putExtra("data", date);
            code = 6;

        } else {
            return;
        }
        // Starting from the activity rather than the application context makes the result return
        // to Calendario.
        this.calendar.startActivityForResult(intent, code);
    }
}
