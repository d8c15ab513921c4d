// Stand-in for the QuickBlox SDK (not served): the chat connection of the one logged-in user.
package com.quickblox.chat;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.InMemoryServer;
import com.quickblox.users.model.QBUser;

public class QBChatService {
    private static final QBChatService instance = new QBChatService();

    private final QBMessageStatusesManager messageStatusesManager = new QBMessageStatusesManager();

    private QBChatService() {
    }

    public static QBChatService getInstance() {
        return instance;
    }

    /** Logs in the user (it needs its id and password); the callback is called on the main thread. */
    public void login(final QBUser user, final QBEntityCallback<?> callback) {
        InMemoryServer.onMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    InMemoryServer.get().chatLogin(user);
                } catch (QBResponseException e) {
                    if (callback != null) callback.onError(e);
                    return;
                }
                if (callback != null) callback.onSuccess(null, new Bundle());
            }
        });
    }

    public void logout(final QBEntityCallback<?> callback) {
        InMemoryServer.onMainThread(new Runnable() {
            @Override
            public void run() {
                InMemoryServer.get().chatLogout();
                if (callback != null) callback.onSuccess(null, new Bundle());
            }
        });
    }

    public boolean isLoggedIn() {
        return InMemoryServer.get().getChatUser() != null;
    }

    /** The user logged in to the chat, as given to login; null when nobody is. */
    public QBUser getUser() {
        return InMemoryServer.get().getChatUser();
    }

    public QBMessageStatusesManager getMessageStatusesManager() {
        return messageStatusesManager;
    }
}
