/*
 * Builds a group goal notification from JSON and keeps the goal and group it refers to; getType is
 * fixed, and no acting user is returned.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.groups.Group;

import org.json.JSONObject;

public class GroupRecipientGoalNotification extends Notification {

    @Override
    public NotificationType getType() {
        return NotificationType.GROUP_RECIPIENT_GOAL;
    }

    private Goal goal;

    private Group group;

    private GroupRecipientGoalNotification(JSONObject objData) {
        super(objData);
    }

    /**
     * The "data" string is parsed as JSON. Each of "goal" and "group" is turned back into text for
     * Jackson only when present, so either can stay null. initialized becomes true whenever
     * nothing throws, even without "data". Any exception is sent to Crashlytics, and the partly
     * filled object is still returned.
     */
    public static GroupRecipientGoalNotification buildFromJSON(JSONObject objData) {

        GroupRecipientGoalNotification groupNotification = new GroupRecipientGoalNotification(objData);

        try {
            if (objData.has("data")) {
                JSONObject jsonData = new JSONObject(objData.getString("data"));

                if(jsonData.has("goal")){
                    groupNotification.goal = JacksonMapper.objectOrThrow(jsonData.getJSONObject("goal").toString(), Goal.class);
                }

                if(jsonData.has("group")){
                    groupNotification.group = JacksonMapper.objectOrThrow(jsonData.getJSONObject("group").toString(), Group.class);
                }
            }

            groupNotification.initialized = true;
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }

        return groupNotification;
    }

    public Goal getGoal() {
        return goal;
    }

    public Group getGroup() {
        return group;
    }

    @Override
    public User getActionUser() {
        return null;
    }
}
