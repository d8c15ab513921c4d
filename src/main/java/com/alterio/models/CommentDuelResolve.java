/*
 * Builds the notification for a comment on a resolved duel from JSON, adding the comment author,
 * the comment and its feed to what Notification reads. The notification counts as initialized once
 * either the author or the comment is parsed. buildFromJSON always returns it, even when parsing
 * stopped early.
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

public class CommentDuelResolve extends Notification {

    private User mAuthor;
    private Comment mCommentFeed;
    private com.alterio.models.runsfeed.Feed mFeed;

    protected CommentDuelResolve(JSONObject json) {
        super(json);
    }

    @Override
    public NotificationType getType() {
        return NotificationType.COMMENT_DUEL_RESOLVE;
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

    public static CommentDuelResolve buildFromJSON(JSONObject json) {
        CommentDuelResolve noti = new CommentDuelResolve(json);

        try {
            if (json.has("data")) {
                // "data" holds JSON as text; once parsed, its inner object replaces json, so
                // "author" and "comment" are read from inside it.
                JSONObject data = new JSONObject(json.getString("data"));
                // A missing or unmappable feed throws here and skips both the author and the
                // comment.
                noti.mFeed = JacksonMapper.objectOrThrow(data.getString("feed"), Feed.class);
                json = data;
            }

            if (json.has("author")) {
                User user = User.buildFromJson(json.getJSONObject("author"));
                noti.mAuthor = user;
                noti.initialized = true;
            }

            // The comment has its own handler, so a bad comment keeps the author and the
            // initialized flag already set.
            if (json.has("comment")) {
                try {
                    Comment comment = JacksonMapper.objectOrThrow(json.getString("comment"), Comment.class);
                    noti.mCommentFeed = comment;
                    noti.initialized = true;
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    LogUtils.LOGE("Comment Notification user duel resolve", "Error populating user data in user duel resolve ", e);
                }
            }

        } catch (JSONException e) {
            // Parsing stops at the first JSON or Jackson error; whatever was filled before stays.
            Crashlytics.logException(e);
            LogUtils.LOGE("Comments duel resolve Notification", "" + e);
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }


        return noti;
    }
}
