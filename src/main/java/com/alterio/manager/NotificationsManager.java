/*
 * Fetches the user's notifications from the backend through one shared instance, turns each JSON
 * entry into the matching Notification subclass, and hands the resulting list to a single
 * registered listener. requestNotifications stores the listener and starts the call. The success
 * handler rebuilds the list and the unread count, and both handlers report through
 * onNotificationsSuccess. The stored unread count is combined with two extra badge conditions when
 * it is read. A list of push message strings is kept alongside the notifications, apart from them.
 */
package com.alterio.manager;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.io.AlterioApiHandler;
import com.alterio.models.CommentDuelActive;
import com.alterio.models.CommentDuelResolve;
import com.alterio.models.CommentEventGroup;
import com.alterio.models.CommentJoinGroupNotification;
import com.alterio.models.CommentNotification;
import com.alterio.models.CommentNotificationGlobalRace;
import com.alterio.models.CommentNotificationGroup;
import com.alterio.models.CommentUserBadgeClaim;
import com.alterio.models.CommentUserPhotoUpdate;
import com.alterio.models.CommentUserStatusUpdateNotification;
import com.alterio.models.DuelNotification;
import com.alterio.models.FollowingNotification;
import com.alterio.models.GroupRecipientGoalNotification;
import com.alterio.models.InvitationGroupNotification;
import com.alterio.models.LikeDuelActive;
import com.alterio.models.LikeDuelResolve;
import com.alterio.models.LikeFollowFollowedNotification;
import com.alterio.models.LikeFollowFollowerNotification;
import com.alterio.models.LikeJoinGroupNotification;
import com.alterio.models.LikeRunNotification;
import com.alterio.models.LikeUserBadgeClaim;
import com.alterio.models.LikeUserPhotoUpdate;
import com.alterio.models.LikeUserStatusUpdateNotification;
import com.alterio.models.Notification;
import com.alterio.models.NotificationForgotPasswordService;
import com.alterio.models.RecordNotification;
import com.alterio.models.RunNotification;
import com.alterio.models.ServiceCrawledNotification;
import com.alterio.models.SyncAppNotification;
import com.alterio.models.TaggedInRun;
import com.alterio.models.TaggedInUserStatusNotification;
import com.alterio.models.UserLogged;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsManager {

    /**
     * Callback pair for requestNotifications; the handlers in this class call
     * onNotificationsSuccess on both the success and the error path and never call
     * onNotificationsFailed.
     */
    public interface OnNotificationsListener {
        void onNotificationsSuccess(ArrayList<Notification> notifications);
        void onNotificationsFailed(String errorMessage);
    }
    /**
     * Created on the first getInstance call and then returned by every later call.
     */
    private static NotificationsManager instance;

    /**
     * Context from the first getInstance call; here it is used only to obtain the API handler in
     * init.
     */
    private Context context;
    private AlterioApiHandler alterioApiHandler;
    /**
     * Single listener slot: each requestNotifications call replaces it, and the response handlers
     * read it when the response arrives, not when the request was made.
     */
    private OnNotificationsListener listener;
    /**
     * Last list delivered to the listener, starting empty; replaced by a fresh list at the start
     * of every successful response and handed out again unchanged when a request fails.
     */
    private ArrayList<Notification> oNotificationsSet = new ArrayList<Notification>();
    /**
     * Unread notifications counted from the last non-empty response, or whatever
     * setNewNotificationsCount or resetNotificationsCount stored after it.
     */
    private int newNotificationsCount = 0;
    /**
     * Push message strings collected by addMessageToArray, kept apart from the parsed
     * notifications.
     */
    private ArrayList<String> messagesPushNotinifations = new ArrayList<String>();

    /**
     * Static method.
     *
     * @param context
     * @return The obj.
     */
    public static NotificationsManager getInstance(Context context) {
        // The context is taken only on the first call; later calls return the existing instance
        // and ignore their argument. init must run after the context is set because it passes that
        // context to the API handler.
        if (instance == null) {
            instance = new NotificationsManager();
            instance.context = context;
            instance.init();
        }
        return instance;
    }

    /**
     * Method.
     */
    private void init() {
        alterioApiHandler = AlterioApiHandler.getInstance(context);
    }

    /**
     * Clears the registered listener.
     */
    public void deregisterListener() {
        // A response that arrives after this is still parsed and stored, but is delivered to no
        // one.
        listener = null;
    }

    /**
     * Triggers an api call to get the notifications and passes them to the listener.
     *
     * @param listener
     */
    public void requestNotifications(final OnNotificationsListener listener) {
        // Overwrites any listener from an earlier call, so when two requests overlap both
        // responses go to the latest listener.
        this.listener = listener;
        // Both handlers are fields of this instance, so their results update the shared list and
        // count.
        alterioApiHandler.getNotifications(notificationsRequestSuccess, notificationsRequestError);
    }

    /**
     * Triggers an api call a mark all notifications as read.
     */
    public void markAllNotificationsAsRead() {
        // No callback is passed, and the local unread count is left as it is.
        alterioApiHandler.markAllNotificationsAsRead();
    }

    /**
     * Returns the right Notification's subclass object depending on its JSON data.
     *
     * @param notificationJSONDataString JSON info sent by the backend.
     * @return Notification parsed.
     */
    public Notification getNotificationFromJSON(String notificationJSONDataString) {
        // Stays null when the JSON cannot be parsed, the "type" key is missing, or the type has no
        // case below; the success handler drops null results.
        Notification notification = null;
        try {
            // The string is parsed once here only to read "type", then again inside the chosen
            // case to build the object, so malformed text fails here before any builder runs.
            Notification.NotificationType type = Notification.NotificationType.getFromKey(
                    new JSONObject(notificationJSONDataString).getString("type"));

            // Several types share one builder: FOLLOWING_RUN and NEW_RUN both give
            // RunNotification, SERVICE_CRAWLED and RUNS_SYNCED both give
            // ServiceCrawledNotification, and the seven DUEL_ types all give DuelNotification. A
            // type with no case falls into default and is dropped.
            switch (type) {
                //New Notifications add follower, new run
                case FOLLOWING:
                    notification = FollowingNotification.buildFromJSON(
                            new JSONObject(notificationJSONDataString));
                    break;

                case FOLLOWING_RUN:
                    notification = RunNotification.buildFromJSON(
                            new JSONObject(notificationJSONDataString));
                    break;

                case NEW_RUN:
                    notification = RunNotification.buildFromJSON(
                            new JSONObject(notificationJSONDataString));
                    break;
                case LIKE_RUN:
                    notification = LikeRunNotification.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;

                case LIKE_FOLLOW_FOLLOWER:
                    notification = LikeFollowFollowerNotification.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;
                case LIKE_FOLLOW_FOLLOWED:
                    notification = LikeFollowFollowedNotification.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;


                case SERVICE_CRAWLED:
                    notification = ServiceCrawledNotification.buildFromJSON(
                            new JSONObject(notificationJSONDataString));
                    break;
                case RUNS_SYNCED:
                    notification = ServiceCrawledNotification.buildFromJSON(
                            new JSONObject(notificationJSONDataString));
                    break;
                case NEW_RECORD:
                    notification = RecordNotification.buildFromJSON(
                            new JSONObject(notificationJSONDataString));
                    break;

                case COMMENT:
                    notification = CommentNotification.buildFromJSON(
                            new JSONObject(notificationJSONDataString));
                    break;
                case COMMENT_GROUP:
                    notification = CommentNotificationGroup.buildFromJSON(
                            new JSONObject(notificationJSONDataString));
                    break;
                case EVENT_GROUP:
                    notification = CommentEventGroup.buildFromJSON(
                            new JSONObject(notificationJSONDataString));
                    break;
                case DUEL_PROPOSAL:
                case DUEL_ACCEPTED:
                case DUEL_REJECTED:
                case DUEL_STARTED:
                case DUEL_UPDATED:
                case DUEL_EXPIRED:
                case DUEL_RESOLVED:
                    notification = DuelNotification.buildFromJSON(
                            new JSONObject(notificationJSONDataString));
                    break;

                case COMMENT_VIRTUALRACE:
                    notification = CommentNotificationGlobalRace.buildFromJSON(
                            new JSONObject(notificationJSONDataString));
                    break;
                case INVITATION_GROUP:
                    notification = InvitationGroupNotification.buildFromJSON(
                            new JSONObject(notificationJSONDataString));
                    break;

                //New Notifications comment and like user status
                case COMMENT_USER_STATUS_UPDATE:
                    notification = CommentUserStatusUpdateNotification.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;

                case COMMENT_DUEL_ACTIVE:
                    notification = CommentDuelActive.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;

                case COMMENT_DUEL_RESOLVE:
                    notification = CommentDuelResolve.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;

                case COMMENT_USER_PHOTO_UPDATE:
                    notification = CommentUserPhotoUpdate.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;
                case COMMENT_USER_BADGE_CLAIM:
                    notification = CommentUserBadgeClaim.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;
                case COMMENT_JOIN_GROUP:
                    notification = CommentJoinGroupNotification.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;

                case LIKE_USER_STATUS_UPDATE:
                    notification = LikeUserStatusUpdateNotification.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;

                case LIKE_DUEL_ACIVE:
                    notification = LikeDuelActive.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;

                case LIKE_DUEL_RESOLVE:
                    notification = LikeDuelResolve.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;

                case LIKE_USER_PHOTO_UPDATE:
                    notification = LikeUserPhotoUpdate.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;
                case LIKE_USER_BADGE_CLAIM:
                    notification = LikeUserBadgeClaim.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;
                case LIKE_JOIN_GROUP:
                    notification = LikeJoinGroupNotification.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;
                case TAGGED_USER_STATUS:
                    notification = TaggedInUserStatusNotification.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;
                case TAGGED_RUN:
                    notification = TaggedInRun.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;
                case SYNC_APP:
                    notification = SyncAppNotification.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;

                case GROUP_RECIPIENT_GOAL:
                    notification = GroupRecipientGoalNotification.buildFromJSON(new JSONObject(notificationJSONDataString));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Parse errors are logged and reported to Crashlytics rather than thrown, so one bad
            // entry costs only that entry in the response loop.
            e.printStackTrace();
            Crashlytics.logException(e);

        }
        return notification;
    }

    /**
     * Parses the notifications, counts the unviewed ones and passes them to the listener.
     */
    Response.Listener<String> notificationsRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            JSONArray notificationsArray;
            try {
                // A new list is created instead of clearing the old one, so a list given to the
                // listener earlier is not altered by this response.
                oNotificationsSet = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(response);
                // optJSONObject returns null when "data" is missing or is not an object, so such a
                // response delivers the empty list without an exception.
                if (jsonObject.optJSONObject("data") != null) {
                    JSONObject dataSerialized = jsonObject.getJSONObject("data");
                    if (dataSerialized != null) {
                        // An empty data object skips parsing. getJSONArray below throws when
                        // "notifications" is missing or not an array; that is caught, and the
                        // empty list is still delivered.
                        if (dataSerialized.length() > 0) {
                            notificationsArray = dataSerialized.getJSONArray("notifications");
                            if (notificationsArray != null) {
                                if (notificationsArray.length() > 0) {
                                    // The unread count is reset only when the array has at least
                                    // one entry; an empty array leaves the count from the previous
                                    // response in place.
                                    newNotificationsCount = 0;
                                    for (int i = 0; i < notificationsArray.length(); i++) {
                                        // getString returns each entry as JSON text, which
                                        // getNotificationFromJSON parses again. Example: three
                                        // entries, one of an unknown type, one viewed and one
                                        // unviewed, give a list of two and a count of 1.
                                        Notification notification = getNotificationFromJSON(notificationsArray.getString(i));
                                        // Entries are kept only if built and reporting
                                        // isInitialized; dropped entries are not counted as
                                        // unread.
                                        if (notification != null && notification.isInitialized()) {
                                            oNotificationsSet.add(notification);
                                            if (!notification.isViewed()) {
                                                newNotificationsCount++;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

            } catch (JSONException e) {
                // A failure part-way through the array leaves the entries added so far in the list
                // and in the count, and the listener still receives them.
                e.printStackTrace();
                Crashlytics.logException(e);
            }

            // Checked at delivery time because the listener may have been deregistered while the
            // request was in flight.
            if (listener != null) {
                listener.onNotificationsSuccess(oNotificationsSet);
            }
        }
    };
    Response.ErrorListener notificationsRequestError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network errors are reported through onNotificationsSuccess with the list from the
            // last successful response, empty before any, rather than through
            // onNotificationsFailed. The unread count is not touched.
            if (listener != null) {
                listener.onNotificationsSuccess(oNotificationsSet);
            }
        }
    };

    /**
     * Returns the number of user's (personal) message unhandled, it means unopened.
     *
     * @return Ammount of user's unopened user's messages.
     */
    public int getNewNotificationsCount() {
        // Returns the stored count plus one for each of two extra conditions. Example: a stored
        // count of 3 with both conditions true returns 5; with neither, it returns 3.
        int numberOfnewNotifications = newNotificationsCount;

        // Reads the logged user's state on every call, so the result can change without a new
        // request.
        if (UserLogged.getUserLogged().shouldViewsAddFavoriteApps()) {
            numberOfnewNotifications++;
        }
        // A new NotificationForgotPasswordService is built on each call only to ask whether it
        // adds to the badge.
        NotificationForgotPasswordService notificationForgotPasswordService = new NotificationForgotPasswordService();
        if (notificationForgotPasswordService.mustIncreaseBadge()) {
            numberOfnewNotifications++;
        }
        return numberOfnewNotifications;
    }

    /**
     * Sets the number of user's (personal) messages unhandled.
     *
     * @param count count of unhandled user's (personal) messages.
     */
    public void setNewNotificationsCount(int count) {
        // Overwritten by the next successful response that contains at least one entry.
        this.newNotificationsCount = count;
    }

    /**
     * Method.
     */
    public void resetNotificationsCount() {
        // Same effect as setNewNotificationsCount(0); the two extra conditions in
        // getNewNotificationsCount can still make the returned number non-zero.
        newNotificationsCount = 0;
    }

    /**
     * Returns the Arraylist with the stored push messages.
     *
     * @return Arraylist with the push messages.
     */
    public ArrayList<String> getPushMessages() {
        // Returns the stored list itself, so changes made by the caller show up here and later
        // additions show up for the caller.
        return messagesPushNotinifations;
    }

    /**
     * Add a new message to the Arraylist of messages.
     *
     * @param idMessage new message to add.
     */
    public void addMessageToArray(String idMessage) {
        // Duplicates are not checked, so a string added twice appears twice.
        messagesPushNotinifations.add(idMessage);
    }

    /**
     * Resets the Arraylist of messages to an empty one.
     */
    public void clearArrayMessages() {
        // Empties the same list object that getPushMessages hands out, so earlier references see
        // it become empty.
        messagesPushNotinifations.clear();
    }
}
