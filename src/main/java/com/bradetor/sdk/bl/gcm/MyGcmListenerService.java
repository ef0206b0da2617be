/*
 * Receives GCM push messages and turns each one into a system notification whose tap opens
 * PushActivity with three extras: extURL, keyInfo and extAPI. onMessageReceived logs the payload
 * and then picks one of three shapes. An "alert" payload may carry a URL in JSON under "custom".
 * An "extURL" payload carries all three extras and a title. Anything else is shown with an empty
 * URL. Both notification builders post with notification id 0 and request code 0, so each push
 * replaces the notification left by the one before.
 */
package com.bradetor.sdk.bl.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.bradetor.sdk.R;
import com.bradetor.sdk.bl.connection.CallBackDone;
import com.bradetor.sdk.ui.activities.PushActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Dumps every key with its value and runtime class as error-level log lines before any
        // branching.
        Log.e(TAG, "keySetValue: " + data.keySet().toString());
        for (String key : data.keySet()) {
            Object value = data.get(key);
            Log.e(TAG, String.format("%s %s (%s)", key,
                    value.toString(), value.getClass().getName()));
        }

        // A payload that has both "alert" and "extURL" takes this branch, because "alert" is
        // checked first.
        if (data.containsKey("alert")) {
            String message = data.getString("alert");
            Log.e(TAG, "Message: " + message);
            // Fallback URL, kept when custom is absent, is not valid JSON, or has no "u" key.
            // Example: custom = {"u":"X"} replaces it with X, while custom = "abc" throws
            // JSONException, which is printed, and the fallback stays.
            String url = "https://game.example/";

            // If url from payload
            String custom = data.getString("custom");
            if (custom != null) {
                try {
                    JSONObject jsonObject = new JSONObject(custom);
                    if (jsonObject.has("u")) url = jsonObject.getString("u");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Log.e(TAG, "message: " + message);
            Log.e(TAG, "url: " + url);
            sendNotification(message, url);
        } else if (data.containsKey("extURL")) {
            String extURL = data.getString("extURL");
            String message = data.getString("message");
            String extAPI = data.getString("extAPI");
            String keyinfo = data.getString("keyInfo");
            String title = data.getString("title");
            sendNotificationByKul(title, message, extAPI, keyinfo, extURL);
        } else {
            String message = data.getString("message");
            Log.e(TAG, "From: " + from);
            Log.e(TAG, "Message: " + message);

            // Both branches are empty, so topic and direct messages are handled the same way.
            if (from.startsWith("/topics/")) {
                // message received from some topic.
            } else {
                // normal downstream message.
            }

            // With an empty URL, PushActivity receives extURL as an empty string.
            sendNotification(message, "");
        }
    }

    private void callApi(String keyinfo, String api) {
        CallBackDone callBackDone = new CallBackDone(getApplicationContext());
        callBackDone.setMyTaskCompleteListener(new CallBackDone.OnTaskComplete() {
            @Override
            public void setMyTaskComplete(JSONObject result) {

            }
        });
    }

    /**
     * Unlike sendNotification, uses the payload title and the icon_kul drawable, and puts the
     * incoming keyInfo and extAPI into the intent.
     */
    private void sendNotificationByKul(String title, String message, String extAPI, String keyinfo, String extURL) {

        Intent intent = new Intent(getApplicationContext(), PushActivity.class);
        intent.putExtra("extURL", extURL);
        intent.putExtra("keyInfo", keyinfo);
        intent.putExtra("extAPI", extAPI);
        // With CLEAR_TOP plus SINGLE_TOP, a PushActivity already on top receives the new intent
        // instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT drops any pending intent with the same target and request code 0
        // before a new one is made, so the extras match this push.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                getApplicationContext()).setSmallIcon(R.drawable.icon_kul)
                .setContentTitle(title).setContentText(message)
                .setAutoCancel(true).setSound(defaultSoundUri);

        // DEFAULT_SOUND also requests the default sound, on top of setSound above.
        mBuilder.setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is shared with sendNotification, so this replaces whichever notification either
        // path left showing.
        notificationManager.notify(0, mBuilder.build());
    }

    /**
     * Create and show a simple notification containing the received GCM
     * message.
     *
     * @param message GCM message received.
     * @param url     URL passed to the push activity.
     */
    private void sendNotification(String message, String url) {

        Intent intent = new Intent(this, PushActivity.class);
        intent.putExtra("extURL", url);
        // Empty strings keep the same set of extra keys that sendNotificationByKul sends.
        intent.putExtra("keyInfo", "");
        intent.putExtra("extAPI", "");
        // Only CLEAR_TOP here, without the SINGLE_TOP that sendNotificationByKul adds.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once. FLAG_UPDATE_CURRENT puts this push's
        // extras into a pending intent still waiting from an earlier push, which would else keep its old URL.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.kul_avatar)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message).setAutoCancel(true)
                .setSound(defaultSoundUri).setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Same id 0 as sendNotificationByKul, so a new push replaces the previous notification.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
