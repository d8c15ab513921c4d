/*
 * Base class for like notifications. It reads the liker user, first unwrapping a "data" JSON
 * string when present, and sets initialized to true only when a liker exists. Subclasses may later
 * set initialized back to false.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LikeNotification extends Notification {
    private User liker;

    protected LikeNotification(JSONObject data) {
        super(data);
        try {
            if (data.has("data")) {
                data = new JSONObject(data.getString("data"));
            }

            // Without "liker" the liker stays null, and initialized keeps whatever value
            // Notification gave it.
            if (data.has("liker")) {
                liker = User.buildFromJson(data.getJSONObject("liker"));
                initialized = true;
            }
        } catch (JSONException exception) {
            Crashlytics.logException(exception);
            exception.printStackTrace();
        }
    }

    @Override
    public abstract NotificationType getType();

    @Override
    public User getActionUser() {
        return liker;
    }
}
