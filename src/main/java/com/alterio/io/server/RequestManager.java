package com.alterio.io.server;

import com.android.volley.RequestQueue;
import com.alterio.io.AlterioApiHandler;

/**
 * Access to the app's single Volley queue, the one AlterioApiHandler owns.
 */
public class RequestManager {

    public static RequestQueue getRequestQueue() {
        return AlterioApiHandler.getRequestQueue();
    }

    /**
     * Cancels every queued or running request tagged with tag.
     */
    public static void clearRequest(String tag) {
        getRequestQueue().cancelAll(tag);
    }
}
