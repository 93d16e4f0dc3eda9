/*
 * Creates or edits one banco_caixa record, holding just a description. The "acao" extra picks the
 * mode. 'Novo' starts with an empty form, and any other value loads the record whose _id came in
 * "cod" and uses its description as the title. Save checks the description, then inserts a row
 * with a generated id or updates the existing one, and closes the screen. The delete item asks for
 * confirmation before deactivating, except for record "1", which it refuses.
 */
package com.prirazo.syncpos;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;


import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import app.listeners.BancoCaixaCadDeactivateListener;
import app.listeners.BancoCaixaCadNoOpListener;

public class BancoCaixaCad extends AppCompatActivity {

    public TextView descricaoView;

    /**
     * acao is 'Novo' for a new record and any other value for editing. codigo is the _id being
     * edited; it is read only in paths that exist while editing.
     */
    public String acao, codigo;
    public AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.banco_caixa_cad);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        descricaoView = findViewById(R.id.txtDescricao);

        acao = getIntent().getStringExtra("acao");
        codigo = getIntent().getStringExtra("cod");

        // The 'acao' extra must be present, because equals is called on it directly.
        if(acao.equals("Novo")){
            getSupportActionBar().setTitle("Novo Banco/Caixa");

        } else {
            String select = "select * from banco_caixa where _id = ?";
            // The id is bound as a query argument. If no row has that id, the field keeps the
            // layout's text and the title below shows that text.
            Cursor rs = MainActivity.database.rawQuery(select, new String[]{codigo});
            if (rs.moveToFirst()) {
                AppUtils.setTextFromColumn(rs, "descricao", descricaoView);
            }
            rs.close();

            getSupportActionBar().setTitle(descricaoView.getText().toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (android.R.id.home == id) {
            finish();
        } else if(id == R.id.nav_salvar) {
            String idgerado, mensagem;
            try {
                String desct = descricaoView.getText().toString();

                // Only an exact empty string is refused; a description made only of spaces is
                // saved as typed.
                if(desct.equals("")) {
                    Toast.makeText(BancoCaixaCad.this, "Preencher descrição banco/caixa!", Toast.LENGTH_SHORT).show();
                } else {
                    if (acao.equals("Novo")) {
                        // The generated id is joined into the SQL text, while the description is
                        // bound as an argument. The new row starts with ativo '1'.
                        idgerado = MainActivity.generateUniqueId(MainActivity.database, "banco_caixa");
                        MainActivity.database.execSQL("insert into banco_caixa (_id,descricao,ativo)"+
                                "values("+
                                idgerado+",?,'1'"+
                                ")", new Object[]{desct});
                        mensagem = "Banco/Caixa foi cadastrado.";
                    } else {
                        // Saving an existing record clears enviar and cancelado and sets ativo
                        // back to '1', so saving a deactivated record also reactivates it.
                        MainActivity.database.execSQL("update banco_caixa set "+
                                "enviar = null,"+
                                " cancelado = null,"+
                                " descricao = ?" +
                                ", ativo = '1' " +
                                "where _id = ?", new Object[]{desct, codigo});
                        mensagem = "Banco/Caixa alterado com sucesso.";
                    }

                    Toast.makeText(BancoCaixaCad.this, mensagem, Toast.LENGTH_SHORT).show();

                    // The screen closes only after a successful save. On an exception the toast
                    // gives the reason and the form stays open for another try.
                    finish();
                }
            } catch (Exception e) {
                Toast.makeText(BancoCaixaCad.this, AppUtils.startMessage("Erro ao salvar. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
            }

        } else if(id == R.id.nav_excluir) {
            // Record "1" cannot be deactivated; the message says it is kept for sales records.
            if(codigo.equals("1")){
                Toast.makeText(BancoCaixaCad.this, "Este banco/caixa é reservado para registros de vendas!", Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Dialog parameters: title, message, positive and negative buttons
                builder.setTitle("Desativar");
                builder.setMessage("Deseja desativar este banco/caixa?");
                // Both button listeners receive this activity, and the created dialog is kept in
                // the dialog field.
                builder.setPositiveButton("SIM", new BancoCaixaCadDeactivateListener(BancoCaixaCad.this));
                builder.setNegativeButton("NÃO", new BancoCaixaCadNoOpListener(BancoCaixaCad.this));
                dialog = builder.create();
                dialog.show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cadastro, menu);

        MenuItem item = menu.findItem(R.id.nav_excluir);
        // A record that is not yet saved has nothing to deactivate, so the item is hidden in
        // 'Novo' mode. This reads acao, which onCreate sets before the menu is built.
        if (acao.equals("Novo")){
            item.setVisible(false);
        }
        return true;
    }
}
