// Stand-in for FirebaseAuth (com.google.firebase:firebase-auth; Google's cloud is unreachable here): keeps the
// signed-in user's e-mail in SharedPreferences, so the user stays signed in until signOut.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        FirebaseApp.getInstance();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        String email = prefs().getString("email", null);
        return email == null ? null : new FirebaseUser(email);
    }

    public Task<Void> updateCurrentUser(FirebaseUser user) {
        prefs().edit().putString("email", user.getEmail()).apply();
        return Tasks.forResult(null);
    }

    public void signOut() {
        prefs().edit().remove("email").apply();
    }

    private SharedPreferences prefs() {
        return FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.auth", Context.MODE_PRIVATE);
    }
}
