/*
 * Stand-in for Google Play services' App Indexing API (stubs/): the Play services app is not on
 * this host. AppIndexApi keeps the view action that is running: start() sets it and end() clears
 * it, each only through a connected client built with AppIndex.API.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {

    public static final Api API = new Api();

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    public static final class AppIndexApi {

        private Action runningAction;

        public synchronized void start(GoogleApiClient client, Action action) {
            if (client.isConnected() && client.hasApi(API)) {
                runningAction = action;
            }
        }

        public synchronized void end(GoogleApiClient client, Action action) {
            if (client.isConnected() && client.hasApi(API)) {
                runningAction = null;
            }
        }

        public synchronized Action getRunningAction() {
            return runningAction;
        }
    }
}
