/*
 * Tests throwing duels from the search screen, whose first opponent is Laura Mendez. A plain throw
 * stores a waiting duel and moves on to the next runner. The filters screen narrows down the
 * runners offered. Laura's own preferences decide whether a throw ends in the info dialog, is
 * rejected as incompatible, or is accepted at once. A free user with a duel under way gets a
 * premium offer instead of a second duel. Each throw opens the rules panel and then presses the
 * throw button again.
 */
package com.alterio.ui.duels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.stubserver.DuelState;
import com.alterio.ui.dialogs.AlertExcellentFragment;
import com.alterio.ui.dialogs.duels.DuelAcceptedDialogFragment;
import com.alterio.ui.dialogs.duels.DuelThrownDialogFragment;
import com.alterio.ui.dialogs.duels.DuelThrownIncompatible;
import com.alterio.ui.dialogs.duels.InfoDuelDialog;

import org.junit.Test;

public class SearchOpponentTest extends DuelsTestCase {

    @Test
    public void aDuelIsThrownToTheOpponentShown() throws Exception {
        signIn();
        SearchOpponentActivity screen = openSearch();

        throwDuel(screen);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(DuelThrownDialogFragment.TAG) != null);

        // Exactly one duel exists on the server, so the one taken from the map below is the thrown
        // one.
        assertEquals(1, duels().duels.size());
        DuelState.Duel duel = duels().duels.values().iterator().next();
        assertEquals(user("lauramendez").id, duel.challengedId);
        assertEquals(DuelState.WAITING, duel.status);
        assertEquals("km", duel.type);
        // The test changes none of the panel's rules, so 15000 metres and 10 days are the values
        // the panel starts with.
        assertEquals(15000, duel.distance);
        assertEquals(10, duel.duration);
        // The active duels adapter held by the fragment's companion counts the new duel too.
        assertEquals(1, ActiveDuelsFragment.Companion.getMDuelsAdapter().getItemCount());

        // Closing the dialog shows the runner after Laura in the list.
        DialogFragment thrown = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(DuelThrownDialogFragment.TAG);
        ((AlertDialog) thrown.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // Tom Becker is the runner after Laura, so the screen has moved on once the dialog is
        // closed.
        assertEquals("Tom Becker", ((TextView) screen.findViewById(R.id.name_challenged)).getText().toString());
    }

    @Test
    public void theFiltersNarrowTheOpponents() throws Exception {
        signIn();
        SearchOpponentActivity screen = openSearch();

        ((Toolbar) screen.findViewById(R.id.toolbar_search_opponent)).getMenu().findItem(0).getActionView().performClick();
        // The intent is kept so that the filters screen's result can be handed back for it below.
        Intent toFilters = nextStarted(screen, FiltersSearchOpponentActivity.class);
        FiltersSearchOpponentActivity filters = start(FiltersSearchOpponentActivity.class, toFilters);
        ((SwitchCompat) filters.findViewById(R.id.switch_button_female)).setChecked(false);
        ((Toolbar) filters.findViewById(R.id.toolbar_navigation_app)).getMenu().getItem(0).getActionView().performClick();
        // Results are not passed between activities under Robolectric unless a test delivers them,
        // so the filters screen's result intent is handed to search by hand.
        shadowOf(screen).receiveResult(toFilters, Activity.RESULT_OK, shadowOf(filters).getResultIntent());

        TextView name = screen.findViewById(R.id.name_challenged);
        // With the female switch off Laura is dropped, so Tom comes first and Marco Rossi comes
        // next.
        waitFor(() -> "Tom Becker".equals(name.getText().toString()));
        idle(100);
        screen.findViewById(R.id.button_next_opponent).performClick();
        assertEquals("Marco Rossi", name.getText().toString());
    }

    @Test
    public void theOpponentsPreferencesDecideWhetherTheDuelStarts() throws Exception {
        signIn();
        // The user's gender is set on the server side, so Laura's male flag can decide
        // compatibility further down.
        me().gender = "male";
        // These preferences are the server's live object, so each change below counts for the next
        // throw without reopening the screen.
        DuelState.Preferences laura = duels().preferencesOf(user("lauramendez").id);
        laura.autoAccept = true;
        SearchOpponentActivity screen = openSearch();

        // With auto-accept on but her other preferences unchanged, the throw ends in the info
        // dialog.
        throwDuel(screen);
        dismiss(screen, InfoDuelDialog.TAG);

        laura.kmDistance = 10;
        throwAgain(screen);
        dismiss(screen, InfoDuelDialog.TAG);

        // Neither her first distance nor 10 km gets past the info dialog; at 20 km the outcome
        // turns on whether she accepts male opponents.
        laura.kmDistance = 20;
        laura.male = false;
        throwAgain(screen);
        dismiss(screen, DuelThrownIncompatible.TAG);
        // None of the three refused throws stored a duel.
        assertEquals(0, duels().duels.size());

        laura.male = true;
        throwAgain(screen);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(DuelAcceptedDialogFragment.TAG) != null);
        // Because Laura auto-accepts, the duel goes straight to ACTIVE and skips WAITING.
        assertEquals(DuelState.ACTIVE, duels().duels.values().iterator().next().status);
    }

    @Test
    public void aFreeRunnerWithADuelUnderWayIsOfferedPremiumToThrowAnother() throws Exception {
        signIn();
        // The duel seeded here counts as one already under way for the user.
        startedDuel(me(), user("aikoruns"), "km", 10, 7, 1);
        SearchOpponentActivity screen = openSearch();

        throwDuel(screen);
        dismiss(screen, AlertExcellentFragment.TAG);
        // Only the seeded duel exists, so the premium offer stored nothing.
        assertEquals(1, duels().duels.size());

        // Once the user is premium on the server, the same throw goes through and a second duel is
        // stored.
        me().premium = true;
        throwAgain(screen);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(DuelThrownDialogFragment.TAG) != null);
        assertEquals(2, duels().duels.size());
    }

    private SearchOpponentActivity openSearch() throws Exception {
        Activity main = openDuelsTab();
        main.findViewById(R.id.button_search_opponent_active_duels).performClick();
        SearchOpponentActivity screen = startNext(main, SearchOpponentActivity.class);
        TextView name = screen.findViewById(R.id.name_challenged);
        waitFor(() -> "Laura Mendez".equals(name.getText().toString()));
        return screen;
    }

    /** The throw button opens the rules panel, and pressed again throws the duel with them. */
    private void throwDuel(SearchOpponentActivity screen) throws Exception {
        // The first press only opens the rules panel; settlePanel then draws frames until the
        // panel has finished moving.
        screen.findViewById(R.id.button_throw_duel).performClick();
        settlePanel(screen);
        throwAgain(screen);
    }

    private void throwAgain(SearchOpponentActivity screen) throws Exception {
        screen.findViewById(R.id.button_throw_duel).performClick();
        // The wait gives the server time to answer and the resulting dialog time to be added.
        idle(500);
    }

    private void dismiss(SearchOpponentActivity screen, String tag) throws Exception {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        // Each dialog is dismissed so that the throw button can be pressed again.
        dialog.dismiss();
        idle(100);
    }
}
