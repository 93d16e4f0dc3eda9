/*
 * Edits one product group stored in MainActivity.database. The launching intent's "acao" extra
 * chooses between creating a new group ("Novo") and editing an existing one, which is identified
 * by the "cod" and "nome" extras. onCreate fills the form and the title, and onCreateOptionsMenu
 * hides delete for a new group. onOptionsItemSelected either saves or asks whether to deactivate.
 * Saving an edit renames the linked products and the group inside one transaction, while
 * deactivation is handed to GrupoDesativarListener through the dialog kept in the dialog field.
 */
package com.prirazo.syncpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;


import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.listeners.GrupoDesativarListener;
import app.listeners.GruposCadClickListener;

public class GruposCad extends AppCompatActivity{
    /**
     * nomeOriginal keeps the name as it was loaded, so a save can tell whether the group was
     * renamed; codigo is the _id the update targets.
     */
    public String acao, nomeOriginal, codigo;
    public TextView nomeField;
    public static final int defaultFlag = 0;
    public AlertDialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grupos_cad);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        nomeField = (TextView)findViewById(R.id.txtNome);

        acao = getIntent().getStringExtra("acao");
        // Any acao other than "Novo" is treated as an edit, so such callers must also pass cod and
        // nome.
        if(acao.equals("Novo")){
            getSupportActionBar().setTitle("Novo Grupo");
        }else {
            codigo = getIntent().getStringExtra("cod");
            nomeOriginal = getIntent().getStringExtra("nome");

            nomeField.setText(nomeOriginal);
            getSupportActionBar().setTitle(nomeOriginal);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cadastro, menu);

        // A group that has not been saved yet has nothing to deactivate, so the delete item is
        // hidden.
        if (acao.equals("Novo")) {
            menu.findItem(R.id.nav_excluir).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (android.R.id.home == id) {
            finish();
        }else if (id == R.id.nav_salvar) {
            try{
                // Only a completely empty name is rejected; a name made of spaces passes and is
                // saved.
                if(nomeField.getText().toString().equals("")){
                    Toast.makeText(this, "Preencher nome do grupo!", Toast.LENGTH_SHORT).show();
                }else {
                    if(acao.equals("Novo")){
                        String grupoID = MainActivity.generateUniqueId(MainActivity.database, "grupos");
                        // cancelado is left unset, so a new group counts as active under the
                        // "cancelado is null" filter GruposCons uses; codempresa is written as an
                        // empty string.
                        MainActivity.database.execSQL("insert into grupos(_id,nome,codempresa)values(" + grupoID + ",?,'')", new Object[]{nomeField.getText().toString()});
                        Toast.makeText(this, "Novo grupo foi cadastrado.", Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        try {
                            MainActivity.database.beginTransaction();

                            // Products refer to their group by name, so a rename must rewrite them
                            // too. For example, renaming "Bebidas" to "Drinks" moves every product
                            // whose grupo is "Bebidas" and clears its enviar column.
                            if(!nomeOriginal.equals(nomeField.getText().toString())){
                                //caso altere o nome do grupo, altera dos produtos vinculados.
                                MainActivity.database.execSQL("update produtos set grupo = ?, enviar = null where grupo = ?", new Object[]{nomeField.getText().toString(), nomeOriginal});
                            }

                            // Clearing cancelado here means that saving an inactive group also
                            // reactivates it.
                            MainActivity.database.execSQL("update grupos set cancelado = null, nome = ?, enviar = null where _id = " + codigo, new Object[]{nomeField.getText().toString()});

                            // If either update throws, this line is skipped and endTransaction
                            // rolls both updates back, so the products and the group never
                            // disagree on the name.
                            MainActivity.database.setTransactionSuccessful();
                            Toast.makeText(this, "Grupo alterado com sucesso.", Toast.LENGTH_SHORT).show();
                            finish();
                        }catch (Exception ex){
                            Toast.makeText(this, "Erro ao alterar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        } finally {
                            MainActivity.database.endTransaction();
                        }
                    }
                }
            }catch (Exception ex){
                Toast.makeText(this, "Erro ao salvar. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }else if (id == R.id.nav_excluir) {
            //exibe mensagem de aviso na tela
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Desativar");
            builder.setMessage("Deseja desativar este grupo?");
            builder.setPositiveButton("SIM", new GrupoDesativarListener(this));
            builder.setNegativeButton("NÃO", new GruposCadClickListener(this));
            dialog = builder.create();
            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }
}
