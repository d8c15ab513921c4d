package com.alterio.ui.groups;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alterio.AppTestCase;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.stubserver.GroupState;
import com.alterio.stubserver.State;

/**
 * Group screens against the server stand-in's seeded groups (stubs/server/seed.json "groups"):
 * Madrid Morning Runners (public, admin lauramendez), Berlin Trail Club (private, admin tombecker,
 * marcorossi waiting), Track Tuesday (secret "#track42") and Elite Marathon Team (excellence,
 * trainer tombecker, member lauramendez).
 */
public abstract class GroupsTestCase extends AppTestCase {

    /** Signs in as a seeded user, premium or not. */
    protected static UserLogged signInAs(String handle, boolean premium) throws Exception {
        synchronized (server.getState()) {
            user(handle).premium = premium;
        }
        return signInAs(handle);
    }

    protected static GroupState.Group serverGroup(String name) {
        State state = server.getState();
        synchronized (state) {
            return GroupState.of(state).groupByName(name);
        }
    }

    /** The group as the server shows it to the logged user, as the lists hand it to the screens. */
    protected static Group group(String name) throws Exception {
        State state = server.getState();
        String json;
        synchronized (state) {
            State.User viewer = state.userById(UserLogged.getUserLogged().getIdUser());
            json = GroupState.of(state).groupJson(state, GroupState.of(state).groupByName(name), viewer).toString();
        }
        return JacksonMapper.objectOrThrow(json, Group.class);
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A shown view (of any window of the activity's root) whose text is the given one. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        frame(activity);
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    /** The laid-out row of the list that shows the text. */
    protected static View row(Activity activity, RecyclerView list, String text) {
        frame(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
