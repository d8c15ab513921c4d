/*
 * Builds a plain COMMENT notification from JSON, holding the comment's author and the comment
 * mapped as a CommentRun. buildFromJSON reads from a nested "data" object when one exists and
 * otherwise from the top level. It returns the instance even when a step fails, leaving unread
 * fields null.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentNotification extends Notification {

    private User author;
    private CommentRun commentRun;

    @Override
    public NotificationType getType() {
        return NotificationType.COMMENT;
    }

    @Override
    public User getActionUser() {
        return author;
    }

    public CommentRun getCommentRun() {
        return commentRun;
    }

    public CommentNotification(JSONObject json) {
        super(json);
    }

    public static CommentNotification buildFromJSON(JSONObject json) {
        CommentNotification notification = new CommentNotification(json);

        JSONObject notificationData;
        try {
            notificationData = json;

            // No extra key is read from "data" here; it only replaces the source object for the
            // lookups below.
            if (json.has("data")) {
                notificationData = new JSONObject(json.getString("data"));
            }

            if (notificationData.has("author")) {
                notification.author = User.buildFromJson(notificationData.getJSONObject("author"));
                notification.initialized = true;
            }

            if (notificationData.has("comment")) {
                try {
                    notification.commentRun = JacksonMapper.objectOrThrow(notificationData.getString("comment"), CommentRun.class);
                    notification.initialized = true;
                } catch (Exception e) {
                    LogUtils.LOGE("Comment Notification", "Error populating user data in Virtual Race ", e);
                }
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
            LogUtils.LOGE("Comments Notification", "" + e);
        }

        return notification;
    }

}
