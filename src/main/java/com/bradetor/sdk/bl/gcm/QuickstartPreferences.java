/*
 * String constants used as key names for the GCM token and its registration state.
 */
package com.bradetor.sdk.bl.gcm;

public class QuickstartPreferences {

    public static final String TOKEN = "TOKEN";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
