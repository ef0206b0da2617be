package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Scope (not available here): one OAuth scope name. */
public class Scope {

    /**
     * Kept but never read; Play services' Scope returns it from getScopeUri.
     */
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
