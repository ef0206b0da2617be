package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/** Stand-in for Google Play services' ConnectionResult (not available here): an error code; no result here has a resolution screen. */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Always false here, unlike the library, where some errors carry a resolution.
     */
    public boolean hasResolution() {
        return false;
    }

    /** Starts the resolution screen when there is one; there never is here, so it does nothing. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
