/*
 * Persists one tracking session as a row of the AlterioTracks table and lets it travel between
 * Android components as a Parcelable. The static helpers read and update rows straight in the
 * database by track Id, so callers pass Ids around instead of loaded instances. A row with valid =
 * 0 is the track being recorded: the newest such row is what getCurrentSavingTrack() returns, and
 * its distance, duration, endTime and lastLocation are rewritten as fixes and timer ticks arrive.
 * Rows still at valid = 0 but flagged failedToUpload count as pending and are handed to
 * TrackingUtil for passing.
 */
package com.alterio.tracking.models;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.activeandroid.query.Select;
import com.alterio.activeandroid.query.Update;
import com.alterio.tracking.TrackingUtil;
import com.alterio.utils.DateHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * startTime and endTime hold epoch milliseconds from Date.getTime(); duration grows by one for
 * each call to updateDurationCurrentTrack.
 */
@Table(name = "AlterioTracks")
public class AlterioTrack extends Model implements Parcelable {

  @Column(name = "startTime")
  private long startTime;

  @Column(name = "duration")
  private double duration;

  @Column(name = "distance")
  private double distance;

  @Column(name = "endTime")
  private long endTime;

  @Column(name = "valid")
  private boolean valid;

  @Column(name = "failedToUpload")
  private boolean failedToUpload;

  /**
   * Holds the string form of a CustomLocation; an empty string means the last point was cleared.
   */
  @Column(name = "lastLocation")
  private String lastLocation;

  public AlterioTrack() {
    super();
  }

  /**
   * Reads the seven fields in exactly the order writeToParcel writes them, so changing one side
   * alone shifts every later value; booleans travel as one byte, non-zero meaning true, and the
   * row Id is not part of the parcel.
   */
  protected AlterioTrack(Parcel in) {
    startTime = in.readLong();
    duration = in.readDouble();
    distance = in.readDouble();
    endTime = in.readLong();
    valid = in.readByte() != 0;
    failedToUpload = in.readByte() != 0;
    lastLocation = in.readString();
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(startTime);
    dest.writeDouble(duration);
    dest.writeDouble(distance);
    dest.writeLong(endTime);
    dest.writeByte((byte) (valid ? 1 : 0));
    dest.writeByte((byte) (failedToUpload ? 1 : 0));
    dest.writeString(lastLocation);
  }

  public static final Creator<AlterioTrack> CREATOR = new Creator<AlterioTrack>() {
    @Override public AlterioTrack createFromParcel(Parcel in) {
      return new AlterioTrack(in);
    }

    @Override public AlterioTrack[] newArray(int size) {
      return new AlterioTrack[size];
    }
  };

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public double getDuration() {
    return duration;
  }

  public void setDuration(double duration) {
    this.duration = duration;
  }

