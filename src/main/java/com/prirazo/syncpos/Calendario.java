/*
 * Shows a month calendar that marks each day with a coloured dot pattern for paid receivables
 * (receber_aux), paid payables (pagar_aux) and agenda entries, and shows that day's totals below
 * it. The selectedDate field is the shared state: getSelectedDateKey turns it into a
 * year-month-day key, which both loadEvents (month markers) and updateTotals (per-day sums) use in
 * their SQL. Day clicks change only the totals. Page changes, the first load and successful
 * returns from request codes 1 to 6 rebuild the markers. The floating button opens an action
 * dialog for the selected date, handled by CalendarioDiaMenuListener.
 */
package com.prirazo.syncpos;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;


import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.applandeo.materialcalendarview.CalendarView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.format.BrUtils;

import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import app.listeners.CalendarioDiaMenuListener;

import java.util.ArrayList;
import java.util.Calendar;

public class Calendario extends AppCompatActivity {
    public static final int NONE = 0;
    public CalendarView calendarView;
    public TextView receitasView;
    public TextView despesasView;
    public TextView agendaView;
    /**
     * Set in onCreate, by day clicks and by page changes, and read only through
     * getSelectedDateKey, so every query and the action dialog work on whatever date was assigned
     * last.
     */
    public Calendar selectedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendario);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Botão de ações de evento
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same array goes to setItems and to the listener, so both see the same labels
                // in the same order.
                final String[] items = {
                    "Novo Evento",
                    "Consultar Eventos",
                    "Nova Venda",
                    "Nova Compra",
                    "Nova Receita",
                    "Nova Despesa"
                };
                // Any exception here, such as a failed date conversion of the key, is swallowed,
                // so the tap just shows no dialog.
                try {
                    String date = MainActivity.formatter.isoToBrDate(getSelectedDateKey());
                    String dayOfWeek = " (" + BrUtils.weekdayOf(date) + ")";
                    AlertDialog.Builder builder = new AlertDialog.Builder(Calendario.this);
                    // Título, itens e ação do diálogo
                    builder.setTitle("Em " + date + dayOfWeek);
                    builder.setItems(items, new CalendarioDiaMenuListener(Calendario.this, items, date, dayOfWeek));
                    builder.show();
                } catch (Exception ignored) {}
            }
        });

        // Elementos principais
        calendarView = findViewById(R.id.calendarView);
        receitasView = findViewById(R.id.txtreceitas);
        despesasView = findViewById(R.id.txtdespesas);
        agendaView   = findViewById(R.id.txtagenda);

        // Configura data inicial
        selectedDate = calendarView.getFirstSelectedDate();

        // Carrega eventos e totais
        loadEvents();

        calendarView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                // Only the totals are recomputed, because a click inside the shown page does not
                // change the month whose markers are already set.
                selectedDate = eventDay.getCalendar();
                updateTotals();
            }
        });

        // Recarrega ao navegar entre páginas
        calendarView.setOnPreviousPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                // The selection moves to the new page's date, so the month prefix that loadEvents
                // scans, and the totals it refreshes, follow the page being shown.
                selectedDate = calendarView.getCurrentPageDate();
                loadEvents();
            }
        });
        calendarView.setOnForwardPageChangeListener(new OnCalendarPageChangeListener() {
            @Override
            public void onChange() {
                selectedDate = calendarView.getCurrentPageDate();
                loadEvents();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_consulta, menu);
        // The shared menu_consulta menu is reused, but its search item has no use on this screen
        // and is hidden.
        menu.findItem(R.id.pesq).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() { super.onStart(); }

    // Retorna a chave de data (ano + mês + dia)
    public final String getSelectedDateKey() {
        // Builds year + two-character month + two-character day. Calendar.MONTH is zero-based, so
        // a MONTH of 0 becomes 1 and then "01" after padding. If anything fails, for example a
        // null selectedDate, it returns "", and callers then build keys with no year or month.
        try {
            int ano = selectedDate.get(Calendar.YEAR);
            int mes = selectedDate.get(Calendar.MONTH) + 1;
            int dia = selectedDate.get(Calendar.DATE);
            return ano + MainActivity.formatter.padLeft(Integer.toString(mes), 2)
                    + MainActivity.formatter.padLeft(String.valueOf(dia), 2);
        } catch (Exception e) {
            return "";
        }
    }

    // Atualiza totais de receita, despesa e agenda
    public final void updateTotals() {
        try {
            // All three queries compare against this one key. coalesce and count always yield a
            // single row, even when nothing matches, so moveToFirst succeeds and the parse sees
            // "0" rather than null.
            String date = getSelectedDateKey();
            // Receitas
            String sql = "select coalesce(sum(R.valor_pago), 0) as total from receber_aux R " +
                         "where R.cancelado is null and R.pagamento = '" + date + "'";
            Cursor c = MainActivity.database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                double rec = Double.parseDouble(c.getString(c.getColumnIndex("total")));
                receitasView.setText(BrUtils.currencyFormat.format(rec));
            }
            c.close();
            // Despesas
            sql = "select coalesce(sum(P.valor_pago), 0) as total from pagar_aux P " +
                  "where P.cancelado is null and P.pagamento = '" + date + "'";
            c = MainActivity.database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                double pag = Double.parseDouble(c.getString(c.getColumnIndex("total")));
                despesasView.setText(BrUtils.currencyFormat.format(pag));
            }
            c.close();
            // Agenda
            sql = "select coalesce(count(*), 0) as total from agenda " +
                  "where cancelado is null and data = '" + date + "'";
            c = MainActivity.database.rawQuery(sql, null);
            if (c.moveToFirst()) {
                int agenda = Integer.parseInt(c.getString(c.getColumnIndex("total")));
                agendaView.setText(String.valueOf(agenda));
            }
            c.close();
        } catch (Exception ex) {
            // An exception in any query skips the queries after it, so those views keep their
            // earlier values.
            Toast.makeText(
                getApplicationContext(),
                "Erro calcular totais. Motivo: " + ex.getMessage(),
                Toast.LENGTH_SHORT
            ).show();
        }
    }

    // Carrega eventos do mês exibido no calendário
    public final void loadEvents() {
        try {
            ArrayList<EventDay> events = new ArrayList<>();
            String baseKey = getSelectedDateKey();
            // Tries day numbers 1 to 31 under the selected key's year and month. For each day it
            // runs three limit-1 lookups, because only whether a row exists matters, not how many
            // there are.
            for (int i = 1; i <= 31; i++) {
                // Prefixo da data (aaaaMM)
                String prefixo;
                // When the base key is empty, the prefix is empty and the keys become just "01" to
                // "31".
                try { prefixo = baseKey.substring(0, 6); }
                catch (Exception e) { prefixo = ""; }
                String dataKey = prefixo + MainActivity.formatter.padLeft(String.valueOf(i), 2);

                // Tem receita?
                String sql = "select R.pagamento from receber_aux R where R.cancelado is null and R.pagamento = '"
                        + dataKey + "' limit 1";
                Cursor c = MainActivity.database.rawQuery(sql, null);
                boolean temReceita = c.moveToFirst();
                c.close();

                // Tem despesa?
                sql = "select P.pagamento from pagar_aux P where P.cancelado is null and P.pagamento = '"
                        + dataKey + "' limit 1";
                c = MainActivity.database.rawQuery(sql, null);
                boolean temDespesa = c.moveToFirst();
                c.close();

                // Tem evento agenda?
                sql = "select data from agenda where cancelado is null and data = '"
                        + dataKey + "' limit 1";
                c = MainActivity.database.rawQuery(sql, null);
                boolean temAgenda = c.moveToFirst();
                c.close();

                // Monta o Calendar da data
                int ano;
                // The year and month are parsed back out of the key and fall back to 0 on failure.
                // The 4 and 6 offsets follow the four-digit year and two-digit month that
                // getSelectedDateKey produces.
                try { ano = Integer.parseInt(baseKey.substring(0, 4)); } catch (Exception e) { ano = 0; }
                int mes;
                try { mes = Integer.parseInt(baseKey.substring(4, 6)); } catch (Exception e) { mes = 0; }
                Calendar d = Calendar.getInstance();
                // Calendar months are zero-based, so the parsed month, for example 3, is set as 2.
                d.set(ano, mes - 1, i);

                // Seleciona o desenho conforme os lançamentos do dia
                EventDay event;
                // The checks go from all three kinds down to single kinds, so each day gets
                // exactly one drawable for its combination. Each drawable is inset by 100 on the
                // left and right. A day with none of the three kinds is skipped.
                if (temReceita && temDespesa && temAgenda)
                    event = new EventDay(d, new InsetDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bol_verde_verm_azul), 100, 0, 100, 0));
                else if (temReceita && temDespesa)
                    event = new EventDay(d, new InsetDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bol_verde_verm), 100, 0, 100, 0));
                else if (temReceita && temAgenda)
                    event = new EventDay(d, new InsetDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bol_verde_azul), 100, 0, 100, 0));
                else if (temDespesa && temAgenda)
                    event = new EventDay(d, new InsetDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bol_verm_azul), 100, 0, 100, 0));
                else if (temReceita)
                    event = new EventDay(d, new InsetDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bol_verde), 100, 0, 100, 0));
                else if (temDespesa)
                    event = new EventDay(d, new InsetDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bol_verm), 100, 0, 100, 0));
                else if (temAgenda)
                    event = new EventDay(d, new InsetDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.bol_azul), 100, 0, 100, 0));
                else continue;
                events.add(event);
            }
            // The whole list replaces the calendar's markers, so days that no longer have entries
            // lose their dot. The totals are refreshed afterwards for the current selection.
            calendarView.setEvents(events);
            updateTotals();
        } catch (Exception ex) {
            Toast.makeText(
                getApplicationContext(),
                "Erro buscar dados. Motivo: " + ex.getMessage(),
                Toast.LENGTH_SHORT
            ).show();
        }
    }

    // Atualiza eventos/totais se alguma tela de cadastro voltar OK
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1 to 6 that come back with RESULT_OK reload; any other code or result
        // leaves markers and totals as they are.
        if ((requestCode == 1) || (requestCode == 2) || (requestCode == 3) || (requestCode == 4) || (requestCode == 5) || (requestCode == 6)) {
            if (resultCode == RESULT_OK) {
                loadEvents();
            }
        }
    }
}
