/*
 * Runs on the IntentService worker thread and asks InstanceID for a token under the sender id from
 * resources. On success it saves the token with SENT_TOKEN_TO_SERVER true. Any failure only sets
 * that flag false and leaves an earlier stored token in place.
 */
package com.bradetor.sdk.bl.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.bradetor.sdk.R;

/**
 * Gets this install's push token and keeps it under QuickstartPreferences.TOKEN, where the login
 * requests read it as DeviceToken. REGISTRATION_COMPLETE is broadcast whether or not it worked.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // A blocking network call, which onHandleIntent keeps off the main thread.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            sharedPreferences.edit().putString(QuickstartPreferences.TOKEN, token)
                    .putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Sent after either outcome, so listeners must read SENT_TOKEN_TO_SERVER to tell success
        // from failure.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
