/*
 * Reads walking exercise records from the health data store through HealthDataResolver in pages of
 * 75 and uploads each page as JSON to the backend through SHealthApiServer. In a second mode, it
 * reads the location data of one exercise and uploads it for a given run. onStartCommand copies
 * the intent extras into fields and calls initQuery, whose asynchronous result arrives in
 * mListener. mListener turns the cursor rows into ShealtExercise objects and hands them to
 * passLocationData or manageExercises. After each accepted page, the backend's rawRunsId is kept
 * and the next page is queried, until a short or empty page is sent as the last batch. While
 * offline, a CountDownTimer polls the network every 10 s for up to 2 min before giving up; errors
 * stop the service and reach the static listener only when a push was requested.
 */
package com.alterio.ui.sync;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.app.AppPreferences;
import com.alterio.app.AlterioApplication;
import com.alterio.io.server.SHealthApiServer;
import com.alterio.models.services.Shealth.ShealtExercise;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthResultHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a started service only, since onBind returns null, and every path through it ends in
 * stopService, which stops itself with stopSelf. The fields below are shared by the asynchronous
 * health-data and network callbacks, so the order in which those callbacks run decides what each
 * field holds.
 */
public class ShealthService extends Service {

    public static final String TAG = ShealthService.class.getSimpleName();
    /**
     * Page size, used both as the read count and as the offset multiplier. A page with fewer rows
     * than this marks the last batch: with 180 exercises, pages 0 and 1 return 75 each and page 2
     * returns 30, which is sent as the last batch.
     */
    private static final int SIZE_EXERCISES_PASS_BACKEND = 75;

    /**
     * Intent extra keys are prefixed with the canonical class name so they don't collide with
     * other extras.
     */
    public static final String ARGS_DATE = ShealthService.class.getCanonicalName() + "#ARGS_DATE";
    public static final String ARGS_NEED_PUSH = ShealthService.class.getCanonicalName() + "#ARGS_NEED_PUSH";
    /**
     * When both run ids are present, the service runs in location mode. ARGS_SERVICE_RUN_ID is
     * matched against the exercise datauuid, and ARGS_RUN_ID names the backend run that receives
     * the location data.
     */
    public static final String ARGS_RUN_ID = ShealthService.class.getCanonicalName() + "#ARGS_RUN_ID";
    public static final String ARGS_SERVICE_RUN_ID = ShealthService.class.getCanonicalName() + "#ARGS_SERVICE_RUN_ID";

    /**
     * This is non-null only while a reconnect countdown is active. startReconnect checks it so
     * that repeated offline failures never start a second timer.
     */
    private ClassReconnectService mClassReconnectService;

    /**
     * Lower bound for start_time in the exercise query; 0 means no lower bound.
     */
    private long mDate;
    private boolean mINeedPush = false;
    private String mIdRun;
    /**
     * Zero-based page index. It is advanced only after the backend accepts a page, and it is reset
     * to 0 by a new start command and by clearDataFilters.
     */
    private int mPage = 0;
    /**
     * Id returned by the backend after each page upload and sent with the next page. It is null
     * for the first page and after clearDataFilters.
     */
    private String mRawRunsId;
    /**
     * Set by getIdRawRuns so that the upload callback can tell a parse failure apart from a
     * response that simply has no id.
     */
    private boolean mRawRunsIdFailed = false;
    private String mServiceIdRun;

    public long mStartTimeService;

    /**
     * Static, so it outlives service instances; setListener replaces any earlier listener. It is
     * called only when mINeedPush is true.
     */
    private static OnListenerService mListenerService;

    /**
     * These texts are compared exactly, by the switch in manageErrorBackend, against the "data"
     * field of a backend error body.
     */
    private static final String ERROR_JOB_IS_FINISHED = "Raw Runs status is different from importing and you can't add more runs at this moment";
    private static final String ERROR_JOB_IN_PROGRESS = "User has Raw Runs in process";
    private static final String ERROR_JOB_MISSING_PARAMETERS = "Missing Parameters";
    private static final String ERROR_USER_SERVICE_NOT_EXIST = "User service does not exist";
    private static final String USER_SERVICE_NOT_ADDED = "Raw Runs does not exist";
    /**
     * Computed just before a page is uploaded. The upload's error handler resets it to false so
     * that a retried query is not blocked by the guard in passListToAlterio.
     */
    boolean mIsLastRawRuns = false;
    /**
     * Sum of the round-trip times of accepted uploads, in milliseconds; it is only logged.
     */
    private long mRequestTotal = 0;
    private int mTotalExercisesObtained = 0;


