/*
 * Wraps a timeline advice entry comparing against another user: once the superclass has read the
 * JSON, buildFromJSON pulls an optional user and colour from its nested "data" object.
 */
package com.alterio.models.timeline;

import com.alterio.models.User;

import org.json.JSONException;
import org.json.JSONObject;

public class CompareCardTimeline extends TimelineAdvice {
    private String color;
    private User user;

    public CompareCardTimeline() {
    }

    public CompareCardTimeline(JSONObject data) {
        super(data);
        buildFromJSON(data);
    }

    public void buildFromJSON(JSONObject data) {
        try {
            // Rebinds only the local parameter to the nested object; if "data" is absent, the
            // JSONException is caught and printed, leaving user and color null.
            data = data.getJSONObject("data");
            if (data.has("user")) {
                this.user = new User();
                user.buildFromJson(data.getJSONObject("user"));
            }
            if (data.has("color")) {
                this.color = data.getString("color");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public User getUser() {
        return user;
    }


}
