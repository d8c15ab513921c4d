// Stand-in for the QuickBlox SDK (not served): push notification events; stored, but this build has no push service to send them.
package com.quickblox.messages;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.InMemoryServer;
import com.quickblox.core.server.Performer;
import com.quickblox.messages.model.QBEvent;

public class QBPushNotifications {
    private QBPushNotifications() {
    }

    public static Performer<QBEvent> createEvent(final QBEvent event) {
        return new InMemoryServer.Request<QBEvent>() {
            @Override
            protected QBEvent run(InMemoryServer server, Bundle bundle) throws QBResponseException {
                return server.createEvent(event);
            }
        };
    }
}
