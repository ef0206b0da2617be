/*
 * Holds an access token, an int UserID, a user name and a password as public fields.
 */
package com.bradetor.sdk.bl.objects;

public class UserLoginFast {
    public String AccessToken;
    public int UserID;
    public String UserName;
    public String Password;


}
