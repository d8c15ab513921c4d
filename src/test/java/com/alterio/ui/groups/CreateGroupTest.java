/*
 * Covers creating and editing a group against the test server: a valid create makes the signed-in
 * user admin of a public group and opens the invitation screen for its id; an empty name is
 * refused before any request; back still asks for confirmation when only the description is
 * cleared; choosing a private group or a second group brings up the premium dialog; and an admin
 * renames a group from its detail menu. Results are checked on screen with shows() and in the
 * server's group state.
 */
package com.alterio.ui.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.alterio.R;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.GroupState;
import com.alterio.ui.dialogs.AlertExcellentFragment;
import com.alterio.ui.dialogs.HelpCreateGroup;

import org.junit.Test;

/** Job 2: create a group and edit it; required fields and the premium limits. */
public class CreateGroupTest extends GroupsTestCase {

    private static void type(CreateGroupActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void creatingAGroupMakesTheUserItsAdminAndOpensTheInvitations() throws Exception {
        UserLogged me = signIn();
        CreateGroupActivity activity = start(CreateGroupActivity.class, new Intent());
        click(activity.findViewById(R.id.button_help_create_group));
        // The help button opens the help dialog under its tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(HelpCreateGroup.TAG));
        type(activity, R.id.edittext_name_group, "Sunday Long Runs");
        type(activity, R.id.edittext_description_group, "Slow and long, every Sunday.");
        click(activity.findViewById(R.id.button_create_group));

        waitFor(() -> serverGroup("Sunday Long Runs") != null);
        GroupState.Group created = serverGroup("Sunday Long Runs");
        assertEquals(me.getIdUser(), created.adminId);
        // No privacy was chosen, so the group is created public.
        assertEquals(GroupState.PRIVACY_PUBLIC, created.privacy);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = started(activity);
        assertEquals(InviteRunatorsGroupActivity.class.getName(), next.getComponent().getClassName());
        // The invitation screen receives the new group's server id.
        assertEquals(created.id, next.getStringExtra(InviteRunatorsGroupActivity.ARGS_ID_GROUP));
    }

    @Test
    public void clearingTheDescriptionStillAsksBeforeBackDiscardsTheName() throws Exception {
        signIn();
        CreateGroupActivity activity = start(CreateGroupActivity.class, new Intent());
        type(activity, R.id.edittext_name_group, "Sunday Long Runs");
        type(activity, R.id.edittext_description_group, "Slow and long, every Sunday.");
        // Only the description is emptied; the name typed before stays.
        type(activity, R.id.edittext_description_group, "");

        activity.onBackPressed();
        frame(activity);
        assertFalse(activity.isFinishing());
        // Back must not finish the screen while a name is filled; it shows the confirmation dialog
        // instead.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(CreateGroupActivity.TAG));
    }

    @Test
    public void aRunnerWhoFollowsNobodyIsToldThereIsNobodyToInvite() throws Exception {
        signIn();
        InviteRunatorsGroupActivity invite = start(InviteRunatorsGroupActivity.class, new Intent()
                .putExtra(InviteRunatorsGroupActivity.ARGS_ID_GROUP, serverGroup("Madrid Morning Runners").id)
                .putExtra(InviteRunatorsGroupActivity.ARGS_IS_ADMIN, true)
                .putExtra(InviteRunatorsGroupActivity.ARGS_TITLE, "Madrid Morning Runners"));
        // A user with no followed runners gets the empty-following message.
        waitFor(() -> shows(invite, invite.getString(R.string.follow_info_following_empty)));
        // The loading text must be gone once the empty message is shown.
        assertFalse(shows(invite, invite.getString(R.string.loading)));
    }

    @Test
    public void aGroupWithoutNameIsRefusedBeforeAnyRequest() throws Exception {
        signIn();
        CreateGroupActivity activity = start(CreateGroupActivity.class, new Intent());
        type(activity, R.id.edittext_description_group, "No name given.");
        click(activity.findViewById(R.id.button_create_group));

        // The error shows without waiting, since the check runs before any request is made.
        assertTrue(shows(activity, activity.getString(R.string.create_group_title_cant_empty)));
        assertNull(serverGroup("No name given."));
        // The group count stays at the four seeded groups.
        assertEquals(4, GroupState.of(server.getState()).groups.size());
    }

    @Test
    public void premiumLimitsPrivateGroupsAndASecondGroup() throws Exception {
        signInAs("lauramendez", false);
        CreateGroupActivity activity = start(CreateGroupActivity.class, new Intent());
        Spinner privacy = activity.findViewById(R.id.spinner_number_participants);
        // Position 1 of this spinner is the private choice, which is a premium feature.
        privacy.setSelection(1);
        frame(activity);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(AlertExcellentFragment.TAG));
        // Refusing it puts the selection back to position 0.
        assertEquals(0, privacy.getSelectedItemPosition());
        ((AlertExcellentFragment) activity.getSupportFragmentManager().findFragmentByTag(AlertExcellentFragment.TAG)).dismiss();

        // Laura already runs Madrid Morning Runners: the server refuses a second group.
        type(activity, R.id.edittext_name_group, "Second Club");
        // Dismissing the first premium dialog is needed, or the wait below would pass at once on
        // the old one.
        type(activity, R.id.edittext_description_group, "One more.");
        click(activity.findViewById(R.id.button_create_group));
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(AlertExcellentFragment.TAG) != null);
        // The server refusal is what brings the premium dialog back, and no group is stored.
        assertNull(serverGroup("Second Club"));
    }

    @Test
    public void theAdminEditsTheGroupFromItsDetail() throws Exception {
        signInAs("lauramendez", false);
        DetailGroupActivity detail = start(DetailGroupActivity.class,
                new Intent().putExtra(DetailGroupActivity.EXTRA_GROUP, group("Madrid Morning Runners")));
        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_group_edit));
        // The edit menu item should queue the edit screen, started next from that intent.
        Intent editIntent = started(detail);
        assertEquals(EditGroupActivity.class.getName(), editIntent.getComponent().getClassName());

        EditGroupActivity edit = start(EditGroupActivity.class, editIntent);
        EditText name = edit.findViewById(R.id.edittext_name_group);
        name.setText("");
        click(edit.findViewById(R.id.button_create_group));
        // Editing refuses an empty name with the same message used when creating.
        assertTrue(shows(edit, edit.getString(R.string.create_group_title_cant_empty)));

        name.setText("Madrid Sunrise Runners");
        click(edit.findViewById(R.id.button_create_group));
        waitFor(() -> serverGroup("Madrid Sunrise Runners") != null);
        waitFor(edit::isFinishing);
        // After a successful save the edit screen finishes and opens the group detail screen
        // again.
        assertEquals(DetailGroupActivity.class.getName(), started(edit).getComponent().getClassName());
    }
}
