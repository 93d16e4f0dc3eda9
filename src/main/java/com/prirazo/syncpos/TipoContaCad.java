/*
 * Edits a single tipo_conta record. In "Novo" mode it inserts a new row on save; otherwise it
 * loads the row whose _id is the "cod" extra and updates it. Saving rejects an empty description,
 * then shows a toast and closes the screen. The delete menu entry opens a yes/no dialog whose
 * buttons are handled by listener classes that receive this activity. The intent must carry
 * "acao", because onCreate and onCreateOptionsMenu call equals on it without a null check.
 */
package com.prirazo.syncpos;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;


import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.TipoContaCadClickListener;
import app.listeners.TipoContaDesativarListener;

public class TipoContaCad extends AppCompatActivity {
    public static final int defaultMode = 0;

    /**
     * Set only when the deactivate dialog is built in onOptionsItemSelected; null until then.
     */
    public AlertDialog dialog;
    public TextView descriptionView;
    public String action;
    public String code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tipo_conta_cad);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        descriptionView = (TextView) findViewById(R.id.txtDescricao);

        action = getIntent().getStringExtra("acao");
        code = getIntent().getStringExtra("cod");

        if (action.equals("Novo")) {
            getSupportActionBar().setTitle("Nova Conta");
        } else {
            String sql = "select * from tipo_conta where _id = ?";
            Cursor cursor = MainActivity.database.rawQuery(sql, new String[]{code});

            // If no row matches code, the field stays empty and the title below is set to an empty
            // string.
            if (cursor.moveToFirst()) {
                descriptionView.setText(cursor.getString(cursor.getColumnIndex("descricao")));
            }

            cursor.close();

            getSupportActionBar().setTitle(descriptionView.getText().toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        } else {
            if (item.getItemId() == R.id.nav_salvar) {
                try {
                    if (descriptionView.getText().toString().equals("")) {
                        Toast.makeText(this, "Preencher o nome da conta!", Toast.LENGTH_SHORT).show();
                    } else {
                        String strMsg = "";

                        if (action.equals("Novo")) {
                            // The id comes from MainActivity.generateUniqueId and is concatenated
                            // into the SQL text unquoted, while the description is bound as the
                            // single ? parameter. The new row starts with ativo '1' and an empty
                            // CodEmpresa.
                            String id = MainActivity.generateUniqueId(MainActivity.database, "tipo_conta");

                            String sql = "insert into tipo_conta " +
                                    "(_id,descricao,ativo,CodEmpresa)" +
                                    "values" +
                                    "(" +
                                    id + "," +
                                    "?," +
                                    "'1'," +
                                    "''" +
                                    ")";

                            MainActivity.database.execSQL(sql, new Object[]{descriptionView.getText().toString()});
                            strMsg = "Tipo de conta cadastrado.";
                        } else {
                            // Besides the new description, the update sets enviar and cancelado to
                            // null and ativo to '1'. Saving an edited record therefore also
                            // returns it to the "Ativos" list in TipoContaCons, whose filter is
                            // cancelado is null.
                            String sql = "update tipo_conta set enviar = null, cancelado = null, descricao = ?, " +
                                    "ativo = '1' where _id = ?";

                            MainActivity.database.execSQL(sql, new Object[]{descriptionView.getText().toString(), code});
                            strMsg = "Tipo de conta alterado.";
                        }

                        Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
                        // finish() is reached only after the statement succeeds. A thrown
                        // exception goes to the catch and keeps the form open with its text.
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Erro ao salvar. Motivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (item.getItemId() == R.id.nav_excluir) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Desativar");
                builder.setMessage("Deseja desativar este tipo de conta?");

                // The positive button gets TipoContaDesativarListener and the negative gets
                // TipoContaCadClickListener, each constructed with this activity.
                TipoContaDesativarListener positiveListener = new TipoContaDesativarListener(this);
                String positiveText = "SIM";
                builder.setPositiveButton(positiveText, positiveListener);

                TipoContaCadClickListener negativeListener = new TipoContaCadClickListener(this);
                String negativeText = "NÃO";
                builder.setNegativeButton(negativeText, negativeListener);

                dialog = builder.create();
                dialog.show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cadastro, menu);

        // Hiding the delete entry in "Novo" mode means the deactivate dialog is offered only for a
        // record that already exists.
        if (action.equals("Novo")) {
            MenuItem item = menu.findItem(R.id.nav_excluir);
            item.setVisible(false);
        }

        return true;
    }
}
