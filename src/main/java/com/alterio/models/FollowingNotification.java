/*
 * Builds a following notification from JSON and keeps the user who followed, so getActionUser can
 * return it; getType is fixed to FOLLOWING.
 */
package com.alterio.models;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowingNotification extends Notification {

    @Override
    public NotificationType getType() {
        return NotificationType.FOLLOWING;
    }

    private User follower;

    public FollowingNotification(JSONObject objData) {

        super(objData);

    }

    /**
     * When "data" exists, its string value is parsed and replaces objData, so "follower" is looked
     * up inside it; otherwise it is looked up on the top-level object. initialized is set only
     * when a follower is found and parsed. JSON errors are printed and the object is still
     * returned.
     */
    public static FollowingNotification buildFromJSON(JSONObject objData) {

        FollowingNotification followingNotification = new FollowingNotification(objData);

        try {
            if (objData.has("data")) {
                objData = new JSONObject(objData.getString("data"));
            }

            if (objData.has("follower")) {
                followingNotification.follower = User.buildFromJson(objData.getJSONObject("follower"));
                followingNotification.initialized = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return followingNotification;
    }

    @Override
    public User getActionUser() {
        return follower;
    }
}
