/*
 * Covers the premium group screen and joining it from search. The first test waits for the feed to
 * load, walks the bottom tabs by index, then follows the contact-trainer menu into the tickets
 * screen and checks the server's first ticket. The second test taps join twice, around a change to
 * the server user's premium flag. It shows that a request is stored only after that change, and
 * only as pending.
 */
package com.alterio.ui.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.alterio.R;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.stubserver.GroupState;
import com.alterio.ui.groups.excellence.DetailGroupExcellenceActivity;
import com.alterio.ui.search.AllGroupsSearchActivity;
import com.alterio.ui.tickets.TicketsActivity;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

import org.junit.Test;

/** Job 6: the premium (excellence) group: feed, stats, goals, the trainer; only premium runners join. */
public class ExcellenceGroupTest extends GroupsTestCase {

    @Test
    public void aMemberSeesFeedStatsAndGoalsAndWritesToTheTrainer() throws Exception {
        // The runner signs in as a premium member of the group so its content is shown.
        signInAs("lauramendez", true);
        DetailGroupExcellenceActivity activity = start(DetailGroupExcellenceActivity.class,
                new Intent().putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, group("Elite Marathon Team")));
        // The tabs, the feed's among them, are built once the group's details have come.
        waitFor(() -> {
            RecyclerView feed = activity.findViewById(R.id.recyclerview_feeds);
            return feed != null && feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0;
        });

        // Index 4 of the bottom navigation is the stats tab and index 3 the goals tab.
        AHBottomNavigation tabs = activity.findViewById(R.id.tabLayout);
        tabs.setCurrentItem(4);
        // Laura and her trainer Tom: one woman and one man.
        waitFor(() -> shows(activity, "50% / 50%"));

        tabs.setCurrentItem(3);
        waitFor(() -> shows(activity, "Weekly long run"));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_group_excellence_contact_trainer));
        Intent ticketIntent = started(activity);
        assertEquals(TicketsActivity.class.getName(), ticketIntent.getComponent().getClassName());
        // The tickets screen is started from the intent the menu fired, so it carries the group
        // that ends up in the ticket's message.
        TicketsActivity tickets = start(TicketsActivity.class, ticketIntent);
        ((Spinner) tickets.findViewById(R.id.spinner_issue)).setSelection(1);
        ((EditText) tickets.findViewById(R.id.edittext_ticket_more_info)).setText("Can I move the long run to Saturday?");
        // A frame lets the picked issue and the typed text reach the screen before send is tapped.
        frame(tickets);
        click(tickets.findViewById(R.id.button_send_ticket));
        waitFor(tickets::isFinishing);
        // The ticket's message carries both the group's name and the runner's text.
        JsonNode ticket = server.getState().tickets.get(0);
        assertTrue(ticket.get("message").asText().contains("Elite Marathon Team"));
        assertTrue(ticket.get("message").asText().contains("Can I move the long run to Saturday?"));
    }

    @Test
    public void onlyPremiumRunnersMayAskToJoinAnExcellenceGroup() throws Exception {
        UserLogged me = signIn();
        ArrayList<Group> list = new ArrayList<>();
        list.add(group("Elite Marathon Team"));
        AllGroupsSearchActivity search = start(AllGroupsSearchActivity.class,
                new Intent().putParcelableArrayListExtra("sListGroups", list));
        RecyclerView groups = search.findViewById(R.id.recyclerview_all_groups_search);
        click(row(search, groups, "Elite Marathon Team").findViewById(R.id.imageview_join_group));
        // A refused join leaves no state to wait for, so twenty frames give any request time to
        // land. The test then checks that no member record exists.
        for (int i = 0; i < 20; i++) {
            frame(search);
        }
        assertEquals(null, serverGroup("Elite Marathon Team").member(me.getIdUser()));

        synchronized (server.getState()) {
            // Only the server copy of the user is made premium, and the same row's join button is
            // tapped again.
            server.getState().userById(me.getIdUser()).premium = true;
        }
        click(row(search, groups, "Elite Marathon Team").findViewById(R.id.imageview_join_group));
        waitFor(() -> serverGroup("Elite Marathon Team").member(me.getIdUser()) != null);
        // Even for a premium runner the join is only a request: a member record with pending
        // status that does not count as membership.
        assertEquals(GroupState.STATUS_PENDING, serverGroup("Elite Marathon Team").member(me.getIdUser()).status);
        assertFalse(serverGroup("Elite Marathon Team").isMember(me.getIdUser()));
    }
}
