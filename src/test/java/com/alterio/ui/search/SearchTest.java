/*
 * Robolectric tests check the search screen and its see-all screens against the test server.
 * Before a query, the screen shows stored recent suggestions plus runner, group and race
 * suggestions. A query removes the recent list and fills the runner and group result lists, each
 * capped at five in the preview, with a see-more button that opens a full list. Group joins are
 * checked both on the adapter item and in the server's GroupState, under the state lock. Two typed
 * characters start no search, while three do after a pause.
 */
package com.alterio.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alterio.AppTestCase;
import com.alterio.R;
import com.alterio.models.SearchSuggestion;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.stubserver.GroupState;
import com.alterio.stubserver.State;
import com.alterio.ui.search.adapters.GroupsSearchVerticalAdapter;
import com.alterio.ui.search.adapters.UsersAdapter;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestCase {

    /**
     * Returns -1 when the list is missing from the layout or has no adapter yet, so a poll can
     * tell an absent list from an empty one.
     */
    private static int count(SuggestionActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static SuggestionActivity start() {
        return Robolectric.buildActivity(SuggestionActivity.class).setup().get();
    }

    /**
     * Adds count users named by the prefix and a number, under the state lock because the server
     * reads the same state.
     */
    private static void addUsers(String prefix, int count) {
        State state = server.getState();
        synchronized (state) {
            for (int i = 1; i <= count; i++) {
                state.newUser().name = prefix + " " + i;
            }
        }
    }

    @Test
    public void startScreenShowsRecentSuggestionsRunnersGroupsAndRaces() throws Exception {
        signIn();
        User recent = new User();
        recent.setId("5f00000000000000000000ab");
        recent.setName("Recently Visited");
        // Stores one recent user suggestion locally, so the recent list starts with exactly one
        // entry.
        SearchSuggestion.saveSearchSuggestionUser(recent);

        SuggestionActivity activity = start();

        assertEquals(1, count(activity, R.id.recyclerview_suggestions));
        waitFor(() -> count(activity, R.id.recyclerview_suggestions_runators) > 0);
        waitFor(() -> count(activity, R.id.recyclerview_suggestions_groups) > 0);
        waitFor(() -> count(activity, R.id.recyclerview_suggestions_races) > 0);
        // The races list mirrors the three entries of the activity's static race list.
        assertEquals(3, SuggestionActivity.sListRaces.size());
        assertEquals(3, count(activity, R.id.recyclerview_suggestions_races));
    }

    @Test
    public void searchShowsRunnersAndGroupsAndJoinsAGroup() throws Exception {
        signIn();
        SuggestionActivity activity = start();

        // Passing true submits the query at once, with no typing pause.
        activity.mSearchView.setQuery("run", true);

        // The recent list leaving the layout shows that the results have replaced the start
        // screen.
        waitFor(() -> count(activity, R.id.recyclerview_suggestions_groups) > 0
                && activity.findViewById(R.id.recyclerview_suggestions) == null
                && count(activity, R.id.recyclerview_suggestions_runators) > 0);
        RecyclerView runners = activity.findViewById(R.id.recyclerview_suggestions_runators);
        assertEquals("Aiko Tanaka", ((UsersAdapter) runners.getAdapter()).getItem(0).getName());
        RecyclerView groups = activity.findViewById(R.id.recyclerview_suggestions_groups);
        GroupsSearchVerticalAdapter adapter = (GroupsSearchVerticalAdapter) groups.getAdapter();
        int position = 0;
        // Searches the adapter for the group by name; the item kept here is the one whose status
        // the join updates in place.
        while (!"Madrid Morning Runners".equals(adapter.getItem(position).name)) {
            position++;
        }
        Group madrid = adapter.getItem(position);

        groups.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageview_join_group).performClick();

        waitFor(() -> activity.getString(R.string.joing_group).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(GroupState.STATUS_ACCEPTED, madrid.userStatus);
        synchronized (server.getState()) {
            assertTrue(GroupState.of(server.getState()).groupByName("Madrid Morning Runners").isMember(UserLogged.getUserLogged().getIdUser()));
        }
    }

    @Test
    public void seeAllRunnersPassesTheResultsAndLoadsTheNextPage() throws Exception {
        signIn();
        addUsers("Pat", 12);
        SuggestionActivity activity = start();
        activity.mSearchView.setQuery("pat", true);
        // Twelve users match, but the preview shows five, so see more must be visible.
        waitFor(() -> count(activity, R.id.recyclerview_suggestions_runators) == 5);
        View seeMore = activity.findViewById(R.id.see_more_runators);
        assertEquals(View.VISIBLE, seeMore.getVisibility());

        seeMore.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllRunatorsSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("pat", intent.getStringExtra(AllRunatorsSearchActivity.ARGS_NAME_SEARCH));
        AllRunatorsSearchActivity all = Robolectric.buildActivity(AllRunatorsSearchActivity.class, intent).setup().get();
        RecyclerView list = all.findViewById(R.id.recyclerview_all_runators_search);
        // The full list starts with ten; scrolling to the end loads the remaining two.
        assertEquals(10, list.getAdapter().getItemCount());

        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void seeAllGroupsListsEveryMatchAndJoinsFromThere() throws Exception {
        signIn();
        State state = server.getState();
        synchronized (state) {
            GroupState groups = GroupState.of(state);
            // Six groups go straight into the server's group map, with codes derived from their
            // names: one more than the preview shows.
            for (int i = 1; i <= 6; i++) {
                GroupState.Group group = new GroupState.Group();
                group.id = state.newId();
                group.name = "Hill Club " + i;
                group.groupCode = groups.codeFromName(group.name);
                groups.groups.put(group.id, group);
            }
        }
        SuggestionActivity activity = start();
        activity.mSearchView.setQuery("hill", true);
        waitFor(() -> count(activity, R.id.recyclerview_suggestions_groups) == 5);

        activity.findViewById(R.id.see_more_groups).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllGroupsSearchActivity.class.getName(), intent.getComponent().getClassName());
        AllGroupsSearchActivity all = Robolectric.buildActivity(AllGroupsSearchActivity.class, intent).setup().get();
        RecyclerView list = all.findViewById(R.id.recyclerview_all_groups_search);
        assertEquals(6, list.getAdapter().getItemCount());
        Group last = ((GroupsSearchVerticalAdapter) list.getAdapter()).getItem(5);

        // Scrolls to the sixth group and idles the main looper so its view holder is bound before
        // the join icon is clicked.
        list.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.imageview_join_group).performClick();

        waitFor(() -> GroupState.STATUS_ACCEPTED.equals(last.userStatus));
        assertEquals(all.getString(R.string.joing_group), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typingSearchesOnlyFromThreeCharactersAfterAPause() throws Exception {
        signIn();
        addUsers("Pat", 2);
        SuggestionActivity activity = start();

        // Two characters, not submitted: even after a second the recent list stays, so no search
        // ran.
        activity.mSearchView.setQuery("pa", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.recyclerview_suggestions) != null);

        activity.mSearchView.setQuery("pat", false);
        // Three characters wait for a pause: the start screen is still shown after 500 ms and
        // results appear after 900 ms in all, so the delay falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.findViewById(R.id.recyclerview_suggestions) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> count(activity, R.id.recyclerview_suggestions_runators) == 2
                && activity.findViewById(R.id.recyclerview_suggestions) == null);
    }
}
