/*
 * Lets the user choose the public link of the single catalog record. onCreate fills the field from
 * the catalogos table. salvar_catalogo strips accents and starts VerificarLinkTask, which asks a
 * remote service whether that link is free for the account email from getEmailConta. Only a true
 * answer reaches gravarCatalogo, which updates or inserts the catalogos row, hands the link back
 * with result code 1 and closes the screen. The progressDialog field is created in onPreExecute
 * and dismissed in onPostExecute, so those two callbacks share it.
 */
package com.prirazo.syncpos;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.format.BrUtils;

public class CatalogoInicio extends AppCompatActivity {

    public static BrUtils utils= new BrUtils();
    public EditText linkInput;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catalogo_inicio);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        linkInput = (EditText) findViewById(R.id.txtlink);
        // Only the first row's link is shown, since the table is treated as holding at most one
        // catalog; the update in gravarCatalogo likewise has no where clause.
        try { Cursor c = MainActivity.database.rawQuery("select link from catalogos",null);
            if (c.moveToFirst()) {
                linkInput.setText(c.getString(c.getColumnIndex("link")));
            }

            c.close();

        }catch(Exception e){
            Toast.makeText(this, new StringBuilder("Erro ao buscar catálogo. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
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

    public boolean salvar_catalogo(View v){

        try {
            // Accents are removed and written back into the field before the empty check, so the
            // text checked, sent to the service and later saved is the stripped text.
            linkInput.setText(BrUtils.stripAccents(linkInput.getText().toString()));
            if (linkInput.getText().toString().equals("")) {
                Toast.makeText(this, "Informe o nome do link!", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                VerificarLinkTask task = new VerificarLinkTask();
                task.execute(linkInput.getText().toString());
            }
        }catch(Exception e){
            Toast.makeText(this, new StringBuilder("Erro criar catalogo. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        }

        // Returns true whenever the check was started or an error was shown; only an empty link
        // returns false. The verification result arrives later through the task.
        return true;
    }
    /**
     * Reads the email from the first config row, with coalesce turning a null column into an empty
     * string; no row or any exception also gives an empty string.
     */
    public final String getEmailConta(){
        try { Cursor c = MainActivity.database.rawQuery("select coalesce(email,'') as email from config", null);
            String email = "";
            if (c.moveToFirst()) {
                email = c.getString(c.getColumnIndex("email"));
            }
            c.close();
            return email;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Uses a Boolean with three outcomes: true when the reply is exactly "true", null when the
     * request failed or threw, and false for any other reply.
     */
    public class VerificarLinkTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public Boolean doInBackground(String... params) {
            Boolean resposta = false;
            try {
                BrUtils consulta = new BrUtils();
                // Runs off the main thread, and getEmailConta is called here, so its database read
                // also happens in the background.
                String data = consulta.fetchText("http://www.catalogo-app.example/vendas/ws_catalogo_liberado.php?catalogo=" + params[0] + "&conta="+getEmailConta());
                if(data.equals("true")) {
                    resposta = true;
                } else if (data.equals("")) {
                    // fetchText answers "" when the request fails
                    resposta = null;
                }

            } catch (Exception ignore) {
                resposta = null;
            }

            return resposta;
        }

        @Override
        public void onPostExecute(Boolean resposta) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                // The null case must be tested first, because unboxing a null Boolean in the
                // else-if would throw.
                if (resposta == null) {
                    Toast.makeText(getApplicationContext(), "Erro ao verificar o link. Verifique sua conexão e tente novamente.", Toast.LENGTH_LONG).show();
                } else if (resposta){
                    gravarCatalogo(CatalogoInicio.this);
                } else{
                    Toast.makeText(getApplicationContext(), "Este link já está sendo usado!", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ignore) {
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CatalogoInicio.this);
            progressDialog.setTitle("Catálogo");
            progressDialog.setMessage("Aguarde...");
            progressDialog.show();
        }

    }
    /**
     * Static, but it works entirely on the activity passed in: it reads that activity's linkInput,
     * writes the row and finishes that activity.
     */
    public static void gravarCatalogo(CatalogoInicio ctx){
        try {

                Cursor c = MainActivity.database.rawQuery("select link from catalogos", null);
                if (c.moveToFirst()) {
                    // With an existing row, every catalogos row gets the new link and enviar set
                    // to null; the screen then finishes without opening the catalog.
                    MainActivity.database.execSQL("update catalogos set enviar = null, link = ?", new Object[]{ctx.linkInput.getText().toString()});
                    Toast.makeText(ctx.getApplicationContext(), "Catálogo atualizado com sucesso!", Toast.LENGTH_LONG).show();

                } else {
                    ContentValues values = new ContentValues();
                    values.put("conta", ctx.getEmailConta());
                    values.put("link", ctx.linkInput.getText().toString());
                    values.put("opcoes_estoque", "");
                    // insertOrThrow raises on failure, so the catch shows the reason and the
                    // activity stays open instead of finishing.
                    MainActivity.database.insertOrThrow("catalogos", null, values);
                    Toast.makeText(ctx.getApplicationContext(), "Catálogo criado com sucesso!", Toast.LENGTH_LONG).show();
                    // Only a newly created catalog opens the Catalogo screen, and it is started
                    // before this activity finishes.
                    ctx.startActivity(new Intent(ctx,Catalogo.class));
                }
                c.close();
                Intent retorno = new Intent();
                retorno.putExtra("link", ctx.linkInput.getText().toString());
                // Both branches reach this point, so the caller always receives result code 1 and
                // the saved link after a successful write.
                ctx.setResult(1, retorno);
                ctx.finish();

        } catch (Exception e) {
            Toast.makeText(ctx.getApplicationContext(), new StringBuilder("Erro ao concluir. Motivo: ").append(e.getMessage()).toString(), Toast.LENGTH_LONG).show();

        }
    }

}
