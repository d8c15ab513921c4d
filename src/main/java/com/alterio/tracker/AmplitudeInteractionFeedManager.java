/*
 * Counts runs-feed interactions per key, stores the counts in AppPreferences after every
 * increment, and sends them as one Runsfeed Interaction event when a new Amplitude session is
 * seen. Callers get the shared instance, call init to load the stored map and possibly flush it,
 * then call increaseValue with one of the key constants. init must run before increaseValue,
 * because values stays null until init loads it. The Amplitude session id kept in preferences is
 * the shared state that stops a second send within one session.
 */
package com.alterio.tracker;

import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.alterio.app.AppPreferences;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AmplitudeInteractionFeedManager {
    public static final String CARDS_SEEN = "cards_seen";
    public static final String CARDS_SEEN_SUGGESTED_FEEDS = "cards_seen_suggested_feeds";

    public static final String LIKE_RUNS = "like_runs";
    public static final String LIKE_DUELS = "like_duels";
    public static final String LIKE_POST = "like_post";
    public static final String LIKE_TIP = "like_tip";
    public static final String LIKE_BADGE = "like_badge";
    public static final String LIKE_PICTURE = "like_picture";

    public static final String COMMENT_RUNS = "comment_runs";
    public static final String COMMENT_DUELS = "comment_duels";
    public static final String COMMENT_POSTS = "comment_posts";
    public static final String COMMENT_BADGE = "comment_badge";
    public static final String COMMENT_PICTURE = "comment_picture";

    public static final String VISIT_LIKE_TIP = "visit_like_tip";
    public static final String VISIT_LIKE_DUEL = "visit_like_duel";
    public static final String VISIT_LIKE_POST = "visit_like_post";
    public static final String VISIT_LIKE_RUN = "visit_like_run";
    public static final String VISIT_LIKE_BADGE = "visit_like_badge";
    public static final String VISIT_LIKE_PICTURE = "visit_like_picture";
    public static final String VISIT_PROFILE = "visit_profile";
    public static final String VISIT_RUNS = "visit_runs";
    public static final String VISIT_DUEL = "visit_duel";
    public static final String VISIT_POST = "visit_post";
    public static final String VISIT_BADGE = "visit_badge";
    public static final String VISIT_PHOTO_UPDATED = "visit_photo_update";

    public static final String SHARE_TIP = "share_tip";
    public static final String SHARE_DUEL = "share_duel";
    public static final String SHARE_RUN = "share_run";
    public static final String SHARE_POST = "share_post";

    public static final String SEND_DUEL = "send_duel";

    public static final String COMMENT_SUGGESTED_FEED = "comment_suggested_feed";
    public static final String LIKE_SUGGESTED_FEED = "like_suggested_feed";
    public static final String SHARE_SUGGESTED_FEED = "share_suggested_feed";
    public static final String VISIT_SUGGESTED_FEED = "visit_suggested_feed";

    private static AmplitudeInteractionFeedManager instance;
    /**
     * Event name passed to AmplitudeTracker.trackEvent together with the counter map.
     */
    private final String TAG_RUNSFEED_INTERACTION = "Runsfeed Interaction";
    /**
     * Counts per key, loaded from preferences in init and written back after each change; keys
     * outside the constants above are kept too.
     */
    private HashMap<String, Integer> values;

    public AmplitudeInteractionFeedManager() {

    }

    public static AmplitudeInteractionFeedManager getInstance() {
        if (instance == null) {
            instance = new AmplitudeInteractionFeedManager();
        }
        return instance;
    }

    public void init() {
        if(values == null){
            values = AppPreferences.getListInteractionsAmplitude();
        }

        // Send the stored counters once per new Amplitude session
        if (Amplitude.getInstance().getSessionId() != AppPreferences.getIdSessionAmplitude()) {
            // When every counter is zero, nothing is sent and the session id is not saved, so the
            // comparison runs again on the next init in the same session.
            if (!allValuesIsEmpty()) {
                // The id is saved before sending, so a later init in this session skips the send.
                AppPreferences.setIdSessionAmplitude(Amplitude.getInstance().getSessionId());
                AmplitudeTracker.trackEvent(TAG_RUNSFEED_INTERACTION,
                        fillEmptyValues());
                // Resets the counters so the next session starts from zero, then persists the
                // empty map.
                clearValues();
                AppPreferences.setListInteractionsAmplitude(values);
            }

        }
    }

    /**
     * Returns true for an empty map, so an init with no stored counts sends nothing.
     */
    private boolean allValuesIsEmpty() {
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            if (entry.getValue() != 0) {
                return false;
            }

        }
        return true;
    }

    /**
     * Puts 0 for every key constant declared above; a constant left out of this list would be
     * missing from the sent event whenever it was never incremented.
     */
    private HashMap<String, Integer> getMapEmptyValues() {
        HashMap<String, Integer> newValues = new HashMap<String, Integer>();

        for (String key : Arrays.asList(CARDS_SEEN, CARDS_SEEN_SUGGESTED_FEEDS,
                LIKE_RUNS, LIKE_DUELS, LIKE_POST, LIKE_TIP, LIKE_BADGE, LIKE_PICTURE,
                COMMENT_RUNS, COMMENT_DUELS, COMMENT_POSTS, COMMENT_BADGE, COMMENT_PICTURE,
                VISIT_LIKE_TIP, VISIT_LIKE_DUEL, VISIT_LIKE_POST, VISIT_LIKE_RUN, VISIT_LIKE_BADGE,
                VISIT_LIKE_PICTURE, VISIT_PROFILE, VISIT_RUNS, VISIT_DUEL, VISIT_POST, VISIT_BADGE,
                VISIT_PHOTO_UPDATED, SHARE_TIP, SHARE_DUEL, SHARE_RUN, SHARE_POST, SEND_DUEL,
                COMMENT_SUGGESTED_FEED, LIKE_SUGGESTED_FEED, SHARE_SUGGESTED_FEED,
                VISIT_SUGGESTED_FEED)) {
            newValues.put(key, (0));
        }

        return newValues;
    }

    /**
     * Returns a fresh zero map when values is null or empty; otherwise it adds each missing key
     * with 0 into values itself and returns that same map. For example, values {like_tip=2} comes
     * back with like_tip=2 and the other 33 keys at 0.
     */
    private HashMap<String, Integer> fillEmptyValues() {
        if (values == null || values.isEmpty()) {
            return getMapEmptyValues();
        }
        for (Map.Entry<String, Integer> entry : getMapEmptyValues().entrySet()) {
            if (!values.containsKey(entry.getKey())) {
                values.put(entry.getKey(), entry.getValue());
            }

        }
        return values;
    }

    private void clearValues() {
        values.clear();
    }

    public void increaseValue(String keyTag) {
        // A null or empty key is ignored, so nothing is counted or stored.
        if (TextUtils.isEmpty(keyTag)) {
            return;
        }
        // A key seen for the first time starts at 0 and is stored as 1; a key already at 2 becomes
        // 3.
        int newValue = 0;

        if (values.containsKey(keyTag)) {
            newValue = values.get(keyTag);
        }
        values.put(keyTag, ++newValue);

        // The whole map is rewritten on every increment, so the counts survive a restart until the
        // next session send.
        AppPreferences.setListInteractionsAmplitude(values);
    }
}
