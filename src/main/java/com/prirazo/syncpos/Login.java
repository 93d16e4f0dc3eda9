/*
 * Login screen that loads the active user names from the static MainActivity.database into a
 * spinner and preselects the name saved after the last successful login. If the device supports
 * weak biometrics and the "biometria" default preference is on, it shows the biometric button and
 * opens the prompt at once. A successful fingerprint fills the name and password from the usuarios
 * row marked automatico = '1', or else from the user named in config.b_login, then runs the same
 * doLogin check as a manual login. doLogin checks the name and password against usuarios, stores
 * the name and the static loggedIn flag, updates config, then closes this screen and starts
 * MainActivity.
 */
package com.prirazo.syncpos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class Login extends AppCompatActivity {
    public Spinner usuarioSpinner;
    public Button biometriaButton;
    public TextView senhaField;
    public ArrayAdapter<String> usuariosAdapter;
    /**
     * Static, so it outlives this activity; doLogin sets it to "1" after a match and nothing here
     * resets it.
     */
    public static String loggedIn = "";

    /**
     * A Handler built with no arguments uses the looper of the creating thread, which is the main
     * thread for an activity field.
     */
    public Handler handler = new Handler();
    // Creates an executor that executes on the main thread.
    public Executor executor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            // Posting each runnable makes the biometric callbacks run on the UI thread, so they
            // can change views and show toasts directly.
            handler.post(runnable);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        getSupportActionBar().setTitle("SyncPos");

        usuarioSpinner = (Spinner)findViewById(R.id.txtUsuarioLogin);
        senhaField = (TextView)findViewById(R.id.txtSenhaLogin);

        biometriaButton = (Button)findViewById(R.id.btnBiometria);
        // Hidden until the biometric capability and preference checks below both pass.
        biometriaButton.setVisibility(View.GONE);

        try{
            //cria a coleção para adicionar os usuários
            ArrayList<String> usuarios = new ArrayList<String>();
            // Placeholder at position 0; doLogin rejects it by its text.
            usuarios.add("Selecione um usuário");

            // Cancelled users are left out, and ordering by _id keeps the list order stable
            // between launches.
            Cursor c = MainActivity.database.rawQuery("select nome from usuarios where cancelado is null order by _id", null);
            if (c.moveToFirst()) {
                do {
                    usuarios.add(c.getString(c.getColumnIndex("nome")));
                } while (c.moveToNext());
            }
            c.close();

            usuariosAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, usuarios);
            usuarioSpinner.setAdapter(usuariosAdapter);

            // getPreferences is this activity's own file, not the default preferences read for
            // "biometria"; doLogin writes this "login" key.
            String usuario = getPreferences(Context.MODE_PRIVATE).getString("login", "");

            if(!usuario.equals("")){
                // getPosition returns -1 when the saved name is no longer in the list, for example
                // after that user was cancelled.
                int spinnerPosition = usuariosAdapter.getPosition(usuario);
                usuarioSpinner.setSelection(spinnerPosition);
            }
        }catch (Exception ex) {
        }

        try{
            BiometricManager biometricManager = BiometricManager.from(this);
            // Any status other than BIOMETRIC_SUCCESS, such as no sensor or no enrolled
            // fingerprint, keeps the button hidden.
            boolean digital_biometria = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;

            if (digital_biometria && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("biometria", false)) {
                biometriaButton.setVisibility(View.VISIBLE);
                // The prompt opens straight away on creation; the button lets the user reopen it
                // later.
                showBiometricPrompt();
            }
        }catch (Exception ex){
            Toast.makeText(this, "Erro ao ativar biometria...tente novamente!",Toast.LENGTH_SHORT).show();
        }
    }

    public final void showBiometricPrompt() {
        final String title = "Impressão digital";
        final String negativeButtonText = "Cancelar";
        final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle(title)
                .setSubtitle("Toque no sensor para acessar o SyncPos.").setNegativeButtonText(negativeButtonText).build();
        Executor promptExecutor = executor;
        BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
            // Errors, including the Cancel button, are ignored, so the user can still type a
            // password or tap the button again.
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                BiometricPrompt.CryptoObject cryptoObject = result.getCryptoObject();
                try{
                    String nomeUser = "";
                    String senhaUser = "";

                    //busca o usuário de acesso automático
                    Cursor c = MainActivity.database.rawQuery("select nome,senha from usuarios where automatico = '1' and cancelado is null", null);

                    // If several rows are marked automatic, only the first one the query returns
                    // is used.
                    if (c.moveToFirst()) {
                        nomeUser = c.getString(c.getColumnIndex("nome"));
                        senhaUser = c.getString(c.getColumnIndex("senha"));
                        int spinnerPosition = usuariosAdapter.getPosition(nomeUser);
                        usuarioSpinner.setSelection(spinnerPosition);
                        senhaField.setText(senhaUser);
                    }else{
                        // Fallback: doLogin writes the last successfully logged-in name to
                        // config.b_login.
                        String b_login = getConfigValue("b_login");
                        if(!b_login.equals("")){
                            nomeUser = b_login;
                            //a senha não fica guardada: vem do cadastro do último usuário
                            Cursor c2 = MainActivity.database.rawQuery("select senha from usuarios where cancelado is null and nome = ?", new String[]{b_login});
                            // If that name is no longer active, senhaUser stays "" and doLogin
                            // then reports the missing password.
                            if (c2.moveToFirst()) senhaUser = c2.getString(0);
                            c2.close();
                            int spinnerPosition = usuariosAdapter.getPosition(nomeUser);
                            usuarioSpinner.setSelection(spinnerPosition);
                            senhaField.setText(senhaUser);
                        }
                    }

                    c.close();
                    // Runs even when neither source found a user, so the usual validation toasts
                    // explain what is missing.
                    doLogin();
                }catch (Exception ex){
                    Toast.makeText(Login.this, "Erro acesso biometria. Motivo: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Called for each rejected finger while the prompt stays open; the prompt itself
                // is not closed here.
                Toast.makeText(getApplicationContext(), "Autenticação falhou.",
                        Toast.LENGTH_SHORT).show();
            }
        };
        // The prompt is tied to this activity, and its callbacks go through the main-thread
        // executor above.
        new BiometricPrompt(this, promptExecutor, callback).authenticate(promptInfo);
    }

    /**
     * Public void with a single View parameter, the form Android uses for onClick handlers
     * declared in layouts.
     */
    public void Biometria(View view){
        showBiometricPrompt();
    }

    public void Login(View view){
        doLogin();
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    public final boolean doLogin(){
        try{
            // If nothing is selected, toString on null throws and the catch below turns it into an
            // error toast.
            String usuario = usuarioSpinner.getSelectedItem().toString();

            if(usuario.equals("")){
                Toast.makeText(this, "Informe um usuário!", Toast.LENGTH_SHORT).show();
                return false;
            }else if(usuario.equals("Selecione um usuário")){
                Toast.makeText(this, "Informe um usuário!", Toast.LENGTH_SHORT).show();
                return false;
            }else if (senhaField.getText().toString().equals("")) {
                Toast.makeText(this, "Informe a senha de usuário!", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                Boolean logado = false;

                //verifica usuário e senha
                String query = "select nome from usuarios where cancelado is null and nome = ? and senha = ?";
                // Name and password are bound as arguments, so their characters never change the
                // SQL text.
                Cursor c = MainActivity.database.rawQuery(query, new String[]{usuario, senhaField.getText().toString()});
                if (c.moveToFirst()) {
                    logado = true;

                    //salva esse usuário na base local para aparecer já selecionado
                    SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("login", usuario);
                    // commit writes synchronously, so the name is stored before this activity
                    // finishes.
                    editor.commit();
                }
                c.close();

                // Example: name "ana" with a wrong password returns no row, so logado stays false
                // and only the invalid-credentials toast is shown.
                if (logado) {
                    //salva esse usuário logado
                    loggedIn = "1";

                    //atualiza dados básicos para validação futura
                    MainActivity.database.execSQL("update config set login = ?, b_login = ?, b_senha = null", new Object[]{usuario, usuario});

                    //fecha activity de login e abre tela principal
                    this.finish();
                    // finish only schedules the close, so starting MainActivity afterwards still
                    // works and Login is not left on the back stack.
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    Toast.makeText(this, "Usuário ou senha inválidos!", Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception ex){
            Toast.makeText(this, "Erro ao efetuar login. Motivo: " + ex.toString(), Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    public final String getConfigValue(String coluna){
        String result = "";
        try{
            // coluna becomes part of the SQL text, so it must be an existing column of config; an
            // unknown name throws and the method returns "".
            String query = "select " + coluna + " from config";

            Cursor c = MainActivity.database.rawQuery(query, null);
            // Only the first row of config is read; with no rows the result stays "".
            if (c.moveToFirst()) {
                // A SQL NULL becomes "", so callers can test with equals("") and never see null.
                if(c.getString(c.getColumnIndex(coluna)) != null){
                    result = c.getString(c.getColumnIndex(coluna));
                }else{
                    result = "";
                }
            }
            c.close();
        }catch (Exception ex){
            result = "";
        }
        return result;
    }
}
