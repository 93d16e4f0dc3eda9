/*
 * Edits the settings of the digital catalogue stored in the catalogos table: the publish switch,
 * how products without stock are shown, social network fields and the catalogue link. Every write
 * also sets enviar to null and carries no row filter, so it applies to every catalogos row. Reads
 * take the first row only. loadCatalog pushes the stored values into the views at creation and
 * after returning from the link screen (request 1) or the company screen (request 2). The four
 * social dialogs share the dialog field: each stores its new dialog there, and its save button
 * dismisses it after saveField.
 */
package com.prirazo.syncpos;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;

public class Catalogo extends AppCompatActivity {
    public static final int NONE = 0;
    public SwitchMaterial publishSwitch;
    /**
     * Holds the social dialog shown last. The save buttons dismiss through this field, so it must
     * be assigned before the dialog can be clicked.
     */
    public AlertDialog dialog;
    public TextView linkView;
    public Spinner stockSpinner;
    public ArrayAdapter<String> stockAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalogo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Referências principais da tela
        publishSwitch = findViewById(R.id.swi_publicar);
        linkView = findViewById(R.id.txtlink);
        stockSpinner = findViewById(R.id.txtestoque);

        // Starts checked; loadCatalog only ever unchecks it, when the stored cancelado is not
        // null.
        publishSwitch.setChecked(true);

