/*
 * Checks the leaderboards against runs seeded on the server. runner and addRuns store runs, and
 * follow links the signed-in user to the runners the following tables rank. Each test then opens
 * RankingActivity or RankingListActivity and reads text views by id until the expected values
 * show. The tests cover the podium and the strip around the user, and switching the table between
 * runs, distance, pace and lifetime. They also cover a user with no runs, a group's top three
 * through the API handler, paging and refresh of the full list, and the premium-only country
 * filter.
 */
package com.alterio.ui.leaderboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alterio.AppTestCase;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.ApiServer;
import com.alterio.models.ItemRankingThree;
import com.alterio.models.User;
import com.alterio.models.UserALike;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.GroupState;
import com.alterio.stubserver.ProfileState;
import com.alterio.stubserver.State;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RankingTest extends AppTestCase {

    /**
     * This is 400 days in milliseconds: 400*24*3600*1000 = 34,560,000,000, which is beyond int
     * range, so the 400L literal keeps the product a long. A run dated this far back falls outside
     * the monthly tables.
     */
    private static final long YEAR = 400L * 24 * 3600 * 1000;

    /** A runner on the server with the given runs (metres, seconds) started at the given time. */
    private static State.User runner(String name, String country, int runs, double meters, int seconds, Date start) {
        State state = server.getState();
        synchronized (state) {
            State.User user = state.newUser();
            user.name = name;
            user.country = country;
            // All of a runner's runs share one distance and time, so totals are runs times meters;
            // for example, 3 runs of 10000 m give 30.0 km.
            addRuns(user, runs, meters, seconds, start);
            return user;
        }
    }

    private static void addRuns(State.User user, int runs, double meters, int seconds, Date start) {
        State state = server.getState();
        synchronized (state) {
            // Every run gets the same start time. addRun is called once per run, so the runs table
            // counts each one.
            for (int i = 0; i < runs; i++) {
                ProfileState.of(state).addRun(state, user, meters, seconds, start);
            }
        }
    }

    private static void follow(State.User who, State.User whom) {
        synchronized (server.getState()) {
            // Only followed runners appear in the following rankings, which is how the tests leave
            // some runners out.
            server.getState().follow(who, whom);
        }
    }

    private static String text(Activity activity, int id) {
        // The view with this id must be a TextView present in the activity's layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs what the click posted before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void podiumAndStripRankTheUserAmongTheRunnersItFollows() throws Exception {
        signIn();
        State.User me = me();
        // The user has 2 runs of 5 km, Ana 3 runs of 10 km and Ben 1 run of 5 km. Carl has 5 runs
        // but is not followed.
        addRuns(me, 2, 5000, 1500, new Date());
        State.User ana = runner("Ana", "", 3, 10000, 3300, new Date());
        State.User ben = runner("Ben", "", 1, 5000, 1350, new Date());
        runner("Carl", "", 5, 10000, 3000, new Date());
        follow(me, ana);
        follow(me, ben);

        // setup drives the activity from create through resume, so it requests the tables.
        Activity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();

        // Monthly runs: Ana 3, me 2, Ben 1; Carl (not followed) is not ranked.
        waitFor(() -> "Ana".equals(text(activity, R.id.textview_name_first_position)));
        assertEquals(me.name, text(activity, R.id.textview_name_second_position));
        assertEquals("Ben", text(activity, R.id.textview_name_three_position));
        assertEquals("3 runs", text(activity, R.id.textview_total_runs_first_position));
        // The strip shows the user between the runner just above and the runner just below:
        // position 2 sits between Ana and Ben.
        waitFor(() -> me.name.equals(text(activity, R.id.user_name_equal)));
        assertEquals("Ana", text(activity, R.id.user_name_previus));
        assertEquals("Ben", text(activity, R.id.user_name_next));
        assertEquals("2", text(activity, R.id.textview_position_ranking_list_equal));

        // The full list opens on the current-runs table and is passed the user's position, 2.
        click(activity, R.id.button_ranking_list);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankingListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("lbCurrRuns", list.getStringExtra("table"));
        assertEquals(2, list.getIntExtra("positionUser", 0));
    }

    @Test
    public void distancePaceAndLifetimeTablesRankByTheirOwnValues() throws Exception {
        signIn();
        State.User me = me();
        addRuns(me, 2, 5000, 1500, new Date());
        State.User ana = runner("Ana", "", 3, 10000, 3300, new Date());
        State.User ben = runner("Ben", "", 1, 5000, 1350, new Date());
        // Ben's 50 km run, dated YEAR ago, counts only in the lifetime table.
        addRuns(ben, 1, 50000, 15000, new Date(System.currentTimeMillis() - YEAR));
        follow(me, ana);
        follow(me, ben);
        Activity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
        waitFor(() -> me.name.equals(text(activity, R.id.user_name_equal)));

        // Monthly distance: Ana 30 km, me 10 km, Ben 5 km.
        click(activity, R.id.linearlayout_ranking_distance);
        // Distance totals: 2 × 5000 m = 10.0 km for the user, against 3 × 10000 m = 30.0 km for
        // Ana just above.
        waitFor(() -> "10.0 km".equals(text(activity, R.id.textview_total_ranking_list_equal)));
        assertEquals("30.0 km", text(activity, R.id.textview_total_ranking_list_previus));
        assertEquals("Ana", text(activity, R.id.textview_name_first_position));

        // Pace, fastest first: Ben 4:30, me 5:00, Ana 5:30.
        click(activity, R.id.linearlayout_ranking_pace);
        // Pace is seconds per km. The user's 1500 s / 5 km = 300 s = 5:00, Ben's 1350 / 5 = 270 s
        // = 4:30, and Ana's 3300 / 10 = 330 s = 5:30, so Ben is above and Ana below.
        waitFor(() -> "5:00 /km".equals(text(activity, R.id.textview_total_ranking_list_equal)));
        assertEquals("Ben", text(activity, R.id.user_name_previus));
        assertEquals("Ana", text(activity, R.id.user_name_next));

        // Lifetime distance counts Ben's run of last year: Ben 55 km, Ana 30 km, me 10 km.
        click(activity, R.id.linearlayout_ranking_distance);
        // The test switches back to distance first, so the lifetime toggle applies to the distance
        // table.
        waitFor(() -> "10.0 km".equals(text(activity, R.id.textview_total_ranking_list_equal)));
        click(activity, R.id.textview_lifetime_ranking);
        // Lifetime adds Ben's old 50 km, giving him 5 + 50 = 55 km and first place. Ana is second
        // with 30 km and the user third with 10 km.
        waitFor(() -> "3".equals(text(activity, R.id.textview_position_ranking_list_equal)));
        assertEquals("Ben", text(activity, R.id.textview_name_first_position));
        assertEquals("55.0 km", text(activity, R.id.textview_total_runs_first_position));
    }

    @Test
    public void userWithoutRunsIsShownUnrankedInTheStrip() throws Exception {
        signIn();
        // The user has no runs; only Ana has one.
        State.User ana = runner("Ana", "", 1, 10000, 3300, new Date());
        follow(me(), ana);
        Activity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();

        waitFor(() -> "Ana".equals(text(activity, R.id.textview_name_first_position)));
        // Without runs the user still has a place in the strip, with position '-' and nobody shown
        // above.
        waitFor(() -> "-".equals(text(activity, R.id.textview_position_ranking_list_equal)));
        assertEquals(me().name, text(activity, R.id.user_name_equal));
        assertEquals("", text(activity, R.id.user_name_previus));
    }

    @Test
    public void topThreeOfAGroupRankOnlyItsMembers() throws Exception {
        signIn();
        // A group member with runs is set against a busier runner who is not a member.
        addRuns(user("marcorossi"), 2, 5000, 1500, new Date());
        runner("Carl", "", 5, 10000, 3000, new Date());
        String code;
        synchronized (server.getState()) {
            // The group code restricts the request to that group's members.
            code = GroupState.of(server.getState()).groupByName("Madrid Morning Runners").groupCode;
        }
        String[] answer = new String[1];
        // The error callback stores an empty string, so the wait also ends on failure.
        AlterioApiHandler.getInstance().getLeaderboardsThreeUsers(false, "following", false, code, "lbCurrRuns",
                response -> answer[0] = response, error -> answer[0] = "");
        waitFor(() -> answer[0] != null);

        // The answer is parsed into the API's BaseModel wrapper around ItemRankingThree.
        BaseModel<ItemRankingThree> ranking = JacksonMapper.objectOrThrow(answer[0], ApiServer.getBaseJavaType(ItemRankingThree.class));
        List<String> top = new ArrayList<>();
        for (UserALike user : ranking.data.mListTopUsers) {
            top.add(user.name);
        }
        // Carl has more runs, but only group members make the top three.
        assertTrue(top.contains("Marco Rossi"));
        assertFalse(top.contains("Carl"));
    }

    @Test
    public void fullListLoadsPagesUntilOneIsEmpty() throws Exception {
        // The user follows 25 runners, runner i having one run of 1000 + 100·i metres, so Runner
        // 24 leads with 3400 m = 3.4 km.
        Activity activity = fullListOf25Followed();
        RecyclerView list = activity.findViewById(R.id.recyclerview_ranking_list);

        // The first page holds 20 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        RankingListFragment.RankingUser first = ((RankingAdapter) list.getAdapter()).getItem(0);
        assertEquals("Runner 24", first.getUser().getName());
        assertEquals("3.4 km", first.getValue());

        // Scrolling to the last row loads the second page: the remaining 5 runners, numbered on up
        // to position 25.
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(25, ((RankingAdapter) list.getAdapter()).getItem(24).getPosition());

        // The third page is empty: the loading card goes and paging stops.
        list.scrollToPosition(24);
        // The third request comes back empty, so the count stays at 25.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        // Scrolling away and back to the end again must not fetch or append more rows.
        list.scrollToPosition(0);
        list.scrollToPosition(24);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshReloadsTheListInsteadOfAppendingIt() throws Exception {
        RankingListActivity activity = fullListOf25Followed();
        RecyclerView list = activity.findViewById(R.id.recyclerview_ranking_list);
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        // The gesture shows the spinner and calls the fragment's refresh listener.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefreshlayout_ranking_list);
        // The spinner is switched on by hand and onRefresh is called directly, standing for the
        // swipe gesture.
        swipe.setRefreshing(true);
        ((RankingListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame_ranking_list)).onRefresh();

        // When the spinner stops, the list holds the first page again rather than 40 rows: 20 rows
        // from Runner 24 down to Runner 5.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Runner 24", ((RankingAdapter) list.getAdapter()).getItem(0).getUser().getName());
        assertEquals("Runner 5", ((RankingAdapter) list.getAdapter()).getItem(19).getUser().getName());
    }

    @Test
    public void premiumUserSwitchesToTheCountryRanking() throws Exception {
        signIn();
        State.User me = me();
        synchronized (server.getState()) {
            // The server user becomes a premium user in Spain. The logged user is rebuilt from
            // that user's JSON so the app sees the same flags.
            me.premium = true;
            me.country = "Spain";
            UserLogged user = UserLogged.persistLoggedUser(new JSONObject(server.getState().userJson(me, me).toString()));
            User.setInstanceUserLogged(user);
        }
        // The test starts from the following table, not the country one.
        AppPreferences.setFilterCountryDefaultLeaderbord(false);
        State.User ana = runner("Ana", "Italy", 3, 10000, 3300, new Date());
        // Dora lives in Spain and is not followed; Ana lives in Italy and is followed.
        runner("Dora", "Spain", 4, 10000, 3300, new Date());
        follow(me, ana);
        Activity activity = Robolectric.buildActivity(RankingActivity.class).setup().get();
        waitFor(() -> "Ana".equals(text(activity, R.id.textview_name_first_position)));

        shadowOf(activity).clickMenuItem(R.id.action_filters_ranking);
        // The filter screen is started for a result and given the user's country.
        Intent filters = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Spain", filters.getStringExtra("location"));
        Activity filter = Robolectric.buildActivity(FilterNavigationActivity.class, filters).setup().get();
        // For a premium user, choosing country stores the preference and closes the filter.
        click(filter, R.id.radiobutton_country);
        assertTrue(filter.isFinishing());
        assertTrue(AppPreferences.isFilterCountryDefaultLeaderbord());

        // The filter's result intent is fed back to the ranking screen. The screen reloads with
        // Dora, who has 4 runs, first, and Ana, from another country, is no longer just above the
        // user.
        shadowOf(activity).receiveResult(filters, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor(() -> "Dora".equals(text(activity, R.id.textview_name_first_position)));
        assertFalse("Ana".equals(text(activity, R.id.user_name_previus)));
    }

    @Test
    public void countryFilterNeedsPremium() throws Exception {
        signIn();
        // The filter is opened directly with a location, for the user as signIn leaves it, who has
        // not been made premium here.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FilterNavigationActivity.class);
        intent.putExtra("location", "Spain");
        Activity filter = Robolectric.buildActivity(FilterNavigationActivity.class, intent).setup().get();

        click(filter, R.id.radiobutton_country);

        // Tapping country then neither closes the screen nor stores the preference.
        assertFalse(filter.isFinishing());
        assertFalse(AppPreferences.isFilterCountryDefaultLeaderbord());
    }

    /** Opens the full current-distance list of a runner who follows 25 runners. */
    private RankingListActivity fullListOf25Followed() throws Exception {
        signIn();
        State.User me = me();
        // Each runner's single run takes 600 s, so only the distances differ.
        for (int i = 0; i < 25; i++) {
            follow(me, runner("Runner " + i, "", 1, 1000 + i * 100, 600, new Date()));
        }
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RankingListActivity.class);
        // lbCurrDist selects the current distance table, and positionUser 3 is passed as the
        // user's position.
        intent.putExtra("table", "lbCurrDist");
        intent.putExtra("positionUser", 3);
        return Robolectric.buildActivity(RankingListActivity.class, intent).setup().get();
    }
}
