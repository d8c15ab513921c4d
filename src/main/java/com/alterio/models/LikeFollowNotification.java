/*
 * Base class for likes on follow stories. After LikeNotification reads the liker, this constructor
 * unwraps the optional "data" and "follow_story" string layers and builds the follower and
 * following users from the result.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LikeFollowNotification extends LikeNotification {
    private User follower;
    private User following;

    public static final String TAG = LikeFollowNotification.class.getSimpleName();

    protected LikeFollowNotification(JSONObject data) {
        super(data);

        // Each layer is a JSON string that gets parsed again. "follower" is required, and without
        // it initialized is set to false even if the liker had set it true. "following" is
        // optional.
        try {
            if (data.has("data")) {
                data = new JSONObject(data.getString("data"));
            }
            if (data.has("follow_story")) {
                data = new JSONObject(data.getString("follow_story"));
            }
            if (data.has("follower")) {
                this.follower = User.buildFromJson(data.getJSONObject("follower"));
            } else {
                initialized = false;
            }
            if (data.has("following")) {
                this.following = User.buildFromJson(data.getJSONObject("following"));
            }

        } catch (JSONException exception) {
            // A parse failure is logged, and whichever users were not yet built stay null.
            Crashlytics.logException(exception);
            LogUtils.LOGE(TAG, "Like follow notification build", exception);
        }
    }

    @Override
    public abstract NotificationType getType();

    public User getFollower() {
        return follower;
    }

    public User getFollowing() {
        return following;
    }
}
