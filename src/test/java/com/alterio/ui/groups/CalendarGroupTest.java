/*
 * Exercises the calendar tab of the group detail screen with the test server: an admin adds a
 * single event, opens, renames and deletes it; adds a weekly series and deletes all of it at once;
 * and a member of a group that limits events to admins sees no add button. Dialogs are looked up
 * by tag in the child fragment manager of the fragment that shows them, not in the activity's.
 * Each UI step is followed by frame() or waitFor() so views and server calls settle before the
 * next check. The seeded group has one event, which is why the counts return to 1 after each
 * deletion.
 */
package com.alterio.ui.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.stubserver.GroupState;
import com.alterio.ui.dialogs.AddEventDialogFragment;

import org.junit.Test;

/** Job 4: the group calendar: add, see, edit and remove events. */
public class CalendarGroupTest extends GroupsTestCase {

    /**
     * Only the activity's top-level fragments are searched; a fragment nested inside another
     * yields null here.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The calendar tab of Madrid Morning Runners (events open to every member) for its admin. */
    private DetailGroupActivity calendar() throws Exception {
        signInAs("lauramendez", false);
        DetailGroupActivity detail = start(DetailGroupActivity.class,
                new Intent().putExtra(DetailGroupActivity.EXTRA_GROUP, group("Madrid Morning Runners")));
        // Tab 3 is the calendar, and frame() lets its fragment build its views before they are
        // looked up.
        detail.tabLayout.getTabAt(3).select();
        frame(detail);
        return detail;
    }

    /**
     * Fills name, a fixed description and the repeat spinner position, then submits; the dialog is
     * returned for callers that need it.
     */
    private DialogFragment addEvent(DetailGroupActivity detail, String name, int repeat) {
        click(detail.findViewById(R.id.imageview_add_event));
        // The add dialog lives in the calendar fragment's child fragment manager under
        // AddEventDialogFragment.TAG.
        DialogFragment dialog = (DialogFragment) fragment(detail, CalendarGroupFragment.class)
                .getChildFragmentManager().findFragmentByTag(AddEventDialogFragment.TAG);
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.edittext_name_event_group)).setText(name);
        ((EditText) view.findViewById(R.id.edittext_description_event_group)).setText("Three times 10 minutes.");
        ((Spinner) view.findViewById(R.id.spinner_repeat_event)).setSelection(repeat);
        // The frame lets the spinner selection settle before the add button is clicked.
        frame(detail);
        click(view.findViewById(R.id.button_add_event));
        return dialog;
    }

    /**
     * Matches on the exact name and returns the first match, or null when the server has none.
     */
    private static GroupState.Event serverEvent(String name) {
        for (GroupState.Event event : serverGroup("Madrid Morning Runners").events) {
            if (event.name.equals(name)) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void anEventIsAddedSeenEditedAndRemoved() throws Exception {
        DetailGroupActivity detail = calendar();
        addEvent(detail, "Tempo run", 0);
        // The event must reach the server before the list, which reloads from it, can show the
        // row.
        waitFor(() -> serverEvent("Tempo run") != null);
        RecyclerView list = detail.findViewById(R.id.recyclerview_events);
        waitFor(() -> row(detail, list, "Tempo run") != null);
        assertFalse(fragment(detail, CalendarGroupFragment.class).getView().findViewById(R.id.textview_empty).isShown());

        click(row(detail, list, "Tempo run"));
        // The row click should queue the event details screen, which is then started from that
        // intent.
        Intent detailsIntent = started(detail);
        assertEquals(EventGroupDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
        EventGroupDetailsActivity details = start(EventGroupDetailsActivity.class, detailsIntent);
        assertEquals("Tempo run", ((TextView) details.findViewById(R.id.title_event)).getText().toString());
        assertFalse(details.findViewById(R.id.web_event).isShown());

        // clickMenuItem returns true only if the screen handled the item.
        assertTrue(shadowOf(details).clickMenuItem(R.id.edit_event));
        frame(details);
        // Editing reuses the add dialog, here under the details fragment's child fragment manager.
        DialogFragment edit = (DialogFragment) fragment(details, EventGroupDetailsFragment.class)
                .getChildFragmentManager().findFragmentByTag(AddEventDialogFragment.TAG);
        ((EditText) edit.getView().findViewById(R.id.edittext_name_event_group)).setText("Tempo run 3x10");
        click(edit.getView().findViewById(R.id.button_add_event));
        waitFor(() -> serverEvent("Tempo run 3x10") != null);
        waitFor(() -> "Tempo run 3x10".equals(((TextView) details.findViewById(R.id.title_event)).getText().toString()));

        assertTrue(shadowOf(details).clickMenuItem(R.id.delete_event));
        frame(details);
        DialogFragment remove = (DialogFragment) fragment(details, EventGroupDetailsFragment.class)
                .getChildFragmentManager().findFragmentByTag(EventGroupDetailsFragment.TAG);
        // button_unfollow_ok is the confirm button of the delete dialog.
        click(remove.getView().findViewById(R.id.button_unfollow_ok));
        waitFor(details::isFinishing);
        // The renamed event is gone and only the seeded event remains.
        assertEquals(null, serverEvent("Tempo run 3x10"));
        assertEquals(1, serverGroup("Madrid Morning Runners").events.size());
    }

    @Test
    public void aWeeklyEventRepeatsUntilItsEndAndGoesAllAtOnce() throws Exception {
        DetailGroupActivity detail = calendar();
        // Repeat spinner: 0 never, 1 daily, 2 weekly, 3 monthly; a weekly series ends a month later.
        addEvent(detail, "Track session", 2);
        waitFor(() -> serverEvent("Track session") != null);
        // Events beyond the seeded one are the series; four or five fit in a month depending on
        // how many weekly dates fall before its end, e.g. days 0, 7, 14, 21 and 28 within 30 days
        // make five.
        int series = serverGroup("Madrid Morning Runners").events.size() - 1;
        assertTrue("weekly for a month: " + series, series >= 4 && series <= 5);
        GroupState.Event first = serverEvent("Track session");
        // The first event carries recurringFrom, which ties the others to it as one series.
        assertNotNull(first.recurringFrom);

        RecyclerView list = detail.findViewById(R.id.recyclerview_events);
        waitFor(() -> row(detail, list, "Track session") != null);
        click(row(detail, list, "Track session"));
        EventGroupDetailsActivity details = start(EventGroupDetailsActivity.class, started(detail));
        assertTrue(shadowOf(details).clickMenuItem(R.id.delete_event));
        frame(details);
        DialogFragment remove = (DialogFragment) fragment(details, EventGroupDetailsFragment.class)
                .getChildFragmentManager().findFragmentByTag(EventGroupDetailsFragment.TAG);
        // Ticking the remove-all box before confirming deletes every event of the series, leaving
        // one event on the server.
        click(remove.getView().findViewById(R.id.remove_all_events_checkbox));
        click(remove.getView().findViewById(R.id.button_unfollow_ok));
        waitFor(details::isFinishing);
        assertEquals(1, serverGroup("Madrid Morning Runners").events.size());
    }

    @Test
    public void onlyTheAdminAddsEventsWhereTheGroupSaysSo() throws Exception {
        signInAs("aikoruns", false);
        DetailGroupActivity detail = start(DetailGroupActivity.class,
                new Intent().putExtra(DetailGroupActivity.EXTRA_GROUP, group("Berlin Trail Club")));
        detail.tabLayout.getTabAt(3).select();
        frame(detail);
        // This group keeps event creation to its admin and the signed-in handle is not it, so the
        // add button is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.imageview_add_event).getVisibility());
    }
}
