// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common; Google's cloud is unreachable here):
// holds the application context under which the other Firebase stand-ins keep their state. Each Firebase entry
// point that is handed a Context initializes it; the others need it done first, as with the real one.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        // A new instance replaces the old one when the application context differs, while the real
        // FirebaseApp keeps and returns the default app it already has.
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new FirebaseApp(applicationContext);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
