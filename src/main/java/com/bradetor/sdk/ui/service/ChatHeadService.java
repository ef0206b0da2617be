/*
 * Runs a draggable floating icon in an overlay window and opens popups over the host game's
 * activity, which is held in AppSDK.mActivity. onStartCommand builds the icon once and wires the
 * FloatingViewManager's touch, drag, release and remove callbacks to it. A tap toggles a small
 * anchored menu dialog (mDialogKul). Its items open a full-screen tabbed dialog (dialogKul)
 * showing web pages or account settings, open external links, or open a report dialog. Chained
 * CountDownTimers fade the icon and tuck it toward the nearest side after a few idle seconds, and
 * the shared isShowing flag decides which chain runs. onDestroy cancels the timers, dismisses both
 * dialogs and removes the overlay.
 */
package com.bradetor.sdk.ui.service;

import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.widget.IconTextView;
import com.bradetor.sdk.AppSDK;
import com.bradetor.sdk.R;
import com.bradetor.sdk.bl.Constants;
import com.bradetor.sdk.bl.Enums.Menu;
import com.bradetor.sdk.bl.connection.CallBackDone;
import com.bradetor.sdk.bl.connection.ConnectionStrings;
import com.bradetor.sdk.bl.objects.BaseDataResponse;
import com.bradetor.sdk.bl.objects.ResultWithErrorResponese;
import com.bradetor.sdk.bl.objects.UserDefaults;
import com.bradetor.sdk.bl.queries.JsonAPIQueries;
import com.bradetor.sdk.bl.queries.QueriesConstants;
import com.bradetor.sdk.bl.utils.DataEncryption;
import com.bradetor.sdk.bl.utils.DateTimeUtils;
import com.bradetor.sdk.bl.utils.ViewAnimationUtils;
import com.bradetor.sdk.ui.activities.KullSDKActivity;
import com.bradetor.sdk.ui.views.NavigationBarDialog;
import com.bradetor.sdk.ui.views.floatingview.FloatingViewListener;
import com.bradetor.sdk.ui.views.floatingview.FloatingViewManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * A started, bindable service that owns the floating icon and its popups, and is told by
 * FloatingViewManager through FloatingViewListener when the floating view finishes.
 */
public class ChatHeadService extends Service implements FloatingViewListener {
    /**
     * Service binder
     */
    public static class ChatHeadServiceBinder extends Binder {
        /**
         * Holds the service weakly, so a client that keeps the binder does not keep the service
         * reachable; getService can then return null.
         */
        private final WeakReference<ChatHeadService> mService;

        /**
         * Package-private, so only code in this package, such as onStartCommand, creates binders.
         */
        ChatHeadServiceBinder(ChatHeadService service) {
            mService = new WeakReference<>(service);
        }

        /**
         * Returns the live service, or null once it has been garbage-collected.
         */
        public ChatHeadService getService() {
            return mService.get();
        }
    }

    private static final String TAG = "ChatHeadService";
    private static final int NOTIFICATION_ID = 9083150;

    /**
     * Binder given to clients
     */
    private IBinder mChatHeadServiceBinder;

    /**
     * The view manager
     */
    private FloatingViewManager mFloatingViewManager;
    /**
     * The full-screen tabbed dialog. showDialogEvent rebuilds it on every call. While it is
     * showing, tapping the icon does not open the small menu.
     */
    private Dialog dialogKul = null;
    /**
     * The application context, set on the first onStartCommand. It is used for toasts, dp
     * conversion and animation loading, none of which need an activity window.
     */
    Context mContext;
    /**
     * The overlay icon. The leftMargin of its FrameLayout params records whether it is tucked (±18
     * dp) or fully shown (0).
     */
    RelativeLayout iconView;
    /**
     * The small popup menu anchored next to the icon. initiatePopup replaces it on every open, so
     * references to an older instance are dropped.
     */
    Dialog mDialogKul;
    /**
     * True while the small menu is considered open. The tap handler flips it, the collapse timer
     * clears it, and innitTimeToRefresh reads it to choose between its two timer chains.
     */
    public boolean isShowing = false;
    /**
     * Default display metrics read once in onStartCommand. The fade handlers use widthPixels / 3
     * as the left/right boundary.
     */
    DisplayMetrics metrics;
    /**
     * The icon's most recent on-screen top-left corner, overwritten on every tap and every fade
     * end.
     */
    Point p;
    /**
     * The two idle timers. Each is cancelled before it is replaced, so at most one chain is
     * pending at a time.
     */
    CountDownTimer timerCoutDownCollap, timerCoutDownTransfer;

