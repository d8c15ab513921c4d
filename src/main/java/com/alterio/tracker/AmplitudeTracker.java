package com.alterio.tracker;

import android.app.Application;

import com.amplitude.api.Amplitude;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends events to Amplitude. The trackEventExcellence overloads are the events of the premium
 * ("Excellence") and landing funnels, with an optional origin or property map.
 */
public class AmplitudeTracker {

    private static final String AMPLITUDE_API_KEY = "YOUR_AMPLITUDE_API_KEY";
    private static final String PROPERTY_ORIGIN = "origin";

    public static void init(Application application) {
        Amplitude.getInstance().initialize(application, AMPLITUDE_API_KEY).enableForegroundTracking(application);
    }

    public static void trackEvent(String event) {
        Amplitude.getInstance().logEvent(event);
    }

    public static void trackEvent(String event, Map<String, ?> properties) {
        Amplitude.getInstance().logEvent(event, new JSONObject(properties));
    }

    public static void trackEventExcellence(String event) {
        trackEvent(event);
    }

    public static void trackEventExcellence(String event, HashMap<String, String> properties) {
        trackEvent(event, properties);
    }

    public static void trackEventExcellence(String event, String origin) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(PROPERTY_ORIGIN, origin);
        trackEvent(event, properties);
    }
}
