// Stand-in for Play services' sign-in intent builder and its logger (play-services-auth).
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInIntentBuilder {
    public static final Logger logger = new Logger();

    /** Answered with a result intent carrying the account name (see GoogleSignIn.getSignedInAccountFromIntent). */
    public static Intent signInIntent(Context context, GoogleSignInOptions options) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName())
                .putExtra("scopes", options.scopeUris());
    }

    public static final class Logger {
        public void d(String method) {
            Log.d("GoogleSignInCommon", method);
        }
    }
}
