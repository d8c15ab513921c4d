/*
 * Builds one like record from JSON: the liking user's id, name and photo come from a nested "user"
 * object, and the date comes from a nested "createdAt" object. The record implements Serializable
 * and keeps every value as the raw string it received.
 */
package com.alterio.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Like implements Serializable {
    private String userId;
    private String userProfilePic;
    private String username;
    /**
     * Kept as the text found under createdAt.date; it is never parsed into a date type.
     */
    private String date;

    public Like() {}

    /**
     * Every optional key is checked with has, so a missing key leaves its field null. A
     * "createdAt" object that lacks "date", or a "user" value that is not an object, throws
     * JSONException. The exception is printed, and the partly filled Like is returned with the
     * fields set before the failure.
     */
    public static Like buildFromJSON(JSONObject object) {
        Like like = new Like();
        try {
            if (object.has("user")) {
                JSONObject user = object.getJSONObject("user");
                if (user.has("id")) {
                    like.setUserId(user.getString("id"));
                }
                if (user.has("name")) {
                    like.setUsername(user.getString("name"));
                }
                if (user.has("photo")) {
                    like.setUserProfilePic(user.getString("photo"));
                }
            }
            if (object.has("createdAt")) {
                JSONObject createdAt = object.getJSONObject("createdAt");
                like.setDate(createdAt.getString("date"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return like;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserProfilePic() {
        return userProfilePic;
    }

    public void setUserProfilePic(String userProfilePic) {
        this.userProfilePic = userProfilePic;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
