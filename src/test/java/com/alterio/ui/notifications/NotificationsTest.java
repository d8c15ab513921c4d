/*
 * Robolectric tests for the notifications screen. Each test seeds notifications in the stub
 * server, either directly into its state or through API calls made by another runner. It then
 * opens the list and checks the rows, the unread count and the screen each row starts. notifyMe
 * and followedBy build notifications under the state lock. openList builds the list activity and
 * returns its RecyclerView. tap lays out the list, clicks a row and reads the next started
 * activity from the application shadow. Tests call signIn first, because the helpers address
 * notifications to me().
 */
package com.alterio.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.alterio.AppTestCase;
import com.alterio.R;
import com.alterio.manager.NotificationsManager;
import com.alterio.models.Notification;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.GroupState;
import com.alterio.stubserver.ProfileState;
import com.alterio.stubserver.Json;
import com.alterio.stubserver.SearchRoutes;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.comments.CommentsActivity;
import com.alterio.ui.dialogs.duels.DuelAcceptDeclineDialogFragment;
import com.alterio.ui.groups.DetailGroupActivity;
import com.alterio.ui.leaderboards.RankingActivity;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.profile.myruns.RunDetailsActivity;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationsTest extends AppTestCase {

    /** A notification for the signed-in user, the way the server adds one when the event happens. */
    private static SearchRoutes.Notification notifyMe(String type, String text, String key, ObjectNode payload) {
        // The state object is locked while the notification is added, so the change is one step
        // for any other code that locks the same object.
        State state = server.getState();
        synchronized (state) {
            ObjectNode data = Json.object();
            // The payload goes into data under the given key, for example "follower" holding the
            // follower's user JSON.
            data.set(key, payload);
            return SearchRoutes.notify(state, me(), type, text, data);
        }
    }

    private static SearchRoutes.Notification followedBy(String handle) {
        State state = server.getState();
        synchronized (state) {
            State.User follower = state.userByHandle(handle);
            // The follower's name is wrapped in bold markup. The payload is the follower as seen
            // by the signed-in user.
            return notifyMe("following", "<b>" + follower.name + "</b> started following you", "follower", state.userJson(follower, me()));
        }
    }

    private static RecyclerView openList(Intent intent) throws Exception {
        // setup() drives the activity through create, start and resume, so the list starts loading
        // before the RecyclerView is returned.
        Activity activity = Robolectric.buildActivity(NotificationsDesignActivity.class, intent).setup().get();
        return activity.findViewById(R.id.recyclerview_notifications);
    }

    /** Taps the row of the adapter position and returns the screen it started. */
    private static Intent tap(RecyclerView list, int position) {
        // The list has no real window, so after scrolling it is measured and laid out in a fixed
        // 1000 by 5000 box. Without that, findViewHolderForAdapterPosition finds no holder for the
        // position.
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.linearlayout_item_notification).performClick();
        // This takes the started intent off the shadow's queue. It is null when the click shows a
        // dialog instead of starting a screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void menuOpensTheListWhichMarksNotificationsViewedAndOpensTheFollower() throws Exception {
        signIn();
        SearchRoutes.Notification follow = followedBy("tombecker");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(main).clickMenuItem(R.id.action_notifications);
        // The menu opens the list with startActivityForResult, so the intent is read from that
        // queue and not the plain one.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(NotificationsDesignActivity.class.getName(), intent.getComponent().getClassName());
        RecyclerView list = openList(intent);

        // The sync-apps reminder (no app connected yet) comes first, then the server's notification.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        Notification item = ((NotificationsDesignAdapter) list.getAdapter()).getItem(1);
        assertEquals(Notification.NotificationType.FOLLOWING, item.getType());
        // The row arrives unread. The server-side object's viewed flag then flips, so loading the
        // list marks it viewed on the server.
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
        // Setting viewed on the returned server object leaves two unread server notifications.
        followedBy("aikoruns").viewed = true;
        followedBy("lauramendez");
        NotificationsManager manager = NotificationsManager.getInstance(RuntimeEnvironment.getApplication());
        // The count is cleared, so the wait below can only pass after a fresh fetch.
        manager.resetNotificationsCount();

        // The test expects that opening this screen alone refreshes the unread count.
        Robolectric.buildActivity(RankingActivity.class).setup();

        // Two unread server notifications plus the sync-apps reminder make 3.
        waitFor(() -> manager.getNewNotificationsCount() == 3);
    }

    /** A request of the seeded runner's app to the server. */
    private static void as(String handle, String path, String form) throws Exception {
        String token;
        synchronized (server.getState()) {
            // A session is opened for the named seeded runner, and its token authorises the POST
            // as that runner.
            token = server.getState().openSession(server.getState().userByHandle(handle));
        }
        http("POST", server.getApiUrl() + "/" + path, form, token);
    }

    @Test
    public void anotherRunnersLikeCommentDuelAndInvitationAreListedAndOpenTheirScreens() throws Exception {
        UserLogged me = signIn();
        String run;
        String group;
        synchronized (server.getState()) {
            run = ProfileState.of(server.getState()).addRun(server.getState(), me(), 5000, 1500, new Date()).id;
            group = GroupState.of(server.getState()).groupByName("Berlin Trail Club").id;
        }
        // Each of these four calls as tombecker makes the server add one notification for the
        // signed-in user.
        as("tombecker", "feeds/" + run + "/like", "");
        as("tombecker", "comments", "otype=Run&oid=" + run + "&comment=Nice+run");
        as("tombecker", "duels/throw", "type=km&distance=10000&duration=7&challenged_id=" + me.getIdUser());
        as("tombecker", "groups/send-invite", "group_id=" + group + "&users=" + me.getIdUser());

        // The sync-apps reminder first, then the newest: invitation, duel, comment, like.
        RecyclerView list = openList(new Intent(RuntimeEnvironment.getApplication(), NotificationsDesignActivity.class));
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // Row 1 is the group invitation. It starts the group detail screen with the group parcel,
        // and the group's id is compared.
        Intent detail = tap(list, 1);
        assertEquals(group, ((com.alterio.models.groups.Group) detail.getParcelableExtra(DetailGroupActivity.EXTRA_GROUP)).idGroup);
        // The duel row shows a dialog fragment rather than starting a screen, so its intent is
        // ignored and the test waits for the fragment tag.
        tap(list, 2);
        waitFor(() -> ((FragmentActivity) list.getContext()).getSupportFragmentManager().findFragmentByTag(DuelAcceptDeclineDialogFragment.TAG) != null);
        // The comment row starts the comments screen for the commented run.
        assertEquals(run, tap(list, 3).getStringExtra(CommentsActivity.EXTRA_RUN_CARD_ID));
        // The like row opens the run's details, keyed by the "idRun" extra.
        Intent runDetails = tap(list, 4);
        assertEquals(RunDetailsActivity.class.getName(), runDetails.getComponent().getClassName());
        assertEquals(run, runDetails.getStringExtra("idRun"));
    }
}
