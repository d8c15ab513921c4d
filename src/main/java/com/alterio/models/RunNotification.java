/*
 * A notification that a new run was recorded. It parses a Run from the payload with JacksonMapper
 * and reports the NEW_RUN type with no acting user.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.profile.Run;

import org.json.JSONException;
import org.json.JSONObject;

public class RunNotification extends Notification {

    private Run run;

    public RunNotification(JSONObject data) {
        super(data);
    }

    /**
     * Unwraps a string-encoded "data" value the same way RecordNotification does. Unlike that
     * class, it never sets initialized to false when "run" is missing; it only sets it to true.
     * JSON errors are sent to Crashlytics and printed, and the partly filled notification is still
     * returned.
     */
    public static RunNotification buildFromJSON (JSONObject dataNotification) {
        RunNotification runNotification = new RunNotification(dataNotification);

        try {

            if (dataNotification.has("data")) {
                dataNotification = new JSONObject(dataNotification.getString("data"));
            }

            if (dataNotification.has("run")) {
                runNotification.run = JacksonMapper.object(
                        dataNotification.getJSONObject("run").toString(), Run.class);
                runNotification.initialized = true;
            }

        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return runNotification;
    }

    public Run getRun () {
        return run;
    }

    @Override
    public User getActionUser() {
        return null;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.NEW_RUN;
    }
}
