package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Play services' GoogleSignInAccount (not available here). No account is
 * made up: {@link #personAtScreen} is the account the person picks on the sign-in screen, set by
 * a test or by whoever uses the app (null means nobody picked one).
 */
public class GoogleSignInAccount {

    /** The account handed over by the person at the sign-in screen; null when none was. */
    public static GoogleSignInAccount personAtScreen;

    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;

    /**
     * This constructor is public here, unlike the library, whose accounts come only from sign-in.
     */
    public GoogleSignInAccount(String id, String idToken, String email, String displayName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
