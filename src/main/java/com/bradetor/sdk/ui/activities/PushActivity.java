/*
 * Shows a push message's page in a WebView and, when the push carries an extAPI, reports the open
 * through QueriesAPI.notifiApiSend with keyInfo and the stored push token. onCreate and
 * onNewIntent both go through showPush, so a push that reuses the open screen is handled like one
 * that creates it.
 */
package com.bradetor.sdk.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradetor.sdk.R;
import com.bradetor.sdk.bl.connection.CallBackDone;
import com.bradetor.sdk.bl.gcm.QuickstartPreferences;
import com.bradetor.sdk.bl.queries.QueriesAPI;

import org.json.JSONObject;

/**
 * Opened from a push notification: shows extURL and, when the push names an extAPI, tells that
 * API the push was opened.
 */
public class PushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        showPush(getIntent());
    }

    /**
     * A PushActivity already on top gets the next push here (CLEAR_TOP | SINGLE_TOP).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return the newest push.
        setIntent(intent);
        showPush(intent);
    }

    private void showPush(Intent intent) {
        String extURL = intent.getStringExtra("extURL");
        String keyInfo = intent.getStringExtra("keyInfo");
        String extAPI = intent.getStringExtra("extAPI");

        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps link taps inside this WebView instead of passing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        if (extURL != null && !extURL.equals("")) {
            webView.loadUrl(extURL);
        }

        if (extAPI != null && !extAPI.equals("")) {
            // The reply is ignored: the listener does nothing.
            CallBackDone callBackDone = new CallBackDone(null);
            callBackDone.setMyTaskCompleteListener(new CallBackDone.OnTaskComplete() {
                @Override
                public void setMyTaskComplete(JSONObject json) {
                }
            });
            // null when registration never stored a token; it is passed on as it is.
            String token = PreferenceManager.getDefaultSharedPreferences(this).getString(QuickstartPreferences.TOKEN, null);
            QueriesAPI.notifiApiSend(callBackDone, keyInfo, this, extAPI, extURL, token);
        }
    }
}
