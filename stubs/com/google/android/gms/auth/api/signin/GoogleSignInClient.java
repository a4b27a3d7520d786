// Stand-in for Play services' GoogleSignInClient (play-services-auth): sign-in intent and sign-out of the GoogleSignIn
// stand-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    public GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public GoogleSignInOptions getApiOptions() {
        return options;
    }

    /** The sign-in implementation available: the stand-in is its own, so always 4 (SignInIntentBuilder's intent). */
    public int signInImplementation() {
        return 4;
    }

    public Task<Void> signOut() {
        GoogleSignIn.prefs(context).edit().remove("email").apply();
        return Tasks.forResult(null);
    }
}
