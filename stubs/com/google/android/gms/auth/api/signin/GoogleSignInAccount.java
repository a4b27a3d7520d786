// Stand-in for Play services' GoogleSignInAccount (play-services-auth): the signed-in Google account and its e-mail.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }
}
