package com.alterio.ui.profile;

import com.alterio.AppTestCase;
import com.alterio.stubserver.ProfileState;
import com.alterio.stubserver.State;

import java.util.Date;


/** Starts the profile screens and reads what they show; the runs live in the server's ProfileState. */
public abstract class ProfileTestCase extends AppTestCase {

    protected static State.User userById(String id) {
        return state().userById(id);
    }

    protected static ProfileState profile() {
        return ProfileState.of(state());
    }

    /** A run of the user that started daysAgo days ago. */
    protected static ProfileState.Run addRun(String userId, double meters, int seconds, int daysAgo) {
        State state = state();
        synchronized (state) {
            return profile().addRun(state, state.userById(userId), meters, seconds,
                    new Date(System.currentTimeMillis() - daysAgo * 24L * 3600L * 1000L));
        }
    }
}
