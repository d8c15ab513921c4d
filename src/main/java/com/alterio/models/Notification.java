/*
 * Serves as the common base for app notifications. It keeps the fields shared by every kind
 * (viewed flag, date, text, HTML text, update time) and leaves each subclass to name its kind and
 * the acting user. A subclass constructor passes the raw JSON object up, where each shared key is
 * read only if present. The subclass then reads its own payload and may mark the object as not
 * initialized. NotificationType maps the server's kind strings to constants through getFromKey,
 * falling back to UNDEFINED for anything it does not recognise.
 */
package com.alterio.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable, so a subclass field whose type is neither serializable nor transient
 * makes writing the object fail at run time.
 */
public abstract class Notification implements Serializable {
    private boolean viewed;
    private String date;
    private String text;
    private String textHtml;
    private String updated_at;
    /**
     * Set to false by subclasses when the expected fields are missing
     */
    protected boolean initialized;

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    /**
     * The base constructor never sets this flag, so its starting value comes from the subclass
     * chain or from Java's default of false.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getTextHtml() {
        return textHtml;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setTextHtml(String textHtml) {
        this.textHtml = textHtml;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Reads the shared keys in the order viewed, date, text, textHtml, updated_at, and an absent
     * key leaves its field null or false. A JSONException, such as a "viewed" value that cannot be
     * read as a boolean, is printed and skips the keys after it. The object is still built with
     * whatever was read.
     */
    protected Notification(final JSONObject object) {
        try {
            if (object.has("viewed")) {
                this.viewed = object.getBoolean("viewed");
            }
            if (object.has("date")) {
                this.date = object.getString("date");
            }
            if (object.has("text")) {
                this.text = object.getString("text");
            }
            if (object.has("textHtml")) {
                this.textHtml = object.getString("textHtml");
            }
            if (object.has("updated_at")) {
                this.updated_at = object.getString("updated_at");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each subclass returns its fixed constant here; LikeUserBadgeClaim, for example, returns
     * LIKE_USER_BADGE_CLAIM.
     */
    public abstract NotificationType getType();

    /**
     * The user performing the action
     */
    public abstract User getActionUser();

    /**
     * Each constant carries the exact, case-sensitive string the server uses for that kind.
     * UNDEFINED stands for any string that is not matched.
     */
    public enum NotificationType {
        UNDEFINED("undefined"),
        FOLLOWING("following"),
        FOLLOWING_RUN("following_run"),
        NEW_RUN("new_run"),
        LIKE_RUN("like_run"),
        LIKE_FOLLOW_FOLLOWER("like_follow_follower"),
        LIKE_FOLLOW_FOLLOWED("like_follow_followed"),
        SERVICE_CRAWLED("service_crawled"),
        RUNS_SYNCED("runs_synced"),
        NEW_RECORD("new_record"),
        COMMENT("comment_run"),
        COMMENT_GROUP("comment_group"),
        COMMENT_VIRTUALRACE("comment_virtualrace"),
        EVENT_GROUP("event_group"),
        DUEL_PROPOSAL("duel_proposal"),
        DUEL_ACCEPTED("duel_accepted"),
        DUEL_REJECTED("duel_rejected"),
        DUEL_STARTED("duel_started"),
        DUEL_UPDATED("duel_updated"),
        DUEL_EXPIRED("duel_expired"),
        DUEL_RESOLVED("duel_resolved"),
        INVITATION_GROUP("invitation_group"),
        LIKE_USER_STATUS_UPDATE("like_UserStatusUpdate"),
        LIKE_JOIN_GROUP("like_GroupJoin"),
        LIKE_USER_PHOTO_UPDATE("like_UserPhotoUpdate"),
        LIKE_USER_BADGE_CLAIM("like_UserBadgeClaim"),
        LIKE_DUEL_ACIVE("like_DuelActive"),
        LIKE_DUEL_RESOLVE("like_DuelResolve"),
        COMMENT_USER_STATUS_UPDATE("comment_UserStatusUpdate"),
        COMMENT_JOIN_GROUP("comment_GroupJoin"),
        COMMENT_USER_PHOTO_UPDATE("comment_UserPhotoUpdate"),
        COMMENT_USER_BADGE_CLAIM("comment_UserBadgeClaim"),
        COMMENT_DUEL_ACTIVE("comment_DuelActive"),
        COMMENT_DUEL_RESOLVE("comment_DuelResolve"),
        TAGGED_USER_STATUS("user_tagged_in_user_status"),
        TAGGED_RUN("user_tagged_in_run"),
        SYNC_APP("sync_apps"),
        SYNC_APP_FORGOT_PASSWORD("sync_app_forgot_password"),
        GROUP_RECIPIENT_GOAL("group_recipient_goal");

        /**
         * Package-private and compared with String.equals in getFromKey, so
         * "like_userstatusupdate" would not match LIKE_USER_STATUS_UPDATE.
         */
        String key;

        NotificationType(final String key) {
            this.key = key;
        }

        /**
         * Walks a fixed chain of equals checks, one per constant except UNDEFINED, and returns the
         * first match. For example, "like_GroupJoin" returns LIKE_JOIN_GROUP, while "undefined" or
         * any unknown string falls through to UNDEFINED. A new constant needs its own branch here,
         * or it is never returned. The key must not be null, because key.equals is called on it.
         */
        public static NotificationType getFromKey(final String key) {
            if (key.equals(FOLLOWING.key)) {
                return FOLLOWING;
            } else if (key.equals(FOLLOWING_RUN.key)) {
                return FOLLOWING_RUN;
            } else if (key.equals(NEW_RUN.key)) {
                return NEW_RUN;
            } else if (key.equals(LIKE_RUN.key)) {
                return LIKE_RUN;
            } else if (key.equals(LIKE_FOLLOW_FOLLOWER.key)) {
                return LIKE_FOLLOW_FOLLOWER;
            } else if (key.equals(LIKE_FOLLOW_FOLLOWED.key)) {
                return LIKE_FOLLOW_FOLLOWED;
            } else if (key.equals(SERVICE_CRAWLED.key)) {
                return SERVICE_CRAWLED;
            } else if (key.equals(RUNS_SYNCED.key)) {
                return RUNS_SYNCED;
            } else if (key.equals(NEW_RECORD.key)) {
                return NEW_RECORD;
            } else if (key.equals(COMMENT.key)) {
                return COMMENT;
            } else if (key.equals(COMMENT_GROUP.key)) {
                return COMMENT_GROUP;
            } else if (key.equals(EVENT_GROUP.key)) {
                return EVENT_GROUP;
            } else if (key.equals(DUEL_PROPOSAL.key)) {
                return DUEL_PROPOSAL;
            } else if (key.equals(DUEL_ACCEPTED.key)) {
                return DUEL_ACCEPTED;
            } else if (key.equals(DUEL_REJECTED.key)) {
                return DUEL_REJECTED;
            } else if (key.equals(DUEL_STARTED.key)) {
                return DUEL_STARTED;
            } else if (key.equals(DUEL_UPDATED.key)) {
                return DUEL_UPDATED;
            } else if (key.equals(DUEL_EXPIRED.key)) {
                return DUEL_EXPIRED;
            } else if (key.equals(DUEL_RESOLVED.key)) {
                return DUEL_RESOLVED;
            } else if (key.equals(COMMENT_VIRTUALRACE.key)) {
                return COMMENT_VIRTUALRACE;
            } else if (key.equals(INVITATION_GROUP.key)) {
                return INVITATION_GROUP;
            } else if (key.equals(LIKE_USER_STATUS_UPDATE.key)) {
                return LIKE_USER_STATUS_UPDATE;
            } else if (key.equals(LIKE_JOIN_GROUP.key)) {
                return LIKE_JOIN_GROUP;
            } else if (key.equals(LIKE_USER_PHOTO_UPDATE.key)) {
                return LIKE_USER_PHOTO_UPDATE;
            } else if (key.equals(LIKE_USER_BADGE_CLAIM.key)) {
                return LIKE_USER_BADGE_CLAIM;
            } else if (key.equals(LIKE_DUEL_ACIVE.key)) {
                return LIKE_DUEL_ACIVE;
            } else if (key.equals(LIKE_DUEL_RESOLVE.key)) {
                return LIKE_DUEL_RESOLVE;
            } else if (key.equals(COMMENT_USER_STATUS_UPDATE.key)) {
                return COMMENT_USER_STATUS_UPDATE;
            } else if (key.equals(COMMENT_JOIN_GROUP.key)) {
                return COMMENT_JOIN_GROUP;
            } else if (key.equals(COMMENT_USER_PHOTO_UPDATE.key)) {
                return COMMENT_USER_PHOTO_UPDATE;
            } else if (key.equals(COMMENT_USER_BADGE_CLAIM.key)) {
                return COMMENT_USER_BADGE_CLAIM;
            } else if (key.equals(COMMENT_DUEL_ACTIVE.key)) {
                return COMMENT_DUEL_ACTIVE;
            } else if (key.equals(COMMENT_DUEL_RESOLVE.key)) {
                return COMMENT_DUEL_RESOLVE;
            } else if (key.equals(TAGGED_USER_STATUS.key)) {
                return TAGGED_USER_STATUS;
            } else if (key.equals(TAGGED_RUN.key)) {
                return TAGGED_RUN;
            } else if (key.equals(SYNC_APP.key)) {
                return SYNC_APP;
            } else if(key.equals(SYNC_APP_FORGOT_PASSWORD.key)) {
                return SYNC_APP_FORGOT_PASSWORD;
            } else if (key.equals(GROUP_RECIPIENT_GOAL.key)) {
                return GROUP_RECIPIENT_GOAL;
            } else {

                // Unknown kinds become UNDEFINED instead of throwing, so callers must handle that
                // constant.
                return UNDEFINED;
            }
        }
    }
}
