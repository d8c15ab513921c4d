// Stand-in for the QuickBlox SDK (not served): an error reported by the chat.
package com.quickblox.chat.exception;

public class QBChatException extends Exception {
    public QBChatException(String message) {
        super(message);
    }
}
