/*
 * Parses a notification JSON object into a COMMENT_USER_BADGE_CLAIM notification with the author,
 * the comment and the related Feed item. buildFromJSON is the only place the private fields are
 * filled: it prefers a nested "data" object as its source, falls back to the top-level object, and
 * the getters return those values unchanged. Errors go to Crashlytics and the log rather than
 * being thrown, so callers must allow for null fields.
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

public class CommentUserBadgeClaim extends Notification {

    private User mAuthor;
    private Comment mCommentFeed;
    private Feed mFeed;

    protected CommentUserBadgeClaim(JSONObject json) {
        super(json);
    }

    @Override
    public NotificationType getType() {
        return NotificationType.COMMENT_USER_BADGE_CLAIM;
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



    public static CommentUserBadgeClaim buildFromJSON(JSONObject json) {
        CommentUserBadgeClaim notification = new CommentUserBadgeClaim(json);

        JSONObject notificationData;
        try {
            notificationData = json;

            if (json.has("data")) {
                notificationData = new JSONObject(json.getString("data"));
                // The feed comes only from "data", and because it is read first, a missing "feed"
                // key there raises JSONException and skips the author and comment.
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
                    Crashlytics.logException(e);
                    LogUtils.LOGE("Comment Notification user badge claim", "Error populating user data in user badge claim", e);
                }
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
            LogUtils.LOGE("Comments badge claim Notification", "" + e);
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        return notification;
    }

}
