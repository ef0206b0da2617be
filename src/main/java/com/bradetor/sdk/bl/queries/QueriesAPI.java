/*
 * Builds signed request parameters for the SDK's account, wallet, payment and logging endpoints
 * and posts them through JsonAPIQueries; every response reaches the program only through a
 * CallBackDone. Most methods take their URL from Constants.mConfig.r. When mConfig is null, some
 * fall back to a ConnectionStrings URL built from the Context, others skip the request, and
 * getCardType reports a null result. Signatures are an HMAC-SHA256 of selected fields keyed with
 * AppSDK.KeyStringToHmacDigest, except in notifiApiSend, which uses an MD5 of keyinfo, device ID
 * and token. Where a Time field is sent, it comes from DateTimeUtils.datetimeLogin on the current
 * Calendar, or from the caller in trackingGameInfo and getWallet.
 */
package com.bradetor.sdk.bl.queries;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.bradetor.sdk.AppSDK;
import com.bradetor.sdk.bl.Constants;
import com.bradetor.sdk.bl.connection.CallBackDone;
import com.bradetor.sdk.bl.connection.ConnectionStrings;
import com.bradetor.sdk.bl.objects.BaseDataResponse;
import com.bradetor.sdk.bl.objects.ListPackageItemToBuy;
import com.bradetor.sdk.bl.utils.DataEncryption;
import com.bradetor.sdk.bl.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Each method builds a list of name/value pairs ending in Sign. That pair list is wrapped as the
 * only element of params and posted through JsonAPIQueries.postAPI. The server checks Sign against
 * the sent fields, so the concatenation order in each strSign must not change.
 */
public class QueriesAPI {

	/**
	 * Posts to the caller's api URL, and only while Constants.mConfig is set; otherwise the
	 * callback gets no result.
	 */
	public static void notifiApiSend(CallBackDone callBackDone, String keyinfo
			, Context context, String api, String extURL, String deviceToken) {
		JsonAPIQueries apiQueries = new JsonAPIQueries();
		List<Object> params = new ArrayList<>();
		List<NameValuePair> vPairs = new ArrayList<>();

		NameValuePair vKeyInfo = new BasicNameValuePair(QueriesConstants.KUL_XU.KeyInfo, keyinfo);
		vPairs.add(vKeyInfo);

		NameValuePair vAPI = new BasicNameValuePair(QueriesConstants.KUL_XU.extAPI, api);
		vPairs.add(vAPI);

		NameValuePair vExtURL = new BasicNameValuePair(QueriesConstants.KUL_XU.extURL, extURL);
		vPairs.add(vExtURL);

		// The device ID is read from AppSDK through the context rather than passed in, and the
		// same value feeds both the DeviceID pair and the signature.
		String mDeviceID = AppSDK.getDeviceID(context);
		NameValuePair vDeviceID = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.DeviceID, mDeviceID);
		vPairs.add(vDeviceID);

