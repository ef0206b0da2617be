/*
 * Exercises the SDK's wallet, card-type, query and in-app payment paths under Robolectric against
 * the test server that SdkTestCase provides, and checks on which thread ThreadSafeResultCallback
 * answers. Most tests first log player1 in and then wait on static fields of Constants that the
 * SDK fills in the background, so the tests read shared static state rather than return values.
 * Asynchronous answers are caught by CallBackDone listeners that write into an AtomicReference,
 * which awaitAnswer polls. The payment tests hand a purchase to the BillingClient stub before
 * PaymentIAPActivity starts, so that its billing flow reports a payment instead of a cancel.
 */
package com.bradetor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bradetor.sdk.bl.Constants;
import com.bradetor.sdk.bl.callback.ThreadSafeResultCallback;
import com.bradetor.sdk.bl.connection.CallBackDone;
import com.bradetor.sdk.bl.network.error.ApplicationError;
import com.bradetor.sdk.bl.queries.QueriesAPI;
import com.bradetor.sdk.bl.utils.DataEncryption;
import com.bradetor.sdk.bl.utils.DateTimeUtils;
import com.bradetor.sdk.ui.activities.PaymentIAPActivity;
import com.bradetor.sdk.ui.dialogs.Dialogs;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletAndPaymentTest extends SdkTestCase {

    /** Logs player1 in on the login screen and waits for the wallet and package list it loads. */
    private String logInPlayer() throws Exception {
        // Added before logging in: a later test shows that a package answer with no list is not
        // kept, so without a package listPackageItemToBuy would stay null and the wait below would
        // never end.
        server.addPackage("P1", "sku.p1", 100, 10);
        logIn("player1", "secret12");
        // Both values arrive in the background after login, so the method waits for both before it
        // returns the token.
        await(() -> Constants.getmWalletInfo() != null && Constants.listPackageItemToBuy != null);
        return Constants.getmUser().AccessToken;
    }

    /** A CallBackDone whose answer lands in the given reference (JSONObject.NULL for null). */
    private static CallBackDone answerInto(AtomicReference<Object> into) {
        CallBackDone callBackDone = new CallBackDone(null);
        // A null answer is stored as JSONObject.NULL so that the reference stays null only while
        // no answer has come; awaitAnswer maps it back to null.
        callBackDone.setMyTaskCompleteListener(json -> into.set(json == null ? JSONObject.NULL : json));
        return callBackDone;
    }

    /**
     * Callers set the reference back to null before each new request, because a leftover answer
     * would end the wait at once.
     */
    private static JSONObject awaitAnswer(AtomicReference<Object> answer) throws Exception {
        await(() -> answer.get() != null);
        return answer.get() == JSONObject.NULL ? null : (JSONObject) answer.get();
    }

    @Test
    public void getWalletStoresFormatsAndBroadcastsTheBalance() throws Exception {
        logInPlayer();
        assertEquals("0", Constants.toMoneyFormat());
        // An array, because the anonymous receiver can only change a local through an effectively
        // final reference.
        int[] changes = {0};
        LocalBroadcastManager.getInstance(game).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes[0]++;
            }
        }, new IntentFilter("datalocalChange"));

        server.setBalance("player1", 1234567);
        // getWallet fetches the balance set above, stores it and sends the "datalocalChange"
        // broadcast, so the count goes from 0 to 1.
        AppSDK.getWallet();
        await(() -> changes[0] == 1);
        assertEquals("1234567", Constants.getmWalletInfo().KulXu);
        // Grouped by thousands: 1234567 becomes "1,234,567".
        assertEquals("1,234,567", Constants.toMoneyFormat());

        // Setting KulXu directly also sends the broadcast, so the count reaches 2 without a fetch,
        // and 5000 formats as "5,000".
        Constants.getmWalletInfo().setKulXu("5000");
        await(() -> changes[0] == 2);
        assertEquals("5,000", Constants.toMoneyFormat());
    }

    @Test
    public void getCardTypeLoadsTheTelcoListAndAnswersNullWithoutConfig() throws Exception {
        logInPlayer();
        server.addCardType("ZING", "Zing");
        // Cleared so that the wait below ends on the value fetched now rather than on an earlier
        // one.
        setStatic(Constants.class, "mCardType", null);
        AppSDK.getCardType();
        await(() -> Constants.getmCardType() != null);
        // ZING, added last, comes fourth, after the three types the test server already lists.
        assertEquals(4, Constants.getmCardType().r.size());
        assertEquals("ZING", Constants.getmCardType().r.get(3).getCode());

        AtomicReference<Object> answer = new AtomicReference<>();
        // The callback overload hands over the server's raw JSON, where the label sits under
        // "Label".
        AppSDK.getCardType(answerInto(answer));
        assertEquals("Zing", awaitAnswer(answer).getJSONArray("r").getJSONObject(3).getString("Label"));

        // Without a config the callback is still called, with null, rather than never.
        Constants.mConfig = null;
        answer.set(null);
        AppSDK.getCardType(answerInto(answer));
        assertNull(awaitAnswer(answer));
    }

    @Test
    public void queriesReachTheServerSignedAndHandBackItsAnswers() throws Exception {
        String token = logInPlayer();
        server.setBalance("player1", 1000);

        // The server id is only recorded for the player, so the test waits on the "game/log"
        // request count before it checks.
        AppSDK.trackingGameInfo("S7");
        await(() -> server.count("game/log") == 1);
        assertEquals("S7", server.serverIdOf("player1"));

        AtomicReference<Object> answer = new AtomicReference<>();
        QueriesAPI.getUserInfo(game, answerInto(answer), token, AppSDK.appKey);
        assertEquals("player1", awaitAnswer(answer).getJSONObject("r").getString("UserName"));

        answer.set(null);
        QueriesAPI.transferToGame(game, answerInto(answer), "300", "O1", AppSDK.Cluster, AppSDK.clientIP, AppSDK.clientOS, token);
        // The balance of 1000 less the 300 transferred leaves "700", sent back as a string in "r".
        assertEquals("700", awaitAnswer(answer).getString("r"));

        server.addCard("VTT", "SER1", "CODE1", 50);
        answer.set(null);
        QueriesAPI.transferCardToKul(game, answerInto(answer), "VTT", "O2", AppSDK.Cluster, "CODE1", "SER1",
                AppSDK.clientIP, AppSDK.clientOS, token);
        assertEquals(0, awaitAnswer(answer).getInt("e"));
        // The card worth 50 is credited: 700 + 50 = 750.
        assertEquals(750, server.balance("player1"));

        // submitPaymentGame sends the caller's signed list as it is
        String time = DateTimeUtils.datetimeLogin(Calendar.getInstance());
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("AccessToken", token));
        pairs.add(new BasicNameValuePair("AppKey", AppSDK.appKey));
        pairs.add(new BasicNameValuePair("OrderID", "O3"));
        pairs.add(new BasicNameValuePair("Package", "P1"));
        pairs.add(new BasicNameValuePair("Time", time));
        // HMAC-SHA256 over token, order id and time joined together, keyed with SECRET; the server
        // accepts it, since e is 0 below.
        pairs.add(new BasicNameValuePair("Sign", DataEncryption.hmacDigest(token + "O3" + time, SECRET, "HmacSHA256")));
        List<Object> list = new ArrayList<>();
        // The signed pairs go in as the first element of the list.
        list.add(pairs);
        answer.set(null);
        QueriesAPI.submitPaymentGame(list, answerInto(answer));
        assertEquals(0, awaitAnswer(answer).getInt("e"));
        // P1 was added at 100, so buying it takes 750 down to 650.
        assertEquals(650, server.balance("player1"));

        server.addPackage("P2", "sku.p2", 200, 20);
        answer.set(null);
        QueriesAPI.getListUnitPackage(game, token, answerInto(answer));
        // Index 1, because P1 from logInPlayer is listed first.
        assertEquals("sku.p2", awaitAnswer(answer).getJSONArray("r").getJSONObject(1).getString("iap_pid"));

        Constants.listPackageItemToBuy = null;
        // The overload without a callback keeps the list in Constants.listPackageItemToBuy
        // instead.
        QueriesAPI.getListUnitPackage(game, token);
        await(() -> Constants.listPackageItemToBuy != null);
        assertEquals("P2", Constants.listPackageItemToBuy.r.get(1).packageID);
    }

    @Test
    public void showPaymentByPackageLoadsTheListAndBuysThroughBilling() throws Exception {
        logInPlayer();
        // Cleared so that showPaymentByPackage must load the list again; together with the login's
        // load that makes the two "pay/packages" requests checked below.
        Constants.listPackageItemToBuy = null;
        AtomicReference<Object> answer = new AtomicReference<>();
        Dialogs.showPaymentByPackage(game, answerInto(answer), "P1", "O1", "S1", "x", "R1");
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(2, server.count("pay/packages"));
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals("sku.p1", started.getStringExtra(Dialogs.Label_SKU_ITEM));

        // billing not paid
        Robolectric.buildActivity(PaymentIAPActivity.class, started).setup();
        // No purchase was handed over, so the flow reports a cancel and the callback gets null.
        assertNull(awaitAnswer(answer));

        // paid: the server charges the transaction to the game
        BillingClient.handPurchase(new Purchase("GPA.1", "sku.p1", "{}", "sig"));
        answer.set(null);
        Dialogs.showPaymentByPackage(game, answerInto(answer), "P1", "O2", "S1", "x", "R1");
        // There is no wait here: the list kept from the first call lets showPaymentByPackage start
        // the activity straight away.
        Robolectric.buildActivity(PaymentIAPActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        JSONObject charged = awaitAnswer(answer);
        assertEquals(0, charged.getInt("e"));
        assertEquals("P1", charged.getJSONObject("r").getString("Package"));
        // The server records the billing order id of the handed purchase, GPA.1, with the package.
        assertEquals("GPA.1", charged.getJSONObject("r").getString("OrderIDIAP"));
    }

    /** Waits until the server has given n package lists (empty answers call nobody back) and the SDK has handled them. */
    private void awaitPackageAnswers(int n) throws Exception {
        // The request count alone is not enough: the answer is handled on the AsyncTask pool, so
        // the wait also needs the pool idle, and the main looper is then run so that any result
        // posted there is handled.
        await(() -> server.count("pay/packages") == n && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAnswerWithoutAPackageListIsNotKeptAndTheListLoadsAgain() throws Exception {
        logIn("player1", "secret12");
        awaitPackageAnswers(1);   // the login's
        AtomicReference<Object> answer = new AtomicReference<>();
        Dialogs.showPaymentByPackage(game, answerInto(answer), "P1", "O1", "S1", "x", "R1");
        // The server has no package yet, so the answer carries no list, nothing is kept and no
        // activity starts.
        awaitPackageAnswers(2);
        server.addPackage("P1", "sku.p1", 100, 10);
        // Because the empty answer was not kept, this call loads again, now finds P1 and starts
        // the billing activity.
        Dialogs.showPaymentByPackage(game, answerInto(answer), "P1", "O1", "S1", "x", "R1");
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("sku.p1", shadowOf(game).getNextStartedActivity().getStringExtra(Dialogs.Label_SKU_ITEM));
    }

    @Test
    public void threadSafeResultCallbackAnswersOnItsLooper() throws Exception {
        // Gives the callback a looper that belongs to neither the test thread nor the main thread.
        HandlerThread thread = new HandlerThread("results");
        thread.start();
        AtomicReference<Thread> success = new AtomicReference<>(), error = new AtomicReference<>();
        // Two counts, one for the success answer and one for the error answer.
        CountDownLatch done = new CountDownLatch(2);
        ThreadSafeResultCallback<String, String> callback = new ThreadSafeResultCallback<String, String>(thread.getLooper()) {
            @Override
            public void doOnSuccess(String request, String response) {
                success.set(Thread.currentThread());
                done.countDown();
            }

            @Override
            public void doOnError(ApplicationError e) {
                error.set(Thread.currentThread());
                done.countDown();
            }
        };
        // Both calls are made on the test thread; the checks below prove that both answers run on
        // the HandlerThread instead.
        callback.onSuccess("req", "resp");
        callback.onError(new ApplicationError(1, "failed"));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertSame(thread, success.get());
        assertSame(thread, error.get());
        thread.quit();
    }
}
