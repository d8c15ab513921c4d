/*
 * Robolectric tests of the privacy settings screen and its blocked-users list, run against the
 * test server's record for the signed-in user. The screen loads the run, map and post privacy
 * values into radio buttons, and a tap saves that choice. Map privacy is kept no wider than run
 * privacy. Unblocking from the list updates the server and the activity result, including after a
 * recreation. A failed load closes the screen with an error toast.
 */
package com.alterio.ui.settings.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.State;
import com.alterio.ui.settings.SettingsTestCase;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PrivacySettingsTest extends SettingsTestCase {

    private SettingsPrivacyActivity open() {
        return start(SettingsPrivacyActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsPrivacyActivity.class));
    }

    private static RadioButton button(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void showsTheServerSettingsAndSavesATap() throws Exception {
        UserLogged me = signIn();
        State.User stored = state().userById(me.getIdUser());
        // Seeds the server record before the screen loads. The assertions show that "following"
        // selects the *_followers buttons and "followingers" selects the *_followingers button.
        stored.privacyMaps = "following";
        stored.privacyRuns = "following";
        stored.privacyPosts = "followingers";
        SettingsPrivacyActivity activity = open();
        // Loading is asynchronous, so the test waits on the runs button; the other buttons are set
        // by then.
        waitFor(button(activity, R.id.radiobutton_runs_followers)::isChecked);
        assertTrue(button(activity, R.id.radiobutton_map_followers).isChecked());
        assertTrue(button(activity, R.id.radiobutton_posts_followingers).isChecked());

        // A tap saves only the posts value. The runs value stays "following".
        button(activity, R.id.radiobutton_posts_public).performClick();
        waitFor(() -> "public".equals(stored.privacyPosts));
        assertEquals("following", stored.privacyRuns);
        assertTrue(button(activity, R.id.radiobutton_posts_public).isChecked());
    }

    @Test
    public void mapsAreNeverWiderThanRuns() throws Exception {
        UserLogged me = signIn();
        State.User stored = state().userById(me.getIdUser());
        SettingsPrivacyActivity activity = open();
        // With no seeded values the runs button ends up public.
        waitFor(button(activity, R.id.radiobutton_runs_public)::isChecked);

        // Making runs private also forces maps to private on the server, since maps may not be
        // wider than runs.
        button(activity, R.id.radiobutton_runs_private).performClick();
        waitFor(() -> "private".equals(stored.privacyRuns) && "private".equals(stored.privacyMaps));
        // The answer has reached the screen (it stores the logged user) and its listeners are back.
        waitFor(() -> User.getUserLogged().getPrivacySettings() != null && "private".equals(User.getUserLogged().getPrivacySettings().getPrivacy_maps()));
        assertTrue(button(activity, R.id.radiobutton_map_private).isChecked());

        // Widening maps to public also widens runs to public, and the runs button follows once the
        // answer arrives.
        button(activity, R.id.radiobutton_map_public).performClick();
        waitFor(() -> "public".equals(stored.privacyMaps) && "public".equals(stored.privacyRuns));
        waitFor(button(activity, R.id.radiobutton_runs_public)::isChecked);
    }

    @Test
    public void blockedUsersListUnblocksAUser() throws Exception {
        UserLogged me = signIn();
        State.User stored = state().userById(me.getIdUser());
        State.User tom = user("tombecker");
        // The block is stored on the server before the screen opens, so the list loads with Tom as
        // its only row.
        state().block(stored, tom);
        SettingsPrivacyActivity privacy = open();
        waitFor(button(privacy, R.id.radiobutton_runs_public)::isChecked);

        // The menu item starts UsersBlockedListActivity, and the test starts it from the intent
        // that was recorded.
        shadowOf(privacy).clickMenuItem(R.id.action_see_users_blocked);
        UsersBlockedListActivity blocked = start(UsersBlockedListActivity.class, started(privacy));
        EmptyRecyclerView list = blocked.findViewById(R.id.recyclerview_users_blocked);
        View row = row(list, 0);
        assertEquals("Tom Becker", text(row, R.id.textview_name_user_blocked));

        row.findViewById(R.id.unblock_button).performClick();
        // accept waits for the confirmation dialog under the fragment's tag and clicks its OK
        // button.
        accept(blocked, UsersBlockedListFragment.Companion.getTAG());
        waitFor(() -> !state().isBlocking(stored, tom));
        // The row goes once the server confirms, and after a layout pass the empty text shows.
        waitFor(() -> count(list) == 0);
        layout(list);
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.textview_empty).getVisibility());
        // The list returns RESULT_OK with the users still blocked, empty here, for its caller to
        // read.
        assertEquals(Activity.RESULT_OK, shadowOf(blocked).getResultCode());
        ArrayList<User> left = shadowOf(blocked).getResultIntent()
                .getParcelableArrayListExtra(UsersBlockedListActivity.Companion.getARGS_USERS_BLOCKED());
        assertTrue(left.isEmpty());
    }

    @Test
    public void anUnblockIsStillReturnedAfterTheListIsRecreated() throws Exception {
        UserLogged me = signIn();
        State.User stored = state().userById(me.getIdUser());
        state().block(stored, user("tombecker"));
        SettingsPrivacyActivity privacy = open();
        waitFor(button(privacy, R.id.radiobutton_runs_public)::isChecked);
        shadowOf(privacy).clickMenuItem(R.id.action_see_users_blocked);
        // A controller is used so the activity can be recreated later in the test.
        ActivityController<UsersBlockedListActivity> controller = Robolectric.buildActivity(UsersBlockedListActivity.class, started(privacy)).setup();

        row(controller.get().findViewById(R.id.recyclerview_users_blocked), 0).findViewById(R.id.unblock_button).performClick();
        accept(controller.get(), UsersBlockedListFragment.Companion.getTAG());
        // Both the server change and the result are awaited before recreating, so no request is
        // still pending when the activity is rebuilt.
        waitFor(() -> !state().isBlocking(stored, user("tombecker")) && shadowOf(controller.get()).getResultCode() == Activity.RESULT_OK);
        controller.recreate();
        UsersBlockedListActivity blocked = controller.get();
        // After recreation the list stays empty and the result is still RESULT_OK with an empty
        // list, so the unblock survives the new instance.
        assertEquals(0, count(blocked.findViewById(R.id.recyclerview_users_blocked)));
        assertEquals(Activity.RESULT_OK, shadowOf(blocked).getResultCode());
        assertTrue(shadowOf(blocked).getResultIntent().getParcelableArrayListExtra(UsersBlockedListActivity.Companion.getARGS_USERS_BLOCKED()).isEmpty());
    }

    @Test
    public void failedLoadClosesTheScreen() throws Exception {
        signIn();
        // The expired token makes the screen's first load fail, and the screen then finishes with
        // the network error toast.
        AppPreferences.setUserLoggedAlterioToken("expired-token");
        SettingsPrivacyActivity activity = open();

        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }
}
