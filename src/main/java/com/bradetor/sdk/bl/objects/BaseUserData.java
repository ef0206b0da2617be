package com.bradetor.sdk.bl.objects;

/**
 * Base data user
 */
public class BaseUserData {
    /**
     * Inherited by UserResponse, so the access token arrives with the login user data.
     */
    public String AccessToken;

}
