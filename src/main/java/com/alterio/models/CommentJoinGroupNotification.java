/*
 * Turns a notification JSON object into a COMMENT_JOIN_GROUP notification that carries the
 * comment's author, the comment and the related feed item. buildFromJSON is the entry point: it
 * passes the raw JSON to the base constructor, then fills the private fields from a nested "data"
 * payload or the top-level object, and the getters only read those fields. Parse errors are logged
 * and reported rather than thrown, so callers get an object back even when parsing stops partway,
 * with unread fields left null.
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

public class CommentJoinGroupNotification extends Notification {

    private User mAuthor;
    private Comment mCommentFeed;
    private Feed mFeed;

    protected CommentJoinGroupNotification(JSONObject json) {
        super(json);
    }

    @Override
    public NotificationType getType() {
        return NotificationType.COMMENT_JOIN_GROUP;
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



    public static CommentJoinGroupNotification buildFromJSON(JSONObject json) {
        CommentJoinGroupNotification notification = new CommentJoinGroupNotification(json);

        JSONObject notificationData;
        try {
            notificationData = json;

            // When "data" is present it is reparsed as its own object and becomes the source for
            // author and comment. A missing "feed" key inside it throws JSONException, which skips
            // the author and comment steps. Without "data", mFeed stays null.
            if (json.has("data")) {
                notificationData = new JSONObject(json.getString("data"));
                notification.mFeed = JacksonMapper.objectOrThrow(notificationData.getString("feed"), Feed.class);
            }

            if (notificationData.has("author")) {
                notification.mAuthor = User.buildFromJson(notificationData.getJSONObject("author"));
                // The author alone or the comment alone is enough to mark the notification
                // initialized.
                notification.initialized = true;
            }

            if (notificationData.has("comment")) {
                try {
                    notification.mCommentFeed = JacksonMapper.objectOrThrow(notificationData.getString("comment"), Comment.class);
                    notification.initialized = true;
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    LogUtils.LOGE("Comment Notification user join group", "Error populating user data in user join group ", e);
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
