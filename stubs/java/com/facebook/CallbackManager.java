package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager (not available here). The stand-in dialogs and
 * login deliver their results directly, never through an activity result, so nothing is handled here.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // The SDK's manager passes the result on to the registered callbacks and
                    // returns true when one of them handles it.
                    return false;
                }
            };
        }
    }
}
