/*
 * Drives the runs feed tab of the main screen against a stub server, whose state each test seeds
 * or changes under its lock before opening the screen. Cards are checked both through the feed
 * adapter kept in a static field of the fragment and through the texts of laid-out rows. The tests
 * cover paging, the feed filters, the country filter, post privacy and blocking, link previews, a
 * resolved duel card with no duel, duel suggestions, and a web view reloaded after recreation.
 * Loading is asynchronous, so results are polled with waitFor. Tests that open the feed twice
 * clear the static adapter to null in between, so later reads see the adapter of the new screen.
 */
package com.alterio.ui.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.models.User;
import com.alterio.models.duels.DuelProposal;
import com.alterio.models.runsfeed.DuelSuggestionsCard;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.Tip;
import com.alterio.stubserver.DuelState;
import com.alterio.stubserver.FeedState;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.duels.SearchOpponentActivity;
import com.alterio.ui.settings.filtersFeed.FiltersFeedActivity;
import com.alterio.ui.widget.ViewPagerBottomMenu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class RunsFeedTest extends FeedTestCase {

    @Test
    public void theFeedTabShowsTheCardsOfTheRunnersOfTheCountryPageByPage() throws Exception {
        runner();
        State state = state();
        // Every change to the stub state in these tests is made while holding the state's monitor.
        synchronized (state) {
            DuelState duels = state.area(DuelState.class);
            // Starting the duel is what gives the feed the DuelActive card that the paged verbs
            // below begin with.
            duels.start(duels.newDuel(state, user("lauramendez").id, user("tombecker").id, "km", 42000, 7));
        }
        MainActivity main = openFeed();
        // The adapter comes from the fragment's static field, so this one reference also sees the
        // cards appended when the next page arrives.
        FeedAdapter adapter = RunsFeedFragment.sFeedAdapter;

        // Item 0 is a tip card rather than a runner's card, and the three texts below must be in
        // rows that are already laid out.
        assertTrue(adapter.getItem(0) instanceof Tip);
        RecyclerView list = feedList(main);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Run your easy days easy"));
        assertTrue(shown, shown.contains("Sunday long run done"));
        assertTrue(shown, shown.contains("Easy long run in Retiro"));

        // The first page holds five cards; reaching its end loads the next one.
        list.scrollBy(0, 100);
        // Going from the five cards of the first page to seven shows the second page added two
        // cards after them, in feed order.
        waitFor(() -> feeds(adapter).size() == 7);
        assertEquals("[DuelActive, UserStatusUpdate, Run, Run, Run, UserBadgeClaim, Run]", verbs(adapter).toString());
    }

    @Test
    public void theFiltersChangeWhatTheFeedLoads() throws Exception {
        runner("tombecker", "marcorossi");
        MainActivity main = openFeed();

        // Robolectric only records activities started for a result, so the test takes that request
        // and starts the filters screen itself with the same intent.
        main.OnFiltersClicked();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        FiltersFeedActivity filters = start(FiltersFeedActivity.class, request.intent);
        filters.findViewById(R.id.button_follow_feeds).performClick();
        // The grid needs a layout pass before getChildAt can return its children, hence layout
        // before the click.
        android.widget.GridView types = filters.findViewById(R.id.gridLayoutFilterFeeds);
        layout(filters);
        int runs = 1;
        // The value 1 serves as the child index, the position and the id of the clicked filter
        // type.
        types.performItemClick(types.getChildAt(runs), runs, runs);
        filters.onBackPressed();
        // The result comes back cancelled and without data, yet the feed is expected to reload
        // with the new filters, as the wait below checks.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        // The reload is detected by the author of the first card changing to one of the two
        // followed runners.
        waitFor(() -> RunsFeedFragment.sFeedAdapter.getItemCount() > 0
                && feeds(RunsFeedFragment.sFeedAdapter).get(0).getUser().getName().equals("Tom Becker"));
        List<String> cards = new ArrayList<>();
        for (Feed feed : feeds(RunsFeedFragment.sFeedAdapter)) {
            cards.add(feed.getVerb() + " " + feed.getUser().getName());
        }
        // Only status and photo updates of the two followed runners are expected to remain.
        assertEquals("[UserStatusUpdate Tom Becker, UserStatusUpdate Marco Rossi, UserPhotoUpdate Marco Rossi]", cards.toString());
    }

    @Test
    public void withNoUserLoggedTheCountryFilterIsTheOneTheScreenShows() throws Exception {
        // No runner is signed in here; the screen starts from an empty intent.
        FiltersFeedActivity filters = start(FiltersFeedActivity.class, new Intent());
        String shown = ((TextView) filters.findViewById(R.id.text_country_default)).getText().toString();

        // The location filter is a static field of MainActivity, so the finally block resets it
        // and no other test sees the value set here.
        try {
            filters.findViewById(R.id.layout_country_user).performClick();
            assertEquals(shown, MainActivity.sStringFilterLocation);
            // Clearing the field first proves that the radio button's click sets it again, rather
            // than the value being left over from the first click.
            MainActivity.sStringFilterLocation = "";
            filters.findViewById(R.id.radio_country_default).performClick();
            assertEquals(shown, MainActivity.sStringFilterLocation);
        } finally {
            MainActivity.sStringFilterLocation = "";
        }
    }

    @Test
    public void theFeedLoadsWhenTheStatusSentenceHasNoDate() throws Exception {
        runner();
        synchronized (state()) {
            // With the date key removed from the status sentence, the feed must still load and
            // show the post.
            FeedState.of(state()).statusSentence.remove("date");
        }
        MainActivity main = openFeed();
        String shown = texts(feedList(main));
        assertTrue(shown, shown.contains("Sunday long run done"));
    }

    @Test
    public void aLinkInAPostShowsAPreviewOfThePage() throws Exception {
        runner();
        synchronized (state()) {
            FeedState.Post post = new FeedState.Post();
            // The link points at the stub server's own page, so the preview fetch gets a known
            // title.
            post.status = "Read this before Sunday " + server.getBaseUrl() + "/legal/gdpr";
            FeedState.of(state()).addPost(state(), user("lauramendez"), post);
        }
        MainActivity main = openFeed();
        RecyclerView list = feedList(main);
        // The position is found once; the row at that position is read again on each poll because
        // the preview is bound later.
        int position = positionOf(RunsFeedFragment.sFeedAdapter, FeedState.POST, user("lauramendez"));

        waitFor(() -> {
            // A layout pass on each poll makes the row show the latest binding before its title is
            // read.
            layout(main);
            TextView title = row(list, position).findViewById(R.id.url_preview).findViewById(R.id.title);
            return title.getVisibility() == View.VISIBLE && "Privacy".equals(title.getText().toString());
        });
    }
    @Test
    public void postsForFollowersOnlyAndBlockedRunnersStayOutOfTheFeed() throws Exception {
        State.User me = runner();
        State.User laura = user("lauramendez");
        synchronized (state()) {
            // With privacyPosts set to "following", her post is expected to stay out of the feed
            // of a runner who does not follow her.
            laura.privacyPosts = "following";
        }
        openFeed();
        assertTrue(verbs(RunsFeedFragment.sFeedAdapter).toString(), !verbs(RunsFeedFragment.sFeedAdapter).contains(FeedState.POST));

        synchronized (state()) {
            state().follow(me, laura);
        }
        // Clearing the static adapter makes the next open build its list anew instead of showing
        // the old cards.
        RunsFeedFragment.sFeedAdapter = null;
        openFeed();
        // Once she is followed, her post becomes the first card.
        assertEquals(FeedState.POST, verbs(RunsFeedFragment.sFeedAdapter).get(0));

        synchronized (state()) {
            state().block(me, laura);
        }
        RunsFeedFragment.sFeedAdapter = null;
        // The screen is started directly, and the test waits for the empty-feed text instead of
        // for cards.
        MainActivity main = start(MainActivity.class, new Intent());
        String empty = main.getString(R.string.runsfeed_empty);
        waitFor(() -> texts(main.findViewById(R.id.recyclerview_timeline)).contains(empty));
        assertEquals(0, feeds(RunsFeedFragment.sFeedAdapter).size());
    }

    @Test
    public void aResolvedDuelCardWithoutItsDuelIsShownAsADraw() throws Exception {
        runner();
        MainActivity main = openFeed();
        // The card is built by hand with a resolve verb, and no duel is ever set on it.
        Feed resolved = new Feed();
        resolved.setId("feed-duel");
        User author = new User();
        author.setId("u-1");
        author.setName("Laura");
        resolved.setUser(author);
        resolved.setVerb(FeedState.DUEL_RESOLVE);
        resolved.setDate("2026-01-05 10:00:00");
        // Inserting at index 1 puts the card right below item 0, so row 1 shows it.
        RunsFeedFragment.sFeedAdapter.addItem(1, resolved);
        layout(main);

        String shown = texts(row(feedList(main), 1));
        // With no duel to read a winner from, the row is expected to show the draw text.
        assertTrue(shown, shown.contains(main.getString(R.string.duel_draw)));
    }

    @Test
    public void aDuelSuggestionReachedByScrollingOpensItsOwnProposal() throws Exception {
        runner();
        MainActivity main = openFeed();
        // The fragment is taken from the pager's adapter at the runs feed tab, so that its refresh
        // can be called directly.
        RunsFeedFragment feed = (RunsFeedFragment) ((ViewPagerBottomMenu)
                ((ViewPager) main.findViewById(R.id.viewpager_new)).getAdapter()).getItem(MainActivity.TAB_RUNSFEED);
        feed.onRefresh();
        // The suggestion card is a static field of the fragment, filled by the refresh along with
        // at least five feed cards.
        waitFor(() -> RunsFeedFragment.sDuelSuggestionCard != null && feeds(RunsFeedFragment.sFeedAdapter).size() >= 5);
        RecyclerView list = feedList(main);
        waitFor(() -> {
            // Each poll scrolls a further 100 pixels until the suggestions card enters the
            // adapter; suggestionsPosition returns -1 until then.
            list.scrollBy(0, 100);
            return suggestionsPosition() >= 0;
        });
        RecyclerView suggestions = row(list, suggestionsPosition()).findViewById(R.id.recyclerview_duel_suggestions);
        List<DuelProposal> proposals = RunsFeedFragment.sDuelSuggestionCard.getDuelProposals();
        // For three proposals, last is 2, which is also the position extra expected at the end.
        int last = proposals.size() - 1;
        View card = null;
        // Card by card, so the later cards reuse the holders of the first ones.
        for (int i = 0; i <= last; i++) {
            // Only the row for the last index is kept, and it is the one that gets clicked.
            card = row(suggestions, i);
        }

        assertTrue(texts(card), texts(card).contains(proposals.get(last).getChallenged().getName()));
        card.findViewById(R.id.button_thrown_duel_suggestion).performClick();
        Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
        // The position extra must equal the index of the clicked proposal, showing that a reused
        // holder acts for the card it now shows.
        assertEquals(last, search.getIntExtra(SearchOpponentActivity.POSITION_DUEL_PROPOSAL_FROM_LIST, -1));
    }

    @Test
    public void aLinkOpenedFromTheFeedIsLoadedAgainAfterARotation() throws Exception {
        String url = server.getBaseUrl() + "/legal/gdpr";
        // setup takes the activity through its start, so the URL from the extra is loaded before
        // the recreation.
        ActivityController<WebViewNavigatorActivity> web =
                Robolectric.buildActivity(WebViewNavigatorActivity.class, new Intent().putExtra("url", url)).setup();
        // recreate stands in for a rotation; the new web view must load the same URL again.
        web.recreate();
        assertEquals(url, shadowOf((WebView) web.get().findViewById(R.id.web_view_navigator)).getLastLoadedUrl());
    }

    /**
     * Collects the verb of each card that feeds returns, in adapter order.
     */
    private static List<String> verbs(FeedAdapter adapter) {
        List<String> verbs = new ArrayList<>();
        for (Feed feed : feeds(adapter)) {
            verbs.add(feed.getVerb());
        }
        return verbs;
    }

    /**
     * Returns the first adapter index holding the duel suggestions card, or -1 when it has not
     * arrived yet; the scrolling wait depends on that -1.
     */
    private static int suggestionsPosition() {
        FeedAdapter adapter = RunsFeedFragment.sFeedAdapter;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof DuelSuggestionsCard) {
                return i;
            }
        }
        return -1;
    }
}
