// Stand-in for the QuickBlox SDK (not served): a chat dialog; joining, sending and typing go through the in-memory chat server.
package com.quickblox.chat.model;

import android.os.Bundle;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogTypingListener;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.InMemoryServer;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.DiscussionHistory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QBChatDialog implements Serializable {
    private String dialogId;
    private String name;
    private QBDialogType type;
    private ArrayList<Integer> occupantsIds = new ArrayList<>();
    private Integer userId;
    private String lastMessage;
    private long lastMessageDateSent;
    private Integer lastMessageUserId;
    private Integer unreadMessageCount;

    public QBChatDialog() {
    }

    public QBChatDialog(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public QBDialogType getType() {
        return type;
    }

    public void setType(QBDialogType type) {
        this.type = type;
    }

    public List<Integer> getOccupants() {
        return occupantsIds;
    }

    public void setOccupantsIds(List<Integer> occupantsIds) {
        this.occupantsIds = new ArrayList<>(occupantsIds);
    }

    /** The user who created the dialog. */
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastMessageDateSent() {
        return lastMessageDateSent;
    }

    public void setLastMessageDateSent(long lastMessageDateSent) {
        this.lastMessageDateSent = lastMessageDateSent;
    }

    public Integer getLastMessageUserId() {
        return lastMessageUserId;
    }

    public void setLastMessageUserId(Integer lastMessageUserId) {
        this.lastMessageUserId = lastMessageUserId;
    }

    /** For the signed-in user, as the server counted when it returned this dialog. */
    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    /** Ties a dialog read from the REST API to the chat; the stand-in's dialogs always are. */
    public void initForChat(QBChatService chatService) {
    }

    /** Joins the dialog's room for the chat user; fails when nobody is logged in to the chat. */
    public void join(DiscussionHistory history, final QBEntityCallback<?> callback) {
        final String id = dialogId;
        InMemoryServer.onMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    InMemoryServer.get().join(id);
                } catch (QBResponseException e) {
                    if (callback != null) callback.onError(e);
                    return;
                }
                if (callback != null) callback.onSuccess(null, new Bundle());
            }
        });
    }

    /** Whether the chat user has joined this dialog (by id, so any copy of it counts). */
    public boolean isJoined() {
        return InMemoryServer.get().isJoined(dialogId);
    }

    /**
     * Sends as the chat user: the server stores the message when its "save_to_history" property is
     * "1" and tells the dialog's message listeners. A group dialog must be joined first.
     */
    public void sendMessage(final QBChatMessage message, final QBEntityCallback<Void> callback) {
        if (type != QBDialogType.PRIVATE && !isJoined()) {
            throw new IllegalStateException("You must join the dialog before sending messages");
        }
        final QBChatDialog dialog = this;
        InMemoryServer.onMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    InMemoryServer.get().sendMessage(dialog, message);
                } catch (QBResponseException e) {
                    if (callback != null) callback.onError(e);
                    return;
                }
                if (callback != null) callback.onSuccess(null, new Bundle());
            }
        });
    }

    /** Marks the message read by the chat user; its sender's status listeners hear of it. */
    public void readMessage(QBChatMessage message) throws XMPPException, SmackException.NotConnectedException {
        InMemoryServer.get().readMessage(dialogId, message);
    }

    public void addMessageListener(QBChatDialogMessageListener listener) {
        InMemoryServer.get().addMessageListener(this, listener);
    }

    /** Spelled as the SDK spells it. */
    public void removeMessageListrener(QBChatDialogMessageListener listener) {
        InMemoryServer.get().removeMessageListener(this, listener);
    }

    public void addIsTypingListener(QBChatDialogTypingListener listener) {
        InMemoryServer.get().addTypingListener(this, listener);
    }

    public void removeIsTypingListener(QBChatDialogTypingListener listener) {
        InMemoryServer.get().removeTypingListener(this, listener);
    }

    public void sendIsTypingNotification() throws XMPPException, SmackException.NotConnectedException {
        InMemoryServer.get().sendTyping(this, true);
    }

    public void sendStopTypingNotification() throws XMPPException, SmackException.NotConnectedException {
        InMemoryServer.get().sendTyping(this, false);
    }
}
