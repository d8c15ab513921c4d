// Stand-in for the QuickBlox SDK (not served): the changes to make to a stored chat message.
package com.quickblox.chat.request;

public class QBMessageUpdateBuilder {
    private String text;
    private boolean markRead;
    private boolean markDelivered;

    public QBMessageUpdateBuilder updateText(String text) {
        this.text = text;
        return this;
    }

    public QBMessageUpdateBuilder markRead() {
        this.markRead = true;
        return this;
    }

    public QBMessageUpdateBuilder markDelivered() {
        this.markDelivered = true;
        return this;
    }

    /** The new text, or null to keep it. */
    public String getText() {
        return text;
    }

    public boolean isMarkRead() {
        return markRead;
    }

    public boolean isMarkDelivered() {
        return markDelivered;
    }
}
