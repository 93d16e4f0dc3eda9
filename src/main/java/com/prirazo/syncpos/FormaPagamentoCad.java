/*
 * Creates or edits one row of forma_pagamento, as chosen by the "acao" extra. "Novo" starts an
 * empty form with the later-interval field preset to 30, and saving inserts it under an id from
 * MainActivity.generateUniqueId. Any other value loads the row whose _id is "cod" into the views,
 * and saving updates it. Saving with the default box checked first clears forma_padrao on every
 * row, so only the saved row is left marked as default. Deactivation goes through a confirmation
 * dialog whose listeners receive this activity.
 */
package com.prirazo.syncpos;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.FormaPagamentoCadDeactivateListener;
import app.listeners.FormaPagamentoEmptyListener;

public class FormaPagamentoCad extends AppCompatActivity {

  /**
   * These are the spinner choices. A stored tipo is preselected in edit mode only if its text
   * equals one of them.
   */
  public static final String[] tipos = {"Dinheiro", "Prazo", "Cheque", "Cartão"};
  public CheckBox padraoCheck;
  public CheckBox receberCheck;
  public TextView descricaoView;
  public TextView qtdeParcelasView;
  public TextView intervalo1View;
  public TextView intervaloDemaisView;
  public AlertDialog deleteDialog;

  public Spinner tipoSpinner;
  public ArrayAdapter<String> tipoAdapter;

