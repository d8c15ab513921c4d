/*
 * Builds a COMMENT_USER_STATUS_UPDATE notification from JSON, carrying the author, the comment as
 * a Comment, and its Feed. The static buildFromJSON drives everything: the base constructor gets
 * the raw JSON, then feed, author and comment are read in that order from a nested "data" object
 * or the top-level object. A failed read is logged and reported rather than thrown, and an outer
 * failure skips the reads after it.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.running.Comment;
import com.alterio.models.runsfeed.Feed;
import com.alterio.utils.LogUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentUserStatusUpdateNotification extends Notification {

    private User mAuthor;
    private Comment mCommentFeed;
    private Feed mFeed;

    protected CommentUserStatusUpdateNotification(JSONObject json) {
        super(json);
    }

    @Override
    public NotificationType getType() {
        return NotificationType.COMMENT_USER_STATUS_UPDATE;
    }

    public Comment getCommentFeed() {
        return mCommentFeed;
    }

    @Override
    public User getActionUser() {
        return mAuthor;
    }

    public Feed getFeed() {
        return mFeed;
    }

    public static CommentUserStatusUpdateNotification buildFromJSON(JSONObject json) {
        CommentUserStatusUpdateNotification notification = new CommentUserStatusUpdateNotification(json);

        JSONObject notificationData;
        try {
            notificationData = json;

            if (json.has("data")) {
                // The "data" value is fetched as a string and parsed into a new object, so the
                // nested payload becomes the source for the author and comment lookups below.
                notificationData = new JSONObject(json.getString("data"));
                notification.mFeed = JacksonMapper.objectOrThrow(notificationData.getString("feed"), Feed.class);
            }

            if (notificationData.has("author")) {
                notification.mAuthor = User.buildFromJson(notificationData.getJSONObject("author"));
                notification.initialized = true;
            }

            if (notificationData.has("comment")) {
                try {
                    notification.mCommentFeed = JacksonMapper.objectOrThrow(notificationData.getString("comment"), Comment.class);
                    notification.initialized = true;
                } catch (Exception e) {
                    LogUtils.LOGE("Comment Notification user status update", "Error populating user data in user status update ", e);
                    Crashlytics.logException(e);
                }
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
            LogUtils.LOGE("Comments user status update Notification", "" + e);
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        return notification;
    }

}
