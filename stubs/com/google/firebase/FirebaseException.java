// Stand-in for Firebase's FirebaseException (firebase-common), the base of the Auth stand-in's errors.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