  public String cod;
  public String acao;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.forma_pagamento_cad);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    descricaoView = (TextView) findViewById(R.id.txtDescricao);
    qtdeParcelasView = (TextView) findViewById(R.id.txtQtdeParcelas);
    intervalo1View = (TextView) findViewById(R.id.txtIntervalo1Parcela);
    intervaloDemaisView = (TextView) findViewById(R.id.txtIntervaloDemais);
    padraoCheck = (CheckBox) findViewById(R.id.chkFormaPadrao);
    receberCheck = (CheckBox) findViewById(R.id.chkGerarReceber);

    tipoSpinner = (Spinner) findViewById(R.id.spTipo);

    // Preset for new forms. In edit mode the stored intervalo_demais replaces it.
    intervaloDemaisView.setText("30");

    tipoAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, tipos);
    tipoSpinner.setAdapter(tipoAdapter);

    acao = getIntent().getStringExtra("acao");
    cod = getIntent().getStringExtra("cod");

    if (acao.equals("Novo")) {
      getSupportActionBar().setTitle("Nova Forma");
    } else {
      Cursor res = MainActivity.database.rawQuery("select * from forma_pagamento where _id = ?", new String[]{cod});
      if (res.moveToFirst()) {
        descricaoView.setText(res.getString(res.getColumnIndex("descricao")));
        // Flags are stored as the text "1" or "0", and only "1" checks the box.
        if ("1".equals(res.getString(res.getColumnIndex("forma_padrao")))) {
          padraoCheck.setChecked(true);
        }
        if (res.getString(res.getColumnIndex("gerar_receber")).equals("1")) {
          receberCheck.setChecked(true);
        }
        qtdeParcelasView.setText(res.getString(res.getColumnIndex("qtde_parcelas")));
        intervalo1View.setText(res.getString(res.getColumnIndex("intervalo_1_parcela")));
        intervaloDemaisView.setText(res.getString(res.getColumnIndex("intervalo_demais")));

        // getPosition finds the stored tipo text in tipos to get the spinner index.
        int indice = tipoAdapter.getPosition(res.getString(res.getColumnIndex("tipo")));
        tipoSpinner.setSelection(indice);
      }
      res.close();
      // In edit mode the title shows the loaded description, which is empty if no row matched cod.
      getSupportActionBar().setTitle(descricaoView.getText().toString());
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    final int id = item.getItemId();

    if (android.R.id.home == id) {
      finish();
    } else if (id == R.id.nav_salvar) {
      try {
        // Only the description is required. The installment count and intervals are bound as
        // typed, even when empty.
        if (descricaoView.getText().toString().equals("")) {
          Toast.makeText(this, "Preencher a descrição da Forma de Pagamento!", Toast.LENGTH_SHORT).show();
        } else {
          String tipo = tipoSpinner.getSelectedItem().toString();

          // Booleans become "1"/"0" text, the same form onCreate reads back.
          boolean padrao_bool = padraoCheck.isChecked();
          String padrao = "0";

          if (padrao_bool) {
            // This runs before the insert or update below. For example, if forms A and B exist and
            // A is the default, saving B with the box checked sets A to '0' and then writes B with
            // '1'.
            MainActivity.database.execSQL("update forma_pagamento set forma_padrao = '0'");
            padrao = "1";
          }

          boolean gerar_receber_bool = receberCheck.isChecked();
          String gerarReceber = "0";

          if (gerar_receber_bool) {
            gerarReceber = "1";
          }

          String acaoMsg;
          if (acao.equals("Novo")) {
            // The generated id and the tipo and flag strings are written into the SQL text.
            // CodEmpresa is stored as an empty string.
            String newId = MainActivity.generateUniqueId(MainActivity.database, "forma_pagamento");
            MainActivity.database.execSQL("insert into forma_pagamento (_id,descricao,tipo,forma_padrao,gerar_receber,qtde_parcelas,intervalo_1_parcela,intervalo_demais,CodEmpresa)"
                + "values("
                + newId + ",?,'"
                + tipo + "','"
                + padrao + "','"
                + gerarReceber + "',?,?,?,'" + "')",
                new Object[]{
                    descricaoView.getText().toString(),
                    qtdeParcelasView.getText().toString(),
                    intervalo1View.getText().toString(),
                    intervaloDemaisView.getText().toString()});

            acaoMsg = "Forma de pagamento foi cadastrada.";
          } else {
            // Saving an edit also sets cancelado to null, which makes a deactivated form active
            // again, and it clears enviar.
            MainActivity.database.execSQL("update forma_pagamento set "
                + "descricao = ?, "
                + "tipo = '" + tipo + "', "
                + "forma_padrao = '" + padrao + "', "
                + "gerar_receber = '" + gerarReceber + "', "
                + "qtde_parcelas = ?, "
                + "intervalo_1_parcela = ?, "
                + "enviar = null, "
                + "cancelado = null, "
                + "intervalo_demais = ? where _id = ?",
                new Object[]{
                    descricaoView.getText().toString(),
                    qtdeParcelasView.getText().toString(),
                    intervalo1View.getText().toString(),
                    intervaloDemaisView.getText().toString(),
                    cod});

            acaoMsg = "Forma de pagamento foi alterada.";
          }

          Toast.makeText(this, acaoMsg, Toast.LENGTH_SHORT).show();
          // Closes without setting a result. FormaPagamentoCons reloads in onStart when it comes
          // back to the front.
          finish();
        }
      } catch (Exception ex) {
        Toast.makeText(FormaPagamentoCad.this, "Erro ao salvar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
      }
    } else if (id == R.id.nav_excluir) {
      // The delete menu item is presented to the user as deactivation. The SIM button's effect is
      // left to FormaPagamentoCadDeactivateListener.
      AlertDialog.Builder builder = new AlertDialog.Builder(FormaPagamentoCad.this);
      builder.setTitle("Desativar");
      builder.setMessage("Deseja desativar este pagamento?");
      builder.setPositiveButton("SIM", new FormaPagamentoCadDeactivateListener(FormaPagamentoCad.this));
      builder.setNegativeButton("NÃO", new FormaPagamentoEmptyListener(FormaPagamentoCad.this));
      deleteDialog = builder.create();
      deleteDialog.show();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.menu_cadastro, menu);

    // Hidden for new forms, since there is no row to deactivate yet.
    if (acao.equals("Novo")) {
      menu.findItem(R.id.nav_excluir).setVisible(false);
    }
    return true;
  }
}