        // Configura opções de estoque
        try {
            ArrayList<String> options = new ArrayList<>();
            options.add("Exibir estoque como indisponível");
            options.add("Não exibir produtos sem estoque");
            options.add("Exibir todos os produtos");
            stockAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, options);
            stockSpinner.setAdapter(stockAdapter);
            stockSpinner.setSelection(2);
        } catch (Exception e) {
            // Erro ao montar opções do spinner
        }

        // Salva seleção de estoque ao alterar
        stockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The label text itself is stored, and loadCatalog finds it again by that
                    // text, so renaming a label stops older rows from matching. The where clause
                    // keeps a selection callback for an unchanged option from clearing enviar.
                    MainActivity.database.execSQL(
                        "update catalogos set enviar = null, opcoes_estoque = '"
                        + stockSpinner.getSelectedItem().toString()
                        + "' where coalesce(opcoes_estoque, '') <> '"
                        + stockSpinner.getSelectedItem().toString() + "'"
                    );
                } catch (Exception e) {
                    Toast.makeText(
                        getApplicationContext(),
                        "Erro salvar opções estoque. Motivo: " + e.getMessage(),
                        Toast.LENGTH_LONG
                    ).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Runs after the listener is attached, so the selection it restores passes through
        // onItemSelected. The where clause there then leaves the row alone because the label is
        // unchanged.
        loadCatalog();
    }

    // Edição e configuração de redes sociais/Facebook/Instagram
    public void tela_facebook(View v) {
        try {
            // Each social dialog pre-fills its field from getField, which gives "" when no value
            // is stored, and writes the edited text back through saveField. tela_instagram,
            // tela_whatsapp and tela_youtube repeat this with their own layout and column.
            final View dialogView = getLayoutInflater().inflate(R.layout.catalogo_facebook, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            final EditText facebookInput = dialogView.findViewById(R.id.txtfacebook);
            facebookInput.setText(getField("facebook"));
            Button saveButton = dialogView.findViewById(R.id.btnsalvar);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveField(Catalogo.this, "facebook", facebookInput.getText().toString());
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            Toast.makeText(
                getApplicationContext(),
                "Erro layout. Motivo: " + e.getMessage(),
                Toast.LENGTH_SHORT
            ).show();
        }
    }

    public void tela_instagram(View v) {
        try {
            final View dialogView = getLayoutInflater().inflate(R.layout.catalogo_instagram, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            final EditText instagramInput = dialogView.findViewById(R.id.txtinstagram);
            instagramInput.setText(getField("instagram"));
            Button saveButton = dialogView.findViewById(R.id.btnsalvar);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveField(Catalogo.this, "instagram", instagramInput.getText().toString());
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            Toast.makeText(
                getApplicationContext(),
                "Erro layout. Motivo: " + e.getMessage(),
                Toast.LENGTH_SHORT
            ).show();
        }
    }

    public void tela_whatsapp(View v) {
        try {
            final View dialogView = getLayoutInflater().inflate(R.layout.catalogo_whatsapp, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            final EditText whatsappInput = dialogView.findViewById(R.id.txtwhatsapp);
            whatsappInput.setText(getField("whatsapp"));
            Button saveButton = dialogView.findViewById(R.id.btnsalvar);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveField(Catalogo.this, "whatsapp", whatsappInput.getText().toString());
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            Toast.makeText(
                getApplicationContext(),
                "Erro layout. Motivo: " + e.getMessage(),
                Toast.LENGTH_SHORT
            ).show();
        }
    }

    public void tela_youtube(View v) {
        try {
            final View dialogView = getLayoutInflater().inflate(R.layout.catalogo_youtube, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            final EditText youtubeInput = dialogView.findViewById(R.id.txtyoutube);
            youtubeInput.setText(getField("youtube"));
            Button saveButton = dialogView.findViewById(R.id.btnsalvar);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveField(Catalogo.this, "youtube", youtubeInput.getText().toString());
                    dialog.dismiss();
                }
            });
            dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            Toast.makeText(
                getApplicationContext(),
                "Erro layout. Motivo: " + e.getMessage(),
                Toast.LENGTH_SHORT
            ).show();
        }
    }

    // Navegação para cadastro do link do catálogo
    public void tela_link(View v) {
        // Request code 1; onActivityResult reloads for this code only when the result code is
        // exactly 1.
        startActivityForResult(new Intent(getApplicationContext(), CatalogoInicio.class), 1);
    }

    // Navegação para cadastro/alteração da empresa
    public void tela_empresa(View v) {
        // getCompanyId returns "0" when no empresa row exists or the lookup fails, so the editor
        // opens only for an existing company, in "Alterar" mode with its _id.
        if (!getCompanyId().equals("0")) {
            Intent intent = new Intent(getApplicationContext(), EmpresaCad.class);
            intent.putExtra("acao", "Alterar");
            intent.putExtra("cod", getCompanyId());
            startActivityForResult(intent, 2);
        }
    }

    // Visualiza o catálogo no navegador
    public void visualizar(View v) {
        try {
            // The address comes from the stored link; when no catalogue row exists, getCatalogLink
            // returns "" and an empty Uri is sent.
            String url = getCatalogLink();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(
                getApplicationContext(),
                "Ocorreu um erro. Motivo: " + e.getMessage(),
                Toast.LENGTH_LONG
            ).show();
        }
    }

    // Compartilha o link do catálogo
    public void compartilhar(View v) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            String url = getCatalogLink();
            intent.putExtra(Intent.EXTRA_TEXT, "Acesse nosso catálogo digital: " + url);
            intent.setType("text/plain");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(
                getApplicationContext(),
                "Ocorreu um erro. Motivo: " + e.getMessage(),
                Toast.LENGTH_LONG
            ).show();
        }
    }

    // Ativa/desativa a publicação do catálogo
    public void publicar(View v) {
        try {
            // The switch already holds its new state when this handler reads it: checked clears
            // cancelado, unchecked sets it to 1. Both writes also clear enviar on every row.
            if (publishSwitch.isChecked()) {
                MainActivity.database.execSQL("update catalogos set enviar = null, cancelado = null");
            } else {
                MainActivity.database.execSQL("update catalogos set enviar = null, cancelado = 1");
            }
        } catch (Exception e) {
            Toast.makeText(
                getApplicationContext(),
                "Erro ao mudar status. Motivo: " + e.getMessage(),
                Toast.LENGTH_LONG
            ).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 reloads only on result code 1, while code 2 reloads on any result.
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    loadCatalog();
                }
                break;
            case 2:
                loadCatalog();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Salva qualquer campo dinâmico no catálogo
    public static String saveField(Catalogo c, String field, String value) {
        try {
            // The column name is placed into the SQL text while the value is bound as a parameter,
            // so field must be a real catalogos column. The return value is "" in every case.
            MainActivity.database.execSQL("update catalogos set " + field + " = ?, enviar = null", new Object[]{value});
        } catch (Exception e) {
            Toast.makeText(
                c.getApplicationContext(),
                "Erro ao salvar. Motivo: " + e.getMessage(),
                Toast.LENGTH_LONG
            ).show();
        }
        return "";
    }

    // Gera a URL pública do catálogo
    public final String getCatalogLink() {
        try {
            // The first row's link is appended to a fixed base address. With no row, or after an
            // error that is shown as a toast, the method returns "".
            String sql = "select link from catalogos";
            Cursor cursor = MainActivity.database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                return "https://catalog.example/catalogo/" + cursor.getString(cursor.getColumnIndex("link"));
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(
                getApplicationContext(),
                "Ocorreu um erro. Motivo: " + e.getMessage(),
                Toast.LENGTH_LONG
            ).show();
        }
        return "";
    }

    // Carrega dados do catálogo e atualiza a tela
    public final void loadCatalog() {
        try {
            linkView.setText("");
            // coalesce turns a null opcoes_estoque into "", which matches no option label, so the
            // spinner keeps its default.
            String sql = "select link,cancelado,coalesce(opcoes_estoque, '')as opcoes_estoque from catalogos";
            Cursor cursor = MainActivity.database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                linkView.setText(cursor.getString(cursor.getColumnIndex("link")));
                if (cursor.getString(cursor.getColumnIndex("cancelado")) != null) {
                    publishSwitch.setChecked(false);
                }
                try {
                    // The option is found by its exact label text, mirroring how onItemSelected
                    // stores it.
                    int idx = stockAdapter.getPosition(cursor.getString(cursor.getColumnIndex("opcoes_estoque")));
                    stockSpinner.setSelection(idx);
                } catch (Exception e) {
                    // Caso não encontre a opção, ignora
                }
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(
                this,
                "Erro buscar catalogo. Motivo: " + e.getMessage(),
                Toast.LENGTH_SHORT
            ).show();
        }
    }

    // Busca o valor dinâmico de um campo no catálogo
    public final String getField(String field) {
        try {
            // The column name is placed directly into the query text, so it must be a real
            // catalogos column. A missing row or a null value both yield "", which the dialogs
            // show as an empty field.
            String sql = "select " + field + " from catalogos";
            Cursor cursor = MainActivity.database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                if (cursor.getString(cursor.getColumnIndex(field)) != null) {
                    return cursor.getString(cursor.getColumnIndex(field));
                }
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(
                getApplicationContext(),
                "Erro ao buscar. Motivo: " + e.getMessage(),
                Toast.LENGTH_LONG
            ).show();
        }
        return "";
    }

    // Obtém o ID da empresa
    public final String getCompanyId() {
        try {
            // "0" is returned when the empresa table is empty or the query fails; tela_empresa
            // relies on this value.
            Cursor cursor = MainActivity.database.rawQuery("select _id from empresa", null);
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(
                getApplicationContext(),
                "Erro ao buscar empresa. Motivo: " + e.getMessage(),
                Toast.LENGTH_LONG
            ).show();
        }
        return "0";
    }
}
