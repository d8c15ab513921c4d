// Stand-in for the QuickBlox SDK (not served): tells listeners when messages are delivered or read.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageStatusListener;
import com.quickblox.core.server.InMemoryServer;

public class QBMessageStatusesManager {
    QBMessageStatusesManager() {
    }

    public void addMessageStatusListener(QBMessageStatusListener listener) {
        InMemoryServer.get().addStatusListener(listener);
    }

    public void removeMessageStatusListener(QBMessageStatusListener listener) {
        InMemoryServer.get().removeStatusListener(listener);
    }
}
