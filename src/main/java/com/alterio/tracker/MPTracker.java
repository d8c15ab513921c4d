/*
 * Sends user identity, profile fields and events to Mixpanel under one project token, getting the
 * Mixpanel instance for the given context on every call. identifyUser sets the distinct id.
 * updateUserInfo copies the logged-in user's fields to the people profile, and trackEventUser
 * attaches the same fields to each event. Most failures are logged to Crashlytics and LogUtils and
 * are not rethrown.
 */
package com.alterio.tracker;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.utils.LogUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MPTracker {

    public static final String TAG = MPTracker.class.getSimpleName();

    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    /**
     * A null user leaves identity unchanged; the instance is still fetched.
     */
    public static void identifyUser(Context context, User user){
        try {
            MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);
            if (user != null) {
                mixpanel.identify(user.getIdUser());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "Unable to add properties to JSONObject", e);
        }
    }

    public static void updateUserInfo (Context context){
        try {
            MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);

            // Profile fields are only written when a user is logged in; otherwise the call does
            // nothing.
            if (UserLogged.hasUserLogged()) {
                User user = UserLogged.getUserLogged();

                mixpanel.getPeople().set("$created", user.getRegisteredDate());
                // $last_login is set to the current time on every call.
                mixpanel.getPeople().set("$last_login", new Date());
                mixpanel.getPeople().set("$name", user.getName());
                mixpanel.getPeople().set("$email", user.getEmail());
                mixpanel.getPeople().set("$age", user.getAge());
                mixpanel.getPeople().set("photo", user.getPhoto());
                mixpanel.getPeople().set("gender", user.getGender());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "Unable to add properties to JSONObject", e);
        }
    }

    /**
     * Delegates unchanged, so plain events also carry the user fields.
     */
    public static void trackEvent(Context context, String event){
        trackEventUser(context, event);
    }

    public static void trackEventUser(Context context, String event){

        // Fetched outside the try, so an exception from getInstance reaches the caller here,
        // unlike in the other methods.
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);

        try {
            Map<String, Object> props = new HashMap<>();

            // With no logged-in user the map stays empty and the event is still tracked without
            // properties.
            if (UserLogged.hasUserLogged()) {
                User user = UserLogged.getUserLogged();
                props.put("$name", user.getName());
                props.put("$email", user.getEmail());
                props.put("$age", user.getAge());
                props.put("photo", user.getPhoto());
                props.put("gender", user.getGender());
            }

            mixpanel.trackMap(event, props);

        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "Unable to add properties to JSONObject", e);
        }
    }

    // Sends the queued events to Mixpanel.
    public static void onDestroy(Context context) {
        MixpanelAPI.getInstance(context, MIXPANEL_TOKEN).flush();
    }
}
