/*
 * Stand-in for Google Play services' app indexing (not served at all): the content a screen shows.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    private Thing() {
    }

    /**
     * Both setters ignore their values; Play services' builder keeps them.
     */
    public static class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
