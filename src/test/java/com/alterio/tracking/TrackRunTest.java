/*
 * Robolectric tests of the run-tracking flow against the stub server from StartTestCase: sign in,
 * start TrackingActivity, feed GPS fixes, stop, save through EditTrackAlterioActivity, then
 * inspect the runs held in the server state. The gps setUp grants fine location, enables the GPS
 * provider, builds one LocationService and routes bind requests for it to that instance, so the
 * screen and the test share the service. Helpers drive the main looper's clock: runAndStop goes
 * through the tracking screen, logTwoFixes goes straight through the service, fix simulates one
 * location, and holdStop performs the long press on stop.
 */
package com.alterio.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.ProfileState;
import com.alterio.tracking.models.AlterioTrack;
import com.alterio.tracking.services.LocationService;
import com.alterio.ui.dialogs.OkCancelDialogFragment;
import com.alterio.ui.globalraces.RacesTestCase;
import com.alterio.ui.login.StartTestCase;
import com.alterio.ws.PushTest;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TrackRunTest extends StartTestCase {

    /**
     * These fields are set in gps before each test and used by the helpers; service is the one
     * instance the activity binds to and the tests also call directly.
     */
    private Application app;
    private LocationManager locationManager;
    private LocationService service;

    @Before
    public void gps() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service = Robolectric.buildService(LocationService.class).create().get();
        // Any bindService for LocationService's component now gets this service's binder, so state
        // changed by the test is what the screen sees.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.onBind(null));
    }

    @Test
    public void aRunIsTrackedStoppedAndSaved() throws Exception {
        UserLogged me = signIn();
        TrackingActivity tracking = start(TrackingActivity.class, new Intent());
        runAndStop(tracking);
        // Stopping a run starts the edit screen for a result; its intent carries the track id used
        // below.
        ShadowActivity.IntentForResult edit = shadowOf(tracking).getNextStartedActivityForResult();
        assertEquals(EditTrackAlterioActivity.class.getName(), edit.intent.getComponent().getClassName());

        EditTrackAlterioActivity save = start(EditTrackAlterioActivity.class, edit.intent);
        type(save, R.id.edittext_description, "Easy run in the park");
        click(save, R.id.floatingactionbuton_save);
        waitFor(save::isFinishing);

        // Copied into a list so the single run can be read by index.
        List<ProfileState.Run> runs = new ArrayList<>(ProfileState.of(server.getState()).runsOf(server.getState().userById(me.getIdUser())));
        assertEquals(1, runs.size());
        assertEquals("Easy run in the park", runs.get(0).description);
        // 122 ± 2 metres: the fixes differ by 0.0011° of latitude, and 0.0011 × about 111,000 m
        // per degree ≈ 122 m.
        assertEquals(122, runs.get(0).distance, 2);
        assertNotNull(runs.get(0).polyline);
        // The local track, found by the id in the edit intent, is marked valid once the upload has
        // succeeded.
        assertTrue(AlterioTrack.getCurrentSavingTrack(edit.intent.getLongExtra(EditTrackAlterioActivity.EXTRA_TRACK_ID, -1)).isValid());

        // Sending back RESULT_CODE_TRACK_SAVED finishes the tracking screen, and that stops
        // LocationService.
        shadowOf(tracking).receiveResult(edit.intent, TrackingActivity.RESULT_CODE_TRACK_SAVED, null);
        assertTrue(tracking.isFinishing());
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aRaceRunShorterThanTheRaceDistanceShowsTheGoalNotReached() throws Exception {
        signInAs("lauramendez");
        TrackingActivity tracking = start(TrackingActivity.class, new Intent().putExtra(TrackingActivity.ARGS_GLOBAL_RACE, RacesTestCase.raceOfServer("spring10k")));
        runAndStop(tracking);

        // Laura's 10K: 10000 m less the 122 m run.
        String left = String.valueOf(Math.round(10000 - AlterioTrack.getCurrentSavingTrack().getDistance()));
        // getString formats the expected title with the rounded remaining metres and the unit "m",
        // so the whole dialog title is compared.
        assertEquals(tracking.getString(R.string.tracking_title_goal_no_reached, left, "m"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void aFailedUploadIsKeptAndSentAgainOnTheSyncPush() throws Exception {
        UserLogged me = signIn();
        long id = logTwoFixes();

        String token = AppPreferences.getUserLoggedAlterioToken();
        // Token kept, sessions cleared: the server then rejects the upload, yet the screen still
        // finishes with the saved toast and the track is flagged failed and not valid.
        server.getState().sessions.clear();
        EditTrackAlterioActivity save = start(EditTrackAlterioActivity.class, new Intent().putExtra(EditTrackAlterioActivity.EXTRA_TRACK_ID, id));
        click(save, R.id.floatingactionbuton_save);
        waitFor(save::isFinishing);
        assertEquals(save.getString(R.string.tracking_activity_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(AlterioTrack.getCurrentSavingTrack(id).isFailedToUpload());
        assertFalse(AlterioTrack.getCurrentSavingTrack(id).isValid());

        // Restoring the session under the same token lets the retried upload succeed.
        server.getState().sessions.put(token, me.getIdUser());
        // The sync push re-sends the failed track; waitFor polls until the track becomes valid.
        PushTest.receive(app, "sync_alterio", "{\"date\":\"01/01/2020 00:00:00\"}");
        waitFor(() -> AlterioTrack.getCurrentSavingTrack(id).isValid());

        assertFalse(AlterioTrack.getCurrentSavingTrack(id).isFailedToUpload());
        // Exactly one run is on the server: the failed attempt stored none and the retry stored
        // one.
        assertEquals(1, ProfileState.of(server.getState()).runsOf(server.getState().userById(me.getIdUser())).size());
    }

    @Test
    public void aSavedRunKeepsTheLastPointOfItsRoute() throws Exception {
        UserLogged me = signIn();
        TrackingActivity tracking = start(TrackingActivity.class, new Intent());
        runAndStop(tracking);
        EditTrackAlterioActivity save = start(EditTrackAlterioActivity.class, shadowOf(tracking).getNextStartedActivityForResult().intent);
        click(save, R.id.floatingactionbuton_save);
        waitFor(save::isFinishing);

        ProfileState.Run run = ProfileState.of(server.getState()).runsOf(server.getState().userById(me.getIdUser())).iterator().next();
        // Decodes the encoded polyline. Two points whose second latitude equals the second fix
        // show the route's last point was kept.
        List<LatLng> route = PolyUtil.decode(run.polyline);
        assertEquals(2, route.size());
        assertEquals(40.4179, route.get(1).latitude, 0.00001);
    }

    @Test
    public void aRunIsDiscardedOnTheEditScreenAfterItIsRecreated() throws Exception {
        signIn();
        long id = logTwoFixes();

        ActivityController<EditTrackAlterioActivity> controller = Robolectric.buildActivity(EditTrackAlterioActivity.class,
                new Intent().putExtra(EditTrackAlterioActivity.EXTRA_TRACK_ID, id)).setup();
        // recreate destroys and rebuilds the activity, so the delete below runs on the restored
        // instance.
        controller.recreate();
        EditTrackAlterioActivity edit = controller.get();
        shadowOf(edit).clickMenuItem(R.id.delete_track);
        // Idling lets the menu action add the confirmation dialog fragment before it is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag(OkCancelDialogFragment.TAG);
        confirm.getDialog().findViewById(R.id.button_ok).performClick();

        assertTrue(edit.isFinishing());
        assertEquals(31, shadowOf(edit).getResultCode());
    }

    /**
     * Starts the tracking service the screen asked for, plays, runs the 122 m between two fixes 20 s
     * apart, pauses and holds the stop button.
     */
    private void runAndStop(TrackingActivity tracking) throws Exception {
        // Starts the service with the exact intent the screen asked for (flags 0, startId 1).
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);

        click(tracking, R.id.button_play_pause_tracking);
        // The status reads running only after the looper clock has moved 4 s past the play click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(TrackingActivity.SERVICE_STATE_RUNNING, AppPreferences.getStatusTracking());

        fix(40.4168, -3.7038);
        // The 20 s between fixes gives the duration label a non-zero value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        fix(40.4179, -3.7038);
        TextView distance = tracking.findViewById(R.id.distance_tracking);
        TextView duration = tracking.findViewById(R.id.duration_tracking);
        // 122 m shows as "0.12 Km". Waits until both labels have been updated from the two fixes.
        waitFor(() -> distance.getText().toString().equals("0.12 Km") && !duration.getText().toString().equals("0:00:00"));

        // Pauses first; the stop button is held only while paused.
        click(tracking, R.id.button_play_pause_tracking);
        assertEquals(TrackingActivity.SERVICE_STATE_PAUSED, AppPreferences.getStatusTracking());
        holdStop(tracking.findViewById(R.id.button_stop_tracking));
    }

    /** Logs the 122 m between two fixes straight through the service and returns the track's id. */
    private long logTwoFixes() {
        service.onStartCommand(new Intent(), 0, 1);
        // Updates and logging are started before the fixes, so both fixes land in the current
        // track whose id is kept in preferences.
        service.startUpdatingLocation();
        service.startLogging();
        fix(40.4168, -3.7038);
        fix(40.4179, -3.7038);
        return AppPreferences.getIdCurrentTrack();
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
        // Idles so the location listener handles this fix before the next one is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stop button stops the run when held for a second. */
    private static void holdStop(View stop) {
        // Down and up share one downTime. The 1200 ms idle between them is longer than the
        // one-second hold that stops the run.
        long now = SystemClock.uptimeMillis();
        stop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        stop.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs the stop handling that the long press queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
