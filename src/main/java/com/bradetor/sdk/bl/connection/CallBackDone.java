/*
 * Runs one HTTP request on an AsyncTask and passes the resulting JSONObject to an OnTaskComplete
 * listener, which must be set before the task finishes. A non-null Context turns on connectivity
 * checks: the constructor toasts when offline, the background step skips the request, and
 * onPostExecute delivers null and toasts again.
 */
package com.bradetor.sdk.bl.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bradetor.sdk.R;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CallBackDone extends AsyncTask<List<Object>, String, JSONObject>
{
	private OnTaskComplete onTaskComplete;
	private Context mContext = null;
	
	public void setMyTaskCompleteListener(OnTaskComplete onTaskComplete){
		this.onTaskComplete = onTaskComplete;
	}
	
	public void setContextNull(){
		this.mContext = null;
	}
	
	public CallBackDone(Context mContext)
	{
		this.mContext = mContext;
		if(mContext != null)
		{
			if(!hasConnection())checkInternet();
		}
	}


    @Override
    protected void onPreExecute() {
    }

    @Override
    protected JSONObject doInBackground(List<Object>... argsWrapper ) {
    	
    	JSONObject json = null;
    	if(mContext != null){
    		// When offline with a Context this returns null, and onPostExecute also delivers null.
    		if(!hasConnection())return json;
    	}
    	
        // Making a request to url and getting response
    	JSONRequest jsonParse = new JSONRequest();
    	
    	//API
    	if(argsWrapper[0] == null){
    		try {
				json = new JSONObject("{\"r\":\"Chức năng đã đóng hoặc đang bảo trì\",\"e\":1279}");
			} catch (JSONException e) {
			}
    		return json;
    	}
    	
    	String url_api = argsWrapper[0].get(0).toString();
		int method = (Integer)argsWrapper[0].get(1);
		// Element 2 must be a List whose first element is the List of NameValuePair. The full
		// argument is shaped like [url, 1, [params]].
		List<NameValuePair> params = (List<NameValuePair>) ((List) argsWrapper[0].get(2)).get(0);
		
		
		json = jsonParse.makeHttpRequest(url_api, method, params);
		
        return json;
    } 

    @Override
    protected void onPostExecute( JSONObject result ) {
    	
    	// Connectivity is checked again here because it may have dropped while the request ran.
    	if(mContext != null){
    		if(!hasConnection()){
    			onTaskComplete.setMyTaskComplete(null);
        		checkInternet();
        		return;
        	}
    	}
    	onTaskComplete.setMyTaskComplete(result);
    }
    
    public boolean hasConnection(){
    	
        // Needs a non-null mContext. It checks wifi, then mobile, then the active network, and any
        // connected one gives true.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }
    
    private void checkInternet(){
    	if(!hasConnection())Toast.makeText(mContext, mContext.getString(R.string.internet_fail), Toast.LENGTH_LONG).show();
    }

	/**
	 * Passes a result straight to the listener, skipping the task and its connectivity checks.
	 */
	public void callBackFinishWithResult(JSONObject json) {
		onTaskComplete.setMyTaskComplete(json);
	}
	public interface OnTaskComplete{
		void setMyTaskComplete(JSONObject json);
	}

}
