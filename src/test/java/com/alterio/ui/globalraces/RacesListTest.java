/*
 * Checks the global races tab of the main screen against the races the test server seeds: the
 * current and past lists, paging past the first page, a refresh that empties the past list,
 * sign-up through the race web page, the finished race's certificate view and a search row for a
 * race with no end time. Rows are read by forcing a measure and layout of each RecyclerView at a
 * fixed 1080x1920 size, so view holders exist without a real window. When a test changes the
 * server state directly it holds the lock on that state, then polls the screen with waitFor until
 * the change shows.
 */
package com.alterio.ui.globalraces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.stubserver.RaceState;
import com.alterio.ui.MainActivity;
import com.alterio.ui.groups.AccountGlobalRaceFragment;
import com.alterio.ui.search.AllRacesSearchActivity;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;

public class RacesListTest extends RacesTestCase {

    /**
     * The two extras make the main screen set up its pager and open on the global races tab.
     */
    private MainActivity openRacesTab() {
        return start(MainActivity.class, new Intent()
                .putExtra("SETUP_VIEW_PAGER", true)
                .putExtra("REQUEST_UPDATE_VIEW_PAGER_MAIN_POSITION", MainActivity.TAB_GLOBAL_RACES));
    }

    /**
     * The lists are SuperRecyclerView wrappers; the adapter sits on the inner RecyclerView.
     */
    private static RecyclerView list(Fragment fragment) {
        return ((SuperRecyclerView) fragment.getView().findViewById(R.id.emptyrecyclerview_virtual_races)).getRecyclerView();
    }

