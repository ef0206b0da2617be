/*
 * Holds only a name; Play services' Api also carries a client builder and a client key.
 */
package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Api token (not available here): names an API a GoogleApiClient can use, with options of type O. */
public class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
