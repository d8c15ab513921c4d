/*
 * Sends Google Analytics screen and event hits through the application's shared APP_TRACKER, which
 * each public method gets by casting its context's application to AlterioApplication. Every hit
 * starts from a builder holding campaign parameters read from the logged-in user's query string,
 * or from an empty string when no user is logged in. The builder then gets a category, action,
 * label, value, metric or custom dimensions before it is sent. The overloads that take a
 * dimensions map first merge in the static DEVICE dimension. The click helpers build a BUTTON
 * dimension map and pass it to those overloads.
 */
package com.alterio.tracker;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alterio.app.AlterioApplication;
import com.alterio.models.UserLogged;

import java.util.HashMap;
import java.util.Map;

/**
 * Esta clase contiene todos los tracking estáticos para los distintos eventos del GoogleAnalytics
 */
public class GATracker {

    /**
     * Category used by the overloads that take no category argument.
     */
    private static final String EVENT_CATEGORY = "Alterio Mobile App";

    /**
     * Categories that callers pass to the overloads that take a category.
     */
    public static final String EVENT_CATEGORY_ONBOARDING = "OnBoarding";
    public static final String EVENT_CATEGORY_TUTORIAL = "Tutorial";

    /**
     * Needs the activity's Application to be a AlterioApplication, or the cast throws. The screen
     * name is set on the shared tracker, so later hits from that tracker carry it too.
     */
    public static void trackScreen(Activity activity, String screenName) {
        Tracker tracker = ((AlterioApplication) activity.getApplication()).getTracker(AlterioApplication.TrackerName.APP_TRACKER);
        tracker.setScreenName(screenName);

        // The only dimension on screen hits is the static DEVICE one.
        HitBuilders.AppViewBuilder builder = getDefaultAppViewBuilder();
        applyDimensions(builder, getStaticDimensions());

        tracker.send(builder.build());
    }

    /**
     * The raw Map is read as GADimensions keys with String values; a key of any other type throws
     * ClassCastException when applyDimensions reads its index.
     */
    public static void trackEvent(Context context, String eventAction, Map dimensions) {
        Tracker tracker = ((AlterioApplication) context.getApplicationContext()).getTracker(AlterioApplication.TrackerName.APP_TRACKER);
        HitBuilders.EventBuilder eventBuilder = getDefaultEventBuilder().setCategory(EVENT_CATEGORY).setAction(eventAction);
        // The caller's map is changed in place: a DEVICE entry it already holds becomes "Android",
        // and a map that rejects putAll makes this call throw.
        dimensions.putAll(GATracker.getStaticDimensions());
        applyDimensions(eventBuilder, dimensions);
        tracker.send(eventBuilder.build());
    }

    /**
     * No custom dimensions are applied here, not even DEVICE.
     */
    public static void trackEvent(Context context, String eventCategory, String eventAction, String eventLabel) {
        Tracker tracker = ((AlterioApplication) context.getApplicationContext()).getTracker(AlterioApplication.TrackerName.APP_TRACKER);
        HitBuilders.EventBuilder eventBuilder = getDefaultEventBuilder().setCategory(eventCategory).setLabel(eventLabel).setAction(eventAction);
        tracker.send(eventBuilder.build());
    }

    public static void trackEvent(Context context, String eventCategory, String eventAction, Map<GADimensions, String> dimensions) {
        Tracker tracker = ((AlterioApplication) context.getApplicationContext()).getTracker(AlterioApplication.TrackerName.APP_TRACKER);
        HitBuilders.EventBuilder eventBuilder = getDefaultEventBuilder().setCategory(eventCategory).setAction(eventAction);
        dimensions.putAll(GATracker.getStaticDimensions());
        applyDimensions(eventBuilder, dimensions);
        tracker.send(eventBuilder.build());
    }

    public static void trackEvent(Context context, String eventAction, String eventLabel) {
        Tracker tracker = ((AlterioApplication) context.getApplicationContext()).getTracker(AlterioApplication.TrackerName.APP_TRACKER);
        HitBuilders.EventBuilder eventBuilder = getDefaultEventBuilder().setCategory(EVENT_CATEGORY).setLabel(eventLabel).setAction(eventAction);
        tracker.send(eventBuilder.build());
    }

