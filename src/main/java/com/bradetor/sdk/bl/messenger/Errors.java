/*
 * Maps an int code to a message from the string resource named "error_" plus the code; for
 * example, code 5 looks up error_5. The public overload first stores its context in the shared
 * static field. It returns an empty string when that context is null or no such resource exists.
 */
package com.bradetor.sdk.bl.messenger;

import android.content.Context;

public class Errors {
    private static Context mContext;

    public Errors(Context context) {
        mContext = context;
    }

    private static String getErrorWithCode(int code) {
        String error_temp = "";
        int id = mContext.getResources().getIdentifier("error_" + String.valueOf(code), "string",
                mContext.getPackageName());
        if (id != 0)
            error_temp = mContext.getResources().getString(id);
        return error_temp;
    }

    public static String getErrorWithCode(Context context, int code) {
        String error_temp = "";
        mContext = context;
        if (mContext != null)
            error_temp = getErrorWithCode(code);
        return error_temp;
    }
}
