package com.facebook.share.model;

/** Stand-in for the Facebook SDK's AppInviteContent (not available here): the link of an app invite. */
public class AppInviteContent {
    /**
     * Neither field has a getter in this stub, unlike the SDK's getApplinkUrl and
     * getPreviewImageUrl.
     */
    private final String applinkUrl;
    private final String previewImageUrl;

    private AppInviteContent(Builder builder) {
        this.applinkUrl = builder.applinkUrl;
        this.previewImageUrl = builder.previewImageUrl;
    }

    public static class Builder {
        private String applinkUrl;
        private String previewImageUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
