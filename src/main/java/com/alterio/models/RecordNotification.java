/*
 * A notification that a new record was set. It pulls a Record out of the notification payload and
 * marks itself initialized only when one is present. It reports the NEW_RECORD type and has no
 * acting user.
 */
package com.alterio.models;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordNotification extends Notification {

    private Record record;

    /**
     * Private, so instances are created only through buildFromJSON.
     */
    private RecordNotification(JSONObject data) {
        super(data);
    }

    /**
     * When the payload has a "data" key, that value is read as a string and parsed as JSON, and
     * the "record" lookup runs on the parsed object instead. Record.buildFromJSON handles its own
     * errors, so only unwrapping or a non-object "record" can throw here. In that case initialized
     * is not assigned in this method.
     */
    public static RecordNotification buildFromJSON (JSONObject dataNotification) {
        RecordNotification recordNotification = new RecordNotification(dataNotification);

        try {

            if (dataNotification.has("data")) {
                dataNotification = new JSONObject(dataNotification.getString("data"));
            }

            if (dataNotification.has("record")) {
                recordNotification.record = Record.buildFromJSON(
                        dataNotification.getJSONObject("record"));
                recordNotification.initialized = true;
            } else {
                recordNotification.initialized = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recordNotification;
    }

    public Record getRecord() {
        return record;
    }

    @Override
    public User getActionUser() {
        return null;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.NEW_RECORD;
    }
}
