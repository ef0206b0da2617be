/*
 * Callback with two outcomes: success gets the request and response, and failure gets an
 * ApplicationError.
 */
package com.bradetor.sdk.bl.callback;

import com.bradetor.sdk.bl.network.error.ApplicationError;

public interface ResultCallback<T, X> {
    void onSuccess(T request, X response);
    void onError(ApplicationError error);
}
