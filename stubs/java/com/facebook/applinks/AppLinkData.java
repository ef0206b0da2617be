package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's AppLinkData (not available here). There is no deferred-link
 * service, so a fetch always reports "no deferred link" (null) on a background thread.
 */
public class AppLinkData {
    private String ref;
    private Bundle refererData;
    private Uri targetUri;

    /**
     * Never called in this stub, so no instance exists; the SDK builds one from the link data it
     * fetches.
     */
    private AppLinkData() {
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.onDeferredAppLinkDataFetched(null);
            }
        }).start();
    }

    public String getRef() {
        return ref;
    }

    public Bundle getRefererData() {
        return refererData;
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
