/*
 * Stores the totals as a table row, maps them from JSON keys, and passes them as a Parcelable that
 * contains a nested Pace. Parceling writes the run count, the distance, the pace and then the
 * effort index, and the parcel constructor reads them back in that same order.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;

/**
 * A user's running totals (the "data" object of the user JSON), stored in user_data and referenced
 * by the user's row.
 */
@Table(name = "user_data")
public class UserData extends Model implements Parcelable {

    /**
     * Starts as "" until JSON or a parcel assigns it. A null read from a parcel replaces that
     * default.
     */
    @JsonProperty("totalRuns")
    @Column(name = "total_runs")
    private String totalRuns = "";

    @JsonProperty("totalDistanceDisplay")
    @Column(name = "total_distance_display")
    private float totalDistanceDisplay;

    @JsonProperty("avgPaceDisplay")
    @Column(name = "avg_pace_display")
    private Pace avgPaceDisplay;

    /**
     * Unlike the other fields, it has no getter, so callers read it directly.
     */
    @JsonProperty("effortIndex")
    @Column(name = "effort_index")
    public int effortIndex;

    public UserData() {
    }

    protected UserData(Parcel in) {
        totalRuns = in.readString();
        totalDistanceDisplay = in.readFloat();
        // Pace is itself a Parcelable, so it is read as a nested object. A null pace written by
        // writeParcelable reads back as null.
        avgPaceDisplay = in.readParcelable(Pace.class.getClassLoader());
        effortIndex = in.readInt();
    }

    public String getTotalRuns() {
        return totalRuns;
    }

    public float getTotalDistanceDisplay() {
        return totalDistanceDisplay;
    }

    public Pace getAvgPaceDisplay() {
        return avgPaceDisplay;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(totalRuns);
        dest.writeFloat(totalDistanceDisplay);
        dest.writeParcelable(avgPaceDisplay, flags);
        dest.writeInt(effortIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
