/*
 * An immutable pair of a numeric error code and its text, both fixed in the constructor.
 */
package com.bradetor.sdk.bl.network.error;

/**
 * An error code with its message, handed to ResultCallback.onError.
 */
public class ApplicationError {

    public final int code;
    public final String message;

    public ApplicationError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
