/*
 * Drives the group detail screen against the server state. Each test seeds or edits that state
 * under its lock, signs in, opens the screen through open, then taps views and waits for the UI or
 * the server's group record to change. open relies on the group helper, which builds the group as
 * seen by whoever is signed in, so the sign-in must come first. The invitation test chains three
 * screens by passing each started intent to the next start call. The leave test checks the result
 * the detail screen hands back.
 */
package com.alterio.ui.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.alterio.R;
import com.alterio.stubserver.GroupState;
import com.alterio.stubserver.ProfileState;
import com.alterio.stubserver.State;
import com.alterio.ui.dialogs.LogoutGroupDialogFragment;

import java.util.Date;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

/** Job 3: the detail of a group: info, leaderboard, members, invitations, mute and leave. */
public class DetailGroupTest extends GroupsTestCase {

    /**
     * Hands the screen the group as the server shows it to the current user. Calling this before
     * signing in, or after switching user, gives a different membership view.
     */
    private DetailGroupActivity open(String name) throws Exception {
        return start(DetailGroupActivity.class, new Intent().putExtra(DetailGroupActivity.EXTRA_GROUP, group(name)));
    }

    @Test
    public void aMemberSeesTheInfoAndTheLeaderboardOfItsMembers() throws Exception {
        signInAs("lauramendez", false);
        DetailGroupActivity activity = open("Madrid Morning Runners");

        // Members get five tabs, and index 2 is the ranking tab. The info tab's web view is loaded
        // with data that contains the group's description text.
        assertEquals(5, activity.tabLayout.getTabCount());
        assertEquals(activity.getString(R.string.detail_group_tab_ranking), activity.tabLayout.getTabAt(2).getText());
        WebView info = activity.findViewById(R.id.webview_info);
        assertTrue(shadowOf(info).getLastLoadDataWithBaseURL().data.contains("Retiro park"));

        activity.tabLayout.getTabAt(2).select();
        // Only members are ranked: both members appear, while a runner outside the group does not.
        waitFor(() -> shows(activity, "Marco Rossi") && shows(activity, "Laura Mendez"));
        assertFalse(shows(activity, "Tom Becker"));
    }

    @Test
    public void theLeaderboardOfASecretGroupRanksItsMembers() throws Exception {
        // The new member record and both runs are written together while the state's lock is held.
        synchronized (server.getState()) {
            GroupState.Member sam = new GroupState.Member();
            sam.userId = user("samokafor").id;
            sam.status = GroupState.STATUS_ACCEPTED;
            serverGroup("Track Tuesday").members.put(sam.userId, sam);
            // 8000 m in 2400 s is 8.0 km at 5:00 /km. The second run gives the signed-in member
            // 5.0 km.
            ProfileState.of(server.getState()).addRun(server.getState(), user("samokafor"), 8000, 2400, new Date());
            ProfileState.of(server.getState()).addRun(server.getState(), user("aikoruns"), 5000, 1500, new Date());
        }
        signInAs("aikoruns", false);
        DetailGroupActivity activity = open("Track Tuesday");

        activity.tabLayout.getTabAt(2).select();
        // Sam, of another country than Aiko, is ranked for the 8 km he ran.
        waitFor(() -> shows(activity, "8.0 km"));
    }

