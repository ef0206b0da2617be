/*
 * Drives the SDK's social features with the Facebook and Google sign-in classes controlled through
 * static fields. personAtScreen decides which account a sign-in returns, and GraphRequest holds
 * the users and friends. Before each test, fb100 is the Facebook account handed back and has
 * friends fb200, fb300 and fb400; afterwards, every account is cleared. The tests cover the two
 * login buttons, and the friend list and token reaching the game through AuthSocialActivity. They
 * also cover the social events screen posting Like, Share and Invite and listing its history, and
 * photo share and game requests made after the game's own Facebook login. SDK answers are gathered
 * in arrival order in answers.
 */
package com.bradetor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetor.sdk.bl.Constants;
import com.bradetor.sdk.bl.objects.ConfigDataResponse;
import com.bradetor.sdk.bl.objects.EventConfig;
import com.bradetor.sdk.bl.connection.CallBackDone;
import com.bradetor.sdk.ui.activities.AuthSocialActivity;
import com.bradetor.sdk.ui.activities.KullSDKActivity;
import com.bradetor.sdk.ui.activities.SocialsActivity;
import com.bradetor.sdk.ui.dialogs.Dialogs;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialTest extends SdkTestCase {

    /**
     * Every CallBackDone made by collect appends here, so an index in this list is the order the
     * answers arrived.
     */
    private final List<JSONObject> answers = new ArrayList<>();

    @Before
    public void facebookGraph() throws Exception {
        // No Facebook token is current at the start, so the tests must log in before any call that
        // needs one.
        AccessToken.setCurrentAccessToken(null);
        GoogleSignInAccount.personAtScreen = null;
        LoginManager.personAtScreen = new AccessToken("fb-token", "000000000000000", "fb100");
        GraphRequest.putUser("fb100", "Ann", "ann@localhost");
        GraphRequest.putUser("fb200", "Bob", null);
        GraphRequest.putFriends("fb100", "fb200", "fb300", "fb400");
    }

    @After
    public void nobodyAtScreen() {
        LoginManager.personAtScreen = null;
        AccessToken.setCurrentAccessToken(null);
        GoogleSignInAccount.personAtScreen = null;
    }

    /**
     * Wraps a listener that stores each JSON answer in answers, so a test can wait on the list's
     * size.
     */
    private CallBackDone collect() {
        CallBackDone callback = new CallBackDone(null);
        callback.setMyTaskCompleteListener(new CallBackDone.OnTaskComplete() {
            @Override
            public void setMyTaskComplete(JSONObject json) {
                answers.add(json);
            }
        });
        return callback;
    }

    @Test
    public void facebookButtonLogsInWithTheAccountHandedAndNotWithout() throws Exception {
        // With no account to hand back, tapping the Facebook button must leave the screen open and
        // no user set.
        LoginManager.personAtScreen = null;
        KullSDKActivity login = openLogin();
        // the button turns its icon, and the animation's end clicks the LoginButton: the paused
        // looper runs the animation frames as it idles
        login.findViewById(R.id.login_facebook_group).performClick();
        // Idling runs the icon animation's frames, and its end clicks the LoginButton, so the
        // attempt has finished before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNull(Constants.getmUser());

        // The second tap returns fb100's token, so the login goes through and the screen finishes.
        LoginManager.personAtScreen = new AccessToken("fb-token", "000000000000000", "fb100");
        login.findViewById(R.id.login_facebook_group).performClick();
        await(() -> login.isFinishing());
        assertEquals(1, server.count("user/facebook"));
        assertEquals("fb100", server.lastParams("user/facebook").get("FacebookID"));
        assertEquals("fb-token", server.lastParams("user/facebook").get("FacebookAccessToken"));
        // Both the user name and the access token come from the server's user/facebook reply.
        assertEquals("fbfb100", Constants.getmUser().UserName);
        assertEquals(server.tokenOf("fbfb100"), Constants.getmUser().AccessToken);
    }

    @Test
    public void googleSignInResultLogsInOrShowsTheFailure() throws Exception {
        KullSDKActivity login = openLogin();
        login.findViewById(R.id.login_google_group).performClick();
        // The same sign-in intent is passed back each time so that every result matches the
        // request the screen made.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;

        // A cancelled result must show the Google failure toast and keep the screen open.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.error_fail_googleLogin), lastToast());
        assertFalse(login.isFinishing());

        GoogleSignInAccount.personAtScreen = new GoogleSignInAccount("g42", "g-id-token", "ann@localhost", "Ann");
        // as a failed config load leaves it: there is no Google login URL, and the screen stays free
        ConfigDataResponse config = Constants.mConfig;
        Constants.mConfig = null;
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertFalse(login.getBusyIndicator().isShowing());
        assertEquals(0, server.count("user/google"));
        Constants.mConfig = config;

        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        await(() -> login.isFinishing());
        assertEquals(1, server.count("user/google"));
        assertEquals("g-id-token", server.lastParams("user/google").get("GoogleTokenID"));
        // The stored user name is the one the server returned from user/google, which took the ID
        // token as GoogleTokenID.
        assertEquals("ggg42", Constants.getmUser().UserName);
    }

    @Test
    public void friendListAndTokenReachTheGame() throws Exception {
        // Asks for two friends. Of fb100's three friends, data holds two, with fb200 (Bob) first,
        // and summary.total_count still reports 3.
        AppSDK.getFBListFriendUsing(game, 2, collect());
        // The SDK starts AuthSocialActivity from the game, so it is built here from the recorded
        // intent, and its answer comes back through collect.
        Robolectric.buildActivity(AuthSocialActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        await(() -> answers.size() == 1);
        assertEquals(2, answers.get(0).getJSONArray("data").length());
        assertEquals("Bob", answers.get(0).getJSONArray("data").getJSONObject(0).getString("name"));
        assertEquals(3, answers.get(0).getJSONObject("summary").getInt("total_count"));

        AppSDK.getFBToken(game, collect());
        Robolectric.buildActivity(AuthSocialActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        await(() -> answers.size() == 2);
        assertEquals("fb-token", answers.get(1).getString("accessToken"));
    }

    @Test
    public void socialEventsPostLikeShareInviteAndShowTheHistory() throws Exception {
        server.addUser("player1", "secret12");
        KullSDKActivity login = openLogin();
        // before a login the screen closes and asks nothing
        Dialogs.showSocialEvents(game, "role7", "s1", "extra", collect());
        assertTrue(Robolectric.buildActivity(SocialsActivity.class, shadowOf(game).getNextStartedActivity()).setup().get().isFinishing());
        assertEquals(0, server.count("event/config"));

        submit(login, "player1", "secret12");
        await(() -> Constants.getmUser() != null);
        // the game's own invite, before any event config and with one that has no FacebookEvent
        List<Object> invites = new ArrayList<>();
        // The first invite has no event config at all, and the second has one whose "r" holds only
        // FBInvite. Each must still deliver one result to the Recorder, which gives the count of
        // 2.
        Dialogs.inivtePlayGameTogether(game, "Game", "Join me", "role7", "a&b", "fb100", "s1",
                new Recorder<AppInviteDialog.Result>(invites), CallbackManager.Factory.create());
        Constants.mConfigEvent = new Gson().fromJson("{\"e\":0,\"r\":{\"FBInvite\":\"http://localhost/web/invite\"}}", EventConfig.class);
        Dialogs.inivtePlayGameTogether(game, "Game", "Join me", "role7", "a&b", "fb100", "s1",
                new Recorder<AppInviteDialog.Result>(invites), CallbackManager.Factory.create());
        // Idling delivers the invite dialogs' callbacks before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, invites.size());
        Dialogs.showSocialEvents(game, "role7", "s1", "extra", collect());
        SocialsActivity socials = Robolectric.buildActivity(SocialsActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        TextView progress = socials.findViewById(R.id.txtProgress);
        // The progress line only reads all zeros once the event config has loaded.
        await(() -> progress.getText().toString().equals("Like: 0  Share: 0  Invite: 0"));

        // Like opens a dialog holding the like view, and its OK button posts event/process with
        // Type Like and the role ID passed in.
        socials.findViewById(R.id.btnLike).performClick();
        Dialog liked = ShadowDialog.getLatestDialog();
        assertNotNull(liked.findViewById(R.id.likeView));
        liked.findViewById(R.id.btnOK).performClick();
        await(() -> answers.size() == 1);
        assertEquals("Like", server.lastParams("event/process").get("Type"));
        assertEquals("role7", server.lastParams("event/process").get("RoleID"));

        socials.findViewById(R.id.btnShare).performClick();
        // Share and Invite each add one answer. The third answer's r.Invite of 1 and three
        // event/process requests confirm all three posts reached the server.
        await(() -> answers.size() == 2);
        socials.findViewById(R.id.btnInvite).performClick();
        await(() -> answers.size() == 3);
        assertEquals(1, answers.get(2).getJSONObject("r").getInt("Invite"));
        assertEquals(3, server.count("event/process"));

        ListView history = socials.findViewById(R.id.listHistory);
        // The history adapter is filled from the server later, so the test waits for all three
        // rows before reading the counters and rows.
        await(() -> history.getAdapter() != null && history.getAdapter().getCount() == 3);
        assertEquals("Like: 1  Share: 1  Invite: 1", progress.getText().toString());
        ListAdapter rows = history.getAdapter();
        // Row index 1 is the Share entry. Its sequence number reads "2", its type is drawn in the
        // color #4CAF50 and its name is "Share gift".
        View share = rows.getView(1, null, history);
        TextView type = share.findViewById(R.id.txtType);
        assertEquals("Share", type.getText().toString());
        assertEquals(Color.parseColor("#4CAF50"), type.getCurrentTextColor());
        assertEquals("2", ((TextView) share.findViewById(R.id.txtStt)).getText().toString());
        assertEquals("Share gift", ((TextView) share.findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void photoShareAndGameRequestGoThroughTheLoggedInUser() throws Exception {
        final List<Object> results = new ArrayList<>();
        CallbackManager manager = CallbackManager.Factory.create();
        // isLoggedIn is false until the game logs in to Facebook itself.
        assertFalse(Dialogs.isLoggedIn());
        // the game's own Facebook login
        LoginManager.getInstance().logInWithReadPermissions(game, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Dialogs.isLoggedIn());

        // A 4×4 bitmap is enough photo content for the share to go through.
        Dialogs.fbSharePhotoContent(game, new Recorder<Sharer.Result>(results), manager,
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Dialogs.inviteFriendGame(game, "Game", "Join me", "role7", "extra", "fb100",
                new Recorder<GameRequestDialog.Result>(results), manager);
        shadowOf(Looper.getMainLooper()).idle();
        // Both callbacks land in one list, so the order shows the photo share finished before the
        // game request.
        assertEquals(2, results.size());
        assertTrue(results.get(0) instanceof Sharer.Result);
        assertTrue(results.get(1) instanceof GameRequestDialog.Result);
    }

    /**
     * Puts every outcome into one shared list: the result on success, the string "cancel" on
     * cancel, or the exception on error. Tests can then check both how many outcomes arrived and
     * what kind each one was.
     */
    private static class Recorder<T> implements FacebookCallback<T> {
        private final List<Object> results;

        Recorder(List<Object> results) {
            this.results = results;
        }

        @Override
        public void onSuccess(T result) {
            results.add(result);
        }

        @Override
        public void onCancel() {
            results.add("cancel");
        }

        @Override
        public void onError(FacebookException error) {
            results.add(error);
        }
    }
}
