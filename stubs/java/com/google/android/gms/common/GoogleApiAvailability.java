package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** Stand-in for Google Play services' GoogleApiAvailability (not available here): the device's services are in the state statusHere, present unless a test says otherwise. */
public class GoogleApiAvailability {

    public static int statusHere = ConnectionResult.SUCCESS;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored, and the answer is always statusHere, whatever the device has.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return statusHere;
    }

    /** Missing (1), needing an update (2), disabled (3) or invalid (9) services can be fixed by the person. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    /** A plain dialog telling the person about the error; requestCode is not used since there is no fix screen to start. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
