/*
 * Control enters through onStartCommand, which marks the service running in AppPreferences, starts
 * a one-second Timer and listens for location provider changes. Callers then invoke startLogging,
 * which creates a track row when AppPreferences holds no current track Id (0), and
 * startUpdatingLocation, which subscribes to fixes. Each fix that passes filterAndAddLocation is
 * saved as a LocationsTrack point, its distance from the track's stored last location is added to
 * the track total, and it then becomes the new last location. Every fix, filtered or not, is
 * broadcast locally as "LocationUpdated". State shared by these paths lives in AppPreferences and
 * the database, and onDestroy resets it.
 */
package com.alterio.tracking.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.app.AppPreferences;
import com.alterio.tracking.TrackingActivity;
import com.alterio.tracking.TrackingUtil;
import com.alterio.tracking.models.LocationsTrack;
import com.alterio.tracking.models.AlterioTrack;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records GPS fixes into the current AlterioTrack and keeps a foreground notification refreshed
 * every second while tracking runs.
 */
public class LocationService extends Service implements LocationListener {

  public static final String TAG = "LocationService";

  /**
   * Hands clients in the same process the service instance itself, so they can call startLogging,
   * stopLogging and the update methods directly.
   */
  public class LocationServiceBinder extends Binder {
    public LocationService getService() {
      return LocationService.this;
    }
  }


  private final LocationServiceBinder binder = new LocationServiceBinder();
  /**
   * True while this service is registered with LocationManager; it keeps startUpdatingLocation and
   * stopUpdatingLocation from registering or removing twice.
   */
  boolean isLocationManagerUpdatingLocation;

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onCreate() {
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    isLocationManagerUpdatingLocation = false;
    AppPreferences.setTrackingServiceRunning(true);
    initTimerForShowNotification();
    registerReceiver(providerChangedReceiver,new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

    // START_STICKY asks the system to recreate the service after it is killed, which runs
    // onStartCommand again.
    return START_STICKY;
  }

  @Override
  public void onRebind(Intent intent) {
    Log.d(TAG, "onRebind");
  }

  @Override
  public boolean onUnbind(Intent intent) {
    Log.d(TAG, "onUnbind");
    // Returning true makes the system call onRebind when a client binds again later.
    return true;
  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "LocationService destroyed");
    // unregisterReceiver throws when the receiver was never registered, for example when
    // onStartCommand never ran, so the failure is logged and teardown continues.
    try {
      unregisterReceiver(providerChangedReceiver);
    }catch (Exception e){
      e.printStackTrace();
      Crashlytics.logException(e);
    }
    destroyManagerNotification();
    stopUpdatingLocation();
    this.stopForeground(true);
    AppPreferences.setTrackingServiceRunning(false);
    // Setting the current track Id back to 0 makes the next startLogging create a new track row.
    AppPreferences.setIdCurrentTrack(0);
    AppPreferences.setHastagGlobalRaceTracking(null);
    AppPreferences.setDistanceGlobalRaceTracking(0);
    AppPreferences.setTodayGlobalRaceTracking(false);
  }

  /**
   * Cancelling the timer ends the per-second ticks, so duration stops growing and the notification
   * is no longer reposted.
   */
  private void destroyManagerNotification() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    if (task != null) {
      task.cancel();
      task = null;
    }
  }

  private BroadcastReceiver providerChangedReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // Report the current GPS state whenever the location providers change
      if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
        if (!Utils.gpsIsEnabled(getApplicationContext())) {
          notifyLocationProviderStatusUpdated(false);
        } else {
          notifyLocationProviderStatusUpdated(true);
        }
      }
    }
  };

  /**
   * Stores the GPS flag read by the notification text; switching GPS off while the status is
   * "running" moves it to "paused", and the new state goes out as a "GpsStatus" broadcast with a
   * boolean "status" extra.
   */
  private void notifyLocationProviderStatusUpdated(boolean isGPSEnabled) {
    //Broadcast this new status to whoever cares
    AppPreferences.setGpsTrackingEnabled(isGPSEnabled);
    if(!isGPSEnabled && AppPreferences.getStatusTracking().equals("running")){
      //pause tracking
      AppPreferences.setStatusTracking("paused");
    }

    Intent intent = new Intent("GpsStatus");
    intent.putExtra("status", isGPSEnabled);
    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
  }

  private Timer timer;
  private TimerTask task;


