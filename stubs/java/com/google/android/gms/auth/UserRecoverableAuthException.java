package com.google.android.gms.auth;

import android.content.Intent;

/** Stand-in for Google Play services' UserRecoverableAuthException (not available here): carries the Intent of the screen where the person can fix the problem. */
public class UserRecoverableAuthException extends Exception {

    private final Intent intent;

    public UserRecoverableAuthException(String msg, Intent intent) {
        super(msg);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
