/*
 * Robolectric tests of the in-game menu icon shown after login. With overlay permission it appears
 * as a chat-head overlay run by ChatHeadService. Without it, the config's TouchConfig chooses
 * between an icon added to the game's window and a request for the overlay permission. The tests
 * tap the icon, open the menu and its tabs, and check which URLs the web view loads and which
 * intents start, including the signed account pages. The overlay test also drags the container
 * with MotionEvents, both to move it to the right edge and to drop it on the trash.
 */
package com.bradetor.sdk;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.bradetor.sdk.bl.Constants;
import com.bradetor.sdk.bl.objects.ConfigDataResponse;
import com.bradetor.sdk.bl.objects.UserDefaults;
import com.bradetor.sdk.ui.service.ChatHeadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatingMenuTest extends SdkTestCase {

    private Application app;
    private String web;

    @Before
    public void clearMenuState() throws Exception {
        // Clears AppSDK's static dialog, popup and icon fields and its showing flag, so no menu
        // from an earlier test is reused.
        for (String name : new String[] {"dialogKul", "pwindo", "kulIcon"}) {
            setStatic(AppSDK.class, name, null);
        }
        AppSDK.isShowing = false;
        app = RuntimeEnvironment.getApplication();
        // Base of the web pages the menu items load.
        web = app.getString(R.string.API_URL) + "web/";
    }

    /** Drops what the login started. */
    private void drainStarted() {
        while (shadowOf(game).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null) ;
    }

    private List<View> overlayViews() {
        List<View> views = new ArrayList<>();
        // Keeps only views the window manager holds as application overlays, which leaves out the
        // app's activity and dialog windows.
        for (View view : ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                views.add(view);
            }
        }
        return views;
    }

    private static Dialog latestDialog() {
        // Pending main-thread work runs first, so a dialog posted by the last click is already the
        // latest.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private static String loadedUrl(Dialog dialog) {
        return shadowOf((WebView) dialog.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds a new event for each call and recycles it after dispatch. The looper is then
        // idled so that work the handlers posted has run.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void overlayIconOpensTheMenuItsTabsAndGoesToTheTrash() throws Exception {
        logIn("player1", "secret12");
        String token = server.tokenOf("player1");
        // With overlay permission granted, showKulTouch starts the chat-head service rather than
        // adding a view to the game.
        ShadowSettings.setCanDrawOverlays(true);
        drainStarted();
        AppSDK.showKulTouch(game);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), started.getComponent().getClassName());
        // The service is built from the intent the SDK started, then created and started so it
        // adds its overlay.
        ServiceController<ChatHeadService> service = Robolectric.buildService(ChatHeadService.class, started).create().startCommand(0, 1);
        List<View> views = overlayViews();
        // Only the icon's container exists, because the trash window is added only once a drag
        // begins.
        assertEquals(1, views.size());
        ViewGroup container = (ViewGroup) views.get(0);
        View icon = container.getChildAt(0);

        // the icon sits at the left edge, so the menu opens left to right
        icon.performClick();
        Dialog menu = latestDialog();
        // The id of the menu's first item shows its order: info_game first means left to right.
        assertEquals(R.id.info_game, firstItem(menu));
        menu.findViewById(R.id.info_game).performClick();
        Dialog tabs = latestDialog();
        // Choosing an item closes the menu before the tab dialog opens.
        assertFalse(menu.isShowing());
        assertEquals(web + "games?appkey=" + APP_KEY, loadedUrl(tabs));

        tabs.findViewById(R.id.mBottomMenu_Event).performClick();
        assertEquals(web + "events?appkey=" + APP_KEY, loadedUrl(tabs));
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.eventSubMenu).getVisibility());
        WebView webView = tabs.findViewById(R.id.webView);
        webView.loadUrl(web + "events/1");
        // History entries are pushed by hand so that the back and forward buttons have somewhere
        // to go.
        shadowOf(webView).pushEntryToHistory(web + "events");
        shadowOf(webView).pushEntryToHistory(web + "events/1");
        tabs.findViewById(R.id.btnHome).performClick();
        // Home returns to the events start page, not to the page being viewed.
        assertEquals(web + "events?appkey=" + APP_KEY, loadedUrl(tabs));
        tabs.findViewById(R.id.btnBack).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        tabs.findViewById(R.id.btnNext).performClick();
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());

        tabs.findViewById(R.id.mBottomMenu_Group_Setting).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.group_Setting).getVisibility());
        tabs.findViewById(R.id.setting_UpdateAccount).performClick();
        // Each account item opens outside the SDK with a signed URL instead of loading it in the
        // tab.
        assertSigned(web + "account", token);
        tabs.findViewById(R.id.setting_UpdatePass).performClick();
        assertSigned(web + "password", token);
        tabs.findViewById(R.id.setting_Setting).performClick();
        assertSigned(web + "setup", token);
        ConfigDataResponse config = Constants.mConfig;
        Constants.mConfig = null;   // as a failed config load leaves it: the account pages have no URL
        tabs.findViewById(R.id.setting_UpdatePass).performClick();
        // With no config, the item starts nothing.
        assertNull(shadowOf(game).getNextStartedActivity());
        Constants.mConfig = config;
        tabs.findViewById(R.id.setting_Logout).performClick();
        assertNull(Constants.getmUser());
        // Logout from the tab also drops the token on the server, which is awaited.
        await(() -> !server.hasToken(token));

        // EVENT straight from the menu, then report, group and fanpage
        Dialog events = fromMenu(icon, R.id.info_event);
        assertEquals(web + "events?appkey=" + APP_KEY, loadedUrl(events));
        // logged out, a link of the site opens without a token
        WebView eventsView = events.findViewById(R.id.webView);
        // The web view client sends a site link to an outside activity. With no user logged in,
        // the URL goes out exactly as given.
        shadowOf(eventsView).getWebViewClient().shouldOverrideUrlLoading(eventsView, web + "events/2?tab=1");
        assertEquals(web + "events/2?tab=1", shadowOf(game).getNextStartedActivity().getDataString());
        events.dismiss();
        Dialog report = fromMenu(icon, R.id.info_report);
        report.findViewById(R.id.group_email).performClick();
        // The email item starts a SENDTO intent to the server's contact address, and the call item
        // a tel intent to its hot line.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(app).peekNextStartedActivity().getAction());
        assertEquals("mailto:" + server.emailContact, nextUrl());
        report.findViewById(R.id.group_call).performClick();
        assertEquals("tel:" + server.hotLine, nextUrl());
        fromMenu(icon, R.id.info_group);
        // Group and fanpage also open outside the SDK, under the web base.
        assertEquals(web + "group", nextUrl());
        fromMenu(icon, R.id.icon_facebook);
        assertEquals(web + "fanpage", nextUrl());

        // dragged to the right side, the menu opens right to left
        touch(container, MotionEvent.ACTION_DOWN, 10, 10);
        // A 990px move is far past the slop, so the container is dragged to the right and released
        // there, away from the trash.
        touch(container, MotionEvent.ACTION_MOVE, 1000, 10);
        touch(container, MotionEvent.ACTION_UP, 1000, 10);
        icon.performClick();
        assertEquals(R.id.icon_facebook, firstItem(latestDialog()));
        latestDialog().dismiss();

        // dropped on the trash: the service stops itself and asks about removing the icon
        touch(container, MotionEvent.ACTION_DOWN, 10, 10);
        touch(container, MotionEvent.ACTION_MOVE, 400, 400);
        // Now that a drag has started, the trash exists as a second overlay window.
        View trash = overlayViews().get(1);
        int[] at = new int[2];
        trash.getLocationOnScreen(at);
        // The drop point is the trash window's centre on screen, well within its hit radius.
        float x = at[0] + trash.getWidth() / 2f, y = at[1] + trash.getHeight() / 2f;
        touch(container, MotionEvent.ACTION_MOVE, x, y);
        touch(container, MotionEvent.ACTION_UP, x, y);
        assertTrue(overlayViews().isEmpty());
        // Both windows are gone and the service has stopped itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        Dialog remove = latestDialog();
        assertTrue(remove.isShowing());
        ((CheckBox) remove.findViewById(R.id.mLogin_cbxRenember)).setChecked(true);
        // Cancel keeps the icon: it is shown again
        remove.findViewById(R.id.submitCancel).performClick();
        // The checked box is saved, and cancel starts the service again.
        assertTrue(UserDefaults.getConfigKul_RemoveButton());
        Intent again = shadowOf(app).getNextStartedService();
        ServiceController<ChatHeadService> service2 = Robolectric.buildService(ChatHeadService.class, again).create().startCommand(0, 1);
        assertEquals(1, overlayViews().size());
        // without the game's activity, as after the system restarted the service, a tap opens nothing
        AppSDK.mActivity = null;
        ((ViewGroup) overlayViews().get(0)).getChildAt(0).performClick();
        // The latest dialog is still the remove dialog, so the tap opened no menu.
        assertTrue(latestDialog() == remove);
        AppSDK.mActivity = game;

        AppSDK.hideKulTouch(game);
        // hideKulTouch stops the very service it had restarted, and destroying that service
        // removes the overlay.
        assertEquals(again, shadowOf(app).getNextStoppedService());
        service2.destroy();
        assertTrue(overlayViews().isEmpty());
    }

    @Test
    public void withoutOverlayTouchConfigPicksTheInWindowIconOrThePermissionScreen() throws Exception {
        // TouchConfig 1 without overlay permission shows no icon: no service starts and the game's
        // window gains no child.
        server.touchConfig = "1";
        logIn("player1", "secret12");
        ShadowSettings.setCanDrawOverlays(false);
        drainStarted();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        int children = decor.getChildCount();
        AppSDK.showKulTouch(game);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(children, decor.getChildCount());

        // other values, as a later config would carry them
        Constants.mConfig.r.TouchConfig = "2";
        // With TouchConfig 2 the icon is added to the game's decor view as its last child, and its
        // menu is a popup window rather than a dialog.
        AppSDK.showKulTouch(game);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(children + 1, decor.getChildCount());
        View icon = decor.getChildAt(children);
        icon.findViewById(R.id.info_text).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.info_event).performClick();
        Dialog tabs = latestDialog();
        assertFalse(menu.isShowing());
        assertEquals(web + "events?appkey=" + APP_KEY, loadedUrl(tabs));
        tabs.findViewById(R.id.mBottomMenu_Setting).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.group_Setting).getVisibility());
        tabs.findViewById(R.id.setting_UpdateAccount).performClick();
        Dialog account = latestDialog();
        assertTrue(account != tabs && account.isShowing());
        // In this mode the account page opens in a new dialog inside the app, with the access
        // token in its URL.
        assertEquals(web + "account?access_token=" + server.tokenOf("player1"), loadedUrl(account));
        ConfigDataResponse config = Constants.mConfig;
        Constants.mConfig = null;   // as a failed config load leaves it
        tabs.findViewById(R.id.setting_UpdatePass).performClick();
        // With no config, the item opens no new dialog.
        assertTrue(latestDialog() == account);
        Constants.mConfig = config;

        AppSDK.hideKulTouch(game);
        // hideKulTouch takes the in-window icon back out.
        assertEquals(children, decor.getChildCount());

        Constants.mConfig.r.TouchConfig = "0";
        AppSDK.showKulTouch(game);
        // With TouchConfig 0, showKulTouch asks for this package's overlay permission with request
        // code 100 and adds no icon.
        ShadowActivity.IntentForResult permission = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.intent.getAction());
        assertEquals("package:" + game.getPackageName(), permission.intent.getDataString());
        assertEquals(100, permission.requestCode);
        assertEquals(children, decor.getChildCount());
    }

    private static Dialog fromMenu(View icon, int item) {
        icon.performClick();
        latestDialog().findViewById(item).performClick();
        return latestDialog();
    }

    private String nextUrl() {
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    private static int firstItem(Dialog menu) {
        // Takes the first child of the container that holds the info_game item.
        return ((ViewGroup) menu.findViewById(R.id.info_game).getParent()).getChildAt(0).getId();
    }

    /** A settings item opened page?accesstoken&appkey&time&sign=HMAC-SHA256(token + appkey + time, secret). */
    private void assertSigned(String page, String token) throws Exception {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri uri = intent.getData();
        // The URL must start with the page followed by a question mark, so a different path fails.
        assertTrue(uri.toString().startsWith(page + "?"));
        assertEquals(token, uri.getQueryParameter("accesstoken"));
        assertEquals(APP_KEY, uri.getQueryParameter("appkey"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SECRET.getBytes("UTF-8"), "HmacSHA256"));
        // Signs token + appkey + time as UTF-8 with HMAC-SHA256, keyed by the test secret.
        byte[] sign = mac.doFinal((token + APP_KEY + uri.getQueryParameter("time")).getBytes("UTF-8"));
        // The signature is compared as 64 lowercase hex digits. The 32-byte result is read as an
        // unsigned number and zero-padded, so leading zero bytes keep their digits.
        assertEquals(String.format("%064x", new BigInteger(1, sign)), uri.getQueryParameter("sign"));
    }
}
