/*
 * Turns a badge-claim like payload into a notification that holds the feed item it refers to. The
 * superclass constructor reads the common fields from the outer object. buildFromJSON then reads
 * "feed" from the payload, which may arrive as a JSON string under "data".
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.runsfeed.Feed;
import com.alterio.utils.LogUtils;

import org.json.JSONObject;

public class LikeUserBadgeClaim extends LikeNotification {
    public static final String TAG = "LikeUserBadgeClaim";
    private Feed mFeed;

    @Override
    public NotificationType getType() {
        return NotificationType.LIKE_USER_BADGE_CLAIM;
    }

    protected LikeUserBadgeClaim(final JSONObject object) {
        super(object);
    }

    public static LikeUserBadgeClaim buildFromJSON(JSONObject jsonData) {
        LikeUserBadgeClaim likeUserBadgeClaim = new LikeUserBadgeClaim(jsonData);

        try {
            if (jsonData.has("data"))
                jsonData = new JSONObject(jsonData.getString("data"));

            // A missing feed still yields an object, marked through initialized so callers can
            // check isInitialized().
            if (jsonData.has("feed")){
                likeUserBadgeClaim.mFeed = JacksonMapper.objectOrThrow(
                       jsonData.getJSONObject("feed").toString(), Feed.class);
            } else {
                likeUserBadgeClaim.initialized = false;
            }
        } catch (Exception e) {
            // Failures are logged, and the partly built object is still returned.
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, " mapping Like user badge claim", e);
        }

        return likeUserBadgeClaim;
    }

    public Feed getFeed() {
        return mFeed;
    }
}
