package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (not available here). There is no account
 * store on the device, so the only known account is the one the person at the screen handed
 * ({@link GoogleSignInAccount#personAtScreen}). For that account's email this returns its id
 * token; for any other name it throws UserRecoverableAuthException whose Intent opens the
 * sign-in screen.
 */
public class GoogleAuthUtil {

    /**
     * Scope and context are ignored and the id token is returned, unlike the library, which
     * returns an access token for the scope.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws UserRecoverableAuthException, IOException {
        GoogleSignInAccount account = GoogleSignInAccount.personAtScreen;
        if (account != null && accountName != null && accountName.equals(account.getEmail())) {
            return account.getIdToken();
        }
        throw new UserRecoverableAuthException("The account " + accountName + " must sign in first",
                Auth.GoogleSignInApi.getSignInIntent(null));
    }
}
