package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' GoogleApiClient (not available here). The stand-in services
 * are always present, so connect() connects at once and never fails; isConnecting() is therefore
 * never true. The caller adds no ConnectionCallbacks, so none are called.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private boolean connected;

    private GoogleApiClient() {
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return false;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /** The listener would hear of failed connections; connecting never fails here. */
        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) {
            // Nothing is tied to the activity here, so connect() and disconnect() stay the
            // caller's job; Play services' auto-manage does both with the activity's lifecycle.
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