		NameValuePair vDeviceToken = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.DeviceToken, deviceToken);
		vPairs.add(vDeviceToken);

		// Sign is an MD5 of keyinfo, device ID and token joined with no separator, e.g. "k", "d",
		// "t" hash the string "kdt"; extAPI and extURL are sent but not signed.
		String strSign = keyinfo + mDeviceID + deviceToken;
		String mSign = DataEncryption.getMD5(strSign);
		NameValuePair vSign = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign, mSign);
		vPairs.add(vSign);

		params.add(vPairs);
		Log.e("input", params.toString());
		// setContextNull runs before the mConfig check, so it happens even when no request is then
		// sent.
		callBackDone.setContextNull();
		// mConfig only gates the call here; the target URL is the api argument, which is also sent
		// in the extAPI field.
		if (Constants.mConfig != null)
			apiQueries.postAPI(api, params, callBackDone);
	}


	/**
	 * Server Game Log data
	 */
	public static void trackingGameInfo(CallBackDone callBackDone, String AccessToken, String AppKey, String time, String ServerID) {
		JsonAPIQueries apiQueries = new JsonAPIQueries();
		List<Object> params = new ArrayList<>();
		List<NameValuePair> vPairs = new ArrayList<>();

		NameValuePair AccessTokenPair = new BasicNameValuePair(QueriesConstants.KUL_XU.AccessToken, AccessToken);
		vPairs.add(AccessTokenPair);
		NameValuePair ServerIDPair = new BasicNameValuePair(QueriesConstants.KUL_CONFIG.ServerID, ServerID);
		vPairs.add(ServerIDPair);
		NameValuePair AppKeyPair = new BasicNameValuePair(QueriesConstants.KUL_XU.AppKey, AppKey);
		vPairs.add(AppKeyPair);
		NameValuePair TimePair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Time, time);
		vPairs.add(TimePair);
		// ClientOS is the fixed lower-case string "android" here rather than a caller value.
		NameValuePair ClientOSPair = new BasicNameValuePair(QueriesConstants.KUL_TRANSFER.ClientOS, "android");
		vPairs.add(ClientOSPair);

		// Only AccessToken, ServerID and time are signed, in that order, which differs from the
		// pair order; AppKey and ClientOS travel unsigned. E.g. "a", "s9", "t" give the HMAC input
		// "as9t".
		String strSign = AccessToken + ServerID + time;
		String mSign = DataEncryption.hmacDigest(strSign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
		NameValuePair SignPair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign, mSign);
		vPairs.add(SignPair);

		params.add(vPairs);
		callBackDone.setContextNull();
		// Without mConfig no request is made and nothing reaches the callback from here.
		if (Constants.mConfig != null)
			apiQueries.postAPI(Constants.mConfig.r.URLLoginGameLog, params, callBackDone);
	}

	/**
	 * get wallet money
	 */
	public static void getWallet(CallBackDone callBackDone, String AccessToken, String appkey, String time){
		JsonAPIQueries apiQueries = new JsonAPIQueries();
		List<Object> params = new ArrayList<>();
		List<NameValuePair> vPairs = new ArrayList<>();

		NameValuePair vAccessTokenPair = new BasicNameValuePair(QueriesConstants.KUL_XU.AccessToken, AccessToken);
		vPairs.add(vAccessTokenPair);
		NameValuePair vAppKeyPair = new BasicNameValuePair(QueriesConstants.KUL_XU.AppKey, appkey);
		vPairs.add(vAppKeyPair);
		NameValuePair TimePair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Time, time);
		vPairs.add(TimePair);

		// The signed input is AccessToken followed by the caller's time with no separator; appkey
		// is not part of it.
		String strSign = AccessToken + time;
		String mSign = DataEncryption.hmacDigest(strSign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
		NameValuePair SignPair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign, mSign);
		vPairs.add(SignPair);

		params.add(vPairs);

		callBackDone.setContextNull();
		// There is no fallback URL, so a null mConfig means no request and no callback result.
		if (Constants.mConfig != null) {
			apiQueries.postAPI(Constants.mConfig.r.URLGetWallet, params, callBackDone);
		}
	}


	/**
	 * Generates its own time and signs AccessToken + time. Unlike getWallet, it still posts when
	 * mConfig is null, using ConnectionStrings.API_Wallet built from the context.
	 */
	public static void getUserInfo(Context mContext, CallBackDone callBackDone, String AccessToken, String AppKey) {
		JsonAPIQueries apiQueries = new JsonAPIQueries();
		List<Object> params = new ArrayList<>();
		List<NameValuePair> vPairs = new ArrayList<>();

		NameValuePair ATPair = new BasicNameValuePair(QueriesConstants.KUL_XU.AccessToken, AccessToken);
		vPairs.add(ATPair);

		NameValuePair AppKeyPair = new BasicNameValuePair(QueriesConstants.KUL_XU.AppKey, AppKey);
		vPairs.add(AppKeyPair);
		Calendar calendar = Calendar.getInstance();
		// One time string serves both the Time pair and the signature, so the two always match.
		String time = DateTimeUtils.datetimeLogin(calendar);
		NameValuePair TimePair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Time, time);
		vPairs.add(TimePair);

		String strSign = AccessToken + time;
		String mSign = DataEncryption.hmacDigest(strSign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
		NameValuePair SignPair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign, mSign);
		vPairs.add(SignPair);

		params.add(vPairs);
		callBackDone.setContextNull();
		if (Constants.mConfig != null)
			apiQueries.postAPI(Constants.mConfig.r.URLGetUserToken, params, callBackDone);
		else
			apiQueries.postAPI(ConnectionStrings.API_Wallet(mContext), params, callBackDone);
	}

	/**
	 * Without a config the callback gets null.
	 */
	public static void getCardType(CallBackDone callBackDone, String AppKey) {
		JsonAPIQueries apiQueries = new JsonAPIQueries();
		List<Object> params = new ArrayList<>();
		List<NameValuePair> vPairs = new ArrayList<>();

		NameValuePair AppKeyPair = new BasicNameValuePair(QueriesConstants.KUL_XU.AppKey, AppKey);
		vPairs.add(AppKeyPair);
		Calendar mCal = Calendar.getInstance();
		String  time = DateTimeUtils.datetimeLogin(mCal);
		NameValuePair TimePair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Time, time);
		vPairs.add(TimePair);
		// The value sent under the ClientOS name is KUL_CONFIG.Android_OS.
		NameValuePair ClientOSPair = new BasicNameValuePair(QueriesConstants.KUL_CONFIG.ClientOS, QueriesConstants.KUL_CONFIG.Android_OS);
		vPairs.add(ClientOSPair);

		// Only the time is signed; AppKey and ClientOS are sent outside the signature.
		String mSign = DataEncryption.hmacDigest(time, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
		NameValuePair SignPair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign, mSign);
		vPairs.add(SignPair);

		params.add(vPairs);
		callBackDone.setContextNull();
		if (Constants.mConfig != null)
			apiQueries.postAPI(Constants.mConfig.r.URLCardTypeList, params, callBackDone);
        else
            callBackDone.callBackFinishWithResult(null);
	}

	/**
	 * listinfo must already be a complete, signed parameter list; it is passed on unchanged.
	 */
	public static void submitPaymentGame(List<Object> listinfo, CallBackDone callBackDone) {
		JsonAPIQueries apiQueries = new JsonAPIQueries();

		// Reads Constants.mConfig.r with no null check, so mConfig must be set before this is
		// called. No setContextNull call is made.
		apiQueries.postAPI(Constants.mConfig.r.URLTransferPackageToGame, listinfo, callBackDone);
	}

	/**
	 * AppKey comes from the static AppSDK.appKey, not from a parameter, and the Time value is
	 * generated inside the method.
	 */
	public static void transferToGame(Context mContext, CallBackDone callBackDone,
									  String CCoin, String OrderID, String Cluster, String ClientIP,
									  String ClientOS, String AccessToken) {
		JsonAPIQueries apiQueries = new JsonAPIQueries();
		List<Object> params = new ArrayList<>();
		List<NameValuePair> vPairs = new ArrayList<>();

		NameValuePair ATPair = new BasicNameValuePair(QueriesConstants.KUL_XU.AccessToken, AccessToken);
		vPairs.add(ATPair);

		NameValuePair AppKeyPair = new BasicNameValuePair(QueriesConstants.KUL_XU.AppKey, AppSDK.appKey);
		vPairs.add(AppKeyPair);
		NameValuePair CCoinPair = new BasicNameValuePair(QueriesConstants.KUL_TRANSFER.CCoin, CCoin);
		vPairs.add(CCoinPair);
		NameValuePair OrderIDPair = new BasicNameValuePair(QueriesConstants.KUL_TRANSFER.OrderID, OrderID);
		vPairs.add(OrderIDPair);
		NameValuePair ClusterPair = new BasicNameValuePair(QueriesConstants.KUL_TRANSFER.Cluster, Cluster);
		vPairs.add(ClusterPair);
		NameValuePair ClientIPPair = new BasicNameValuePair(QueriesConstants.KUL_TRANSFER.ClientIP, ClientIP);
		vPairs.add(ClientIPPair);
		NameValuePair ClientOSPair = new BasicNameValuePair(QueriesConstants.KUL_TRANSFER.ClientOS, ClientOS);
		vPairs.add(ClientOSPair);

		Calendar mCal = Calendar.getInstance();
		String time = DateTimeUtils.datetimeLogin(mCal);
		NameValuePair TimePair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Time, time);
		vPairs.add(TimePair);

		// The signature input is AccessToken + OrderID + time; CCoin, Cluster, ClientIP and
		// ClientOS are not signed. E.g. "a", "o7", "t" give "ao7t".
		String strSign = AccessToken + OrderID +time;
		String mSign = DataEncryption.hmacDigest(strSign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
		NameValuePair SignPair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign, mSign);
		vPairs.add(SignPair);

		params.add(vPairs);
		// No setContextNull call precedes this post. Without mConfig the request goes to
		// ConnectionStrings.API_Transfer instead.
		if (Constants.mConfig != null)
			apiQueries.postAPI(Constants.mConfig.r.URLTransferToGame, params, callBackDone);
		else
			apiQueries.postAPI(ConnectionStrings.API_Transfer(mContext), params, callBackDone);
	}

	public static void transferCardToKul(Context mContext, CallBackDone callBackDone, String Telco,
			String OrderID, String Cluster, String DataCode, String DataSerial, String ClientIP, String ClientOS, String AccessToken) {
		JsonAPIQueries apiQueries = new JsonAPIQueries();
		List<Object> params = new ArrayList<>();
		List<NameValuePair> vPairs = new ArrayList<>();

		NameValuePair ATPair = new BasicNameValuePair(QueriesConstants.KUL_XU.AccessToken, AccessToken);
		vPairs.add(ATPair);

		NameValuePair AppKeyPair = new BasicNameValuePair(QueriesConstants.KUL_XU.AppKey, AppSDK.appKey);
		vPairs.add(AppKeyPair);
		NameValuePair DataCodePair = new BasicNameValuePair(QueriesConstants.KUL_CARD.DataCode, DataCode);
		vPairs.add(DataCodePair);
		NameValuePair TelcoPair = new BasicNameValuePair(QueriesConstants.KUL_CARD.Telco, Telco);
		vPairs.add(TelcoPair);
		// DeviceID is taken from the static AppSDK.DeviceID field, not from
		// AppSDK.getDeviceID(context) as in notifiApiSend.
		NameValuePair DeviceIDPair = new BasicNameValuePair(QueriesConstants.KUL_CARD.DeviceID, AppSDK.DeviceID);
		vPairs.add(DeviceIDPair);
		NameValuePair DataSerialPair = new BasicNameValuePair(QueriesConstants.KUL_CARD.DataSerial, DataSerial);
		vPairs.add(DataSerialPair);
		NameValuePair ClusterPair = new BasicNameValuePair(QueriesConstants.KUL_CARD.Cluster, Cluster);
		vPairs.add(ClusterPair);
		NameValuePair ClientIPPair = new BasicNameValuePair(QueriesConstants.KUL_CARD.ClientIP, ClientIP);
		vPairs.add(ClientIPPair);
		NameValuePair ClientOSPair = new BasicNameValuePair(QueriesConstants.KUL_CARD.ClientOS, ClientOS);
		vPairs.add(ClientOSPair);

		Calendar mCal = Calendar.getInstance();
		String time = DateTimeUtils.datetimeLogin(mCal);
		// The key is KUL_CARD.Time, whose string "Time" is the same one the other methods send
		// through KUL_USER_LOGIN.Time.
		NameValuePair TimePair = new BasicNameValuePair(QueriesConstants.KUL_CARD.Time, time);
		vPairs.add(TimePair);

		// Signed fields run AccessToken, DataSerial, DataCode, Telco, time, so serial comes before
		// code, the reverse of their pair order. E.g. "a", "S", "C", "V", "t" give "aSCVt".
		// DeviceID, Cluster, ClientIP and ClientOS are not signed.
		String strSign = AccessToken + DataSerial + DataCode + Telco +time;
		String mSign = DataEncryption.hmacDigest(strSign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
		NameValuePair SignPair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign, mSign);
		vPairs.add(SignPair);

		params.add(vPairs);
		if (Constants.mConfig != null)
			apiQueries.postAPI(Constants.mConfig.r.URLPaymentTelco, params, callBackDone);
		else
			apiQueries.postAPI(ConnectionStrings.API_Telco(mContext), params, callBackDone);
	}

    /**
     * Creates its own CallBackDone, so callers get no direct result. Its only effect is to store a
     * successful list in Constants.listPackageItemToBuy.
     */
    public static void getListUnitPackage(Context mContext, String AccessToken) {
        JsonAPIQueries apiQueries = new JsonAPIQueries();
        CallBackDone callBackDone = new CallBackDone(mContext);
        callBackDone.setMyTaskCompleteListener(new CallBackDone.OnTaskComplete() {
            @Override
            public void setMyTaskComplete(JSONObject result) {
                // A null result or a non-zero e leaves Constants.listPackageItemToBuy unchanged.
                if (result != null) {
                    Gson gson = new Gson();
                    // The JSON is parsed twice: first as BaseDataResponse only to read the status
                    // e, then as ListPackageItemToBuy for the data.
                    BaseDataResponse baseDataResponse = gson.fromJson(result.toString(), BaseDataResponse.class);

                    if (baseDataResponse.e == 0) {
                        ListPackageItemToBuy dataResponse = new Gson().fromJson(result.toString(), ListPackageItemToBuy.class);
                        // A success without a list is not stored.
                        if (dataResponse != null && dataResponse.r == null) {
                            return;
                        }
                        Constants.listPackageItemToBuy = dataResponse;
                    }
                }
            }
        });
        List<Object> list = new ArrayList<>();
        List<NameValuePair> vPairs = new ArrayList<>();


        NameValuePair param = new BasicNameValuePair(QueriesConstants.KUL_XU.AccessToken, AccessToken);
        vPairs.add(param);
        param = new BasicNameValuePair(QueriesConstants.KUL_XU.AppKey, AppSDK.appKey);
        vPairs.add(param);
        Calendar cal = Calendar.getInstance();
        param = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Time, DateTimeUtils.datetimeLogin(cal));
        vPairs.add(param);
        // Time is formatted a second time from the same cal to build the signature input,
        // AccessToken followed by that time.
        String   strSign = AccessToken + DateTimeUtils.datetimeLogin(cal);
        strSign = DataEncryption.hmacDigest(strSign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
        param = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign, strSign);
        vPairs.add(param);
        list.add(vPairs);

        // Without mConfig the request goes to ConnectionStrings.API_KulXuList built from the
        // context.
        if (Constants.mConfig != null)
            apiQueries.postAPI(Constants.mConfig.r.URLKulXuList, list, callBackDone);
        else
            apiQueries.postAPI(ConnectionStrings.API_KulXuList(mContext), list, callBackDone);
	}

    /**
     * Sends the same request as the overload above, but hands the response to the caller's
     * callback and stores nothing in Constants.
     */
    public static void getListUnitPackage(Context mContext, String AccessToken, CallBackDone callBackDone) {
        JsonAPIQueries apiQueries = new JsonAPIQueries();
        List<Object> list = new ArrayList<>();
        List<NameValuePair> vPairs = new ArrayList<>();


        NameValuePair param = new BasicNameValuePair(QueriesConstants.KUL_XU.AccessToken, AccessToken);
        vPairs.add(param);
        param = new BasicNameValuePair(QueriesConstants.KUL_XU.AppKey, AppSDK.appKey);
        vPairs.add(param);
        Calendar cal = Calendar.getInstance();
        param = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Time, DateTimeUtils.datetimeLogin(cal));
        vPairs.add(param);
        String   strSign = AccessToken + DateTimeUtils.datetimeLogin(cal);
        strSign = DataEncryption.hmacDigest(strSign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
        param = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign, strSign);
        vPairs.add(param);
        list.add(vPairs);

        if (Constants.mConfig != null)
            apiQueries.postAPI(Constants.mConfig.r.URLKulXuList, list, callBackDone);
        else
            apiQueries.postAPI(ConnectionStrings.API_KulXuList(mContext), list, callBackDone);
    }
}
