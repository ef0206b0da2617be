package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Stand-in for the Facebook SDK's LoginManager (not available here). There is no Facebook login
 * screen: the account of the person at the screen is handed over in personAtScreen (by a test or
 * the example). A login posts on the main looper: with an account it becomes the current token
 * and the callback gets onSuccess; without one the callback gets onCancel. The real SDK answers
 * through the CallbackManager of the screen that logs in, so a callback hears only the next login
 * after it was registered, not logins started later by other screens.
 */
public class LoginManager {
    /** The account the person at the screen logs in with, or null when they would cancel. */
    public static AccessToken personAtScreen;

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * The callbackManager is ignored; the callback is kept on the manager itself and used by the
     * next login only, which clears it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        callback = null;
        // Every requested permission is reported as granted and none as denied, since no one can
        // refuse one here.
        final LinkedHashSet<String> granted = new LinkedHashSet<>();
        if (permissions != null) {
            granted.addAll(permissions);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = personAtScreen;
                if (token != null) {
                    AccessToken.setCurrentAccessToken(token);
                }
                if (target == null) {
                    return;
                }
                if (token != null) {
                    target.onSuccess(new LoginResult(token, granted, new HashSet<String>()));
                } else {
                    target.onCancel();
                }
            }
        });
    }
}
