/*
 * Builds a new-record timeline card from JSON through a static factory. The superclass reads the
 * shared card fields, then the optional record and user objects are parsed into fields that stay
 * null when their keys are absent.
 */
package com.alterio.models.timeline;

import com.crashlytics.android.Crashlytics;
import com.alterio.models.Record;
import com.alterio.models.User;
import com.alterio.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * New record timeline card
 */
public class RecordCardTimeline extends TimelineCard {

    private Record record;
    private User user;


    private RecordCardTimeline(JSONObject data) {
        super(data);
    }

    public static RecordCardTimeline buildFromJSON(JSONObject data) {
        RecordCardTimeline card = new RecordCardTimeline(data);
        // The record is parsed before the user, so a JSONException in the record skips the user.
        // The error is sent to Crashlytics and logged, and the card is still returned.
        try {
            if (data.has("record")) {
                card.record = Record.buildFromJSON(data.getJSONObject("record"));
            }
            if (data.has("user")) {
                card.user = new User();
                card.user.buildFromJson(data.getJSONObject("user"));
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(RecordCardTimeline.class.getSimpleName(), "", e);
        }
        return card;
    }

    @Override
    public TimelineCardType getType() {
        return TimelineCardType.Record;
    }

    public Record getRecord() {
        return record;
    }


    public User getUser() {
        return user;
    }

}
