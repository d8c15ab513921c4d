/*
 * Tests the badges and records screens of the signed-in runner. Runs are seeded through
 * ProfileTestCase helpers. The User extra the screens receive is built from the stub server's own
 * user JSON. Claiming is checked both in the dialog's button label and in the server's claimed
 * map.
 */
package com.alterio.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.Record;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.ui.dialogs.BadgeDialogFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.profile.badges.BadgesActivity;
import com.alterio.ui.profile.records.RecordsActivity;
import com.alterio.ui.profile.records.RecordsAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BadgesTest extends ProfileTestCase {

    /**
     * Ids of two badges in the stub server's seed data. TEN_RUNS is only checked to stay
     * unclaimed.
     */
    private static final String TEN_RUNS = "5e0000000000000000000b02";
    private static final String HALF_MARATHON = "5e0000000000000000000b03";

    private static User model(String userId) throws Exception {
        // Parses the server's JSON of the user, as seen by that same user, into the app's User
        // model. This is the same path a server response takes.
        return JacksonMapper.objectOrThrow(state().userJson(userById(userId), userById(userId)).toString(), User.class);
    }

    /** The badge dialog after tapping the badge at that place of the section's grid. */
    private static BadgeDialogFragment tap(BadgesActivity activity, int section, int index) throws Exception {
        ViewGroup sections = activity.findViewById(R.id.layout_container_badges);
        // Each child of the container is one section, and its grid is that section's second child.
        GridView grid = (GridView) ((ViewGroup) sections.getChildAt(section)).getChildAt(1);
        // Lays out the grid so its child views exist before one is clicked.
        layout(grid);
        grid.getChildAt(index).findViewById(R.id.root_container_badge).performClick();
        // The badge dialog is added after the click, so the lookup waits for its tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(BadgeDialogFragment.TAG) != null);
        return (BadgeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(BadgeDialogFragment.TAG);
    }

    @Test
    public void badgesShowByGroupAndAnAccomplishedOneIsClaimed() throws Exception {
        UserLogged me = signIn();
        // 21500 m is longer than a half marathon, so that badge should be accomplished.
        addRun(me.getIdUser(), 21500, 6600, 2);

        BadgesActivity activity = start(BadgesActivity.class, new Intent(RuntimeEnvironment.getApplication(), BadgesActivity.class)
                .putExtra(BadgesActivity.EXTRA_USER, model(me.getIdUser())));
        ViewGroup sections = activity.findViewById(R.id.layout_container_badges);
        // records, then the groups Runs, Distance, Social and Global races
        waitFor(() -> sections.getChildCount() == 5);

        // Section 2 is Distance, and its first badge is the half marathon that is later checked as
        // claimed.
        BadgeDialogFragment dialog = tap(activity, 2, 0);
        Button claim = dialog.getDialog().findViewById(R.id.button_share);
        assertEquals(activity.getString(R.string.claim_badge), claim.getText().toString());
        claim.performClick();

        // The server records the claim first. The same button then relabels itself from claim to
        // share.
        waitFor(() -> profile().claimedOf(userById(me.getIdUser())).containsKey(HALF_MARATHON));
        waitFor(() -> activity.getString(R.string.share).equals(claim.getText().toString()));
    }

    @Test
    public void aBadgeNotYetAccomplishedCanNotBeClaimed() throws Exception {
        UserLogged me = signIn();
        addRun(me.getIdUser(), 5000, 1500, 2);

        BadgesActivity activity = start(BadgesActivity.class, new Intent(RuntimeEnvironment.getApplication(), BadgesActivity.class)
                .putExtra(BadgesActivity.EXTRA_USER, model(me.getIdUser())));
        ViewGroup sections = activity.findViewById(R.id.layout_container_badges);
        waitFor(() -> sections.getChildCount() == 5);

        // Section 1 is Runs. Its second badge, the ten-runs badge, is not met by one run.
        BadgeDialogFragment dialog = tap(activity, 1, 1);
        dialog.getDialog().findViewById(R.id.button_share).performClick();

        // The refusal appears as a child fragment of the badge dialog, not of the activity.
        waitFor(() -> dialog.getChildFragmentManager().findFragmentByTag(WarningDialogFragment.TAG) != null);
        Fragment error = dialog.getChildFragmentManager().findFragmentByTag(WarningDialogFragment.TAG);
        assertEquals(activity.getString(R.string.claim_badge_error),
                ((TextView) ((DialogFragment) error).getDialog().findViewById(R.id.textview_message)).getText().toString());
        assertFalse(profile().claimedOf(userById(me.getIdUser())).containsKey(TEN_RUNS));
    }

    @Test
    public void recordsComeWithTheRunner() throws Exception {
        UserLogged me = signIn();
        addRun(me.getIdUser(), 10500, 2900, 3);
        addRun(me.getIdUser(), 5000, 1300, 1);

        RecordsActivity activity = start(RecordsActivity.class, new Intent(RuntimeEnvironment.getApplication(), RecordsActivity.class)
                .putExtra(RecordsActivity.EXTRA_USER, model(me.getIdUser())));
        RecyclerView list = activity.findViewById(R.id.recyclerview_records);
        RecordsAdapter adapter = (RecordsAdapter) list.getAdapter();
        // farthest, longest, fastest, fastest 5K and 10K
        assertEquals(5, adapter.getItemCount());
        Record farthest = (Record) adapter.getItem(0);
        assertEquals(Record.RECORD_FARTHER_RUN, farthest.type);
        // 10500 m shows as 10.50 km.
        assertEquals("10.50 km", farthest.getValue());
        Record fastest5k = (Record) adapter.getItem(3);
        assertEquals(Record.RECORD_FASTEST_5K, fastest5k.type);
        // The 5000 m run took 1300 s, that is 21 min 40 s, shown as "21:40".
        assertEquals("21:40", fastest5k.getValue());
    }
}
