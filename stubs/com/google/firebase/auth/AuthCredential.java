// Stand-in for Firebase Auth's AuthCredential: an e-mail/password pair for re-authentication.
package com.google.firebase.auth;

public class AuthCredential {
    final String email, password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
