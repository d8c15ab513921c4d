/*
 * Robolectric tests cover the runs list, run details, splits, map and edit screens. Runs are
 * created in the server's ProfileState with addRun. Each screen is then opened either with a run
 * id, so it loads from the server, or with a parcelable Run from model, which renders the server's
 * JSON and parses it the way the app does. Screens load asynchronously, so checks poll with
 * waitFor, and changes to shared server run objects happen inside synchronized (state()), the same
 * lock addRun takes. Activities started by a screen are not launched on their own; tests read the
 * started intent and start that activity themselves.
 */
package com.alterio.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.profile.Run;
import com.alterio.stubserver.ProfileState;
import com.alterio.stubserver.State;
import com.alterio.ui.profile.myruns.EditRunDetailsActivity;
import com.alterio.ui.profile.myruns.EditRunDetailsFragment;
import com.alterio.ui.profile.myruns.ElevationSplitsActivity;
import com.alterio.ui.profile.myruns.MapRunActivity;
import com.alterio.ui.profile.myruns.RunDetailsActivity;
import com.alterio.ui.profile.myruns.UserRunsActivity;
import com.alterio.ui.profile.myruns.UserRunsAdapter;
import com.alterio.ui.profile.myruns.UserRunsFragment;
import com.alterio.ui.widget.maps.WorkaroundMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

public class RunsTest extends ProfileTestCase {

