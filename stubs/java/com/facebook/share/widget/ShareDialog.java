package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

/**
 * Stand-in for the Facebook SDK's ShareDialog (not available here), acting for the person who
 * completes the dialog: with a Facebook user logged in the content is posted and the callback gets
 * a new post id "userId_n"; with nobody logged in the callback gets onCancel. Results come on the
 * main looper.
 */
public class ShareDialog {
    public enum Mode { AUTOMATIC, NATIVE, WEB, FEED }

    private static int postCount;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true for any content type here, unlike the SDK.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(Object content) {
        show(content, Mode.AUTOMATIC);
    }

    /**
     * The mode is ignored and no dialog opens here; the post id joins the user id and a counter,
     * e.g. "42_1" for the first share by user 42.
     */
    public void show(Object content, Mode mode) {
        final FacebookCallback<Sharer.Result> target = callback;
        final AccessToken token = AccessToken.getCurrentAccessToken();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (token != null) {
                    target.onSuccess(new Sharer.Result(token.getUserId() + "_" + nextPostNumber()));
                } else {
                    target.onCancel();
                }
            }
        });
    }

    private static synchronized int nextPostNumber() {
        return ++postCount;
    }
}
