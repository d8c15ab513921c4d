/*
 * Wraps the QuickBlox SDK in static calls for the app's chats. init configures the SDK, then signs
 * the logged app user in, registering it when sign-in fails, and logs it in to the chat service.
 * The signed-in QBUser is kept in sUserQuickBlox, and getCurrentUser falls back on it. Most other
 * methods build a REST request and run it asynchronously with the caller's callback; joinToDialog
 * without a callback and markAllMessagesAsRead use their own callbacks, which only log, and report
 * errors to Crashlytics.
 */
package com.alterio.utils;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.request.QBMessageGetBuilder;
import com.quickblox.chat.request.QBMessageUpdateBuilder;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.alterio.models.User;
import com.alterio.models.UserLogged;

import java.util.ArrayList;
import java.util.HashSet;

import org.jivesoftware.smackx.muc.DiscussionHistory;

/**
 * QuickBlox session of the logged user (its QuickBlox login and password are the app's user id)
 * and the chat calls of the duel chats.
 */
public class QuickBloxHelper {

    private static final String TAG = "QuickBloxHelper";

    /**
     * These values are passed to QBSettings in init; the account key is set separately, after the
     * init call.
     */
    private static final String APPLICATION_ID = "YOUR_QUICKBLOX_APPLICATION_ID";
    private static final String AUTHORIZATION_KEY = "YOUR_QUICKBLOX_AUTHORIZATION_KEY";
    private static final String AUTHORIZATION_SECRET = "YOUR_QUICKBLOX_AUTHORIZATION_SECRET";
    private static final String ACCOUNT_KEY = "YOUR_QUICKBLOX_ACCOUNT_KEY";

    /**
     * Messages asked for in each page of history.
     */
    public static final int LIMIT_MESSAGES_PAGE = 20;

    /**
     * The logged user as QuickBlox knows it, with its password, once signed in.
     */
    public static QBUser sUserQuickBlox;

    /**
     * There are no instances; everything is static.
     */
    private QuickBloxHelper() {
    }

    /**
     * Sets the SDK up and, with a logged user, signs it in (registering it the first time) and logs
     * it in to the chat.
     */
    public static void init(Context context) {
        // The settings go in before any sign-in below, and before the requests of the other
        // methods.
        QBSettings.getInstance().init(context, APPLICATION_ID, AUTHORIZATION_KEY, AUTHORIZATION_SECRET);
        QBSettings.getInstance().setAccountKey(ACCOUNT_KEY);

        User user = UserLogged.getUserLogged();
        // Without a logged app user only the SDK is configured, and sUserQuickBlox is left as it
        // was.
        if (user == null) return;

        // Both the QuickBlox login and the password are the app user id.
        final QBUser qbUser = new QBUser(user.getIdUser(), user.getIdUser());
        qbUser.setFullName(user.getName());
        // The website field carries the link to the user's photo thumbnail.
        qbUser.setWebsite(user.getPhotoThumb());
        QBUsers.signIn(qbUser).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser result, Bundle params) {
                // The chat login takes the password from the user object, so the local password is
                // copied onto the signed-in result.
                loginToChat(result, qbUser.getPassword());
            }

