/*
 * Builds a follow timeline card from JSON through a static factory. The private constructor lets
 * the superclass read the shared card fields, then the factory fills the story link and the two
 * users from optional keys. Absent keys leave their fields null.
 */
package com.alterio.models.timeline;

import com.crashlytics.android.Crashlytics;
import com.alterio.models.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follow timeline card
 */
public class FollowCardTimeline extends TimelineCard {

    private User follower;
    private User followed;

    private String followStoryId; // FK TO STORY TIMELINE

    private FollowCardTimeline(JSONObject data) {
        super(data);
    }

    /**
     * Reads story_id, follower and following in that order. A JSONException on one is logged and
     * skips the rest, but the partly filled card is still returned, never null.
     */
    public static FollowCardTimeline buildFromJSON(JSONObject data) {
        FollowCardTimeline card = new FollowCardTimeline(data);
        try {
            if (data.has("story_id")) {
                card.setFollowStoryId(data.getString("story_id"));
            }
            if (data.has("follower")) {
                card.follower = new User();
                card.follower.buildFromJson(data.getJSONObject("follower"));
            }
            // The "following" key fills the followed field, read back through getFollowedUser.
            if (data.has("following")) {
                card.followed = new User();
                card.followed.buildFromJson(data.getJSONObject("following"));
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return card;
    }

    @Override
    public TimelineCardType getType() {
        return TimelineCardType.Follow;
    }

    public User getFollowerUser() {
        return follower;
    }

    public String getFollowStoryId() {
        return followStoryId;
    }

    public void setFollowStoryId(String followStoryId) {
        this.followStoryId = followStoryId;
    }

    public User getFollowedUser() {
        return followed;
    }
}
