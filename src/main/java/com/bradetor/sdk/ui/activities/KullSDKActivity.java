/*
 * Drives the SDK's login screen: username/password login, a one-tap quick account, registration,
 * password recovery, and Facebook and Google sign-in. Each path builds a signed form, posts it
 * through JsonAPIQueries and handles the JSON reply in a CallBackDone listener. A reply with e ==
 * 0 stores the user in Constants, saves tokens and accounts in UserDefaults, notifies
 * AppSDK.callBackLogin and finishes with the JSON as the result. Server URLs come from
 * Constants.mConfig, which loadConfigFile fills at start-up; until it is set, most buttons load
 * the config instead of logging in. Package-blacklist and signing-hash checks from that config
 * gate every login.
 */
package com.bradetor.sdk.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bolts.AppLinks;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.widget.IconTextView;
import com.bradetor.sdk.AppSDK;
import com.bradetor.sdk.Configs;
import com.bradetor.sdk.R;
import com.bradetor.sdk.bl.Constants;
import com.bradetor.sdk.bl.connection.CallBackDone;
import com.bradetor.sdk.bl.connection.CallBackDone.OnTaskComplete;
import com.bradetor.sdk.bl.connection.ConnectionStrings;
import com.bradetor.sdk.bl.gcm.QuickstartPreferences;
import com.bradetor.sdk.bl.gcm.RegistrationIntentService;
import com.bradetor.sdk.bl.messenger.Errors;
import com.bradetor.sdk.bl.objects.AccountCache;
import com.bradetor.sdk.bl.objects.AccountListObject;
import com.bradetor.sdk.bl.objects.BaseDataResponse;
import com.bradetor.sdk.bl.objects.ConfigDataResponse;
import com.bradetor.sdk.bl.objects.LoginDataResponse;
import com.bradetor.sdk.bl.objects.ResultWithErrorResponese;
import com.bradetor.sdk.bl.objects.UserDefaults;
import com.bradetor.sdk.bl.objects.UserLoginFastResponse;
import com.bradetor.sdk.bl.objects.UserResponse;
import com.bradetor.sdk.bl.queries.JsonAPIQueries;
import com.bradetor.sdk.bl.queries.QueriesAPI;
import com.bradetor.sdk.bl.queries.QueriesConstants;
import com.bradetor.sdk.bl.queries.QueriesConstants.KUL_CONFIG;
import com.bradetor.sdk.bl.queries.QueriesConstants.KUL_FACEBOOK_LOGIN;
import com.bradetor.sdk.bl.queries.QueriesConstants.KUL_USER_LOGIN;
import com.bradetor.sdk.bl.queries.QueriesConstants.KUL_USER_REGISTER;
import com.bradetor.sdk.bl.utils.DataEncryption;
import com.bradetor.sdk.bl.utils.DateTimeUtils;
import com.bradetor.sdk.bl.utils.Helpers;
import com.bradetor.sdk.bl.utils.ViewAnimationUtils;
import com.bradetor.sdk.ui.dialogs.SimpleAlertDialog;
import com.bradetor.sdk.ui.views.NavigationBar;
import com.bradetor.sdk.ui.views.snipper.NiceSpinner;
import com.bradetor.sdk.ui.views.snipper.NiceSpinner.OnDismissComplete;
import com.onesignal.OneSignal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the login flows and also acts as the Google API client's connection callback and failure
 * listener, which initGoogle wires through enableAutoManage.
 */