    /**
     * Builds the overlay only once: while mFloatingViewManager exists, repeated starts return
     * START_STICKY and add nothing. The building path returns START_REDELIVER_INTENT instead.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mFloatingViewManager != null) {
            return START_STICKY;
        } else {
            // Registers the FontAwesome set with Iconify so the IconTextViews in the popup layouts
            // can draw their icon glyphs.
            Iconify.with(new FontAwesomeModule());
            mContext = getApplicationContext();
            metrics = new DisplayMetrics();
            // Fills the metrics field from the default display; later edge decisions use these
            // values, not live ones.
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);

            // The binder is created only here, so onBind returns null if a client binds before the
            // first start.
            mChatHeadServiceBinder = new ChatHeadServiceBinder(this);
            // Inflate the floating menu icon
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated without a parent. The handlers below cast its params to
            // FrameLayout.LayoutParams, so whatever attaches it must supply that type.
            iconView = (RelativeLayout) inflater.inflate(R.layout.widget_kul_menu, null, false);

            // Tap flow: spin the icon, close or reset the menu state, un-tuck a left-tucked icon,
            // open the menu when it was closed, then flip isShowing.
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotateAnimation();

                    // If the menu is open, this tap only closes it. If it exists but is hidden
                    // (for example, closed by the timer), isShowing is reset so this tap reopens
                    // it instead of flipping to false.
                    if (mDialogKul != null) {
                        if (mDialogKul.isShowing()) {
                            mDialogKul.dismiss();
                        } else {
                            isShowing = false;
                        }
                    }

                    LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
                    // Margins under 10 px, which include the left tuck of −18 dp and the resting
                    // 0, become 0 with a 38 dp square. For example, at 480 dpi the square is 114 ×
                    // 114 px.
                    if (lp.leftMargin < 10) {
                        lp.leftMargin = -(int) convertDpToPixel(0, mContext);
                        lp.width = (int) convertDpToPixel(38, mContext);
                        lp.height = (int) convertDpToPixel(38, mContext);
                        // Sets the layout parameters
                        iconView.setLayoutParams(lp);
                        iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_rectangle_transf));
                    }

                    // Returning here leaves isShowing unflipped, so the icon's open/closed state
                    // stays as it was while the full-screen dialog is up.
                    if (dialogKul != null && dialogKul.isShowing()) {
                        return;
                    }
                    // The popup is a dialog on the game's activity, which may be gone while the icon stays.
                    if (AppSDK.mActivity == null || AppSDK.mActivity.isFinishing()) {
                        return;
                    }

                    // Only a closed menu is opened; when isShowing is true the tap falls through
                    // and just flips the flag to false.
                    if (isShowing == false) {
                        int[] location = new int[2];
                        // Fills location with the icon's top-left corner in screen pixels, which
                        // initiatePopup uses as its anchor.
                        iconView.getLocationOnScreen(location);

                        p = new Point();
                        p.x = location[0];
                        p.y = location[1];

                        // The round background marks the menu-open look. The fade handlers later
                        // swap it back to the rectangle.
                        iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_button));

                        if (p != null) {
                            // Both branches build a fresh popup at the icon's current corner.
                            // isShowing is still false during innitTimeToRefresh, so the single 4
                            // s fade chain starts, which also dismisses the menu when it ends.
                            if (mDialogKul == null) {
                                initiatePopup(iconView, p);
                                innitTimeToRefresh(iconView);
                            } else {
                                p = new Point();
                                p.x = location[0];
                                p.y = location[1];
                                initiatePopup(iconView, p);
                                innitTimeToRefresh(iconView);
                            }
                        }

                    }

                    // Flipped last, so every call above saw the old value of isShowing.
                    isShowing = !isShowing;
                }
            });

            // Passing this as the FloatingViewListener lets the manager end the service through
            // onFinishFloatingView.
            mFloatingViewManager = new FloatingViewManager(getApplicationContext(), this);

            // Fires when the icon is dropped for removal and shows the confirmation dialog, unless
            // the user opted out earlier.
            mFloatingViewManager.setOnRemoveKul(new FloatingViewManager.OnCustomEventListener() {
                @Override
                public void onEvent() {
                    showDialogRemoveKulTouch();
                }
            });

            // The trash target images and enabling it must be set before the icon is added for
            // dragging to offer removal.
            mFloatingViewManager.setFixedTrashIconImage(R.drawable.ic_trash_fixed);
            mFloatingViewManager.setActionTrashIconImage(R.drawable.ic_trash_action);
            mFloatingViewManager.setTrashViewEnabled(true);

            FloatingViewManager.Options options = new FloatingViewManager.Options();
            options.shape = 1;
            options.overMargin = (int) (0 * metrics.density);

            // Adds the icon to the overlay. The callbacks registered after this operate on this
            // same iconView.
            mFloatingViewManager.addViewToWindow(iconView, options);

            // Any margin outside −10..10 px, which covers either 18 dp tuck, is reset to 0 at 38
            // dp. A touch on a tucked icon therefore brings it fully on screen before a drag.
            mFloatingViewManager.setOnTouchEvent(new FloatingViewManager.OnCustomEventListener() {
                @Override
                public void onEvent() {
                    LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
                    if (lp.leftMargin < -10 || lp.leftMargin > 10) {
                        lp.leftMargin = (int) convertDpToPixel(0, mContext);
                        lp.width = (int) convertDpToPixel(38, mContext);
                        lp.height = (int) convertDpToPixel(38, mContext);
                        // Sets the layout parameters
                        iconView.setLayoutParams(lp);
                        iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_rectangle_transf));
                    }
                }
            });

            // Closes the menu when the icon starts moving, since the menu's position was fixed
            // from the old icon location.
            mFloatingViewManager.setOnDragEvent(new FloatingViewManager.OnCustomEventListener() {
                @Override
                public void onEvent() {

                    if (mDialogKul != null && mDialogKul.isShowing())
                        mDialogKul.dismiss();
                }
            });
            // Each release restarts the idle timers, so the icon fades and tucks a few seconds
            // after the last drag.
            mFloatingViewManager.setOnRelease(new FloatingViewManager.OnCustomEventListener() {
                @Override
                public void onEvent() {
                    innitTimeToRefresh(iconView);
                }
            });

            // First run: isShowing is false, so the icon fades and tucks 4 s after the service
            // starts unless it is touched.
            innitTimeToRefresh(iconView);
        }

        // START_REDELIVER_INTENT asks the system to restart the service with the last intent if it
        // is killed.
        return START_REDELIVER_INTENT;
    }

    /**
     * Plays the tap spin. The listener is empty, so nothing is chained to the animation's end.
     */
    private void rotateAnimation() {
        Animation.AnimationListener lisner = new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        };

