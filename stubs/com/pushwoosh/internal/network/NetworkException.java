// Stand-in for the Pushwoosh SDK's NetworkException, as the unreached com/pushwoosh/* code names it: declaration only.
package com.pushwoosh.internal.network;

public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
