/*
 * Robolectric tests of the profile settings menu and the screens it starts, run against a
 * signed-in user and the test server's state. Checks cover the menu's row labels and the activity
 * each row starts. The groups card is rebuilt from a fragment given a list, and the notifications
 * checkbox is traced both to the server record and to the logged user. The invite chooser and the
 * tutorial's return to MainActivity are checked too.
 */
package com.alterio.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.UserGroup;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.dialogs.InviteFriendsDialogAlert;
import com.alterio.ui.dialogs.ProgressDialogFragment;
import com.alterio.ui.profile.ProfileSettingsActivity;
import com.alterio.ui.profile.ProfileSettingsFragment;
import com.alterio.ui.settings.developer_settings.DeveloperSettingsActivity;
import com.alterio.ui.settings.legal_info.LegalActivity;
import com.alterio.ui.settings.notifications.SettingsNotificationsActivity;
import com.alterio.ui.settings.privacy.SettingsPrivacyActivity;
import com.alterio.ui.settings.socialnewtorks.SocialNetworksActivity;
import com.alterio.ui.tickets.TicketsActivity;
import com.alterio.ui.tutorial.waltthrough.WalkthrowActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class SettingsMenuTest extends SettingsTestCase {

    /** The menu as MainActivity opens it from the user's photo. */
    private ProfileSettingsActivity openMenu() {
        return start(ProfileSettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileSettingsActivity.class));
    }

    @Test
    public void profileMenuOpensEachSettingsScreen() throws Exception {
        UserLogged me = signIn();
        ProfileSettingsActivity menu = openMenu();
        // For the user signIn creates, the developer card is visible, so its label and its click
        // can be checked below.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.cardview_developer).getVisibility());

        // Each row the binding wires shows its label; the groups row sits inside its card.
        int[][] labels = {{R.id.layout_settings_excellence, R.string.get_excellence},
                {R.id.layout_settings_my_runs, R.string.page_title_user_runs_owner}, {R.id.layout_setting_leaderbords, R.string.page_title_leaderboards},
                {R.id.cardview_groups, R.string.page_title_groups}, {R.id.layout_setting_favourite_content, R.string.saved_content},
                {R.id.layout_settings_invite_friends, R.string.invite_friends_title}, {R.id.layout_settings_privacy, R.string.page_title_privacy},
                {R.id.layout_settings_my_notifications, R.string.page_title_notifications}, {R.id.layout_settings_social_networks, R.string.social_network_title},
                {R.id.layout_settings_tutorial, R.string.settings_menu_tutorial}, {R.id.layout_settings_support, R.string.page_title_support},
                {R.id.layout_settings_legal, R.string.settings_menu_legal}, {R.id.layout_setting_logout, R.string.settings_menu_logout},
                {R.id.cardview_developer, R.string.settings_menu_developer}};
        // shows(...) searches under each row for its label text. The expected label is also the
        // assertion message, so a failure names the missing row.
        for (int[] row : labels) {
            assertTrue(menu.getString(row[1]), shows(menu.findViewById(row[0]), menu.getString(row[1])));
        }
        // The profile row shows the signed-in user's name rather than a fixed string.
        assertTrue(shows(menu.findViewById(R.id.layout_settings_my_profile), me.getName()));
        // The groups row's parent is the groups card, so the card's label check above also covers
        // that row.
        assertEquals(menu.findViewById(R.id.cardview_groups), menu.findViewById(R.id.layout_setting_groups).getParent());

        // Parallel arrays: clicking rows[i] must start screens[i], read each time from the latest
        // intent the menu started.
        int[] rows = {R.id.layout_settings_privacy, R.id.layout_settings_my_notifications, R.id.layout_settings_social_networks,
                R.id.layout_settings_support, R.id.layout_settings_legal, R.id.cardview_developer};
        Class<?>[] screens = {SettingsPrivacyActivity.class, SettingsNotificationsActivity.class, SocialNetworksActivity.class,
                TicketsActivity.class, LegalActivity.class, DeveloperSettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(menu, rows[i]);
            assertEquals(screens[i].getName(), started(menu).getComponent().getClassName());
        }
    }

    @Test
    public void theMenuBuiltWithExcellenceGroupsListsThem() throws Exception {
        signIn();
        ProfileSettingsActivity menu = openMenu();
        // The group is built locally, not read from the server, so the list must come from the
        // fragment's newInstance argument.
        UserGroup member = new UserGroup();
        member.group = new Group();
        member.group.title = "Elite Marathon Team";
        ArrayList<UserGroup> groups = new ArrayList<>();
        groups.add(member);

        // commitNow runs the replacement at once, so the fragment's views exist for the
        // findViewById that follows.
        menu.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_container_profile_settings,
                ProfileSettingsFragment.newInstance(groups), ProfileSettingsActivity.TAG).commitNow();
        ListView list = menu.findViewById(R.id.listview_groups_excellence);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        // getView(0, null, list) inflates a fresh row from the adapter, so the title is read
        // without waiting for a layout pass.
        assertEquals("Elite Marathon Team", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.group_excellence_title)).getText().toString());
    }

    @Test
    public void notificationsSwitchIsSavedOnTheServer() throws Exception {
        UserLogged me = signIn();
        SettingsNotificationsActivity activity = start(SettingsNotificationsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsNotificationsActivity.class));
        CheckBox box = activity.findViewById(R.id.notifications_checkbox);
        // stored is the server's live record for this user, so the waitFor lambdas below see its
        // changes as the requests land.
        State.User stored = state().userById(me.getIdUser());
        // Notifications start enabled for the signed-in user.
        assertTrue(box.isChecked());

        // The first click turns notifications off. The test waits for the server flag, then checks
        // the logged user's flag and the success message.
        box.performClick();
        waitFor(() -> !stored.notificationsEnabled);
        assertFalse(UserLogged.getUserLogged().areNotificationsEnabled());
        waitFor(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.notifications_succes_disabled)));

        // The second click turns them back on, and both the server flag and the logged user's flag
        // follow.
        box.performClick();
        waitFor(() -> stored.notificationsEnabled);
        assertTrue(UserLogged.getUserLogged().areNotificationsEnabled());
    }

    @Test
    public void aNotificationsSwitchTheServerRefusesIsUndone() throws Exception {
        signIn();
        SettingsNotificationsActivity activity = start(SettingsNotificationsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsNotificationsActivity.class));
        CheckBox box = activity.findViewById(R.id.notifications_checkbox);
        // The token is replaced after the screen opened, so only the save request is refused. The
        // checkbox must roll back to checked, the local flag stays true, and no progress dialog is
        // left.
        AppPreferences.setUserLoggedAlterioToken("expired-token");

        box.performClick();
        waitFor(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.error_network)));
        assertTrue(box.isChecked());
        assertTrue(UserLogged.getUserLogged().areNotificationsEnabled());
        assertNull(dialog(activity, ProgressDialogFragment.TAG));
    }

    @Test
    public void inviteFriendsSharesTheInvitation() throws Exception {
        signIn();
        ProfileSettingsActivity menu = openMenu();

        click(menu, R.id.layout_settings_invite_friends);
        // The invite dialog is looked up by its tag, also inside child fragment managers, and its
        // button does the sharing.
        dialog(menu, InviteFriendsDialogAlert.TAG).getDialog().findViewById(R.id.button_invite_friends).performClick();

        Intent chooser = started(menu);
        // Sharing goes through a chooser that wraps an ACTION_SEND intent carrying the invitation
        // text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(menu.getString(R.string.invite_friends_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tutorialRunsAgainAndBackGoesToMain() throws Exception {
        signIn();
        ProfileSettingsActivity menu = openMenu();

        click(menu, R.id.layout_settings_tutorial);
        Intent intent = started(menu);
        // The tutorial is started with the settings flag, so it does not run as a new user's first
        // walkthrough.
        assertTrue(intent.getBooleanExtra(WalkthrowActivity.EXTRA_SETTINGS, false));

        WalkthrowActivity tutorial = start(WalkthrowActivity.class, intent);
        assertFalse(WalkthrowActivity.isNewUser);
        // Backing out of the tutorial finishes it and starts MainActivity instead of returning to
        // the menu.
        back(tutorial);
        assertTrue(tutorial.isFinishing());
        assertEquals(MainActivity.class.getName(), started(tutorial).getComponent().getClassName());
    }
}
