/*
 * Abstract callback that receives a request and its response together in done.
 */
package com.bradetor.sdk.bl.callback;

public abstract class CallBackFromAPI<T,X> {

	public abstract void done(T request, X response);
}