    /**
     * Without a measure and layout no view holders are bound, and the lookup returns null so
     * itemView throws; a position that does not fit within 1920 pixels fails the same way.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.textview_title)).getText().toString();
    }

    @Test
    public void theTabListsTheCurrentRacesAndTheUsersPastOnes() throws Exception {
        signInAs("lauramendez");
        MainActivity main = openRacesTab();
        GlobalRacesListFragmentNews current = fragment(main, GlobalRacesListFragmentNews.class);
        // Of the three seeded races, two are not over: the spring race running now and the summer
        // one in 20 days.
        waitFor(() -> list(current).getAdapter().getItemCount() == 2);

        View spring = row(list(current), 0);
        assertEquals("Spring Virtual 10K", title(spring));
        assertFalse(current.getView().findViewById(R.id.textview_empty).isShown());
        // The signed-in handle is a runner in the spring race, so that row shows as joined while
        // the summer row offers sign-up.
        assertEquals(View.VISIBLE, spring.findViewById(R.id.layout_joined).getVisibility());
        View summer = row(list(current), 1);
        assertEquals("Summer Night Run", title(summer));
        assertEquals(View.VISIBLE, summer.findViewById(R.id.layout_register).getVisibility());

        GlobalRacesListFragmentPass past = fragment(main, GlobalRacesListFragmentPass.class);
        // The past list holds only the finished race this user took part in.
        waitFor(() -> list(past).getAdapter().getItemCount() == 1);
        View winter = row(list(past), 0);
        assertEquals("Winter Half Marathon", title(winter));

        winter.performClick();
        // The click should queue the past-race screen; started() returns that intent.
        Intent details = started(main, GlobalRacePastDetailsActivity.class);
        assertNotNull(details);
    }

    @Test
    public void refreshingThePastRacesWhenTheServerHasNoneLeftEmptiesTheList() throws Exception {
        UserLogged me = signInAs("lauramendez");
        MainActivity main = openRacesTab();
        GlobalRacesListFragmentPass past = fragment(main, GlobalRacesListFragmentPass.class);
        waitFor(() -> list(past).getAdapter().getItemCount() == 1);

        synchronized (server.getState()) {
            // Removing the user's inscription leaves the server with no past race for them.
            race("winterhalf").inscriptions.remove(me.getIdUser());
        }
        // The refresh is called directly, as a pull-to-refresh would.
        past.onRefresh();
        TextView empty = ((SuperRecyclerView) past.getView().findViewById(R.id.emptyrecyclerview_virtual_races)).getEmptyView().findViewById(R.id.textview_empty);
        // The empty view's text only changes once the refresh has been answered.
        waitFor(() -> main.getString(R.string.not_virtual_race_history).equals(empty.getText().toString()));
        // The earlier item must be cleared, not kept next to the empty message.
        assertEquals(0, list(past).getAdapter().getItemCount());
    }

    @Test
    public void currentRacesBeyondTheFirstPageAreListedToo() throws Exception {
        signIn();
        synchronized (server.getState()) {
            // Adds four races that start 31 to 34 days from now and each last one day (86400000
            // ms); clientCode and hashtag share the value, e.g. autumn4.
            for (int i = 1; i <= 4; i++) {
                RaceState.Race race = new RaceState.Race();
                race.id = server.getState().newId();
                race.clientCode = race.hashtag = "autumn" + i;
                race.groupCode = "gr-autumn" + i;
                race.name = "Autumn Run " + i;
                race.start = new Date(System.currentTimeMillis() + (30 + i) * 86400000L);
                race.end = new Date(race.start.getTime() + 86400000L);
                RaceState.of(server.getState()).races.add(race);
            }
        }
        GlobalRacesListFragmentNews current = fragment(openRacesTab(), GlobalRacesListFragmentNews.class);
        // Two seeded races plus four added give 6; the last row is the one starting latest, 34
        // days ahead.
        waitFor(() -> list(current).getAdapter().getItemCount() == 6);
        assertEquals("Autumn Run 4", title(row(list(current), 5)));
    }

    @Test
    public void aRaceWithoutAnEndTimeIsListedAsOverForARunnerNotInIt() throws Exception {
        signIn();
        Group summer = raceOfServer("summernight");
        // The end time is cleared on the client copy only, then handed to the search screen in the
        // list extra it reads.
        summer.endTime = null;
        ArrayList<Group> races = new ArrayList<>();
        races.add(summer);
        AllRacesSearchActivity search = start(AllRacesSearchActivity.class, new Intent().putParcelableArrayListExtra("sListRaces", races));

        View row = row(search.findViewById(R.id.recyclerview_all_races_search), 0);
        assertEquals("Summer Night Run", title(row));
        // With no end time the row is treated as over, and since this user is not a runner both
        // the register and joined areas are hidden.
        assertEquals(View.GONE, row.findViewById(R.id.layout_register).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.layout_joined).getVisibility());
    }

    @Test
    public void aRunnerSignsUpOnTheRacePageAndTheListShowsTheRaceJoined() throws Exception {
        UserLogged me = signIn();
        MainActivity main = openRacesTab();
        GlobalRacesListFragmentNews current = fragment(main, GlobalRacesListFragmentNews.class);
        waitFor(() -> list(current).getAdapter().getItemCount() == 2);
        View spring = row(list(current), 0);
        // The default user is not in the spring race, so its row offers sign-up.
        assertEquals(View.VISIBLE, spring.findViewById(R.id.layout_register).getVisibility());

        spring.performClick();
        Intent signUp = started(main, WebViewVirtualRaceActivity.class);
        WebViewVirtualRaceActivity page = start(WebViewVirtualRaceActivity.class, signUp);
        // The sign-up page is the URL the WebView last loaded; its path carries the race id and
        // its query the join flag, the client code and the user's email.
        Uri url = Uri.parse(shadowOf((WebView) page.findViewById(R.id.webview_urls_tutorial)).getLastLoadedUrl());
        RaceState.Race race = race("spring10k");
        assertEquals("/races/" + race.id + "/register", url.getPath());
        assertEquals("true", url.getQueryParameter("join"));
        assertEquals("spring10k", url.getQueryParameter("clientCode"));
        assertEquals("runner@example.com", url.getQueryParameter("email"));

        // What the page's form sends when the runner taps "Sign up".
        String answer = http("POST", server.getBaseUrl() + "/races/" + race.id + "/register",
                "token=" + url.getQueryParameter("token") + "&bibNumberName=Runner+One&distance=10&team=blue");
        // The server's answer is passed as the failure message so a refusal shows why.
        assertTrue(answer, answer.contains("You are in"));
        back(page);
        // Handing the page's result code to the main screen is what makes it reload the list.
        shadowOf(main).receiveResult(signUp, shadowOf(page).getResultCode(), null);

        waitFor(() -> row(list(current), 0).findViewById(R.id.layout_joined).getVisibility() == View.VISIBLE);
        RaceState.Inscription inscription = inscription("spring10k", me.getIdUser());
        // The form fields arrive on the server's inscription unchanged, the distance as the string
        // "10".
        assertEquals("Runner One", inscription.bibNumberName);
        assertEquals("10", inscription.distance);
        assertEquals("blue", inscription.team);
    }

    @Test
    public void aFinishedRaceShowsItsCertificateAndItsInscriptionCanNoLongerChange() throws Exception {
        signInAs("lauramendez");
        MainActivity main = openRacesTab();
        GlobalRacesListFragmentPass past = fragment(main, GlobalRacesListFragmentPass.class);
        waitFor(() -> list(past).getAdapter().getItemCount() == 1);
        row(list(past), 0).performClick();

        GlobalRacePastDetailsActivity details = start(GlobalRacePastDetailsActivity.class, started(main, GlobalRacePastDetailsActivity.class));
        View account = fragment(details, AccountGlobalRaceFragment.class).getView();
        // The certificate appears only once the server has answered, so the test waits for it.
        waitFor(() -> account.findViewById(R.id.imageview_certificate).getVisibility() == View.VISIBLE);
        assertEquals("Download", ((TextView) ((ViewGroup) account.findViewById(R.id.downloadCertificate)).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, account.findViewById(R.id.cardview_bibnumber).getVisibility());
        // A finished race hides the runner's data card and edit button and the team text, leaving
        // only the bib number card.
        assertEquals(View.GONE, account.findViewById(R.id.cardview_data_user).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.edit_data_global_race).getVisibility());
        assertFalse(account.findViewById(R.id.text_team).isShown());
    }
}
