package com.alterio.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alterio.AppTestCase;
import com.alterio.R;
import com.alterio.manager.NotificationsManager;
import com.alterio.models.Notification;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.GroupState;
import com.alterio.stubserver.Json;
import com.alterio.stubserver.SearchRoutes;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.comments.CommentsActivity;
import com.alterio.ui.groups.DetailGroupActivity;
import com.alterio.ui.leaderboards.RankingActivity;
import com.alterio.ui.profile.ProfileActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationsTest extends AppTestCase {

    private static State.User me() {
        return server.getState().userById(UserLogged.getUserLogged().getIdUser());
    }

    /** A notification for the signed-in user, the way the server adds one when the event happens. */
    private static SearchRoutes.Notification notifyMe(String type, String text, String key, ObjectNode payload) {
        State state = server.getState();
        synchronized (state) {
            ObjectNode data = Json.object();
            data.set(key, payload);
            return SearchRoutes.notify(state, me(), type, text, data);
        }
    }

    private static SearchRoutes.Notification followedBy(String handle) {
        State state = server.getState();
        synchronized (state) {
            State.User follower = state.userByHandle(handle);
            return notifyMe("following", "<b>" + follower.name + "</b> started following you", "follower", state.userJson(follower, me()));
        }
    }

    private static RecyclerView openList(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(NotificationsDesignActivity.class, intent).setup().get();
        return activity.findViewById(R.id.recyclerview_notifications);
    }

    /** Taps the row of the adapter position and returns the screen it started. */
    private static Intent tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.linearlayout_item_notification).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void menuOpensTheListWhichMarksNotificationsViewedAndOpensTheFollower() throws Exception {
        signIn();
        SearchRoutes.Notification follow = followedBy("tombecker");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(main).clickMenuItem(R.id.action_notifications);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NotificationsDesignActivity.class.getName(), intent.getComponent().getClassName());
        RecyclerView list = openList(intent);

        // The sync-apps reminder (no app connected yet) comes first, then the server's notification.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        Notification item = ((NotificationsDesignAdapter) list.getAdapter()).getItem(1);
        assertEquals(Notification.NotificationType.FOLLOWING, item.getType());
        assertFalse(item.isViewed());
        waitFor(() -> follow.viewed);

        Intent profile = tap(list, 1);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(server.getState().userByHandle("tombecker").id, profile.getStringExtra(ProfileActivity.ARGS_USER_ID));
    }

    @Test
    public void unreadCountComesFromTheServerPlusTheSyncReminder() throws Exception {
        signIn();
        followedBy("tombecker");
        followedBy("aikoruns").viewed = true;
        followedBy("lauramendez");
        NotificationsManager manager = NotificationsManager.getInstance(RuntimeEnvironment.getApplication());
        manager.resetNotificationsCount();

        Robolectric.buildActivity(RankingActivity.class).setup();

        waitFor(() -> manager.getNewNotificationsCount() == 3);
    }

    @Test
    public void groupAndCommentNotificationsOpenTheirScreens() throws Exception {
        signIn();
        State state = server.getState();
        GroupState.Group group;
        ObjectNode groupJson;
        synchronized (state) {
            group = GroupState.of(state).groups.values().iterator().next();
            groupJson = GroupState.of(state).groupJson(state, group, me());
        }
        notifyMe("invitation_group", "You are invited to a group", "group", groupJson);
        ObjectNode comment = Json.object().put("object_id", "5f00000000000000000000aa").put("text", "Nice run");
        SearchRoutes.Notification commented;
        synchronized (state) {
            ObjectNode data = Json.object();
            data.set("author", state.userJson(state.userByHandle("tombecker"), me()));
            data.set("comment", comment);
            commented = SearchRoutes.notify(state, me(), "comment_run", "<b>Tom Becker</b> commented on your run", data);
        }
        RecyclerView list = openList(new Intent(RuntimeEnvironment.getApplication(), NotificationsDesignActivity.class));
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        waitFor(() -> commented.viewed);

        Intent comments = tap(list, 1);
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("5f00000000000000000000aa", comments.getStringExtra(CommentsActivity.EXTRA_RUN_CARD_ID));

        Intent detail = tap(list, 2);
        assertEquals(DetailGroupActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(group.id, ((com.alterio.models.groups.Group) detail.getParcelableExtra(DetailGroupActivity.EXTRA_GROUP)).idGroup);
    }
}