    @Test
    public void theAdminInvitesARunnerWhoThenJoinsThePrivateGroupAtOnce() throws Exception {
        State.User sam = user("samokafor");
        synchronized (server.getState()) {
            // Following both runners makes them candidates for the invite list. One of them
            // already belongs to the group, as the members tab shows below.
            server.getState().follow(user("tombecker"), sam);
            server.getState().follow(user("tombecker"), user("aikoruns"));
        }
        signInAs("tombecker", false);
        DetailGroupActivity detail = open("Berlin Trail Club");
        detail.tabLayout.getTabAt(4).select();
        RecyclerView members = detail.findViewById(R.id.recyclerview_members_group);
        waitFor(() -> row(detail, members, "Aiko Tanaka") != null);
        click(detail.findViewById(R.id.textview_invite_runators));
        Intent inviteIntent = started(detail);
        assertEquals(InviteRunatorsGroupActivity.class.getName(), inviteIntent.getComponent().getClassName());

        InviteRunatorsGroupActivity invite = start(InviteRunatorsGroupActivity.class, inviteIntent);
        RecyclerView runners = invite.findViewById(R.id.recyclerview_runators);
        waitFor(() -> row(invite, runners, "Sam Okafor") != null);
        // A runner already in the group is left out of the invite list, even though the admin
        // follows them.
        assertEquals(null, row(invite, runners, "Aiko Tanaka"));
        click(row(invite, runners, "Sam Okafor").findViewById(R.id.relativelayout_item_user_runators));
        assertTrue(shadowOf(invite).clickMenuItem(R.id.action_invite));
        waitFor(() -> serverGroup("Berlin Trail Club").invites.containsKey(sam.id));

        // With an invite stored, tapping join makes the invited runner a member at once instead of
        // leaving a pending request.
        signInAs("samokafor", false);
        DetailGroupActivity samDetail = open("Berlin Trail Club");
        click(samDetail.mImageViewJoin);
        waitFor(() -> serverGroup("Berlin Trail Club").isMember(sam.id));
    }

    @Test
    public void muteInTheSettingsLowersTheNotificationLevel() throws Exception {
        // groupMap is static, so it is cleared to keep entries from earlier tests out of this one.
        GroupsFragment.groupMap.clear();
        signInAs("marcorossi", false);
        DetailGroupActivity detail = open("Madrid Morning Runners");
        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_group_settings));
        SettingsGroupActivity settings = start(SettingsGroupActivity.class, started(detail));

        click(settings.findViewById(R.id.switchButtonMuteGroup));
        String marco = user("marcorossi").id;
        // The mute switch changes this member's notification level on the server. The screen then
        // shows the confirmation text.
        waitFor(() -> "only_notifications".equals(serverGroup("Madrid Morning Runners").member(marco).notificationLevel));
        waitFor(() -> shows(settings, settings.getString(R.string.mute_group_correct)));
    }

    @Test
    public void aMemberLeavesButTheAdminIsNotOfferedTo() throws Exception {
        signInAs("lauramendez", false);
        DetailGroupActivity adminDetail = open("Madrid Morning Runners");
        // A RoboMenu run through onCreateOptionsMenu and onPrepareOptionsMenu gives the item
        // visibility the admin sees: edit shown, leave hidden.
        RoboMenu menu = new RoboMenu(adminDetail);
        adminDetail.onCreateOptionsMenu(menu);
        adminDetail.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_group_edit).isVisible());
        assertFalse(menu.findItem(R.id.action_group_logout).isVisible());

        signInAs("marcorossi", false);
        DetailGroupActivity detail = open("Madrid Morning Runners");
        assertTrue(shadowOf(detail).clickMenuItem(R.id.action_group_logout));
        // A frame lets the dialog fragment attach before it is looked up by tag.
        frame(detail);
        LogoutGroupDialogFragment dialog = (LogoutGroupDialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(LogoutGroupDialogFragment.TAG);
        click(dialog.getView().findViewById(R.id.button_unfollow_ok));

        // Confirming removes the membership on the server. The screen then closes with RESULT_OK
        // and returns the group with status not requested.
        waitFor(detail::isFinishing);
        assertFalse(serverGroup("Madrid Morning Runners").isMember(user("marcorossi").id));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(GroupState.STATUS_NOT_REQUESTED, ((com.alterio.models.groups.Group) shadowOf(detail).getResultIntent()
                .getParcelableExtra(DetailGroupActivity.EXTRA_GROUP)).userStatus);
    }
}
