/*
 * Keeps SDK state in one SharedPreferences file: the account list as Gson JSON, the user name, the
 * encrypted password, the token, a raw config string, two referrer values and a remove-button
 * flag. Every read goes through Prefs() and every write through Editor(). Each setter puts a value
 * and commits at once, so it persists before the setter returns. Getters return null, or false for
 * the flag, when nothing was stored.
 */
package com.bradetor.sdk.bl.objects;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bradetor.sdk.bl.utils.Helpers;

/**
 * Static wrapper over the private "SDK_KULL" preferences. setContext must run before any getter or
 * setter.
 */
public class UserDefaults {
	private static final String KUL_REMOVE_DIALOG = "KUL_REMOVE_DIALOG";
	private static final String CONFIG_FacebookIncome = "FacebookIncome";
	private static final String CONFIG_Referrer = "referrer";
	private static final String CONFIG_JSON = "CONFIG";
	private static final String PREFS_KEY = "SDK_KULL";
	private static final String USERNAME_KEY = "username";
	private static final String PASSWORD_KEY = "password";
	private static final String TOKEN = "TOKEN";
	private static final String LIST_ACCOUNT = "LIST_ACCOUNT";
	/**
	 * Created once and reused, so the separate Editor() calls for put and commit in each setter
	 * reach the same editor, and the pending put is what gets committed.
	 */
	private static SharedPreferences.Editor _editor;
	public static Boolean getConfigKul_RemoveButton(){return Prefs().getBoolean(KUL_REMOVE_DIALOG, false);}
	public static void setConfigKul_RemoveButton(Boolean isCheck) {
		Editor().putBoolean(KUL_REMOVE_DIALOG, isCheck);
		// commit() writes synchronously on the calling thread, and its boolean result is ignored
		// here.
		Editor().commit();
	}
	public static void setFacebookReferrer(String facebook_income) {
		Editor().putString(CONFIG_FacebookIncome, facebook_income);
		Editor().commit();
	}
	public static String getFacebookReferrer(){
		return Prefs().getString(CONFIG_FacebookIncome, null);
	}
	
	public static void setReferrer(String referrer) {
		Editor().putString(CONFIG_Referrer, referrer);
		Editor().commit();
	}
	public static String getReferrer(){
		return Prefs().getString(CONFIG_Referrer, null);
	}
	/**
	 * The whole list becomes one JSON string under LIST_ACCOUNT and replaces any list stored
	 * before.
	 */
	public static void setListAccount(AccountListObject listCache) {
		Gson gson = new Gson();
		String json = gson.toJson(listCache);
		Editor().putString(LIST_ACCOUNT, json);
		Editor().commit();
	}

	/**
	 * Returns null when the key is missing or empty; otherwise Gson rebuilds the object, and its
	 * listAccount can still be null.
	 */
	public static AccountListObject getListAccount() {
		String json = Prefs().getString(LIST_ACCOUNT, null);
		if (json != null && json.length() > 0) {
			Gson gson = new Gson();
			return gson.fromJson(json, AccountListObject.class);
		}
		return null;
	}

    /**
     * Used by every Prefs() call and null until setContext assigns it.
     */
    public static Context mContext;

    public static void setContext(Context mContext) {
        UserDefaults.mContext = mContext;
    }

    private static SharedPreferences Prefs() {
        return mContext.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor Editor() {
		if (_editor == null)  _editor = Prefs().edit();
		return _editor;
	}
	
	public static void setUsername(String name)
	{
		Editor().putString(USERNAME_KEY, name);
		Editor().commit();
	}
	
	public static String getUsername()
	{
		return Prefs().getString(USERNAME_KEY, null);
	}
	
	/**
	 * Stores only the Helpers.EncryptPassword output; getPassword reverses it with
	 * Helpers.DencryptPassword.
	 */
	public static void setPassword(String password)
	{
		String passwordEncrypt = Helpers.EncryptPassword(password);
		Editor().putString(PASSWORD_KEY, passwordEncrypt);
		Editor().commit();
	}
	
	public static String getPassword()
	{
		String password = Prefs().getString(PASSWORD_KEY, null);
		// A null or empty stored value is returned as it is, without decrypting.
		if (password != null && password.length()>0) {
			password = Helpers.DencryptPassword(password);
		}
		return password;
	}
	public static String getToken() {
		return Prefs().getString(TOKEN, null);
	}
	public static void setToken(String token) {
		Editor().putString(TOKEN, token);
		Editor().commit();
	}
	
	/**
	 * The config is kept as a raw string, and parsing is left to the caller.
	 */
	public static String getConfig() {
		return Prefs().getString(CONFIG_JSON, null);
	}
	
	public static void setConfig(String config) {
		Editor().putString(CONFIG_JSON, config);
		Editor().commit();
	}
}
