package com.facebook.share.model;

/** Stand-in for the Facebook SDK's GameRequestContent (not available here): message and title of a game request. */
public class GameRequestContent {
    /**
     * There is no getMessage or getTitle here, unlike the SDK.
     */
    private final String message;
    private final String title;

    private GameRequestContent(Builder builder) {
        this.message = builder.message;
        this.title = builder.title;
    }

    public static class Builder {
        private String message;
        private String title;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
