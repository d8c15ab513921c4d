/*
 * Robolectric tests of the support ticket screen. Each test signs in through the settings test
 * base, opens TicketsActivity, picks spinner entries with choose, types a message and taps send.
 * It then reads the ticket the stub server recorded in state().tickets. The spinner property is
 * set before each test and cleared after it, so choose has to lay the spinner out and idle the
 * main looper before the selection counts. The tests cover the subject built from the issue and
 * app spinners, sends refused with a toast or an error text, the service name extra, and toolbar
 * colours surviving recreation.
 */
package com.alterio.ui.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;

import com.alterio.R;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.ui.settings.SettingsTestCase;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TicketsTest extends SettingsTestCase {

    /** Spinners report a selection once, after layout, as on a device (not also at setSelection). */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        // Clearing the property after each test puts Robolectric back on its default spinner
        // behaviour for the tests that run later.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Sets the component on whatever intent is passed, so a test can hand in a bare Intent or one
     * that already carries extras.
     */
    private TicketsActivity open(Intent intent) {
        return start(TicketsActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), TicketsActivity.class));
    }

    /**
     * Under real spinner selection the listener only fires after a layout pass, so the spinner is
     * laid out and the main looper idled before the test goes on to use the choice.
     */
    private static void choose(TicketsActivity activity, int spinnerId, int position) {
        Spinner spinner = activity.findViewById(spinnerId);
        spinner.setSelection(position);
        layout(spinner);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Issue position 5 gives the subject "Suggestion". The email and alterioUserId come from the
     * signed-in user returned by signIn.
     */
    @Test
    public void ticketIsSentAndConfirmed() throws Exception {
        UserLogged me = signIn();
        TicketsActivity activity = open(new Intent());
        choose(activity, R.id.spinner_issue, 5);
        type(activity, R.id.edittext_ticket_more_info, "Please add interval workouts");

        click(activity, R.id.button_send_ticket);
        // Sending is asynchronous and the activity finishes only on success, so this wait also
        // proves the send worked before the stored ticket is read.
        waitFor(activity::isFinishing);

        JsonNode ticket = state().tickets.get(0);
        assertEquals("Suggestion", ticket.get("subject").asText());
        assertEquals("Please add interval workouts", ticket.get("message").asText());
        assertEquals("runner@example.com", ticket.get("email").asText());
        assertEquals(me.getIdUser(), ticket.get("alterioUserId").asText());
        // The confirmation screen is started from the intent the tickets screen launched; its
        // button shares the send button's id and finishes it.
        TicketsActivitySend thanks = start(TicketsActivitySend.class, started(activity, TicketsActivitySend.class));
        assertEquals(thanks.getString(R.string.page_title_support), thanks.getTitle().toString());
        click(thanks, R.id.button_send_ticket);
        assertTrue(thanks.isFinishing());
    }

    /**
     * The first send has no issue chosen. Issue position 1 then needs a second choice in
     * spinner_option, and until one is made the same toast is shown and nothing is stored. Option
     * 8 names Strava in the subject.
     */
    @Test
    public void anIssueMustBeChosenAndASyncProblemNamesItsApp() throws Exception {
        signIn();
        TicketsActivity activity = open(new Intent());
        type(activity, R.id.edittext_ticket_more_info, "My runs do not arrive");

        click(activity, R.id.button_send_ticket);
        assertEquals(activity.getString(R.string.ticket_select_option), ShadowToast.getTextOfLatestToast());

        choose(activity, R.id.spinner_issue, 1);
        // Resetting the toast record means the next assertion can only pass if the second tap
        // showed a new toast.
        ShadowToast.reset();
        click(activity, R.id.button_send_ticket);
        assertEquals(activity.getString(R.string.ticket_select_option), ShadowToast.getTextOfLatestToast());
        assertTrue(state().tickets.isEmpty());

        choose(activity, R.id.spinner_option, 8);
        click(activity, R.id.button_send_ticket);
        waitFor(() -> !state().tickets.isEmpty());
        assertEquals("Problem syncing an app - Strava", state().tickets.get(0).get("subject").asText());
    }

    /**
     * No message is typed before the first send, so it ends with send_ticket_error shown, as in
     * anEmptyMessageIsRefusedAndTheScreenStays. The retry picks option 6, and the subject must
     * name Garmin, the app chosen at the retry, not the Strava chosen first.
     */
    @Test
    public void aSyncProblemSentAgainAfterAFailureNamesTheAppChosenThen() throws Exception {
        signIn();
        TicketsActivity activity = open(new Intent());
        choose(activity, R.id.spinner_issue, 1);
        choose(activity, R.id.spinner_option, 8);
        click(activity, R.id.button_send_ticket);
        waitFor(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.send_ticket_error)));

        choose(activity, R.id.spinner_option, 6);
        type(activity, R.id.edittext_ticket_more_info, "My runs do not arrive");
        click(activity, R.id.button_send_ticket);
        waitFor(() -> !state().tickets.isEmpty());
        assertEquals("Problem syncing an app - Garmin", state().tickets.get(0).get("subject").asText());
    }

    @Test
    public void ticketFromAServiceHelpPageNamesTheService() throws Exception {
        signIn();
        TicketsActivity activity = open(new Intent().putExtra(TicketsActivity.ARGS_SERVICE_NAME, "Garmin"));
        // No choose call is made here; the spinner is laid out and the looper idled for 100 ms so
        // the preselection made from ARGS_SERVICE_NAME is reported before sending.
        layout(activity.findViewById(R.id.spinner_issue));
        idle(100);
        type(activity, R.id.edittext_ticket_more_info, "Garmin runs missing");

        click(activity, R.id.button_send_ticket);
        waitFor(() -> !state().tickets.isEmpty());
        assertEquals("Problem syncing an app - Garmin", state().tickets.get(0).get("subject").asText());
    }

    @Test
    public void theTrainerFormKeepsTheGroupsToolbarColourWhenRecreated() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketsActivity.class)
                .putExtra(TicketsActivity.ARGS_FROM_GROUP_EXCELLENCE, true)
                .putExtra(TicketsActivity.ARGS_GROUP_EXCELLENCE, new Group())
                .putExtra(TicketsActivity.ARGS_COLOR_BACKGROUND_TOOLBAR, "8E24AA")
                .putExtra(TicketsActivity.ARGS_COLOR_TEXT_TOOLBAR, "FFFFFF");
        // recreate destroys the activity and builds it again from the same intent. The colour
        // extras are hex without '#' and are parsed here with '#' for the comparison.
        TicketsActivity activity = Robolectric.buildActivity(TicketsActivity.class, intent).setup().recreate().get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar_tickets);
        assertEquals(Color.parseColor("#8E24AA"), ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    /**
     * Issue 6 is chosen but no message is typed. The error text appears in the window, no ticket
     * is stored and the screen does not finish.
     */
    @Test
    public void anEmptyMessageIsRefusedAndTheScreenStays() throws Exception {
        signIn();
        TicketsActivity activity = open(new Intent());
        choose(activity, R.id.spinner_issue, 6);

        click(activity, R.id.button_send_ticket);
        waitFor(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.send_ticket_error)));
        assertTrue(state().tickets.isEmpty());
        assertFalse(activity.isFinishing());
    }
}
