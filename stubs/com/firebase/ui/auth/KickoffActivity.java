// Stand-in for FirebaseUI's sign-in screen (Google's sign-in is unreachable here): offers the e-mail provider
// only; the user types an e-mail (field android.R.id.input, button android.R.id.button1), which becomes
// FirebaseAuth's signed-in user, and the screen returns RESULT_OK. Leaving it returns RESULT_CANCELED.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;

public class KickoffActivity extends Activity {
    static final String EXTRA_PROVIDERS = "extra_providers";
    static final String EXTRA_LOGO = "extra_logo";
    private EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseApp.initializeApp(this);
        ArrayList<String> providers = getIntent().getStringArrayListExtra(EXTRA_PROVIDERS);
        if (providers == null || !providers.contains("password")) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        int logo = getIntent().getIntExtra(EXTRA_LOGO, -1);
        if (logo != -1) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            layout.addView(logoView);
        }
        TextView title = new TextView(this);
        title.setText("Sign in with email");
        layout.addView(title);
        emailField = new EditText(this);
        emailField.setId(android.R.id.input);
        emailField.setHint("Email");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(emailField);
        Button next = new Button(this);
        next.setId(android.R.id.button1);
        next.setText("Next");
        next.setOnClickListener(v -> signIn());
        layout.addView(next);
        setContentView(layout);
    }

    private void signIn() {
        String email = emailField.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setError("That email address isn't correct");
            return;
        }
        // There is no password step or account lookup, so any well-formed address signs in at
        // once, unlike FirebaseUI's e-mail flow.
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser(email));
        // No data comes back with the result, while FirebaseUI puts an IdpResponse in the result
        // intent.
        setResult(RESULT_OK);
        finish();
    }
}
