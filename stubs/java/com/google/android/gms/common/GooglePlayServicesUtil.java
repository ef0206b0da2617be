package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;

/** Stand-in for Google Play services' GooglePlayServicesUtil (not available here): the older form of GoogleApiAvailability.getErrorDialog. */
public class GooglePlayServicesUtil {

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, requestCode);
    }
}
