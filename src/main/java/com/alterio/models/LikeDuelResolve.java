/*
 * Notification for a like on a resolved duel, and it parses the same shape as the active-duel
 * like. The base constructor reads the liker, and buildFromJSON maps the payload's "feed" into a
 * Feed. The "object" value inside that feed becomes a Duel. getType returns LIKE_DUEL_RESOLVE.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.duels.Duel;
import com.alterio.models.runsfeed.Feed;
import com.alterio.utils.LogUtils;

import org.json.JSONObject;

public class LikeDuelResolve extends LikeNotification {

    private Feed mFeed;
    private Duel mDuel;

    public static final String TAG = LikeDuelResolve.class.getSimpleName();

    protected LikeDuelResolve(JSONObject data) {
        super(data);
    }

    @Override
    public NotificationType getType() {
        return NotificationType.LIKE_DUEL_RESOLVE;
    }

    /**
     * The "data" wrapper is optional and, when present, holds the payload as a JSON string.
     * Without "feed" the notification is marked uninitialized. An exception from either mapping is
     * logged to Crashlytics and LogUtils, leaving the remaining fields null and initialized
     * unchanged.
     */
    public static LikeDuelResolve buildFromJSON(JSONObject data) {
        LikeDuelResolve ldr = new LikeDuelResolve(data);


        try {
            if (data.has("data")) {
                data = new JSONObject(data.getString("data"));
            }
            if (data.has("feed")) {
                String feedJson = data.getJSONObject("feed").toString();
                ldr.mFeed = JacksonMapper.objectOrThrow(feedJson, Feed.class);
                // A second parse of the feed text is used only to pull out its "object" value.
                JSONObject feedObject = new JSONObject(feedJson);
                ldr.mDuel = JacksonMapper.objectOrThrow(feedObject.getString("object"), Duel.class);
            } else {
                ldr.initialized = false;
            }
        } catch (Exception exception) {
            Crashlytics.logException(exception);
            LogUtils.LOGE(TAG, " mapping Like user duel resolve", exception);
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
