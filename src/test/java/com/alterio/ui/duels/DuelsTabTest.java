/*
 * Checks the duels tab against server state seeded directly. One duel with Tom is still under way
 * and one with Aiko has ended, and runs are added for both users. The test then opens the tab and
 * reads the active list and the past list row by row as plain text.
 */
package com.alterio.ui.duels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alterio.R;
import com.alterio.stubserver.DuelState;
import com.alterio.stubserver.State;

import org.junit.Test;

public class DuelsTabTest extends DuelsTestCase {

    @Test
    public void theDuelsTabShowsTheDuelsInCourseAndThePastOnes() throws Exception {
        signIn();
        State.User tom = user("tombecker");
        State.User aiko = user("aikoruns");
        // Seven days that began one day ago keep this duel under way, and the 5000 m run two hours
        // later is why its row is expected to show 5 km.
        startedDuel(me(), tom, "km", 10, 7, 1);
        run(me(), 2, 5000, 1500);
        // Five days that began ten days ago ended five days ago, so this duel belongs in the past
        // list.
        DuelState.Duel past = startedDuel(aiko, me(), "km", 10, 5, 10);
        run(aiko, 24 * 8, 8000, 2400);
        // Seeding changes what the server reports for the user, so the stored logged user is
        // replaced before the tab reads it.
        reloadLoggedUser();

        Activity main = openDuelsTab();
        RecyclerView active = main.findViewById(R.id.recyclerview_active_duels);
        waitFor(() -> active.getAdapter().getItemCount() == 1);
        String row = rowText(active, 0);
        assertTrue(row, row.contains("Tom Becker"));
        assertTrue(row, row.contains("5 km"));

        TabLayout tabs = main.findViewById(R.id.tabs_duels);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        tabs.getTabAt(1).select();
        RecyclerView pastList = main.findViewById(R.id.recyclerview_past_duels);
        waitFor(() -> pastList.getAdapter().getItemCount() == 2);
        // The past list is expected to hold two rows, and the second one is read as Aiko's duel,
        // shown as lost.
        String pastRow = rowText(pastList, 1);
        assertTrue(pastRow, pastRow.contains("Aiko Tanaka"));
        assertTrue(pastRow, pastRow.contains(main.getString(R.string.item_past_duel_lost, "Aiko Tanaka")));
        // The duel was seeded as started, but its end date has passed, so once the app has loaded
        // the lists its status in server state must be RESOLVED.
        assertEquals(DuelState.RESOLVED, past.status);
    }
}
