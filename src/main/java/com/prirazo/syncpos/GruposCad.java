package com.prirazo.syncpos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertController;

import c.b.c.i_2;
import c.b.c.j_2;

import app.listeners.GrupoDesativarListener;
import app.listeners.GruposCadClickListener;

public class GruposCad extends j_2{
    public String acao, nomeOriginal, codigo;
    public TextView nomeField;
    public static final int defaultFlag = 0;
    public i_2 dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grupos_cad);

        getSupportActionBar().n(true);
        getSupportActionBar().q(true);

        nomeField = (TextView)findViewById(R.id.txtNome);

        acao = getIntent().getStringExtra("acao");
        if(acao.equals("Novo")){
            getSupportActionBar().t("Novo Grupo");
        }else {
            codigo = getIntent().getStringExtra("cod");
            nomeOriginal = getIntent().getStringExtra("nome");

            nomeField.setText(nomeOriginal);
            getSupportActionBar().t(nomeOriginal);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cadastro, menu);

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
                if(nomeField.getText().toString().equals("")){
                    Toast.makeText(this, "Preencher nome do grupo!", Toast.LENGTH_SHORT).show();
                }else {
                    if(acao.equals("Novo")){
                        String grupoID = MainActivity.generateUniqueId(MainActivity.database, "grupos");
                        MainActivity.database.execSQL("insert into grupos(_id,nome,codempresa)values(" + grupoID + ",?,'')", new Object[]{nomeField.getText().toString()});
                        Toast.makeText(this, "Novo grupo foi cadastrado.", Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        try {
                            MainActivity.database.beginTransaction();

                            if(!nomeOriginal.equals(nomeField.getText().toString())){
                                //caso altere o nome do grupo, altera dos produtos vinculados.
                                MainActivity.database.execSQL("update produtos set grupo = ?, enviar = null where grupo = ?", new Object[]{nomeField.getText().toString(), nomeOriginal});
                            }

                            MainActivity.database.execSQL("update grupos set cancelado = null, nome = ?, enviar = null where _id = " + codigo, new Object[]{nomeField.getText().toString()});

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
            i_2.a_2 builder = new i_2.a_2(this);
            AlertController.b_2 params = builder.a;
            params.e = "Desativar";
            params.g = "Deseja desativar este grupo?";
            params.h = "SIM";
            params.i = new GrupoDesativarListener(this);
            params.j = "NÃO";
            params.k = new GruposCadClickListener(this);
            dialog = builder.a();
            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }
}
