/*
 * Facebook settings nested in ConfigObject.Facebook; toString returns only FBURLAccessToken, which
 * may be null.
 */
package com.bradetor.sdk.bl.objects;

/**
 * @ Thông tin config cho facebook
 */
public class FacebookConfig {
    public String FBAppID;
    public String FBStatus;
    public String FBInviteImage;
    public String FBInvite;
    public String FBShare;
    public String FBURLAccessToken;

    @Override
    public String toString() {
        return this.FBURLAccessToken;
    }
}
