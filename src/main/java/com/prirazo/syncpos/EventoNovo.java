/*
 * Creates or edits the text of one agenda event, as chosen by the "acao" extra. "Novo" inserts a
 * row for the date given in "data"; any other value edits the row whose _id is "cod". In edit mode
 * onCreate loads the stored text, the save item writes it back, and the delete item asks for
 * confirmation through listeners that receive this activity. The delete option is hidden for new
 * events.
 */
package com.prirazo.syncpos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.EventoNovoDeleteListener;
import app.listeners.EventoNovoNoOpListener;

public class EventoNovo extends AppCompatActivity {

  public String acao;
  public String cod;
  public String data;
  public TextView dataView;
  public TextView eventoView;
  public AlertDialog deleteDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.evento_novo);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    dataView = (TextView) findViewById(R.id.txtdata);
    eventoView = (TextView) findViewById(R.id.txtevento);
    dataView.setText(getIntent().getStringExtra("str_data"));
    data = getIntent().getStringExtra("data");
    acao = getIntent().getStringExtra("acao");
    cod = getIntent().getStringExtra("cod");

    // acao must be present. Any value other than "Novo" is handled as an edit.
    if (acao.equals("Novo")) {
      getSupportActionBar().setTitle("Novo Evento");
    } else {
      String sql = "select obs from agenda where _id = ?";
      Cursor res = MainActivity.database.rawQuery(sql, new String[]{cod});
      // If no row has this id the text stays empty, and a save would then run an update that
      // matches no row.
      if (res.moveToFirst()) {
        eventoView.setText(res.getString(res.getColumnIndex("obs")));
      }
      res.close();
      getSupportActionBar().setTitle("Alterar Evento");
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();

    if (android.R.id.home == id) {
      finish();
    } else if (id == R.id.nav_salvar) {
      try {
        // Empty text is rejected before any write, so a blank event is never stored.
        if (eventoView.getText().toString().equals("")) {
          Toast.makeText(this, "Informe evento ou lembrete!", Toast.LENGTH_SHORT).show();
        } else {
          if (acao.equals("Novo")) {
            // hora_ini and hora_fim are stored as empty strings. The date goes through
            // brToIsoDate, which puts it in the same form EventoCons queries by.
            MainActivity.database.execSQL("insert into agenda(data,hora_ini,hora_fim,obs)"
                + "values(?,'','',?)",
                new Object[]{String.valueOf(MainActivity.formatter.brToIsoDate(data)), eventoView.getText().toString()});
          } else {
            // Each edit also sets enviar to null, as FormaPagamentoCad does when it updates a
            // payment form.
            MainActivity.database.execSQL("update agenda set obs = ?, enviar = null where _id = ?",
                new Object[]{eventoView.getText().toString(), cod});
          }
          Toast.makeText(this, "Evento registrado com sucesso.", Toast.LENGTH_SHORT).show();
          // This is reached only after the write succeeds. A failed write goes to the catch, and
          // the screen stays open with the text.
          setResult(Activity.RESULT_OK, new Intent());
          finish();
        }
      } catch (Exception ex) {
        Toast.makeText(EventoNovo.this, "Erro salvar evento. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
      }
    } else if (id == R.id.nav_excluir) {
      AlertDialog.Builder builder = new AlertDialog.Builder(EventoNovo.this);
      builder.setTitle("Excluir");
      builder.setMessage("Excluir este evento?");
      // Both listeners receive this activity. The dialog is kept in deleteDialog.
      builder.setPositiveButton("SIM", new EventoNovoDeleteListener(EventoNovo.this));
      builder.setNegativeButton("NÃO", new EventoNovoNoOpListener(EventoNovo.this));
      deleteDialog = builder.create();
      deleteDialog.show();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.menu_cadastro, menu);

    if (acao.equals("Novo")) {
      menu.findItem(R.id.nav_excluir).setVisible(false);
    }

    return true;
  }

  @Override
  public void onStart() {
    super.onStart();
  }
}
