/*
 * Follows a push token from registration to use, and a push from delivery to acknowledgement. The
 * login screen starts RegistrationIntentService, and runRegistration runs it by hand to get the
 * token saved in preferences. Both that token and a broadcast install referrer must then appear as
 * parameters of the next user/login request. The push helper sends key/value extras through
 * MyGcmListenerService, reads notification 0 and returns the intent it opens. PushActivity, built
 * from that intent, loads the URL and posts a signed acknowledgement. runRegistration only finds a
 * service after openLogin has started one.
 */
package com.bradetor.sdk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.bradetor.sdk.bl.gcm.MyGcmListenerService;
import com.bradetor.sdk.bl.gcm.RegistrationIntentService;
import com.bradetor.sdk.ui.activities.KullSDKActivity;
import com.bradetor.sdk.ui.activities.PushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends SdkTestCase {

    /**
     * One application object serves every helper, so services, preferences and notifications are
     * all read from the same context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the RegistrationIntentService the login screen started, as the host would; returns the stored token. */
    private String runRegistration() {
        Intent started = shadowOf(app).getNextStartedService();
        // getNextStartedService removes each intent as it returns it, so this loop skips any other
        // services started earlier and stops at the first registration intent. If none is queued,
        // the loop ends on null.
        while (started != null && !started.getComponent().getClassName().equals(RegistrationIntentService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull("registration not started", started);
        // handleIntent runs the service's work on the test thread, so the token is already in the
        // default preferences under "TOKEN" when the next line reads it.
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        return PreferenceManager.getDefaultSharedPreferences(app).getString("TOKEN", null);
    }

    /**
     * Adds player1 to the server, logs in on the given screen and waits for the screen to finish.
     * It returns the parameters of the last user/login request, so it needs a screen from
     * openLogin.
     */
    private Map<String, String> loginParams(KullSDKActivity login) throws Exception {
        server.addUser("player1", "secret12");
        submit(login, "player1", "secret12");
        await(() -> login.isFinishing());
        return server.lastParams("user/login");
    }

    /** Delivers a push through the listener service as the host does; returns the intent notification 0 opens. */
    private Intent push(String... pairs) {
        // The RECEIVE action and a "from" extra make the intent look like a delivered message.
        // After those, pairs is read as key, value, key, value: four arguments give i = 0 and i =
        // 2, and an odd count throws on the last key.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "000000000000");
        for (int i = 0; i < pairs.length; i += 2) {
            message.putExtra(pairs[i], pairs[i + 1]);
        }
        // startCommand(0, 1) passes flags 0 and start id 1, which delivers the message to the
        // listener service as the system would.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        // Every push in a test is read back as notification id 0. A later push therefore only
        // shows up here if the service posts under that same id each time.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertNotNull("no notification", notification);
        // The saved intent is what tapping the notification would launch, so its extras are the
        // ones PushActivity will receive.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), opens.getComponent().getClassName());
        return opens;
    }

    @Test
    public void theLoginScreenRegistersThePushTokenAndTheLoginSendsIt() throws Exception {
        KullSDKActivity login = openLogin();
        String token = runRegistration();
        assertNotNull(token);
        assertEquals(token, loginParams(login).get("DeviceToken"));
    }

    @Test
    public void eachKindOfPushPostsANotificationOpeningPushActivity() {
        // A JSON "custom" extra supplies the URL through its "u" field, and extAPI is still set,
        // as an empty string.
        Intent opens = push("alert", "Gift!", "custom", "{\"u\":\"http://localhost/web/gift\"}");
        assertEquals("http://localhost/web/gift", opens.getStringExtra("extURL"));
        assertEquals("", opens.getStringExtra("extAPI"));

        // When "custom" does not parse as JSON, extURL falls back to the fixed address asserted
        // here instead of being left empty.
        opens = push("alert", "Gift!", "custom", "not json");
        assertEquals("https://game.example/", opens.getStringExtra("extURL"));

        // When extURL, extAPI and keyInfo come as plain extras, they reach the intent unchanged.
        opens = push("extURL", "http://localhost/web/news", "message", "News", "extAPI", "http://localhost/ack",
                "keyInfo", "k1", "title", "Hello");
        assertEquals("http://localhost/web/news", opens.getStringExtra("extURL"));
        assertEquals("k1", opens.getStringExtra("keyInfo"));
        assertEquals("http://localhost/ack", opens.getStringExtra("extAPI"));

        // With only a message, the URL and key extras are empty strings rather than missing, so
        // PushActivity never gets null for them.
        opens = push("message", "Plain");
        assertEquals("", opens.getStringExtra("extURL"));
        assertEquals("", opens.getStringExtra("keyInfo"));
    }

    @Test
    public void pushActivityShowsTheUrlAndAcknowledgesWithASignedRequest() throws Exception {
        openLogin();
        String token = runRegistration();
        // The base URL is the same API_URL whose port the server listens on, so both the page load
        // and the acknowledgement are aimed at it.
        String base = app.getString(R.string.API_URL);
        Intent opens = push("extURL", base + "web/news", "message", "News", "extAPI", base + "push/ack",
                "keyInfo", "k1", "title", "Hello");

        // setup() takes the activity through create, start and resume, which is where it loads the
        // page and sends the acknowledgement.
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, opens).setup().get();

        assertEquals(base + "web/news", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        // The acknowledgement goes out on another thread, so the test polls until exactly one
        // push/ack request arrives.
        await(() -> server.count("push/ack") == 1);
        Map<String, String> ack = server.lastParams("push/ack");
        assertEquals(token, ack.get("DeviceToken"));
        // The signature is the MD5 of keyInfo, then DeviceID, then the token. With keyInfo "k1"
        // the digest input is "k1" followed by the request's DeviceID and the registered token.
        assertEquals(md5("k1" + ack.get("DeviceID") + token), ack.get("Sign"));
    }

    @Test
    public void theInstallReferrerIsSentWithTheNextLogin() throws Exception {
        // setPackage limits the broadcast to this app's receivers, and the referrer text must come
        // back unchanged as the Reference login parameter.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=friend"));
        KullSDKActivity login = openLogin();
        assertEquals("utm_source=friend", loginParams(login).get("Reference"));
    }

    /**
     * Returns the digest as 32 lowercase hex digits, which is the same form the Sign parameter is
     * compared in.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger(1, …) reads the digest as positive, and %032x pads with zeros. A digest that
        // starts with 0x0f still yields 32 characters, beginning with "0f".
        return String.format("%032x", new BigInteger(1, digest));
    }
}
