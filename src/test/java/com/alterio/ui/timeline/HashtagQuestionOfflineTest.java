/*
 * Tests of the runs feed on the main screen. They check that a post's hashtag span opens the
 * search screen, that an interest question card from a later load-more page can be answered, and
 * that the saved feed is shown again once the network is gone. Each test signs in with runner()
 * and opens the feed with openFeed. It reads RunsFeedFragment's static sFeedAdapter and
 * sQuestionCard, which FeedTestCase clears after every test.
 */
package com.alterio.ui.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.models.runsfeed.QuestionCard;
import com.alterio.stubserver.DuelState;
import com.alterio.stubserver.FeedState;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.search.SuggestionActivity;
import com.alterio.ws.SaveFeedsInDatabase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HashtagQuestionOfflineTest extends FeedTestCase {

    @Test
    public void aHashtagOfAPostOpensTheFeedOfThatHashtag() throws Exception {
        runner();
        MainActivity main = openFeed();
        RecyclerView list = feedList(main);
        int position = positionOf(RunsFeedFragment.sFeedAdapter, FeedState.POST, user("lauramendez"));
        TextView text = row(list, position).findViewById(R.id.textStatusPost);
        Spanned spanned = (Spanned) text.getText();
        // The span is looked up at the first character of "#madrid". The test relies on that text
        // being present: if it were missing, at would be -1 and spans[0] would throw.
        int at = spanned.toString().indexOf("#madrid");
        ClickableSpan[] spans = spanned.getSpans(at, at + 1, ClickableSpan.class);

        spans[0].onClick(text);
        // The click only records the started intent, so SuggestionActivity is started here by hand
        // from it.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals("#madrid", search.getStringExtra(SuggestionActivity.ARGS_TEXT_SEARCH));
        SuggestionActivity activity = start(SuggestionActivity.class, search);
        RecyclerView feeds = activity.findViewById(R.id.recyclerview_suggestions_feeds);
        // The search lists two feeds for the hashtag, and both post texts must be shown once laid
        // out.
        waitFor(() -> feeds.getAdapter() != null && feeds.getAdapter().getItemCount() == 2);
        layout(activity);
        String shown = texts(feeds);
        assertTrue(shown, shown.contains("Sunday long run done") && shown.contains("5 am club again"));
    }

    @Test
    public void anInterestQuestionOfTheFeedIsAnswered() throws Exception {
        State.User me = runner();
        synchronized (state()) {
            for (int i = 0; i < 5; i++) {
                FeedState.Post post = new FeedState.Post();
                post.status = "Easy run number " + i;
                // Each post is dated 100 + i days back. For i = 0 that is 100 × 86,400,000 =
                // 8,640,000,000 ms, which needs the long 100L. This puts the posts behind the
                // seeded feed.
                post.created = new java.util.Date(System.currentTimeMillis() - (100L + i) * 24 * 3600 * 1000);
                FeedState.of(state()).addPost(state(), user("lauramendez"), post);
            }
        }
        MainActivity main = openFeed();
        // The fragment is taken from the bottom-menu pager's adapter at TAB_RUNSFEED, and
        // onRefresh reloads the feed.
        RunsFeedFragment feed = (RunsFeedFragment) ((com.alterio.ui.widget.ViewPagerBottomMenu)
                ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager_new)).getAdapter()).getItem(MainActivity.TAB_RUNSFEED);

        feed.onRefresh();
        waitFor(() -> RunsFeedFragment.sQuestionCard != null && feeds(RunsFeedFragment.sFeedAdapter).size() >= 5);
        RecyclerView list = feedList(main);
        // A load-more page brings the duel suggestions card first, the next one the question.
        waitFor(() -> {
            // Each check scrolls 100 px so the list keeps asking for load-more pages until a
            // QuestionCard lands in the adapter.
            list.scrollBy(0, 100);
            return questionPosition() >= 0;
        });
        RecyclerView answers = row(list, questionPosition()).findViewById(R.id.listViewAnswers);
        layout(main);
        String question = RunsFeedFragment.sQuestionCard.getId();

        // Row 1 of the answers list is answer code 1. The server records it for the question and
        // user, and the card's answer_code follows.
        row(answers, 1).findViewById(R.id.button_answer).performClick();

        waitFor(() -> Integer.valueOf(1).equals(state().area(DuelState.class).answerOf(question, me.id)));
        waitFor(() -> RunsFeedFragment.sQuestionCard.getAnswer_code() == 1);
    }

    @Test
    public void theLastFeedShownIsShownAgainWhenTheNetworkFails() throws Exception {
        runner();
        MainActivity main = openFeed();
        List<String> shown = ids(RunsFeedFragment.sFeedAdapter);
        Intent save = null;
        // Robolectric only records started services, so every SaveFeedsInDatabase intent is run at
        // once with handleIntent to write the shown feed to the database.
        for (Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); intent != null;
             intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(SaveFeedsInDatabase.class.getName())) {
                Robolectric.buildIntentService(SaveFeedsInDatabase.class, intent).handleIntent();
                save = intent;
            }
        }
        assertTrue(save != null);
        // Clearing the adapter makes the next openFeed wait for a freshly built one.
        RunsFeedFragment.sFeedAdapter = null;

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the feed has to come from the database, and its ids must match
        // those shown before.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openFeed();

        assertEquals(shown, ids(RunsFeedFragment.sFeedAdapter));
        assertTrue(texts(feedList(main)).length() > 0);
    }

    /**
     * Returns the adapter index of the first QuestionCard, or -1 while none has loaded.
     */
    private static int questionPosition() {
        FeedAdapter adapter = RunsFeedFragment.sFeedAdapter;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof QuestionCard) {
                return i;
            }
        }
        return -1;
    }
}
