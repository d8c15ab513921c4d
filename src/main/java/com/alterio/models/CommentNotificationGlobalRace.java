/*
 * Builds a COMMENT_VIRTUALRACE notification from JSON, made of the commenting author, the comment
 * as a CommentRun and the Group it belongs to. buildFromJSON takes fields from a nested "data"
 * object when present and from the top level otherwise. Failures are logged rather than thrown,
 * and the partly filled instance is returned.
 */
package com.alterio.models;

import com.alterio.io.request.JacksonMapper;
import com.alterio.models.groups.Group;
import com.alterio.utils.LogUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentNotificationGlobalRace extends Notification {

    private User author;
    private CommentRun commentRun;
    private Group mGroup;

    @Override
    public NotificationType getType() {
        return NotificationType.COMMENT_VIRTUALRACE;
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

    public CommentNotificationGlobalRace(JSONObject json) {
        super(json);
    }

    public static CommentNotificationGlobalRace buildFromJSON(JSONObject json) {
        CommentNotificationGlobalRace notification = new CommentNotificationGlobalRace(json);

        JSONObject notificationData;
        try {
            notificationData = json;

            // The group is read only from "data". If "group" is missing there, the JSONException
            // skips author and comment as well, while a top-level payload leaves mGroup null.
            if (json.has("data")) {
                notificationData = new JSONObject(json.getString("data"));
                notification.mGroup = JacksonMapper.objectOrThrow(notificationData.getString("group"), Group.class);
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
            LogUtils.LOGE("Comments Notification", "" + e);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return notification;
    }

}