  public double getDistance() {
    return distance;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public boolean isFailedToUpload() {
    return failedToUpload;
  }

  public void setFailedToUpload(boolean failedToUpload) {
    this.failedToUpload = failedToUpload;
  }

  /**
   * Null and empty both give null, so after removeLastLocation a caller sees no previous point and
   * a LocationDiff built from it measures zero distance.
   */
  public Location getLastLocation() {
    if(lastLocation==null || lastLocation.isEmpty()){
      return null;
    }
    CustomLocation custom = CustomLocation.getCustomLocation(lastLocation);
    return custom.getLocation();
  }

  /**
   * Takes the highest Id among rows with valid = 0, the track still being recorded; the result is
   * null when every row is valid.
   */
  public static AlterioTrack getCurrentSavingTrack() {
    AlterioTrack track = new Select()
        .from(AlterioTrack.class)
        .limit(1)
        .orderBy("Id DESC")
        .where("valid = ?", 0)
        .executeSingle();
    if (track == null) {
      return null;
    }
    return track;
  }

  /**
   * Matches on Id alone, whatever the valid flag, and gives null when no row has that Id.
   */
  public static AlterioTrack getCurrentSavingTrack(long id) {
    return new Select().from(AlterioTrack.class).where("Id = ?", id).limit(1).executeSingle();
  }

  public static void  removeLastLocation(long id){
    new Update(AlterioTrack.class)
        .set("lastLocation = ?", "")
        .where("Id = ?", id).execute();
  }

  public static void updateLastLocation(long id, Location location){
    CustomLocation customLocation = new CustomLocation(location);
    new Update(AlterioTrack.class)
        .set("lastLocation = ?", customLocation.toString())
        .where("Id = ?", id).execute();
  }

  /**
   * Overwrites distance with the running total passed in rather than adding to it, and stamps
   * endTime with the current time.
   */
  public static void updateDistanceCurrentTrack(long id, double distance) {
    new Update(AlterioTrack.class).set("distance = ? , endTime = ?", distance, (new Date().getTime())).where("Id = ?", id).execute();
  }

  /**
   * Read-modify-write on the stored value, for example 59 becomes 60; nothing is written when no
   * row has this Id.
   */
  public static void updateDurationCurrentTrack(long id) {
    if(getCurrentSavingTrack(id)!=null) {
      new Update(AlterioTrack.class).set("duration = ? , endTime = ?", getCurrentSavingTrack(id).getDuration() + 1, (new Date().getTime())).where("Id = ?", id).execute();
    }
  }

  /**
   * Marks the track valid and then every point whose run_id matches, after which
   * getCurrentSavingTrack() no longer returns this track.
   */
  public static void setToValidTrack(long idTrack) {
    new Update(AlterioTrack.class).set("valid = ?", 1).where("Id = ?", idTrack).execute();
    LocationsTrack.setValidLocationsTrack(idTrack);
  }

  /**
   * Only the track row's flag changes here; its points keep whatever valid value they had.
   */
  public static void setToValidTrack(long idTrack, boolean valid) {
    new Update(AlterioTrack.class).set("valid = ?", valid ? 1 : 0).where("Id = ?", idTrack).execute();
  }

  public static void setToFailedUpload(@NonNull long idTrack, boolean failed) {
    new Update(AlterioTrack.class).set("failedToUpload = ?", failed ? 1 : 0).where("Id = ?", idTrack).execute();
  }
  /**
   * Limited to one row because only existence matters: true when some track is still valid = 0 and
   * flagged failedToUpload.
   */
  public static boolean haveTrackPendingToPass() {
    List tracks = new Select().from(AlterioTrack.class).where("valid = ?", 0).where("failedToUpload = ?", 1).limit(1).execute();
    if (tracks!=null && tracks.size() > 0) {
      return true;
    } else {
      return false;
    }
  }
  public static List<AlterioTrack> getTracksPendingToPassBackend() {
    return new Select().from(AlterioTrack.class)
        .where("valid = ?", 0)
        .where("failedToUpload = ?", 1)
        .execute();
  }
  /**
   * Parses the date with the pattern dd/MM/yyyy HH:mm:ss and passes the pending tracks that
   * started at or after that instant; nothing is passed when none match, and any exception, a
   * parse failure included, is logged and swallowed.
   */
  public static void getTracksPedingFromDate(Context context, String date){
    try {
      Log.d("PUSH TRACKS PENDING: ", date+"");
      Calendar calendar = DateHelper.getCalendarParsingTime("dd/MM/yyyy HH:mm:ss", date);
      List<AlterioTrack> pendingTracks =  new Select()
          .from(AlterioTrack.class)
          .where("startTime >= ?", calendar.getTimeInMillis())
          .where("valid = ?", 0)
          .where("failedToUpload = ?", 1)
          .execute();
      if (pendingTracks!=null && pendingTracks.size() > 0) {
        Log.d("PUSH TRACKS PENDING: ", pendingTracks.size()+"");
        TrackingUtil.passTracksPending(context, pendingTracks);
      }
    }catch (Exception e){
      e.printStackTrace();
      Crashlytics.logException(e);
    }
  }
}
