// Stand-in for Play services' GoogleSignInAccount (play-services-auth): the signed-in Google account; c is its e-mail.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public final String c;

    public GoogleSignInAccount(String email) {
        this.c = email;
    }
}
