/*
 * Sets no content view and only runs the Facebook login flow. onCreate reads limit and typeRequest
 * from the intent, registers the result callback and starts the login. The outcome arrives through
 * onActivityResult, which must forward it to callbackManager for the callbacks to run.
 * callbackListFriend is a static field that the caller sets before starting the activity.
 */
package com.bradetor.sdk.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.bradetor.sdk.AppSDK;
import com.bradetor.sdk.bl.connection.CallBackDone;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with Facebook, then answers callbackListFriend: typeRequest 1 with the friends that use
 * the app (at most limit), 2 with the access token. It closes after the login, also on a cancel,
 * which leaves the callback uncalled.
 */
public class AuthSocialActivity extends Activity {

    /**
     * Static, so it is shared by every instance; type 2 skips the answer when it is null, and type
     * 1 hands it to AppSDK as it is.
     */
    public static CallBackDone callbackListFriend;
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Defaults when the intent lacks the extras: at most 100 friends and typeRequest 1.
        final int limit = getIntent().getIntExtra("limit", 100);
        final int typeRequest = getIntent().getIntExtra("typeRequest", 1);

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                if (typeRequest == 1) {
                    AppSDK.getListFriendUsingFBApp(accessToken.getUserId(), limit, callbackListFriend);
                } else if (typeRequest == 2 && callbackListFriend != null) {
                    try {
                        JSONObject token = new JSONObject();
                        token.put("accessToken", accessToken.getToken());
                        token.put("userID", accessToken.getUserId());
                        callbackListFriend.callBackFinishWithResult(token);
                    } catch (JSONException e) {
                    }
                }
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onError(FacebookException exception) {
                finish();
            }
        });
        // Asks for user_friends besides the public profile; the result comes back through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
