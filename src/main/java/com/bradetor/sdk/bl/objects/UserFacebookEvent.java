/*
 * Facebook user profile values held as public string fields: token, name, gender, id, email,
 * birthday and image URL.
 */
package com.bradetor.sdk.bl.objects;

public class UserFacebookEvent {
    public String token;
    public String displayName;
    public String gender;
    public String idFacebok;
    public String email;
    public String birthday;
    public String imageUrl;

}
