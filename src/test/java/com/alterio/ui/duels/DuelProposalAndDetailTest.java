/*
 * Robolectric tests of the duels tab, using DuelsTestCase helpers that seed duels and runs in the
 * stub server. The first test answers two waiting proposals through the accept/decline dialog,
 * then checks the server duel status and the list rows. The second seeds a finished duel with runs
 * and checks the progress and winner on the detail screen. The local answer helper clicks a row,
 * waits, and presses one dialog button; text reads a TextView by id.
 */
package com.alterio.ui.duels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.stubserver.DuelState;
import com.alterio.stubserver.State;
import com.alterio.ui.dialogs.duels.DuelAcceptDeclineDialogFragment;

import org.junit.Test;

public class DuelProposalAndDetailTest extends DuelsTestCase {

    @Test
    public void aProposalIsAcceptedOrDeclinedFromTheDuelsTab() throws Exception {
        signIn();
        DuelState.Duel fromTom = waitingDuel(user("tombecker"), me(), "km", 10, 5);
        DuelState.Duel fromAiko = waitingDuel(user("aikoruns"), me(), "speed", 5, 3);
        Activity main = openDuelsTab();
        RecyclerView list = main.findViewById(R.id.recyclerview_active_duels);
        // Waits for both proposals to appear; the first row shows Aiko's waiting text.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(rowText(list, 0).contains(main.getString(R.string.item_duel_waiting_you, "Aiko Tanaka")));

        // Accepting opens the duel detail, and the server duel becomes ACTIVE.
        answer(main, list, "Tom Becker", DialogInterface.BUTTON_POSITIVE);
        DuelDetailActivity detail = startNext(main, DuelDetailActivity.class);
        assertEquals(DuelState.ACTIVE, fromTom.status);
        assertEquals(main.getString(R.string.duel_finish_at), text(detail, R.id.title_info_status_duel));

        // Declining sets REJECTED and drops the row, leaving only Tom's.
        answer(main, list, "Aiko Tanaka", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(DuelState.REJECTED, fromAiko.status);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(rowText(list, 0).contains("Tom Becker"));
    }

    @Test
    public void theDetailShowsBothRunnersProgressAndTheWinner() throws Exception {
        signIn();
        State.User aiko = user("aikoruns");
        startedDuel(me(), aiko, "km", 10, 5, 10);
        run(me(), 24 * 9, 6000, 1900);
        run(aiko, 24 * 8, 8000, 2400);
        run(aiko, 24 * 7, 4500, 1300);
        run(aiko, 24, 9000, 2500);
        reloadLoggedUser();

        Activity main = openDuelsTab();
        ((TabLayout) main.findViewById(R.id.tabs_duels)).getTabAt(1).select();
        RecyclerView past = main.findViewById(R.id.recyclerview_past_duels);
        waitFor(() -> past.getAdapter().getItemCount() == 2);
        past.findViewHolderForAdapterPosition(1).itemView.performClick();
        DuelDetailActivity detail = startNext(main, DuelDetailActivity.class);

        assertEquals("6 km", text(detail, R.id.progress_challenger));
        // Aiko's 8000 + 4500 m = 12500 m shows as "12.5 km", so her 9000 m run is not counted in
        // this duel. Mine is 6000 m, shown as "6 km".
        assertEquals("12.5 km", text(detail, R.id.progress_challenged));
        assertEquals(detail.getString(R.string.winner_duel_female, "Aiko Tanaka"), text(detail, R.id.text_status_duel));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image_winner_challenged).getVisibility());
        // The challenger's winner image is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.image_winner_challenger).getVisibility());
        assertEquals(detail.getString(R.string.rematch_duel), text(detail, R.id.button_action_duel_resolved));
    }

    private void answer(Activity main, RecyclerView list, String challenger, int button) throws Exception {
        row(list, challenger).performClick();
        // Gives the dialog fragment time to be shown before it is looked up by tag.
        idle(100);
        DuelAcceptDeclineDialogFragment dialog = (DuelAcceptDeclineDialogFragment) ((FragmentActivity) main)
                .getSupportFragmentManager().findFragmentByTag(DuelAcceptDeclineDialogFragment.TAG);
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        // Gives the answer time to reach the server and update the list.
        idle(500);
    }

    private static String text(Activity screen, int id) {
        // The cast fails with ClassCastException if the id is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
