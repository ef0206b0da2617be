package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' GoogleSignInApi (not available here). The sign-in screen is
 * the person at the screen: the account they pick is {@link GoogleSignInAccount#personAtScreen}.
 * The result of the sign-in Intent is null when the screen returned no data, a success with that
 * account when one was handed, and otherwise a failure.
 */
public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.standin.SIGN_IN");
    }

    /**
     * The Intent's contents are never read; only whether it is null and personAtScreen decide the
     * result.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (GoogleSignInAccount.personAtScreen != null) {
            return new GoogleSignInResult(GoogleSignInAccount.personAtScreen);
        }
        return new GoogleSignInResult(null);
    }
}
