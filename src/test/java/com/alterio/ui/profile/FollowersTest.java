/*
 * Tests the followers, following and explore-runners lists. Follows and blocks are seeded directly
 * in the stub server's state. The list screen is opened with the runner's id and a followers or
 * following flag. The test checks row counts, search filtering, and how following from a row
 * changes both the server and the logged-in user's following count.
 */
package com.alterio.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.State;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.profile.followingers.FollowInfoActivity;
import com.alterio.ui.runators.ContentAlterioActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FollowersTest extends ProfileTestCase {

    private static String nameAt(RecyclerView list, int position) {
        // The list adapter holds User models, so the row's name is read from the item.
        return ((User) ((BaseRecyclerAdapter) list.getAdapter()).getItem(position)).getName();
    }

    @Test
    public void followersOfARunnerAndSearchAmongThem() throws Exception {
        signIn();
        State.User laura = user("lauramendez");
        state().follow(user("tombecker"), laura);
        state().follow(user("aikoruns"), laura);
        state().follow(user("samokafor"), laura);

        FollowInfoActivity activity = start(FollowInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), FollowInfoActivity.class)
                .putExtra(FollowInfoActivity.EXTRA_ALTERIO_ID, laura.id)
                .putExtra(FollowInfoActivity.EXTRA_FOLLOWERS, true));
        RecyclerView list = activity.findViewById(R.id.recyclerview_follow_info);
        // Three runners follow laura, so three rows load.
        waitFor(() -> count(list) == 3);

        ((SearchView) activity.findViewById(R.id.search_view_users)).setQuery("aiko", true);
        // Submitting "aiko" leaves only Aiko Tanaka.
        waitFor(() -> count(list) == 1);
        assertEquals("Aiko Tanaka", nameAt(list, 0));

        ((SearchView) activity.findViewById(R.id.search_view_users)).setQuery("", false);
        assertEquals(3, count(list));
    }

    @Test
    public void aFollowerInTheListIsFollowedAndTheOwnFollowingCountMoves() throws Exception {
        UserLogged me = signIn();
        State.User laura = user("lauramendez");
        State.User tom = user("tombecker");
        state().follow(tom, laura);
        FollowInfoActivity activity = start(FollowInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), FollowInfoActivity.class)
                .putExtra(FollowInfoActivity.EXTRA_ALTERIO_ID, laura.id)
                .putExtra(FollowInfoActivity.EXTRA_FOLLOWERS, true));
        RecyclerView list = activity.findViewById(R.id.recyclerview_follow_info);
        waitFor(() -> count(list) == 1);
        // Lays out the list so the row's holder and its button exist.
        layout(list);
        TextView button = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button);
        assertEquals("+ Follow", button.getText().toString());

        button.performClick();
        // The button relabels after the server records the follow, and the local following count
        // becomes 1.
        waitFor(() -> state().isFollowing(userById(me.getIdUser()), tom));
        assertEquals("Following", button.getText().toString());
        assertEquals(1, User.getUserLogged().getFollowingCount());
        ProfileActivity own = start(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra(ProfileActivity.ARGS_USER_ID, me.getIdUser()));
        // The runner's own profile screen reflects the new count.
        assertEquals("1", ((TextView) own.findViewById(R.id.textview_following)).getText().toString());

        // Lets the follow and its row update settle before the second tap, which unfollows.
        idle(1500);
        button.performClick();
        waitFor(() -> !state().isFollowing(userById(me.getIdUser()), tom));
        assertEquals(0, User.getUserLogged().getFollowingCount());
    }

    @Test
    public void followingListOfTheSignedInRunner() throws Exception {
        UserLogged me = signIn();
        state().follow(userById(me.getIdUser()), user("marcorossi"));

        FollowInfoActivity activity = start(FollowInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), FollowInfoActivity.class)
                .putExtra(FollowInfoActivity.EXTRA_ALTERIO_ID, me.getIdUser())
                .putExtra(FollowInfoActivity.EXTRA_FOLLOWING, true));
        RecyclerView list = activity.findViewById(R.id.recyclerview_follow_info);
        waitFor(() -> count(list) == 1);
        assertEquals("Marco Rossi", nameAt(list, 0));
    }

    @Test
    public void exploreRunnersListsAndSearchesRunners() throws Exception {
        signIn();
        // samokafor blocks the signed-in runner, so the explore list must leave samokafor out.
        state().block(user("samokafor"), userById(UserLogged.getUserLogged().getIdUser()));

        ContentAlterioActivity activity = start(ContentAlterioActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContentAlterioActivity.class));
        RecyclerView list = activity.findViewById(R.id.recyclerview_runators);
        // every other runner but the one that blocks us, the most followed first
        waitFor(() -> count(list) == 4);
        assertEquals("Laura Mendez", nameAt(list, 0));

        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("marco", true);
        waitFor(() -> count(list) == 1);
        // Only the start is checked, because the query matched the first name.
        assertTrue(nameAt(list, 0).startsWith("Marco"));
    }
}