        // The rotation itself comes from ViewAnimationUtils; this method only supplies the view,
        // the listener and the context.
        ViewAnimationUtils.playAnimationRotationImage(iconView, lisner, mContext);
    }

    /**
     * Scales by densityDpi / 160, where 160 is DENSITY_DEFAULT. For example, 38 dp at 480 dpi is
     * 38 × 3 = 114 px, and 18 dp at 320 dpi is 36 px. Callers cast the result to int, which
     * truncates the fraction.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * The inverse of convertDpToPixel: 114 px at 480 dpi gives 38 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return dp;
    }

    /**
     * Confirms removal of the floating icon, with a checkbox that stores an opt-out. It needs a
     * live host activity, because a plain Dialog must attach to an activity window.
     */
    private void showDialogRemoveKulTouch() {
        if (AppSDK.mActivity == null || AppSDK.mActivity.isFinishing()) {
            return;
        }
        // Built on the game's activity rather than this service, because a Dialog needs an
        // activity's window to show.
        final Dialog dialog = new Dialog(AppSDK.mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.popup_removekultouch);

        // A fresh LayoutParams replaces the window attributes wholesale, leaving both dimensions
        // at wrap-content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);

        WebView webview = (WebView) dialog.findViewById(R.id.webview);
        // Inline HTML that centres a GIF from the app's assets at 180 × 140. The null base URL
        // makes the page load from the given data string.
        String sHtmlTemplate = "<html><head></head><body style=\" background-color:#8c000000\"><center><img   width=\"180\" height=\"140\" style=\" background-color:#8c000000\" src=\"file:///android_asset/hand.gif\"></center></body></html>";
        webview.loadDataWithBaseURL(null, sHtmlTemplate, "text/html", "utf-8", null);
        webview.setBackgroundColor(getResources().getColor(R.color.material_icon_color_a_trans));

        Button btnOk = (Button) dialog.findViewById(R.id.submitOK);
        final CheckBox mLogin_cbxRenember = (CheckBox) dialog.findViewById(R.id.mLogin_cbxRenember);

        Button btnCancel = (Button) dialog.findViewById(R.id.submitCancel);
        // OK stores the opt-out when the box is checked and closes the dialog. It does nothing
        // else to the icon.
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mLogin_cbxRenember.isChecked()) {
                    UserDefaults.setConfigKul_RemoveButton(true);
                }
                dialog.dismiss();
            }
        });
        // Cancel stores the opt-out in the same way as OK. Unlike OK, it then calls
        // AppSDK.showKulTouch with null after dismissing.
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLogin_cbxRenember.isChecked()) {
                    UserDefaults.setConfigKul_RemoveButton(true);
                }
                dialog.dismiss();
                AppSDK.showKulTouch(null);
            }
        });

        // A null stored value (never saved) and false both show the dialog; only a stored true
        // suppresses it.
        if (UserDefaults.getConfigKul_RemoveButton() != null) {
            if (!UserDefaults.getConfigKul_RemoveButton()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }
    }

    /**
     * Offers two contact rows, email and phone. Both read their targets from Constants.mConfig
     * when tapped, and do nothing if the value is absent.
     */
    private void showDialogReport() {
        final Dialog dialog = new Dialog(AppSDK.mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.popup_report);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = LayoutParams.WRAP_CONTENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.show();
        RelativeLayout group_email = (RelativeLayout) dialog.findViewById(R.id.group_email);
        RelativeLayout group_call = (RelativeLayout) dialog.findViewById(R.id.group_call);
        group_email.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ACTION_SENDTO with a mailto URI restricts the chooser to mail apps.
                // FLAG_ACTIVITY_NEW_TASK is needed because this service's context is not an
                // activity.
                if (Constants.mConfig != null && Constants.mConfig.r.EmailContact != null) {
                    try {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:" + Constants.mConfig.r.EmailContact));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(emailIntent);
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Không tìm thấy hộp thư.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        group_call.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ACTION_DIAL only pre-fills the dialer, so no call permission is needed. If
                // launching fails, the toast repeats the number for manual dialing.
                if (Constants.mConfig != null && Constants.mConfig.r != null && Constants.mConfig.r.HotLine != null) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Constants.mConfig.r.HotLine));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(callIntent);
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Lỗi gọi.Vui lòng gọi trực tiếp: " + Constants.mConfig.r.HotLine, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Opens a URL in whatever app handles ACTION_VIEW. It uses a new task because it starts from
     * the service context rather than an activity.
     */
    private void openLink(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Restarts the idle chain after cancelling any pending timers. With isShowing true, a 4 s
     * timer closes the menu and clears the flag, then a second 4 s timer fades and tucks the icon,
     * 8 s in all. With isShowing false, a single 4 s timer fades and tucks. The ticks are empty;
     * only onFinish matters.
     */
    private void innitTimeToRefresh(final View iconView) {
        if (isShowing) {
            if (timerCoutDownCollap != null)
                timerCoutDownCollap.cancel();
            if (timerCoutDownTransfer != null)
                timerCoutDownTransfer.cancel();

            // The nested transfer timer is stored in the shared field, so a later call or
            // onDestroy can still cancel it while it runs.
            timerCoutDownCollap = new CountDownTimer(4000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Clearing the flag here means a later tap treats the menu as closed and opens
                    // it again.
                    isShowing = false;
                    if (mDialogKul != null && mDialogKul.isShowing())
                        mDialogKul.dismiss();

                    timerCoutDownTransfer = new CountDownTimer(4000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            mDialogKul.dismiss();
                            Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                            iconView.startAnimation(fadeOut);
                            fadeOut.setAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // After the fade, the icon tucks according to its side of the
                                    // screen. For example, on a 1080 px wide display the boundary
                                    // is 360: an icon at x = 100 moves by −18 dp (−54 px at 480
                                    // dpi), while one at x = 900 moves by +18 dp.
                                    int[] location = new int[2];
                                    iconView.getLocationOnScreen(location);

                                    p = new Point();
                                    p.x = location[0];
                                    p.y = location[1];

                                    if (p.x < (metrics.widthPixels / 3)) {
                                        LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
                                        lp.leftMargin = -(int) convertDpToPixel(18, mContext);
                                        iconView.setLayoutParams(lp);
                                        iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_rectangle_transf));
                                    } else {
                                        LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
                                        lp.leftMargin = (int) convertDpToPixel(18, mContext);
                                        iconView.setLayoutParams(lp);
                                        iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_rectangle_transf));
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                            });
                        }
                    }.start();
                }
            }.start();
        } else {
            if (timerCoutDownCollap != null)
                timerCoutDownCollap.cancel();
            if (timerCoutDownTransfer != null)
                timerCoutDownTransfer.cancel();

            // The menu-closed path: one 4 s timer that closes any menu and then fades and tucks
            // the icon, as in the second stage above.
            timerCoutDownTransfer = new CountDownTimer(4000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (mDialogKul != null)
                        mDialogKul.dismiss();

                    Animation fadeOut = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                    iconView.startAnimation(fadeOut);
                    fadeOut.setAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (mDialogKul != null)
                                mDialogKul.dismiss();

                            // The icon's position is read after the fade ends, so it reflects any
                            // drag that finished before the timer fired.
                            int[] location = new int[2];
                            iconView.getLocationOnScreen(location);

                            p = new Point();
                            p.x = location[0];
                            p.y = location[1];

                            // Same split as the other chain: the left third tucks by −18 dp, and
                            // anything else tucks by +18 dp.
                            if (p.x < (metrics.widthPixels / 3)) {
                                LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
                                lp.leftMargin = -(int) convertDpToPixel(18, mContext);
                                iconView.setLayoutParams(lp);
                                iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_rectangle_transf));
                            } else {
                                LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
                                lp.leftMargin = (int) convertDpToPixel(18, mContext);
                                iconView.setLayoutParams(lp);
                                iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_rectangle_transf));
                            }

                            iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_rectangle_transf));

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                    });
                }
            }.start();
        }
    }

    /**
     * Builds and shows a new menu dialog beside the icon. It reads the display metrics again, so
     * the left/right choice uses the current screen width rather than the one cached at start.
     */
    private void initiatePopup(View anchor, Point p) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // Hosted on the game's activity; the tap handler checks that the activity is still alive
        // before calling this method.
        mDialogKul = new Dialog(AppSDK.mActivity);
        mDialogKul.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogKul.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialogKul.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mDialogKul.setCancelable(true);
        // With Gravity TOP|LEFT, x and y are absolute offsets from the screen's top-left corner.
        // An icon in the left third gets the left-to-right menu at p.x + 45 dp; otherwise the
        // mirrored layout goes at p.x − 190 dp. For example, at 480 dpi an icon at (30, 600) gives
        // (165, 555), and an icon at (1000, 600) gives (430, 555).
        if (p.x < (metrics.widthPixels / 3)) {
            // Edits the window's own attribute object in place, so the x, y and gravity set here
            // are the ones the dialog uses.
            WindowManager.LayoutParams wmlp = mDialogKul.getWindow().getAttributes();
            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
            mDialogKul.setContentView(R.layout.popup_menu_awesome);

            wmlp.x = p.x + (int) convertDpToPixel(45, mContext);   //x position
            wmlp.y = p.y - (int) convertDpToPixel(15, mContext);   //y position
        } else {
            WindowManager.LayoutParams wmlp = mDialogKul.getWindow().getAttributes();
            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
            mDialogKul.setContentView(R.layout.popup_menu_awesome_right_to_left);

            wmlp.x = p.x - (int) convertDpToPixel(190, mContext);    //x position
            wmlp.y = p.y - (int) convertDpToPixel(15, mContext);   //y position
        }


        // Every item first closes the menu and then acts on its view id. Four items open the
        // full-screen dialog on a tab, two open configured links externally, and one opens the
        // report dialog.
        OnClickListener onClickListenerMenu = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogKul != null && mDialogKul.isShowing())
                    mDialogKul.dismiss();

                if (v.getId() == R.id.info_game) {
                    showDialogEvent(Menu.GAME);
                }
                if (v.getId() == R.id.info_event) {
                    showDialogEvent(Menu.EVENT);
                }
                if (v.getId() == R.id.info_nap) {
                    showDialogEvent(Menu.NAP);
                }
                if (v.getId() == R.id.info_setting) {
                    showDialogEvent(Menu.SETTING);
                }
                if (v.getId() == R.id.info_group) {
                    // Link items do nothing when the config or its link is missing.
                    if (Constants.mConfig != null && Constants.mConfig.r.FBGroup != null) {
                        openLink(Constants.mConfig.r.FBGroup);
                    }
                }
                if (v.getId() == R.id.icon_facebook) {
                    if (Constants.mConfig != null && Constants.mConfig.r.FBFanpage != null) {
                        openLink(Constants.mConfig.r.FBFanpage);
                    }
                }
                if (v.getId() == R.id.info_report) {
                    showDialogReport();
                }
            }
        };

        // Both menu layouts must contain all seven ids, because each view found here is
        // dereferenced without a null check.
        IconTextView info_setting = (IconTextView) mDialogKul.findViewById(R.id.info_setting);
        IconTextView info_nap = (IconTextView) mDialogKul.findViewById(R.id.info_nap);
        IconTextView info_game = (IconTextView) mDialogKul.findViewById(R.id.info_game);
        IconTextView info_event = (IconTextView) mDialogKul.findViewById(R.id.info_event);
        IconTextView info_report = (IconTextView) mDialogKul.findViewById(R.id.info_report);
        IconTextView info_group = (IconTextView) mDialogKul.findViewById(R.id.info_group);
        IconTextView icon_facebook = (IconTextView) mDialogKul.findViewById(R.id.icon_facebook);

        info_setting.setOnClickListener(onClickListenerMenu);
        info_nap.setOnClickListener(onClickListenerMenu);
        info_game.setOnClickListener(onClickListenerMenu);
        info_event.setOnClickListener(onClickListenerMenu);

        info_group.setOnClickListener(onClickListenerMenu);
        icon_facebook.setOnClickListener(onClickListenerMenu);
        info_report.setOnClickListener(onClickListenerMenu);

        mDialogKul.show();
    }

    /**
     * Opens an account page in an external viewer with a signed query. time comes from
     * DateTimeUtils.datetimeLogin, and sign is an HMAC-SHA256 of access token + appKey + time
     * under AppSDK.KeyStringToHmacDigest. The callers' URLs already contain "?accesstoken=", so
     * the extra parameters start with "&".
     */
    private void showDialogUpdateAccount(String title, String urlChange) {

        if (AppSDK.mActivity == null || AppSDK.mActivity.isFinishing()) {
            return;
        }

        // Any exception, including one from a missing user or an unhandled intent, is swallowed,
        // so a failed open shows nothing.
        try {
            Calendar calendar = Calendar.getInstance();
            String time = DateTimeUtils.datetimeLogin(calendar);
            String strSign = DataEncryption.hmacDigest(Constants.getmUser().AccessToken + AppSDK.appKey + time, AppSDK.KeyStringToHmacDigest, "HmacSHA256");

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(urlChange + "&appkey=" + AppSDK.appKey + "&time=" + time + "&sign=" + strSign));
            AppSDK.mActivity.startActivity(intent);
        } catch (Exception ex) {

        }
    }

    /**
     * Public entry to the full-screen dialog on a given tab. It closes any previous instance and
     * builds a fresh one. Making it non-cancelable leaves the navigation bar's close control as
     * the way out.
     */
    public void showDialogEvent(int menuIndex) {

        if (AppSDK.mActivity == null || AppSDK.mActivity.isFinishing()) {
            return;
        }

        if (dialogKul != null && dialogKul.isShowing()) {
            dialogKul.dismiss();
        }

        dialogKul = new Dialog(AppSDK.mActivity);
        dialogKul.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogKul.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Clearing FLAG_DIM_BEHIND keeps the game visible at full brightness under the transparent
        // background.
        dialogKul.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogKul.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dialogKul.setCancelable(false);
        dialogKul.setContentView(R.layout.popup_kul_show);

        // Applied after setTabMenuInit, this fresh LayoutParams replaces the window attributes
        // with match-parent in both directions.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;

        // Setting Tab Menu Init
        setTabMenuInit(menuIndex, dialogKul);
        dialogKul.getWindow().setAttributes(lp);

        if (!dialogKul.isShowing()) {
            dialogKul.show();
        }
    }

    /**
     * Configures the dialog for one tab: title, sub-menu, web view or settings group, and all
     * listeners. Tab clicks call it again on the same dialog, which rebinds everything. It reads
     * views from both mDialog and the dialogKul field, so callers must pass dialogKul itself.
     */
    private void setTabMenuInit(final int menuIndex, Dialog mDialog) {
        String title = "";

        // Titles are keyed by raw indexes 0–3. Any other index leaves the title empty, while the
        // rest of the method compares against the Menu constants.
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

        // sub menu event click
        RelativeLayout eventSubMenu = (RelativeLayout) mDialog.findViewById(R.id.eventSubMenu);
        // The event sub-menu row appears only on the EVENT tab.
        if (menuIndex == Menu.EVENT) {
            eventSubMenu.setVisibility(View.VISIBLE);
        } else {
            eventSubMenu.setVisibility(View.GONE);
        }

        // Configuration inPage.
        final NavigationBarDialog mNavigation = (NavigationBarDialog) mDialog.findViewById(R.id.navBarAddHive);
        String strClose = getString(R.string.awesomefont_close);
        // The navigation bar has only a right-hand close glyph, which dismisses the dialog passed
        // in.
        mNavigation.configMenuOnlyRightMenu(title, strClose, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });

        // Button List
        final RelativeLayout mBottomMenu_Group_Game = (RelativeLayout) mDialog.findViewById(R.id.mBottomMenu_Group_Game);
        final RelativeLayout mBottomMenu_Group_Event = (RelativeLayout) mDialog.findViewById(R.id.mBottomMenu_Group_Event);
        final RelativeLayout mBottomMenu_Group_Setting = (RelativeLayout) mDialog.findViewById(R.id.mBottomMenu_Group_Setting);

        LinearLayout groupStep_Setting = (LinearLayout) dialogKul.findViewById(R.id.group_Setting);
        LinearLayout groupStep_Webview = (LinearLayout) dialogKul.findViewById(R.id.group_webview);
        WebView webView = (WebView) dialogKul.findViewById(R.id.webView);
        // The cache and history are cleared so a new tab does not show or navigate back into the
        // previous tab's pages.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearView();

        // Home reloads the event list with the app key, on any tab. Back and forward move only
        // when the WebView has history in that direction.
        OnClickListener onClickListenerMeuBackWebView = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnHome) {
                    if (Constants.mConfig != null && !Constants.mConfig.r.URLListEvent.equals("")) {
                        webView.loadUrl(Constants.mConfig.r.URLListEvent + "?appkey=" + AppSDK.appKey);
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


        // SETTING shows the native settings group. Every other tab shows the web group.
        if (menuIndex == Menu.SETTING) {
            groupStep_Webview.setVisibility(View.GONE);
            groupStep_Setting.setVisibility(View.VISIBLE);
        } else {

            groupStep_Webview.setVisibility(View.GONE);
            groupStep_Webview.setVisibility(View.VISIBLE);
            groupStep_Setting.setVisibility(View.GONE);

            // LoadPage to Menu
            if (Constants.mConfig != null) {
                if (menuIndex == Menu.GAME) {
                    if (!Constants.mConfig.r.URLListGame.equals("")) {
                        webView.loadUrl(Constants.mConfig.r.URLListGame + "?appkey=" + AppSDK.appKey);
                    }
                } else if (menuIndex == Menu.EVENT) {
                    webView.loadUrl(Constants.mConfig.r.URLListEvent + "?appkey=" + AppSDK.appKey);
                }
            }

            final ProgressBar progressBar = (ProgressBar) dialogKul.findViewById(R.id.progessLoading);
            // Intercepts every in-page navigation and decides whether it stays in the WebView or
            // leaves the app.
            webView.setWebViewClient(new WebViewClient() {

                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                    view.clearHistory();

                    // Tabs other than GAME and EVENT load every link in place.
                    if (menuIndex != Menu.GAME && menuIndex != Menu.EVENT) {
                        view.loadUrl(urlNewString);
                    } else {
                        // Exact list URLs stay in the WebView. Links with the same scheme and host
                        // as either list open externally, with accesstoken, appkey, time and an
                        // HMAC sign appended when a user is logged in. All other links open
                        // externally unchanged.
                        if (urlNewString != null && (urlNewString.equals(Constants.mConfig.r.URLListGame) || urlNewString.equals(Constants.mConfig.r.URLListEvent))) {
                            view.loadUrl(urlNewString);
                        } else if (Constants.getmUser() != null && (isSameOrigin(urlNewString, Constants.mConfig.r.URLListGame) || isSameOrigin(urlNewString, Constants.mConfig.r.URLListEvent))) {

                            Calendar calendar = Calendar.getInstance();
                            String time = DateTimeUtils.datetimeLogin(calendar);
                            String strSign = DataEncryption.hmacDigest(Constants.getmUser().AccessToken + AppSDK.appKey + time, AppSDK.KeyStringToHmacDigest, "HmacSHA256");

                            // The separator depends on any existing query. For example, ".../item"
                            // becomes ".../item?accesstoken=…", while ".../item?id=5" becomes
                            // ".../item?id=5&accesstoken=…".
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(urlNewString + (urlNewString.contains("?") ? "&" : "?") + "accesstoken=" + Constants.getmUser().AccessToken + "&appkey=" + AppSDK.appKey + "&time=" + time + "&sign=" + strSign));
                            AppSDK.mActivity.startActivity(intent);
                        } else if (urlNewString != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString));
                            AppSDK.mActivity.startActivity(intent);
                        }
                    }
                    // Always returning true means the WebView never follows a link by itself; only
                    // the explicit loadUrl calls above load pages.
                    return true;
                }

                // The spinner replaces the WebView while a page loads.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // show progress bar when page loads
                    progressBar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }

                // On the EVENT tab, back and next turn white when they can act and take the dimmed
                // colour when they cannot.
                @Override
                public void onPageFinished(WebView view, String url) {
                    view.clearCache(true);
                    // hide progress bar when page finishes loading
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);

                    if (menuIndex == Menu.EVENT) {
                        if (webView.canGoBack()) {
                            btnBack.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            btnBack.setTextColor(getResources().getColor(R.color.bottom_icon_color));
                        }

                        if (webView.canGoForward()) {
                            btnNext.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            btnNext.setTextColor(getResources().getColor(R.color.bottom_icon_color));
                        }
                    }
                }
            });
        }

        // set highlight menu
        IconTextView mBottomMenu_Game = (IconTextView) dialogKul.findViewById(R.id.mBottomMenu_Game);
        IconTextView mBottomMenu_Event = (IconTextView) dialogKul.findViewById(R.id.mBottomMenu_Event);
        IconTextView mBottomMenu_Setting = (IconTextView) dialogKul.findViewById(R.id.mBottomMenu_Setting);

        // Colours the bottom tabs to match the selected index.
        setHighlightTab(menuIndex, mBottomMenu_Group_Game, mBottomMenu_Group_Event, mBottomMenu_Group_Setting, mBottomMenu_Game, mBottomMenu_Event, mBottomMenu_Setting);

        // Choosing a tab runs setTabMenuInit again with the new index, which reloads the page and
        // rebinds every listener on the same dialog.
        OnClickListener onClickListenerChoseTab = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.mBottomMenu_Group_Game || v.getId() == R.id.mBottomMenu_Game)
                    setTabMenuInit(Menu.GAME, dialogKul);
                else if (v.getId() == R.id.mBottomMenu_Group_Event || v.getId() == R.id.mBottomMenu_Event)
                    setTabMenuInit(Menu.EVENT, dialogKul);
                else if (v.getId() == R.id.mBottomMenu_Group_Setting || v.getId() == R.id.mBottomMenu_Setting)
                    setTabMenuInit(Menu.SETTING, dialogKul);
            }
        };

        mBottomMenu_Group_Game.setOnClickListener(onClickListenerChoseTab);
        mBottomMenu_Group_Event.setOnClickListener(onClickListenerChoseTab);
        mBottomMenu_Group_Setting.setOnClickListener(onClickListenerChoseTab);
        mBottomMenu_Event.setOnClickListener(onClickListenerChoseTab);
        mBottomMenu_Game.setOnClickListener(onClickListenerChoseTab);
        mBottomMenu_Setting.setOnClickListener(onClickListenerChoseTab);


        // Settings actions do nothing without a logged-in user. The three account rows open signed
        // external pages, and logout closes the dialog before signing out.
        OnClickListener onClickListener_Setting = new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Constants.getmUser() == null) {
                    return;
                }

                if (v.getId() == R.id.setting_UpdatePass && Constants.mConfig != null) {
                    showDialogUpdateAccount(getString(R.string.setting_changepass), Constants.mConfig.r.URLUserChangePassword + "?accesstoken=" + Constants.getmUser().AccessToken);
                } else if (v.getId() == R.id.setting_UpdateAccount && Constants.mConfig != null) {
                    showDialogUpdateAccount(getString(R.string.setting_update), Constants.mConfig.r.URLUserUpdateInfo + "?accesstoken=" + Constants.getmUser().AccessToken);
                } else if (v.getId() == R.id.setting_Setting && Constants.mConfig != null) {
                    showDialogUpdateAccount(getString(R.string.setting_update), Constants.mConfig.r.URLUserSetup + "?accesstoken=" + Constants.getmUser().AccessToken);
                } else if (v.getId() == R.id.setting_Logout) {
                    dialogKul.dismiss();
                    logout();
                }
            }
        };

        RelativeLayout setting_Logout = (RelativeLayout) dialogKul.findViewById(R.id.setting_Logout);
        RelativeLayout setting_UpdateAccount = (RelativeLayout) dialogKul.findViewById(R.id.setting_UpdateAccount);
        RelativeLayout setting_Setting = (RelativeLayout) dialogKul.findViewById(R.id.setting_Setting);
        RelativeLayout setting_UpdatePass = (RelativeLayout) dialogKul.findViewById(R.id.setting_UpdatePass);
        setting_Logout.setOnClickListener(onClickListener_Setting);
        setting_UpdateAccount.setOnClickListener(onClickListener_Setting);
        setting_UpdatePass.setOnClickListener(onClickListener_Setting);
        setting_Setting.setOnClickListener(onClickListener_Setting);
    }


    /**
     * Matches scheme and host ignoring case. For example, scheme HTTPS with host Shop.Host matches
     * https with shop.host, but http does not match https. A null argument or a URL with no host
     * or no scheme returns false.
     */
    private static boolean isSameOrigin(String url, String reference) {
        if (url == null || reference == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(reference);
        return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme());
    }

    /**
     * Posts a signed logout request and then clears the in-memory session right away, without
     * waiting for the reply. Here the sign is an HMAC-SHA256 of access token + time only, without
     * the app key used for page signatures.
     */
    private void logout() {

        if (Constants.getmUser() == null)
            return;

        CallBackDone callBackDone = new CallBackDone(mContext);
        // The raw result goes to AppSDK.callBackLogout, even when it is null. On a non-null
        // result, an e value of 0 clears the stored token and shows the success toast; anything
        // else toasts the r string parsed as ResultWithErrorResponese.
        callBackDone.setMyTaskCompleteListener(new CallBackDone.OnTaskComplete() {
            @Override
            public void setMyTaskComplete(JSONObject result) {
                if (AppSDK.callBackLogout != null) {
                    AppSDK.callBackLogout.callBackFinishWithResult(result);
                }
                if (result != null) {
                    BaseDataResponse data = new Gson().fromJson(result.toString(), BaseDataResponse.class);
                    if (data.e == 0) {
                        UserDefaults.setToken("");
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.logout_success), Toast.LENGTH_LONG).show();
                    } else {
                        ResultWithErrorResponese dataTemp = new Gson().fromJson(result.toString(), ResultWithErrorResponese.class);
                        Toast.makeText(mContext, dataTemp.r, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // The parameter list is wrapped as the single element of the list that postAPI receives.
        List<Object> list = new ArrayList<>();
        List<NameValuePair> listParams = new ArrayList<>();

        NameValuePair nameValuePair = new BasicNameValuePair(QueriesConstants.KUL_XU.AccessToken, Constants.getmUser().AccessToken);
        listParams.add(nameValuePair);

        NameValuePair nameValuePair1 = new BasicNameValuePair(QueriesConstants.KUL_XU.AppKey, AppSDK.appKey);
        listParams.add(nameValuePair1);

        Calendar calendar = Calendar.getInstance();
        // Both datetimeLogin calls format the same Calendar instance, so the time that is sent and
        // the time that is signed come from one instant.
        NameValuePair nameValuePair2 = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Time, DateTimeUtils.datetimeLogin(calendar));
        listParams.add(nameValuePair2);

        String strSign = DataEncryption.hmacDigest(Constants.getmUser().AccessToken + DateTimeUtils.datetimeLogin(calendar), AppSDK.KeyStringToHmacDigest, "HmacSHA256");
        NameValuePair nameValuePair3 = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign, strSign);
        listParams.add(nameValuePair3);

        list.add(listParams);

        JsonAPIQueries jsonAPIQueries = new JsonAPIQueries();

        // The endpoint comes from the loaded config when there is one. Otherwise the built-in
        // address from ConnectionStrings is used.
        if (Constants.mConfig != null) {
            jsonAPIQueries.postAPI(Constants.mConfig.r.URLLogoutToken, list, callBackDone);
        } else {
            jsonAPIQueries.postAPI(ConnectionStrings.API_LogoutByAccesstoken(mContext), list, callBackDone);
        }

        // Cleared as soon as the request is posted. The access token was already copied into the
        // parameters, and the callback never reads the user.
        Constants.setmUser(null);
        Constants.setmWalletInfo(null);
    }

    /**
     * The selected tab gets the material_boder_main background with blue text, and the other two
     * get material_icon_color with white text. Any other index, such as NAP, leaves all colours
     * unchanged.
     */
    private void setHighlightTab(int menuIndex, RelativeLayout groupGame, RelativeLayout groupEvent, RelativeLayout groupSetting,
                                 IconTextView mBottomMenu_Game, IconTextView mBottomMenu_Event, IconTextView mBottomMenu_Setting) {

        if (menuIndex == Menu.GAME) {
            groupGame.setBackgroundColor(getResources().getColor(R.color.material_boder_main));
            groupEvent.setBackgroundColor(getResources().getColor(R.color.material_icon_color));
            groupSetting.setBackgroundColor(getResources().getColor(R.color.material_icon_color));
            mBottomMenu_Game.setTextColor(getResources().getColor(R.color.blue));
            mBottomMenu_Event.setTextColor(getResources().getColor(R.color.white));

            mBottomMenu_Setting.setTextColor(getResources().getColor(R.color.white));
        } else if (menuIndex == Menu.EVENT) {
            groupGame.setBackgroundColor(getResources().getColor(R.color.material_icon_color));
            groupEvent.setBackgroundColor(getResources().getColor(R.color.material_boder_main));
            groupSetting.setBackgroundColor(getResources().getColor(R.color.material_icon_color));
            mBottomMenu_Game.setTextColor(getResources().getColor(R.color.white));
            mBottomMenu_Event.setTextColor(getResources().getColor(R.color.blue));

            mBottomMenu_Setting.setTextColor(getResources().getColor(R.color.white));
        } else if (menuIndex == Menu.SETTING) {
            groupGame.setBackgroundColor(getResources().getColor(R.color.material_icon_color));
            groupEvent.setBackgroundColor(getResources().getColor(R.color.material_icon_color));
            groupSetting.setBackgroundColor(getResources().getColor(R.color.material_boder_main));
            mBottomMenu_Game.setTextColor(getResources().getColor(R.color.white));
            mBottomMenu_Event.setTextColor(getResources().getColor(R.color.white));
            mBottomMenu_Setting.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Timers are cancelled first, so a pending onFinish cannot touch dialogs or the icon after
     * teardown. The dialogs are dismissed next, then the overlay is removed.
     */
    @Override
    public void onDestroy() {
        if (timerCoutDownCollap != null)
            timerCoutDownCollap.cancel();
        if (timerCoutDownTransfer != null)
            timerCoutDownTransfer.cancel();
        if (mDialogKul != null && mDialogKul.isShowing())
            mDialogKul.dismiss();
        if (dialogKul != null && dialogKul.isShowing())
            dialogKul.dismiss();
        destroyFloatingView();
        super.onDestroy();
    }

    /**
     * Returns the binder made on the first start, or null if the service has not been started yet.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Return the interface
        return mChatHeadServiceBinder;
    }

    /**
     * Called when the floating view has finished. stopSelf leads to onDestroy, which does the
     * cleanup.
     */
    @Override
    public void onFinishFloatingView() {
        stopSelf();
    }

    /**
     * Nulling the manager makes the next onStartCommand build a fresh overlay instead of returning
     * early.
     */
    private void destroyFloatingView() {
        if (mFloatingViewManager != null) {
            mFloatingViewManager.removeAllViewToWindow();
            mFloatingViewManager = null;
        }
    }

    /**
     * Builds an ongoing, minimum-priority service notification whose tap opens KullSDKActivity.
     * FLAG_UPDATE_CURRENT reuses an existing PendingIntent with request code 0 and updates its
     * extras.
     */
    private Notification createNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_MIN);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);

        Intent notifyIntent = new Intent(this, KullSDKActivity.class);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(notifyPendingIntent);

        return builder.build();
    }
}
