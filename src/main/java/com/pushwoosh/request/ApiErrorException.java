/*
 * A network failure that carries a status code and an API error code along with its message.
 */
package com.pushwoosh.request;

import com.pushwoosh.internal.network.NetworkException;

public final class ApiErrorException extends NetworkException {
    public final int errorCode;
    public final int statusCode;

    /**
     * The arguments come as status code and then error code, which is the reverse of the order the
     * fields are declared in.
     */
    public ApiErrorException(int statusCode, int errorCode, String message) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }
}