public class KullSDKActivity extends BaseActivity  implements  GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "KULSDKActivity";
	/**
	 * Result code passed to setResult by finishWithResult; it is this class's own static value 10
	 * and hides Activity.RESULT_OK everywhere in this class, including the comparison in
	 * onActivityResult.
	 */
	public static int RESULT_OK = 10;
	/**
	 * Tracks whether mRegistrationBroadcastReceiver is registered with LocalBroadcastManager, so
	 * registerReceiver never registers it twice and onPause can reset it for the next onResume.
	 */
	private boolean isReceiverRegistered = false;

	/**
	 * Last failed Google connection result, kept by onConnectionFailed so resolveSignInError can
	 * start its resolution later.
	 */
	private ConnectionResult mConnectionResult;
	/**
	 * Request code shared by the Google sign-in intent, the connection resolution and the
	 * recoverable-auth intent; onActivityResult routes this code to Google handling and every
	 * other code to Facebook's CallbackManager.
	 */
	private static final int RC_SIGN_IN = 990;
	private SignInButton signinButton;
	/**
	 * Set by googlePlusLogin when the user asks for the resolution flow; onConnectionFailed starts
	 * a resolution only while it is true, and onConnected clears it.
	 */
	private boolean signedInUser;

	private GoogleApiClient mGoogleApiClient;
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it,
	 * such as sendData, run on the UI thread.
	 */
	Handler handler = new Handler();
	/**
	 * Activity reference used by the background work in getToken, which needs a Context off the UI
	 * thread.
	 */
	Activity mActivity;

	private void initAppsFlyer() {

	}

	/**
	 * Reads the push token that the registration service saved under QuickstartPreferences.TOKEN
	 * and logs it; any exception is printed instead of thrown, so the handler's thread keeps
	 * running.
	 */
	private final Runnable sendData = new Runnable() {
		@Override
		public void run() {
			try{
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				String token = sharedPreferences.getString(QuickstartPreferences.TOKEN, null);
				Log.e(TAG, token);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * Unregisters the push receiver and clears the flag, so the registerReceiver call in onResume
	 * registers it again; also ends the Facebook app-event session that onResume started.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		isReceiverRegistered = false;
		AppEventsLogger.deactivateApp(this);
    }

	/**
	 * Runs on every return to the screen: re-reads app-link referral data, makes sure the Facebook
	 * SDK is initialized before activateApp logs the session, and re-registers the push receiver
	 * that onPause removed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getIncomeParram();
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(getApplicationContext());
		registerReceiver();
    }

	private NavigationBar getNavigationBar(){
		return (NavigationBar) findViewById(R.id.navBarAddHive);
	}

	private TextView getVersionText(){
		return (TextView) findViewById(R.id.txtVersion);
	}

	private Button getForgetButton(){
		return (Button) findViewById(R.id.login_help);
	}

	private Button getSignupButton(){
		return (Button) findViewById(R.id.mSignup);
	}

	private IconTextView iconDropdown(){
		return (IconTextView) findViewById(R.id.iconDropdown);
	}

	private Button getLoginButton(){
		return (Button) findViewById(R.id.mLogin);
	}

	/**
	 * Landscape and portrait layouts use the ID btnLoginWithFacebok for different view types, so
	 * the cast follows R.bool.is_landscape; callers only need a View either way.
	 */
	private View getLoginFacebook(){
		if (!getResources().getBoolean(R.bool.is_landscape)){
			return (ImageView) findViewById(R.id.btnLoginWithFacebok);
		}else{
			return (RelativeLayout) findViewById(R.id.btnLoginWithFacebok);
		}
	}

	/**
	 * Returns the view acting as the Facebook button container for the current orientation;
	 * initAction gives it the same click handler as the Facebook icon.
	 */
	private View getButtonFacebook(){
		if (!getResources().getBoolean(R.bool.is_landscape)){
			return findViewById(R.id.login_facebook_group);
		}else{
			return findViewById(R.id.btnLoginFacebook);
		}
	}
	
	
	private SignInButton getBtnSignInGoogle(){
		return (SignInButton) findViewById(R.id.btn_sign_in);
	}
	
	/**
	 * Both branches look up the same ID, so orientation makes no difference here.
	 */
	private View getLoginGoogleIcon(){
		if (!getResources().getBoolean(R.bool.is_landscape)) {
			return findViewById(R.id.btnLoginWithGoogle);
		} else {
			return findViewById(R.id.btnLoginWithGoogle);
		}
	}
	/**
	 * In portrait the group container is used; in landscape the btnLoginWithGoogle view itself,
	 * cast to RelativeLayout, so that layout must declare it as a RelativeLayout.
	 */
	private View getLoginGoogle(){
		if (!getResources().getBoolean(R.bool.is_landscape)) {
			return (RelativeLayout) findViewById(R.id.login_google_group);
		} else {
			return (RelativeLayout) findViewById(R.id.btnLoginWithGoogle);
		}
	}

	private Button getLoginFastButton(){
		return (Button) findViewById(R.id.mLoginFast);
	}

	private IconTextView getPassLookIcon(){
		return (IconTextView) findViewById(R.id.passLookIcon);
	}

	private EditText getLogin_UserName(){
		return (EditText) findViewById(R.id.mLogin_Username_input);
	}

	private NiceSpinner getLogin_UserName_List(){
		return (NiceSpinner) findViewById(R.id.mLogin_Username_DropList);
	}

	private EditText getLogin_Password(){
		return (EditText) findViewById(R.id.mLogin_Password_input);
	}

	private CheckBox getLogin_cbxRenember(){
		return (CheckBox) findViewById(R.id.mLogin_cbxRenember);
	}

	/**
	 * Receives Facebook login results; created in onCreate before initAction registers the
	 * LoginButton callback, and fed by onActivityResult for request codes other than RC_SIGN_IN.
	 */
	CallbackManager callbackManager;

	/**
	 * Flipped by the eye icon in initMenuBar to switch the password field between masked and
	 * visible input.
	 */
	private Boolean isShowPass = false;
	/**
	 * Flipped by the dropdown icon to track whether the saved-username list is open.
	 */
	private Boolean isShowListUserName = false;

	/**
	 * Returns the push token saved by the registration service, or null before one has been
	 * stored; every login and register request sends it as DeviceToken.
	 */
	private String getTokenGCM(){
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		return sharedPreferences.getString(QuickstartPreferences.TOKEN, null);
	}

	/**
	 * Request code for the Play services error dialog, kept apart from RC_SIGN_IN.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	/**
	 * Returns true only when Play services report SUCCESS. A user-fixable problem shows Google's
	 * error dialog; either way a failure returns false, which stops registerGCM from starting the
	 * registration service.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				// Only push needs the services: the screen stays so that the player can still log in.
				Log.e(TAG, "This device is not supported.");
			}
			return false;
		}
		return true;
	}

    /**
     * Registers for the local registrationComplete broadcast; must run after registerGCM has
     * created mRegistrationBroadcastReceiver, which onResume relies on because onCreate runs
     * first.
     */
    private void registerReceiver(){
        if(!isReceiverRegistered) {
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
				new IntentFilter("registrationComplete"));
        isReceiverRegistered = true;
		}
    }

	/**
	 * Creates the receiver that posts sendData to the UI handler when the registration service
	 * signals completion and the sentTokenToServer preference is true. It then registers it and
	 * starts RegistrationIntentService only if Play services are available.
	 */
	private void registerGCM() {
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
				boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
				if (sentToken) {
					handler.post(sendData);
				}
			}
		};
		registerReceiver();
		if (checkPlayServices()) {
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}
	}

	/**
	 * Builds the GoogleApiClient for the sign-in API with an ID-token request keyed by
	 * R.string.requestIdToken plus email. enableAutoManage binds the client to this activity and
	 * sends unresolved failures to onConnectionFailed. Must run after setContentView, because it
	 * sets the sign-in button's scopes.
	 */
	private void initGoogle(){
		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				 .requestIdToken(getString(R.string.requestIdToken))
					.requestEmail()
					.build();

		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, this)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();
		getBtnSignInGoogle().setScopes(gso.getScopeArray());
	}
	
	/**
	 * Launches the Google sign-in screen; the result returns in onActivityResult under RC_SIGN_IN,
	 * which passes the account ID and ID token to loginWithGoogle.
	 */
	private void signIn() {
	    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
	    startActivityForResult(signInIntent, RC_SIGN_IN);
	}
	
	/**
	 * Fetches an OAuth token for the given account on a background thread, since
	 * GoogleAuthUtil.getToken blocks. If the user must grant consent, the exception's intent is
	 * launched under RC_SIGN_IN; other failures are swallowed.
	 */
	private void getToken (final String email) {
		getBusyIndicator().show();
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String s = "";
				try {
					s = GoogleAuthUtil.getToken(mActivity, email, "oauth2:https://www.googleapis.com/auth/plus.login" + "https://www.googleapis.com/auth/plus.profile.emails.read");
				} catch(UserRecoverableAuthException userAuthEx) {
					startActivityForResult(userAuthEx.getIntent(), RC_SIGN_IN);
				} catch (Exception e){

				}
				return s;
			}

		};
		task.execute();
	}
	
	/**
	 * Order matters here: requestWindowFeature must precede setContentView; initOther sets up the
	 * Facebook SDK and Iconify before the layout holding LoginButton and IconTextView is inflated;
	 * callbackManager exists before initAction registers with it; and every view-based step
	 * follows setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OneSignal.startInit(getApplicationContext()).init();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity = this;
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		callbackManager = CallbackManager.Factory.create();
		AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
														 getString(R.string.adwords_conversionid),
														 getString(R.string.adwords_label), "0.00", false);
		// UserDefaults needs a context before initMenuBar and the login paths read saved accounts,
		// tokens and referrers.
		UserDefaults.setContext(getApplicationContext());
		initAppsFlyer();
		initOther();
        setContentView(R.layout.activity_kull_sdk);
		initLayoutDialog();
        initMenuBar();
		registerGCM();
		TrackerScreen("Android_LoginScreen");
		initFontAwesome();
		initGoogle();
		initAction();
		// The config is loaded only when no earlier instance has filled Constants.mConfig; the
		// load's listener may go on to log in automatically with a stored token.
		if (Constants.mConfig == null){
			try {
				loadConfigFile();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private LoginButton facebookLogin(){
		return (LoginButton) findViewById(R.id.login_button_facebook);
	}

	/**
	 * Google sign-in results are unpacked here, and a null or unsuccessful result shows a toast.
	 * In every RC_SIGN_IN case mIntentInProgress is cleared so onConnectionFailed can store new
	 * failures, and the client reconnects unless it is already connecting.
	 */
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent i) {

		switch (reqCode) {
		  case RC_SIGN_IN:
		    if (resCode == RESULT_OK) signedInUser = false;

		    mIntentInProgress = false;
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(i);
		    if (result != null && result.isSuccess()) {
					GoogleSignInAccount account = result.getSignInAccount();
					loginWithGoogle(account.getId() , account.getIdToken());
		    } else {
					showToastMessage(getString(R.string.error_fail_googleLogin));
		    }

		    if(!mGoogleApiClient.isConnecting()){
		      mGoogleApiClient.connect();
		    }
		    break;
		}
		// Facebook's CallbackManager sees only request codes other than RC_SIGN_IN, so the two
		// SDKs never both handle one result.
		if (reqCode != RC_SIGN_IN)
			callbackManager.onActivityResult(reqCode, resCode, i);
	}

	
	/**
	 * True while a connection resolution started by resolveSignInError is on screen;
	 * onConnectionFailed stores no new failure during that time.
	 */
	private boolean mIntentInProgress;
	/**
	 * Starts the resolution stored in mConnectionResult, if it has one. If the intent cannot be
	 * sent, the flag is cleared and the client reconnects, which reports again through
	 * onConnectionFailed or onConnected.
	 */
	private void resolveSignInError() {
	  if (mConnectionResult != null && mConnectionResult.hasResolution()) {
	    try {
	      mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
	    }
			catch (IntentSender.SendIntentException e) {
				Log.e("exceptionxx", e.getMessage());
	      mIntentInProgress = false;
	      mGoogleApiClient.connect();
	    }
	  }
	}
	
	/**
	 * On API 23 and later, returns true only if storage write permission is already granted;
	 * otherwise it requests it with request code 1 and returns false at once, because the user's
	 * answer arrives later. Below API 23 permissions are granted at install, so it returns true.
	 */
	public boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v(TAG, "Permission is granted");
				return true;
			} else {
				Log.v(TAG, "Permission is revoked");
				requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return false;
			}
		} else { //permission is automatically granted on sdk<23 upon installation
			Log.v(TAG, "Permission is granted");
			return true;
		}
	}

	/**
	 * Wires every button: the hidden Facebook LoginButton and its callback, the visible Facebook
	 * and Google views, forgot password, sign-up, username/password login and quick login. Each
	 * login handler checks Constants.mConfig and isHaskey before any request is built.
	 */
	private void initAction() {
		LoginButton loginButton = (LoginButton) findViewById(R.id.login_button_facebook);
		loginButton.setReadPermissions(Arrays.asList("public_profile, email, user_birthday, user_friends"));

		// On Facebook success, a Graph me request asks for the listed fields; its callback takes
		// id from the response JSON and sends it with the Facebook access token to loginFacebook.
		// Cancel and error do nothing, so the screen simply stays.
		loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(final LoginResult loginResult) {
				GraphRequest request = GraphRequest.newMeRequest(
						loginResult.getAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(
									JSONObject object,
									GraphResponse response) {

								JSONObject json = response.getJSONObject();
								try {
									if(json != null){
										String facebookId = "";
										if(json.has("id")) facebookId = json.getString("id");
										CallBackDone callBackDone = new CallBackDone(null);
										callBackDone.setMyTaskCompleteListener(new CallBackDone.OnTaskComplete() {
											@Override
											public void setMyTaskComplete(JSONObject result) {

											}
										});
										loginFacebook(facebookId , loginResult.getAccessToken().getToken().toString());

									}
								} catch(JSONException e) {
										e.printStackTrace();
								}
							}
						});
				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,email,gender, birthday");
				request.setParameters(parameters);
				request.executeAsync();
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException exception) {
			}
		});

		// Shared by the Facebook container and icon. With no config, a tap only starts
		// loadConfigFile and the user must tap again once it has loaded; a failed hash or
		// blacklist check shows a toast. In portrait the icon spins first and the hidden
		// LoginButton is clicked when the animation ends; in landscape it is clicked at once.
		View.OnClickListener onClickFacebook = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.mConfig == null) {
					try {
						loadConfigFile();
					} catch(NameNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(getBaseContext() , Errors.getErrorWithCode(getBaseContext() , 3) , Toast.LENGTH_LONG).show();
					}
				}
				else if (!isHaskey()) {
					Toast.makeText(getActivity(),
							getString(R.string.hashkeyhack),
							Toast.LENGTH_LONG).show();
				} else if (!getResources().getBoolean(R.bool.is_landscape)) {
					AnimationListener animationListener = new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							facebookLogin().performClick();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}
					};
					ViewAnimationUtils.playAnimationRotationImage(
							getLoginFacebook(),
							animationListener, getActivity());
				} else {
					facebookLogin().performClick();
				}
			}
		};
		getButtonFacebook().setOnClickListener(onClickFacebook);
		getLoginFacebook().setOnClickListener(onClickFacebook);
		// Tapping the Google group or icon uses the GoogleSignInApi intent flow, while the
		// SignInButton below uses the connection-resolution flow through googlePlusLogin.
		View.OnClickListener onClickListenerGoogleLogin = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn();
			}
		};
		getBtnSignInGoogle().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				googlePlusLogin();
			}
		});

		getLoginGoogle().setOnClickListener(onClickListenerGoogleLogin);
		getLoginGoogleIcon().setOnClickListener(onClickListenerGoogleLogin);
		getForgetButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupForget();
			}
		});

		getSignupButton().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's show() returns at once, so the button is enabled again as soon as
				// the popup opens.
				getSignupButton().setEnabled(false);
				showPopupRegister();
				getSignupButton().setEnabled(true);
			}
		});

		// As with Facebook, a tap with no config only loads it. Otherwise both fields must hold 6
		// to 32 characters inclusive: a 5-character name stops with error_309 and a 33-character
		// password with error_400. The password is MD5-hashed before loginWithKul, so the typed
		// text is not posted.
		View.OnClickListener onClickListenerLogin = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (Constants.mConfig == null) {
					try {
						loadConfigFile();
					}catch (NameNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(getBaseContext() , Errors.getErrorWithCode(getBaseContext() , 3) , Toast.LENGTH_LONG).show();
					}
				} else if(!isHaskey()){
					Toast.makeText(getActivity(),getString(R.string.hashkeyhack),Toast.LENGTH_LONG).show();
				} else {

					String userNameTemp 	= getLogin_UserName().getText().toString();
					String userPasswordTemp = getLogin_Password().getText().toString();
					
					if (userNameTemp.length() < 6 || userNameTemp.length() > 32){
						Toast.makeText(getBaseContext() , getBaseContext().getResources().getString(R.string.error_309), Toast.LENGTH_LONG).show();
						return;
					}
					
					if (userPasswordTemp.length() < 6 || userPasswordTemp.length() > 32){
						Toast.makeText(getBaseContext() , getBaseContext().getResources().getString(R.string.error_400), Toast.LENGTH_LONG).show();
						return;
					}
					        	   
					String passwordMD5 =  DataEncryption.getMD5(userPasswordTemp);
					loginWithKul(userNameTemp , passwordMD5);
				}
			}
		};
		getLoginButton().setOnClickListener(onClickListenerLogin);

		// Quick login checks the hash first, so with no config isHaskey passes. It then starts
		// loadConfigFile but calls loginNow straight away, and loginNow falls back to the
		// ConnectionStrings URL while the config is still missing.
		View.OnClickListener loginNowClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!isHaskey()) {
					Toast.makeText(getActivity(),
							getString(R.string.hashkeyhack),
							Toast.LENGTH_LONG).show();
				} else {
					if (Constants.mConfig == null) {
						try {
							loadConfigFile();
						} catch(NameNotFoundException e) {
							e.printStackTrace();
						}
					}
					loginNow();
				}
			}
		};
		getLoginFastButton().setOnClickListener(loginNowClick);
	}

	 /**
	  * Shows a 30-second countdown that blocks password login. Each tick formats whole minutes and
	  * the leftover seconds: 25400 ms gives 0 minutes and 25 - 0 = 25 seconds. onFinish drops the
	  * dialog and resets countFailPassword to 0, so login is allowed again. While alertDialog
	  * exists, it is only shown again.
	  */
	 private void showDialogCountimerForFailPassword() {
		 if(alertDialog == null){
			 alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
			 alertDialog.setTitle(getBaseContext().getResources().getString(R.string.login_fail_pass_counttimer));
			 alertDialog.setMessage("00:10");
			 alertDialog.show();
			 countDownTimerToWaitLogin = new CountDownTimer(30000, 1000) {
			 	public void onTick(long millisUntilFinished) {
			 		alertDialog.setMessage(String.format(getBaseContext().getResources().getString(R.string.login_fail_pass_counttimer_tryagain), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
			 				TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
			 	}

			 	public void onFinish() {
			 		alertDialog.dismiss();
			 		alertDialog = null;
			 		countFailPassword = 0;
			 		countDownTimerToWaitLogin = null;
			 	}
			 }.start();
		 } else {
			 alertDialog.show();
		 }
	}

	/**
	 * Connects the Google client whenever the screen becomes visible; paired with the disconnect
	 * in onStop.
	 */
	@Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }
	
	 @Override
	 protected void onStop() {
	     super.onStop();
	     if (mGoogleApiClient.isConnected()) {
	    	 mGoogleApiClient.disconnect();
	     }
	 }

	/**
	 * Every failure shows a toast. Without a resolution, Play services' own error dialog appears
	 * and nothing is stored. With one, the result is kept unless a resolution is already running,
	 * and it is started at once only if the user has already asked through googlePlusLogin.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Toast.makeText(this,getString(R.string.error_fail_googleLogin), Toast.LENGTH_LONG).show();
	  if (!result.hasResolution()) {
	    GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
	    return;
	  }

	  if (!mIntentInProgress) {
	    mConnectionResult = result;
	    if (signedInUser) {
				resolveSignInError();
	    }
	  }
	}
	
	/**
	 * A successful connection ends the resolution flow, so signedInUser is cleared before profile
	 * data is read.
	 */
	@Override
	public void onConnected(Bundle arg0) {
	  signedInUser = false;
		Log.e("connect", "connect");
		Toast.makeText(this, "Connected", Toast.LENGTH_LONG).show();
	  getProfileInformation();
	}
	
	/**
	 * Reads the current Plus person and account name; any exception from the Plus APIs is printed
	 * instead of thrown.
	 */
	private void getProfileInformation() {
	  try {
	    if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
				currentPerson.getDisplayName();
				currentPerson.getImage().getUrl();
				Plus.AccountApi.getAccountName(mGoogleApiClient);
	    }
	  } catch (Exception e) {
	    e.printStackTrace();
	  }
	}

	/**
	 * Marks that the user asked to sign in and tries to resolve the stored failure. It does
	 * nothing while a connection attempt is underway, and resolveSignInError does nothing if no
	 * failure with a resolution is stored.
	 */
	private void googlePlusLogin() {
		if (!mGoogleApiClient.isConnecting()) {
			signedInUser = true;
			resolveSignInError();
		}
	}

	/**
	 * Clears the default account and reconnects, so the next connection asks the user to choose an
	 * account again.
	 */
	private void googlePlusLogout() {
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Returns the server's login JSON to the caller under the results extra with this class's
	 * RESULT_OK, then finishes. Because finish is overridden, callers must set the Constants user
	 * first or the screen reopens.
	 */
	private void finishWithResult(String json) {
		Bundle conData = new Bundle();
		conData.putString("results", json);
		Intent intent = new Intent();
		intent.putExtras(conData);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * The Facebook SDK and the FontAwesome module for Iconify must be ready before setContentView
	 * inflates views that use them.
	 */
	private void initOther(){
		FacebookSdk.sdkInitialize(getApplicationContext());
	    Iconify.with(new FontAwesomeModule());
	}

	/**
	 * Fills the username, password and eye icons with FontAwesome glyph strings; needs initOther's
	 * Iconify setup and the inflated layout.
	 */
	private void initFontAwesome(){
		setIconText(R.id.userNameIcon, R.string.awesomefont_user);
		setIconText(R.id.passIcon, R.string.awesomefont_pass);
		setIconText(R.id.passLookIcon, R.string.awesomefont_eyes);
	}

	private void setIconText(int id, int res){
		IconTextView textView = (IconTextView) findViewById(id);
		textView.setText(res);
	}

	/**
	 * Sets the title, shows the version text and wires the password eye toggle. If a username was
	 * saved and Configs.Cofig_Build_Type is not 10, it fills the saved-account dropdown and
	 * pre-fills both fields. With no saved username, the remember checkbox starts checked.
	 */
	private void initMenuBar(){
		getNavigationBar().configNavBarWithTitle(getString(R.string.login));

		getVersionText().setVisibility(View.VISIBLE);


		OnClickListener showPassLook = new OnClickListener() {
			@Override
			public void onClick(View v) {

				isShowPass = !isShowPass;
				if(isShowPass) {
					getPassLookIcon().setText(getString(R.string.awesomefont_eyes_slash));
					// The visible-password input type shows the characters; the else branch
					// restores masking.
					getLogin_Password().setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_NORMAL);
				}
				else {
					getPassLookIcon().setText(getString(R.string.awesomefont_eyes));
					getLogin_Password().setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		};
		getPassLookIcon().setOnClickListener(showPassLook);
		if (UserDefaults.getUsername() != null) {
			if (Configs.Cofig_Build_Type != 10){
				final AccountListObject listAccountTemp = UserDefaults.getListAccount();
				if (UserDefaults.getListAccount() != null){
					final List<String>  dataset = new LinkedList<String>(UserDefaults.getListAccount().getListUserName());
					if (dataset != null){
						// A blank first entry lets the user clear both fields, so spinner position
						// p maps to cached account p-1: with saved names a and b, the list is ["",
						// a, b] and picking b at position 2 reads account 1.
						dataset.add(0, "");
					}
					getLogin_UserName_List().attachDataSource(dataset);
					getLogin_UserName_List().setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							getLogin_UserName().setText(dataset.get(position));
							if (position > 0) {
								AccountCache accountCache = listAccountTemp.getAccountCacheByPosition(position-1);
								getLogin_Password().setText(accountCache.getPasswordDecrypt());
							} else {
								getLogin_Password().setText("");
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {}
					});
					// When the list closes by other means, the icon returns to the down arrow
					// unless the spinner hides its arrow.
					OnDismissComplete onDismissComplete = new OnDismissComplete() {
						@Override
						public void setDismisComplete() {
							if (!getLogin_UserName_List().getHideArrow()) iconDropdown().setText(getResources().getText(R.string.awesomefont_dropdown));
						}
					};
					getLogin_UserName_List().setOnDismissCompleteListener(onDismissComplete);
					iconDropdown().setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each tap flips isShowListUserName and opens or closes the list with
							// the matching arrow glyph.
							isShowListUserName = !isShowListUserName;
							if(isShowListUserName) {
								iconDropdown().setText(getResources().getText(R.string.awesomefont_dropup));
								getLogin_UserName_List().showDropDown();
							}
							else {
								 getLogin_UserName_List().dismissDropDown();
								 iconDropdown().setText(getResources().getText(R.string.awesomefont_dropdown));
							}
						}
					});

					// Pre-fill runs only when at least one name is saved. The loop looks for the
					// last-used username and, with the same p-1 mapping, loads that account's
					// password. If there is no cache at position 1, the single username and
					// password kept in UserDefaults are used instead.
					if (dataset != null && dataset.size() > 1) {
						if (listAccountTemp.getAccountCacheByPosition(1) != null){
							getLogin_UserName().setText(dataset.get(1));
							AccountCache accountCacheTemp = listAccountTemp.getAccountCacheByPosition(1);
							getLogin_Password().setText(accountCacheTemp.getPasswordDecrypt());
							for (int i = 1; i < dataset.size(); i++) {
								if (dataset.get(i).equals(UserDefaults.getUsername())){
									getLogin_UserName().setText(dataset.get(i));
									AccountCache accountCache = listAccountTemp.getAccountCacheByPosition(i-1);
									getLogin_Password().setText(accountCache.getPasswordDecrypt());
									break;
								}
							}
						} else {
							if (UserDefaults.getPassword() != null
									&& UserDefaults.getUsername() != null) {
								getLogin_UserName().setText(
										UserDefaults.getUsername());
								getLogin_Password().setText(
										UserDefaults.getPassword());
							}
						}
					}
				}
			}
        } else {
        	getLogin_cbxRenember().setChecked(true);
        }
	}

	/**
	 * Countdown behind whichever lockout dialog is open; set to null in onFinish so a new one can
	 * be created.
	 */
	CountDownTimer countDownTimerToWaitLogin;
	/**
	 * Single lockout dialog shared by the password and quick-register countdowns; while it is
	 * non-null, either method only shows it again.
	 */
	AlertDialog alertDialog;
	/**
	 * Reads referral data for later requests. A direct app link's encoded query is stored as the
	 * Facebook referrer only when none is stored yet, so the first referral wins. Without one,
	 * deferred app-link data is fetched asynchronously, and its target URI query is stored the
	 * same way.
	 */
	private void getIncomeParram(){

		UserDefaults.setContext(getApplicationContext());
		Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
		if (targetUrl != null) {
			if (UserDefaults.getFacebookReferrer() == null) {
				String parramTemp = targetUrl.getEncodedQuery();
				UserDefaults.setFacebookReferrer(parramTemp);
			}
			String refCode = targetUrl.getQueryParameter("ref");
			String fb_id = targetUrl.getQueryParameter("fbID");
			String appKey = targetUrl.getQueryParameter("appKey");
			targetUrl.getQueryParameter("sign");
			String other = targetUrl.getQueryParameter("other");

			Log.e("getIncomeParram", "Referral Code: " + refCode);
			Log.e("getIncomeParram", "Fb_id Code: " + fb_id);
			Log.e("getIncomeParram", "appKey Code: " + appKey);
			Log.e("getIncomeParram", "other Code: " + other);

			Toast.makeText(this, "ref is"+refCode, Toast.LENGTH_LONG).show();
			Toast.makeText(this, "fb_id is"+fb_id, Toast.LENGTH_LONG).show();
			Toast.makeText(this, "appKey is"+appKey, Toast.LENGTH_LONG).show();
			Toast.makeText(this, "other is"+other, Toast.LENGTH_LONG).show();

		} else  {
			AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
				@Override
				public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
					if(appLinkData == null) {
						Log.e("appLinkData", "NULLLL: ");
					} else {
						if(appLinkData.getRef() !=null){
							Log.e("appLinkData", "sign Code: " + appLinkData.getRef().toString());
						}
						if(appLinkData.getRefererData() !=null){
							Log.e("appLinkData2", "sign Code: " + appLinkData.getRefererData().toString());
						}
						if(appLinkData.getTargetUri() != null) {

							// Without a target URI, an empty referrer is saved so the lookup is
							// not repeated; login requests send both an empty and a missing
							// referrer as a null RefFBInvite.
							if(UserDefaults.getFacebookReferrer() ==null){
								String parramTemp = appLinkData.getTargetUri().getEncodedQuery();
								UserDefaults.setFacebookReferrer(parramTemp);
								Log.e("parramTemp", "sign Coetde: " +parramTemp);
							}
							Log.e("appLinkData1", "sign Coetde: " +appLinkData.getTargetUri().toString());

						} else {
							if(UserDefaults.getFacebookReferrer() == null){
								UserDefaults.setFacebookReferrer("");
							}
						}
					}

				}
			});
		}
		Log.e("getFacebookReferrer", "getFacebookReferrer: "+UserDefaults.getFacebookReferrer());
	}

	/**
	 * Stretches the activity window to fill the screen and centers it; the transparent background
	 * set in onCreate lets the layout supply its own look.
	 */
	private void initLayoutDialog(){
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().getAttributes().gravity=Gravity.CENTER;
		WindowManager.LayoutParams lp = new  WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		Window window = getWindow();
		Rect displayRectangle = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;

		getWindow().setAttributes(lp);
	}

	/**
	 * Clears AppSDK.isLoginShow and, when no user is stored in Constants, starts a new instance of
	 * this screen, so the login screen reopens until a login succeeds. Successful paths set the
	 * user before calling finish, so they close normally.
	 */
	@Override
	public void finish() {
		super.finish();

		AppSDK.isLoginShow = false;

		if (Constants.getmUser() == null){
			Intent intent =  new Intent(this , KullSDKActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Posts the Google ID and ID token to the config's GoogleURLAccessToken. A reply with e == 0
	 * becomes the logged-in user: stored user, wallet fetch, saved token, unit packages, SDK
	 * callback and finishWithResult, in that order. Other codes except 1229 log out the Facebook
	 * session and toast the server text in r; 1229 only records a timeout event.
	 */
	private void loginWithGoogle(String gid, String idToken) {
		TrackerScreen("Android_LoginGoogle");
		TrackerEventFailAction("Android_LoginGoogle_Submit");
	getBusyIndicator(getString(R.string.checking)).show();
		JsonAPIQueries jsonAPIQueries = new JsonAPIQueries();
	CallBackDone callBackDone = new CallBackDone(this);
	callBackDone.setMyTaskCompleteListener(new CallBackDone.OnTaskComplete() {
		
		@Override
		public void setMyTaskComplete(JSONObject result) {
			getBusyIndicator(getString(R.string.checking)).dismiss();
			if (result != null){
				TrackerScreen("Android_LoginGoogle_Success");
				TrackerEventFailAction("Android_LoginGoogle_Submit_Success");

				BaseDataResponse data = new Gson().fromJson(result.toString(), BaseDataResponse.class);
				// BaseDataResponse reads only the shared fields, so e can be checked before the
				// full LoginDataResponse is parsed from the same JSON.
				if(data.e == 0){

					LoginDataResponse dataUser = new Gson().fromJson(result.toString(), LoginDataResponse.class);
					

					// The user must be set before finishWithResult, because the finish override
					// reopens the screen when Constants has no user.
					Constants.setmUser(dataUser.r);

					AppSDK.getWallet();
					UserDefaults.setToken(Constants.getmUser().AccessToken);

					QueriesAPI.getListUnitPackage(getActivity() , Constants.getmUser().AccessToken);

					if (AppSDK.callBackLogin != null){
							AppSDK.callBackLogin.callBackFinishWithResult(result);
					}

					finishWithResult(result.toString());
				} else {
					if(data.e != 1229){
						TrackerEventFailAction("Login_Google_Failed");
						LoginManager.getInstance().logOut();
						ResultWithErrorResponese dataTemp = new Gson().fromJson(result.toString(), ResultWithErrorResponese.class);
						Toast.makeText(getActivity() , dataTemp.r, Toast.LENGTH_LONG).show();
					} else {
						TrackerEventFailAction("Login_Google_Timeout");
					}
					TrackerScreen("Login_Google_Failed");
				}
			}
			else {
				TrackerScreen("Android_CheckToken_Fail");
				TrackerEventFailAction("Android_CheckToken_Submit_Fail_NullErrorCode");
				}
		}
	});
		List<Object> list = new ArrayList<Object>();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		// Reference is sent only when a referrer is stored, while RefFBInvite is always present:
		// null when the stored Facebook referrer is empty or missing.
		NameValuePair nameValuePair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.DeviceID, AppSDK.DeviceID);
		listParams.add(nameValuePair);

		if(UserDefaults.getReferrer() !=null){
			nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Reference, UserDefaults.getReferrer());
			listParams.add(nameValuePair);
		}

		if(UserDefaults.getFacebookReferrer() !=null){
			if(UserDefaults.getFacebookReferrer().equals("")) {
				nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, null);
				listParams.add(nameValuePair);
			} else {
				nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, UserDefaults.getFacebookReferrer());
				listParams.add(nameValuePair);
			}
		} else {
			nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, null);
			listParams.add(nameValuePair);
		}

		// DeviceToken is null until the push registration service has stored a token.
		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.DeviceToken , getTokenGCM());
		listParams.add(nameValuePair);
		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.ClientOS, AppSDK.clientOS);
		listParams.add(nameValuePair);
		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.AppKey, AppSDK.appKey);
		listParams.add(nameValuePair);
		Calendar calendar = Calendar.getInstance();
		String time = DateTimeUtils.datetimeLogin(calendar);
		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Time, time);
		listParams.add(nameValuePair);
		nameValuePair = new BasicNameValuePair(KUL_CONFIG.GoogleAccessToken, idToken);
		listParams.add(nameValuePair);
		nameValuePair = new BasicNameValuePair(KUL_CONFIG.GoogleID, gid);
		listParams.add(nameValuePair);

		nameValuePair = new BasicNameValuePair("isLogin", "1");
		listParams.add(nameValuePair);
		
		nameValuePair = new BasicNameValuePair(KUL_CONFIG.VersionOS, getVersionNumber());
		listParams.add(nameValuePair);
		
		// The signature is HMAC-SHA256 keyed with AppSDK.KeyStringToHmacDigest over idToken + gid
		// + time, in that order, using the same time string sent in Time, so the fields and
		// signature must change together.
		String sign = idToken + gid + time;
		String strSign = DataEncryption.hmacDigest(sign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Sign, strSign);
		listParams.add(nameValuePair);
		list.add(listParams);

	// A forced update replaces the request with the store prompt. Without a config there is no
	// Google URL to call, so the indicator is dismissed and an error is shown.
	if (Constants.mConfig != null && Constants.mConfig.r.IsForceUpdate == 1){
		showAlertToStore();
	} else {
		getBusyIndicator(getString(R.string.checking)).show();
			if (Constants.mConfig != null) jsonAPIQueries.postAPI(Constants.mConfig.r.GoogleURLAccessToken, list, callBackDone);
			else {
				// The Google login URL comes only from the config, so there is no request to wait for.
				getBusyIndicator().dismiss();
				showToastMessage(getString(R.string.error_fail_googleLogin));
			}
	}
	}

	/**
	 * Posts the Facebook ID and token to the config's FBURLAccessToken, or to
	 * ConnectionStrings.API_LoginByFacebook when no config is loaded. Every reply first logs out
	 * of the Facebook session, so each tap starts a fresh Facebook login. Success follows the same
	 * steps as loginWithGoogle, and a null reply shows Errors code 1.
	 */
	private void loginFacebook(String idFacebook, String tokenFacebook) {
		TrackerEventFailAction("Login_Facebook_Submit");
		getBusyIndicator(getString(R.string.checking)).show();
		JsonAPIQueries jsonAPIQueries = new JsonAPIQueries();
		 CallBackDone callBackDone = new CallBackDone(getBaseContext());
		 callBackDone.setMyTaskCompleteListener(new OnTaskComplete() {

			 @Override
			 public void setMyTaskComplete(JSONObject result) {

		 		getBusyIndicator(getString(R.string.checking)).dismiss();
		 		LoginManager.getInstance().logOut();
		 		if (result != null){
					TrackerEventFailAction("Login_Facebook_Success");
					BaseDataResponse data = new Gson().fromJson(result.toString() , BaseDataResponse.class);
					 if (data.e == 0){

						 LoginDataResponse dataUser = new Gson().fromJson(result.toString() , LoginDataResponse.class);

						 Constants.setmUser(dataUser.r);

						 AppSDK.getWallet();
						 UserDefaults.setToken(Constants.getmUser().AccessToken);
						 QueriesAPI.getListUnitPackage(getActivity() , Constants.getmUser().AccessToken);
						 if (AppSDK.callBackLogin != null){
							 AppSDK.callBackLogin.callBackFinishWithResult(result);
						 }
						 finishWithResult(result.toString());

					 } else {
						 if(data.e != 1229){
							 TrackerEventFailAction("Login_Facebook_Failed");
							 LoginManager.getInstance().logOut();
						 	 ResultWithErrorResponese dataTemp = new Gson().fromJson(result.toString(), ResultWithErrorResponese.class);
							 Toast.makeText(getActivity() , dataTemp.r, Toast.LENGTH_LONG).show();
						 } else {
							 TrackerEventFailAction("Login_Facebook_Timeout");
						 }
						 TrackerScreen("Login_Facebook_Failed");
					 }
		 		} else {
		 			TrackerScreen("Login_Facebook_Failed");
					TrackerEventFailAction("Login_Facebook_Failed");
		 			Toast.makeText(getBaseContext() , Errors.getErrorWithCode(getBaseContext() , 1) , Toast.LENGTH_LONG).show();
		 		}
		 	}
		 });

		 List<Object> list = new ArrayList<Object>();
		 List<NameValuePair> listParams = new ArrayList<NameValuePair>();

		 NameValuePair nameValuePair = new BasicNameValuePair(KUL_FACEBOOK_LOGIN.FacebookAccessToken, tokenFacebook);
		 listParams.add(nameValuePair);

		 nameValuePair = new BasicNameValuePair(KUL_FACEBOOK_LOGIN.FacebookID, idFacebook);
		 listParams.add(nameValuePair);
		 
		 // The Facebook app ID comes from the facebook_app_id resource, the same value the
		 // Facebook SDK uses.
		 nameValuePair = new BasicNameValuePair(KUL_FACEBOOK_LOGIN.FBAppID, getString(R.string.facebook_app_id));
		 listParams.add(nameValuePair);

		if(UserDefaults.getReferrer() !=null){
			nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Reference, UserDefaults.getReferrer());
			listParams.add(nameValuePair);
		}

		if(UserDefaults.getFacebookReferrer() !=null){
			if(UserDefaults.getFacebookReferrer().equals("")) {
				nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, null);
				listParams.add(nameValuePair);
			} else {
				nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, UserDefaults.getFacebookReferrer());
				listParams.add(nameValuePair);
			}
		} else {
			nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, null);
			listParams.add(nameValuePair);
		}

		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.MacAddress, Helpers.getMacAddr());
		listParams.add(nameValuePair);

		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.DeviceID ,  AppSDK.DeviceID);
		listParams.add(nameValuePair);
		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.DeviceToken , getTokenGCM());
		listParams.add(nameValuePair);
		
		nameValuePair = new BasicNameValuePair(KUL_FACEBOOK_LOGIN.ClientOS, AppSDK.clientOS);
		listParams.add(nameValuePair);

		nameValuePair = new BasicNameValuePair(KUL_FACEBOOK_LOGIN.AppKey, AppSDK.appKey);
		listParams.add(nameValuePair);
		
		Calendar calendar = Calendar.getInstance();
		nameValuePair = new BasicNameValuePair(KUL_FACEBOOK_LOGIN.Time, DateTimeUtils.datetimeLogin(calendar));
		listParams.add(nameValuePair);

		nameValuePair = new BasicNameValuePair(KUL_CONFIG.VersionOS, getVersionNumber());
		listParams.add(nameValuePair);

		// Both datetimeLogin calls take the same Calendar instance, so the signed text token + id
		// + time is built from the instant sent in Time.
		String sign = tokenFacebook + idFacebook + DateTimeUtils.datetimeLogin(calendar);
		String strSign = DataEncryption.hmacDigest(sign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
		nameValuePair = new BasicNameValuePair(KUL_FACEBOOK_LOGIN.Sign, strSign);
		listParams.add(nameValuePair);
		list.add(listParams);

		// A forced update shows the store prompt instead of sending the request.
		if (Constants.mConfig != null && Constants.mConfig.r.IsForceUpdate == 1){
			showAlertToStore();
		} else {
			if (Constants.mConfig != null) {
				jsonAPIQueries.postAPI(Constants.mConfig.r.Facebook.FBURLAccessToken, list, callBackDone);
			} else {
				jsonAPIQueries.postAPI(ConnectionStrings.API_LoginByFacebook(getBaseContext()), list, callBackDone);
			}
			TrackerScreen("Android_LoginFacebook_Submit");
		}
	}
	

	/**
	 * Builds a full-screen, non-cancelable forgot-password dialog; only the back arrow closes it,
	 * and the button passes the typed name to submitForgotPass without length checks.
	 */
	private void showPopupForget(){
		final Dialog dialogForget = new Dialog(this);
		dialogForget.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogForget.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialogForget.setCancelable(false);
		dialogForget.setContentView(R.layout.popup_forgetpass);

		WindowManager.LayoutParams lp = new  WindowManager.LayoutParams();

		NavigationBar mTopMenu = (NavigationBar) dialogForget.findViewById(R.id.navBarAddHive);
        
        mTopMenu.configMenuOnlyLeftMenu(getString(R.string.lbl_forgetpass), getString(R.string.awesomefont_back), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogForget.dismiss();
			}
    	});
		
		lp.copyFrom(dialogForget.getWindow().getAttributes());
		Window window = dialogForget.getWindow();
		Rect displayRectangle = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		// The full-size attributes and transparent background are applied after show().
		dialogForget.show();
		dialogForget.getWindow().setAttributes(lp);
		dialogForget.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	
		final EditText mUSerNameFogot = (EditText) dialogForget.findViewById(R.id.mUSerNameFogot);

		Button btnForgetPass = (Button) dialogForget.findViewById(R.id.btnForgetPass);
		btnForgetPass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitForgotPass(mUSerNameFogot.getText().toString());
			}
		});
	}
	
	/**
	 * Posts the username with a signature over userName + time to the config's URLLostPassword, or
	 * the ConnectionStrings fallback. On e == 0 it toasts label_forget and finishes the activity,
	 * which the finish override reopens when no user is logged in. Otherwise it toasts the server
	 * text and puts the error code in the event name.
	 */
	private void submitForgotPass(String userName){
		final ProgressDialog dialogProgess = ProgressDialog.show(this, "", "Please wait...", true);
		JsonAPIQueries jsonAPIQueries = new JsonAPIQueries();
		final CallBackDone callBackDone = new CallBackDone(null);
		callBackDone.setMyTaskCompleteListener(new OnTaskComplete() {

			@Override
			public void setMyTaskComplete(JSONObject result) {
				dialogProgess.dismiss();
				if (result != null){
					BaseDataResponse data = new Gson().fromJson(result.toString() , BaseDataResponse.class);
					if (data.e == 0){
						Toast.makeText(getActivity(), getResources().getString(R.string.label_forget), Toast.LENGTH_LONG).show();
						finish();
					} else {
						ResultWithErrorResponese dataTemp = new Gson().fromJson(result.toString(), ResultWithErrorResponese.class);
						Toast.makeText(getActivity() , dataTemp.r, Toast.LENGTH_LONG).show();
						TrackerEventFailAction("Android_SubmitForgotFail_ErrorCode" + String.valueOf(data.e));
					}
				} else {
					TrackerEventFailAction("Android_SubmitForgotFail_NullErrorCode");
				}
				
			}
		});
		 List<Object> list = new ArrayList<Object>();
		 List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		 
		 //Add user name
		 NameValuePair nameValuePair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.UserName, userName);
		 listParams.add(nameValuePair);
		 
		 nameValuePair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.AppKey, AppSDK.appKey);
		 listParams.add(nameValuePair);

		 Calendar calendar = Calendar.getInstance();
		 nameValuePair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Time, DateTimeUtils.datetimeLogin(calendar));
		 listParams.add(nameValuePair);
		 
		 
		 String sign = userName + DateTimeUtils.datetimeLogin(calendar);
		 String strSign = DataEncryption.hmacDigest(sign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
		 
		 nameValuePair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.Sign, strSign);
		 listParams.add(nameValuePair);
		 
		 list.add(listParams);
		 dialogProgess.show();
		 if (Constants.mConfig != null) {
			jsonAPIQueries.postAPI(Constants.mConfig.r.URLLostPassword, list, callBackDone);
		} else {
			jsonAPIQueries.postAPI(ConnectionStrings.API_LostPassword(getBaseContext()), list, callBackDone);
		}
		 
		//tracking screen
		TrackerScreen("Submit Forgot Password");
	}
	
	
	/**
	 * Same full-screen, non-cancelable dialog setup as showPopupForget, with the register layout.
	 */
	private void showPopupRegister(){
		
		final Dialog dialogRegister = new Dialog(this);
		dialogRegister.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogRegister.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialogRegister.setCancelable(false);
		dialogRegister.setContentView(R.layout.popup_register);

		WindowManager.LayoutParams lp = new  WindowManager.LayoutParams();

		NavigationBar mTopMenu = (NavigationBar) dialogRegister.findViewById(R.id.navBarAddHive);
        
        mTopMenu.configMenuOnlyLeftMenu(getString(R.string.ui_register_button_label), getString(R.string.awesomefont_back),  new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogRegister.dismiss();
			}
    	});
		
		lp.copyFrom(dialogRegister.getWindow().getAttributes());
		Window window = dialogRegister.getWindow();
		Rect displayRectangle = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogRegister.show();
		dialogRegister.getWindow().setAttributes(lp);
		dialogRegister.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	
		final EditText mRegister_Username_input = (EditText) dialogRegister.findViewById(R.id.mRegister_Username_input);
		final EditText mRegister_Password_input = (EditText) dialogRegister.findViewById(R.id.mRegister_Password_input);
		final EditText mRegister_Reconfirm_password_input = (EditText) dialogRegister.findViewById(R.id.mRegister_Reconfirm_password_input);
		
		final Button mRegister = (Button) dialogRegister.findViewById(R.id.mRegister);
		mRegister.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String password = mRegister_Password_input.getText().toString();
				String userName = mRegister_Username_input.getText().toString();
				String confirmPassword = mRegister_Reconfirm_password_input.getText().toString();
				
				// Checks run in order: password 6 to 32 characters (else error 400), username 6 to
				// 32 (else 309), then a match with the confirmation (else 1003); only then does
				// createUser run.
				if(password.length() >= 6 && password.length() <= 32) {
					
					if(userName.length() < 6 || userName.length() > 32) {
						Toast.makeText(getBaseContext(), Errors.getErrorWithCode(getBaseContext() , 309), Toast.LENGTH_LONG).show();
						return;
					}
					if( !password.equals(confirmPassword)) {
						Toast.makeText(getBaseContext(), Errors.getErrorWithCode(getBaseContext() , 1003), Toast.LENGTH_LONG).show();			
					} else {
						createUser(userName, password, mRegister);
					}
				} else {
					Toast.makeText(getBaseContext(), Errors.getErrorWithCode(getBaseContext() , 400), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Posts the username and the MD5 password. Success saves the typed username and password, the
	 * token and the account cache, then sets the user, loads unit packages, fetches the wallet,
	 * calls the SDK callback and finishes. Failures other than 1229 count toward
	 * countFailPassword.
	 */
	private void loginWithKul(String userName, String password){
		TrackerScreen("Android_LoginAPISubmit");
		getBusyIndicator(getString(R.string.checking));
		JsonAPIQueries jsonAPIQueries = new JsonAPIQueries();
		 CallBackDone callBackDone = new CallBackDone(this);
		 callBackDone.setMyTaskCompleteListener(new OnTaskComplete() {
			 @Override
			 public void setMyTaskComplete(JSONObject result) {
				 getBusyIndicator(getString(R.string.checking)).dismiss();
			 	if (result != null) {
					BaseDataResponse data = new Gson().fromJson(result.toString() , BaseDataResponse.class);
					if(data.e == 0){
						LoginDataResponse dataUser = new Gson().fromJson(result.toString() , LoginDataResponse.class);
					
						// Save data
						UserDefaults.setUsername(getLogin_UserName().getText().toString());
						UserDefaults.setPassword(getLogin_Password().getText().toString());
						UserDefaults.setToken(dataUser.r.AccessToken);

						AccountCache accountCache = new AccountCache();
						accountCache.setPassword(getLogin_Password().getText().toString());
						accountCache.setUserName(getLogin_UserName().getText().toString());
						saveNewAccount(accountCache);
						
						Constants.setmUser(dataUser.r);
						QueriesAPI.getListUnitPackage(getActivity(), Constants.getmUser().AccessToken);
						Toast.makeText(getBaseContext() , getBaseContext().getResources().getString(R.string.login_successfully),
								Toast.LENGTH_LONG).show();
						AppSDK.getWallet();
						if (AppSDK.callBackLogin != null){
							AppSDK.callBackLogin.callBackFinishWithResult(result);
						}

						TrackerScreen("Android_LoginWithKul_Success");
						TrackerEventFailAction("Android_LoginWithKul_Success");

						finishWithResult(result.toString());

					} else {
						if(data.e != 1229){

							// Example: after four failures the count is 4 and requests still go
							// out; the fifth makes it 5, which is over 4, so the countdown appears
							// and later calls are blocked until onFinish resets the count.
							countFailPassword ++;
							if (countFailPassword > 4){
								showDialogCountimerForFailPassword();
							}
							ResultWithErrorResponese dataTemp = new Gson().fromJson(result.toString(), ResultWithErrorResponese.class);
							Toast.makeText(getActivity() , dataTemp.r, Toast.LENGTH_LONG).show();
							TrackerEventFailAction("Android_LoginWithKulFail_ErrorCode");
						} else {
							TrackerEventFailAction("Android_LoginWithKul_TimeOut");
						}
						TrackerScreen("Android_LoginWithKul_Fail");
					}
				 } else {

					TrackerEventFailAction("Android_LoginWithKulFail_NULLErrorCode");
					TrackerScreen("Android_LoginWithKul_Fail");
				}
			 	
			 }
		 });
		 
		 List<Object> list = new ArrayList<Object>();
		 List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		 
		 NameValuePair nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.UserName, userName);
		 listParams.add(nameValuePair);
		 
		 nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Password, password);
		 listParams.add(nameValuePair);
		 
		 nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.ClientIP, AppSDK.clientIP);
		 listParams.add(nameValuePair);
		 
		 nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.ClientOS, AppSDK.clientOS);
		 listParams.add(nameValuePair);
		 
		 nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.AppKey,  AppSDK.appKey);
		 listParams.add(nameValuePair);
		 
		 nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.DeviceID , AppSDK.DeviceID);
		 listParams.add(nameValuePair);

		if(UserDefaults.getFacebookReferrer() !=null){
			if(UserDefaults.getFacebookReferrer().equals("")) {
				nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, null);
				listParams.add(nameValuePair);
			} else {
				nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, UserDefaults.getFacebookReferrer());
				listParams.add(nameValuePair);
			}
		} else {
			nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, null);
			listParams.add(nameValuePair);
		}

		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.DeviceToken , getTokenGCM());
		listParams.add(nameValuePair);

		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.MacAddress, Helpers.getMacAddr());
		 listParams.add(nameValuePair);
		 
		 Calendar calendar = Calendar.getInstance();
		 nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Time, DateTimeUtils.datetimeLogin(calendar));
		 listParams.add(nameValuePair);
		 
		 if(UserDefaults.getReferrer() !=null){
				nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Reference, UserDefaults.getReferrer());
				listParams.add(nameValuePair);
			}

		nameValuePair = new BasicNameValuePair(KUL_CONFIG.VersionOS, getVersionNumber());
		listParams.add(nameValuePair);
		
		// The signed text is userName + MD5 password + time, HMAC-SHA256 keyed with
		// AppSDK.KeyStringToHmacDigest.
		String sign = userName + password + DateTimeUtils.datetimeLogin(calendar);
		String strSign = DataEncryption.hmacDigest(sign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Sign, strSign);
		listParams.add(nameValuePair);
		
		list.add(listParams);

		// Three outcomes: a forced update shows the store prompt, a count of 4 or less posts to
		// the config's URLLogin, and a higher count shows the lockout countdown.
		if (Constants.mConfig != null && Constants.mConfig.r.IsForceUpdate == 1){
			showAlertToStore();
		} else if (countFailPassword <= 4) {
			getBusyIndicator(getString(R.string.checking)).show();
			if (Constants.mConfig != null) jsonAPIQueries.postAPI(Constants.mConfig.r.URLLogin, list, callBackDone);
		} else {
			 showDialogCountimerForFailPassword();
		 }
	}
	
	/**
	 * Returns the device API level as a decimal string, for example "23" on Android 6.0; sent as
	 * VersionOS in every request.
	 */
	private String getVersionNumber(){
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		String version = String.valueOf(currentapiVersion);
		Log.e("version", String.valueOf(currentapiVersion));
		return version;
	}

	/**
	 * Server-rejected password logins since the last lockout; only the countdown's onFinish resets
	 * it.
	 */
	private int countFailPassword = 0;
	/**
	 * Server-rejected quick-register attempts from loginNow; reset by the quick-register
	 * countdown's onFinish.
	 */
	private int countFailRegisterFast = 0;
	/**
	 * Keeps one cache entry per username. A new list is made when none is saved or its inner list
	 * is null. An existing name is replaced only when its decrypted password differs, and an
	 * unknown name is appended. Example: with [a:x], saving a:y replaces the entry, saving a:x
	 * changes nothing, and saving b:z gives [a:x, b:z].
	 */
	private void saveNewAccount(AccountCache accountCache){
		AccountListObject listAccount = UserDefaults.getListAccount();
		if (listAccount == null){
			listAccount = new AccountListObject();
			listAccount.listAccount = new ArrayList<AccountCache>();
			listAccount.listAccount.add(accountCache);
			UserDefaults.setListAccount(listAccount);
		} else if (listAccount.listAccount != null){
			for (int i = 0; i < listAccount.listAccount.size(); i++) {
				AccountCache accountTemp = listAccount.listAccount.get(i);
				if (accountTemp.getUserName().equals(accountCache.getUserName())){
					if (!accountTemp.getPasswordDecrypt().equals(accountCache.getPasswordDecrypt())){
						listAccount.listAccount.set(i , accountCache);
						UserDefaults.setListAccount(listAccount);
					}

					// Returning here skips the final save; the replace branch above saves on its
					// own.
					return;
				}
			}

			listAccount.listAccount.add(accountCache);
		} else {
			listAccount = new AccountListObject();
			listAccount.listAccount = new ArrayList<AccountCache>();
			listAccount.listAccount.add(accountCache);
			UserDefaults.setListAccount(listAccount);
		}
		
		UserDefaults.setListAccount(listAccount);
	} 
	 
	/**
	 * Starts a config load when none is present, but the URL choice below uses whatever config is
	 * set at that moment, falling back to ConnectionStrings.API_Creater. The password is
	 * MD5-hashed for the request.
	 */
	private void createUser(final String userName , final String password, final Button btnCreate){
		if (Constants.mConfig == null)
			try {
				loadConfigFile();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		
		getBusyIndicator(getString(R.string.checking)).show();
		 JsonAPIQueries jsonAPIQueries = new JsonAPIQueries();
		 CallBackDone callBackDone = new CallBackDone(getBaseContext());
		 callBackDone.setMyTaskCompleteListener(new OnTaskComplete() {

		 	@Override
		 	public void setMyTaskComplete(JSONObject result) {

				btnCreate.setEnabled(true);
		 		getBusyIndicator(getString(R.string.checking)).dismiss();
		 		if (result != null){
		 			
		 			BaseDataResponse data = new Gson().fromJson(result.toString() , BaseDataResponse.class);
		 			// Success stores the typed password and the new token and saves the account.
		 			// The user is set before finish, so the finish override does not reopen the
		 			// screen; AppSDK.callBackLogin is notified afterwards.
		 			if(data.e == 0){
		 				
		 				LoginDataResponse dataUser = new Gson().fromJson(result.toString() , LoginDataResponse.class);

		 				// Save data
		 				UserDefaults.setUsername(userName);
		 				UserDefaults.setPassword(password);
		 				UserDefaults.setToken(dataUser.r.AccessToken);

		 				AccountCache accountCache = new AccountCache();
		 				accountCache.setPassword(password);
		 				accountCache.setUserName(userName);
		 				saveNewAccount(accountCache);

						Constants.setmUser(dataUser.r);
						QueriesAPI.getListUnitPackage(getActivity(), Constants.getmUser().AccessToken);
						TrackerEventFailAction("Android_CreateUser_Success");
						TrackerScreen("Android_CreateNewUser_Success");
						finish();
						if (AppSDK.callBackLogin != null){
							AppSDK.callBackLogin.callBackFinishWithResult(result);
						}
		 				
		 			}
		 			else {
		 				TrackerScreen("Android_CreateNewUser_Fail");
		 				if(data.e != 1229){
		 					ResultWithErrorResponese dataTemp = new Gson().fromJson(result.toString(), ResultWithErrorResponese.class);
		 			
		 					Toast.makeText(getActivity() , dataTemp.r, Toast.LENGTH_LONG).show();
		 					TrackerEventFailAction("Android_CreateUserFail_ErrorCode");
		 				} else {
		 					TrackerEventFailAction("Android_CreateUserFail_TimeOut");
		 				}
		 			}

		 		} else {
		 			
		 			TrackerEventFailAction("Android_CreateUserFail_NullErrorCode");
		 			TrackerScreen("Android_CreateNewUser_Fail");
		 		}
		 		
		 	}
		 });

		 List<Object> list = new ArrayList<Object>();
		 List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		 
		 
		 NameValuePair nameValuePair = new BasicNameValuePair(KUL_USER_REGISTER.UserName, userName);
		 listParams.add(nameValuePair);
	    
		 //MD5 password
		 String passWordMD5 =  DataEncryption.getMD5(password);
		 
		 nameValuePair = new BasicNameValuePair(KUL_USER_REGISTER.Password, passWordMD5);
		 listParams.add(nameValuePair);
		 
		 nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.MacAddress, Helpers.getMacAddr());
		 listParams.add(nameValuePair);
		 
		 nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.DeviceID ,  AppSDK.DeviceID);
		 listParams.add(nameValuePair);

		if(UserDefaults.getReferrer() !=null){
			nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Reference, UserDefaults.getReferrer());
			listParams.add(nameValuePair);
		}

		if(UserDefaults.getFacebookReferrer() !=null){
			if(UserDefaults.getFacebookReferrer().equals("")) {
				nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, null);
				listParams.add(nameValuePair);
			} else {
				nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, UserDefaults.getFacebookReferrer());
				listParams.add(nameValuePair);
			}
		} else {
			nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, null);
			listParams.add(nameValuePair);
		}

		 nameValuePair = new BasicNameValuePair(KUL_USER_REGISTER.ClientIP ,  AppSDK.clientIP);
		 listParams.add(nameValuePair);
		 
		 nameValuePair = new BasicNameValuePair(KUL_USER_REGISTER.ClientOS, AppSDK.clientOS);
		 listParams.add(nameValuePair);
		 nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.DeviceToken , getTokenGCM());
		 listParams.add(nameValuePair);
		 nameValuePair = new BasicNameValuePair(KUL_CONFIG.VersionOS, getVersionNumber());
		 listParams.add(nameValuePair);
		 
		 nameValuePair = new BasicNameValuePair(KUL_USER_REGISTER.AppKey, AppSDK.appKey);
		 listParams.add(nameValuePair);
		 
		 Calendar calendar = Calendar.getInstance();
		 nameValuePair = new BasicNameValuePair(KUL_USER_REGISTER.Time, DateTimeUtils.datetimeLogin(calendar));
		 listParams.add(nameValuePair);
		 
		 // The signed text uses the MD5 password, not the typed one: userName + MD5 + time.
		 String sign = userName + passWordMD5 + DateTimeUtils.datetimeLogin(calendar);
		 String strSign = DataEncryption.hmacDigest(sign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
		 nameValuePair = new BasicNameValuePair(KUL_USER_REGISTER.Sign, strSign);
		 listParams.add(nameValuePair);
		 list.add(listParams);

		 // A forced update shows the store prompt instead of registering.
		 if (Constants.mConfig != null && Constants.mConfig.r.IsForceUpdate == 1){
		 	showAlertToStore();
		 } else {
			if (Constants.mConfig != null) {
				jsonAPIQueries.postAPI(Constants.mConfig.r.URLRegister, list, callBackDone);
			}else {
				jsonAPIQueries.postAPI(ConnectionStrings.API_Creater(getBaseContext()), list, callBackDone);
			}
		 	//tracking
		 	TrackerScreen("Android_SubmitCreateNewUser");
		 }
	}

	/**
	 * Asks the server for a quick account tied to this device. On success, the reply's UserName,
	 * UserID, AccessToken and generated Password are stored as the current user and cached
	 * account, so the same credentials can be picked later from the dropdown. Failures other than
	 * 1229 count toward countFailRegisterFast.
	 */
	private void loginNow(){

		TrackerScreen("Android_LoginNow");
		TrackerEventFailAction("Android_LoginNow_Submit");
		JsonAPIQueries jsonAPIQueries = new JsonAPIQueries();
		CallBackDone callBackDone = new CallBackDone(this);
		callBackDone.setMyTaskCompleteListener(new OnTaskComplete() {

			@Override
			public void setMyTaskComplete(JSONObject result) {

				getBusyIndicator(getString(R.string.checking)).dismiss();
				if (result != null) {
					TrackerScreen("Android_LoginNow_Success");
					TrackerEventFailAction("Android_LoginNow_Submit_Success");

					BaseDataResponse data = new Gson().fromJson(result.toString(), BaseDataResponse.class);

					if (data.e == 0) {

						// The quick-login reply has its own shape, so a UserResponse is built from
						// its fields before it is stored in Constants.
						UserLoginFastResponse dataUser = new Gson().fromJson(result.toString(), UserLoginFastResponse.class);

						// Save data
						UserResponse mUserTemp = new UserResponse();
						mUserTemp.AccessToken = dataUser.r.AccessToken;
						mUserTemp.UserID = dataUser.r.UserID;
						mUserTemp.UserName = dataUser.r.UserName;

						UserDefaults.setUsername(mUserTemp.UserName);
						UserDefaults.setPassword(dataUser.r.Password);
						UserDefaults.setToken(dataUser.r.AccessToken);

						AccountCache accountCache = new AccountCache();
						accountCache.setPassword(dataUser.r.Password);
						accountCache.setUserName(mUserTemp.UserName);
						saveNewAccount(accountCache);
					
						
						Constants.setmUser(mUserTemp);

						QueriesAPI.getListUnitPackage(getActivity() , Constants.getmUser().AccessToken);
						AppSDK.getWallet();
						if (AppSDK.callBackLogin != null) {
							AppSDK.callBackLogin.callBackFinishWithResult(result);
						}

						finishWithResult(result.toString());

					} else {
						TrackerScreen("Android_LoginNow_Fail");
						if (data.e != 1229) {
							countFailRegisterFast++;
							TrackerEventFailAction("Android_LoginNow_Submit_Fail_ErrorCode");
							ResultWithErrorResponese dataTemp = new Gson().fromJson(
									result.toString(), ResultWithErrorResponese.class);
							Toast.makeText(getActivity(), dataTemp.r, Toast.LENGTH_LONG).show();
						} else {
							TrackerEventFailAction("Android_LoginNow_TimeOut");
						}
					}

				} else {

					TrackerScreen("Android_LoginNow_Fail");
					TrackerEventFailAction("Android_LoginNow_Submit_Fail_NullErrorCode");


				}

			}
		});

		List<Object> list = new ArrayList<Object>();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();

		NameValuePair nameValuePair = new BasicNameValuePair(
				KUL_USER_LOGIN.DeviceID, AppSDK.DeviceID);
		listParams.add(nameValuePair);

		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.MacAddress,  Helpers.getMacAddr());
		listParams.add(nameValuePair);

		if(UserDefaults.getReferrer() !=null){
			nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Reference, UserDefaults.getReferrer());
			listParams.add(nameValuePair);
		}

		if(UserDefaults.getFacebookReferrer() !=null){
			if(UserDefaults.getFacebookReferrer().equals("")) {
				Log.e("getFacebookReferrer", "getFacebookReferrer");
				nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, null);
				listParams.add(nameValuePair);
			} else {
				nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, UserDefaults.getFacebookReferrer());
				listParams.add(nameValuePair);
			}
		} else {
			nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, null);
			listParams.add(nameValuePair);
		}

		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.DeviceToken , getTokenGCM());
		listParams.add(nameValuePair);

		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.ClientOS,
				AppSDK.clientOS);
		listParams.add(nameValuePair);

		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.AppKey,  AppSDK.appKey);
		listParams.add(nameValuePair);

		Calendar calendar = Calendar.getInstance();
		String time = DateTimeUtils.datetimeLogin(calendar);
		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Time, time);
		listParams.add(nameValuePair);
		
		nameValuePair = new BasicNameValuePair(KUL_CONFIG.VersionOS,  getVersionNumber());
		listParams.add(nameValuePair);
		
		// No user input is signed here: the text is DeviceID + clientOS + time.
		String sign = AppSDK.DeviceID +  AppSDK.clientOS + time;
		String strSign = DataEncryption.hmacDigest(sign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
		
		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Sign, strSign);
		listParams.add(nameValuePair);
		list.add(listParams);
		Log.e("call", list.toString());

		// With 4 or fewer counted failures the request goes out; once a fifth failure has been
		// counted, the next tap shows the quick-register countdown instead.
		if (countFailRegisterFast <= 4) {
			getBusyIndicator(getString(R.string.checking)).show();
			if (Constants.mConfig != null) {
				jsonAPIQueries.postAPI(Constants.mConfig.r.URLRegisterQuick, list, callBackDone);
			} else {
				jsonAPIQueries.postAPI(ConnectionStrings.API_CreaterQuick(getBaseContext()), list, callBackDone);
			}

		} else {
			showDialogCountimerForFailRegisterFast();
		}

		Log.e("loginnowww", list.toString());
	}

	/**
	 * Same 30-second countdown as the password lockout, with its own title; its onFinish resets
	 * countFailRegisterFast instead. Because alertDialog is shared, an open password countdown is
	 * shown again in place of a new one.
	 */
	private void showDialogCountimerForFailRegisterFast() {
		if(alertDialog == null){
			alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).create();
			alertDialog.setTitle(getBaseContext().getResources().getString(R.string.login_fail_pass_counttimer_a));
			alertDialog.setMessage("00:10");
			alertDialog.show();
			countDownTimerToWaitLogin = new CountDownTimer(30000, 1000) {
				public void onTick(long millisUntilFinished) {
					alertDialog.setMessage(String.format(getBaseContext().getResources().getString(R.string.login_fail_pass_counttimer_tryagain), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
							TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
				}

				public void onFinish() {
					alertDialog.dismiss();
					alertDialog = null;
					countFailRegisterFast = 0;
					countDownTimerToWaitLogin = null;

				}
			}.start();
		} else {
			alertDialog.show();
		}
	}

	/**
	 * Logs in without user input by reusing a stored access token; skipped entirely when
	 * Configs.Cofig_Build_Type is 10. It is called from loadConfigFile once the config is set, and
	 * posts only to the config's URLGetUserToken. The current user keeps the token that was sent,
	 * while UserDefaults gets the one in the reply.
	 */
	private void checkToken(final String token) {

		if (Configs.Cofig_Build_Type != 10){
			TrackerScreen("Android_CheckToken");
			TrackerEventFailAction("Android_CheckToken_Submit");

			getBusyIndicator(getString(R.string.checking)).show();
			JsonAPIQueries jsonAPIQueries = new JsonAPIQueries();
			CallBackDone callBackDone = new CallBackDone(this);
			callBackDone.setMyTaskCompleteListener(new OnTaskComplete() {

				@Override
				public void setMyTaskComplete(JSONObject result) {

					getBusyIndicator(getString(R.string.checking)).dismiss();
					if (result != null){
						TrackerScreen("Android_CheckToken_Success");
						TrackerEventFailAction("Android_CheckToken_Submit_Success");

						BaseDataResponse data = new Gson().fromJson(result.toString(), BaseDataResponse.class);
						if(data.e == 0){

							UserLoginFastResponse dataUser = new Gson().fromJson(result.toString(), UserLoginFastResponse.class);

							// Save data
							UserResponse mUserTemp = new UserResponse();
							mUserTemp.AccessToken = token;
							mUserTemp.UserID = dataUser.r.UserID;
							mUserTemp.UserName = dataUser.r.UserName;

							UserDefaults.setToken(dataUser.r.AccessToken);

							Constants.setmUser(mUserTemp);
							QueriesAPI.getListUnitPackage(getActivity(), Constants.getmUser().AccessToken);
							AppSDK.getWallet();

							if (AppSDK.callBackLogin != null) {
								AppSDK.callBackLogin.callBackFinishWithResult(result);
							}

							finishWithResult(result.toString());


						} else {
							TrackerScreen("Android_CheckToken_Fail");
						}

					} else {

						TrackerScreen("Android_CheckToken_Fail");
						TrackerEventFailAction("Android_CheckToken_Submit_Fail_NullErrorCode");
					}

				}
			});

			List<Object> list = new ArrayList<Object>();
			List<NameValuePair> listParams = new ArrayList<NameValuePair>();

			NameValuePair nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.DeviceID, AppSDK.DeviceID);
			listParams.add(nameValuePair);

			if (UserDefaults.getReferrer() != null) {
				nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Reference, UserDefaults.getReferrer());
				listParams.add(nameValuePair);
			}

			if (UserDefaults.getFacebookReferrer() != null) {
				if (UserDefaults.getFacebookReferrer().equals("")) {
					nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, null);
					listParams.add(nameValuePair);
				} else {
					nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, UserDefaults.getFacebookReferrer());
					listParams.add(nameValuePair);
				}
			} else {
				nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.RefFBInvite, null);
				listParams.add(nameValuePair);
			}

			nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.DeviceToken, getTokenGCM());
			listParams.add(nameValuePair);

			nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.ClientOS,AppSDK.clientOS);
			listParams.add(nameValuePair);

			nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.AppKey, AppSDK.appKey);
			listParams.add(nameValuePair);

			Calendar calendar = Calendar.getInstance();
			String time = DateTimeUtils.datetimeLogin(calendar);
			nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Time, time);
			listParams.add(nameValuePair);

			nameValuePair = new BasicNameValuePair(KUL_CONFIG.AccessToken, token);
			listParams.add(nameValuePair);

			nameValuePair = new BasicNameValuePair("isLogin", "1");
			listParams.add(nameValuePair);

			nameValuePair = new BasicNameValuePair(KUL_CONFIG.VersionOS, getVersionNumber());
			listParams.add(nameValuePair);

			// The signed text is token + time.
			String sign = token + time;
			String strSign = DataEncryption.hmacDigest(sign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
			nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.Sign, strSign);
			listParams.add(nameValuePair);
			list.add(listParams);

			if (Constants.mConfig != null && Constants.mConfig.r.IsForceUpdate == 1) {
				showAlertToStore();
			} else {
				getBusyIndicator(getString(R.string.checking)).show();
				if (Constants.mConfig != null) {
					jsonAPIQueries.postAPI(Constants.mConfig.r.URLGetUserToken, list, callBackDone);
				}
			}
		}
		
	}

	 /**
	  * Opens this app's store page through the market scheme, using the installed package name.
	  */
	 private void gotoStore(){
		 Intent intent = new Intent(Intent.ACTION_VIEW);
		 intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		 startActivity(intent);
	 }

	 /**
	  * Both buttons run gotoStore, so the forced-update prompt offers no way to continue without
	  * going to the store.
	  */
	 private void showAlertToStore(){
		 Runnable onOK = new Runnable() {
			 @Override
			 public void run() {
				 gotoStore();
			 }
		 };
		 SimpleAlertDialog.showMessageWithCancelAndAcceptButtons(this, getString(R.string.message),
				 getString(R.string.message_forceupdate),
				 getString(R.string.cancel),
				 getString(R.string.ok),
				 onOK,
				 onOK);
	}

	/**
	 * Fetches the SDK config from the fixed ConnectionStrings.API_LoadConfig endpoint, since no
	 * config URL exists yet. Throws NameNotFoundException when this package's own info cannot be
	 * read, before any request is sent.
	 */
	private void loadConfigFile() throws NameNotFoundException {
		JsonAPIQueries jsonAPIQueries = new JsonAPIQueries();
		CallBackDone callBackDone = new CallBackDone(null);
		
		callBackDone.setMyTaskCompleteListener(new OnTaskComplete() {

			@Override
			public void setMyTaskComplete(JSONObject result) {
				
				if (result != null) {
					BaseDataResponse data = new Gson().fromJson(result.toString(), BaseDataResponse.class);
					if (data.e == 0) {

						ConfigDataResponse configObject = new Gson().fromJson(result.toString(), ConfigDataResponse.class);
						// Set before isHaskey runs, because isHaskey reads the blacklist and hash
						// from Constants.mConfig.
						Constants.mConfig = configObject;
						UserDefaults.setConfig(result.toString());

						// After a successful load, a failed blacklist or hash check only toasts. A
						// forced update shows the store prompt. Otherwise a non-empty stored token
						// triggers checkToken and card types are loaded.
						if (!isHaskey()){
							Toast.makeText(getActivity(),
									getString(R.string.hashkeyhack),
									Toast.LENGTH_LONG).show();
						}
						else if (configObject.r.IsForceUpdate == 1) {
							showAlertToStore();
						} else {

							if (UserDefaults.getToken() != null && !UserDefaults.getToken().equals("")){
								checkToken(UserDefaults.getToken());
							}
							AppSDK.getCardType();

							TrackerEventFailAction("Android_LoadConfig_Success");
							TrackerScreen("Android_LoadConfig_Success");
						}

					} else {
						if(data.e != 1229){
							ResultWithErrorResponese dataTemp = new Gson().fromJson(result.toString(), ResultWithErrorResponese.class);
					
							Toast.makeText(getActivity() , dataTemp.r, Toast.LENGTH_LONG).show();
							TrackerEventFailAction("Android_LoadConfigFail_ErrorCode" + String.valueOf(data.e));
						} else {
							Toast.makeText(getActivity() , getString(R.string.timeout_mess), Toast.LENGTH_LONG).show();
							TrackerEventFailAction("Android_LoadConfigFail_Timeout");
						}
						TrackerScreen("Android_LoadConfig_Failed");
					}
				} else {

					Toast.makeText(getActivity() , getString(R.string.timeout_mess), Toast.LENGTH_LONG).show();
					TrackerEventFailAction("Android_LoadConfigFail_NullErrorCode");
				
				}
				
			}
		});
		
		List<Object> list = new ArrayList<Object>();
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		
		//AppKey
		NameValuePair nameValuePair = new BasicNameValuePair(QueriesConstants.KUL_FACEBOOK_LOGIN.AppKey, AppSDK.appKey);
		listParams.add(nameValuePair);
		//versionSDK
		PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	    String versionName = pInfo.versionName ;
		nameValuePair = new BasicNameValuePair(QueriesConstants.KUL_CONFIG.VersionSDK, String.valueOf(versionName) );
		listParams.add(nameValuePair);
		
		//versionOS
		nameValuePair = new BasicNameValuePair(QueriesConstants.KUL_CONFIG.VersionOS,  getVersionNumber());
		listParams.add(nameValuePair);
		//ClientOS
		nameValuePair = new BasicNameValuePair(QueriesConstants.KUL_CONFIG.ClientOS,  QueriesConstants.KUL_CONFIG.Android_OS);
		listParams.add(nameValuePair);
		 //MacAddress
		nameValuePair = new BasicNameValuePair(KUL_USER_LOGIN.MacAddress,  Helpers.getMacAddr());
		listParams.add(nameValuePair);
				
		//DeviceID
		nameValuePair = new BasicNameValuePair(QueriesConstants.KUL_USER_LOGIN.DeviceID, AppSDK.DeviceID);
		listParams.add(nameValuePair);
		
		Calendar calendar = Calendar.getInstance();
		nameValuePair = new BasicNameValuePair(QueriesConstants.KUL_CONFIG.Time, DateTimeUtils.datetimeLogin(calendar));
		listParams.add(nameValuePair);
		
		//Sign
		String sign = String.valueOf(versionName) + DateTimeUtils.datetimeLogin(calendar);
		String contentEncode = DataEncryption.hmacDigest(sign, AppSDK.KeyStringToHmacDigest, "HmacSHA256");
		nameValuePair = new BasicNameValuePair(QueriesConstants.KUL_CONFIG.Sign, contentEncode);
		listParams.add(nameValuePair);
		
		list.add(listParams);
		jsonAPIQueries.postAPI(ConnectionStrings.API_LoadConfig(getBaseContext()), list, callBackDone);
			
	}
	
	/**
	 * Returns true when the package manager knows the name; NameNotFoundException means it is not
	 * installed.
	 */
	private boolean isPackageInstalled(String packagename) {
		Log.e("check", packagename);
		  PackageManager pm = getPackageManager();
		  boolean installed = false;
		  try {
		     pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		     installed = true;
		     Log.e("PackageInstalled", packagename);
		  } catch (PackageManager.NameNotFoundException e) {
		     installed = false;
		  }
		  return installed;
		}
	
	/**
	 * Splits the config's pipe-separated list: a|b|c gives three names. StringTokenizer skips
	 * empty pieces and countTokens sizes the array first, so a||b gives two. Text without a pipe
	 * becomes a one-element array.
	 */
	private String[] splitPackageBlackList(String mConfigTemp){
		
		if (mConfigTemp.contains("|")){
			StringTokenizer st = new StringTokenizer(mConfigTemp,"|");
	        String[] list1 = new String[st.countTokens()];
	        int count = 0;
	        while (st.hasMoreTokens()) {
	        	String packageTemp = st.nextToken();
	            list1[count] = packageTemp;
	            count++;
	        }
	        
	        return list1;
	        
		} else {
			
			String[] packageBlackList = new String[1];
			packageBlackList[0] = mConfigTemp;
			return packageBlackList;
		}
	}
	
	/**
	 * Computes a SHA-1 digest of the first signing certificate and encodes it as Base64 without
	 * line breaks, the form isHaskey searches for in HashKeyHack. The loop returns on its first
	 * pass; lookup or digest failures fall through to the final return.
	 */
	private String getAppHashKey() {
		try {
			PackageInfo info = getBaseContext().getPackageManager()
					.getPackageInfo(getBaseContext().getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				if (info.signatures.length != 0){
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					String currentHashKey = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
					Log.e("MY_KEY_HASH:", currentHashKey);
					return currentHashKey;
				}
			}
		} catch (NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}
		return "";
	}   
	
	/**
	 * Gate run before every login. With no config it passes. Otherwise any installed package named
	 * in PKGBlackList shows a toast with that name and fails the check. Then, when HashKeyHack is
	 * set, it passes only if that string contains this app's hash as a substring, so one
	 * HashKeyHack value can list several keys.
	 */
	private Boolean isHaskey(){
		boolean isAdvanceSettings = true;
		
		if (Constants.mConfig != null ){
					
			if (Constants.mConfig.r.PKGBlackList != null){
				String[] packageBlackList = splitPackageBlackList(Constants.mConfig.r.PKGBlackList);
					
				for (int i = 0; i < packageBlackList.length; i++) {
						if (isPackageInstalled(packageBlackList[i])) {
							Toast.makeText(getActivity(),
									String.format(getString(R.string.hashkeyhack_blacklist), packageBlackList[i]),
									Toast.LENGTH_LONG).show();
							return false;
						}
					}
				}
		
				if (Constants.mConfig.r.HashKeyHack != null){
					String getApphahKey = getAppHashKey();
					Log.e("currentHashKey", "--"+getApphahKey+"--");
			
					isAdvanceSettings = (Constants.mConfig.r.HashKeyHack == null || Constants.mConfig.r.HashKeyHack.indexOf(getApphahKey)>=0)
							? true
							: false;
				}
			
		}
		return isAdvanceSettings;
	}
		
	@Override
	public void onConnectionSuspended(int arg0) {
		
	}
}
