/*
 * A base Activity that gives its subclasses a lazily made, non-cancelable progress dialog, screen
 * and event hits on the shared tracker, toasts, and postSigned. postSigned is the common path for
 * authenticated calls: it appends credentials, a timestamp and an HMAC to the caller's list and
 * hands it to JsonAPIQueries, with the listener wrapped in a CallBackDone bound to this activity.
 * It needs the Application to be an AnalyticsApp and Constants.getmUser() to be non-null.
 */
package com.bradetor.sdk.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bradetor.sdk.AppSDK;
import com.bradetor.sdk.bl.Constants;
import com.bradetor.sdk.bl.connection.CallBackDone;
import com.bradetor.sdk.bl.queries.JsonAPIQueries;
import com.bradetor.sdk.bl.queries.QueriesConstants;
import com.bradetor.sdk.bl.utils.DataEncryption;
import com.bradetor.sdk.bl.utils.DateTimeUtils;
import com.bradetor.sdk.ui.AnalyticsApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shared helpers of the SDK's screens: one busy indicator, analytics, toasts and signed requests.
 */
public class BaseActivity extends Activity {

    private ProgressDialog busyIndicator;

    /**
     * The same dialog on every call; callers show and dismiss it.
     */
    public ProgressDialog getBusyIndicator() {
        if (busyIndicator == null) {
            busyIndicator = new ProgressDialog(this);
            // Not cancelable, so a back press cannot hide it; only an explicit dismiss closes it.
            busyIndicator.setCancelable(false);
        }
        return busyIndicator;
    }

    public ProgressDialog getBusyIndicator(String message) {
        getBusyIndicator().setMessage(message);
        return busyIndicator;
    }

    protected void TrackerScreen(String screenName) {
        Tracker tracker = getTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    protected void TrackerEventFailAction(String action) {
        // The category is the concrete subclass name, e.g. "SocialsActivity", so events group by
        // screen.
        getTracker().send(new HitBuilders.EventBuilder().setCategory(getClass().getSimpleName()).setAction(action).build());
    }

    private Tracker getTracker() {
        return ((AnalyticsApp) getApplication()).getTracker(AnalyticsApp.TrackerName.APP_TRACKER);
    }

    public Activity getActivity() {
        return this;
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Adds AccessToken, AppKey, Time and Sign = HMAC(AccessToken + signed + Time), then posts to url.
     */
    protected void postSigned(String url, List<NameValuePair> listParams, String signed, CallBackDone.OnTaskComplete listener) {
        String accessToken = Constants.getmUser().AccessToken;
        // Read once, so the Time sent and the Time signed are always the same string; two reads
        // could differ by a second.
        String time = DateTimeUtils.datetimeLogin(Calendar.getInstance());
        // Appended to the caller's own list, so posting the same list twice would repeat these
        // four fields.
        listParams.add(new BasicNameValuePair(QueriesConstants.KUL_XU.AccessToken, accessToken));
        listParams.add(new BasicNameValuePair(QueriesConstants.KUL_XU.AppKey, AppSDK.appKey));
        listParams.add(new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Time, time));
        // No separators: token "T", signed "P1O2" and time "20170128093005" sign
        // "TP1O220170128093005" with HMAC-SHA256.
        listParams.add(new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign,
                DataEncryption.hmacDigest(accessToken + signed + time, AppSDK.KeyStringToHmacDigest, "HmacSHA256")));
        // The pair list goes in as the single entry of a List<Object>, the form postAPI takes.
        List<Object> list = new ArrayList<Object>();
        list.add(listParams);
        CallBackDone callBackDone = new CallBackDone(this);
        callBackDone.setMyTaskCompleteListener(listener);
        new JsonAPIQueries().postAPI(url, list, callBackDone);
    }
}