    /**
     * The float goes into custom metric 1, not into the event value.
     */
    public static void trackEvent(Context context, String eventAction, float eventValue) {
        Tracker tracker = ((AlterioApplication) context.getApplicationContext()).getTracker(AlterioApplication.TrackerName.APP_TRACKER);
        HitBuilders.EventBuilder eventBuilder = getDefaultEventBuilder()
                .setCategory(EVENT_CATEGORY)
                .setCustomMetric(1, eventValue)
                .setAction(eventAction);
        tracker.send(eventBuilder.build());
    }

    /**
     * An int argument selects this overload over the float one, so the number becomes the event
     * value instead of metric 1.
     */
    public static void trackEvent(Context context, String eventAction, int eventValue) {
        Tracker tracker = ((AlterioApplication) context.getApplicationContext()).getTracker(AlterioApplication.TrackerName.APP_TRACKER);
        HitBuilders.EventBuilder eventBuilder = getDefaultEventBuilder().setCategory(EVENT_CATEGORY).setValue(eventValue).setAction(eventAction);
        tracker.send(eventBuilder.build());
    }

    private static HitBuilders.AppViewBuilder getDefaultAppViewBuilder() {
        // With no logged-in user, the empty string is passed as the campaign URL.
        return new HitBuilders.AppViewBuilder().setCampaignParamsFromUrl(UserLogged.hasUserLogged() ? UserLogged.getUserLogged().getQueryParams() : "");
    }

    private static HitBuilders.EventBuilder getDefaultEventBuilder() {
        return new HitBuilders.EventBuilder().setCampaignParamsFromUrl(UserLogged.hasUserLogged() ? UserLogged.getUserLogged().getQueryParams() : "");
    }

    /**
     * Each entry becomes the custom dimension at its enum's index; for example DEVICE to "Android"
     * sets dimension GADimensions.DEVICE.index to "Android". There are two overloads because the
     * two builder types share no common parameter type here.
     */
    private static void applyDimensions(HitBuilders.EventBuilder eventBuilder, Map<GADimensions, String> dimensions) {
        for (Map.Entry<GADimensions, String> dimension : dimensions.entrySet()) {
            eventBuilder.setCustomDimension(dimension.getKey().index, dimension.getValue());
        }
    }

    private static void applyDimensions(HitBuilders.AppViewBuilder appViewBuilder, Map<GADimensions, String> dimensions) {
        for (Map.Entry<GADimensions, String> dimension : dimensions.entrySet()) {
            appViewBuilder.setCustomDimension(dimension.getKey().index, dimension.getValue());
        }
    }

    /**
     * A new map on each call, so the putAll merges and any later edits never touch shared state.
     */
    private static Map<GADimensions, String> getStaticDimensions() {
        Map<GADimensions, String> dimensions = new HashMap<>();
        dimensions.put(GADimensions.DEVICE, "Android");
        return dimensions;
    }

    /**
     * Sends category OnBoarding, with the same string as both the action and the BUTTON dimension;
     * DEVICE is added on the way.
     */
    public static void trackClickLogin(Context context) {
        Map<GADimensions, String> map = new HashMap<>();
        map.put(GADimensions.BUTTON, "login_click_onBoarding");
        trackEvent(context, EVENT_CATEGORY_ONBOARDING, "login_click_onBoarding", map);
    }

    public static void trackClickSignUp(Context context) {
        Map<GADimensions, String> map = new HashMap<>();
        map.put(GADimensions.BUTTON, "sign_up_click_onBoarding");
        trackEvent(context, EVENT_CATEGORY_ONBOARDING, "sign_up_click_onBoarding", map);
    }

    /**
     * Uses the two-argument map overload, so the category is EVENT_CATEGORY and not one of the
     * OnBoarding or Tutorial constants.
     */
    public static void trackClickSwipe(Context context) {
        Map<GADimensions, String> map = new HashMap<>();
        map.put(GADimensions.BUTTON, "swipe_tutorial_onBoarding");
        trackEvent(context, "swipe_tutorial_onBoarding", map);
    }
}
