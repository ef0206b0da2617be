/*
 * Adapts ResultCallback so results can be reported from any thread. onSuccess and onError only
 * post to a Handler on the Looper given at construction. The subclass's doOnSuccess or doOnError
 * then runs on that Looper's thread.
 */
package com.bradetor.sdk.bl.callback;

import android.os.Handler;
import android.os.Looper;

import com.bradetor.sdk.bl.network.error.ApplicationError;

public abstract class ThreadSafeResultCallback<T, X> implements ResultCallback<T, X> {

	private Handler handler;

	public ThreadSafeResultCallback(Looper looper) {
    	this.handler = new Handler(looper);
    }

	public abstract void doOnSuccess(final T request, final X response);

	public abstract void doOnError(ApplicationError error);

	@Override
	public void onSuccess(final T request, final X response) {
		// Returns at once; the call is queued behind messages already posted to that Looper.
		handler.post(new Runnable() {
			@Override
			public void run() {
				doOnSuccess(request, response);
			}
		});
	}

	@Override
	public void onError(final ApplicationError error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				doOnError(error);
			}
		});
	}
}
