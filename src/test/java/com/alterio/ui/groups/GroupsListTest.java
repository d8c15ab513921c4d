/*
 * Tests the group lists and joining: the user's own groups, the browse list with its search, and
 * joins to a public and a private group. Each test signs in first, because the group helper builds
 * each group as the signed-in user sees it. The private-join test then switches to the admin on
 * the same server state. The admin accepts the new request and declines an earlier one.
 */
package com.alterio.ui.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;

import com.alterio.R;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.stubserver.GroupState;

import org.junit.Test;

/** Job 1: my groups, browse, search, join (public at once, private after the admin's answer). */
public class GroupsListTest extends GroupsTestCase {

    @Test
    public void myGroupsListsTheUsersGroupsAndOpensOne() throws Exception {
        signInAs("marcorossi", false);
        ContentGroupsActivity activity = start(ContentGroupsActivity.class, new Intent());
        // The static adapter is read directly. This user belongs to one group, so the count
        // settles at 1.
        waitFor(() -> MyGroupsFragment.sGroupsAdapter != null && MyGroupsFragment.sGroupsAdapter.getItemCount() == 1);

        RecyclerView list = activity.findViewById(R.id.emptyrecyclerview_groups);
        click(row(activity, list, "Madrid Morning Runners"));

        Intent next = started(activity);
        assertEquals(DetailGroupActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row's group travels to the detail screen in EXTRA_GROUP.
        assertEquals("Madrid Morning Runners", ((Group) next.getParcelableExtra(DetailGroupActivity.EXTRA_GROUP)).name);
    }

    @Test
    public void browseListsTheOpenGroupsAndSearchFindsASecretOneByItsCode() throws Exception {
        signIn();
        AppCompatActivity activity = start(AppCompatActivity.class, new Intent());
        // commitNow attaches the fragment at once, so its views exist before the first poll.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, GroupsFragment.newInstance()).commitNow();
        waitFor(() -> shows(activity, "Berlin Trail Club"));
        assertTrue(shows(activity, "Madrid Morning Runners"));
        // The secret group is left out of browsing.
        assertFalse(shows(activity, "Track Tuesday"));

        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("#track42", true);
        // Searching by its code with submit set finds the secret group, and the results replace
        // the browse list.
        waitFor(() -> shows(activity, "Track Tuesday"));
        assertFalse(shows(activity, "Berlin Trail Club"));
    }

    @Test
    public void joiningAPublicGroupOpensItsTabs() throws Exception {
        UserLogged me = signIn();
        DetailGroupActivity activity = start(DetailGroupActivity.class,
                new Intent().putExtra(DetailGroupActivity.EXTRA_GROUP, group("Madrid Morning Runners")));
        // A non-member sees no tabs.
        assertEquals(View.GONE, activity.tabLayout.getVisibility());

        click(activity.mImageViewJoin);
        // Joining a public group needs no approval: the tabs appear and the server counts the user
        // as a member.
        waitFor(() -> activity.tabLayout.getVisibility() == View.VISIBLE);

        assertEquals(5, activity.tabLayout.getTabCount());
        assertTrue(serverGroup("Madrid Morning Runners").isMember(me.getIdUser()));
    }

    @Test
    public void privateGroupRequestWaitsForTheAdminWhoAcceptsOrRefuses() throws Exception {
        UserLogged me = signIn();
        DetailGroupActivity asker = start(DetailGroupActivity.class,
                new Intent().putExtra(DetailGroupActivity.EXTRA_GROUP, group("Berlin Trail Club")));
        click(asker.mImageViewJoin);
        // A private join only shows the pending label; the tabs stay hidden until the admin
        // answers.
        waitFor(() -> asker.mTextViewPendingInvited.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, asker.tabLayout.getVisibility());

        signInAs("tombecker", false);
        DetailGroupActivity admin = start(DetailGroupActivity.class,
                new Intent().putExtra(DetailGroupActivity.EXTRA_GROUP, group("Berlin Trail Club")));
        // Tab 4 holds the members. The pending link swaps in the waiting requests, with the new
        // user's row shown as runner.
        admin.tabLayout.getTabAt(4).select();
        click(admin.findViewById(R.id.textview_memberspending_group_admin));
        RecyclerView list = admin.findViewById(R.id.recyclerview_members_group);
        waitFor(() -> row(admin, list, "runner") != null && row(admin, list, "Marco Rossi") != null);

        // Accepting makes the requester a member and drops its row from the pending list.
        click(row(admin, list, "runner").findViewById(R.id.accepted_member_group));
        waitFor(() -> serverGroup("Berlin Trail Club").isMember(me.getIdUser()));
        waitFor(() -> row(admin, list, "runner") == null);

        // Deleting a pending request marks it declined rather than removing it, and it grants no
        // membership.
        click(row(admin, list, "Marco Rossi").findViewById(R.id.delete_member_group));
        String marco = user("marcorossi").id;
        waitFor(() -> GroupState.STATUS_DECLINED.equals(serverGroup("Berlin Trail Club").member(marco).status));
        assertFalse(serverGroup("Berlin Trail Club").isMember(marco));
    }
}
