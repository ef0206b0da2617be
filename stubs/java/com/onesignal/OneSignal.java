package com.onesignal;

import android.content.Context;

/** Stand-in for the OneSignal push SDK (not available here): init only records that it was initialised. */
public class OneSignal {

    /** True once Builder.init() was called. */
    public static boolean initialised;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
            initialised = true;
        }
    }
}
