/*
 * Notification for a like on a group-join story. The base constructor reads the liker, and
 * buildFromJSON maps the payload's "feed" object into a Feed through JacksonMapper.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.runsfeed.Feed;
import com.alterio.utils.LogUtils;

import org.json.JSONObject;

public class LikeJoinGroupNotification extends LikeNotification {

    private Feed mFeed;

    public static final String TAG = LikeJoinGroupNotification.class.getSimpleName();

    protected LikeJoinGroupNotification(JSONObject data) {
        super(data);
    }

    @Override
    public NotificationType getType() {
        return NotificationType.LIKE_JOIN_GROUP;
    }

    /**
     * An optional "data" string is parsed again to reach the payload. Without "feed" the
     * notification is marked uninitialized. A mapping failure is logged to Crashlytics and
     * LogUtils, leaving mFeed null and initialized unchanged.
     */
    public static LikeJoinGroupNotification buildFromJSON(JSONObject data) {
        LikeJoinGroupNotification run = new LikeJoinGroupNotification(data);


        try {
            if (data.has("data")) {
                data = new JSONObject(data.getString("data"));
            }
            if (data.has("feed")) {
                String feedJson = data.getJSONObject("feed").toString();
                run.mFeed = JacksonMapper.objectOrThrow(feedJson, Feed.class);
            } else {
                run.initialized = false;
            }
        } catch (Exception exception) {
            Crashlytics.logException(exception);
            LogUtils.LOGE(TAG, " mapping Like user join group", exception);
        }


        return run;
    }


    public Feed getFeed() {
        return mFeed;
    }
}