/* ///////////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////////////
 ///////////////////  Location Manager To Control Tracking  /////////////////////////////////////////
 ////////////////////////////////////////////////////////////////////////////////////////////////////////
   /////////////////////////////////////////////////////////////////////////////////////////////////////// */

  public void startLogging() {
    // A track is created only when no current Id is stored, so resuming after "paused" continues
    // the same track row.
    AppPreferences.setStatusTracking("running");
    if(AppPreferences.getIdCurrentTrack()==0) {
      createTrackInDatabase();
    }
  }

  /**
   * Only records the new status string; location updates and the timer keep running.
   */
  public void stopLogging(String new_state) {
    AppPreferences.setStatusTracking(new_state);
  }

  public void startUpdatingLocation() {
    if (!this.isLocationManagerUpdatingLocation) {
      // The flag is set only after the request succeeds, so a request that throws can be retried.
      LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
      try {
        // Passing a null Looper delivers callbacks on the calling thread's Looper; a
        // SecurityException here means location permission is missing.
        locationManager.requestLocationUpdates(TrackingUtil.FREQ_GPS_IN_MILLIS, TrackingUtil.FREQ_GPS_IN_DISTANCE, TrackingUtil.getCriteriaDefault(), this, null);
        this.isLocationManagerUpdatingLocation = true;
      } catch (IllegalArgumentException ex) {
        Log.e(TAG, ex.getLocalizedMessage());
        Crashlytics.logException(ex);
      } catch (SecurityException ex) {
        Log.e(TAG, ex.getLocalizedMessage());
        Crashlytics.logException(ex);
      } catch (RuntimeException ex) {
        Log.e(TAG, ex.getLocalizedMessage());
        Crashlytics.logException(ex);
      }


    }
  }

  public void stopUpdatingLocation() {
    if (this.isLocationManagerUpdatingLocation) {
      LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
      locationManager.removeUpdates(this);
      this.isLocationManagerUpdatingLocation = false;
    }
  }

  /**
   * The stored last location is read before updateLastLocation overwrites it, so the distance
   * added is from the previous accepted fix to this one; for example 120 m stored plus a 30 m step
   * gives 150 m, and with no stored point the step counts as 0.
   */
  @Override
  public void onLocationChanged(Location location) {

    if (TrackingUtil.isTrackingRunning()) {
      if(this.filterAndAddLocation(location)){
        Location lastLocation = AlterioTrack.getCurrentSavingTrack().getLastLocation();
        this.updateSummary(new LocationDiff(lastLocation,location));
        AlterioTrack.updateLastLocation(AppPreferences.getIdCurrentTrack(), location);
      }
    }
    //send broadcast to UI
    Intent intent = new Intent("LocationUpdated");
    intent.putExtra("location", location);
    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);

  }

/* ///////////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////////////
 ///////  Filter Raw Locations Coming From the Android Location Services (GPS)  ////////////////
 ////////////////////////////////////////////////////////////////////////////////////////////////////////
   /////////////////////////////////////////////////////////////////////////////////////////////////////// */

  @SuppressLint("NewApi")
  private long getLocationAge(Location newLocation) {
    // From API 17 both times come from the elapsed-realtime clock, which wall-clock changes do not
    // affect; for example now at 5,000,000 ms since boot and a fix at 4,988,000 ms gives an age of
    // 12,000 ms. Older APIs compare wall-clock time with the fix's UTC time.
    long locationAge;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      long currentTimeInMilli = SystemClock.elapsedRealtimeNanos() / 1000000;
      long locationTimeInMilli = newLocation.getElapsedRealtimeNanos() / 1000000;
      locationAge = currentTimeInMilli - locationTimeInMilli;
    } else {
      locationAge = System.currentTimeMillis() - newLocation.getTime();
    }
    return locationAge;
  }

  /**
   * A fix is saved only if it is at most 10 s old and its accuracy is above 0 and at most 100 m,
   * so an accuracy of 35 m is kept and 150 m is dropped; getAccuracy() returns 0 when the fix has
   * no accuracy. The return value tells onLocationChanged whether to update the totals.
   */
  private boolean filterAndAddLocation(Location location) {

    long age = getLocationAge(location);

    if (age > 10 * 1000) { //more than 10 seconds
      Log.d(TAG, "Location is old");
      return false;
    }

    if (location.getAccuracy() <= 0) {
      Log.d(TAG, "Latitude and longitude values are invalid.");
      return false;
    }

    float horizontalAccuracy = location.getAccuracy();
    if (horizontalAccuracy > 100) { //100m
      Log.d(TAG, "Accuracy is too low.");
      return false;
    }

    savePointLocation(location);
    return true;
  }

  /**
   * Reads the stored total, adds this step's metres and writes the sum back, which also moves
   * endTime to now.
   */
  private void updateSummary(LocationDiff mLocationDiff) {
    AlterioTrack track = AlterioTrack.getCurrentSavingTrack();
    double distance = track.getDistance();
    //distance
    distance += mLocationDiff.getDistance();
    AlterioTrack.updateDistanceCurrentTrack(AppPreferences.getIdCurrentTrack(), distance);
  }

  /**
   * run_id comes from the current track Id in AppPreferences, and save() inserts a new row for
   * each accepted fix.
   */
  private void savePointLocation(Location location) {
    LocationsTrack point = new LocationsTrack();
    point.setRun_id(AppPreferences.getIdCurrentTrack());
    point.setLatitude(location.getLatitude());
    point.setAltitude(location.getAltitude());
    point.setLongitude(location.getLongitude());
    point.setSpeed(location.getSpeed());
    point.setTimeStamp(location.getTime());
    point.save();
  }

  /**
   * Distance is in metres from Location.distanceTo, and duration is the gap in milliseconds
   * between the two fix times.
   */
  protected static class LocationDiff {
    private float distance;
    private float duration;

    public LocationDiff() {
    }

    public LocationDiff(Location startLocation, Location endLocation) {
      // When either location is missing, both values stay 0, so the caller adds nothing to the
      // total.
      if(startLocation==null || endLocation==null){
        return;
      }
      this.setDistance(startLocation.distanceTo(endLocation));
      long difference = endLocation.getTime() - startLocation.getTime();
      this.setDuration(difference);
    }

    public float getDistance() {
      return this.distance;
    }

    public void setDistance(float distance) {
      this.distance = distance;
    }

    public float getDuration() {
      return this.duration;
    }

    public void setDuration(float duration) {
      this.duration = duration;
    }
  }

