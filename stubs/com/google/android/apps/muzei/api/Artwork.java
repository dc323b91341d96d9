// Stand-in for the Muzei API's Artwork (muzei-api is not served): what an art source publishes.
package com.google.android.apps.muzei.api;

import android.net.Uri;

/**
 * Holds only title, byline and image URI; Muzei's Artwork also has a token and view intent.
 */
public final class Artwork {
    private String title;
    private String byline;
    private Uri imageUri;

    public String getTitle() {
        return title;
    }

    public String getByline() {
        return byline;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public static final class Builder {
        private final Artwork artwork = new Artwork();

        public Builder title(String title) {
            artwork.title = title;
            return this;
        }

        public Builder byline(String byline) {
            artwork.byline = byline;
            return this;
        }

        public Builder imageUri(Uri imageUri) {
            artwork.imageUri = imageUri;
            return this;
        }

        public Artwork build() {
            return artwork;
        }
    }
}
