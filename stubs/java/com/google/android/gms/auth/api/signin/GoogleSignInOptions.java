package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play services' GoogleSignInOptions (not available here): the scopes asked for and the server client id for the id token. */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().build();

    private final List<String> scopes;
    private final String serverClientId;

    private GoogleSignInOptions(List<String> scopes, String serverClientId) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
    }

    public Scope[] getScopeArray() {
        Scope[] array = new Scope[scopes.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = new Scope(scopes.get(i));
        }
        return array;
    }

    public static class Builder {
        private final List<String> scopes = new ArrayList<String>();
        private String serverClientId;

        private Builder() {
            scopes.add("profile");
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            serverClientId = options.serverClientId;
        }

        /**
         * Stores any id as given, unlike the real Builder, which rejects an empty id or a second,
         * different one.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            if (!scopes.contains("email")) {
                scopes.add("email");
            }
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new ArrayList<String>(scopes), serverClientId);
        }
    }
}
