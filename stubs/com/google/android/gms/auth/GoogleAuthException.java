// Stand-in for Play services auth's GoogleAuthException, as the unreached TaskHandler code uses it: declaration only.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
