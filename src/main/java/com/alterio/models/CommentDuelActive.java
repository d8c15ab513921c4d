/*
 * Builds the notification for a comment on an active duel from JSON, adding the author, the
 * comment and the feed it belongs to on top of what Notification reads. buildFromJSON marks the
 * notification initialized once an author or a comment is parsed. It returns the notification in
 * every case, possibly with some fields null.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.running.Comment;
import com.alterio.utils.LogUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDuelActive extends Notification {


    private User mAuthor;
    private Comment mCommentFeed;
    private com.alterio.models.runsfeed.Feed mFeed;

    protected CommentDuelActive(JSONObject json) {
        super(json);
    }

    @Override
    public NotificationType getType() {
        return NotificationType.COMMENT_DUEL_ACTIVE;
    }

    public Comment getCommentFeed() {
        return mCommentFeed;
    }

    @Override
    public User getActionUser() {
        return mAuthor;
    }

    public com.alterio.models.runsfeed.Feed getFeed() {
        return mFeed;
    }

    public static CommentDuelActive buildFromJSON(JSONObject json) {
        CommentDuelActive noti = new CommentDuelActive(json);

        try {

            if (json.has("data")) {
                // The "data" value is read as text and parsed again; its "feed" is mapped with
                // Jackson, and the author and comment are then looked up in this inner object
                // instead of the outer one.
                JSONObject data = new JSONObject(json.getString("data"));
                // If data has no feed, the JSONException skips the author and comment steps as
                // well.
                noti.mFeed = JacksonMapper.objectOrThrow(data.getString("feed"), com.alterio.models.runsfeed.Feed.class);
                json = data;
            }

            if (json.has("author")) {
                User user = User.buildFromJson(json.getJSONObject("author"));
                noti.mAuthor = user;
                noti.initialized = true;
            }

            // A comment that fails to map is logged here, so the author already set is kept.
            if (json.has("comment")) {
                try {
                    Comment comment = JacksonMapper.objectOrThrow(json.getString("comment"), Comment.class);
                    noti.mCommentFeed = comment;
                    noti.initialized = true;
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    LogUtils.LOGE("Comment Notification user duel active", "Error populating user data in user duel active ", e);
                }
            }

        } catch (JSONException e) {
            // A JSON or Jackson failure outside the comment step leaves the fields not yet reached
            // null.
            Crashlytics.logException(e);
            LogUtils.LOGE("Comments duel active Notification", "" + e);
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return noti;
    }
}
