// Stand-in for Play services' sign-in Storage (play-services-auth): signedInAccount is the last signed-in account, as
// the GoogleSignIn stand-in keeps it.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Storage {
    public GoogleSignInAccount signedInAccount;

    public static Storage getInstance(Context context) {
        Storage storage = new Storage();
        String email = GoogleSignIn.prefs(context).getString("email", null);
        storage.signedInAccount = email != null ? new GoogleSignInAccount(email) : null;
        return storage;
    }
}
