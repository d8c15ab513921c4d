/*
 * Builds a group-event notification from JSON: the value under "data" is parsed again as text and
 * its "group" entry is mapped with Jackson into a Group. The notification is flagged initialized
 * only after the group is mapped, and it is returned even when parsing failed.
 */
package com.alterio.models;

import com.alterio.io.request.JacksonMapper;
import com.alterio.models.groups.Group;
import com.alterio.utils.LogUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentEventGroup extends Notification {

    private User author;
    private CommentRun commentRun;
    private Group mGroup;

    @Override
    public NotificationType getType() {
        return NotificationType.EVENT_GROUP;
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

    public CommentEventGroup(JSONObject json) {
        super(json);
    }

    public static CommentEventGroup buildFromJSON(JSONObject json) {
        CommentEventGroup noti = new CommentEventGroup(json);

        try {
            if (json.has("data")) {
                JSONObject data = new JSONObject(json.getString("data"));
                noti.mGroup = JacksonMapper.objectOrThrow(data.getString("group"), Group.class);
                noti.initialized = true;
            }

        } catch (JSONException e) {
            // Errors are only logged; with no group the notification stays uninitialized and
            // getGroup returns null.
            LogUtils.LOGE("Comments Notification", "" + e);
        } catch (IOException e) {
            e.printStackTrace();
        }


        return noti;
    }
}