    /**
     * Opens the runs list of the given user through the id extra.
     */
    private UserRunsActivity runsOf(String userId) {
        return start(UserRunsActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserRunsActivity.class)
                .putExtra(UserRunsActivity.EXTRA_USER_ID, userId));
    }

    /**
     * Counts only Run items, because the adapter mixes runs with other entries such as the month
     * entries checked below; an empty adapter gives 0.
     */
    private static int runsIn(RecyclerView list) {
        UserRunsAdapter adapter = (UserRunsAdapter) list.getAdapter();
        int runs = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof Run) {
                runs++;
            }
        }
        return runs;
    }

    /** The run as the app reads it from the server. */
    private static Run model(ProfileState.Run run, String viewerId) throws Exception {
        // Builds the Run a screen would receive by rendering the server JSON for this viewer with
        // a fixed date pattern and parsing it with JacksonMapper, so intent extras match what the
        // app downloads.
        return JacksonMapper.objectOrThrow(profile().runJson(state(), run, userById(viewerId),
                "yyyy-MM-dd HH:mm:ss", null).toString(), Run.class);
    }

    /**
     * Returns the user's first run that has a route polyline, and fails the test with an
     * AssertionError when there is none rather than passing null on.
     */
    private static ProfileState.Run gpsRunOf(State.User user) {
        for (ProfileState.Run run : profile().runsOf(user)) {
            if (run.polyline != null) {
                return run;
            }
        }
        throw new AssertionError("no GPS run");
    }

    @Test
    public void runsListShowsMonthsAndLoadsTheNextPage() throws Exception {
        UserLogged me = signIn();
        // Twelve runs from 1 to 12 days ago, with distances of 5001 to 5012 m, two more than the
        // ten the first page shows.
        for (int day = 1; day <= 12; day++) {
            addRun(me.getIdUser(), 5000 + day, 1500, day);
        }

        UserRunsActivity activity = runsOf(me.getIdUser());
        RecyclerView list = activity.findViewById(R.id.emptyrecyclerview);
        waitFor(() -> runsIn(list) == 10);
        // A month entry at index 1 shows that the list interleaves months with runs.
        assertTrue(((UserRunsAdapter) list.getAdapter()).getItem(1) instanceof com.alterio.models.profile.MonthHistory);

        layout(list);
        // the run card's tapped container holds the run's content
        assertNotNull(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cardview).findViewById(R.id.description_run));
        // The scroll sits inside the poll because each scroll may trigger the next page; it
        // repeats until the last two runs arrive, 12 in all.
        waitFor(() -> {
            list.scrollBy(0, 3000);
            return runsIn(list) == 12;
        });
    }

    @Test
    public void privateRunsShowThePrivacyMessage() throws Exception {
        signIn();
        State.User laura = user("lauramendez");
        // Marks the runner's runs private on the server, which must turn the empty view into the
        // privacy message.
        laura.privacyRuns = "private";

        UserRunsActivity activity = runsOf(laura.id);
        TextView empty = activity.findViewById(R.id.textview_empty);
        waitFor(() -> activity.getString(R.string.privacy_error_profile_runs).equals(empty.getText().toString()));
    }

    @Test
    public void runDetailsShowSplitsWhileTheElevationServiceFails() throws Exception {
        signIn();
        ProfileState.Run run = gpsRunOf(user("lauramendez"));

        RunDetailsActivity details = start(RunDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RunDetailsActivity.class).putExtra(RunDetailsActivity.EXTRA_RUN_ID, run.id));
        View distance = details.findViewById(R.id.measurevalue_run_detail_distance);
        // 10.25 km is the GPS run's distance as the details screen formats it; seeing it shows the
        // run has loaded.
        waitFor(() -> ((TextView) distance.findViewById(R.id.textview_info_value_measured)).getText().toString().equals("10.25 km"));
        assertEquals(run.description, ((TextView) details.findViewById(R.id.description_run)).getText().toString());

        details.findViewById(R.id.toolbar_splits).performClick();
        Intent more = shadowOf(details).getNextStartedActivity();
        assertEquals(ElevationSplitsActivity.class.getName(), more.getComponent().getClassName());

        ElevationSplitsActivity splits = start(ElevationSplitsActivity.class, more);
        TableLayout table = splits.findViewById(R.id.table_splits);
        // header, ten whole kilometres, total
        assertEquals(12, table.getChildCount());
        // Gives the failing elevation request time to finish before the elevation views are read.
        idle(500);
        // Google's elevation service can't be reached: the chart stays empty, the run's own values show.
        assertEquals(View.VISIBLE, splits.findViewById(R.id.layout_elevation_graphic).getVisibility());
        assertTrue(((TextView) splits.findViewById(R.id.text_elevation_gain)).getText().toString().endsWith("48"));
    }

    @Test
    public void splitsOfARunShorterThanAMileAreListed() throws Exception {
        UserLogged me = signIn();
        ProfileState.Run run = gpsRunOf(user("lauramendez"));
        synchronized (state()) {
            // 1500 m, below a mile of about 1609 m, is set before model runs so the parcel carries
            // it; the table then has 1 + 1 + 1 = 3 rows.
            run.distance = 1500;
        }

        ElevationSplitsActivity splits = start(ElevationSplitsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ElevationSplitsActivity.class)
                        .putExtra(ElevationSplitsActivity.ARG_RUN, model(run, me.getIdUser())));
        TableLayout table = splits.findViewById(R.id.table_splits);
        // header, one whole kilometre, total
        assertEquals(3, table.getChildCount());
    }

    @Test
    public void mapScreenFitsTheRoute() throws Exception {
        UserLogged me = signIn();
        Run run = model(gpsRunOf(user("lauramendez")), me.getIdUser());

        MapRunActivity activity = start(MapRunActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapRunActivity.class).putExtra("run", run));
        WorkaroundMapFragment fragment = (WorkaroundMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_google_maps);
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        fragment.getMapAsync(map::set);
        // The camera moves only once the route is fitted, so the poll waits for a latitude above
        // 40; the centre must then be within 0.01 of 40.418, -3.685.
        waitFor(() -> map.get() != null && map.get().getCameraPosition().target.latitude > 40);
        LatLng target = map.get().getCameraPosition().target;
        assertEquals(40.418, target.latitude, 0.01);
        assertEquals(-3.685, target.longitude, 0.01);
    }

    @Test
    public void editRunSavesDescriptionEffortSurfaceAndTags() throws Exception {
        UserLogged me = signIn();
        // An 8000 m run in 2400 s from a day ago, owned by the signed-in user so it can be edited.
        ProfileState.Run stored = addRun(me.getIdUser(), 8000, 2400, 1);
        State.User tom = user("tombecker");

        EditRunDetailsActivity activity = start(EditRunDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditRunDetailsActivity.class)
                        .putExtra(EditRunDetailsActivity.EXTRA_RUN, model(stored, me.getIdUser()))
                        .putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false));
        ((EditText) activity.findViewById(R.id.edittext_description)).setText("Tempo by the river");
        ((RadioButton) activity.findViewById(R.id.radiobutton_seven)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.radiobutton_surface_track)).setChecked(true);
        User tagged = new User();
        tagged.idUser = tom.id;
        // Tags are supplied through the fragment's static list rather than through views; the
        // saved run must carry this id as its first tag.
        EditRunDetailsFragment.sListUsersTagged.add(tagged);
        activity.findViewById(R.id.floatingactionbuton_save).performClick();

        // Saving finishes the activity, after which the server run holds the new values and the
        // result intent carries the edited run.
        waitFor(activity::isFinishing);
        assertEquals("Tempo by the river", stored.description);
        assertEquals(7, stored.effort);
        assertEquals(Run.SURFACE_TRACK, stored.surface);
        assertEquals(tom.id, stored.tagged.get(0));
        Run returned = shadowOf(activity).getResultIntent().getParcelableExtra(EditRunDetailsActivity.EXTRA_RETURN_RUN);
        assertEquals("Tempo by the river", returned.getDescription());
    }

    @Test
    public void runDetailsOpenedFromTheListToEditLoadTheRunIntoTheEditScreen() throws Exception {
        UserLogged me = signIn();
        ProfileState.Run stored = addRun(me.getIdUser(), 8000, 2400, 1);
        synchronized (state()) {
            stored.description = "Long run";
        }

        RunDetailsActivity details = start(RunDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RunDetailsActivity.class)
                        .putExtra(RunDetailsActivity.EXTRA_RUN_ID, stored.id)
                        .putExtra("className", "UserRunsFragment"));
        EditRunDetailsActivity edit = start(EditRunDetailsActivity.class, started(details, EditRunDetailsActivity.class));

        waitFor(() -> {
            EditText description = edit.findViewById(R.id.edittext_description);
            return description != null && "Long run".equals(description.getText().toString());
        });
    }

    @Test
    public void runDetailsRecreatedAfterAnEditStillEditTheRun() throws Exception {
        UserLogged me = signIn();
        ProfileState.Run stored = addRun(me.getIdUser(), 8000, 2400, 1);

        // Keeps the controller so the same screen can be recreated after the edit result arrives.
        ActivityController<RunDetailsActivity> controller = Robolectric.buildActivity(RunDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RunDetailsActivity.class)
                        .putExtra(RunDetailsActivity.EXTRA_RUN_ID, stored.id)).setup();
        View edit = controller.get().findViewById(R.id.floatingactionbuton_edit_run);
        waitFor(() -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        // Delivers RESULT_OK with the edited run, as the edit screen does when it finishes.
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(EditRunDetailsActivity.EXTRA_RETURN_RUN, model(stored, me.getIdUser())));
        idle(200);
        // Recreation must keep the run, so the edit button pressed afterwards still sends the same
        // run id.
        controller.recreate();

        controller.get().findViewById(R.id.floatingactionbuton_edit_run).performClick();
        // lets ButterKnife take clicks again
        idle(100);
        Run run = started(controller.get(), EditRunDetailsActivity.class).getParcelableExtra(EditRunDetailsActivity.EXTRA_RUN);
        assertEquals(stored.id, run.idRun);
    }

    @Test
    public void runWithLikesButNoCommentGroupIsListed() throws Exception {
        UserLogged me = signIn();
        addRun(me.getIdUser(), 5000, 1500, 1);

        UserRunsActivity activity = runsOf(me.getIdUser());
        RecyclerView list = activity.findViewById(R.id.emptyrecyclerview);
        waitFor(() -> runsIn(list) == 1);
        UserRunsAdapter adapter = (UserRunsAdapter) list.getAdapter();
        // Skips the non-run entries at the top to reach the single run.
        int position = 0;
        while (!(adapter.getItem(position) instanceof Run)) {
            position++;
        }
        Run run = (Run) adapter.getItem(position);
        assertNotNull(run.cardLikes);
        // Clears the comment group of a run that has likes and rebinds it; the view holder must
        // still exist, so binding copes with a missing group.
        run.commentGroup = null;
        adapter.notifyItemChanged(position);
        layout(list);

        assertNotNull(list.findViewHolderForAdapterPosition(position));
    }

    @Test
    public void deleteRunFromTheList() throws Exception {
        UserLogged me = signIn();
        // The kept run started 3 days ago and the deleted one 1 day ago; the loop below finds the
        // deleted one by id and keeps the last match.
        ProfileState.Run kept = addRun(me.getIdUser(), 5000, 1500, 3);
        ProfileState.Run deleted = addRun(me.getIdUser(), 7000, 2100, 1);

        UserRunsActivity activity = runsOf(me.getIdUser());
        RecyclerView list = activity.findViewById(R.id.emptyrecyclerview);
        waitFor(() -> runsIn(list) == 2);
        layout(list);
        UserRunsAdapter adapter = (UserRunsAdapter) list.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof Run && ((Run) adapter.getItem(i)).idRun.equals(deleted.id)) {
                position = i;
            }
        }
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout_vertical_clickable).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.feed_delete));
        // The confirmation is a framework DialogFragment, found through getFragmentManager under
        // UserRunsFragment.TAG rather than through the support manager.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(UserRunsFragment.TAG) != null);
        DialogFragment confirm = (DialogFragment) activity.getFragmentManager().findFragmentByTag(UserRunsFragment.TAG);
        confirm.getDialog().findViewById(R.id.button_delete_ok).performClick();

        waitFor(() -> runsIn(list) == 1);
        // The server marks the deleted run invalid, and runsOf counts only the run still valid.
        assertFalse(deleted.valid);
        assertTrue(kept.valid);
        assertEquals(1, profile().runsOf(userById(me.getIdUser())).size());
    }
}
