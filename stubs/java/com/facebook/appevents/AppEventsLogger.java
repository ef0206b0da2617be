package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger (not available here). There is no analytics
 * service to report to, so it only counts how many times the app was activated and deactivated.
 */
public class AppEventsLogger {
    private static int activations;
    private static int deactivations;

    public static synchronized void activateApp(Context context) {
        activations++;
    }

    public static synchronized void deactivateApp(Context context) {
        deactivations++;
    }
}
