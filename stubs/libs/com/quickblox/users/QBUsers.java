// Stand-in for the QuickBlox SDK (not served): the users REST API, answered by the in-memory server.
package com.quickblox.users;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.server.InMemoryServer;
import com.quickblox.core.server.Performer;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

public class QBUsers {
    private QBUsers() {
    }

    /** Registers a new user (login and password needed, login unique); it is not signed in. */
    public static Performer<QBUser> signUp(final QBUser user) {
        return new InMemoryServer.Request<QBUser>() {
            @Override
            protected QBUser run(InMemoryServer server, Bundle bundle) throws QBResponseException {
                return server.signUp(user);
            }
        };
    }

    /** Starts the REST session of the user with this login and password. */
    public static Performer<QBUser> signIn(final QBUser user) {
        return new InMemoryServer.Request<QBUser>() {
            @Override
            protected QBUser run(InMemoryServer server, Bundle bundle) throws QBResponseException {
                return server.signIn(user);
            }
        };
    }

    public static Performer<QBUser> getUserByLogin(final String login) {
        return new InMemoryServer.Request<QBUser>() {
            @Override
            protected QBUser run(InMemoryServer server, Bundle bundle) throws QBResponseException {
                return server.getUserByLogin(login);
            }
        };
    }

    public static Performer<QBUser> getUser(final int id) {
        return new InMemoryServer.Request<QBUser>() {
            @Override
            protected QBUser run(InMemoryServer server, Bundle bundle) throws QBResponseException {
                return server.getUser(id);
            }
        };
    }

    public static Performer<ArrayList<QBUser>> getUsersByIDs(final Collection<?> ids, final QBPagedRequestBuilder requestBuilder) {
        return new InMemoryServer.Request<ArrayList<QBUser>>() {
            @Override
            protected ArrayList<QBUser> run(InMemoryServer server, Bundle bundle) {
                return server.getUsersByIds(ids, requestBuilder);
            }
        };
    }

    /** The signed-in user's name, e-mail and website. */
    public static Performer<QBUser> updateUser(final QBUser user) {
        return new InMemoryServer.Request<QBUser>() {
            @Override
            protected QBUser run(InMemoryServer server, Bundle bundle) throws QBResponseException {
                return server.updateUser(user);
            }
        };
    }
}
