/*
 * Provides the static entry point of a game SDK: a floating menu icon, a full-screen tabbed dialog
 * of web pages and settings, Facebook friend lookups, logout, and wallet, card-type and tracking
 * requests. sdkInitialize and init fill static fields (host activity, device id, app key, signing
 * key) that the later calls read, so they should run first; showDialogEvent and login do nothing
 * while mActivity is null. The icon comes either from ChatHeadService or, when overlays are
 * refused, from a view added to the activity's decor view; tapping it opens a popup whose items
 * open dialogKul. Popup state lives in the static fields isShowing, pwindo, dialogKul and the two
 * countdown timers. Network results arrive as JSONObjects through CallBackDone listeners, and some
 * of them are stored in Constants.
 */
package com.bradetor.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.joanzapata.iconify.widget.IconTextView;
import com.bradetor.sdk.bl.Constants;
import com.bradetor.sdk.bl.Enums.Menu;
import com.bradetor.sdk.bl.connection.CallBackDone;
import com.bradetor.sdk.bl.connection.CallBackDone.OnTaskComplete;
import com.bradetor.sdk.bl.connection.ConnectionStrings;
import com.bradetor.sdk.bl.objects.BaseDataResponse;
import com.bradetor.sdk.bl.objects.ResultWithErrorResponese;
import com.bradetor.sdk.bl.objects.TelcoResponse;
import com.bradetor.sdk.bl.objects.UserDefaults;
import com.bradetor.sdk.bl.objects.WalletResponse;
import com.bradetor.sdk.bl.queries.JsonAPIQueries;
import com.bradetor.sdk.bl.queries.QueriesAPI;
import com.bradetor.sdk.bl.queries.QueriesConstants;
import com.bradetor.sdk.bl.utils.DataEncryption;
import com.bradetor.sdk.bl.utils.DateTimeUtils;
import com.bradetor.sdk.bl.utils.Helpers;
import com.bradetor.sdk.ui.AnalyticsApp;
import com.bradetor.sdk.ui.activities.AuthSocialActivity;
import com.bradetor.sdk.ui.activities.KullSDKActivity;
import com.bradetor.sdk.ui.service.ChatHeadService;
import com.bradetor.sdk.ui.views.NavigationBarDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppSDK {

    /**
     * Request code used when showKulTouch opens the system overlay-permission screen; the host
     * activity's onActivityResult receives it.
     */
    private static final int CHATHEAD_OVERLAY_PERMISSION_REQUEST_CODE = 100;
    private static final int MY_PERMISSIONS_REQUEST_DRAW_OTHER_APP = 101;

    /**
     * HMAC key for the logout signature; init overwrites it with its SecretKey argument.
     */
    public static String KeyStringToHmacDigest = "YOUR_HMAC_SECRET_KEY";
    public static String applicationId;
    public static String applicationName;
    public static String appClientToken;
    public static CallBackDone callBackLogin;
    public static CallBackDone callBackLogout;
    public static CallBackDone callBackSDKEvent;
    public static CallBackDone callbackDoneAfterDoneEvent;
    /**
     * Set by init from Helpers.getIPAddress(true) and replaced by setPublicIp.
     */
    public static String clientIP = "";
    public static String clientOS = "android";
    public static String Cluster = "NA";
    public static String appKey = "";
    /**
     * login sets this before starting KullSDKActivity so repeated calls don't stack login screens;
     * this class only ever sets it to true, so later login calls do nothing until something clears
     * it.
     */
    public static boolean isLoginShow = false;
    /**
     * Stays "NA" until sdkInitialize reads ANDROID_ID, and stays "NA" if that lookup fails or
     * returns null.
     */
    public static String DeviceID = "NA";
    /**
     * Host activity saved by sdkInitialize; it owns the dialogs, shows the toasts and starts every
     * activity launched from the menu and from logout.
     */
    public static Activity mActivity;
    /**
     * Null until showChatHead starts ChatHeadService; stopKulTouch stops the service through this
     * intent.
     */
    private static Intent mIntentServiceKul = null;
    public static int FacebookState = 0;
    private static Boolean isAdd = false;
    /**
     * The view added by addLayout; hideKulTouch detaches it through its parent and then clears
     * this and isAdd.
     */
    private static View kulIcon;
    /**
     * True while the icon's popup counts as open; onClickItem toggles it and the countdown timers
     * reset it to false.
     */
    public static boolean isShowing = false;

    /**
     * Starts AuthSocialActivity with typeRequest 1. The callback goes into the static
     * AuthSocialActivity.callbackListFriend, so a later call to this or getFBToken replaces it. A
     * null activity makes the call do nothing.
     */
    public static void getFBListFriendUsing(Activity mActivity, int limit, CallBackDone callback) {
        if (mActivity != null) {
            Intent intentAuth = new Intent(mActivity, AuthSocialActivity.class);
            intentAuth.putExtra("limit", limit);
            intentAuth.putExtra("typeRequest", 1);
            AuthSocialActivity.callbackListFriend = callback;
            mActivity.startActivity(intentAuth);
        }
    }

    /**
     * Same handoff as getFBListFriendUsing but with typeRequest 2 and a fixed limit of 100,
     * sharing the same static callback slot.
     */
    public static void getFBToken(Activity mActivity, CallBackDone callback) {
        if (mActivity != null) {

            Intent intentAuth = new Intent(mActivity, AuthSocialActivity.class);
            intentAuth.putExtra("limit", 100);
            intentAuth.putExtra("typeRequest", 2);
            AuthSocialActivity.callbackListFriend = callback;
            mActivity.startActivity(intentAuth);
        }
    }

    /**
     * Asks the Graph API for "me/friends" using the current Facebook access token, requesting only
     * the name field and at most limit entries. The callback runs only when the response carries a
     * JSON body, so a failed request reaches the caller as no callback at all.
     */
    public static void getListFriendUsingFBApp(String id, int limit, final CallBackDone callback) {

        Bundle params = new Bundle();
        params.putString("fields", "name");
        params.putString("limit", String.valueOf(limit));

        // executeAsync returns at once, and onCompleted runs when the response arrives.
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me/friends",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response != null && response.getJSONObject() != null) {
                            if (callback != null) {
                                callback.callBackFinishWithResult(response.getJSONObject());
                            }
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * Skips the chat-head service and the API level check and goes straight to the in-window icon.
     */
    public static void showDialogKulOs6(Activity context) {
        addLayout(context);
    }

    /**
     * Does nothing unless showChatHead started the service earlier; the stored intent is kept
     * after stopping.
     */
    public static void stopKulTouch(Activity context) {
        if (mIntentServiceKul != null) {
            context.stopService(mIntentServiceKul);
        }
    }

    /**
     * Up to API 22 the overlay permission comes with the install, so the service starts directly.
     * From API 23, Settings.canDrawOverlays checks the runtime grant, and false is returned
     * without starting anything so showKulTouch can choose a fallback. TargetApi keeps lint quiet
     * about that call, which only runs on M and above.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean showChatHead(Activity context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mIntentServiceKul = new Intent(context, ChatHeadService.class);
            context.startService(mIntentServiceKul);
            return true;
        } else {
            if (Settings.canDrawOverlays(context)) {
                mIntentServiceKul = new Intent(context, ChatHeadService.class);
                context.startService(mIntentServiceKul);
                return true;
            } else {
                Log.e("showchathead", "showchathead");
                return false;
            }
        }
    }

    /**
     * Adds the floating menu icon straight into the activity's decor view, so it draws over the
     * activity's own content. isAdd stays set until hideKulTouch removes the icon, so while it is
     * shown later calls do nothing, even with another activity.
     */
    private static void addLayout(final Activity mActivity) {
        if (isAdd) {
            return;
        }
        ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adding to the decor view rather than the content view puts the icon above everything the
        // activity lays out.
        final ViewGroup view = (ViewGroup) mActivity.getWindow().getDecorView();
        final View iconView = LayoutInflater.from(mActivity).inflate(R.layout.widget_kul_menu, null, false);
        iconView.setTop((int) convertDpToPixel(10, mActivity));

        ImageView imgView = (ImageView) iconView.findViewById(R.id.info_text);
        // The inner image and the whole inflated layout share one handler, so a tap anywhere on
        // the icon toggles the popup.
        imgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onClickItem(iconView, mActivity);
            }
        });
        iconView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onClickItem(iconView, mActivity);
            }
        });
        isAdd = true;
        kulIcon = iconView;
        view.addView(iconView, layoutParamsControl);
        // isShowing is false on the first add, so this schedules the 3 s fade that makes the fresh
        // icon's background transparent if it is not tapped.
        innitTimeToRefresh(iconView, mActivity);
    }

    /**
     * Toggles the popup under the floating icon. It returns early while the full dialog is up, so
     * icon taps can't open a popup over it.
     */
    private static void onClickItem(final View iconView, Activity mActivity) {
        if (dialogKul != null && dialogKul.isShowing()) {
            return;
        }
        // Closing branch: when the popup counts as open, this tap dismisses pwindo.
        if (isShowing) {
            final int[] location = new int[2];
            iconView.getLocationOnScreen(location);
            Point p = new Point();
            p.x = location[0];
            p.y = location[1];
            if (p != null && pwindo != null) {
                pwindo.dismiss();
            }
        } else {
            final int[] location = new int[2];
            iconView.getLocationOnScreen(location);
            Point p = new Point();
            p.x = location[0];
            p.y = location[1];
            // Restores the opaque round background, undoing the transparent one the fade timers
            // set.
            iconView.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.round_button));

            if (p != null) {
                // Both branches build a fresh PopupWindow through initiatePopupWindow and restart
                // the timers; the second one also calls update on the newly created window.
                if (pwindo == null) {
                    initiatePopupWindow(iconView, p, mActivity);
                    // innitTimeToRefresh runs before isShowing flips at the end of this method. On
                    // the opening click it therefore takes its "not showing" branch, which
                    // dismisses the popup, clears isShowing and fades the icon about 3 s later.
                    innitTimeToRefresh(iconView, mActivity);
                } else {
                    initiatePopupWindow(iconView, p, mActivity);
                    innitTimeToRefresh(iconView, mActivity);
                    pwindo.update();
                }
            }
        }

        // Flipped after the branch, so an opening tap leaves isShowing true and a closing tap
        // leaves it false.
        isShowing = !isShowing;
    }

    /**
     * Shared so that each innitTimeToRefresh call cancels the pending ones first, leaving at most
     * one collapse-and-fade sequence in flight.
     */
    static CountDownTimer timerCoutDownCollap;
    static CountDownTimer timerCoutDownTransfer;

    // Closes the popup menu after a delay, then fades the floating icon out.
    private static void innitTimeToRefresh(final View iconView, final Activity mActivity) {
        // With isShowing true there are two chained 3 s timers: at 3 s the popup closes and
        // isShowing clears, and at 6 s the icon fades. Otherwise a single 3 s timer does both at
        // once.
        if (isShowing) {
            if (timerCoutDownCollap != null) {
                timerCoutDownCollap.cancel();
            }
            if (timerCoutDownTransfer != null) {
                timerCoutDownTransfer.cancel();
            }

            // A 3000 ms total with 1000 ms ticks; onTick is empty, so only onFinish matters.
            timerCoutDownCollap = new CountDownTimer(3000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    isShowing = false;
                    if (pwindo != null && pwindo.isShowing()) {
                        pwindo.dismiss();
                    }
                    timerCoutDownTransfer = new CountDownTimer(3000, 1000) {

                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            pwindo.dismiss();
                            Animation fadeOut = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
                            iconView.startAnimation(fadeOut);
                            // When the fade-out ends, the icon background is swapped to
                            // custom_rectangle_transf. The next opening tap in onClickItem brings
                            // back round_button.
                            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    iconView.setBackgroundDrawable(mActivity.getResources()
                                            .getDrawable(R.drawable.custom_rectangle_transf));
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    };
                    timerCoutDownTransfer.start();
                }
            };
            timerCoutDownCollap.start();
        } else {
            if (timerCoutDownCollap != null) {
                timerCoutDownCollap.cancel();
            }
            if (timerCoutDownTransfer != null) {
                timerCoutDownTransfer.cancel();
            }
            // Example: the icon is added at t=0 with isShowing false. At t=3 s isShowing is
            // cleared, any popup is dismissed and the fade starts, and when the animation ends the
            // background turns transparent.
            timerCoutDownTransfer = new CountDownTimer(3000, 1000) {

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    isShowing = false;
                    if (pwindo != null) {
                        pwindo.dismiss();
                    }
                    Animation fadeOut = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
                    iconView.startAnimation(fadeOut);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (pwindo != null) {
                                pwindo.dismiss();
                            }
                            iconView.setBackgroundDrawable(mActivity.getResources()
                                    .getDrawable(R.drawable.custom_rectangle_transf));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            };
            timerCoutDownTransfer.start();
        }
    }

    private static void showMenuKulTouch() {
    }

    static PopupWindow pwindo;

    /**
     * Picks a layout and an offset from where the icon sits across the screen. With 1080 px width
     * the threshold is 360 px. An icon at x=100 gets popup_menu_awesome opened 45 dp to its right,
     * and one at x=900 gets the right-to-left layout shifted 190 dp to its left. Both are lifted
     * 40 dp to line up with the icon.
     */
    private static void initiatePopupWindow(final View anchor, Point p, final Activity mActivity) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        LinearLayout viewGroup;
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getBaseContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        if (p.x < metrics.widthPixels / 3) {
            viewGroup = (LinearLayout) layoutInflater.inflate(R.layout.popup_menu_awesome, null);
        } else {
            viewGroup = (LinearLayout) layoutInflater.inflate(R.layout.popup_menu_awesome_right_to_left, null);
        }
        // A new window replaces the static pwindo on every call; the old reference is dropped
        // without being dismissed here.
        pwindo = new PopupWindow(viewGroup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each item opens dialogKul on its tab. The listener reads the static pwindo when clicked,
        // and showDialogEvent dismisses that popup once the dialog is showing.
        OnClickListener onClickListenerMenu = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.info_game) {
                    showDialogEvent(Menu.GAME, pwindo);
                }
                if (v.getId() == R.id.info_event) {
                    showDialogEvent(Menu.EVENT, pwindo);
                }
                if (v.getId() == R.id.info_nap) {
                    showDialogEvent(Menu.NAP, pwindo);
                }
                if (v.getId() == R.id.info_setting) {
                    showDialogEvent(Menu.SETTING, pwindo);
                }
            }
        };

        IconTextView info_setting = (IconTextView) viewGroup.findViewById(R.id.info_setting);
        IconTextView info_nap = (IconTextView) viewGroup.findViewById(R.id.info_nap);
        IconTextView info_game = (IconTextView) viewGroup.findViewById(R.id.info_game);
        IconTextView info_event = (IconTextView) viewGroup.findViewById(R.id.info_event);

        info_setting.setOnClickListener(onClickListenerMenu);
        info_nap.setOnClickListener(onClickListenerMenu);
        info_game.setOnClickListener(onClickListenerMenu);
        info_event.setOnClickListener(onClickListenerMenu);

        pwindo.setAnimationStyle(R.style.animationdialog);
        pwindo.setOutsideTouchable(true);
        // Not focusable, so keys and focus stay with the host activity while the menu is open;
        // touches outside are delivered to the window.
        pwindo.setFocusable(false);

        if (p.x < metrics.widthPixels / 3) {
            // At 480 dpi (a factor of 3), 45 dp gives an x offset of 135 px and -40 dp gives a y
            // offset of -120 px.
            pwindo.showAsDropDown(anchor, (int) convertDpToPixel(45, mActivity),
                    -(int) convertDpToPixel(40, mActivity));
            // Both branches set a transparent background after showAsDropDown and repeat the
            // outside-touch and focus settings.
            Drawable d = new ColorDrawable(Color.TRANSPARENT);
            pwindo.setBackgroundDrawable(d);
            pwindo.setOutsideTouchable(true);
            pwindo.setFocusable(false);
            anchor.requestLayout();
        } else {
            pwindo.showAsDropDown(anchor, -(int) convertDpToPixel(190, mActivity),
                    -(int) convertDpToPixel(40, mActivity));
            Drawable d = new ColorDrawable(Color.TRANSPARENT);
            pwindo.setBackgroundDrawable(d);
            pwindo.setOutsideTouchable(true);
            pwindo.setFocusable(false);
            anchor.requestLayout();
        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline: 10 dp at 480 dpi gives 10 × 3 = 30 px. The
     * result is a float, and callers cast it to int, which truncates.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * Inverse of convertDpToPixel: 90 px at 480 dpi gives 30 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return dp;
    }

    /**
     * The single menu dialog. showDialogEvent replaces it, and the tab and settings listeners
     * built in setTabMenuInit read this field rather than a captured copy.
     */
    static Dialog dialogKul;

    /**
     * Builds a fresh full-screen, title-less, transparent dialog for the chosen tab, replacing any
     * open one. It fills the content through setTabMenuInit before showing, and dismisses the
     * popup only once the dialog is visible. Without a live host activity it returns without doing
     * anything.
     */
    public static void showDialogEvent(int menuIndex, final PopupWindow pwindo) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (dialogKul != null && dialogKul.isShowing()) {
            dialogKul.dismiss();
        }
        dialogKul = new Dialog(mActivity);
        // requestWindowFeature has to come before setContentView, or Dialog rejects it.
        dialogKul.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKul.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogKul.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Back does not close it; the navigation bar's close button and the logout entry are the
        // ways out.
        dialogKul.setCancelable(false);
        dialogKul.setContentView(R.layout.popup_kul_show);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setTabMenuInit(menuIndex, dialogKul, mActivity);

        if (!dialogKul.isShowing()) {
            dialogKul.show();
            if (pwindo != null) {
                pwindo.dismiss();
            }
        }
        dialogKul.getWindow().setAttributes(lp);
    }

    /**
     * Configures the dialog's views for one tab and rebinds all listeners. Tab taps call it again
     * on the same dialog, so switching tabs resets the WebView and the handlers instead of
     * building a new dialog. The title switch uses the literal indices 0 to 3, and any other value
     * leaves the title empty.
     */
    private static void setTabMenuInit(int menuIndex, final Dialog mDialog, final Activity mActivity) {
        String title = "";
        switch (menuIndex) {
            case 0:
                title = "GAME";
                break;
            case 1:
                title = "EVENT";
                break;
            case 2:
                title = "NẠP";
                break;
            case 3:
                title = "SETTING";
                break;

            default:
                break;
        }

        final RelativeLayout eventSubMenu = (RelativeLayout) mDialog.findViewById(R.id.eventSubMenu);
        // The home, back and next bar appears only on the Event tab.
        if (menuIndex == Menu.EVENT) {
            eventSubMenu.setVisibility(View.VISIBLE);
        } else {
            eventSubMenu.setVisibility(View.GONE);
        }
        NavigationBarDialog mNavigation = (NavigationBarDialog) mDialog.findViewById(R.id.navBarAddHive);
        mNavigation.configMenuOnlyRightMenu(title, mActivity.getString(R.string.awesomefont_close), new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        RelativeLayout mBottomMenu_Group_Game = (RelativeLayout) mDialog.findViewById(R.id.mBottomMenu_Group_Game);
        RelativeLayout mBottomMenu_Group_Event = (RelativeLayout) mDialog.findViewById(R.id.mBottomMenu_Group_Event);
        RelativeLayout mBottomMenu_Group_Setting = (RelativeLayout) mDialog.findViewById(R.id.mBottomMenu_Group_Setting);
        // These lookups go through the dialogKul field, while the ones above use mDialog; both
        // callers pass dialogKul, so they find the same views.
        LinearLayout groupStep_Setting = (LinearLayout) dialogKul.findViewById(R.id.group_Setting);
        LinearLayout groupStep_Webview = (LinearLayout) dialogKul.findViewById(R.id.group_webview);

        final WebView webView = (WebView) dialogKul.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Clearing cache and history on each tab setup keeps back navigation from reaching pages
        // loaded under another tab.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearView();

        // Home reloads the event list; back and next move only when the WebView's history allows
        // it.
        OnClickListener onClickListenerMeuBackWebView = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnHome) {
                    {
                        // With base URL B and appKey K the request goes to "B?appkey=K". Nothing
                        // happens before the config loads or when the URL is empty.
                        if (Constants.mConfig != null && !Constants.mConfig.r.URLListEvent.equals("")) {
                            webView.loadUrl(Constants.mConfig.r.URLListEvent + "?appkey=" + appKey);
                        }
                    }
                } else if (v.getId() == R.id.btnBack) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                } else if (v.getId() == R.id.btnNext) {
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                }

            }
        };
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearView();
        IconTextView btnHome = (IconTextView) dialogKul.findViewById(R.id.btnHome);
        IconTextView btnBack = (IconTextView) dialogKul.findViewById(R.id.btnBack);
        IconTextView btnNext = (IconTextView) dialogKul.findViewById(R.id.btnNext);
        btnHome.setOnClickListener(onClickListenerMeuBackWebView);
        btnBack.setOnClickListener(onClickListenerMeuBackWebView);
        btnNext.setOnClickListener(onClickListenerMeuBackWebView);

        // Setting shows the native settings group and loads no page.
        if (menuIndex == Menu.SETTING) {

            groupStep_Webview.setVisibility(View.GONE);
            groupStep_Setting.setVisibility(View.VISIBLE);
        } else {
            // Other tabs show the web group. Game loads its list only if its URL is non-empty,
            // Event loads its list without that check, and NAP loads nothing here.
            groupStep_Webview.setVisibility(View.GONE);
            groupStep_Webview.setVisibility(View.VISIBLE);
            groupStep_Setting.setVisibility(View.GONE);
            if (Constants.mConfig != null) {
                if (menuIndex == Menu.GAME) {
                    if (!Constants.mConfig.r.URLListGame.equals("")) {
                        webView.loadUrl(Constants.mConfig.r.URLListGame + "?appkey=" + appKey);
                    }
                } else if (menuIndex == Menu.EVENT) {
                    webView.loadUrl(Constants.mConfig.r.URLListEvent + "?appkey=" + appKey);
                }
            }

            final ProgressBar progressBar = (ProgressBar) dialogKul.findViewById(R.id.progessLoading);
            WebViewClient wClient = new WebViewClient() {
                // Every navigation clears history first. On the Game tab only a URL exactly equal
                // to URLListGame stays in the WebView, and any other link is passed to an
                // ACTION_VIEW intent from the host activity. Returning true reports that the load
                // was handled here.
                public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                    view.clearHistory();
                    if (menuIndex == Menu.GAME) {
                        // This is an exact string match. The appended "?appkey=K" form differs
                        // from URLListGame, so a link to it would open outside. The initial
                        // loadUrl calls above do not pass through this method.
                        if (urlNewString != null && urlNewString.equals(Constants.mConfig.r.URLListGame)) {
                            view.loadUrl(urlNewString);
                        } else {

                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString));
                            AppSDK.mActivity.startActivity(urlIntent);
                        }
                    } else {
                        view.loadUrl(urlNewString);
                    }

                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    progressBar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    view.clearCache(true);
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    // On the Event tab, after each page, back and next turn white when that move
                    // is possible and bottom_icon_color when it is not.
                    if (menuIndex == Menu.EVENT) {
                        if (webView.canGoBack()) {
                            btnBack.setTextColor(mActivity.getResources().getColor(R.color.white));
                        } else {
                            btnBack.setTextColor(mActivity.getResources().getColor(R.color.bottom_icon_color));
                        }
                        if (webView.canGoForward()) {
                            btnNext.setTextColor(mActivity.getResources().getColor(R.color.white));
                        } else {
                            btnNext.setTextColor(mActivity.getResources().getColor(R.color.bottom_icon_color));
                        }

                    }

                }
            };

            webView.setWebViewClient(wClient);
        }

        IconTextView mBottomMenu_Game = (IconTextView) dialogKul.findViewById(R.id.mBottomMenu_Game);
        IconTextView mBottomMenu_Event = (IconTextView) dialogKul.findViewById(R.id.mBottomMenu_Event);
        IconTextView mBottomMenu_Setting = (IconTextView) dialogKul.findViewById(R.id.mBottomMenu_Setting);

        setHighlightTab(menuIndex, mBottomMenu_Group_Game, mBottomMenu_Group_Event, mBottomMenu_Group_Setting,
                mBottomMenu_Game, mBottomMenu_Event, mBottomMenu_Setting, mActivity);

        // A tap on a tab's group or on its icon rebuilds the same dialogKul for that tab.
        OnClickListener onClickListenerChoseTab = new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.mBottomMenu_Group_Game || v.getId() == R.id.mBottomMenu_Game) {
                    setTabMenuInit(Menu.GAME, dialogKul, mActivity);
                } else if (v.getId() == R.id.mBottomMenu_Group_Event || v.getId() == R.id.mBottomMenu_Event) {
                    setTabMenuInit(Menu.EVENT, dialogKul, mActivity);
                } else if (v.getId() == R.id.mBottomMenu_Group_Setting || v.getId() == R.id.mBottomMenu_Setting) {
                    setTabMenuInit(Menu.SETTING, dialogKul, mActivity);
                }
            }
        };

        mBottomMenu_Group_Game.setOnClickListener(onClickListenerChoseTab);
        mBottomMenu_Group_Event.setOnClickListener(onClickListenerChoseTab);
        mBottomMenu_Group_Setting.setOnClickListener(onClickListenerChoseTab);
        mBottomMenu_Event.setOnClickListener(onClickListenerChoseTab);
        mBottomMenu_Game.setOnClickListener(onClickListenerChoseTab);
        mBottomMenu_Setting.setOnClickListener(onClickListenerChoseTab);

        OnClickListener onClickListener_Setting = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Settings actions work only with a logged-in user. Without one the taps do
                // nothing, and so do the update entries before the config has loaded. Both update
                // entries open the same URL with the user's access token appended and differ only
                // in the title.
                if (Constants.getmUser() != null) {

                    // Example: a token T gives URLUserUpdateInfo + "?access_token=T".
                    if (v.getId() == R.id.setting_UpdatePass && Constants.mConfig != null) {
                        showDialogUpdateAccount(mActivity.getString(R.string.setting_changepass), Constants.mConfig.r.URLUserUpdateInfo + "?access_token="
                                + Constants.getmUser().AccessToken, mActivity);
                    } else if (v.getId() == R.id.setting_UpdateAccount && Constants.mConfig != null) {

                        showDialogUpdateAccount(mActivity.getString(R.string.setting_update), Constants.mConfig.r.URLUserUpdateInfo + "?access_token="
                                + Constants.getmUser().AccessToken, mActivity);

                    } else if (v.getId() == R.id.setting_Logout) {
                        // The dialog is dismissed before logout starts its request, so it closes
                        // whatever the server answers.
                        dialogKul.dismiss();
                        logout();
                    }
                }
            }
        };

        RelativeLayout setting_Logout = (RelativeLayout) dialogKul.findViewById(R.id.setting_Logout);

        RelativeLayout setting_UpdateAccount = (RelativeLayout) dialogKul.findViewById(R.id.setting_UpdateAccount);

        RelativeLayout setting_UpdatePass = (RelativeLayout) dialogKul.findViewById(R.id.setting_UpdatePass);

        setting_Logout.setOnClickListener(onClickListener_Setting);
        setting_UpdateAccount.setOnClickListener(onClickListener_Setting);
        setting_UpdatePass.setOnClickListener(onClickListener_Setting);
    }

    /**
     * Opens a second full-screen, non-cancelable dialog owned by AppSDK.mActivity on top of
     * dialogKul, and loads urlChange into it. Every link loads inside this WebView, and page
     * scripts may not open windows. The close button is the only way out. The mActivity parameter
     * supplies only the close icon string.
     */
    private static void showDialogUpdateAccount(String title,String urlChange, Activity mActivity) {

        if (AppSDK.mActivity == null || AppSDK.mActivity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(AppSDK.mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_webview);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(lp);

        NavigationBarDialog mNavigation = (NavigationBarDialog) dialog.findViewById(R.id.navBarAddHive);
        mNavigation.configMenuOnlyRightMenu(title, mActivity.getString(R.string.awesomefont_close), new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progessLoading);
        final WebView webView = (WebView) dialog.findViewById(R.id.webView);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        webView.clearCache(true);
        webView.clearHistory();
        webView.clearView();
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                view.loadUrl(urlNewString);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });

        // The load starts before show, so the page may already be fetching when the dialog
        // appears.
        webView.loadUrl(urlChange);

        dialog.show();
    }

    /**
     * Chooses how to show the floating menu from the server's TouchConfig and does nothing until
     * the config has one. A null argument falls back to the stored activity. "0" tries the chat
     * head and, if overlays are refused, opens the system permission screen. Other values try the
     * chat head and, if refused, "1" stops there while any other value falls back to the in-window
     * icon. Example: "2" on API 26 without the permission adds the icon to the decor view.
     */
    public static void showKulTouch(Activity mActivity) {
        boolean canShow = false;
        if (mActivity == null) {
            mActivity = AppSDK.mActivity;           
        }

        if (Constants.mConfig != null && Constants.mConfig.r.TouchConfig != null) {
            if (!Constants.mConfig.r.TouchConfig.equals("0")) {
                canShow = showChatHead(mActivity);
                if (!canShow) {
                	Log.e("TouchConfig", Constants.mConfig.r.TouchConfig);
                    if (!Constants.mConfig.r.TouchConfig.equals("1")) {
                        showDialogKulOs6(mActivity);
                    }
                }

            } else {
                canShow = showChatHead(mActivity);
                if (!canShow) {
                    // showChatHead returns false only on API 23 and above, where this settings
                    // action exists. Nothing here retries afterwards; showKulTouch has to be
                    // called again once the permission is granted.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
                            + mActivity.getPackageName()));
                    mActivity.startActivityForResult(intent, CHATHEAD_OVERLAY_PERMISSION_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Posts a signed logout for the current user and does nothing without one. The Sign parameter
     * is HMAC-SHA256 over the access token followed by the Time string, keyed with
     * KeyStringToHmacDigest. Both Time and the signed text are formatted from the same Calendar
     * instance.
     */
    public static void logout() {
        if (Constants.getmUser() != null) {
            CallBackDone callBackDone = new CallBackDone(mActivity);
            // callBackLogout receives the raw result first, even a null one. Then e == 0 shows the
            // success toast, and any other code shows the text in the response's r field.
            callBackDone.setMyTaskCompleteListener(new OnTaskComplete() {
                @Override
                public void setMyTaskComplete(JSONObject result) {
                    if (callBackLogout != null) {
                        callBackLogout.callBackFinishWithResult(result);
                    }
                    if (result != null) {
                        BaseDataResponse data = new Gson().fromJson(result.toString(), BaseDataResponse.class);
                        if (data.e == 0) {
                            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.logout_success), Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            ResultWithErrorResponese dataTemp = new Gson().fromJson(result.toString(), ResultWithErrorResponese.class);
                            Toast.makeText(mActivity, dataTemp.r, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
            // The parameter list goes in as the single element of an outer list, the shape postAPI
            // takes.
            List<Object> list = new ArrayList<Object>();
            List<NameValuePair> listParams = new ArrayList<NameValuePair>();
            NameValuePair nameValuePair = new BasicNameValuePair(QueriesConstants.KUL_XU.AccessToken, Constants.getmUser().AccessToken);
            listParams.add(nameValuePair);
            NameValuePair nameValuePair1 = new BasicNameValuePair(QueriesConstants.KUL_XU.AppKey, appKey);
            listParams.add(nameValuePair1);
            Calendar calendar = Calendar.getInstance();
            NameValuePair nameValuePair2 = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Time, DateTimeUtils.datetimeLogin(calendar));
            listParams.add(nameValuePair2);
            String strSign = DataEncryption.hmacDigest(Constants.getmUser().AccessToken + DateTimeUtils.datetimeLogin(calendar),
                    KeyStringToHmacDigest, "HmacSHA256");
            NameValuePair nameValuePair3 = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign, strSign);
            listParams.add(nameValuePair3);
            list.add(listParams);
            JsonAPIQueries jsonAPIQueries = new JsonAPIQueries();
            // The config's logout URL is used once the config has loaded; before that the
            // ConnectionStrings default is used.
            if (Constants.mConfig != null) {
                jsonAPIQueries.postAPI(Constants.mConfig.r.URLLogoutToken, list, callBackDone);
            } else {
                jsonAPIQueries.postAPI(ConnectionStrings.API_LogoutByAccesstoken(mActivity), list, callBackDone);
            }
            // The user and wallet are cleared right after posting, whatever the server later
            // answers.
            Constants.setmUser(null);
            Constants.setmWalletInfo(null);
        }

    }

    /**
     * The selected tab's group gets material_boder_main and a blue icon, and the other two get
     * material_icon_color and white. Indices other than GAME, EVENT and SETTING, such as NAP,
     * leave the colours unchanged.
     */
    private static void setHighlightTab(int menuIndex, RelativeLayout groupGame, RelativeLayout groupEvent, RelativeLayout groupSetting,
            IconTextView mBottomMenu_Game, IconTextView mBottomMenu_Event, IconTextView mBottomMenu_Setting, Activity mActivity) {
        if (menuIndex == Menu.GAME) {
            groupGame.setBackgroundColor(mActivity.getResources().getColor(R.color.material_boder_main));
            groupEvent.setBackgroundColor(mActivity.getResources().getColor(R.color.material_icon_color));
            groupSetting.setBackgroundColor(mActivity.getResources().getColor(R.color.material_icon_color));

            mBottomMenu_Game.setTextColor(mActivity.getResources().getColor(R.color.blue));
            mBottomMenu_Event.setTextColor(mActivity.getResources().getColor(R.color.white));
            mBottomMenu_Setting.setTextColor(mActivity.getResources().getColor(R.color.white));
        } else if (menuIndex == Menu.EVENT) {
            groupGame.setBackgroundColor(mActivity.getResources().getColor(R.color.material_icon_color));
            groupEvent.setBackgroundColor(mActivity.getResources().getColor(R.color.material_boder_main));
            groupSetting.setBackgroundColor(mActivity.getResources().getColor(R.color.material_icon_color));

            mBottomMenu_Game.setTextColor(mActivity.getResources().getColor(R.color.white));
            mBottomMenu_Event.setTextColor(mActivity.getResources().getColor(R.color.blue));
            mBottomMenu_Setting.setTextColor(mActivity.getResources().getColor(R.color.white));
        } else if (menuIndex == Menu.SETTING) {
            groupGame.setBackgroundColor(mActivity.getResources().getColor(R.color.material_icon_color));
            groupEvent.setBackgroundColor(mActivity.getResources().getColor(R.color.material_icon_color));
            groupSetting.setBackgroundColor(mActivity.getResources().getColor(R.color.material_boder_main));

            mBottomMenu_Game.setTextColor(mActivity.getResources().getColor(R.color.white));
            mBottomMenu_Event.setTextColor(mActivity.getResources().getColor(R.color.white));
            mBottomMenu_Setting.setTextColor(mActivity.getResources().getColor(R.color.blue));
        }
    }

    /**
     * Hides what showKulTouch showed: stops the chat head service and removes the in-window icon.
     */
    public static void hideKulTouch(Activity mActivity) {
        // Stopping the service comes first. Clearing isAdd after the removal lets a later
        // addLayout add the icon again.
        stopKulTouch(mActivity);
        if (kulIcon != null) {
            ((ViewGroup) kulIcon.getParent()).removeView(kulIcon);
            kulIcon = null;
            isAdd = false;
        }
    }

    public static void setCallbackLogin(CallBackDone callBackLogin) {
        AppSDK.callBackLogin = callBackLogin;
    }

    /**
     * logout invokes the stored callback with the raw server response.
     */
    public static void setCallbackLogout(CallBackDone callBackLogout) {
        AppSDK.callBackLogout = callBackLogout;
    }

    public static void setCallbackSDKEvent(CallBackDone callBackSDKEvent) {
        AppSDK.callBackSDKEvent = callBackSDKEvent;
    }

    /**
     * Stores the app key and the HMAC key. clientIP comes from Helpers.getIPAddress(true), and
     * clientOS is set to "Android". setPublicIp can replace the address afterwards.
     */
    public static void init(String AppKey, String SecretKey, String ClientIP, String ClientOS, String Cluster) {
        appKey = AppKey;
        KeyStringToHmacDigest = SecretKey;
        clientIP = Helpers.getIPAddress(true);
        clientOS = "Android";
        // The parameter named Cluster shadows the static field, so the class name is needed here.
        AppSDK.Cluster = Cluster;
    }

    public static void setPublicIp(String ipPublic) {
        clientIP = ipPublic;
    }

    /**
     * Returns ANDROID_ID, or an empty string when the lookup throws or yields null; unlike
     * sdkInitialize it stores nothing.
     */
    public static String getDeviceID(Context context) {
        try {
            String android_id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (android_id != null) {
                return android_id;
            }
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Saves the host activity for every later UI call, gives UserDefaults the application context,
     * and reads ANDROID_ID into DeviceID. A failed lookup leaves DeviceID at "NA".
     */
    public static void sdkInitialize(Activity AppContext) {
        mActivity = AppContext;
        UserDefaults.setContext(AppContext.getApplicationContext());       
        try {
            String android_id = Settings.Secure.getString(AppContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (android_id != null) {
                DeviceID = android_id;
            }
        } catch (Exception e) {
        }
      
    }

    /**
     * Fetches card types and stores them in Constants when the response has e == 0. Other
     * responses, or a null one, leave the stored value as it was.
     */
    public static void getCardType() {
        CallBackDone callBackDone = new CallBackDone(null);
        callBackDone.setMyTaskCompleteListener(new OnTaskComplete() {
            @Override
            public void setMyTaskComplete(JSONObject result) {
                if (result != null) {
                    BaseDataResponse data = new Gson().fromJson(result.toString(), BaseDataResponse.class);
                    if (data.e == 0) {
                        TelcoResponse telcoResponse = new Gson().fromJson(result.toString(), TelcoResponse.class);
                        Constants.setmCardType(telcoResponse);
                    }
                }
            }
        });
        QueriesAPI.getCardType(callBackDone, appKey);
    }

    /**
     * Fetches the logged-in user's wallet and stores its r field in Constants when e == 0; without
     * a user nothing is sent.
     */
    public static void getWallet() {
        if (Constants.getmUser() != null) {
            CallBackDone callBackDone = new CallBackDone(null);
            callBackDone.setMyTaskCompleteListener(new OnTaskComplete() {
                @Override
                public void setMyTaskComplete(JSONObject result) {
                    if (result != null) {
                        BaseDataResponse data = new Gson().fromJson(result.toString(), BaseDataResponse.class);
                        if (data.e == 0) {
                            WalletResponse walletResponse = new Gson().fromJson(result.toString(), WalletResponse.class);
                            Constants.setmWalletInfo(walletResponse.r);
                        }
                    }
                }
            });
            Calendar calendar = Calendar.getInstance();
            QueriesAPI.getWallet(callBackDone, Constants.getmUser().AccessToken, appKey, DateTimeUtils.datetimeLogin(calendar));
        }
    }

    /**
     * Needs a logged-in user. The response is ignored.
     */
    public static void trackingGameInfo(String serverID) {
        CallBackDone callBackDone = new CallBackDone(null);
        callBackDone.setMyTaskCompleteListener(new OnTaskComplete() {
            @Override
            public void setMyTaskComplete(JSONObject result) {
            }
        });
        Calendar calendar = Calendar.getInstance();
        QueriesAPI.trackingGameInfo(callBackDone, Constants.getmUser().AccessToken, appKey, DateTimeUtils.datetimeLogin(calendar), serverID);
    }

    /**
     * This overload passes the caller's callback to QueriesAPI and stores nothing.
     */
    public static void getCardType(CallBackDone callBackDone) {
        QueriesAPI.getCardType(callBackDone, appKey);
    }

    /**
     * Opens the login activity at most once while isLoginShow stays true; nothing happens without
     * a stored activity.
     */
    public static void login() {
        if (mActivity != null) {
            if (!isLoginShow) {
                Intent intent = new Intent(mActivity, KullSDKActivity.class);
                isLoginShow = true;
                mActivity.startActivity(intent);
            }
        }
    }

    /**
     * Casts the host application to AnalyticsApp, so any other Application subclass makes this
     * throw ClassCastException. It then sends an app-view hit under screenName.
     */
    protected void TrackerScreen(String screenName) {
        Tracker t = ((AnalyticsApp) mActivity.getApplication()).getTracker(AnalyticsApp.TrackerName.APP_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    private static OnClickListener onClickMenu = new OnClickListener() {

        @Override
        public void onClick(View v) {
           
        }
    };

}
