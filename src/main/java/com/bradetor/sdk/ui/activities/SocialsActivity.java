/*
 * Runs the Facebook Like, Share and Invite events for one role and server. onCreate quits unless a
 * user and config are loaded, starts a Facebook login when none is active and posts for the event
 * config, whose answer is kept in Constants.mConfigEvent and drives showEvents. showEvents loads
 * progress and optionally history and wires three buttons; their dialogs report through likeDone
 * or Done, which post the action, and each action reply refreshes progress and history. Every
 * server call goes through postSigned, and post and showHistory read Constants.mConfigEvent, so it
 * must be set first.
 */
package com.bradetor.sdk.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.widget.AppInviteDialog;
import com.google.gson.Gson;
import com.bradetor.sdk.AppSDK;
import com.bradetor.sdk.R;
import com.bradetor.sdk.bl.Constants;
import com.bradetor.sdk.bl.adapter.ListHistoryEventAdapter;
import com.bradetor.sdk.bl.connection.CallBackDone;
import com.bradetor.sdk.bl.objects.EventConfig;
import com.bradetor.sdk.bl.objects.FacebookEventNew;
import com.bradetor.sdk.bl.objects.HistoryEventDataResponse;
import com.bradetor.sdk.bl.objects.LoadInfoNewBaseObject;
import com.bradetor.sdk.ui.dialogs.Dialogs;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The Facebook social events of the game: Like, Share and Invite with the user's progress, each
 * done action posted to the server, and the gift history.
 */
public class SocialsActivity extends BaseActivity {

