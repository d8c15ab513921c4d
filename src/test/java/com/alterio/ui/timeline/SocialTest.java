/*
 * Tests the social actions on feed cards: liking and unliking a post and listing its likers,
 * liking a run, saving and unsaving a card, sharing one, and hiding or deleting cards. Each action
 * is a click on a button in a card's row. The test then polls the stub server's state until the
 * change lands there, and checks what the screens show afterwards. The cards are found by verb and
 * author in the feed adapter, and their server-side items are looked up the same way, so the two
 * sides can be compared.
 */
package com.alterio.ui.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.models.runsfeed.Feed;
import com.alterio.stubserver.FeedState;
import com.alterio.stubserver.ProfileState;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.profile.saved_content.SavedContentListActivity;

import java.util.List;

import org.junit.Test;

public class SocialTest extends FeedTestCase {

    @Test
    public void aPostIsLikedUnlikedAndItsLikersListed() throws Exception {
        State.User me = runner();
        State.User laura = user("lauramendez");
        MainActivity main = openFeed();
        RecyclerView list = feedList(main);
        FeedAdapter adapter = RunsFeedFragment.sFeedAdapter;
        int position = positionOf(adapter, FeedState.POST, laura);
        // The server-side item is kept so its likes set can be polled after each click.
        FeedState.Item post = itemOf(FeedState.POST, laura);

        row(list, position).findViewById(R.id.togglebutton_like).performClick();
        waitFor(() -> post.likes.contains(me.id));
        // The count passed is 2, for the other likers besides the runner; this wording expects the
        // runner's own like to be listed apart from them.
        String youAndTwo = main.getString(R.string.likes_text_own_others, 2);
        waitFor(() -> youAndTwo.equals(((TextView) row(list, position).findViewById(R.id.textview_likes)).getText().toString()));

        row(list, position).findViewById(R.id.textview_likes).performClick();
        Intent likers = shadowOf(main).getNextStartedActivity();
        LikesUsersActivity activity = start(LikesUsersActivity.class, likers);
        RecyclerView users = activity.findViewById(R.id.recyclerview_users_likes);
        // Three likers are expected: the runner plus the two others counted on the card.
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 3);
        layout(activity);
        String names = texts(users);
        assertTrue(names, names.contains("Tom Becker") && names.contains("Runner"));

