// Stand-in for Play services' GoogleSignInClient (play-services-auth): sign-in intent and sign-out of the GoogleSignIn stand-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Answered with a result intent carrying the account name (see GoogleSignIn.getSignedInAccountFromIntent). */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName())
                .putExtra("scopes", options.scopes.toArray(new String[0]));
    }

    public Task<Void> signOut() {
        GoogleSignIn.prefs(context).edit().remove("email").apply();
        return Tasks.forResult(null);
    }
}
