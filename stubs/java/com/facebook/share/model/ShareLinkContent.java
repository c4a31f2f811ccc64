package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the social service's link content (not served here): a title, description and
 * link.
 */
public class ShareLinkContent {
    /**
     * Public fields here, where the SDK's class exposes its values through getters.
     */
    public final String title;
    public final String description;
    public final Uri url;

    ShareLinkContent(Builder builder) {
        title = builder.title;
        description = builder.description;
        url = builder.url;
    }

    public static class Builder {
        String title;
        String description;
        Uri url;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            this.url = url;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
