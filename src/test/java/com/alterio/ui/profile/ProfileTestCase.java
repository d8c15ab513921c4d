package com.alterio.ui.profile;


import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /** Whether some TextView under the view shows the text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)
                && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static int count(RecyclerView recycler) {
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }
}
