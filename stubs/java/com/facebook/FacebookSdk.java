package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK's FacebookSdk (not available here): remembers the application context. */
public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    /**
     * Only stores the context; the SDK also loads its app id and settings here.
     */
    public static synchronized void sdkInitialize(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }
}
