/*
 * Stand-in for Google Play services' app indexing (not served at all): start and end record nothing.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndex {
    public static final Api API = new Api();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    public static class AppIndexApi {
        /**
         * Both calls do nothing here; the real ones report the action and return a PendingResult.
         */
        public void start(GoogleApiClient client, Action action) {
        }

        public void end(GoogleApiClient client, Action action) {
        }
    }
}
