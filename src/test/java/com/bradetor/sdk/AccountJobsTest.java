/*
 * Robolectric tests that drive the SDK's login screen as a game would. They open the screen, fill
 * and submit forms and tap buttons. They then check what the SDK stored in Constants and
 * UserDefaults, which callbacks it made, which toasts and dialogs it showed, and how many requests
 * of each path the server received. Checks that depend on a server answer wait through await with
 * a condition, while input the SDK refuses locally is checked right after the click. Every test
 * starts with one registered player, NAME with PASS.
 */
package com.bradetor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;

import com.bradetor.sdk.bl.Constants;
import com.bradetor.sdk.bl.connection.CallBackDone;
import com.bradetor.sdk.bl.objects.AccountCache;
import com.bradetor.sdk.bl.objects.UserDefaults;
import com.bradetor.sdk.ui.activities.KullSDKActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs of the login screen, played from the game's side against the game server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends SdkTestCase {

    private static final String NAME = "player01", PASS = "secret12";

    @Before
    public void addPlayer() {
        // Runs before every test, so each one starts with this player known to the server.
        server.addUser(NAME, PASS);
    }

    @Test
    public void configAndCardTypesLoadAndASavedTokenLogsInWithoutTyping() throws Exception {
        KullSDKActivity login = openLogin();
        // The login URL comes from the config answer; only its path is checked.
        assertTrue(Constants.mConfig.r.URLLogin.endsWith("/user/login"));
        // The card types load separately after the screen opens, so they are awaited on their own.
        await(() -> Constants.getmCardType() != null);
        assertEquals("Viettel", Constants.getmCardType().r.get(0).Label);
        submit(login, NAME, PASS);
        await(() -> Constants.getmUser() != null);

        // the game starts again: the SDK's statics are gone, the saved token is not
        String token = server.tokenOf(NAME);
        for (String name : new String[] {"mConfig", "mUser", "mCardType"}) {
            // Clearing these statics by reflection acts like a fresh start of the game while the
            // saved account data stays.
            setStatic(Constants.class, name, null);
        }
        KullSDKActivity next = openLogin();
        await(() -> Constants.getmUser() != null);
        assertEquals(NAME, Constants.getmUser().UserName);
        assertEquals(token, Constants.getmUser().AccessToken);
        // Exactly one token request shows that the saved token was sent once and no typed login
        // was needed.
        assertEquals(1, server.count("user/token"));
        // A successful login closes the screen, which is why isFinishing marks success here and in
        // the other tests.
        assertTrue(next.isFinishing());
    }

    @Test
    public void loginWithNameAndPasswordSavesTheAccountAndCallsBack() throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        // The callback is registered before the screen opens, so it is in place when the answer
        // arrives.
        AppSDK.setCallbackLogin(collect(answers));
        KullSDKActivity login = openLogin();
        submit(login, NAME, "wrong-pass");
        await(() -> "Wrong user name or password".equals(lastToast()));
        assertNull(Constants.getmUser());

        submit(login, NAME, PASS);
        await(() -> Constants.getmUser() != null);
        String token = server.tokenOf(NAME);
        assertEquals(token, Constants.getmUser().AccessToken);
        AccountCache saved = UserDefaults.getListAccount().getAccountCacheByPosition(0);
        // The saved account stores the password so that getPasswordDecrypt gives back the typed
        // one.
        assertEquals(NAME + PASS, saved.getUserName() + saved.getPasswordDecrypt());
        // One answer, not two: the failed attempt did not reach the game's login callback.
        assertEquals(1, answers.size());
        assertEquals(token, answers.get(0).getJSONObject("r").getString("AccessToken"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void afterTheFifthFailureTheCountdownShowsInsteadOfARequest() throws Exception {
        KullSDKActivity login = openLogin();
        for (int i = 1; i <= 5; i++) {
            final int n = i;
            submit(login, NAME, "wrong-pass");
            // Waiting for both the request count and the busy indicator ensures each failure is
            // fully handled before the next submit.
            await(() -> server.count("user/login") == n && !login.getBusyIndicator().isShowing());
            // The countdown appears only with the fifth failure: it is absent after the first to
            // fourth and present after the fifth.
            assertEquals(i == 5, countdownShowing(login));
        }
        // Dismissing the countdown does not lift the block, because the next submit brings it back
        // at once.
        ShadowDialog.getLatestDialog().dismiss();
        submit(login, NAME, PASS);
        assertTrue(countdownShowing(login));
        // settle gives any stray request time to arrive, so a count still at 5 proves the sixth
        // submit never left the device.
        settle();
        assertEquals(5, server.count("user/login"));
    }

    @Test
    public void afterFiveFailedQuickPlaysTheCountdownEndsWithTheScreenFree() throws Exception {
        KullSDKActivity login = openLogin();
        AppSDK.KeyStringToHmacDigest = "wrong-secret";   // the server refuses each quick play's sign
        for (int i = 1; i <= 5; i++) {
            final int n = i;
            login.findViewById(R.id.mLoginFast).performClick();
            // Each failed quick play is awaited until handled, and five of them block the sixth
            // tap.
            await(() -> server.count("user/quick") == n && !login.getBusyIndicator().isShowing());
        }
        login.findViewById(R.id.mLoginFast).performClick();
        AlertDialog countdown = (AlertDialog) ShadowDialog.getLatestDialog();
        // The quick-play countdown has its own title, not the one countdownShowing looks for.
        assertEquals(login.getString(R.string.login_fail_pass_counttimer_a), String.valueOf(shadowOf(countdown).getTitle()));
        assertFalse(login.getBusyIndicator().isShowing());
        // Advancing the main looper by 31 seconds runs the countdown out. The dialog then closes
        // itself with no busy indicator left showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(countdown.isShowing());
        assertFalse(login.getBusyIndicator().isShowing());
        assertEquals(5, server.count("user/quick"));
    }

    @Test
    public void rememberedAccountsAreOfferedInTheDropListAndTheEyeShowsThePassword() throws Exception {
        server.addUser("player02", "second22");
        // Two logins in turn leave both accounts remembered.
        logIn(NAME, PASS);
        AppSDK.logout();
        logIn("player02", "second22");
        AppSDK.logout();

        KullSDKActivity login = openLogin();
        // The most recent account is filled in when the screen opens.
        assertEquals("player02", text(login, R.id.mLogin_Username_input));
        login.findViewById(R.id.iconDropdown).performClick();
        ListView list = dropList();
        assertEquals(2, list.getCount());
        // Two entries, with the older account at position 1.
        assertEquals("player01", list.getItemAtPosition(1));
        // Picking an entry fills in both its name and its saved password.
        list.performItemClick(null, 1, 1);
        assertEquals(NAME, text(login, R.id.mLogin_Username_input));
        assertEquals(PASS, text(login, R.id.mLogin_Password_input));
        // the blank entry is offered now and empties the fields (the first tap only flips the icon's toggle)
        login.findViewById(R.id.iconDropdown).performClick();
        login.findViewById(R.id.iconDropdown).performClick();
        list = dropList();
        assertEquals("", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        assertEquals("", text(login, R.id.mLogin_Username_input) + text(login, R.id.mLogin_Password_input));

        EditText password = login.findViewById(R.id.mLogin_Password_input);
        // The password starts masked, and each tap on the eye icon flips between plain and masked
        // text.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.passLookIcon).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.passLookIcon).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void quickPlayLogsInAGuestWhoIsRemembered() throws Exception {
        KullSDKActivity login = openLogin();
        // Quick play needs no typed input; the user it logs in is a guest known to the server.
        login.findViewById(R.id.mLoginFast).performClick();
        await(() -> Constants.getmUser() != null);
        String guest = Constants.getmUser().UserName;
        assertEquals(server.tokenOf(guest), Constants.getmUser().AccessToken);

        // the remembered guest can log in again from the filled-in fields
        AppSDK.logout();
        KullSDKActivity next = openLogin();
        assertEquals(guest, text(next, R.id.mLogin_Username_input));
        // The guest's password was remembered with its name, so the plain login button works
        // without typing.
        next.findViewById(R.id.mLogin).performClick();
        await(() -> Constants.getmUser() != null);
        assertEquals(guest, Constants.getmUser().UserName);
    }

    @Test
    public void registerChecksTheFieldsAndLogsTheNewUserIn() throws Exception {
        KullSDKActivity login = openLogin();
        login.findViewById(R.id.mSignup).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // These three attempts fail the SDK's own checks (short password, short name, mismatched
        // confirmation), each with its own message shown at once.
        register(dialog, "newplayer", "abc", "abc");
        assertEquals(login.getString(R.string.error_400), lastToast());
        register(dialog, "abc", PASS, PASS);
        assertEquals(login.getString(R.string.error_309), lastToast());
        register(dialog, "newplayer", PASS, "other123");
        assertEquals(login.getString(R.string.error_1003), lastToast());
        // None of the locally refused attempts reached the server.
        assertEquals(0, server.count("user/register"));

        register(dialog, NAME, PASS, PASS);
        // A taken name is refused by the server, and no user is logged in.
        await(() -> "User name already exists".equals(lastToast()));
        assertNull(Constants.getmUser());
        register(dialog, "newplayer", PASS, PASS);
        await(() -> Constants.getmUser() != null);
        assertEquals("newplayer", Constants.getmUser().UserName);
        assertEquals(server.tokenOf("newplayer"), Constants.getmUser().AccessToken);
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownNames() throws Exception {
        KullSDKActivity login = openLogin();
        // The help link opens the forgot-password dialog.
        login.findViewById(R.id.login_help).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mUSerNameFogot)).setText("nobody99");
        dialog.findViewById(R.id.btnForgetPass).performClick();
        // An unknown name gets the server's not-found message, while a known one gets the SDK's
        // confirmation text.
        await(() -> "User name not found".equals(lastToast()));
        ((EditText) dialog.findViewById(R.id.mUSerNameFogot)).setText(NAME);
        dialog.findViewById(R.id.btnForgetPass).performClick();
        await(() -> login.getString(R.string.label_forget).equals(lastToast()));
    }

    @Test
    public void forcedUpdateSendsTheLoginToTheStore() throws Exception {
        server.isForceUpdate = 1;
        // With this config the screen stops before the card types load, hence the other opener.
        KullSDKActivity login = openLoginWithoutCardTypes();
        Dialog first = ShadowDialog.getLatestDialog();
        submit(login, NAME, PASS);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The update prompt is a new dialog, not the one that was showing when the screen opened.
        assertNotSame(first, alert);
        assertEquals(login.getString(R.string.message_forceupdate), shadowOf(alert).getMessage().toString());
        // Accepting the prompt starts a view intent at this package's store page, and no login
        // request is sent.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + login.getPackageName(), store.getDataString());
        assertEquals(0, server.count("user/login"));
    }

    @Test
    public void logoutDropsTheTokenAndClearsTheUserAndWallet() throws Exception {
        List<JSONObject> answers = new ArrayList<>();
        AppSDK.setCallbackLogout(collect(answers));
        logIn(NAME, PASS);
        String token = server.tokenOf(NAME);
        // The wallet loads separately after login, so it is awaited before logout to check that
        // logout clears it.
        await(() -> Constants.getmWalletInfo() != null);
        AppSDK.logout();
        assertNull(Constants.getmUser());
        assertNull(Constants.getmWalletInfo());
        await(() -> !answers.isEmpty());
        // The logout callback gets an answer whose e field is 0.
        assertEquals(0, answers.get(0).getInt("e"));
        // The server no longer holds the old token, so logout revoked it there too.
        assertFalse(server.hasToken(token));
    }

    @Test
    public void anUnlistedHashKeyBlocksTheLogin() throws Exception {
        // With this hash key in the server's answer, the SDK refuses both ways of logging in.
        server.hashKeyHack = "bm90LW91ci1rZXk=";
        KullSDKActivity login = openLoginWithoutCardTypes();
        String blocked = login.getString(R.string.hashkeyhack);
        // Toasts are reset before each attempt, so lastToast can only come from that attempt.
        ShadowToast.reset();
        submit(login, NAME, PASS);
        assertEquals(blocked, lastToast());
        ShadowToast.reset();
        login.findViewById(R.id.mLoginFast).performClick();
        assertEquals(blocked, lastToast());
        settle();
        // Neither login path nor the card-type load reached the server.
        assertEquals(0, server.count("user/login") + server.count("user/quick") + server.count("pay/cardtypes"));
    }

    // ---- helpers ----

    private static CallBackDone collect(final List<JSONObject> into) {
        // Wraps a list in a CallBackDone so that every answer object passed to its listener is
        // appended to the list.
        CallBackDone callBack = new CallBackDone(null);
        callBack.setMyTaskCompleteListener(into::add);
        return callBack;
    }

    /** Gives a request that should not have been sent the time to reach the server. */
    private static void settle() throws Exception {
        // Sleeps so that a request sent by mistake has time to reach the server before the counts
        // are read.
        Thread.sleep(300);
        await(() -> true);
    }

    private static ListView dropList() {
        // The drop list is the content of the newest popup window the application has shown.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static void register(Dialog dialog, String name, String password, String again) {
        ((EditText) dialog.findViewById(R.id.mRegister_Username_input)).setText(name);
        ((EditText) dialog.findViewById(R.id.mRegister_Password_input)).setText(password);
        ((EditText) dialog.findViewById(R.id.mRegister_Reconfirm_password_input)).setText(again);
        dialog.findViewById(R.id.mRegister).performClick();
    }

    private static boolean countdownShowing(KullSDKActivity login) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The block countdown is recognised by its title, so other alert dialogs do not count.
        return dialog instanceof AlertDialog && dialog.isShowing()
                && login.getString(R.string.login_fail_pass_counttimer).equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
    }

    /** AppSDK.login() for configs that stop the screen before the card types load. */
    private KullSDKActivity openLoginWithoutCardTypes() throws Exception {
        // Builds the screen from the intent the login call started on the game activity, and waits
        // only for the config.
        AppSDK.login();
        KullSDKActivity login = Robolectric.buildActivity(KullSDKActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        await(() -> Constants.mConfig != null);
        return login;
    }
}
