/*
 * Intro screen page that signs the user in and out with FirebaseUI and mirrors the current account
 * both in the UI and in the local config table. onCreateView must run before onStart and
 * onActivityResult, since both use the auth instance and the views it sets. Every path ends in
 * showAccount, which toggles the buttons and icons. It then writes the email, or an empty string
 * when signed out, through saveEmail, which first creates the config row if none exists.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.prirazo.syncpos.MainActivity;
import com.prirazo.syncpos.R;

import intro.ui.base.BaseIntroFragment;
import app.format.BrUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseIntroFragment implements View.OnClickListener {
    /**
     * Request code that ties the sign-in activity started in onClick to its result in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Static, so the last inflated view is shared across instances and replaced on each
     * onCreateView.
     */
    public static View rootView;

    public FirebaseAuth auth;
    public TextView emailText; public ImageView okIcon, loginIcon; public Button loginButton, logoutButton;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.intro_login, container, false);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        auth = FirebaseAuth.getInstance();

        emailText = rootView.findViewById(R.id.txtemail); okIcon = rootView.findViewById(R.id.imgok);
        loginIcon = rootView.findViewById(R.id.imglogin); loginButton = rootView.findViewById(R.id.btnentrar);
        logoutButton = rootView.findViewById(R.id.btnsair);
        // Starts in the signed-out look; onStart then corrects it from the current Firebase user.
        okIcon.setVisibility(View.GONE); loginIcon.setVisibility(View.VISIBLE); logoutButton.setVisibility(View.GONE);
        loginButton.setOnClickListener(this); logoutButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == RC_SIGN_IN){
            FirebaseUser user = null;
            // On cancel or failure, user stays null, so the screen shows the signed-out state and
            // an empty email is saved.
            if(resultCode == Activity.RESULT_OK){
                user = auth.getCurrentUser();
            }
            else{
                Toast.makeText(getActivity(), "Falha ao efetuar login!", Toast.LENGTH_SHORT).show();
            }
            showAccount(user);
        }
    }

    // Creates the single config row when the table is still empty
    public final void ensureConfigRow(){
        try{
            Cursor cursorConfig = MainActivity.database.rawQuery("select _id from config", null);
            // Only emptiness matters here: with no rows, row _id 1 is inserted with an empty
            // login, today's compact date and a null enviar; existing rows are left alone.
            if (!cursorConfig.moveToFirst()) {
                BrUtils formatador = new BrUtils();
                String data_cad = formatador.currentDateCompact();

                MainActivity.database.execSQL("insert into config(_id,login,data_cad,enviar)values(1,'','" + data_cad + "',null)");
            }
            cursorConfig.close();
        }catch(Exception e){

        }
    }

    public final void saveEmail(String email){
        try{
            ensureConfigRow();
            // There is no WHERE clause, so every config row gets the email; ensureConfigRow makes
            // sure at least one row exists so the update is not lost.
            MainActivity.database.execSQL("update config set email = ?", new Object[]{email});
        }
        catch(Exception e){
            Toast.makeText(getActivity(),"Erro salvar e-mail. Motivo: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public final void showAccount(FirebaseUser user){
        String email = "";
        if (user != null) {
            // getEmail can return null for accounts without an email, and that value is then shown
            // and saved.
            email = user.getEmail();
            emailText.setText(email);
            loginButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
            okIcon.setVisibility(View.VISIBLE); loginIcon.setVisibility(View.GONE);
        }
        else{
            emailText.setText("Não conectado.");
            loginButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.GONE);
            okIcon.setVisibility(View.GONE); loginIcon.setVisibility(View.VISIBLE);
        }

        // Runs in both branches, so signing out clears the stored email.
        saveEmail(email);
    }

    @Override public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnentrar:
                // Choose authentication providers
                List<AuthUI.IdpConfig> selectedProviders = new ArrayList<>();
                selectedProviders.add(
                        new AuthUI.IdpConfig.EmailBuilder().build()
                );
                selectedProviders.add(
                        new AuthUI.IdpConfig.GoogleBuilder().build()
                );

                // Create and launch sign-in intent
                startActivityForResult(
                        AuthUI.getInstance()
                                .createSignInIntentBuilder()
                                .setAvailableProviders(selectedProviders)
                                .setLogo(R.drawable.iconeapp_round512)
                                .build(),
                        RC_SIGN_IN);
                break;
            case R.id.btnsair:
                // The UI is reset right away instead of waiting for signOut's asynchronous task to
                // finish.
                AuthUI.getInstance().signOut(getActivity());
                showAccount(null);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the screen each time the fragment starts, picking up a session kept from
        // earlier launches.
        FirebaseUser currentUser = auth.getCurrentUser();
        showAccount(currentUser);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
