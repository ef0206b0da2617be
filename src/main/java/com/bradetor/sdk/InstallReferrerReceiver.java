/*
 * Receives a broadcast and, when its intent carries a referrer extra, gives UserDefaults the
 * application context before storing that referrer string.
 */
package com.bradetor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bradetor.sdk.bl.objects.UserDefaults;

import java.util.HashMap;

public class InstallReferrerReceiver extends BroadcastReceiver
{
	private static final String TAG = "InstallReferrerReceiver";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		HashMap<String, String> values = new HashMap<String, String>();
		
		try {

			
			// Without a referrer extra nothing is stored. Any exception in this block is
			// swallowed, and the method still logs.
			if (intent.hasExtra("referrer")) {
				String referer = intent.getStringExtra("referrer");

				UserDefaults.setContext(context.getApplicationContext());
				UserDefaults.setReferrer(referer);
				
			}

		}catch (Exception e){}
		
		Log.e(TAG, "values: " + values);
	}
}
