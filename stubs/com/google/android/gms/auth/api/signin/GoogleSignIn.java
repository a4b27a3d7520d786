// Stand-in for Play services' GoogleSignIn (play-services-auth): a sign-in service with no account signed in until a
// sign-in result carries one (extra AccountManager.KEY_ACCOUNT_NAME) or a test stores one in prefs "google-signin";
// Storage reads it back, GoogleSignInClient signs out.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private static Context appContext;

    public static SharedPreferences prefs(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getSharedPreferences("google-signin", 0);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** Reads the result of the sign-in intent; without an account it fails as a cancelled sign-in (12501). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
        if (email == null) return Tasks.forException(new ApiException(new Status(12501)));
        if (appContext != null) prefs(appContext).edit().putString("email", email).apply();
        return Tasks.forResult(new GoogleSignInAccount(email));
    }
}
