/*
 * Packs a request as a three-element list of URL, HTTP method marker and parameter list, then
 * passes it to the CallBackDone's execute, which performs the call and delivers the result.
 * postAPI and getAPI differ only in that marker.
 */
package com.bradetor.sdk.bl.queries;

import android.util.Log;

import com.bradetor.sdk.bl.Enums.API_Method;
import com.bradetor.sdk.bl.connection.CallBackDone;

import java.util.ArrayList;
import java.util.List;

public class JsonAPIQueries {

    /**
     * The generic POST path that every QueriesAPI call uses.
     */
    public void postAPI(String url, List<Object> params, CallBackDone callBackDone) {
        Log.e("urlll", url);
        List<Object> param = new ArrayList<>();
        param.add(url);
        param.add(API_Method.POST);
        param.add(params);
        callBackDone.execute(param);
    }

    public void getAPI(String url, List<Object> params, CallBackDone callBackDone) {
        List<Object> param = new ArrayList<>();
        param.add(url);
        param.add(API_Method.GET);
        param.add(params);
        callBackDone.execute(param);
    }
}
