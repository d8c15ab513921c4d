/*
 * Tests the global race details screen for Laura's inscription in the race "spring10k". It covers
 * the account tab and editing the inscription, and opening on the chat tab from a notification. It
 * also covers the run tab starting tracking, the ranking and info web pages, muting notifications,
 * pending tasks and the support report. The last tests reach the race from a home screen shortcut
 * through the access screen. After each action the test reads server state back to check what was
 * stored.
 */
package com.alterio.ui.globalraces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.models.PendingTaskGlobalRace;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.stubserver.RaceState;
import com.alterio.tracking.TrackingActivity;
import com.alterio.ui.MainActivity;
import com.alterio.ui.dialogs.OkCancelDialogFragment;
import com.alterio.ui.groups.AccountGlobalRaceFragment;
import com.alterio.ui.login.AccessAppActivity;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RaceDetailsTest extends RacesTestCase {

    /**
     * Reads the text of a TextView inside a fragment's view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myAccountShowsTheInscriptionAndTheRunnerEditsIt() throws Exception {
        UserLogged me = signInAs("lauramendez");
        GlobalRaceDetailsActivity details = openRace("spring10k");
        AccountGlobalRaceFragment account = fragment(details, AccountGlobalRaceFragment.class);
        View view = account.getView();
        waitFor(() -> "Red team".equals(text(view, R.id.text_team)));
        // Started by openRace, the pager is expected to sit on item 4.
        assertEquals(4, details.mViewPager.getCurrentItem());
        assertEquals("Laura Mendez", text(view, R.id.text_name));
        assertEquals("10K", text(view, R.id.text_distance));
        // For this inscription the bib number card is shown and the certificate image is hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.cardview_bibnumber).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.imageview_certificate).getVisibility());
        // The badge card appears later than the team name, so it gets its own wait.
        waitFor(() -> view.findViewById(R.id.cardview_badge).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_button_claim_badge).getVisibility());

        view.findViewById(R.id.edit_data_global_race).performClick();
        // The edit screen is started with the exact intent the details screen sent, so it receives
        // the same extras.
        Activity edit = start(EditDetailsInscriptionGlobalRaceActivity.class, started(details, EditDetailsInscriptionGlobalRaceActivity.class));
        ((EditText) edit.findViewById(R.id.edittext_name_inscription)).setText("Laura M.");
        ((Spinner) edit.findViewById(R.id.spinner_teams)).setSelection(1);
        // The idle lets the text and spinner changes reach their listeners before save reads them.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(edit).clickMenuItem(R.id.action_save);
        waitFor(edit::isFinishing);

        // The edit screen reports RESULT_OK, and the server then holds the new bib name and team.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        RaceState.Inscription inscription = inscription("spring10k", me.getIdUser());
        assertEquals("Laura M.", inscription.bibNumberName);
        // Spinner position 1 stores team id "blue", and the static sUserRace shows it by the name
        // "Blue team".
        assertEquals("blue", inscription.team);
        assertEquals("Blue team", AccountGlobalRaceFragment.sUserRace.team.getName());
    }

    @Test
    public void aChatNotificationOpensTheRaceOnItsChatTab() throws Exception {
        signInAs("lauramendez");
        Intent intent = raceIntent("spring10k").putExtra(GlobalRaceDetailsActivity.EXTRA_NOTIFICATION_CHAT, true);
        GlobalRaceDetailsActivity details;
        // Starting the screen and drawing its first frame under the lock on the server's state
        // keeps the server from answering until the screen has set itself up from the intent.
        synchronized (server.getState()) {
            details = start(GlobalRaceDetailsActivity.class, intent);
            frame(details);
        }
        idle(500);

        // With the chat extra set, the pager ends on item 1 rather than on the account page.
        assertEquals(1, details.mViewPager.getCurrentItem());
    }

    @Test
    public void theRunTabOpensTrackingForTheRace() throws Exception {
        signInAs("lauramendez");
        GlobalRaceDetailsActivity details = openRace("spring10k");
        // Selecting item 2 starts the tracking screen, and the race is handed over as a Group
        // parcelable.
        details.mViewPager.setCurrentItem(2);
        Intent tracking = started(details, TrackingActivity.class);
        assertNotNull(tracking);
        assertEquals(race("spring10k").id, tracking.<Group>getParcelableExtra(TrackingActivity.ARGS_GLOBAL_RACE).idGroup);
    }

    @Test
    public void theRankingAndTheInfoAreTheRacesWebPages() throws Exception {
        UserLogged me = signInAs("lauramendez");
        RaceState.Race race = race("spring10k");
        GlobalRaceDetailsActivity details = openRace("spring10k");

        WebView ranking = fragment(details, WebViewFragment.class).getView().findViewById(R.id.webview_ranking_virtualrace);
        // The ranking URL joins the server's base URL, the race id and the user's id as the userId
        // query.
        assertEquals(server.getBaseUrl() + "/races/" + race.id + "/ranking?userId=" + me.getIdUser(), shadowOf(ranking).getLastLoadedUrl());

        shadowOf(details).clickMenuItem(R.id.action_more_info);
        Activity info = start(WebViewVirtualRaceActivity.class, started(details, WebViewVirtualRaceActivity.class));
        // The URL is parsed so that its path and query parameters can be checked apart from the
        // host.
        Uri landing = Uri.parse(shadowOf((WebView) info.findViewById(R.id.webview_urls_tutorial)).getLastLoadedUrl());
        assertEquals("/races/" + race.id + "/landing", landing.getPath());
        // The info page is loaded with join set to false and with the user's id.
        assertEquals("false", landing.getQueryParameter("join"));
        assertEquals(me.getIdUser(), landing.getQueryParameter("userId"));
    }

    @Test
    public void theRunnerMutesTheRace() throws Exception {
        UserLogged me = signInAs("lauramendez");
        GlobalRaceDetailsActivity details = openRace("spring10k");

        // Muting first asks through an OK/Cancel dialog; the idle lets that fragment be added.
        shadowOf(details).clickMenuItem(R.id.action_notification);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag(OkCancelDialogFragment.TAG);
        confirm.getDialog().findViewById(R.id.button_ok).performClick();

        waitFor(() -> details.getString(R.string.notifications_succes_disabled).equals(ShadowToast.getTextOfLatestToast()));
        // Muting stores only_notifications as the inscription's notification level on the server.
        assertEquals("only_notifications", inscription("spring10k", me.getIdUser()).notificationLevel);

        // Turning the notifications back on asks nothing.
        shadowOf(details).clickMenuItem(R.id.action_notification);
        // Turning notifications back on needs no dialog and stores the level "any".
        waitFor(() -> "any".equals(inscription("spring10k", me.getIdUser()).notificationLevel));
    }

    @Test
    public void aPendingTaskOpensAndItsReportReachesSupport() throws Exception {
        UserLogged me = signInAs("lauramendez");
        GlobalRaceDetailsActivity details = openRace("spring10k");
        ListView tasks = details.findViewById(R.id.list);
        // There are at least two tasks, and the report task is always the last one.
        waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() >= 2);
        int report = tasks.getAdapter().getCount() - 1;
        assertEquals("goReport", ((PendingTaskGlobalRace) tasks.getAdapter().getItem(report)).getAction());

        shadowOf(tasks).performItemClick(report);
        Activity task = start(TaskDetailsActivity.class, started(details, TaskDetailsActivity.class));
        assertEquals("A problem with your result?", ((TextView) task.findViewById(R.id.title_tasks)).getText().toString());
        // Pressing the task's button sends the report as a support ticket to the server.
        click(task, R.id.layout_button_actionTask);

        // The ticket carries the user's email, and its subject names the race.
        waitFor(() -> server.getState().tickets.size() == 1);
        ObjectNode ticket = server.getState().tickets.get(0);
        assertEquals(me.getEmail(), ticket.get("email").asText());
        assertTrue(ticket.get("subject").asText().contains("Spring Virtual 10K"));
    }

    @Test
    public void theHomeScreenShortcutOpensTheRaceFromTheLauncher() throws Exception {
        signInAs("lauramendez");
        Group race = raceOfServer("spring10k");
        // The Group is written to JSON with Gson, leaving out final, transient and static fields,
        // and is passed with its id in the shortcut extras.
        String serialized = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create().toJson(race);

        // The access screen is launched like the launcher would, with a MAIN intent carrying the
        // shortcut extras.
        AccessAppActivity access = launch(new Intent(Intent.ACTION_MAIN)
                .putExtra("extra_from_shortcut_global_race", true)
                .putExtra("idGroup", race.idGroup)
                .putExtra("groupSerialized", serialized));
        Intent toRace = started(access, GlobalRaceDetailsActivity.class);
        // The access screen forwards the shortcut flag to the details screen.
        assertTrue(toRace.getBooleanExtra(GlobalRaceDetailsActivity.EXTRA_FROM_SHORTCUT, false));

        GlobalRaceDetailsActivity details = start(GlobalRaceDetailsActivity.class, toRace);
        AccountGlobalRaceFragment account = fragment(details, AccountGlobalRaceFragment.class);
        waitFor(() -> "Red team".equals(text(account.getView(), R.id.text_team)));
        // The title comes from the race data passed through the shortcut.
        assertEquals("Spring Virtual 10K", details.getTitle().toString());
    }

    @Test
    public void thePendingTasksShowWhenTheServerAnswersBeforeTheMenuIsBuilt() throws Exception {
        signInAs("lauramendez");
        // The screen is started directly rather than through openRace, so the tasks may be
        // answered before the menu is built.
        GlobalRaceDetailsActivity details = start(GlobalRaceDetailsActivity.class, raceIntent("spring10k"));
        ListView tasks = details.findViewById(R.id.list);
        waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 3);
    }

    @Test
    public void aRunnerWithoutARunningAppIsAskedToConnectOne() throws Exception {
        signInAs("lauramendez");
        GlobalRaceDetailsActivity details = openRace("spring10k");
        ListView tasks = details.findViewById(R.id.list);
        waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 3);
        // The first task asks for a running app, and its button opens the apps tab of the main screen.
        PendingTaskGlobalRace connect = (PendingTaskGlobalRace) tasks.getAdapter().getItem(0);
        // The first of the three tasks asks the user to connect a running app.
        assertEquals("goRunningApps", connect.getAction());
        // The task screen is started directly with the extras the list would pass.
        Activity task = start(TaskDetailsActivity.class, new Intent()
                .putExtra(TaskDetailsActivity.EXTRA_PENDING_TASK, connect)
                .putExtra(TaskDetailsActivity.EXTRA_NAME_RACE, "Spring Virtual 10K"));
        click(task, R.id.layout_button_actionTask);
        Intent main = started(task, MainActivity.class);
        // The main screen is asked to open pager position 1, and the default of -1 makes a missing
        // extra fail the check.
        assertEquals(1, main.getIntExtra("REQUEST_UPDATE_VIEW_PAGER_MAIN_POSITION", -1));
    }
}
