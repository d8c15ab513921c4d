// Stand-in for the Google Analytics SDK (play-services-analytics, not served): takes hits and sends them nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Plain stand-in: the hit is dropped. */
    public void send(Map<String, String> params) {
    }
}
