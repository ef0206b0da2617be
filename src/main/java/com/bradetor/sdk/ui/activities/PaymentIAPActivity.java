/*
 * Chains three asynchronous steps. onCreate posts a signed create-transaction request; its
 * callback stores the TransactionID and launches billing for the SKU from the intent;
 * onPurchasesUpdated posts the first purchase with its receipt and signature to charge the game.
 * Every end goes through done, which hides the busy dialog, passes the last answer to
 * callBackDoneBuyItem and closes the screen. transactionID carries the server's id from the first
 * step to the last.
 */
package com.bradetor.sdk.ui.activities;

import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.bradetor.sdk.R;
import com.bradetor.sdk.bl.Constants;
import com.bradetor.sdk.bl.connection.CallBackDone;
import com.bradetor.sdk.bl.objects.CreateTransResponse;
import com.bradetor.sdk.bl.queries.QueriesConstants;
import com.bradetor.sdk.bl.queries.QueriesConstants.KUL_IAP;
import com.bradetor.sdk.ui.dialogs.Dialogs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Buys one package in-app: the server opens a transaction, billing takes the payment for the SKU,
 * then the server charges the transaction to the game. callBackDoneBuyItem gets the server's
 * answer, or null when billing was not paid.
 */
public class PaymentIAPActivity extends BaseActivity implements BillingClient.PurchasesUpdatedListener {

    /**
     * Static and set by the caller before launch; when it is null, done reports to no one.
     */
    public static CallBackDone callBackDoneBuyItem;
    /**
     * Set only when the create request returns e == 0, the only path that starts billing.
     */
    private String transactionID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBusyIndicator(getString(R.string.checking)).show();

        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        String packageID = getIntent().getStringExtra(Dialogs.Label_PackageID);
        String orderID = getIntent().getStringExtra(Dialogs.Label_currentOderID);
        listParams.add(new BasicNameValuePair(KUL_IAP.Package, packageID));
        listParams.add(new BasicNameValuePair(KUL_IAP.OrderID, orderID));
        listParams.add(new BasicNameValuePair(QueriesConstants.KUL_CONFIG.ServerID, getIntent().getStringExtra(Dialogs.Label_serverID)));
        listParams.add(new BasicNameValuePair(KUL_IAP.RoleID, getIntent().getStringExtra(Dialogs.Label_RoleID)));
        listParams.add(new BasicNameValuePair(QueriesConstants.KUL_TRANSFER.Other, getIntent().getStringExtra(Dialogs.Label_OtherString)));
        // Signed over packageID then orderID, e.g. "P1" and "O2" give "P1O2"; the server, role and
        // Other fields are sent but not signed.
        postSigned(Constants.mConfig.r.URLIAPCreateTrans, listParams, packageID + orderID, new CallBackDone.OnTaskComplete() {
            @Override
            public void setMyTaskComplete(JSONObject result) {
                // A null answer skips parsing; a null answer or a non-zero e goes straight to done
                // with the raw result.
                CreateTransResponse transaction = result == null ? null : new Gson().fromJson(result.toString(), CreateTransResponse.class);
                if (transaction != null && transaction.e == 0) {
                    transactionID = transaction.r.TransactionID;
                    new BillingClient(PaymentIAPActivity.this, PaymentIAPActivity.this)
                            .launchBillingFlow(PaymentIAPActivity.this, getIntent().getStringExtra(Dialogs.Label_SKU_ITEM));
                } else {
                    done(result);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // A non-OK code, no list or an empty list counts as not paid and reports null.
        if (responseCode != BillingClient.OK || purchases == null || purchases.isEmpty()) {
            done(null);
            return;
        }
        // Only the first purchase is charged; any others in the list are not sent.
        Purchase purchase = purchases.get(0);
        List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        listParams.add(new BasicNameValuePair(KUL_IAP.OrderID, transactionID));
        listParams.add(new BasicNameValuePair(KUL_IAP.OrderIDIAP, purchase.getOrderId()));
        listParams.add(new BasicNameValuePair(KUL_IAP.RoleID, getIntent().getStringExtra(Dialogs.Label_RoleID)));
        listParams.add(new BasicNameValuePair(KUL_IAP.Package, getIntent().getStringExtra(Dialogs.Label_PackageID)));
        listParams.add(new BasicNameValuePair(KUL_IAP.ProductID, purchase.getSku()));
        listParams.add(new BasicNameValuePair(KUL_IAP.DataReceipt, purchase.getOriginalJson()));
        listParams.add(new BasicNameValuePair(KUL_IAP.SignatureIAP, purchase.getSignature()));
        // Signed over the server transaction id followed by the purchased SKU.
        postSigned(Constants.mConfig.r.URLIAPChargeToGame, listParams, transactionID + purchase.getSku(), new CallBackDone.OnTaskComplete() {
            @Override
            public void setMyTaskComplete(JSONObject result) {
                done(result);
            }
        });
    }

    private void done(JSONObject result) {
        // Dismisses the dialog shown in onCreate before reporting, on success and failure alike.
        getBusyIndicator().dismiss();
        if (callBackDoneBuyItem != null) {
            callBackDoneBuyItem.callBackFinishWithResult(result);
        }
        finish();
    }
}
