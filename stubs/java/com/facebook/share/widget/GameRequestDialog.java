package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.GameRequestContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's GameRequestDialog (not available here), acting for the person
 * who completes the dialog: with a Facebook user logged in the request goes to all of the user's
 * friends (read from the stand-in GraphRequest's graph) and the callback gets a new request id and
 * those recipients; with nobody logged in it gets onCancel. Results come on the main looper.
 */
public class GameRequestDialog {
    private static int requestCount;

    private final Activity activity;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return true;
    }

    /**
     * The callbackManager is ignored here, unlike the SDK, where results pass through it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        final FacebookCallback<Result> target = callback;
        final AccessToken token = AccessToken.getCurrentAccessToken();
        // No dialog opens in this stub: every friend from a me/friends request becomes a
        // recipient, and with no token the callback gets onCancel.
        new GraphRequest(token, "me/friends", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (target == null) {
                    return;
                }
                if (token == null) {
                    target.onCancel();
                    return;
                }
                List<String> recipients = new ArrayList<>();
                JSONObject json = response.getJSONObject();
                JSONArray data = json != null ? json.optJSONArray("data") : null;
                for (int i = 0; data != null && i < data.length(); i++) {
                    recipients.add(data.optJSONObject(i).optString("id"));
                }
                target.onSuccess(new Result(String.valueOf(nextRequestNumber()), recipients));
            }
        }).executeAsync();
    }

    private static synchronized int nextRequestNumber() {
        return ++requestCount;
    }

    public static class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }
    }
}