/* ///////////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////////////
 ///////////////////  CREATE CURRENT TRACK SAVING /////////////////////////////////////////
 ////////////////////////////////////////////////////////////////////////////////////////////////////////
   /////////////////////////////////////////////////////////////////////////////////////////////////////// */
  private void createTrackInDatabase() {
    // The row is saved with valid false before the lookup, so getCurrentSavingTrack() finds it as
    // the newest unfinished track and its Id can be stored.
    AlterioTrack run = new AlterioTrack();
    run.setStartTime((new Date()).getTime());
    run.setValid(false);
    run.save();
    AppPreferences.setIdCurrentTrack(AlterioTrack.getCurrentSavingTrack().getId());
  }

/* ///////////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////////////
 ///////////////////  TIMER TO SHOW NOTIFICATIONS OF RUNNING TRACK ///////////////////
 ////////////////////////////////////////////////////////////////////////////////////////////////////////
   /////////////////////////////////////////////////////////////////////////////////////////////////////// */

  private void initTimerForShowNotification() {
    // A Timer is created only when none exists, so repeated onStartCommand calls don't stack
    // timers; it fires at once and then every 1000 ms on its own background thread.
    if (this.timer == null || this.task == null) {
      timer = new Timer();
      this.task = new TimerTask() {
        public void run() {
          showForegroundNotification();
        }
      };
      this.timer.scheduleAtFixedRate(task, 0, 1000);
    }
  }

  /**
   * Returns early when tracking is not running, so duration stops while paused; otherwise each
   * tick adds 1 to the stored duration, which therefore counts seconds of running time.
   */
  private void showForegroundNotification() {
    if(!TrackingUtil.isTrackingRunning()){ //dont show notification when not tracking
      return;
    }
    AlterioTrack.updateDurationCurrentTrack(AppPreferences.getIdCurrentTrack());

    Intent notificationIntent = new Intent(getApplicationContext(), TrackingActivity.class);
    notificationIntent.setAction(Intent.ACTION_MAIN);
    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // With GPS off the text shows the paused and GPS messages; otherwise it shows the formatted
    // duration, and "Now" remains only when no unfinished track exists.
    String description = "Now";
    if(!AppPreferences.isGpsTrackingEnabled()){
      description = getString(R.string.tracking_status_paused)+ " - "+ getString(R.string.tracking_active_gps);
    }else{
      if (AlterioTrack.getCurrentSavingTrack() != null) {
        description = TrackingUtil.getTimeForNotifications(AlterioTrack.getCurrentSavingTrack().getDuration());
      }
    }

    PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0,
        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    // The channel Id is the app name, the same string used to create the channel below on API 26
    // and later; creating a channel that already exists with the same values does nothing.
    String channelID = getApplicationContext().getString(R.string.app_name);
    Notification notification = new NotificationCompat.Builder(this, channelID)
        .setContentTitle(getString(R.string.action_run))
        .setContentText(description)
        .setSmallIcon(R.drawable.ic_launcher)
        .setWhen(new Date().getTime())
        .setOnlyAlertOnce(true)
        .setContentIntent(intent)
        .build();

    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


    //if is api >= 26 (SO Android Oreo) you need create notificationChannel obligatory for show
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null){
      String channel = getString(R.string.app_name);
      NotificationChannel mNotificationChannel = new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_HIGH);
      mNotificationChannel.setDescription(getString(R.string.app_name));
      mNotificationManager.createNotificationChannel(mNotificationChannel);
    }

    // The fixed Id 11119 means each tick replaces the same notification instead of adding another,
    // and startForeground keeps the service in the foreground while tracking runs.
    if (TrackingUtil.isTrackingRunning()) { //show notification only when tracking is running
      startForeground(11119, notification);
    } else {
      mNotificationManager.cancel(11119);
    }
  }

  /* ///////////////////////////////////////////////////////////////////////////////////////////////////////////
 ///////////////////// UNNEEDED LOCATION MANAGER DELEGATE METHODS /////////////////////////////////////////////////////////////////////////
   /////////////////////////////////////////////////////////////////////////////////////////////////////// */

  @Override
  public void onProviderEnabled(String provider) {
  }

  /**
   * Provider changes are handled by providerChangedReceiver instead of these callbacks.
   */
  @Override
  public void onProviderDisabled(String provider) {

  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }


}
