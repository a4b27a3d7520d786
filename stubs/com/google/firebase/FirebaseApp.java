// Stand-in for Firebase's FirebaseApp (firebase-common): holds the application context for the other Firebase stand-ins;
// name, checkNotDeleted() and getPersistenceKey() are what the unreached o_2/p_2 code calls.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;
    public String name;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp(context);
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null)
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    public void checkNotDeleted() {
    }

    public String getPersistenceKey() {
        return name;
    }
}
