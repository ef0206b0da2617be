/*
 * Holder that pairs an int e with a UserLoginFast in r.
 */
package com.bradetor.sdk.bl.objects;

public class UserLoginFastResponse {
    public int e;
    public UserLoginFast r;
}
