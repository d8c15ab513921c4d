/*
 * Runs the screen that records a run on a map. It starts and binds LocationService, listens for
 * the local "LocationUpdated" and "GpsStatus" broadcasts, and redraws the user marker, the
 * accuracy circle and the path from the stored points of the current track. The tracking state is
 * a string kept in AppPreferences (waiting, running, paused or stoped), and updateViewPanel reads
 * it to choose which buttons and panels show, while a one-second Timer refreshes duration,
 * distance and pace during a run. Starting goes through a countdown dialog before startLogging,
 * and stopping needs the stop button held for a second. A finished track goes to
 * EditTrackAlterioActivity, whose result stops the service and closes the screen, and permission
 * or GPS checks gate init, which reruns from onRequestPermissionsResult and onActivityResult.
 */
package com.alterio.tracking;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.alterio.R;
import com.alterio.UIUtils;
import com.alterio.Utils;
import com.alterio.app.AppPreferences;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.TextHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.GlobalRacesApiServer;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.tracker.GATracker;
import com.alterio.tracking.models.LocationsTrack;
import com.alterio.tracking.models.AlterioTrack;
import com.alterio.tracking.services.LocationService;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.MainActivity;
import com.alterio.ui.dialogs.OkCancelDialogFragment;
import com.alterio.ui.widget.maps.WorkaroundMapFragment;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.UnitsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TrackingActivity extends BaseActivity {

    public static final String TAG = TrackingActivity.class.getSimpleName();
    /**
     * Request code for opening EditTrackAlterioActivity; onActivityResult matches it to decide
     * whether the returned result code ends the session.
     */
    private static final int REQUEST_CODE_TO_SCREEN_EDIT = 3;
    /**
     * Extra key for a parcelable Group. It is built from Package.toString(), so the key begins
     * with "package " and the package name, with ARGS_GLOBAL_RACE appended and no separator.
     */
    public final static String ARGS_GLOBAL_RACE = TrackingActivity.class.getPackage() + "ARGS_GLOBAL_RACE";
    /**
     * Result codes EditTrackAlterioActivity is expected to return; either one makes
     * onActivityResult call stopActivity, and any other code leaves the session open.
     */
    public static final int RESULT_CODE_TRACK_DELETED = 31;
    public static final int RESULT_CODE_TRACK_SAVED = 32;
    /**
     * Status values stored through AppPreferences and compared with equals and switch, so every
     * reader and writer of the status must use these exact strings, including the spelling
     * "stoped".
     */
    public static final String SERVICE_STATE_RUNNING = "running";
    public static final String SERVICE_STATE_PAUSED = "paused";
    public static final String SERVICE_STATE_STOPED = "stoped";
    public static final String SERVICE_STATE_WAITING = "waiting";


    /**
     * Shared by the location permission request and the GPS settings screen; both callbacks look
     * for this code and then rerun init or prompt for GPS again.
     */
    private final int RESULT_CODE_START_SERVICE = 1;
    /**
     * Set in onServiceConnected and set back to null in stop(), so it stays null until the bound
     * service has connected.
     */
    public LocationService locationService;

    /**
     * Map fragment found in onCreate; startMap forwards onCreate to it and asks for the map
     * asynchronously.
     */
    WorkaroundMapFragment mapView;
    /**
     * Null until onMapReady runs; the location receiver skips every update while it is null.
     */
    private GoogleMap map;
    @BindView(R.id.toolbar_tracking)
    Toolbar mToolbarApp;
    @BindView(R.id.text_welcome_tracking)
    CustomTextView mTextViewWelcomePanel;
    @BindView(R.id.progress_bar_button_stop)
    ProgressBar mProgressBarButtonStop;
    @BindView(R.id.button_stop_tracking)
    FloatingActionButton mButtonStop;
    @BindView(R.id.button_ubication_tracking)
    FloatingActionButton mButtonLocation;
    @BindView(R.id.button_play_pause_tracking)
    FloatingActionButton mButtonStartPause;
    @BindView(R.id.layout_data_tracking)
    LinearLayout mLayoutDataTrack;
    @BindView(R.id.duration_tracking)
    CustomTextView mDurationInfo;
    @BindView(R.id.distance_tracking)
    CustomTextView mDistanceInfo;
    @BindView(R.id.pace_tracking)
    CustomTextView mPaceInfo;
    @BindView(R.id.panel_info_tracking)
    RelativeLayout mPanelInfo;

    /**
     * False until the first location moves the camera to zoom 17; later locations only pan the
     * camera.
     */
    boolean didInitialZoom;
    Timer zoomBlockingTimer;
    /**
     * Auto-follow gate: cleared while a pan animation runs and for 2000 ms after a user gesture,
     * so the camera does not pull the map away while the user is moving it.
     */
    boolean zoomable = true;

    private Circle locationAccuracyCircle;
    private Marker userPositionMarker;
    private BitmapDescriptor userPositionMarkerBitmapDescriptor;
    /**
     * Countdown behind the hold-to-stop button; created on touch down and cancelled and cleared on
     * touch up.
     */
    private CountClass mTimerProgressButton;
    private Polyline runningPathPolyline;
    /**
     * Progress value of the stop button ring; reset to 0 on each press and release, raised by 10
     * on each countdown tick.
     */
    private int mProgressButtonBar = 0;
    /**
     * Set when the one-second hold completes, so the release that follows skips the "keep pushed"
     * toast.
     */
    private boolean mAnimationButtonStopToEnd = false;
    /**
     * Timer and task that refresh the data panel every second while the status is running; both
     * are cancelled by stopShowDataTrack and destroyTimers.
     */
    private Timer timer;
    private TimerTask task;

    private int polylineWidth = 15;

    private BroadcastReceiver locationUpdateReceiver;
    /**
     * Kept so startMap, which may run later after a permission or GPS round trip, can still pass
     * the saved state to the map fragment.
     */
    private Bundle savedInstanceState;
    /**
     * True when the screen opens on an existing track, so the next addPolyline draws the whole
     * stored path once instead of appending a single point.
     */
    private boolean showEntryPolyline = false;
    private BroadcastReceiver gpsStatusReceiver;
    /**
     * Created on the UI thread inside the gesture callback so the zoom-blocking Timer thread can
     * post back to it.
     */
    private Handler handlerOnUIThread;
    private Group mGlobalRace;
    /**
     * Pairs bindService with unbindService: bind only when false, unbind only when true.
     */
    private boolean serviceBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking);
        this.savedInstanceState = savedInstanceState;
        mapView = (WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_tracking);
        setActionBar(R.id.toolbar_tracking);
        updateFont(mToolbarApp);
        showHomeUpButton();
        setTitle(getString(R.string.tracking_title));
        // The global race extra is read only on first creation and only when the intent has
        // extras; a recreated activity does not read it again.
        if (savedInstanceState == null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getParcelable(ARGS_GLOBAL_RACE) != null
                    ) {
                mGlobalRace = getIntent().getExtras().getParcelable(ARGS_GLOBAL_RACE);
                // A parcelled race without userGroup is fetched in full from the server; until the
                // response arrives the parcelled value stays in mGlobalRace.
                if (mGlobalRace == null || mGlobalRace.userGroup == null)
                    requestGlobalRaceInfo();
            }
        }
        GATracker.trackScreen(this, "Register_Activity");
        init();
    }

    private void init() {
        // When the service is not running, any stored status is reset to waiting, so a running or
        // paused value left from an earlier session is not shown.
        if (!AppPreferences.isTrackingServiceRunning()) {
            AppPreferences.setStatusTracking(SERVICE_STATE_WAITING);
        }
        // An existing session fills the panel once right away and draws its stored path before the
        // map and receivers are set up.
        if (!AppPreferences.getStatusTracking().equals(SERVICE_STATE_WAITING)) {
            timerInScreen();
            showEntryPolyline();
        }
        if (GpsEnabledAndPermissionsLocationEnabled()) {
            // The service is both started and bound: starting keeps it alive after unbinding,
            // which onDestroy relies on when the screen closes mid-run.
            Intent startIntent = new Intent(getApplication(), LocationService.class);
            getApplication().startService(startIntent);
            if (!serviceBound) {
                serviceBound = getApplication().bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            startMap();
            startReceivers();
            updateViewPanel();
        } else {
            // Without permission the fine location request is sent; with permission the GPS must
            // be off, so the settings prompt is shown. Both routes come back with
            // RESULT_CODE_START_SERVICE and call init again.
            if (!checkLocationPermission()) {
                requestPermissionLocation(RESULT_CODE_START_SERVICE);
            } else {
                showPopUpAlertEnableGPS(RESULT_CODE_START_SERVICE);
            }
        }
        /**
         *
         * INICIO DE VISUALIZACION DEL MAPA CON CALCULO DE TIEMPO TRANSCURRIDO Y DISTANCIA SI HAY UN TRACKING ACTIVO
         *
         */
        initSliding();
        // Runs on both branches, so the buttons match the stored status even when the map and
        // service were not started.
        updateViewPanel();
    }

    private void showEntryPolyline() {
        // Only a running or paused session has a path to restore; with permission and GPS on it
        // flags the full draw and calls addPolyline, which delays that draw by 2000 ms.
        if (AppPreferences.getStatusTracking().equals(SERVICE_STATE_RUNNING)
                || AppPreferences.getStatusTracking().equals(SERVICE_STATE_PAUSED)) {
            if (checkLocationPermission() && Utils.gpsIsEnabled(getApplicationContext())) {
                showEntryPolyline = true;
                addPolyline();
            }
        }
    }

    private void requestPermissionLocation(int requestCodeStartService) {
        // Asks for fine location only, so the result array holds one entry and arrives in
        // onRequestPermissionsResult with the same request code.
        ActivityCompat.requestPermissions(TrackingActivity.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION},
                requestCodeStartService);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        // An empty result array, as when the request is interrupted, does nothing; only the first
        // entry is read because one permission was asked for.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == RESULT_CODE_START_SERVICE) {
                    if (Utils.gpsIsEnabled(getApplicationContext())) {
                        init();
                    } else {
                        showPopUpAlertEnableGPS(RESULT_CODE_START_SERVICE);
                    }
                }
            } else {
                // On denial only a toast is shown; the user can retry through the play button,
                // which asks again.
                Toast.makeText(this, getString(R.string.tracking_alert_enable_gps),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startMap() {
        // The fragment receives onCreate here rather than in the activity's onCreate, since
        // startMap only runs once permission and GPS are available.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap newMap) {
                map = newMap;
                map.getUiSettings().setZoomControlsEnabled(false);
                map.setMyLocationEnabled(false);
                map.getUiSettings().setCompassEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.getUiSettings().setMapToolbarEnabled(false);
                // The location button is moved only after the map is ready, because its views are
                // added to the fragment's hierarchy by then.
                changePositionButtonMyCurrentLocation();
                map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int reason) {
                        // Only camera moves caused by user gestures block the automatic follow
                        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                            Log.d(TAG, "onCameraMoveStarted after user's zoom action");
                            zoomable = false;
                            if (zoomBlockingTimer != null) {
                                // Cancelling the earlier timer restarts the window on each
                                // gesture: gestures at 0 ms and 1500 ms keep auto-follow off until
                                // 3500 ms.
                                zoomBlockingTimer.cancel();
                            }

                            handlerOnUIThread = new Handler();

                            TimerTask zoomBlockingTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Timer tasks run on the Timer's own thread; posting to the
                                    // handler makes the field updates happen on the UI thread,
                                    // where zoomMapTo reads them.
                                    handlerOnUIThread.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            zoomBlockingTimer = null;
                                            zoomable = true;

                                        }
                                    });
                                }

                            };

                            zoomBlockingTimer = new Timer();
                            zoomBlockingTimer.schedule(zoomBlockingTask, 2000);

                            Log.d(TAG, "start blocking auto zoom for 10 seconds");
                        }
                    }
                });
            }
        });
    }

    private void startReceivers() {
        // Guards against registering the receivers twice when init runs again after a permission
        // or GPS round trip.
        if (locationUpdateReceiver != null) {
            return;
        }
        locationUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The location arrives as a parcelable extra named "location"; a missing extra or
                // an unready map makes the update a no-op.
                Location location = intent.getParcelableExtra("location");

                if (location != null && map != null) {
                    drawLocationAccuracyCircle(location);
                    drawUserPositionMarker(location);
                    // The circle and the marker follow every location, but the path is extended
                    // only while tracking is running, so a paused run leaves no new segment.
                    if (TrackingUtil.isTrackingRunning()) {
                        addPolyline();
                    }
                    zoomMapTo(location);
                }
            }
        };

        gpsStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing "status" extra counts as GPS on; only an explicit false switches the
                // stored status to paused and refreshes the panel.
                boolean on = intent.getBooleanExtra("status", true);
                if (!on) {
                    AppPreferences.setStatusTracking(SERVICE_STATE_PAUSED);
                    updateViewPanel();
                }

            }
        };

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(locationUpdateReceiver, new IntentFilter("LocationUpdated"));
        LocalBroadcastManager.getInstance(this).registerReceiver(gpsStatusReceiver,
                new IntentFilter("GpsStatus"));
    }

    private void drawUserPositionMarker(Location location) {
        LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        // The icon and the marker are each created once and reused; later calls only move the
        // marker.
        if (userPositionMarkerBitmapDescriptor == null) {
            userPositionMarkerBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_bluedot);
        }

        if (userPositionMarker == null) {
            userPositionMarker = map.addMarker(new MarkerOptions()
                    .position(locationLatLng)
                    .flat(true)
                    .anchor(0.5f, 0.5f)
                    .icon(userPositionMarkerBitmapDescriptor)
                    .title(getString(R.string.start)));
        } else {
            userPositionMarker.setPosition(locationLatLng);
        }
    }

    private void zoomMapTo(Location location) {
        LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        //1. Zoom to current location for first initial location
        if (!didInitialZoom) {
            try {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 17));
                // The flag is set only after moveCamera succeeds, so a failure is retried on the
                // next location, and the early return keeps the same update from also starting a
                // pan.
                didInitialZoom = true;
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        if (zoomable) {
            try {
                // Cleared before the animation and set back in both onFinish and onCancel;
                // locations that arrive during the pan are skipped, not queued.
                zoomable = false;
                map.animateCamera(CameraUpdateFactory.newLatLng(locationLatLng),
                        new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {
                                zoomable = true;
                            }

                            @Override
                            public void onCancel() {
                                zoomable = true;
                            }
                        });
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

        }
    }

    private void drawLocationAccuracyCircle(Location location) {
        // Negative accuracies are skipped, leaving the circle as it was.
        if (location.getAccuracy() < 0.0f) return;

        LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        // The radius is taken from the first location's accuracy when the circle is created; later
        // calls only move its center.
        if (locationAccuracyCircle == null) {
            locationAccuracyCircle = map.addCircle(new CircleOptions()
                    .center(locationLatLng)
                    .fillColor(Color.parseColor("#500084d3"))
                    .strokeColor(Color.argb(64, 0, 0, 0))
                    .strokeWidth(0.0f)
                    .radius(location.getAccuracy()));
        } else {
            locationAccuracyCircle.setCenter(locationLatLng);
        }
    }

    // Draw polyline
    private void addPolyline() {
        // Reads every stored point of the current track id, where id 0 means no track, then draws
        // in one of three ways: the full path on screen entry, the first segment, or one appended
        // point. For example, with stored points A, B, C and no polyline, a flag goes on A and the
        // line is B to C; the next call with D stored makes the line B, C, D.
        List<LocationsTrack> locationsPoints;
        if (AppPreferences.getIdCurrentTrack() == 0 || LocationsTrack.getLocationsPoints(
                AppPreferences.getIdCurrentTrack()) == null) {
            return;
        }
        locationsPoints = LocationsTrack.getLocationsPoints(AppPreferences.getIdCurrentTrack());
        List<LatLng> pointsToDraw = new ArrayList<>();
        for (LocationsTrack locationsTrack : locationsPoints) {
            pointsToDraw.add(new LatLng(locationsTrack.getLatitude(), locationsTrack.getLongitude()));
        }
        // Fewer than two stored points draws nothing, and the entry flag stays set for a later
        // call.
        if (pointsToDraw.size() > 1) {
            if (showEntryPolyline) {
                // The flag is cleared before the delay, so location updates arriving within the
                // 2000 ms take the other branches.
                showEntryPolyline = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        map.addMarker(new MarkerOptions()
                                .position(new LatLng(pointsToDraw.get(0).latitude, pointsToDraw.get(0).longitude))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start_flag_runs))
                                .title(getString(R.string.start)));
                        LatLng[] points = new LatLng[pointsToDraw.size()];
                        for (int i = 0; i < pointsToDraw.size(); i++) {
                            points[i] = pointsToDraw.get(i);
                        }
                        // The entry draw passes every stored point, so the restored path matches
                        // the full recorded track.
                        runningPathPolyline = map.addPolyline((new PolylineOptions())
                                .add(points)
                                .width(polylineWidth)
                                .color(getColorInt(R.color.Wasabi)).geodesic(true));
                    }
                }, 2000);

            } else if (runningPathPolyline == null) {
                map.addMarker(new MarkerOptions()
                        .position(new LatLng(pointsToDraw.get(0).latitude, pointsToDraw.get(0).longitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start_flag_runs))
                        .title(getString(R.string.start)));
                // Only the last two stored points start a new line, which later calls extend point
                // by point.
                LatLng pointOne = pointsToDraw.get(pointsToDraw.size() - 2);
                LatLng pointTwo = pointsToDraw.get(pointsToDraw.size() - 1);
                pointOne = new LatLng(pointOne.latitude, pointOne.longitude);
                pointTwo = new LatLng(pointTwo.latitude, pointTwo.longitude);
                runningPathPolyline = map.addPolyline((new PolylineOptions())
                        .add(pointOne, pointTwo)
                        .width(polylineWidth)
                        .color(getColorInt(R.color.Wasabi)).geodesic(true));
            } else {
                LatLng lastPoint = pointsToDraw.get(pointsToDraw.size() - 1);
                lastPoint = new LatLng(lastPoint.latitude, lastPoint.longitude);
                // The points are fetched, extended by the newest stored point and set back,
                // because the polyline redraws only through setPoints.
                List<LatLng> points = runningPathPolyline.getPoints();
                points.add(lastPoint);
                runningPathPolyline.setPoints(points);
            }
        }
    }

    public int getColorInt(int color) {
        // Resolves a color resource id to its ARGB int through ContextCompat, which also works on
        // older API levels.
        return ContextCompat.getColor(getApplicationContext(), color);
    }

    private boolean GpsEnabledAndPermissionsLocationEnabled() {
        // Both the GPS check and the fine location permission must pass before the service and the
        // map start.
        return Utils.gpsIsEnabled(
                getApplicationContext()) && checkLocationPermission();
    }

    private void changePositionButtonMyCurrentLocation() {
        View locationButton;
        RelativeLayout.LayoutParams rl;

        try {
            // Looks up views by the fixed ids "1" and "2" inside the map fragment's view tree; if
            // they are missing or the cast fails, the exception is logged and the button stays
            // where it was.
            if (mapView != null && mapView.getView() != null) {
                if (mapView.getView().findViewById(Integer.parseInt("1")) != null) {
                    // Get the button view
                    locationButton = ((View) mapView.getView().findViewById(Integer.parseInt("1")).getParent()).
                            findViewById(Integer.parseInt("2"));
                    // and next place it, for example, on bottom right (as Google Maps app)
                    rl = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
                    // Clearing the top rule before adding the bottom rule keeps the two from
                    // conflicting in the RelativeLayout.
                    rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    //position on right bottom
                    rl.setMargins(0, 0, 30, 30);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void initSliding() {
        // Waiting shows the panel with the welcome text, while any other status shows the live
        // data fields.
        if (AppPreferences.getStatusTracking().equals(SERVICE_STATE_WAITING)) {
            showPanelData();
            showButtonWelcome();
        } else {
            showDataTrack();
        }
    }

    private void requestGlobalRaceInfo() {
        // Offline, nothing is requested and mGlobalRace keeps the parcelled value.
        if (!NetworkHelper.isNetworkAvailable(getApplicationContext()))
            return;
        // The request is tagged with TAG. The response arrives asynchronously, and setPreferences
        // reads mGlobalRace when a run starts, so a reply that comes after the start is not
        // stored.
        GlobalRacesApiServer.getGlobalRace(mGlobalRace.idGroup,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response == null) {
                            return;
                        }
                        try {
                            // The race is the "data" object of the JSON root, mapped to a Group;
                            // any parse or mapping failure is logged and the parcelled race is
                            // kept.
                            JSONObject rootObject = new JSONObject(response);
                            JSONObject data = rootObject.getJSONObject("data");
                            if (data != null) {
                                Group globalRace = JacksonMapper.objectOrThrow(data.toString(), Group.class);
                                mGlobalRace = globalRace;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Crashlytics.logException(error);
                    }
                },
                TAG);
    }

    /**
     * Parses the race's start and end with the "yyyy-MM-dd HH:mm:ss" pattern and asks DateHelper
     * whether now falls between them; a missing race or time, or any parsing exception, yields
     * false.
     */
    private boolean isTodayGlobalRace() {
        boolean todayRace = false;
        try {
            if (mGlobalRace != null)
                if (mGlobalRace.startTime != null && mGlobalRace.endTime != null) {
                    Calendar calendarInit = DateHelper.getCalendarParsingTime("yyyy-MM-dd HH:mm:ss", mGlobalRace.startTime.date);
                    Calendar calendarEnd = DateHelper.getCalendarParsingTime("yyyy-MM-dd HH:mm:ss", mGlobalRace.endTime.date);
                    Date dateInit = calendarInit.getTime();
                    Date dateEnd = calendarEnd.getTime();
                    todayRace = DateHelper.getDifferenceDateTwoDates(new Date(), dateInit, dateEnd);
                }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return todayRace;
    }

    /**
     * BUTTONS
     */

    @OnTouch(R.id.button_stop_tracking)
    boolean onTouchClicked(View v, MotionEvent event) {
        // Touch down starts the one-second hold countdown and touch up cancels it, and both are
        // consumed. Any other action returns false, leaving the countdown running.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initButton();
                return true;
            case MotionEvent.ACTION_UP:
                stopButton();
                return true;
        }
        return false;
    }

    private void stopButton() {
        // Also runs after a completed hold; CountDownTimer.cancel then has no effect, and the ring
        // is reset to 0 in either case.
        mTimerProgressButton.cancel();
        mProgressButtonBar = 0;
        UIUtils.setProgressProgressBar(mProgressBarButtonStop, mProgressButtonBar);
        mTimerProgressButton = null;
        // The toast shows only when the finger lifts before the countdown finished.
        if (!mAnimationButtonStopToEnd) {
            Toast.makeText(getApplicationContext(), getString(R.string.tracking_keep_pushed_button), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(9)
    private class CountClass extends CountDownTimer {
        CountClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mProgressButtonBar = mProgressButtonBar + 10;
            UIUtils.setProgressProgressBar(mProgressBarButtonStop, mProgressButtonBar);
        }

        @Override
        public void onFinish() {
            // Set first so the touch-up that follows the completed hold skips the toast.
            mAnimationButtonStopToEnd = true;
            cancel();
            mProgressButtonBar = 0;
            UIUtils.setProgressProgressBar(mProgressBarButtonStop, mProgressButtonBar);
            buttonStopedPressed();
        }
    }

    private void initButton() {
        mAnimationButtonStopToEnd = false;
        mProgressBarButtonStop.setIndeterminate(false);
        mProgressButtonBar = 0;
        CountClass countClass;
        int timeCountDownTimerFinal = 1000;
        // The countdown lasts 1000 ms, ticking every 90 ms on Android N and newer and every 95 ms
        // before that.
        int timeCountDownTimerIntervals = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 90 : 95;
        countClass = new CountClass(timeCountDownTimerFinal, timeCountDownTimerIntervals);
        mTimerProgressButton = countClass;
        mTimerProgressButton.start();
    }

    /**
     * Decides what a completed hold does. Without a current track the discard dialog shows. For
     * "km" users the distance, converted from meters, must reach 0.05 km (50 m); for "M" users
     * 0.05 miles. Past that, a stored goal larger than the distance shows the goal dialog,
     * otherwise the editor opens. For example, a goal of 5000 with 4200 recorded shows the goal
     * dialog. Any other unit value does nothing.
     */
    private void buttonStopedPressed() {
        if (AlterioTrack.getCurrentSavingTrack() != null) {
            AlterioTrack alterioTrackCurrent = AlterioTrack.getCurrentSavingTrack();
            if (UserLogged.getUserUnit().equals("km")) {
                if (UnitsUtils.getKmsFromMeters(alterioTrackCurrent.getDistance()) >= 0.05) {
                    if (AppPreferences.getDistanceGlobalRaceTracking() > 0
                            && alterioTrackCurrent.getDistance() < AppPreferences.getDistanceGlobalRaceTracking()) {
                        showAlertGoalNotReached();
                    } else {
                        Intent intentGoSaveTrack = new Intent(getApplicationContext(), EditTrackAlterioActivity.class);
                        intentGoSaveTrack.putExtra(EditTrackAlterioActivity.EXTRA_TRACK_ID, alterioTrackCurrent.getId());
                        startActivityForResult(intentGoSaveTrack, REQUEST_CODE_TO_SCREEN_EDIT);
                    }
                } else {
                    showAlertDialogStopTracking();
                }
            } else if (UserLogged.getUserUnit().equals("M")) {
                if (UnitsUtils.getMilesFromMeters(alterioTrackCurrent.getDistance()) >= 0.05) {
                    if (AppPreferences.getDistanceGlobalRaceTracking() > 0
                            && alterioTrackCurrent.getDistance() < AppPreferences.getDistanceGlobalRaceTracking()) {
                        showAlertGoalNotReached();
                    } else {
                        Intent intentGoSaveTrack = new Intent(getApplicationContext(), EditTrackAlterioActivity.class);
                        intentGoSaveTrack.putExtra(EditTrackAlterioActivity.EXTRA_TRACK_ID, alterioTrackCurrent.getId());
                        startActivityForResult(intentGoSaveTrack, REQUEST_CODE_TO_SCREEN_EDIT);
                    }
                } else {
                    showAlertDialogStopTracking();
                }
            }
        } else {
            showAlertDialogStopTracking();
        }
    }

    @OnClick(R.id.button_play_pause_tracking)
    void onStartPauseClicked(View v) {
        // Any status other than running starts or resumes through initService once GPS and
        // permission are in place; running pauses through the bound service.
        if (!AppPreferences.getStatusTracking().equals(SERVICE_STATE_RUNNING)) {
            if (Utils.gpsIsEnabled(getApplicationContext()) && checkLocationPermission()) {
                initService();
            } else if (!checkLocationPermission()) {
                requestPermissionLocation(RESULT_CODE_START_SERVICE);
            } else {
                showPopUpAlertEnableGPS(RESULT_CODE_START_SERVICE);

            }
        } else {
            locationService.stopLogging(SERVICE_STATE_PAUSED);
            updateViewPanel();
        }
    }

    private void startTrackingRecord() {
        // Starts recording in the bound service; reached only from the countdown dialog's finish
        // callback.
        locationService.startLogging();
    }

    @OnClick(R.id.button_ubication_tracking)
    void onLocationClicked(View v) {
        // Toggles the data panel, and the button swaps to the opposite tint and icon to show which
        // state the panel is in.
        if (mPanelInfo.getVisibility() == View.VISIBLE) {
            mButtonLocation.setVisibility(View.VISIBLE);
            mButtonLocation.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.pink_cherry));
            mButtonLocation.setImageResource(R.drawable.ic_location_white);
            hidePanelData();
        } else {
            mButtonLocation.setVisibility(View.VISIBLE);
            mButtonLocation.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.white_ghost));
            mButtonLocation.setImageResource(R.drawable.ic_location_cherry);
            showPanelData();
        }

    }

    private void showAlertGoalNotReached() {
        if (AlterioTrack.getCurrentSavingTrack() != null
                && AppPreferences.getDistanceGlobalRaceTracking() > 0) {
            // The remaining amount is the stored goal minus the recorded distance, rounded to an
            // int; the title labels it "m" for "km" users and "mi" for anyone else.
            int remainingMeters = (int) Math.round(AppPreferences.getDistanceGlobalRaceTracking() - AlterioTrack.getCurrentSavingTrack().getDistance());
            new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Custom)
                    .setTitle(getString(R.string.tracking_title_goal_no_reached,
                            String.valueOf(remainingMeters), UserLogged.getUserUnit().equals("km") ? "m" : "mi"))
                    .setMessage(getString(R.string.tracking_message_goal_no_reached))
                    .setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intentGoSaveTrack = new Intent(getApplicationContext(), EditTrackAlterioActivity.class);
                            intentGoSaveTrack.putExtra(EditTrackAlterioActivity.EXTRA_TRACK_ID, AlterioTrack.getCurrentSavingTrack().getId());
                            startActivityForResult(intentGoSaveTrack, REQUEST_CODE_TO_SCREEN_EDIT);
                        }
                    }).setNegativeButton(getString(R.string.tracking_keep_running), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The status is not waiting here, so initService goes through
                            // updateViews, which flips the stored status and refreshes the panel.
                            initService();
                        }
                    }).show();
        }
    }

    private void showAlertDialogStopTracking() {
        // Shown when no track exists or the distance is under the 0.05 threshold: discard ends the
        // session, and resume goes through initService.
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Custom)
                .setTitle(getString(R.string.tracking_any_activity_detect))
                .setMessage(getString(R.string.tracking_alert_min_distance))
                .setPositiveButton(getString(R.string.tracking_discard), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        stopActivity();
                    }
                }).setNegativeButton(getString(R.string.tracking_resume), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        initService();
                    }
                }).show();
    }

    private void showButtonWelcome() {
        mTextViewWelcomePanel.setVisibility(View.VISIBLE);
        mLayoutDataTrack.setVisibility(View.GONE);
    }

    private void showDataTrack() {
        mTextViewWelcomePanel.setVisibility(View.GONE);
        mLayoutDataTrack.setVisibility(View.VISIBLE);
    }

    private void stopShowDataTrack() {
        // Both objects are cancelled; a cancelled Timer cannot be reused, so
        // initializeShowDataTrack builds new ones.
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
    }

    private void initializeShowDataTrack() {
        // Earlier timers are cancelled only when both exist, then a fresh pair runs timerInScreen
        // at once and every 1000 ms on the Timer thread.
        if (timer != null && task != null) {
            timer.cancel();
            task.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                timerInScreen();
            }
        };
        timer.scheduleAtFixedRate(task, 0, 1000);
    }

    private void timerInScreen() {
        // Returns early with no track, leaving the fields as they were; the track is read again on
        // the UI thread because it can change before the runnable runs.
        if (AlterioTrack.getCurrentSavingTrack() == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlterioTrack alterioTrackCurrent = AlterioTrack.getCurrentSavingTrack();
                if (alterioTrackCurrent == null) {
                    mDurationInfo.setText("0:00:00");
                    mDistanceInfo.setText("0.0 " + UserLogged.getUserUnit().toUpperCase());
                    mPaceInfo.setText("- -");
                } else {
                    mDurationInfo.setText("0:00:00");
                    mDurationInfo.setText(TrackingUtil.getTimeForTrackingScreen(alterioTrackCurrent.getDuration()));
                    // The "km" unit prints kilometers with the capitalized unit, "M" prints miles
                    // with the unit as stored; any other unit leaves the distance text unchanged.
                    if (UserLogged.getUserUnit().equals("km")) {
                        mDistanceInfo.setText(UnitsUtils.getKmsFromMeters(alterioTrackCurrent.getDistance())
                                + " " + TextHelper.capitalize(UserLogged.getUserUnit()));
                    } else if (UserLogged.getUserUnit().equals("M")) {
                        mDistanceInfo.setText(UnitsUtils.getMilesFromMeters(alterioTrackCurrent.getDistance())
                                + " " + UserLogged.getUserUnit());
                    }
                    // Pace is shown only when distance and duration are both positive, so a run
                    // with zero distance or zero time shows "- -".
                    if (alterioTrackCurrent.getDistance() > 0 && alterioTrackCurrent.getDuration() > 0) {
                        mPaceInfo.setText(UnitsUtils.calculatePaceDisplay(alterioTrackCurrent.getDistance(), alterioTrackCurrent.getDuration()));
                    } else {
                        mPaceInfo.setText("- -");
                    }
                }
            }
        });
    }

    private void showPanelData() {
        // The panel starts one width to the left and slides right by that width over 300 ms,
        // becoming visible when the animation starts; with a width of 0 it simply appears.
        mPanelInfo.setTranslationX(-mPanelInfo.getWidth());
        mPanelInfo.animate().translationXBy(mPanelInfo.getWidth()).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mPanelInfo.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hidePanelData() {
        // Slides the panel one width to the left over 300 ms and sets it GONE only when the
        // animation ends.
        mPanelInfo.animate().translationXBy(-mPanelInfo.getWidth()).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPanelInfo.setVisibility(View.GONE);
            }
        });
    }

    private void updateViewPanel() {
        // Sets every button from the stored status string; a value outside the four constants
        // changes nothing. Only running starts the one-second refresh, and the stop button shows
        // only when paused or stopped.
        switch (AppPreferences.getStatusTracking()) {
            case SERVICE_STATE_WAITING:
                showButtonWelcome();
                stopShowDataTrack();
                mButtonStop.setVisibility(View.GONE);
                mButtonLocation.setVisibility(View.GONE);
                mButtonStartPause.setVisibility(View.VISIBLE);
                mButtonStartPause.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.white_ghost));
                mButtonStartPause.setImageResource(R.drawable.ic_play_cherry);
                break;
            case SERVICE_STATE_PAUSED:
                showDataTrack();
                stopShowDataTrack();
                mButtonStop.setVisibility(View.VISIBLE);
                mButtonStop.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.white_ghost));
                mButtonStop.setImageResource(R.drawable.ic_stop_cherry);
                mButtonStartPause.setVisibility(View.VISIBLE);
                mButtonStartPause.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.pink_cherry));
                mButtonStartPause.setImageResource(R.drawable.ic_play_white);
                // The location button's tint and icon follow the panel's visibility, matching what
                // onLocationClicked sets when it toggles the panel.
                if (mPanelInfo.getVisibility() == View.VISIBLE) {
                    mButtonLocation.setVisibility(View.VISIBLE);
                    mButtonLocation.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.white_ghost));
                    mButtonLocation.setImageResource(R.drawable.ic_location_cherry);
                } else {
                    mButtonLocation.setVisibility(View.VISIBLE);
                    mButtonLocation.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.pink_cherry));
                    mButtonLocation.setImageResource(R.drawable.ic_location_white);
                }
                break;
            case SERVICE_STATE_STOPED:
                showDataTrack();
                stopShowDataTrack();
                mButtonStop.setVisibility(View.VISIBLE);
                mButtonStop.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.white_ghost));
                mButtonStop.setImageResource(R.drawable.ic_stop_cherry);
                mButtonStartPause.setVisibility(View.VISIBLE);
                mButtonStartPause.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.pink_cherry));
                mButtonStartPause.setImageResource(R.drawable.ic_play_white);
                if (mPanelInfo.getVisibility() == View.VISIBLE) {
                    mButtonLocation.setVisibility(View.VISIBLE);
                    mButtonLocation.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.white_ghost));
                    mButtonLocation.setImageResource(R.drawable.ic_location_cherry);
                } else {
                    mButtonLocation.setVisibility(View.VISIBLE);
                    mButtonLocation.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.pink_cherry));
                    mButtonLocation.setImageResource(R.drawable.ic_location_white);
                }
                break;
            case SERVICE_STATE_RUNNING:
                showDataTrack();
                initializeShowDataTrack();
                mButtonStop.setVisibility(View.GONE);
                mButtonStartPause.setVisibility(View.VISIBLE);
                mButtonStartPause.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.pink_cherry));
                mButtonStartPause.setImageResource(R.drawable.ic_pause_white);

                if (mPanelInfo.getVisibility() == View.VISIBLE) {
                    mButtonLocation.setVisibility(View.VISIBLE);
                    mButtonLocation.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.white_ghost));
                    mButtonLocation.setImageResource(R.drawable.ic_location_cherry);
                } else {
                    mButtonLocation.setVisibility(View.VISIBLE);
                    mButtonLocation.setBackgroundTintList(ContextCompat.getColorStateList(getApplicationContext(), R.color.pink_cherry));
                    mButtonLocation.setImageResource(R.drawable.ic_location_white);
                }
                break;
        }
    }

    private void stop() {
        // The stopped status is written first so the panel refresh below already reflects it.
        AppPreferences.setStatusTracking(SERVICE_STATE_STOPED);

        updateViewPanel();
        stopShowDataTrack();
        // The service is told to stop updates and torn down through its own onDestroy before the
        // reference is dropped, then unbound and stopped through the system.
        if (locationService != null) {
            locationService.stopUpdatingLocation();
            locationService.onDestroy();
            locationService = null;
        }
        unbindLocationService();
        Intent serviceIntent = new Intent(this, LocationService.class);
        stopService(serviceIntent);
    }

    private boolean checkLocationPermission() {
        // checkCallingOrSelfPermission is used on the app context, which reports the app's own
        // grant here.
        return getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void unbindLocationService() {
        // The flag keeps unbindService from running twice, which Android rejects with
        // IllegalArgumentException when the service is not bound.
        if (serviceBound) {
            getApplication().unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    private void showPopUpAlertEnableGPS(final int codeRequest) {
        new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Custom)
                .setMessage(getString(R.string.tracking_alert_enable_gps))
                .setPositiveButton(getString(R.string.accept_duel_button), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Opens the system location settings for a result, so returning from them
                        // runs the GPS check again in onActivityResult; the negative button only
                        // closes the dialog.
                        Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(i, codeRequest);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * INITIAL SERVICES
     */
    private void initService() {
        // A waiting session stores the race settings and runs the countdown; any other status
        // toggles between running and paused through updateViews.
        if (AppPreferences.getStatusTracking().equals(SERVICE_STATE_WAITING)) {
            setPreferences();
            initCountDownTimer();
        } else {
            updateViews();
        }
    }

    private void setPreferences() {
        // Does nothing without a race, leaving any earlier stored hashtag, goal and today flag in
        // place.
        if (mGlobalRace != null) {
            if (!TextUtils.isEmpty(mGlobalRace.hashtag))
                AppPreferences.setHastagGlobalRaceTracking(mGlobalRace.hashtag);
            if (mGlobalRace.userGroup != null && mGlobalRace.userGroup.distance > 0) {
                // A distance of 1 is stored as no distance goal
                int distanceRace = mGlobalRace.userGroup.distance == 1 ? 0 : mGlobalRace.userGroup.distance;
                AppPreferences.setDistanceGlobalRaceTracking(distanceRace);
            } else {
                AppPreferences.setDistanceGlobalRaceTracking(0);
            }
            AppPreferences.setTodayGlobalRaceTracking(isTodayGlobalRace());
        }
    }

    private void initCountDownTimer() {
        CountDownStartTrackerDialogFragment countDownStartTrackerDialogFragment = CountDownStartTrackerDialogFragment.newInstance();
        // When the countdown ends, recording starts in the service and the panel is refreshed;
        // this relies on locationService being connected by then.
        countDownStartTrackerDialogFragment.setListener(new CountDownStartTrackerDialogFragment.onCountDownTimerListener() {
            @Override
            public void onFinishCount() {
                startTrackingRecord();
                updateViewPanel();
            }
        });
        android.support.v4.app.FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.add(countDownStartTrackerDialogFragment, TAG);
        // Committed allowing state loss, so showing the countdown after the activity's state was
        // saved does not throw.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    private void updateViews() {
        // Running becomes paused, and paused, stopped or waiting become running; an empty stored
        // status also becomes running. Pausing a race with a stored hashtag logs an analytics
        // event first.
        if (!AppPreferences.getStatusTracking().isEmpty()) {
            switch (AppPreferences.getStatusTracking()) {
                case SERVICE_STATE_PAUSED:
                case SERVICE_STATE_STOPED:
                case SERVICE_STATE_WAITING:
                    AppPreferences.setStatusTracking(SERVICE_STATE_RUNNING);
                    break;
                case SERVICE_STATE_RUNNING:
                    if (AppPreferences.getHastagGlobalRaceTracking() != null)
                        GATracker.trackEvent(getApplicationContext(), "pause_run_global_race", AppPreferences.getHastagGlobalRaceTracking() + "_pause_run");
                    AppPreferences.setStatusTracking(SERVICE_STATE_PAUSED);
                    break;
            }
        } else {
            AppPreferences.setStatusTracking(SERVICE_STATE_RUNNING);
        }
        updateViewPanel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen's resultCode is not checked; GPS is tested again instead, and init
        // reruns or the prompt shows again.
        if (requestCode == RESULT_CODE_START_SERVICE) {
            if (Utils.gpsIsEnabled(getApplicationContext())) {
                init();
            } else {
                showPopUpAlertEnableGPS(RESULT_CODE_START_SERVICE);
            }
        } else if (requestCode == REQUEST_CODE_TO_SCREEN_EDIT) {
            // A saved or deleted track both end the session; any other result, such as backing out
            // of the editor, keeps it.
            if (resultCode == TrackingActivity.RESULT_CODE_TRACK_DELETED
                    || resultCode == TrackingActivity.RESULT_CODE_TRACK_SAVED) {
                stopActivity();
            }
        }
    }

    private void stopActivity() {
        stop();
        // When the screen was not started for a result, MainActivity is relaunched in a cleared
        // task with the "Tracking" extra set to true before this activity finishes.
        if (getCallingActivity() == null) {
            Intent main = new Intent(getApplicationContext(), MainActivity.class);
            main.setAction(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            main.putExtra("Tracking", true);
            startActivity(main);
        }
        finish();
    }

    private void showAlertCancelTrack() {
        // A waiting session just closes; any other status asks for confirmation, and accepting
        // stops the service and leaves.
        if (AppPreferences.getStatusTracking().equals(SERVICE_STATE_WAITING)) {
            finish();
        } else {
            final OkCancelDialogFragment okCancelDialogFragment = OkCancelDialogFragment.newInstance(getString(R.string.tracking_discard_activity));
            okCancelDialogFragment.setListener(new OkCancelDialogFragment.OnLogoutDialogListener() {
                @Override
                public void onAccept() {
                    stopActivity();
                }

                @Override
                public void onCancel() {
                    okCancelDialogFragment.dismiss();
                }
            });
            okCancelDialogFragment.show(getSupportFragmentManager(), OkCancelDialogFragment.TAG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showAlertCancelTrack();
        }
        // Returns false even for the home item, after the cancel flow has been started.
        return false;
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back leaves only through the cancel flow.
        showAlertCancelTrack();
    }

    @Override
    protected void onDestroy() {
        // Receivers are unregistered and the timers cancelled. The service is unbound but not
        // stopped, so a started service keeps running after the screen closes.
        super.onDestroy();
        try {
            if (locationUpdateReceiver != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(locationUpdateReceiver);
            if (gpsStatusReceiver != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsStatusReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        destroyTimers();
        unbindLocationService();

    }

    private void destroyTimers() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Service Connection
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service is matched by the end of its full class name; once connected it is told
            // to start location updates, which feed the broadcasts handled in startReceivers.
            if (name.getClassName().endsWith("LocationService")) {
                locationService = ((LocationService.LocationServiceBinder) service).getService();
                locationService.startUpdatingLocation();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this only when the service's process is lost, not on unbindService, so
            // stop() clears locationService itself.
            if (name.getClassName().equals("LocationService")) {
                locationService.stopUpdatingLocation();
                locationService = null;
            }
        }
    };
}
