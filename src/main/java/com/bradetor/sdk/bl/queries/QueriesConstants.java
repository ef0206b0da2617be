/*
 * Holds the field names used as keys in the NameValuePair lists that QueriesAPI posts, grouped
 * into nested classes by request kind. The strings are the exact names the server reads, so a
 * changed value changes the field sent. Several groups repeat the same strings, such as Time,
 * Sign, AppKey and ClientOS. QueriesAPI mixes constants from different groups in one request,
 * which gives the same result only because those strings are equal. The fields are public static
 * and not final, so a reassignment anywhere would affect every request built afterwards.
 */
package com.bradetor.sdk.bl.queries;

public class QueriesConstants {
	
	public static class KUL_USER_REGISTER {
		public static String AppKey = "AppKey";
		public static String UserName = "UserName";
		public static String Password = "Password";
		public static String PrimaryMobile = "PrimaryMobile";
		public static String DisplayName = "DisplayName";
		public static String Gender = "Gender";
		public static String ClientIP = "ClientIP";
		public static String ClientOS = "ClientOS";
		public static String Time = "Time";
		public static String Sign = "Sign";		
	}
	
	/**
	 * KUL_USER_LOGIN.Sign is the signature key in every QueriesAPI method, and its Time key is
	 * used in most of them whatever the request kind.
	 */
	public static class KUL_USER_LOGIN {
		public static String UserName = "UserName";
		public static String Password = "Password";
		public static String ClientIP = "ClientIP";
		public static String ClientOS = "ClientOS";
		public static String DeviceID = "DeviceID";
		public static String DeviceToken = "DeviceToken";
		public static String MacAddress = "MacAddress";
		public static String AppKey = "AppKey";
		public static String Time = "Time";
		public static String Sign = "Sign";
		public static String RefFBInvite = "RefFBInvite";
		public static String Reference = "Reference";
	}
	
	public static class KUL_TRANSFER {		
		public static String CCoin = "CCoin";
		public static String OrderID = "OrderID";
		public static String Cluster = "Cluster";
		public static String ClientIP = "ClientIP";
		public static String ClientOS = "ClientOS";
		public static String AccessToken = "AccessToken";
		public static String Time = "Time";
		public static String Sign = "Sign";
		public static String Other = "Other";
	}
	
	public static class KUL_CARD {		
		public static String DeviceID = "DeviceID";		
		public static String Telco = "Telco";
		public static String DataCode = "DataCode";
		public static String DataSerial = "DataSerial";
		public static String OrderID = "OrderID";
		public static String Cluster = "Cluster";
		public static String ClientIP = "ClientIP";
		public static String ClientOS = "ClientOS";
		public static String AccessToken = "AccessToken";
		public static String Time = "Time";
		public static String Sign = "Sign";
	}	
	
	public static class KUL_XU {
		public static String AppKey = "AppKey";
		public static String AccessToken = "AccessToken";
		/**
		 * Unlike the other names, this string starts lower-case, "keyInfo", and notifiApiSend
		 * sends it under exactly that spelling.
		 */
		public static String KeyInfo = "keyInfo";
		public static String extAPI = "extAPI";
		public static String extURL = "extURL";
		public static String Time = "Time";
		public static String Sign = "Sign";
	}
	
	public static class KUL_CONFIG {
		public static String AppKey = "AppKey";
		public static String VersionSDK = "VersionSDK";
		public static String Time = "Time";
		public static String Sign = "Sign";
		
		public static String Enviroment = "Enviroment";
		public static String OrderID = "OrderID";
		/**
		 * ServerID is the key trackingGameInfo uses for the game server it reports.
		 */
		public static String ServerID = "ServerID";
		/**
		 * ClientOS is the key that getCardType pairs with the Android_OS value below.
		 */
		public static String ClientOS = "ClientOS";		
		public static String TransactionID = "TransactionID";
		/**
		 * A parameter value, not a name: requests send it as ClientOS.
		 */
		public static String Android_OS ="Android";
		public static String GoogleID = "GoogleID";
		/**
		 * The sent field name is "GoogleTokenID", not the constant's own name.
		 */
		public static String GoogleAccessToken = "GoogleTokenID";
		public static String AccessToken = "AccessToken";
		public static String ClientIP = "ClientIP";
		public static String Package = "Package";
		/**
		 * The sent string is "loadconfig", which differs from the constant name VersionOS.
		 */
		public static String VersionOS = "loadconfig";
	}
	
	public static class KUL_FACEBOOK_LOGIN {
		public static String AppKey = "AppKey";
		public static String FacebookAccessToken = "FacebookAccessToken";
		public static String FacebookID = "FacebookID";
		public static String FBAppID = "FBAppID";
		public static String FBAppSecret = "FBAppSecret";
		public static String ClientOS = "ClientOS";
		public static String Time = "Time";
		public static String Sign = "Sign";
	}
	
	public static class KUL_IAP {
		public static String AppKey = "AppKey";
		public static String OrderID = "OrderID";
		public static String OrderIDIAP = "OrderIDIAP";
		public static String RoleID = "RoleID";
		public static String Package = "Package";
		public static String ProductID = "ProductID";
		public static String Time = "Time";
		public static String DataReceipt = "DataReceipt";
		public static String Sign = "Sign";

		/**
		 * SignatureIAP is a field of its own, separate from the Sign key in this group.
		 */
		public static String SignatureIAP = "SignatureIAP";
	}
}
