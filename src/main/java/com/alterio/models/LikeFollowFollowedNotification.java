/*
 * Concrete follow-like notification of type LIKE_FOLLOW_FOLLOWED; the follower and following users
 * are parsed by LikeFollowNotification.
 */
package com.alterio.models;

import org.json.JSONObject;

public class LikeFollowFollowedNotification extends LikeFollowNotification {
    private LikeFollowFollowedNotification(JSONObject data) {
        super(data);
    }

    @Override
    public NotificationType getType() {
        return NotificationType.LIKE_FOLLOW_FOLLOWED;
    }

    /**
     * Only delegates, so the action user is the liker read by LikeNotification.
     */
    @Override
    public User getActionUser() {
        return super.getActionUser();
    }

    public static LikeFollowFollowedNotification buildFromJSON(JSONObject data) {
        return new LikeFollowFollowedNotification(data);
    }
}
