package com.google.android.gms.gcm;

/** Stand-in for Google Cloud Messaging's GoogleCloudMessaging (not available here): only the scope name used when asking InstanceID for a push token. */
public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
