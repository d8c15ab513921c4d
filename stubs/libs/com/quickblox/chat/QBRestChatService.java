// Stand-in for the QuickBlox SDK (not served): the chat REST API (dialogs, history, unread counts), answered by the in-memory server.
package com.quickblox.chat;

import android.os.Bundle;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.request.QBMessageUpdateBuilder;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.server.InMemoryServer;
import com.quickblox.core.server.Performer;

import java.util.ArrayList;
import java.util.Set;

public class QBRestChatService {
    private QBRestChatService() {
    }

    /** The signed-in user's dialogs of this type (any type when null), newest message first unless the query sorts. */
    public static Performer<ArrayList<QBChatDialog>> getChatDialogs(final QBDialogType type, final QBRequestGetBuilder requestBuilder) {
        return new InMemoryServer.Request<ArrayList<QBChatDialog>>() {
            @Override
            protected ArrayList<QBChatDialog> run(InMemoryServer server, Bundle bundle) throws QBResponseException {
                return server.getChatDialogs(type, requestBuilder);
            }
        };
    }

    public static Performer<QBChatDialog> getChatDialogById(final String dialogId) {
        return new InMemoryServer.Request<QBChatDialog>() {
            @Override
            protected QBChatDialog run(InMemoryServer server, Bundle bundle) throws QBResponseException {
                return server.getChatDialogById(dialogId);
            }
        };
    }

    public static Performer<QBChatDialog> createChatDialog(final QBChatDialog dialog) {
        return new InMemoryServer.Request<QBChatDialog>() {
            @Override
            protected QBChatDialog run(InMemoryServer server, Bundle bundle) throws QBResponseException {
                return server.createChatDialog(dialog);
            }
        };
    }

    /** The dialog's history, oldest first unless the query sorts; see QBMessageGetBuilder for read marking. */
    public static Performer<ArrayList<QBChatMessage>> getDialogMessages(final QBChatDialog dialog, final QBRequestGetBuilder requestBuilder) {
        return new InMemoryServer.Request<ArrayList<QBChatMessage>>() {
            @Override
            protected ArrayList<QBChatMessage> run(InMemoryServer server, Bundle bundle) throws QBResponseException {
                return server.getDialogMessages(dialog, requestBuilder);
            }
        };
    }

    public static Performer<Void> updateMessage(final String messageId, final String dialogId, final QBMessageUpdateBuilder updateBuilder) {
        return new InMemoryServer.Request<Void>() {
            @Override
            protected Void run(InMemoryServer server, Bundle bundle) throws QBResponseException {
                server.updateMessage(messageId, dialogId, updateBuilder);
                return null;
            }
        };
    }

    public static Performer<Void> deleteMessage(final String messageId, final boolean forceDelete) {
        return new InMemoryServer.Request<Void>() {
            @Override
            protected Void run(InMemoryServer server, Bundle bundle) throws QBResponseException {
                server.deleteMessage(messageId, forceDelete);
                return null;
            }
        };
    }

    /** Null messageIds marks the whole dialog read. */
    public static Performer<Void> markMessagesAsRead(final String dialogId, final StringifyArrayList<String> messageIds) {
        return new InMemoryServer.Request<Void>() {
            @Override
            protected Void run(InMemoryServer server, Bundle bundle) throws QBResponseException {
                server.markMessagesAsRead(dialogId, messageIds);
                return null;
            }
        };
    }

    /** Each dialog's unread count goes into returnBundle (and the callback's bundle) under its id. */
    public static Performer<Integer> getTotalUnreadMessagesCount(final Set<String> dialogIds, final Bundle returnBundle) {
        return new InMemoryServer.Request<Integer>() {
            @Override
            protected Integer run(InMemoryServer server, Bundle bundle) throws QBResponseException {
                Bundle counts = returnBundle != null ? returnBundle : new Bundle();
                int total = server.getTotalUnreadMessagesCount(dialogIds, counts);
                bundle.putAll(counts);
                return total;
            }
        };
    }
}
