package com.alterio.ui.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.Tip;
import com.alterio.stubserver.DuelState;
import com.alterio.stubserver.FeedState;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.settings.filtersFeed.FiltersFeedActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class RunsFeedTest extends FeedTestCase {

    @Test
    public void theFeedTabShowsTheCardsOfTheRunnersOfTheCountryPageByPage() throws Exception {
        runner();
        State state = state();
        synchronized (state) {
            DuelState duels = state.area(DuelState.class);
            duels.start(duels.newDuel(state, user("lauramendez").id, user("tombecker").id, "km", 42000, 7));
        }
        MainActivity main = openFeed();
        FeedAdapter adapter = RunsFeedFragment.sFeedAdapter;

        assertTrue(adapter.getItem(0) instanceof Tip);
        RecyclerView list = feedList(main);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Run your easy days easy"));
        assertTrue(shown, shown.contains("Sunday long run done"));
        assertTrue(shown, shown.contains("Easy long run in Retiro"));

        // The first page holds five cards; reaching its end loads the next one.
        list.scrollBy(0, 100);
        waitFor(() -> feeds(adapter).size() == 7);
        assertEquals("[DuelActive, UserStatusUpdate, Run, Run, Run, UserBadgeClaim, Run]", verbs(adapter).toString());
    }

    @Test
    public void theFiltersChangeWhatTheFeedLoads() throws Exception {
        runner("tombecker", "marcorossi");
        MainActivity main = openFeed();

        main.OnFiltersClicked();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        FiltersFeedActivity filters = start(FiltersFeedActivity.class, request.intent);
        filters.findViewById(R.id.button_follow_feeds).performClick();
        android.widget.GridView types = filters.findViewById(R.id.gridLayoutFilterFeeds);
        layout(filters);
        int runs = 1;
        types.performItemClick(types.getChildAt(runs), runs, runs);
        filters.onBackPressed();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        waitFor(() -> RunsFeedFragment.sFeedAdapter.getItemCount() > 0
                && feeds(RunsFeedFragment.sFeedAdapter).get(0).getUser().getName().equals("Tom Becker"));
        List<String> cards = new ArrayList<>();
        for (Feed feed : feeds(RunsFeedFragment.sFeedAdapter)) {
            cards.add(feed.getVerb() + " " + feed.getUser().getName());
        }
        assertEquals("[UserStatusUpdate Tom Becker, UserStatusUpdate Marco Rossi, UserPhotoUpdate Marco Rossi]", cards.toString());
    }

    @Test
    public void theFeedLoadsWhenTheStatusSentenceHasNoDate() throws Exception {
        runner();
        synchronized (state()) {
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
            post.status = "Read this before Sunday " + server.getBaseUrl() + "/legal/gdpr";
            FeedState.of(state()).addPost(state(), user("lauramendez"), post);
        }
        MainActivity main = openFeed();
        RecyclerView list = feedList(main);
        int position = positionOf(RunsFeedFragment.sFeedAdapter, FeedState.POST, user("lauramendez"));

        waitFor(() -> {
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
            laura.privacyPosts = "following";
        }
        openFeed();
        assertTrue(verbs(RunsFeedFragment.sFeedAdapter).toString(), !verbs(RunsFeedFragment.sFeedAdapter).contains(FeedState.POST));

        synchronized (state()) {
            state().follow(me, laura);
        }
        RunsFeedFragment.sFeedAdapter = null;
        openFeed();
        assertEquals(FeedState.POST, verbs(RunsFeedFragment.sFeedAdapter).get(0));

        synchronized (state()) {
            state().block(me, laura);
        }
        RunsFeedFragment.sFeedAdapter = null;
        MainActivity main = start(MainActivity.class, new Intent());
        String empty = main.getString(R.string.runsfeed_empty);
        waitFor(() -> texts(main.findViewById(R.id.recyclerview_timeline)).contains(empty));
        assertEquals(0, feeds(RunsFeedFragment.sFeedAdapter).size());
    }

    private static List<String> verbs(FeedAdapter adapter) {
        List<String> verbs = new ArrayList<>();
        for (Feed feed : feeds(adapter)) {
            verbs.add(feed.getVerb());
        }
        return verbs;
    }
}
