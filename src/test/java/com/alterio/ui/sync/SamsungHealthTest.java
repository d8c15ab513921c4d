/*
 * Runs the Samsung Health import end to end against the stub server. A package manager entry makes
 * the health app look installed, and a HealthDataStore is filled with two exercises. Each test
 * then drives the app through a screen click or a push, and starts ShealthService from the intent
 * the app queued. Results are read back from the stub server's state, both as stored runs and,
 * through reflection, as the raw exercise JSON the server received.
 */
package com.alterio.ui.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.models.UserLogged;
import com.alterio.stubserver.ProfileState;
import com.alterio.stubserver.State;
import com.alterio.stubserver.TrackingState;
import com.alterio.ui.MainActivity;
import com.alterio.ws.PushTest;
import com.alterio.ws.UpdateStaticInfoService;
import com.fasterxml.jackson.databind.JsonNode;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SamsungHealthTest extends SyncTestCase {

    /**
     * Data type name used both for the insert request and for the read permission requested in the
     * push test.
     */
    private static final String EXERCISE = "com.samsung.health.exercise";
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000; the run starts two days back and the
     * walk one day back.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private Application app;
    private HealthDataStore store;

    /** Samsung Health is installed on the device and holds a run and a walk of the user. */
    @Before
    public void samsungHealth() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ComponentName launcher = new ComponentName("com.sec.android.app.shealth", "com.sec.android.app.shealth.MainActivity");
        // Registering a MAIN/LAUNCHER activity under the health app's package makes it resolvable
        // through the package manager, as an installed app would be.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        store = new HealthDataStore(app, null);
        store.connectService();
        // Idling the main looper runs whatever the store's connection posted there before any data
        // is inserted.
        shadowOf(Looper.getMainLooper()).idle();
        HealthDataResolver.InsertRequest insert = new HealthDataResolver.InsertRequest.Builder().setDataType(EXERCISE).build();
        insert.addHealthData(exercise("run-1", 1002, System.currentTimeMillis() - 2 * DAY, 5000f));
        insert.addHealthData(exercise("walk-1", 1001, System.currentTimeMillis() - DAY, 1200f));
        // Both records go in one request, but the tests expect only the one with exercise_type
        // 1002 and 5000 m to reach the server as a run; the 1001 record must not.
        new HealthDataResolver(store, null).insert(insert);
    }

    @Test
    public void samsungHealthIsConnectedAndItsRunsSent() throws Exception {
        UserLogged me = signIn();
        MainActivity main = openSyncTab();

        item(row(main, R.id.recycler_view_apps_deactive, R.id.running_app_name_disable, "Samsung Health")).performClick();
        waitFor(() -> connection(me) != null);
        // The connection's service user id must equal the local device uuid read from the same
        // store.
        assertEquals(new HealthDeviceManager(store).getLocalDevice().getUuid(), connection(me).serviceUserId);

        // startedService takes the ShealthService intent the app queued, so the service runs with
        // the extras the app gave it.
        Robolectric.buildService(ShealthService.class, startedService(ShealthService.class)).create().startCommand(0, 1);
        // Waits for both the run and the counter, since both are checked below and may arrive
        // separately.
        waitFor(() -> !runs(me).isEmpty() && connection(me).totalRuns == 1);

        List<ProfileState.Run> runs = runs(me);
        assertEquals(1, runs.size());
        assertEquals("shealth", runs.get(0).service);
        assertEquals(5000, runs.get(0).distance, 0.1);
        // The record holds a duration of 1800 × 1000 ms and the server is expected to hold 1800,
        // so the import turns milliseconds into seconds.
        assertEquals(1800, runs.get(0).duration);
        assertNotNull(runs.get(0).polyline);
        List<JsonNode> sent = sentExercises();
        assertEquals(1, sent.size());
        // The speeds were stored as floats; 2.78f widens to about 2.7799999714, hence the 0.001
        // tolerance.
        assertEquals(2.78, sent.get(0).path("mean_speed").asDouble(), 0.001);
        assertEquals(3.45, sent.get(0).path("max_speed").asDouble(), 0.001);
    }

    @Test
    public void aSyncPushNamingSamsungHealthConnectsIt() throws Exception {
        UserLogged me = signIn();
        // The static info service runs first, as openSyncTab does before opening the main screen.
        runService(UpdateStaticInfoService.class);
        // These extras make MainActivity handle the intent as a tapped sync_apps push naming
        // shealth; the test only checks that a server connection appears.
        start(MainActivity.class, new Intent()
                .putExtra("extra_from_notification", true)
                .putExtra("extra_type_push", "sync_apps")
                .putExtra("extra_service_sync", "shealth"));

        waitFor(() -> connection(me) != null);
    }

    @Test
    public void samsungHealthPushesSendTheExercisesAndTheMapTheServerAsksFor() throws Exception {
        UserLogged me = signIn();
        String device = new HealthDeviceManager(store).getLocalDevice().getUuid();
        // Read permission on exercises is granted up front, since no screen flow asks for it in
        // this test.
        new HealthPermissionManager(store).requestPermissions(Collections.singleton(
                new HealthPermissionManager.PermissionKey(EXERCISE, HealthPermissionManager.PermissionType.READ)), null);
        State.Connection shealth = connect(me, "shealth");
        shealth.serviceUserId = device;
        // The server's JSON for the new connection is fed into UserLogged, so the app knows about
        // the link without going through the sync tab.
        UserLogged.addUserServiceFromJSON(new JSONObject(server.getState().connectionJson(shealth).toString()));
        // Stores the same uuid the connection carries, so the app and the server agree on the
        // device.
        AppPreferences.setUuIdDeviceShealth(device);

        // The sync push carries only a date field; the service run that follows must still produce
        // exactly one run.
        PushTest.receive(app, "sync_shealth", "{\"date\":\"01/01/2020 00:00:00\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(ShealthService.class, startedService(ShealthService.class)).create().startCommand(0, 1);
        waitFor(() -> runs(me).size() == 1);

        ProfileState.Run run = runs(me).get(0);
        // Clearing the polyline on the run the stub server returned lets the wait below pass only
        // once the map request sets it again on this same object.
        run.polyline = null;
        // serviceRunId is the datauuid the run was inserted with, which ties the server's run to
        // the Samsung record.
        PushTest.receive(app, "request_map_shealth", new JSONObject().put("runId", run.id).put("serviceRunId", "run-1").toString());
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(ShealthService.class, startedService(ShealthService.class)).create().startCommand(0, 1);
        waitFor(() -> run.polyline != null);
    }

    /**
     * Builds one exercise record lasting 1800 s, from start to start + 1,800,000 ms, with fixed
     * calories and speeds and the given distance.
     */
    private static HealthData exercise(String id, int type, long start, float distance) throws Exception {
        HealthData data = new HealthData();
        data.putString("datauuid", id);
        data.putInt("exercise_type", type);
        data.putLong("start_time", start);
        data.putLong("end_time", start + 1800 * 1000L);
        data.putLong("duration", 1800 * 1000L);
        data.putFloat("distance", distance);
        data.putFloat("calorie", 320f);
        data.putFloat("mean_speed", 2.78f);
        data.putFloat("max_speed", 3.45f);
        // Two GPS points 60,000 ms apart form the route, written as a JSON array of location
        // samples.
        String points = "[{\"start_time\":" + start + ",\"latitude\":40.4168,\"longitude\":-3.7038,\"altitude\":650,\"accuracy\":5},"
                + "{\"start_time\":" + (start + 60000) + ",\"latitude\":40.4200,\"longitude\":-3.7038,\"altitude\":652,\"accuracy\":5}]";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the GZIP stream, which writes its trailer before toByteArray
        // is read; read before the close, the blob would be incomplete.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(points.getBytes(StandardCharsets.UTF_8));
        }
        data.putBlob("location_data", bytes.toByteArray());
        return data;
    }

    /**
     * Returns the user's first shealth connection in the stub server, or null when none exists
     * yet; the waits poll this until it appears.
     */
    private static State.Connection connection(UserLogged user) {
        for (State.Connection connection : server.getState().connectionsOf(server.getState().userById(user.getIdUser()))) {
            if (connection.service.equals("shealth")) {
                return connection;
            }
        }
        return null;
    }

    /** The exercises the imports sent to the server, as it received them. */
    @SuppressWarnings("unchecked")
    private static List<JsonNode> sentExercises() throws Exception {
        // TrackingState keeps what it received in a private rawRuns map; each value holds a
        // private exercises list, and reflection flattens all of those lists into one.
        Field jobs = TrackingState.class.getDeclaredField("rawRuns");
        jobs.setAccessible(true);
        List<JsonNode> exercises = new ArrayList<>();
        for (Object job : ((Map<?, ?>) jobs.get(server.getState().area(TrackingState.class))).values()) {
            // The field is looked up on each job's own class, so every value in the map must
            // declare an exercises field.
            Field sent = job.getClass().getDeclaredField("exercises");
            sent.setAccessible(true);
            exercises.addAll((List<JsonNode>) sent.get(job));
        }
        return exercises;
    }

    /**
     * Reads the runs from the stub server's profile state afresh on each call, so the waits see
     * newly stored runs.
     */
    private static List<ProfileState.Run> runs(UserLogged user) {
        return ProfileState.of(server.getState()).runsOf(server.getState().userById(user.getIdUser()));
    }
}