            // Any sign-in error, not just an unknown user, leads to a sign-up attempt; if sign-up
            // or the second sign-in fails, the error is only logged.
            @Override
            public void onError(QBResponseException e) {
                // Not registered yet: the user is created and then signed in.
                registerUser(qbUser, new QBEntityCallback<QBUser>() {
                    @Override
                    public void onSuccess(QBUser result, Bundle params) {
                        QBUsers.signIn(qbUser).performAsync(new QBEntityCallback<QBUser>() {
                            @Override
                            public void onSuccess(QBUser result, Bundle params) {
                                loginToChat(result, qbUser.getPassword());
                            }

                            @Override
                            public void onError(QBResponseException e) {
                                Crashlytics.logException(e);
                                LogUtils.LOGE(TAG, "sign in quickblox", e);
                            }
                        });
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        Crashlytics.logException(e);
                        LogUtils.LOGE(TAG, "register user quickblox", e);
                    }
                });
            }
        });
    }

    private static void loginToChat(QBUser user, String password) {
        user.setPassword(password);
        // The user is stored before the chat login completes, so getCurrentUser can return it
        // while the login is still running.
        sUserQuickBlox = user;
        QBChatService.getInstance().login(user, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle params) {
                LogUtils.LOGD(TAG, "logged in to the chat");
            }

            @Override
            public void onError(QBResponseException e) {
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, "login chat quickblox", e);
            }
        });
    }

    /**
     * The user logged in to the chat, or the signed-in user while the chat login is under way.
     */
    public static QBUser getCurrentUser() {
        // The chat service has no user until its login succeeds, and in that case the stored
        // sign-in result is returned.
        QBUser user = QBChatService.getInstance().getUser();
        return user != null ? user : sUserQuickBlox;
    }

    public static void registerUser(QBUser user, QBEntityCallback<QBUser> callback) {
        QBUsers.signUp(user).performAsync(callback);
    }

    public static void getUserByLogin(QBUser user, QBEntityCallback<QBUser> callback) {
        QBUsers.getUserByLogin(user.getLogin()).performAsync(callback);
    }

    /**
     * Looks the two occupants up and tells which one is the logged user.
     */
    public static void getParticipantsDialog(HashSet<Integer> idsOccupants, final OnGetParticipantsDialog listener) {
        // The null second argument means no paging builder is passed.
        QBUsers.getUsersByIDs(idsOccupants, null).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> users, Bundle params) {
                QBUser userLogged = null;
                QBUser userOpponent = null;
                // A logged app user is required here; the occupant whose login equals its id is
                // the logged one, and the other occupant is the opponent.
                String idUserLogged = UserLogged.getUserLogged().getIdUser();
                for (QBUser user : users) {
                    if (idUserLogged.equals(user.getLogin())) {
                        userLogged = user;
                    } else {
                        userOpponent = user;
                    }
                }
                // If either user is missing, for instance when the lookup returns only one user,
                // the listener gets a 404 error instead.
                if (userLogged == null || userOpponent == null) {
                    listener.OnError(new QBResponseException(404, "Participants of the dialog not found"));
                    return;
                }
                listener.OnGetParticipants(userLogged, userOpponent);
            }

            @Override
            public void onError(QBResponseException e) {
                listener.OnError(e);
            }
        });
    }

    public static void getChatDialogs(QBRequestGetBuilder requestGetBuilder, QBEntityCallback<ArrayList<QBChatDialog>> callback) {
        // Only GROUP dialogs are requested.
        QBRestChatService.getChatDialogs(QBDialogType.GROUP, requestGetBuilder).performAsync(callback);
    }

    public static void getChatDialogById(String idDialog, QBEntityCallback<QBChatDialog> callback) {
        QBRestChatService.getChatDialogById(idDialog).performAsync(callback);
    }

    public static void createDialog(QBChatDialog dialog, QBEntityCallback<QBChatDialog> callback) {
        QBRestChatService.createChatDialog(dialog).performAsync(callback);
    }

    public static void joinToDialog(QBChatDialog dialog) {
        joinToDialog(dialog, new QBEntityCallback() {
            @Override
            public void onSuccess(Object result, Bundle params) {
                LogUtils.LOGD(TAG, "joined to dialog");
            }

            @Override
            public void onError(QBResponseException e) {
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, "join to dialog", e);
            }
        });
    }

    /**
     * Joins without the room replaying its past messages; history comes from loadChatHistory.
     */
    public static void joinToDialog(QBChatDialog dialog, QBEntityCallback callback) {
        DiscussionHistory history = new DiscussionHistory();
        // Zero stanzas means the room sends no past messages on join.
        history.setMaxStanzas(0);
        dialog.join(history, callback);
    }

    /**
     * One page of the dialog's history, newest first, skipping the skip newest messages.
     */
    public static void loadChatHistory(QBChatDialog dialog, int skip, boolean markAsRead, QBEntityCallback<ArrayList<QBChatMessage>> callback) {
        QBMessageGetBuilder messageGetBuilder = new QBMessageGetBuilder();
        messageGetBuilder.setSkip(skip);
        // With the newest-first sort, skip 0 returns the 20 newest messages and skip 20 returns
        // the next 20.
        messageGetBuilder.setLimit(LIMIT_MESSAGES_PAGE);
        messageGetBuilder.sortDesc("date_sent");
        messageGetBuilder.markAsRead(markAsRead);
        QBRestChatService.getDialogMessages(dialog, messageGetBuilder).performAsync(callback);
    }

    /**
     * The messages sent after lastMessage, newest first.
     */
    public static void getMessagesPending(QBChatDialog dialog, QBChatMessage lastMessage, QBEntityCallback<ArrayList<QBChatMessage>> callback) {
        QBMessageGetBuilder messageGetBuilder = new QBMessageGetBuilder();
        // The comparison is strictly greater, so lastMessage itself is not returned again.
        messageGetBuilder.gt("date_sent", lastMessage.getDateSent());
        messageGetBuilder.sortDesc("date_sent");
        QBRestChatService.getDialogMessages(dialog, messageGetBuilder).performAsync(callback);
    }

    public static void updateMessage(String idMessage, String idDialog, QBMessageUpdateBuilder messageUpdateBuilder, QBEntityCallback<Void> callback) {
        QBRestChatService.updateMessage(idMessage, idDialog, messageUpdateBuilder).performAsync(callback);
    }

    public static void deleteMessage(String idMessage, boolean forceDelete, QBEntityCallback<Void> callback) {
        QBRestChatService.deleteMessage(idMessage, forceDelete).performAsync(callback);
    }

    /**
     * Marks every message of the dialog read by the logged user.
     */
    public static void markAllMessagesAsRead(String idDialog) {
        // Errors are only logged and reported to Crashlytics; the caller is not told.
        QBRestChatService.markMessagesAsRead(idDialog, null).performAsync(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle params) {
                LogUtils.LOGD(TAG, "messages marked as read");
            }

            @Override
            public void onError(QBResponseException e) {
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, "mark messages as read", e);
            }
        });
    }

    public static void createEvent(QBEvent event, QBEntityCallback<QBEvent> callback) {
        QBPushNotifications.createEvent(event).performAsync(callback);
    }

    /**
     * This pairs with deserializeMessage, which reads back the JSON written here using a new Gson
     * instance.
     */
    public static String serializeMessage(QBChatMessage message) {
        return new Gson().toJson(message);
    }

    public static QBChatMessage deserializeMessage(String messageSerialized) {
        return new Gson().fromJson(messageSerialized, QBChatMessage.class);
    }

    /**
     * OnError receives either the SDK's error or the 404 built when a participant is missing.
     */
    public interface OnGetParticipantsDialog {
        void OnGetParticipants(QBUser userLogged, QBUser userOpponent);

        void OnError(Exception e);
    }
}
