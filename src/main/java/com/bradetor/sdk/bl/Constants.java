/*
 * Keeps process-wide static state: package list, config, event config, card type, user, wallet and
 * a Facebook event record. Setting the user or wallet broadcasts a local change notice so
 * listeners can refresh; card type is stored silently. The two money helpers format through
 * Helpers.doubleToPrice and fall back to "0".
 */
package com.bradetor.sdk.bl;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bradetor.sdk.AppSDK;
import com.bradetor.sdk.bl.objects.ConfigDataResponse;
import com.bradetor.sdk.bl.objects.EventConfig;
import com.bradetor.sdk.bl.objects.ListPackageItemToBuy;
import com.bradetor.sdk.bl.objects.TelcoResponse;
import com.bradetor.sdk.bl.objects.UserFacebookEvent;
import com.bradetor.sdk.bl.objects.UserResponse;
import com.bradetor.sdk.bl.objects.WalletInfo;
import com.bradetor.sdk.bl.utils.Helpers;

public class Constants 
{
	public static ListPackageItemToBuy listPackageItemToBuy;
	public static ConfigDataResponse mConfig;
	public static EventConfig mConfigEvent;
	private static TelcoResponse mCardType;
	private static UserResponse mUser;
	private static WalletInfo mWalletInfo;
	public static UserFacebookEvent mUserFacebookEvent;
	
	/**
	 * Stores the user, then broadcasts. AppSDK.mActivity must already be set or the notify step
	 * throws.
	 */
	public static void setmUser(UserResponse mUser)
	{
		Constants.mUser = mUser;
		Constants.updateDataNotify();
	}
	
	public static UserResponse getmUser() {
		return mUser;
	}
	
	/**
	 * Unlike the user and wallet setters, this sends no change broadcast.
	 */
	public static void setmCardType(TelcoResponse mCardType)
	{
		Constants.mCardType = mCardType;
	}
	
	public static TelcoResponse getmCardType()
	{
		return mCardType;
	}
	
	public static void setmWalletInfo(WalletInfo mWalletInfo)
	{
		Constants.mWalletInfo = mWalletInfo;
		Constants.updateDataNotify();
	}
	
	public static WalletInfo getmWalletInfo()
	{
		return mWalletInfo;
	}
	
	
	/**
	 * Widens the int to a Double before formatting, so 5000 is passed as 5000.0. Any exception
	 * leaves "0".
	 */
	public static String convertMoneyFormart(int moneyFormart)
	{
		String strMoney = "0";
		try {
			Double doubleMoney = Double.valueOf(moneyFormart);
			strMoney = Helpers.doubleToPrice(doubleMoney,"");
		}catch (Exception e){}
		
		
		return strMoney;
	}
	
	public static String toMoneyFormat()
	{
		String strMoney = "0";
		if(getmWalletInfo() != null)
		{
			// Returns "0" when there is no wallet or KulXu is empty. A non-numeric KulXu makes
			// Double.valueOf throw; that is logged and also leaves "0".
			if(!getmWalletInfo().KulXu.equals(""))
			{
				try {
					Double doubleMoney = Double.valueOf(getmWalletInfo().KulXu);
					strMoney = Helpers.doubleToPrice(doubleMoney,"");
				}catch (Exception e){
					Log.e("Constants", e.getMessage());
				}
			}
		}
		
		return strMoney;
	}
	
	/**
	 * Sends "datalocalChange" through LocalBroadcastManager.
	 */
	public static void updateDataNotify()
	{
		Intent intent = new Intent("datalocalChange");
        intent.putExtra("message", "changedata");
        // Throws NullPointerException if AppSDK.mActivity is null. Receivers registered for the
        // same action string get the message extra.
        LocalBroadcastManager.getInstance(AppSDK.mActivity.getApplicationContext()).sendBroadcast(intent);
	}
}
