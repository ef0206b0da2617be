/*
 * Opens the game SDK's Facebook share, invite and game-request dialogs, a like-page popup, and the
 * social-events and payment screens, and sends Google Analytics hits. Nearly all state is static
 * and shared with other classes: config, user and package list live in Constants, and callbacks
 * are stored in static fields of AppSDK or PaymentIAPActivity before an activity starts. Payment
 * runs in two steps: showPaymentByPackage needs the package list cached in
 * Constants.listPackageItemToBuy, so if it is missing getListUnitPackage posts a signed request,
 * caches the reply, and the retry listener calls showPaymentByPackage again. Each Facebook dialog
 * sends its result to the caller's callback through the CallbackManager passed in.
 */
package com.bradetor.sdk.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.gson.Gson;
import com.bradetor.sdk.AppSDK;
import com.bradetor.sdk.R;
import com.bradetor.sdk.bl.Constants;
import com.bradetor.sdk.bl.connection.CallBackDone;
import com.bradetor.sdk.bl.connection.ConnectionStrings;
import com.bradetor.sdk.bl.objects.BaseDataResponse;
import com.bradetor.sdk.bl.objects.ListPackageItemToBuy;
import com.bradetor.sdk.bl.objects.PackageItem;
import com.bradetor.sdk.bl.objects.ResultWithErrorResponese;
import com.bradetor.sdk.bl.queries.JsonAPIQueries;
import com.bradetor.sdk.bl.queries.QueriesAPI;
import com.bradetor.sdk.bl.queries.QueriesConstants;
import com.bradetor.sdk.bl.utils.DataEncryption;
import com.bradetor.sdk.bl.utils.DateTimeUtils;
import com.bradetor.sdk.ui.AnalyticsApp;
import com.bradetor.sdk.ui.activities.PaymentIAPActivity;
import com.bradetor.sdk.ui.activities.SocialsActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Every method is static and takes its own Activity or Context; an instance only keeps the context
 * passed to the constructor.
 */
public class Dialogs {
    /**
     * These labels are the Intent extra keys sent to PaymentIAPActivity, so that activity must
     * read the same strings; Label_SKU_ITEM carries the package's iap_pid, not its packageID.
     */
    public static String Label_SKU_ITEM = "SKU_ITEM";
    public static String Label_PackageID = "PackageID";
    public static String Label_currentOderID = "currentOderID";
    public static String Label_serverID = "serverID";
    public static String Label_OtherString = "otherString";
    public static String Label_RoleID = "RoleID";
    /**
     * Set only by the constructor; no static method reads it.
     */
    Context mContext;

