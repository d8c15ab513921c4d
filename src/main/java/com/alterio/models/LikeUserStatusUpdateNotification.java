/*
 * Turns a status-update like payload into a notification that holds the feed item it refers to,
 * mapped with Jackson. The superclass constructor reads the common fields from the outer object.
 * buildFromJSON then reads "feed" from the payload, unwrapping a JSON string under "data" when
 * present.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.runsfeed.Feed;
import com.alterio.utils.LogUtils;

import org.json.JSONObject;

public class LikeUserStatusUpdateNotification extends LikeNotification {
    public static final String TAG = "LikeUserStatusUpdateNotification";
    private Feed mFeed;

    @Override
    public NotificationType getType() {
        return NotificationType.LIKE_USER_STATUS_UPDATE;
    }

    protected LikeUserStatusUpdateNotification(final JSONObject object) {
        super(object);
    }

    public static LikeUserStatusUpdateNotification buildFromJSON(JSONObject object) {
        LikeUserStatusUpdateNotification like = new LikeUserStatusUpdateNotification(object);
        try {
            JSONObject jsonData = object;
            if (jsonData.has("data"))
                jsonData = new JSONObject(jsonData.getString("data"));

            // Without a feed the object is still returned, but marked through initialized.
            if (jsonData.has("feed")){
                like.mFeed = JacksonMapper.objectOrThrow(
                        jsonData.getJSONObject("feed").toString(), Feed.class);
            } else {
                like.initialized = false;
            }
        } catch (Exception e) {
            // Every step that can throw comes before mFeed is assigned, so after a logged failure
            // the returned object has mFeed null.
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, " mapping Like user status update", e);
        }

        return like;
    }

    public Feed getFeed() {
        return mFeed;
    }
}
