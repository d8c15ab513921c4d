/*
 * Robolectric tests drive the profile screen against the server state that ProfileTestCase
 * exposes. Each test signs in first and then opens a profile by user id. Each action is a real
 * click, and its effect is checked twice: by polling the server state (following, blocking, a
 * recorded report) and by reading the main action button's text, since both change only after
 * asynchronous requests finish. The open and accept helpers follow one pattern: wait until the
 * screen or its confirmation dialog is present, then act on it. Two tests switch the pager to the
 * historic tab and check the signed-in runner's month history widget.
 */
package com.alterio.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.profile.MonthHistory;
import com.alterio.stubserver.State;
import com.alterio.ui.dialogs.OkCancelDialogFragment;
import com.alterio.ui.widget.graph.HistoricPerformanceLayout;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends ProfileTestCase {

    /**
     * Waits until the name view has text, which these tests treat as the point where the profile
     * has loaded, so callers can read header views directly without polling.
     */
    private ProfileActivity open(String userId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra(ProfileActivity.ARGS_USER_ID, userId);
        ProfileActivity activity = start(ProfileActivity.class, intent);
        TextView name = activity.findViewById(R.id.textview_name_user);
        waitFor(() -> name.getText().length() > 0);
        return activity;
    }

    /**
     * The confirmation dialog is added after the click that asks for it, so the tag lookup is
     * polled before the fragment is fetched and its OK button clicked.
     */
    private static void accept(ProfileActivity activity) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(OkCancelDialogFragment.TAG) != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(OkCancelDialogFragment.TAG);
        ((DialogFragment) dialog).getDialog().findViewById(R.id.button_ok).performClick();
    }

    @Test
    public void otherRunnerProfileShowsHeaderAndFollowThenUnfollow() throws Exception {
        UserLogged me = signIn();
        State.User laura = user("lauramendez");
        // Gives the server record a known address so the location part of the header line can be
        // matched exactly.
        laura.addressRaw = "Madrid, Spain";

        ProfileActivity activity = open(laura.id);
        // the gender line carries her age and her place
        String line = ((TextView) activity.findViewById(R.id.textview_gender_age_location)).getText().toString();
        // The age check guards against an unset age, which would make the "(age)" match
        // meaningless; the line itself serves as the failure message.
        assertTrue(line, laura.age > 1 && line.contains("(" + laura.age + ")") && line.contains("Madrid, Spain"));

        assertEquals("Laura Mendez", ((TextView) activity.findViewById(R.id.textview_name_user)).getText().toString());
        assertEquals("@lauramendez", ((TextView) activity.findViewById(R.id.textview_handle_user)).getText().toString());
        TextView action = activity.findViewById(R.id.text_button_action);
        assertEquals(activity.getString(R.string.follow), action.getText().toString());
        // her activity: the feed tab lists her runs among her other doings
        android.support.v7.widget.RecyclerView feed = activity.findViewById(R.id.recyclerview_feeds_user);
        // Uses at-least rather than equality because the feed holds other activity besides runs.
        waitFor(() -> count(feed) >= profile().runsOf(laura).size());

        // The first click follows; the label is awaited separately because the server state can
        // change before the view is refreshed.
        activity.findViewById(R.id.button_action).performClick();
        waitFor(() -> state().isFollowing(userById(me.getIdUser()), laura));
        waitFor(() -> activity.getString(R.string.following).equals(action.getText().toString()));

        // A second click on a followed runner asks for confirmation, so accept must run before the
        // unfollow reaches the server.
        activity.findViewById(R.id.button_action).performClick();
        accept(activity);
        waitFor(() -> !state().isFollowing(userById(me.getIdUser()), laura));
        waitFor(() -> activity.getString(R.string.follow).equals(action.getText().toString()));
    }

    /**
     * Opens the options popup and calls its item listener through the Robolectric shadow instead
     * of clicking a menu row, then confirms, since each option used here asks for confirmation.
     */
    private static void menu(ProfileActivity activity, int itemId) throws Exception {
        activity.findViewById(R.id.button_options).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        accept(activity);
    }

    @Test
    public void blockUnblockAndReportAndBlockRunner() throws Exception {
        UserLogged me = signIn();
        State.User tom = user("tombecker");
        ProfileActivity activity = open(tom.id);
        TextView action = activity.findViewById(R.id.text_button_action);

        // Blocking turns the action button into unblock and hides the options button.
        menu(activity, R.id.block_user_option);
        waitFor(() -> state().isBlocking(userById(me.getIdUser()), tom));
        waitFor(() -> activity.getString(R.string.unblock).equals(action.getText().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.button_options).getVisibility());

        // With the runner blocked, the action button unblocks after confirmation, and the label
        // falls back to follow.
        activity.findViewById(R.id.button_action).performClick();
        accept(activity);
        waitFor(() -> !state().isBlocking(userById(me.getIdUser()), tom));
        waitFor(() -> activity.getString(R.string.follow).equals(action.getText().toString()));

        // Reporting blocks again and records a report whose message names the reported user's id;
        // both are awaited together because either may land first.
        menu(activity, R.id.report_user_option);
        waitFor(() -> state().isBlocking(userById(me.getIdUser()), tom) && !state().tickets.isEmpty());
        assertTrue(state().tickets.get(0).get("message").asText().contains(tom.id));
        waitFor(() -> activity.getString(R.string.unblock).equals(action.getText().toString()));
    }

    @Test
    public void ownProfileShowsMonthHistoryOfRuns() throws Exception {
        UserLogged me = signIn();
        // Two runs started now, 5000 m in 1500 s and 10000 m in 3000 s, so the total runs value
        // must read "2".
        addRun(me.getIdUser(), 5000, 1500, 0);
        addRun(me.getIdUser(), 10000, 3000, 0);

        ProfileActivity activity = open(me.getIdUser());
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.tab_viewpager)).setCurrentItem(ProfileActivity.TAB_HISTORIC);

        // The historic tab's content may not exist yet right after the page switch, hence the null
        // check inside the poll.
        waitFor(() -> {
            View history = activity.findViewById(R.id.layout_historicperformance);
            return history != null && history.getVisibility() == View.VISIBLE;
        });
        View runs = activity.findViewById(R.id.mesaurevalue_total_runs);
        assertEquals("2", ((TextView) runs.findViewById(R.id.textview_info_value_measured)).getText().toString());
        // On one's own profile the action button offers sharing instead of follow.
        assertEquals(activity.getString(R.string.share_profile_button), ((TextView) activity.findViewById(R.id.text_button_action)).getText().toString());
    }

    @Test
    public void monthHistoryIgnoresATapOnAMonthWithoutHistory() throws Exception {
        UserLogged me = signIn();
        ProfileActivity activity = open(me.getIdUser());
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.tab_viewpager)).setCurrentItem(ProfileActivity.TAB_HISTORIC);
        waitFor(() -> {
            View history = activity.findViewById(R.id.layout_historicperformance);
            return history != null && history.getVisibility() == View.VISIBLE;
        });

        // a new runner: one month so far, a single short run
        MonthHistory month = new MonthHistory();
        // Replaces whatever the server sent with a single month holding one 800 m run, so the
        // chart has exactly one month of data.
        month.numRuns = 1;
        month.distance = 800;
        User user = new User();
        user.historyStatistics = new ArrayList<>(Collections.singletonList(month));
        HistoricPerformanceLayout history = activity.findViewById(R.id.historicperformance_user);
        history.setData(user);
        history.findViewById(R.id.mesaurevalue_distance).performClick();
        // Layout gives the chart a real size so the touch coordinates below land on a plotted
        // point; idling lets posted work settle before the title is captured.
        layout(history);
        idle(1200);
        TextView title = history.findViewById(R.id.textview_title);
        String shown = title.getText().toString();

        // the first point of the chart, a month before the runner's first
        View chart = history.findViewById(R.id.linechart_history);
        // Touches the left edge and bottom of the plot area; since that point has no month history
        // behind it, the title must stay as captured.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                chart.getPaddingLeft(), chart.getHeight() - chart.getPaddingBottom(), 0));
        assertEquals(shown, title.getText().toString());
    }
}
