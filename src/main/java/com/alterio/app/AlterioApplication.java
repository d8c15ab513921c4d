/*
 * Sets up process-wide services when the app starts: it keeps the application context in a static,
 * initializes the ORM, the event tracker and push notifications, and installs the handler for
 * opened pushes. Analytics trackers are created lazily, one per TrackerName.
 */
package com.alterio.app;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;
import com.alterio.activeandroid.ActiveAndroid;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.ws.OneSignalNotificationOpenedHandler;

import java.util.HashMap;

public class AlterioApplication extends Application {

    private static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";

    /**
     * Install referrer received by ws/CampaignReceiver, sent as "knowledge" on log-in and sign-up.
     */
    public static String mUrlCompaignFirebase;

    /**
     * Null until onCreate runs, so getContext() must not be used before then.
     */
    private static Context sContext;

    /**
     * Only touched inside the synchronized getTracker, so concurrent callers share a single
     * tracker for each name.
     */
    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    public enum TrackerName {
        APP_TRACKER
    }

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so that getContext() already works while the initializers below run.
        sContext = getApplicationContext();

        ActiveAndroid.initialize(this);
        AmplitudeTracker.init(this);
        // Opened pushes start the app (AccessAppActivity) while a user is logged in.
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new OneSignalNotificationOpenedHandler(this))
                .init();
    }

    public synchronized Tracker getTracker(TrackerName trackerName) {
        // Created on the first request for a name and reused afterwards; every name uses the same
        // tracking id.
        if (!mTrackers.containsKey(trackerName)) {
            mTrackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(GA_TRACKING_ID));
        }
        return mTrackers.get(trackerName);
    }
}
