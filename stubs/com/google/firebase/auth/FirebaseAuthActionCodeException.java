// Stand-in for Firebase Auth's FirebaseAuthActionCodeException: invalid or used e-mail action code.
package com.google.firebase.auth;

public class FirebaseAuthActionCodeException extends FirebaseAuthException {
    public FirebaseAuthActionCodeException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
