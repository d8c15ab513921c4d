/*
 * Stores the GPS points of a recorded track as rows of the LocationsTracks table and can also be
 * passed as a Parcelable. LocationService inserts the points one by one during tracking.
 * getLocationsPoints reads a track's points back in time order, and setValidLocationsTrack marks
 * all of them valid at once when AlterioTrack.setToValidTrack(long) validates their track.
 */
package com.alterio.tracking.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.activeandroid.query.Select;
import com.alterio.activeandroid.query.Update;

import java.util.List;

/**
 * One row per GPS point; run_id holds the Id of the AlterioTrack the point belongs to.
 */
@Table(name = "LocationsTracks")
public class LocationsTrack extends Model implements Parcelable {

  @Column(name = "run_id")
  private long run_id;

  @Column(name = "latitude")
  private double latitude;

  @Column(name = "longitude")
  private double longitude;

  @Column(name = "altitude")
  private double altitude;

  /**
   * Time of the GPS fix in UTC milliseconds, taken from Location.getTime(); getLocationsPoints
   * orders points by it.
   */
  @Column(name = "timeStamp")
  private long timeStamp;

  /**
   * Ground speed in metres per second as reported by Location.getSpeed().
   */
  @Column(name = "speed")
  private float speed;

  /**
   * LocationService does not set this when it stores a point, so new points start false until
   * setValidLocationsTrack flips the whole track.
   */
  @Column(name = "valid")
  private boolean valid;

  public LocationsTrack() {
    super();
  }

  /**
   * Reads the fields in the same order writeToParcel writes them; the two must change together or
   * every later field is misread.
   */
  protected LocationsTrack(Parcel in) {
    run_id = in.readLong();
    latitude = in.readDouble();
    longitude = in.readDouble();
    altitude = in.readDouble();
    timeStamp = in.readLong();
    speed = in.readFloat();
    valid = in.readByte() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(run_id);
    dest.writeDouble(latitude);
    dest.writeDouble(longitude);
    dest.writeDouble(altitude);
    dest.writeLong(timeStamp);
    dest.writeFloat(speed);
    dest.writeByte((byte) (valid ? 1 : 0));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<LocationsTrack> CREATOR = new Creator<LocationsTrack>() {
    @Override
    public LocationsTrack createFromParcel(Parcel in) {
      return new LocationsTrack(in);
    }

    @Override
    public LocationsTrack[] newArray(int size) {
      return new LocationsTrack[size];
    }
  };

  public long getRun_id() {
    return run_id;
  }

  public void setRun_id(long run_id) {
    this.run_id = run_id;
  }

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public double getAltitude() {
    return altitude;
  }

  public void setAltitude(double altitude) {
    this.altitude = altitude;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  public void setTimeStamp(long timeStamp) {
    this.timeStamp = timeStamp;
  }

  public float getSpeed() {
    return speed;
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  /**
   * Sorted by timeStamp ascending, so points come back in the order they were recorded whatever
   * order the rows were inserted in.
   */
  public static List<LocationsTrack> getLocationsPoints(@NonNull long idTrack) {
    return new Select()
        .from(LocationsTrack.class)
        .where("run_id =? ", idTrack)
        .orderBy("timeStamp ASC")
        .execute();
  }
  /**
   * One bulk UPDATE for every point of the track, called from AlterioTrack.setToValidTrack(long)
   * right after the track row itself is marked valid.
   */
  public static void setValidLocationsTrack(@NonNull long idTrack) {
    new Update(LocationsTrack.class)
        .set("valid = ?", true)
        .where("run_id = ?", idTrack)
        .execute();
  }
}