    public Dialogs(Context context)
    {
        mContext = context;
    }
    /**
     * The callback is registered before show(), so the share result goes to callbackDone through
     * callbackManager.
     */
    public static void fbSharePhotoContent(Activity mActivity, FacebookCallback<Sharer.Result> callbackDone, CallbackManager callbackManager, Bitmap bm){
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bm)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        ShareDialog shareDialog = new ShareDialog(mActivity);
        shareDialog.registerCallback(callbackManager, callbackDone);
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            shareDialog.show(content);
        }
        else {
            // When photo sharing is unavailable the method only logs, so callbackDone is never
            // called.
            Log.d("Activity", "you cannot share photos :(");
        }
    }
    /**
     * Shares a link in FEED mode without first calling canShow, unlike the photo and invite
     * methods.
     */
    public static void sharingGame(Activity mActivity, FacebookCallback<Sharer.Result> callbackDone, CallbackManager callbackManager) {
        ShareDialog shareDialog = new ShareDialog(mActivity);
        String urlShare=mActivity.getString(R.string.urlGame);
        // The link defaults to the R.string.urlGame resource and is replaced by the config's
        // FBShare value when that is set; this assumes mConfigEvent.r and its FacebookEvent are
        // non-null whenever mConfigEvent is.
        if(Constants.mConfigEvent!=null){
            if(Constants.mConfigEvent.r.FacebookEvent.FBShare!=null){
                urlShare=Constants.mConfigEvent.r.FacebookEvent.FBShare;
            }
        }

        shareDialog.registerCallback(callbackManager, callbackDone);
        ShareLinkContent shareContent =
                new ShareLinkContent.Builder()
                        .setContentUrl(
                                Uri.parse(urlShare))
                        .build();
        shareDialog.show(shareContent, ShareDialog.Mode.FEED);
    }
    /**
     * Same invite flow as inivtePlayGameTogether but with fixed URLs, no signature and no
     * callback.
     */
    private static void inviteStaticLink(Activity mActivity, String appLinkUrl, String imagePreview){
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(imagePreview)
                    .build();
            AppInviteDialog.show(mActivity, content);
        }
    }
    /**
     * Builds an App Invite link whose query string carries the sender's IDs and an HMAC-SHA256
     * signature under AppSDK.KeyStringToHmacDigest. gameName and message are not used here.
     * Constants.getmUser() must be non-null because UserID is read directly.
     */
    public static void inivtePlayGameTogether(Activity mActivity, String gameName, String message, String roleID, String other, String facebookID, String ServerID, FacebookCallback<AppInviteDialog.Result> callbackDone, CallbackManager callbackManager){
        String appLinkUrl = "https://fb.me/APP_LINK_ID";
        String previewImageUrl = "https://cdn.game.example/game/images/gameevent/20170128/gameeventcover_ef743049eb8e6a1030fc6723743ba1d9_720x350.jpg";
        // Config values replace the default link and image one at a time, so either can be
        // overridden alone.
        if(Constants.mConfigEvent!=null&&Constants.mConfigEvent.r.FBInvite!=null)
            appLinkUrl=Constants.mConfigEvent.r.FBInvite;
        if(Constants.mConfigEvent!=null&&Constants.mConfigEvent.r.FBInviteImage!=null)
            previewImageUrl=Constants.mConfigEvent.r.FBInviteImage;
        // timeX is computed once and used for both the signature and the Time parameter, so the
        // two always match.
        Calendar calendar = Calendar.getInstance();
        String timeX = DateTimeUtils.datetimeLogin(calendar);
        String strSign = DataEncryption.hmacDigest(
                Constants.getmUser().UserID + facebookID + roleID + ServerID + timeX,
                AppSDK.KeyStringToHmacDigest, "HmacSHA256");
        // The signed string is UserID + facebookID + roleID + ServerID + timeX. The link carries
        // each of those plus Other, so the receiver can recompute the signature. Other is appended
        // but not signed. The values are URL-encoded, so the receiver decodes the signed strings.
        appLinkUrl+="/?Ref="+Constants.getmUser().UserID+"&FBID="+Uri.encode(facebookID)+"&Other="+Uri.encode(other)+"&RoleID="+Uri.encode(roleID)+"&Time="+timeX+"&ServerID="+Uri.encode(ServerID)+"&Sign="+strSign;
        // If the invite dialog cannot show, the link is built but nothing is shown and
        // callbackDone is never called.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog appInviteDialog = new AppInviteDialog(mActivity);
            appInviteDialog.registerCallback(callbackManager, callbackDone);
            appInviteDialog.show(content);
        }
    }
    /**
     * Only message and title go into the request; roleID, other and facebookID are not used here.
     */
    public static void inviteFriendGame(Activity mActivity, String gameName, String message, String roleID, String other, String facebookID, FacebookCallback<GameRequestDialog.Result> callbackDone, CallbackManager callbackManager){
        if(GameRequestDialog.canShow()) {
            GameRequestDialog requestDialog = new GameRequestDialog(mActivity);
            requestDialog.registerCallback(callbackManager, callbackDone);
            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage(message)
                    .setTitle(gameName)
                    .build();
            requestDialog.show(content);
        }
    }
    /**
     * True whenever the Facebook SDK holds a current access token.
     */
    public static boolean isLoggedIn(){
        return AccessToken.getCurrentAccessToken()!=null;
    }

    /**
     * The same callback is stored in two static AppSDK fields, so a later call replaces the
     * callback of an earlier one; the IDs go to SocialsActivity as extras "RoleID", "ServerID" and
     * "Other".
     */
    public static void showSocialEvents(Activity mActivity, String RoleID, String ServerID, String Other, CallBackDone callbackDone){
        Intent mIntent=new Intent(mActivity, SocialsActivity.class);
        AppSDK.callBackSDKEvent = callbackDone;
        AppSDK.callbackDoneAfterDoneEvent = callbackDone;
        mIntent.putExtra("RoleID", RoleID);
        mIntent.putExtra("ServerID", ServerID);
        mIntent.putExtra("Other", Other);
        mActivity.startActivity(mIntent);
    }
    private static Dialog dialogBuyItem;
    /**
     * Returns the shown dialog so the caller can dismiss it. A tap on the like view only dismisses
     * it. OK first calls callbackDoneAfterDone with a null result, then dismisses.
     */
    public static Dialog likeFanpageFacebook(final Activity mActivity, CallBackDone callbackDoneAfterDone){
        // Returns null when the config is not loaded.
        if(Constants.mConfig==null)
            return null;
        final Dialog dialog1  = new Dialog(mActivity);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog1.setCancelable(true);
        dialog1.setContentView(R.layout.popup_liked);
        // lp starts as a copy of the window's current attributes; its width and height are set to
        // MATCH_PARENT below and applied after show(), so the popup fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog1.getWindow().getAttributes());

        Rect displayRectangle= new Rect();
        Window window = dialog1.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        TextView txtNoteRed=(TextView)dialog1.findViewById(R.id.txtNoteRed);
        // Both branches hide the note, so the login state does not change what is shown.
        if(isLoggedIn())
            txtNoteRed.setVisibility(View.GONE);
        else
            txtNoteRed.setVisibility(View.GONE);
        LikeView likeView=(LikeView)dialog1.findViewById(R.id.likeView);
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        Button btnOK=(Button)dialog1.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbackDoneAfterDone.callBackFinishWithResult(null);
                dialog1.dismiss();
            }
        });

        // The liked object is a Facebook page whose URL comes from R.string.like_fanpageurl, shown
        // as a box with an inline count.
        likeView.setObjectIdAndType(
                mActivity.getString(R.string.like_fanpageurl),
                LikeView.ObjectType.PAGE);
        likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
        likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);

        TrackerScreen(mActivity, "Like Fanpage");
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The transparent background and lp are set after show(), on the window the dialog is now
        // using.
        dialog1.show();
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.getWindow().setAttributes(lp);
        return dialog1;
    }
    /**
     * The cast needs the Application to be an AnalyticsApp, otherwise it throws
     * ClassCastException; the screen name stays set on the shared APP_TRACKER for later hits.
     */
    private static void TrackerScreen(Activity context, String ScreenName){
        AnalyticsApp application = (AnalyticsApp) context.getApplication();
        Tracker mTracker = application.getTracker(AnalyticsApp.TrackerName.APP_TRACKER);
        mTracker.setScreenName(ScreenName);
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }
    private static PackageItem buyItemTemp=null;

    /**
     * Returns silently with no user. With a cached list, it stores callBackDone in
     * PaymentIAPActivity's static field, puts the IDs in the Intent, and starts the activity only
     * if packageID is in the list; otherwise nothing starts and callBackDone is not called.
     */
    public static void showPaymentByPackage(final Activity mActivity, final CallBackDone callBackDone, final String packageID, final String orderID, final String serverID, final String other, final String roleID){
        if(Constants.getmUser()==null)
            return;
        if(Constants.listPackageItemToBuy!=null){
            PaymentIAPActivity.callBackDoneBuyItem=callBackDone;
            Intent mIntent=new Intent(mActivity, PaymentIAPActivity.class);
            mIntent.putExtra(Dialogs.Label_PackageID, packageID);
            mIntent.putExtra(Dialogs.Label_currentOderID, orderID);
            mIntent.putExtra(Dialogs.Label_serverID, serverID);
            mIntent.putExtra(Dialogs.Label_OtherString, other);
            mIntent.putExtra(Dialogs.Label_RoleID, roleID);
            PackageItem packageItem=null;
            // The loop does not stop at the first match, so the last matching item wins: for
            // packageIDs [A, B, A] and packageID A, packageItem is the third entry.
            for(int i=0;i<Constants.listPackageItemToBuy.r.size();i++){
                if(Constants.listPackageItemToBuy.r.get(i).packageID.equals(packageID))
                    packageItem=Constants.listPackageItemToBuy.r.get(i);
            }
            if(packageItem!=null){
                // The activity gets the item's iap_pid under Label_SKU_ITEM as well as the package
                // ID.
                mIntent.putExtra(Label_SKU_ITEM, packageItem.iap_pid);
                mActivity.startActivity(mIntent);
            }
        }
        else {
            // Load the package list first, then retry
            CallBackDone callBackDoneRetry=new CallBackDone(mActivity);
            callBackDoneRetry.setMyTaskCompleteListener(new CallBackDone.OnTaskComplete() {
                @Override
                public void setMyTaskComplete(JSONObject result) {
                    // The retry runs only if the load actually cached a list, so a failed load
                    // ends here instead of looping; in that case callBackDone is never called.
                    if(Constants.listPackageItemToBuy!=null)
                        showPaymentByPackage(mActivity, callBackDone, packageID, orderID, serverID, other, roleID);
                }
            });
            getListUnitPackage(mActivity, Constants.getmUser().AccessToken, callBackDoneRetry);
        }
    }

    /**
     * Posts a signed request for the package list. On e == 0 it caches the parsed list in
     * Constants. On an error code it shows the server's r text as a toast. The raw result, which
     * may be null, is always forwarded to callBackDoneTransfer, except in the early return below.
     */
    private static void getListUnitPackage(Context mContext, String AccessToken, final CallBackDone callBackDoneTransfer){
        JsonAPIQueries jsonAPIQueries=new JsonAPIQueries();

        CallBackDone callBackDone=new CallBackDone(mContext);
        callBackDone.setMyTaskCompleteListener(new CallBackDone.OnTaskComplete() {
            @Override
            public void setMyTaskComplete(JSONObject result) {
                if(result!=null){
                    BaseDataResponse data= new Gson().fromJson(result.toString(), BaseDataResponse.class);
                    // e == 0 is read as success; any other value is parsed as an error whose r
                    // field is a message string.
                    if(data.e==0){
                        ListPackageItemToBuy dataResponse= new Gson().fromJson(result.toString(), ListPackageItemToBuy.class);
                        // An empty success response is not stored, so the next call loads the list
                        // again, and it returns before forwarding: the caller's listener is not called.
                        if(dataResponse!=null&&dataResponse.r==null){
                            return;
                        }
                        Constants.listPackageItemToBuy=dataResponse;
                    }else{
                        ResultWithErrorResponese dataTemp= new Gson().fromJson(result.toString(), ResultWithErrorResponese.class);
                        Toast.makeText(mContext, dataTemp.r, Toast.LENGTH_LONG).show();
                    }
                }
                callBackDoneTransfer.callBackFinishWithResult(result);
            }
        });
        // postAPI takes a list whose single element is the list of name-value pairs.
        List< Object> list =new ArrayList<Object>();
        List<NameValuePair> listParams= new ArrayList<NameValuePair>();

        NameValuePair nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_XU.AccessToken, AccessToken);
        listParams.add(nameValuePair);
        nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_XU.AppKey, AppSDK.appKey);
        listParams.add(nameValuePair);
        // The same Calendar supplies the Time parameter and the signed string, so both use the
        // same moment.
        Calendar calendar = Calendar.getInstance();
        nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Time, DateTimeUtils.datetimeLogin(calendar));
        listParams.add(nameValuePair);
        nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_CONFIG.ClientOS, QueriesConstants.KUL_CONFIG.Android_OS);
        listParams.add(nameValuePair);
        nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_CARD.DeviceID, AppSDK.DeviceID);
        listParams.add(nameValuePair);

        // The signature is HMAC-SHA256 over AccessToken followed by the time string, keyed by
        // AppSDK.KeyStringToHmacDigest.
        String strSign=DataEncryption.hmacDigest(AccessToken+DateTimeUtils.datetimeLogin(calendar), AppSDK.KeyStringToHmacDigest, "HmacSHA256");
        nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign, strSign);
        listParams.add(nameValuePair);
        list.add(listParams);
        // Uses the list URL from the loaded config when there is one, otherwise the default from
        // ConnectionStrings.
        if(Constants.mConfig!=null)
            jsonAPIQueries.postAPI(Constants.mConfig.r.URLKulXuList, list, callBackDone);
        else
            jsonAPIQueries.postAPI(ConnectionStrings.API_KulXuList(mContext), list, callBackDone);
    }

    /**
     * Does nothing when no user is logged in, so callBackDone is never called in that case.
     */
    private static void getWallet(CallBackDone callBackDone){
        if(Constants.getmUser()==null)
            return;
        Calendar calendar = Calendar.getInstance();
        QueriesAPI.getWallet(callBackDone, Constants.getmUser().AccessToken, AppSDK.appKey, DateTimeUtils.datetimeLogin(calendar));
    }
    /**
     * Needs a logged-in user, because the access token is read without a null check. The signature
     * covers AccessToken + OrderID + time, so Package, ServerID, Other and the client fields are
     * sent unsigned.
     */
    private static void connectPayment(CallBackDone callBackDone, String Package, String OrderID, String ServerID, String other){
        List< Object> list =new ArrayList<Object>();
        List<NameValuePair> listParams= new ArrayList<NameValuePair>();

        NameValuePair nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_XU.AccessToken, Constants.getmUser().AccessToken);
        listParams.add(nameValuePair);
        nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_XU.AppKey, AppSDK.appKey);
        listParams.add(nameValuePair);
        Calendar calendar = Calendar.getInstance();
        // time is read once so the Time parameter and the signed string hold the same value.
        String time=DateTimeUtils.datetimeLogin(calendar);
        nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_CONFIG.OrderID, OrderID);
        listParams.add(nameValuePair);
        nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_CONFIG.ServerID, ServerID);
        listParams.add(nameValuePair);
        nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_CONFIG.Package, Package);
        listParams.add(nameValuePair);
        nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.ClientOS, AppSDK.clientOS);
        listParams.add(nameValuePair);
        nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.ClientIP, AppSDK.clientIP);
        listParams.add(nameValuePair);
        nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_TRANSFER.Other, other);
        listParams.add(nameValuePair);
        nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Time, time);
        listParams.add(nameValuePair);
        String strSign=DataEncryption.hmacDigest(Constants.getmUser().AccessToken+OrderID+time, AppSDK.KeyStringToHmacDigest,
                "HmacSHA256");
        nameValuePair=new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign, strSign);
        listParams.add(nameValuePair);
        list.add(listParams);
        // Without a loaded config the request is never sent and callBackDone never fires.
        if(Constants.mConfig!=null)
            QueriesAPI.submitPaymentGame(list, callBackDone);
    }
    /**
     * Records one purchase in Google Analytics enhanced ecommerce. The quantity is 1 and tax and
     * shipping are zero, so the revenue equals price; for example, price 2.5 gives revenue 2.5.
     */
    private static void trackingPrice(Activity mContext, String transactionID, String itemID, float price, String tellco_type){
        Product product = new Product()
                .setId(itemID)
                .setName(itemID)
                .setCategory("TELCO")
                .setBrand(tellco_type)
                .setVariant("black")
                .setPrice(price)
                .setQuantity(1);
// Add the transaction data to the event.
        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionId(transactionID)
                .setTransactionAffiliation(tellco_type + " TellCo IAP")
                .setTransactionRevenue(price)
                .setTransactionTax(0)
                .setTransactionShipping(0);
// Add the transaction and product data to the event.
        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

// Send the event.
        AnalyticsApp application = (AnalyticsApp) mContext.getApplication();
        // The hit goes out as a screen view named "IAP" on the shared APP_TRACKER, which also
        // replaces the screen name set by earlier calls.
        Tracker mTracker = application.getTracker(AnalyticsApp.TrackerName.APP_TRACKER);
        mTracker.setScreenName("IAP");
        mTracker.send(builder.build());
    }
}