    interface OnListenerService {
        void onError(String error);

        void onErrorNetwork();
    }

    /**
     * Holds a single listener; passing null disables the error callbacks.
     */
    public static void setListener(OnListenerService listener) {
        mListenerService = listener;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // On Oreo and later, the service must show a notification and call startForeground. The
        // builder's channel id and the id of the channel created below are both the app name, so
        // the notification lands in that channel.
        if (Utils.versionIsEqualsOrHigherAndroidOreo() ) {
            final String NOTIFICATION_CHANNEL_ID = getApplicationContext().getString(R.string.app_name);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // This will create the necessary  NotificationChannel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence channelName = getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(channelName.toString(), channelName, importance);
                notificationChannel.setDescription(getString(R.string.app_name));
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            // Promotes the service to the foreground with notification id 1 while the sync runs.
            startForeground(1, notificationBuilder.build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the paging state when the service is destroyed. mRawRunsId and mIsLastRawRuns
        // keep their values on the instance.
        mPage = 0;
        mDate = 0;
        Log.d(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A START_STICKY service restarted by the system receives a null intent. In that case
        // nothing is read and no query starts.
        if (intent != null) {
            mStartTimeService = System.currentTimeMillis();
            mDate = intent.getLongExtra(ARGS_DATE, 0);
            mINeedPush = intent.getBooleanExtra(ARGS_NEED_PUSH, Boolean.FALSE);
            mIdRun = intent.getStringExtra(ARGS_RUN_ID);
            mServiceIdRun = intent.getStringExtra(ARGS_SERVICE_RUN_ID);
            // Each new start command reads again from the first page, with the new date and mode.
            mPage = 0;
            initQuery();
        }
        // Asks the system to recreate the service if it is killed. The recreated instance gets a
        // null intent and does no work until it is started again.
        return START_STICKY;
    }

    /**
     * Builds the read request for the current mode and for the page in mPage, then runs it
     * asynchronously. It is called on start, after each accepted page, after a reconnect and for
     * two of the backend error messages.
     */
    public void initQuery() {
        HealthDataResolver.ReadRequest request = null;
        HealthDataResolver resolver = new HealthDataResolver(SHealthApi.sStore, null);

        // Location mode reads only the exercise whose datauuid equals mServiceIdRun. A build
        // failure here is only logged, which leaves request null so that the check below stops the
        // service.
        if (mIdRun != null && mServiceIdRun != null) {
            try {
                // The offset is mPage * 75; for example, page 2 reads rows 150 to 224.
                request = new HealthDataResolver.ReadRequest.Builder()
                        .setDataType("com.samsung.health.exercise")
                        .setProperties(getParamsOnlyLocationData())
                        .setFilter(getFilterLocationData(mServiceIdRun))
                        .setResultCount(mPage * SIZE_EXERCISES_PASS_BACKEND, SIZE_EXERCISES_PASS_BACKEND)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else {
            try {
                // Sorting by start_time ascending keeps the offset paging consistent between
                // calls.
                request = new HealthDataResolver.ReadRequest.Builder()
                        .setDataType("com.samsung.health.exercise")
                        .setProperties(getParamsExercises())
                        .setFilter(getFilters(mDate))
                        .setResultCount(mPage * SIZE_EXERCISES_PASS_BACKEND, SIZE_EXERCISES_PASS_BACKEND)
                        .setSort("start_time", HealthDataResolver.SortOrder.ASC)
                        .build();
            } catch (Exception e) {
                returnCallbackError(null);
                e.printStackTrace();
                Crashlytics.logException(e);
                return;
            }
        }

        // Covers a location-mode request that failed to build.
        if (request == null) {
            returnCallbackError(null);
            return;
        }

        try {
            // The read is asynchronous; its rows arrive in mListener.onResult.
            resolver.read(request).setResultListener(mListener);
        } catch (Exception e) {
            returnCallbackError(null);
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Listener que obtiene la lista de ejercicios
     */

    private final HealthResultHolder.ResultListener<HealthDataResolver.ReadResult> mListener = new HealthResultHolder.ResultListener<HealthDataResolver.ReadResult>() {

        @Override
        public void onResult(HealthDataResolver.ReadResult result) {

            // Maps each cursor row to one ShealtExercise, then sends the list on in the finally
            // block.
            ArrayList<ShealtExercise> exercises = new ArrayList<>();
            Cursor cursor = null;
            boolean readFailed = false;
            try {
                cursor = result.getResultCursor();
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        ShealtExercise exercise = new ShealtExercise();
                        // Each column is guarded by getColumnIndex != -1 because location mode
                        // requests only two properties. Any column that is absent leaves that
                        // field at its default value.
                        if (cursor.getColumnIndex("datauuid") != -1) {
                            exercise.setId(cursor.getString(cursor.getColumnIndex("datauuid")));
                        }
                        if (cursor.getColumnIndex("deviceuuid") != -1) {
                            exercise.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceuuid")));
                        }
                        if (cursor.getColumnIndex("exercise_type") != -1) {
                            exercise.setExercise_type(cursor.getInt(cursor.getColumnIndex("exercise_type")));
                        }
                        if (cursor.getColumnIndex("exercise_custom_type") != -1) {
                            exercise.setExercise_custom_type(cursor.getString(cursor.getColumnIndex("exercise_custom_type")));
                        }
                        if (cursor.getColumnIndex("start_time") != -1) {
                            exercise.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
                        }
                        if (cursor.getColumnIndex("end_time") != -1) {
                            exercise.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
                        }
                        if (cursor.getColumnIndex("time_offset") != -1) {
                            exercise.setTimeOffset(cursor.getLong(cursor.getColumnIndex("time_offset")));
                        }
                        if (cursor.getColumnIndex("calorie") != -1) {
                            exercise.setCalories(cursor.getFloat(cursor.getColumnIndex("calorie")));
                        }
                        if (cursor.getColumnIndex("duration") != -1) {
                            exercise.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
                        }
                        if (cursor.getColumnIndex("max_speed") != -1) {
                            exercise.setMax_speed(cursor.getFloat(cursor.getColumnIndex("max_speed")));
                        }
                        if (cursor.getColumnIndex("mean_speed") != -1) {
                            exercise.setMean_speed(cursor.getFloat(cursor.getColumnIndex("mean_speed")));
                        }
                        if (cursor.getColumnIndex("distance") != -1) {
                            exercise.setDistance(cursor.getFloat(cursor.getColumnIndex("distance")));
                        }
                        if (cursor.getColumnIndex("altitude_gain") != -1) {
                            exercise.setAltitude_gain(cursor.getFloat(cursor.getColumnIndex("altitude_gain")));
                        }
                        if (cursor.getColumnIndex("altitude_loss") != -1) {
                            exercise.setAltitude_loss(cursor.getFloat(cursor.getColumnIndex("altitude_loss")));
                        }
                        if (cursor.getColumnIndex("count") != -1) {
                            exercise.setCount(cursor.getInt(cursor.getColumnIndex("count")));
                        }
                        if (cursor.getColumnIndex("count_type") != -1) {
                            exercise.setCount_type(cursor.getInt(cursor.getColumnIndex("count_type")));
                        }
                        if (cursor.getColumnIndex("max_altitude") != -1) {
                            exercise.setMax_altitude(cursor.getFloat(cursor.getColumnIndex("max_altitude")));
                        }
                        if (cursor.getColumnIndex("min_altitude") != -1) {
                            exercise.setMin_altitude(cursor.getFloat(cursor.getColumnIndex("min_altitude")));
                        }
                        if (cursor.getColumnIndex("location_data") != -1) {
                            // The location_data blob is decoded only when it is present and
                            // non-empty; otherwise the exercise has no location data.
                            byte[] datos = cursor.getBlob(cursor.getColumnIndex("location_data"));
                            if (datos != null && datos.length > 0) {
                                exercise.setLocation_data(ShealtExercise.getLocationData(datos));
                            }
                        }
                        if (cursor.getColumnIndex("comment") != -1) {
                            exercise.setComment(cursor.getString(cursor.getColumnIndex("comment")));
                        }

                        if (cursor.getColumnIndex("max_caloricburn_rate") != -1) {
                            exercise.setMax_caloricburn_rate(cursor.getFloat(cursor.getColumnIndex("max_caloricburn_rate")));
                        }
                        if (cursor.getColumnIndex("mean_caloricburn_rate") != -1) {
                            exercise.setMean_caloricburn_rate(cursor.getFloat(cursor.getColumnIndex("mean_caloricburn_rate")));
                        }
                        if (cursor.getColumnIndex("max_cadence") != -1) {
                            exercise.setMax_cadence(cursor.getFloat(cursor.getColumnIndex("max_cadence")));
                        }
                        if (cursor.getColumnIndex("mean_cadence") != -1) {
                            exercise.setMean_cadence(cursor.getFloat(cursor.getColumnIndex("mean_cadence")));
                        }
                        if (cursor.getColumnIndex("max_heart_rate") != -1) {
                            exercise.setMax_heart_rate(cursor.getFloat(cursor.getColumnIndex("max_heart_rate")));
                        }
                        if (cursor.getColumnIndex("mean_heart_rate") != -1) {
                            exercise.setMean_heart_rate(cursor.getFloat(cursor.getColumnIndex("mean_heart_rate")));
                        }
                        if (cursor.getColumnIndex("min_heart_rate") != -1) {
                            exercise.setMin_heart_rate(cursor.getFloat(cursor.getColumnIndex("min_heart_rate")));
                        }
                        if (cursor.getColumnIndex("incline_distance") != -1) {
                            exercise.setIncline_distance(cursor.getFloat(cursor.getColumnIndex("incline_distance")));
                        }
                        if (cursor.getColumnIndex("decline_distance") != -1) {
                            exercise.setDecline_distance(cursor.getFloat(cursor.getColumnIndex("decline_distance")));
                        }
                        if (cursor.getColumnIndex("max_power") != -1) {
                            exercise.setMax_power(cursor.getFloat(cursor.getColumnIndex("max_power")));
                        }
                        if (cursor.getColumnIndex("mean_power") != -1) {
                            exercise.setMean_power(cursor.getFloat(cursor.getColumnIndex("mean_power")));
                        }
                        if (cursor.getColumnIndex("mean_rpm") != -1) {
                            exercise.setMean_rpm(cursor.getFloat(cursor.getColumnIndex("mean_rpm")));
                        }

                        exercises.add(exercise);
                    }

                }
            } catch (Exception e) {
                // The error handler has already stopped the service and reported the error, so
                // this flag keeps the finally block from uploading a partial list.
                readFailed = true;
                returnCallbackError(null);
                e.printStackTrace();
                Crashlytics.logException(e);
            } finally {
                // The cursor is closed before the list is dispatched, on both success and failure.
                if (cursor != null) {
                    cursor.close();
                }
                if (!readFailed) {
                    // Location mode goes to passLocationData; otherwise the page goes to
                    // manageExercises.
                    if (mIdRun != null && mServiceIdRun != null) {
                        passLocationData(exercises);
                    } else {
                        manageExercises(exercises);
                    }
                }

            }

        }
    };

    /**
     * Maneja la lista de ejercicios obtenida
     */

    private void manageExercises(ArrayList<ShealtExercise> exercises) {

        // Decides what to send for one page. A non-empty page is uploaded, and an empty page
        // closes the sync with an empty last batch.
        if (exercises == null) {
            passListEmptyToAlterio(null, null, Boolean.TRUE, mINeedPush);
        } else if (exercises.size() == 0) {// Si hay 0 posiciones, significa que es la última llamada
            // An empty page after page 0 means the previous page held exactly 75 rows, so it was
            // not sent as last. For example, 150 exercises give full pages 0 and 1, and page 2 is
            // empty, so an empty last batch is sent with mRawRunsId.
            if (mPage > 0) {
                passListEmptyToAlterio(null, mRawRunsId, Boolean.TRUE, mINeedPush);
            } else {
                // Nothing to sync at all: an empty last batch without an id is queued, and the
                // service stops right away instead of waiting for the response.
                passListEmptyToAlterio(null, null, Boolean.TRUE, mINeedPush);
                stopService();
            }
        } else if (exercises.size() > 0) {
            // Running total, used only in the log.
            mTotalExercisesObtained = mTotalExercisesObtained + exercises.size();
            passListToAlterio(exercises);
        }
    }

    /**
     * Reads data.rawRunsId from a response such as {"data":{"rawRunsId":"x"}}. If the key is
     * missing, it returns null and leaves the failure flag false. Any parse error sets the flag,
     * stops the service and reports an error.
     */
    private String getIdRawRuns(String response) {
        String id = null;
        mRawRunsIdFailed = false;
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.getJSONObject("data");
            if (data.has("rawRunsId")) {
                id = data.getString("rawRunsId");
            }
        } catch (Exception e) {
            mRawRunsIdFailed = true;
            returnCallbackError(null);
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return id;
    }

    /**
     * Uploads only the first exercise's location data, since the location query filters on a
     * single datauuid. Without data it just stops.
     */
    private void passLocationData(ArrayList<ShealtExercise> exercises) {

        String dat = null;
        if (exercises == null || exercises.size() <= 0 || exercises.get(0) == null || exercises.get(0).getLocation_data() == null) {
            stopService();
        } else {
            try {
                Gson gson = new GsonBuilder().create();
                // Gson serialises the location list into a JSON array, which is sent as text.
                JsonArray arr = gson.toJsonTree(exercises.get(0).getLocation_data()).getAsJsonArray();
                dat = arr.toString();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                stopService();
                return;
            }

            if (mIdRun == null) {
                stopService();
                return;
            }
            // Each response, success or error, ends with stopService; location mode doesn't page.
            SHealthApiServer.exportLocationDataExercise(dat, mIdRun, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d(TAG, response);
                    stopService();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        String responseBody = new String(error.networkResponse.data);
                        Log.d(TAG, responseBody);
                    }
                    stopService();
                }
            }, TAG);
        }
    }

    /**
     * Sends a batch without a page list, whose JSON array argument is null at each call site in
     * this file. When offline, it starts the reconnect timer instead, which later reruns initQuery
     * for the same page rather than resending this request.
     */
    private void passListEmptyToAlterio(JsonArray exercises, String idrawRuns, boolean islastRawRuns, boolean inNeedPush) {

        if (!isNetworkAvaible()) {
            startReconnect();
            return;
        }

        // A success response ends the sync; a failure goes to manageErrorBackend for
        // classification.
        SHealthApiServer.exportExercisesToBackend(exercises, idrawRuns, islastRawRuns, inNeedPush, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                stopService();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    String responseBody = new String(error.networkResponse.data);
                    Log.d(TAG, responseBody);
                }
                manageErrorBackend(error);
            }
        }, TAG);

    }

    /**
     * Uploads one non-empty page and, once the backend accepts it, either finishes or queries the
     * next page.
     */
    private void passListToAlterio(ArrayList<ShealtExercise> exercises) {

        if (!isNetworkAvaible()) {
            startReconnect();
            return;
        }

        // If the previous accepted page was already the last batch, nothing more is sent.
        if (mIsLastRawRuns) {
            stopService();
            return;
        }

        JsonArray exersiesConvert = null;
        if (exercises != null) {
            Gson gson = new GsonBuilder().create();
            exersiesConvert = gson.toJsonTree(exercises).getAsJsonArray();
        } else if (exercises == null) {
            stopService();
            return;
        }

        // A page shorter than 75 is the last; for example, 30 rows give true, while 75 rows give
        // false and lead to another query.
        mIsLastRawRuns = (exercises == null || exercises.size() < SIZE_EXERCISES_PASS_BACKEND);


        // Captured before the request so the callback can log the round-trip time.
        final long mRequestStartTime = System.currentTimeMillis();
        SHealthApiServer.exportExercisesToBackend(exersiesConvert, mRawRunsId, mIsLastRawRuns, mINeedPush, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                long mRequestEndTime = System.currentTimeMillis();
                long mRequestTime = mRequestEndTime - mRequestStartTime;
                mRequestTotal = mRequestTotal + mRequestTime;
                // The new id is stored before the check. On a parse failure, getIdRawRuns has
                // already stopped the service, so returning here ends the sync.
                mRawRunsId = getIdRawRuns(response);
                if (mRawRunsIdFailed) {
                    return;
                }
                Log.d(TAG, "*** Miliseconds call nº: " + mPage + ": " + mRequestTime);
                Log.d(TAG, "\n*** Miliseconds total calls: " + mRequestTotal);
                Log.d(TAG, "\n*** Exercises count in this call: " + exercises.size());
                if (mIsLastRawRuns) {
                    Log.d(TAG, "*** TotalExercisesObtained: " + mTotalExercisesObtained);
                    // Only runs that asked for a push record the schedule day in preferences.
                    if (mINeedPush) {
                        AppPreferences.setLastDayScheduleRunsShealth();
                    }
                    stopService();
                } else {
                    // Advances to the next offset only after the backend has accepted this page,
                    // so a failed page is requested again on retry.
                    mPage++;
                    initQuery();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                // Cleared so that a retry through initQuery can upload this page again past the
                // guard above.
                mIsLastRawRuns = false;
                manageErrorBackend(error);
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    String responseBody = new String(error.networkResponse.data);
                    Log.d(TAG, responseBody);
                }
            }
        }, TAG);


    }

    /**
     * Maps a failed upload to a next step. A lost connection waits in the reconnect loop with
     * paging kept; the two listed job messages restart the query from scratch; every other case
     * clears the state, stops the service and reports an error.
     */
    private void manageErrorBackend(VolleyError error) {
        // No state is cleared here, so the reconnect resumes at the same mPage and mRawRunsId.
        if (error != null && error instanceof NoConnectionError) {
            startReconnect();
            return;
        }

        //Si hay info en la respuesta de la llamada dentro de error.data.entonces lo obtendremos
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            NetworkResponse networkResponse = error.networkResponse;
            String messageError = new String(networkResponse.data);
            // Takes the "data" field of the error body as text, or null if the body is not JSON or
            // has no such field.
            messageError = trimMessage(messageError, "data");
            if (messageError != null) {
                switch (messageError) {
                    case ERROR_JOB_MISSING_PARAMETERS:
                        clearDataFilters();
                        returnCallbackError(null);
                        Crashlytics.logException(error);
                        break;
                    case ERROR_JOB_IN_PROGRESS:
                        clearDataFilters();
                        returnCallbackError(getString(R.string.shealth_sync_in_progress));
                        Crashlytics.logException(error);
                        break;
                    case ERROR_USER_SERVICE_NOT_EXIST:
                        clearDataFilters();
                        returnCallbackError(getString(R.string.shealth_error_fatal));
                        Crashlytics.logException(error);
                        break;
                    // These messages clear the date, page and id, then rerun the query. The result
                    // is a full upload from page 0 with no start_time bound and no rawRunsId.
                    case ERROR_JOB_IS_FINISHED:
                    case USER_SERVICE_NOT_ADDED:
                        clearDataFilters();
                        initQuery();
                        break;
                    // Unrecognised messages are reported as network errors.
                    default:
                        clearDataFilters();
                        Crashlytics.logException(error);
                        returnCallbackErrorNetwork();
                        break;
                }
            } else {
                clearDataFilters();
                Crashlytics.logException(error);
                returnCallbackErrorNetwork();
            }
        } else {
            clearDataFilters();
            returnCallbackErrorNetwork();
        }
    }

    /**
     * limpiar filtros
     */
    private void clearDataFilters() {
        // After this, the next query starts at page 0 with no start_time bound, and the next
        // upload is sent without an id.
        mRawRunsId = null;
        mDate = 0;
        mPage = 0;
    }

    /**
     * Returns the value of key from a JSON object string. It returns null for null input, invalid
     * JSON or a missing key, because getString throws JSONException when the key is absent.
     */
    public String trimMessage(String json, String key) {
        if (json == null) return null;
        String trimmedString = null;
        try {
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return null;
        }
        return trimmedString;
    }

    /**
     * Filtros para la query
     */
    private HealthDataResolver.Filter getFilters(long startTime) {

        // Matches exercise_type 1002 and end_time at or before now. A non-zero startTime also
        // requires start_time strictly greater than it, so an exercise that starts exactly at
        // mDate is left out.
        HealthDataResolver.Filter filterAnd = null;
        HealthDataResolver.Filter filtreType = HealthDataResolver.Filter.eq("exercise_type", 1002);
        HealthDataResolver.Filter filterStart = HealthDataResolver.Filter.greaterThan("start_time", startTime);
        HealthDataResolver.Filter filterEnd = HealthDataResolver.Filter.lessThanEquals("end_time", getStartTimeOfToday());

        if (startTime == 0) {
            filterAnd = HealthDataResolver.Filter.and(filtreType, filterEnd);
        } else if (startTime != 0) {
            filterAnd = HealthDataResolver.Filter.and(filtreType, filterStart, filterEnd);
        }

        return filterAnd;
    }

    /**
     * The argument is matched against datauuid together with exercise_type 1002, so at most the
     * exercises with that datauuid are returned.
     */
    private HealthDataResolver.Filter getFilterLocationData(String startTime) {

        HealthDataResolver.Filter filterAnd;
        HealthDataResolver.Filter filtreType = HealthDataResolver.Filter.eq("exercise_type", 1002);
        HealthDataResolver.Filter filterId = HealthDataResolver.Filter.eq("datauuid", startTime);

        filterAnd = HealthDataResolver.Filter.and(filtreType, filterId);

        return filterAnd;
    }


    /**
     * Datos a mostrar en la query
     */
    private String[] getParamsExercises() {

        // Properties requested for a normal sync; mListener reads only the columns it checks for
        // by name.
        String[] local = new String[]{
                "exercise_type",
                "exercise_custom_type",
                "create_time",
                "update_time",
                "start_time",
                "end_time",
                "time_offset",
                "calorie",
                "duration",
                "max_speed",
                "mean_speed",
                "distance",
                "altitude_gain",
                "altitude_loss",
                "count",
                "count_type",
                "max_altitude",
                "min_altitude",
                "comment",
                "deviceuuid",
                "datauuid",
                "max_caloricburn_rate",
                "mean_caloricburn_rate",
                "max_cadence",
                "mean_cadence",
                "max_heart_rate",
                "mean_heart_rate",
                "min_heart_rate",
                "incline_distance",
                "decline_distance",
                "max_power",
                "mean_power",
                "mean_rpm",
                "location_data",

        };

        return local;
    }

    /**
     * With just these two columns, mListener fills only the id and the location data.
     */
    private String[] getParamsOnlyLocationData() {

        String[] local = new String[]{
                "location_data",
                "datauuid"
        };

        return local;
    }

    /**
     * obtenemos el timestamp actual
     */
    private long getStartTimeOfToday() {
        // Returns the current time in milliseconds, which getFilters uses as the upper bound for
        // end_time.
        return System.currentTimeMillis();
    }

    /**
     * Método para parar el servicio
     */
    private void stopService() {
        // The timer is cancelled before stopSelf so that a pending tick cannot rerun initQuery
        // after the service has stopped.
        stopReconnect();
        stopSelf();
    }

    /**
     * Método que comprueba si tenemos conexión a la red
     */
    public boolean isNetworkAvaible() {
        // A network that is still connecting counts as available.
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Stops the service first, then calls onError only when a listener is set and a push was
     * requested. A null message is passed through as null.
     */
    private void returnCallbackError(String message) {
        stopService();
        if (mListenerService != null && mINeedPush) {
            mListenerService.onError(message);
        }
    }

    /**
     * Same order as returnCallbackError, but it calls onErrorNetwork.
     */
    private void returnCallbackErrorNetwork() {
        stopService();
        if (mListenerService != null && mINeedPush) {
            mListenerService.onErrorNetwork();
        }
    }

    /**
     * Scans the running services for one whose class name equals this class, using the application
     * context so that no service instance is needed.
     */
    public static boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) AlterioApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ShealthService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * inicia contador de reconexión
     */
    private void startReconnect() {
        try {
            if (mClassReconnectService == null) {
                // A total of 120000 ms with a 10000 ms interval gives a network check about every
                // 10 s for 2 minutes.
                mClassReconnectService = new ClassReconnectService(120000L, 10000L);
                mClassReconnectService.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * cancela contador de reconexión
     */
    private void stopReconnect() {
        try {
            if (mClassReconnectService != null) {
                mClassReconnectService.cancel();
                mClassReconnectService = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Clase que controla un contador de reconexión
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public class ClassReconnectService extends CountDownTimer {
        /**
         * Counts the ticks without network; it is only logged.
         */
        int mCountsReconnect = 0;

        public ClassReconnectService(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            Log.d(TAG, "*** Service reconnect started");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.d(TAG, "*** Reconnect nº: " + mCountsReconnect);

            mCountsReconnect++;
            // On the first tick with a network, the timer is cancelled and the query reruns at the
            // current mPage with the kept mRawRunsId, so the upload resumes where it stopped.
            if (isNetworkAvaible()) {
                mCountsReconnect = 0;
                stopReconnect();
                initQuery();
            }

        }

        @Override
        public void onFinish() {
            // Two minutes without a network: the paging state is cleared, the service stops and a
            // network error is reported.
            cancel();
            Log.d(TAG, "*** Reconnect nº: " + mCountsReconnect);
            Log.d(TAG, "*** Service reconnect finished");
            mCountsReconnect = 0;
            stopReconnect();
            clearDataFilters();
            returnCallbackErrorNetwork();
        }
    }

}
