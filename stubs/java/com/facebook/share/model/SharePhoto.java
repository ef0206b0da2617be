package com.facebook.share.model;

import android.graphics.Bitmap;

/** Stand-in for the Facebook SDK's SharePhoto (not available here): one picture to share. */
public class SharePhoto {
    /**
     * There is no getBitmap here, unlike the SDK.
     */
    private final Bitmap bitmap;

    private SharePhoto(Builder builder) {
        this.bitmap = builder.bitmap;
    }

    public static class Builder {
        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
