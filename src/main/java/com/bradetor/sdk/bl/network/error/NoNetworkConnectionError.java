/*
 * An ApplicationError with the fixed code 1 and message "No network connection".
 */
package com.bradetor.sdk.bl.network.error;

public class NoNetworkConnectionError extends ApplicationError {

    public NoNetworkConnectionError() {
        super(1, "No network connection");
    }
}
