package com.bradetor.sdk.bl.network.error;

/**
 * An error code with its message, handed to ResultCallback.onError.
 */
public class ApplicationError {

    private final int code;
    private final String message;

    public ApplicationError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
