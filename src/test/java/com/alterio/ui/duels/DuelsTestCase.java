package com.alterio.ui.duels;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.alterio.AppTestCase;
import com.alterio.R;
import com.alterio.manager.BadgeMenuManager;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.DuelState;
import com.alterio.stubserver.Json;
import com.alterio.stubserver.State;
import com.alterio.ui.MainActivity;
import com.alterio.ui.messages.ChatActivity;
import com.alterio.utils.QuickBloxHelper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.time.Duration;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/**
 * Starts the duel screens against the server stand-in, whose duels live in its DuelState, and the
 * chat against the QuickBlox stand-in (AppTestCase empties both before each test).
 */
public abstract class DuelsTestCase extends AppTestCase {

    @Before
    public void resetDuelsAndChat() {
        QuickBloxHelper.sUserQuickBlox = null;
        ActiveDuelsFragment.Companion.getMListDuels().clear();
        ActiveDuelsFragment.Companion.setMDuelsAdapter(null);
        ActiveDuelsFragment.Companion.setMStickyScrollView(null);
        SearchOpponentFragment.setMapDataFilters(null);
        BadgeMenuManager.sDuels = 0;
        ChatActivity.sQbDialog = null;
        ChatActivity.sIdChatQuickBloxDuel = null;
    }

    /** Runs what the test left posted first: Butterknife takes no click until it has run. */
    @After
    public void runPostedWork() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen on its duels tab, with its duels loaded. */
    protected Activity openDuelsTab() throws Exception {
        Activity main = start(MainActivity.class, new Intent());
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).getViewAtPosition(MainActivity.TAB_DUELS).performClick();
        waitFor(() -> ActiveDuelsFragment.Companion.getMDuelsAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.recyclerview_active_duels)).getAdapter() != null);
        idle(300);
        return main;
    }

    /** The activity the screen started last, started in turn. */
    protected <T extends Activity> T startNext(Activity from, Class<T> type) {
        return start(type, nextStarted(from, type));
    }

    /** The intent with which the screen started that activity last. */
    protected static Intent nextStarted(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, was " + next);
        }
        return next;
    }

    /** The row of the list whose texts contain text. */
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (rowText(list, i).contains(text)) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Draws the frames the sliding panel of the search screen needs to finish opening or closing. */
    protected static void settlePanel(Activity screen) throws Exception {
        SlidingUpPanelLayout panel = screen.findViewById(R.id.sliding_layout_search_opponent);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            panel.computeScroll();
        }
    }

    protected static DuelState duels() {
        return state().area(DuelState.class);
    }

    /** A duel thrown by challenger, waiting for the challenged user's answer. */
    protected static DuelState.Duel waitingDuel(State.User challenger, State.User challenged, String type, int km, int days) {
        synchronized (state()) {
            return duels().newDuel(state(), challenger.id, challenged.id, type, km * 1000, days);
        }
    }

    /** A duel that started daysAgo days ago. */
    protected static DuelState.Duel startedDuel(State.User challenger, State.User challenged, String type, int km, int days, int daysAgo) {
        synchronized (state()) {
            DuelState.Duel duel = duels().newDuel(state(), challenger.id, challenged.id, type, km * 1000, days);
            duels().start(duel);
            duel.startAt = new Date(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000);
            duel.endAt = new Date(duel.startAt.getTime() + days * 24L * 3600 * 1000);
            return duel;
        }
    }

    /** A run of the user, started hoursAgo hours ago, as the tracking screens upload it. */
    protected static void run(State.User user, int hoursAgo, int metres, int seconds) {
        synchronized (state()) {
            ObjectNode run = Json.object();
            run.put("id", state().newId());
            run.put("user_id", user.id);
            run.put("state", "valid");
            run.put("start_time", String.valueOf(System.currentTimeMillis() / 1000 - hoursAgo * 3600L));
            run.put("distance", metres);
            run.put("duration", seconds);
            state().runs.add(run);
        }
    }

    /** Stores the logged user again as the server now sees it, as the app does when it reloads it. */
    protected static void reloadLoggedUser() throws Exception {
        synchronized (state()) {
            UserLogged.persistLoggedUser(new JSONObject(state().userJson(me(), me()).toString()));
        }
    }

    /** The texts of every TextView in the row at position of the list. */
    protected static String rowText(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        StringBuilder text = new StringBuilder();
        collect(holder.itemView, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