        idle(1000);
        row(list, position).findViewById(R.id.togglebutton_like).performClick();
        waitFor(() -> !post.likes.contains(me.id));
        // After the unlike, the plain likes text with the same count of 2 replaces the wording
        // that includes the runner.
        String two = main.getString(R.string.likes_text, 2);
        waitFor(() -> two.equals(((TextView) row(list, position).findViewById(R.id.textview_likes)).getText().toString()));
    }

    @Test
    public void aRunIsLiked() throws Exception {
        State.User me = runner();
        State.User laura = user("lauramendez");
        MainActivity main = openFeed();
        RecyclerView list = feedList(main);
        int position = positionOf(RunsFeedFragment.sFeedAdapter, FeedState.RUN, laura);
        // The run card is checked against the first run stored for her on the server.
        ProfileState.Run run = ProfileState.of(state()).runsOf(laura).get(0);

        row(list, position).findViewById(R.id.togglebutton_like).performClick();

        waitFor(() -> run.likes.contains(me.id));
    }

    @Test
    public void aSavedCardIsInTheSavedListAndCanBeRemoved() throws Exception {
        State.User me = runner();
        State.User laura = user("lauramendez");
        MainActivity main = openFeed();
        RecyclerView list = feedList(main);
        int position = positionOf(RunsFeedFragment.sFeedAdapter, FeedState.POST, laura);
        FeedState.Item post = itemOf(FeedState.POST, laura);

        row(list, position).findViewById(R.id.imagebutton_favourite).performClick();
        // favOf returns null until the server holds a saved entry for this runner and post.
        waitFor(() -> feedState().favOf(me, post.id) != null);

        SavedContentListActivity saved = start(SavedContentListActivity.class, new Intent());
        RecyclerView favs = saved.findViewById(R.id.recyclerview_saved_content);
        // Two saved items are expected, and row 1 is where the newly saved post should appear.
        waitFor(() -> favs.getAdapter() != null && favs.getAdapter().getItemCount() == 2);
        layout(saved);
        assertTrue(texts(favs).contains("Sunday long run done"));

        // Clicking the favourite button in the saved list unsaves the post, and the poll waits for
        // the server entry to disappear.
        row(favs, 1).findViewById(R.id.imagebutton_favourite).performClick();
        waitFor(() -> feedState().favOf(me, post.id) == null);
    }

    @Test
    public void aCardIsSharedWithTheServersTextAndLink() throws Exception {
        runner();
        State.User laura = user("lauramendez");
        MainActivity main = openFeed();
        RecyclerView list = feedList(main);
        int position = positionOf(RunsFeedFragment.sFeedAdapter, FeedState.POST, laura);

        row(list, position).findViewById(R.id.imagebutton_share).performClick();
        // The server records the share before the chooser appears, so waiting on shares comes
        // first.
        waitFor(() -> !feedState().shares.isEmpty());
        Intent chooser = null;
        // The chooser is started later, so the loop polls up to 50 times, with idle(50) between
        // the tries.
        for (int i = 0; i < 50 && chooser == null; i++) {
            idle(50);
            chooser = shadowOf(main).getNextStartedActivity();
        }
        // The chooser wraps the real share intent in EXTRA_INTENT, and the text and link come from
        // that inner intent.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Laura Mendez") && text.contains("/share/userStatus/"));
        assertEquals("userStatus", feedState().shares.get(0).type);
    }

    @Test
    public void hidingAndDeletingCardsLeavesEachRowOnItsOwnCard() throws Exception {
        // She is signed in herself, so every card of hers offers the delete option.
        State.User laura = signInAs(user("lauramendez"));
        synchronized (state()) {
            // Giving the badge the current date makes it the newest of her cards.
            itemOf(FeedState.BADGE, laura).date = new java.util.Date(); // the newest card, others follow it
        }
        MainActivity main = openFeed();
        RecyclerView list = feedList(main);
        FeedAdapter adapter = RunsFeedFragment.sFeedAdapter;
        list.scrollBy(0, 100);
        // The scroll loads the second page; six cards in all are expected before anything is
        // removed.
        waitFor(() -> feeds(adapter).size() == 6);
        layout(main);
        int position = positionOf(adapter, FeedState.BADGE, laura);
        FeedState.Item badge = itemOf(FeedState.BADGE, laura);

        chooseCardOption(list, position, R.id.feed_delete);
        clickInFrameworkDialog(main, R.id.button_delete_ok);
        // Deleting the badge marks it hidden by her on the server rather than removing it.
        waitFor(() -> badge.hiddenBy.contains(laura.id));
        waitFor(() -> feeds(adapter).size() == 5);
        assertFalse(feeds(adapter).toString().contains(FeedState.BADGE));
        // Every row shows its own card: the badge's row now shows the post after it.
        layout(main);
        // After the removal, the badge's old row must show the next post and the row after it the
        // next card, with no stale binding left.
        assertTrue(texts(row(list, position)).contains("Sunday long run done"));
        assertTrue(texts(row(list, position + 1)).contains("Easy long run in Retiro"));

        // Then her own run and her own post: each row deletes the card it shows, and only that one.
        ProfileState.Run run = ProfileState.of(state()).runs.get(itemOf(FeedState.RUN, laura).objectId);
        FeedState.Post post = feedState().posts.get(itemOf(FeedState.POST, laura).objectId);
        // left starts as every card id, and each card's id is taken out just before that card is
        // deleted, so the final comparison shows that nothing else went.
        List<String> left = ids(adapter);
        for (String verb : new String[]{FeedState.RUN, FeedState.POST}) {
            int at = positionOf(adapter, verb, laura);
            left.remove(((Feed) adapter.getItem(at)).getId());
            chooseCardOption(list, at, R.id.feed_delete);
            clickInFrameworkDialog(main, R.id.button_delete_ok);
            // Each pass waits until the adapter shrinks to the expected size, then lays the list
            // out again before the next lookup.
            waitFor(() -> feeds(adapter).size() == left.size());
            layout(main);
        }
        assertEquals(left, ids(adapter));
        // Deleting her own run and post marks both invalid on the server.
        assertFalse(run.valid || post.valid);
    }
}
