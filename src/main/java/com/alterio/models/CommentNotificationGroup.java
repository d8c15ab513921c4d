/*
 * Builds a COMMENT_GROUP notification from JSON, holding the author, the comment as a CommentRun
 * and its Group. Parsing runs once in buildFromJSON, which picks a nested "data" object or the
 * top-level object as its source, and the getters just return what it stored. Any field whose step
 * failed or whose key was absent stays null.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.groups.Group;
import com.alterio.utils.LogUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentNotificationGroup extends Notification {

    private User author;
    private CommentRun commentRun;
    private Group mGroup;

    @Override
    public NotificationType getType() {
        return NotificationType.COMMENT_GROUP;
    }

    @Override
    public User getActionUser() {
        return author;
    }

    public CommentRun getCommentRun() {
        return commentRun;
    }

    public Group getGroup() {
        return mGroup;
    }

    public CommentNotificationGroup(JSONObject json) {
        super(json);
    }

    public static CommentNotificationGroup buildFromJSON(JSONObject json) {
        CommentNotificationGroup notification = new CommentNotificationGroup(json);

        JSONObject notificationData;
        try {
            notificationData = json;

            if (json.has("data")) {
                notificationData = new JSONObject(json.getString("data"));
                // Group is mapped before the author, so a missing "group" key inside "data" throws
                // and leaves author and comment unset.
                notification.mGroup = JacksonMapper.objectOrThrow(notificationData.getString("group"), Group.class);
            }

            if (notificationData.has("author")) {
                notification.author = User.buildFromJson(notificationData.getJSONObject("author"));
                // initialized becomes true as soon as either the author or the comment is read.
                notification.initialized = true;
            }
            if (notificationData.has("comment")) {
                try {
                    notification.commentRun = JacksonMapper.objectOrThrow(notificationData.getString("comment"), CommentRun.class);
                    notification.initialized = true;
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    LogUtils.LOGE("Comment Notification", "Error populating user data in Virtual Race ", e);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            LogUtils.LOGE("Comments Notification", "" + e);
        } catch (IOException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

        return notification;
    }
}
