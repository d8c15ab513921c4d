/*
 * Notification for a like on an active duel. The LikeNotification constructor reads the liker, and
 * buildFromJSON then maps the payload's "feed" object into a Feed. It also maps the "object" value
 * inside that feed into a Duel. Both mappings go through JacksonMapper.objectOrThrow, so the feed
 * JSON is turned into text and parsed again.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.duels.Duel;
import com.alterio.models.runsfeed.Feed;
import com.alterio.utils.LogUtils;

import org.json.JSONObject;

public class LikeDuelActive extends LikeNotification {

    private Feed mFeed;
    private Duel mDuel;

    public static final String TAG = LikeDuelActive.class.getSimpleName();

    protected LikeDuelActive(JSONObject data) {
        super(data);
    }

    @Override
    public NotificationType getType() {
        return NotificationType.LIKE_DUEL_ACIVE;
    }

    /**
     * The payload may be wrapped in a "data" string holding JSON, which is parsed again before
     * use. A missing "feed" marks the notification uninitialized. Any mapping failure goes to
     * Crashlytics and LogUtils and leaves mFeed or mDuel null, but it does not change initialized.
     */
    public static LikeDuelActive buildFromJSON(JSONObject data) {
        LikeDuelActive ldr = new LikeDuelActive(data);


        try {
            if (data.has("data")) {
                data = new JSONObject(data.getString("data"));
            }
            if (data.has("feed")) {
                String feedJson = data.getJSONObject("feed").toString();
                ldr.mFeed = JacksonMapper.objectOrThrow(feedJson, Feed.class);
                // The feed text is parsed a second time just to read its "object" value for the
                // Duel mapping.
                JSONObject feedObject = new JSONObject(feedJson);
                ldr.mDuel = JacksonMapper.objectOrThrow(feedObject.getString("object"), Duel.class);
            } else {
                ldr.initialized = false;
            }
        } catch (Exception exception) {
            Crashlytics.logException(exception);
            LogUtils.LOGE(TAG, " mapping Like user duel active", exception);
        }


        return ldr;
    }


    public Feed getFeed() {
        return mFeed;
    }

    public Duel getDuel() {
        return mDuel;
    }
}
