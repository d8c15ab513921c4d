/*
 * Concrete follow-like notification of type LIKE_FOLLOW_FOLLOWER; all parsing happens in
 * LikeFollowNotification and LikeNotification.
 */
package com.alterio.models;

import org.json.JSONObject;

public class LikeFollowFollowerNotification extends LikeFollowNotification {
    private LikeFollowFollowerNotification(JSONObject data) {
        super(data);
    }

    @Override
    public NotificationType getType() {
        return NotificationType.LIKE_FOLLOW_FOLLOWER;
    }

    /**
     * Only delegates, so the action user stays the liker from the payload.
     */
    @Override
    public User getActionUser() {
        return super.getActionUser();
    }

    public static LikeFollowFollowerNotification buildFromJSON(JSONObject data) {
        return new LikeFollowFollowerNotification(data);
    }
}
