/*
 * Holds endpoint URLs for login, account, payment, IAP, events and support, plus contact details
 * and settings such as force-update and payment status. Every field is public and set from
 * outside; the class has no setters or checks. Facebook settings sit in the nested FacebookConfig,
 * and AppsFlyer and analytics keys are kept as plain strings.
 */
package com.bradetor.sdk.bl.objects;

/**
 * @ Thông tin config
 */
public class ConfigObject {
	public String URLLogin;
	public String URLLoginGameLog;
	public String URLRegister;
    public String URLInfoIAP;
	public String URLUserSetup;
	public String URLLogoutToken;
	public String URLLostPassword;
	public String URLRegisterQuick;
	public String URLUserUpdateInfo;
	public String URLUserChangePassword;
	public String URLGetUserToken;
	public String URLGetWallet;
	public String URLListGame;
	public String URLTransferToGame;
	public String URLTransferPackageToGame;
	// PAYMENT
	public String URLPaymentTelco;
	public String URLPaymentBank;
	public String URLPaymentMomo;
	public String URLKulXuList;
    public String URLPaymentRateList;
	public String URLCardTypeList;
    public String URLIAPList;
    public String URLIAPCreateTrans;
    public String URLIAPChargeToGame;
	// OTHER
	public String URLSupport;
	public String URLListEvent;
	public String URLEventFB_Process;
	public String URLEventFB_UserLoadInfo;
    // INFO
    public String FBFanpage;
    public String FBGroup;
    public String EmailContact;
    public int IsForceUpdate;
    public String DomainAPI;
    public String GoogleURLAccessToken;
    public String FBShare;
    public String AppFlyerDevKey;
    public String AppFlyerKey;
    public String AppGaID;
    /**
     * HotLine, HashKeyHack, TouchConfig, URLPaymentIAP and URLEventConfig start with defaults, so
     * they stay non-null when nothing overwrites them; the other String fields start as null.
     */
    public String HotLine = "1900 0000";// sđt hotline
    public String HashKeyHack = "";
    public String TouchConfig = "0";
    public int StatusPayment;
    public String PKGBlackList;//List pkg black
    public String PaymentType;
    public String URLPaymentIAP = "";
    public String URLEventConfig = "";
	//Config Facebook
	public FacebookConfig Facebook;

	/**
	 * Returns only DomainAPI, so logging the object shows that one value, or null.
	 */
	@Override
	public String toString() {
		return this.DomainAPI;
	}

}
