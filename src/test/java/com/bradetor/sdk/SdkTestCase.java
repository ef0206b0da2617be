/*
 * Before each test this resets the SDK's static state and gives the app package a signature. It
 * starts GameServer with the same app key, secret and signature hash the SDK will use, then
 * creates a plain resumed Activity to act as the game. After each test it stops the server. The
 * helpers build on each other: openLogin needs the game Activity, submit needs a screen from
 * openLogin, and logIn adds the server user first. await is how every test waits for results that
 * come back from worker threads.
 */
package com.bradetor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.bradetor.sdk.bl.Constants;
import com.bradetor.sdk.bl.objects.UserDefaults;
import com.bradetor.sdk.ui.activities.KullSDKActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import gameserver.GameServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game server stand-in on the API_URL port and plays the game's side: an Activity that
 * calls AppSDK.init, sdkInitialize and the SDK's calls.
 */
public abstract class SdkTestCase {

    /**
     * The same key and secret go to both AppSDK.init and GameServer, so the server accepts the
     * SDK's requests.
     */
    protected static final String APP_KEY = "demo-app";
    protected static final String SECRET = "demo-secret";
    protected GameServer server;
    protected Activity game;

    @Before
    public void startGame() throws Exception {
        // These statics outlive a single test. Clearing them means every test starts with no
        // config, event config, user, wallet, card types or package list.
        for (String name : new String[] {"mConfig", "mConfigEvent", "mUser", "mWalletInfo", "mCardType", "listPackageItemToBuy"}) {
            setStatic(Constants.class, name, null);
        }
        setStatic(UserDefaults.class, "_editor", null);
        // Reflection reaches these fields whatever their access, and isLoginShow and the login
        // callbacks are reset directly as well.
        setStatic(AppSDK.class, "isAdd", false);
        AppSDK.isLoginShow = false;
        AppSDK.callBackLogin = AppSDK.callBackLogout = null;
        GoogleApiAvailability.statusHere = ConnectionResult.SUCCESS;

        PackageInfo packageInfo = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The package has exactly one signature. Its SHA hash is handed to the server as
        // hashKeyHack, so the server expects the same value the app's signature produces.
        packageInfo.signatures = new Signature[] {new Signature("0102030405060708")};
        // The port comes from the API_URL resource, the same address the SDK sends requests to, so
        // they reach this server.
        server = new GameServer(URI.create(RuntimeEnvironment.getApplication().getString(R.string.API_URL)).getPort(), APP_KEY, SECRET);
        server.hashKeyHack = hashKey(packageInfo.signatures[0]);
        server.start();

        // setup() brings the Activity to the resumed state before sdkInitialize receives it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AppSDK.init(APP_KEY, SECRET, "", "android", "NA");
        AppSDK.sdkInitialize(game);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Takes a SHA digest of the signature's bytes and Base64-encodes it without line breaks,
     * giving a single-line string.
     */
    protected static String hashKey(Signature signature) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());
        return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
    }

    /**
     * Passes null as the target because the field is static. A misspelled name throws
     * NoSuchFieldException and fails the test setup.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (requests run on real threads). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Each pass runs the main-thread work posted so far, then checks the condition. It sleeps
        // 20 ms between passes so worker threads can make progress, and fails with "timed out"
        // once ten seconds have gone by.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** AppSDK.login() as the game calls it; returns the login screen it opened, with the config loaded. */
    protected KullSDKActivity openLogin() throws Exception {
        AppSDK.login();
        // AppSDK.login only records an activity start on the game, so the screen is built from the
        // recorded intent here.
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<KullSDKActivity> controller = Robolectric.buildActivity(KullSDKActivity.class, intent).setup();
        // Returning only after the config and a pay/cardtypes request exist means the screen's
        // startup requests are done before a test acts on it.
        await(() -> Constants.mConfig != null && server.count("pay/cardtypes") > 0);
        return controller.get();
    }

    /** Types the name and password on the login screen and taps Login. */
    protected static void submit(KullSDKActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.mLogin_Username_input)).setText(name);
        ((EditText) login.findViewById(R.id.mLogin_Password_input)).setText(password);
        // The click runs synchronously, but the login request it sends finishes on another thread,
        // so callers follow it with await.
        login.findViewById(R.id.mLogin).performClick();
    }

    /** A server user logs in on the login screen that AppSDK.login() opens. */
    protected KullSDKActivity logIn(String name, String password) throws Exception {
        server.addUser(name, password);
        KullSDKActivity login = openLogin();
        submit(login, name, password);
        // A non-null current user means the server accepted the login and the SDK stored the
        // result.
        await(() -> Constants.getmUser() != null);
        return login;
    }

    protected static String lastToast() {
        // Returns the text of the latest toast shown, or null if no toast has appeared.
        return ShadowToast.getTextOfLatestToast();
    }
}
