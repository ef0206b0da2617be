package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Play services' GoogleSignInResult (not available here): success when it holds an account. */
public class GoogleSignInResult {

    /**
     * There is no getStatus here, unlike the library.
     */
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