    private CallbackManager callbackManager;
    /**
     * Taken from the intent extras; every request sends all three, roleID and serverID are signed,
     * other is sent but not signed.
     */
    private String roleID, serverID, other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are read at once by postSigned and for the config URL, so without them the screen
        // closes before showing anything.
        if (Constants.getmUser() == null || Constants.mConfig == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_socials);
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        roleID = getIntent().getStringExtra("RoleID");
        serverID = getIntent().getStringExtra("ServerID");
        other = getIntent().getStringExtra("Other");
        // The login is not awaited; the config request below is sent straight away.
        if (!Dialogs.isLoggedIn()) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
        }

        // Signed with an empty part, so the signature covers only AccessToken and Time.
        postSigned(Constants.mConfig.r.URLEventConfig, new ArrayList<NameValuePair>(), "", new CallBackDone.OnTaskComplete() {
            @Override
            public void setMyTaskComplete(JSONObject result) {
                if (result != null) {
                    EventConfig eventConfig = new Gson().fromJson(result.toString(), EventConfig.class);
                    // Any other e leaves the buttons as in the layout and mConfigEvent unchanged.
                    if (eventConfig.e == 0) {
                        Constants.mConfigEvent = eventConfig;
                        showEvents(eventConfig.r.FacebookEvent);
                    }
                }
            }
        });
    }

    private void showEvents(FacebookEventNew event) {
        // Type "" means no action: the post only loads the current progress counts.
        post(Constants.mConfigEvent.r.URLFBUserLoadInfo, "");
        if (event.HistoryStatus == 1) {
            showHistory();
        }
        // Whatever result the Like dialog hands back, this listener posts a Like action.
        final CallBackDone likeDone = new CallBackDone(null);
        likeDone.setMyTaskCompleteListener(new CallBackDone.OnTaskComplete() {
            @Override
            public void setMyTaskComplete(JSONObject json) {
                post(Constants.mConfigEvent.r.URLFBProcess, "Like");
            }
        });
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnLike) {
                    Dialogs.likeFanpageFacebook(SocialsActivity.this, likeDone);
                } else if (v.getId() == R.id.btnShare) {
                    // Share and Invite report through Done, which posts only on onSuccess.
                    Dialogs.sharingGame(SocialsActivity.this, new Done<Sharer.Result>("Share"), callbackManager);
                } else {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    // The invite text is the button's label, which showButton may have set from
                    // the event description.
                    String description = ((Button) v).getText().toString();
                    Dialogs.inivtePlayGameTogether(SocialsActivity.this, getString(R.string.app_name), description, roleID, other,
                            accessToken == null ? "" : accessToken.getUserId(), serverID,
                            new Done<AppInviteDialog.Result>("Invite"), callbackManager);
                }
            }
        };
        // A missing Description keeps the layout's labels; a button shows only when its status is
        // 1.
        showButton(R.id.btnLike, event.LikeStatus, event.Description == null ? null : event.Description.Like, onClick);
        showButton(R.id.btnShare, event.ShareStatus, event.Description == null ? null : event.Description.Share, onClick);
        showButton(R.id.btnInvite, event.InviteStatus, event.Description == null ? null : event.Description.InviteReal, onClick);
    }

    private void showButton(int id, int status, String description, View.OnClickListener onClick) {
        Button button = (Button) findViewById(id);
        // GONE also frees the button's space, so hidden buttons leave no gap.
        button.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        if (description != null) {
            button.setText(description);
        }
        button.setOnClickListener(onClick);
    }

    /**
     * Posts the user's progress (type "") or a done action, shows the progress that comes back and
     * hands an action's answer to AppSDK.callbackDoneAfterDoneEvent.
     */
    private void post(String url, final String type) {
        ArrayList<NameValuePair> listParams = new ArrayList<NameValuePair>();
        // Type is sent only for actions and also heads the signed string: "Like", "R1", "S2" sign
        // "LikeR1S2", while a progress load signs "R1S2".
        if (!type.equals("")) {
            listParams.add(new BasicNameValuePair("Type", type));
        }
        listParams.add(new BasicNameValuePair("RoleID", roleID));
        listParams.add(new BasicNameValuePair("ServerID", serverID));
        listParams.add(new BasicNameValuePair("Other", other));
        postSigned(url, listParams, type + roleID + serverID, new CallBackDone.OnTaskComplete() {
            @Override
            public void setMyTaskComplete(JSONObject result) {
                if (result != null) {
                    LoadInfoNewBaseObject info = new Gson().fromJson(result.toString(), LoadInfoNewBaseObject.class);
                    // Progress is shown after every reply with e == 0, loads and actions alike, as
                    // "Like: n  Share: n  Invite: n".
                    if (info.e == 0) {
                        ((TextView) findViewById(R.id.txtProgress)).setText("Like: " + info.r.Like + "  Share: " + info.r.Share
                                + "  Invite: " + info.r.Invite);
                    }
                }
                // Only actions are passed to the game, even when the reply is null, and they
                // refresh the history when it is enabled.
                if (!type.equals("")) {
                    if (AppSDK.callbackDoneAfterDoneEvent != null) {
                        AppSDK.callbackDoneAfterDoneEvent.callBackFinishWithResult(result);
                    }
                    if (Constants.mConfigEvent.r.FacebookEvent.HistoryStatus == 1) {
                        showHistory();
                    }
                }
            }
        });
    }

    private void showHistory() {
        ArrayList<NameValuePair> listParams = new ArrayList<NameValuePair>();
        listParams.add(new BasicNameValuePair("RoleID", roleID));
        listParams.add(new BasicNameValuePair("ServerID", serverID));
        // Signed over roleID then serverID, with no Type part.
        postSigned(Constants.mConfigEvent.r.URLFBHistory, listParams, roleID + serverID, new CallBackDone.OnTaskComplete() {
            @Override
            public void setMyTaskComplete(JSONObject result) {
                if (result != null) {
                    HistoryEventDataResponse history = new Gson().fromJson(result.toString(), HistoryEventDataResponse.class);
                    // A null row list keeps the current list; otherwise the adapter is replaced
                    // with a copy of the rows.
                    if (history.e == 0 && history.r.row != null) {
                        ((ListView) findViewById(R.id.listHistory)).setAdapter(
                                new ListHistoryEventAdapter(SocialsActivity.this, new ArrayList<>(Arrays.asList(history.r.row))));
                    }
                }
            }
        });
    }

    /**
     * Posts the action once the Facebook dialog reports it done; a cancel or error posts nothing.
     */
    private class Done<T> implements FacebookCallback<T> {
        /**
         * The Type sent with the post, "Share" or "Invite" as given in showEvents.
         */
        private final String type;

        Done(String type) {
            this.type = type;
        }

        @Override
        public void onSuccess(T result) {
            // Reads Constants.mConfigEvent when the dialog returns, so it must still be set then.
            post(Constants.mConfigEvent.r.URLFBProcess, type);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards login, share and invite results to callbackManager, which the Facebook
        // callbacks here need in order to run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
