/*
 * Builds a group invitation notification from JSON and keeps the group it refers to; getType is
 * fixed to INVITATION_GROUP.
 */
package com.alterio.models;

import com.alterio.io.request.JacksonMapper;
import com.alterio.models.groups.Group;
import com.alterio.utils.LogUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationGroupNotification extends Notification {

    @Override
    public NotificationType getType() {
        return NotificationType.INVITATION_GROUP;
    }

    @Override
    public User getActionUser() {
        return author;
    }

    private User author;

    public CommentRun getCommentRun() {
        return commentRun;
    }

    private CommentRun commentRun;

    public Group getGroup() {
        return mGroup;
    }

    private Group mGroup;

    public InvitationGroupNotification(JSONObject obj) {
        super(obj);
    }

    /**
     * "data" holds JSON as a string and is parsed; its "group" value is then read as a string and
     * passed to Jackson. initialized is set only when "data" exists and both steps succeed. JSON
     * and Jackson errors are logged or printed rather than thrown, and the object is returned
     * either way.
     */
    public static InvitationGroupNotification buildFromJSON(JSONObject obj) {

        InvitationGroupNotification pcn = new InvitationGroupNotification(obj);

        try {
            if (obj.has("data")) {
                JSONObject dataObj = new JSONObject(obj.getString("data"));

                pcn.mGroup = JacksonMapper.objectOrThrow(dataObj.getString("group"), Group.class);

                pcn.initialized = true;

            }
        } catch (JSONException je) {
            LogUtils.LOGE("Comments Notification", "" + je);

        } catch (IOException io) {
            io.printStackTrace();
        }

        return pcn;
    }
}
