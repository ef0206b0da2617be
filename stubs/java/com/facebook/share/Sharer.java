package com.facebook.share;

/** Stand-in for the Facebook SDK's Sharer (not available here): holds the result of a share. */
public interface Sharer {
    class Result {
        /**
         * There is no getPostId here, unlike the SDK.
         */
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
