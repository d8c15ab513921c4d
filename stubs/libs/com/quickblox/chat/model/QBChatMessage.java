// Stand-in for the QuickBlox SDK (not served): a chat message with its sender, date, properties, attachments and read/delivered users.
package com.quickblox.chat.model;

import com.quickblox.core.server.InMemoryServer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class QBChatMessage implements Serializable {
    private String id;
    private String dialogId;
    private String body;
    private long dateSent;
    private Integer senderId;
    private Integer recipientId;
    private HashMap<String, String> properties = new HashMap<>();
    private ArrayList<QBAttachment> attachments = new ArrayList<>();
    private ArrayList<Integer> readIds = new ArrayList<>();
    private ArrayList<Integer> deliveredIds = new ArrayList<>();
    private boolean markable;

    /** A new message gets its id at once, as the SDK gives it before sending. */
    public QBChatMessage() {
        id = InMemoryServer.newObjectId();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** Seconds since the epoch. */
    public long getDateSent() {
        return dateSent;
    }

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public Integer getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void addAttachment(QBAttachment attachment) {
        attachments.add(attachment);
    }

    public Collection<QBAttachment> getAttachments() {
        return attachments;
    }

    public void setReadIds(Collection<Integer> readIds) {
        this.readIds = new ArrayList<>(readIds);
    }

    public Collection<Integer> getReadIds() {
        return readIds;
    }

    public void setDeliveredIds(Collection<Integer> deliveredIds) {
        this.deliveredIds = new ArrayList<>(deliveredIds);
    }

    public Collection<Integer> getDeliveredIds() {
        return deliveredIds;
    }

    public void setMarkable(boolean markable) {
        this.markable = markable;
    }

    public boolean isMarkable() {
        return markable;
    }

    /** Two messages are the same when they have the same id. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QBChatMessage) || id == null) return false;
        return id.equals(((QBChatMessage) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
