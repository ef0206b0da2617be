package com.facebook.share.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook SDK's AppInviteDialog (not available here), acting for the person who
 * completes the dialog: with a Facebook user logged in the invite is sent and the callback gets a
 * Result whose data has "didComplete" = true; with nobody logged in it gets onCancel. Results come
 * on the main looper.
 */
public class AppInviteDialog {
    private final Activity activity;
    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true here, unlike the SDK, which checks whether the dialog can be shown on this
     * device.
     */
    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        new AppInviteDialog(activity).show(content);
    }

    /**
     * The callbackManager is ignored, so the result reaches the callback directly and not through
     * onActivityResult as in the SDK.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(AppInviteContent content) {
        final FacebookCallback<Result> target = callback;
        final boolean loggedIn = AccessToken.getCurrentAccessToken() != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (loggedIn) {
                    Bundle data = new Bundle();
                    data.putBoolean("didComplete", true);
                    target.onSuccess(new Result(data));
                } else {
                    target.onCancel();
                }
            }
        });
    }

    public static class Result {
        private final Bundle data;

        Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }
}
