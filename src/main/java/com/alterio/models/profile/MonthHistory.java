/*
 * Summarises one month of runs: month and year numbers, a run count, a date string, and pace,
 * duration and distance. Each of those last three is a raw number paired with a ready-made display
 * string. Jackson fills the public fields from JSON, and the Parcel constructor and writeToParcel
 * copy all ten fields in one agreed sequence.
 */
package com.alterio.models.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MonthHistory implements Parcelable {

    @JsonProperty("month")
    public int month;

    @JsonProperty("year")
    public int year;

    @JsonProperty("numRuns")
    public int numRuns;

    @JsonProperty("date")
    public String date;

    /**
     * pace is the only float here and is parcelled with readFloat and writeFloat; the other
     * numbers go as ints.
     */
    @JsonProperty("pace")
    public float pace;

    @JsonProperty("paceDisplay")
    public String paceDisplay;

    @JsonProperty("duration")
    public int duration;

    @JsonProperty("durationDisplay")
    public String durationDisplay;

    @JsonProperty("distance")
    public int distance;

    @JsonProperty("distanceDisplay")
    public String distanceDisplay;

    public MonthHistory() {
    }

    /**
     * The parcel order here differs from the field declaration order. It runs date, numRuns, then
     * pace, duration and distance each after its display string, then month and year, and the reader
     * must keep to it.
     */
    protected MonthHistory(Parcel in) {
        date = in.readString();
        numRuns = in.readInt();
        paceDisplay = in.readString();
        pace = in.readFloat();
        durationDisplay = in.readString();
        duration = in.readInt();
        distanceDisplay = in.readString();
        distance = in.readInt();
        month = in.readInt();
        year = in.readInt();
    }

    /**
     * Mirrors the constructor's sequence value by value. A field added to only one side, or at a
     * different position, shifts every later read, so year would take another field's value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeInt(numRuns);
        dest.writeString(paceDisplay);
        dest.writeFloat(pace);
        dest.writeString(durationDisplay);
        dest.writeInt(duration);
        dest.writeString(distanceDisplay);
        dest.writeInt(distance);
        dest.writeInt(month);
        dest.writeInt(year);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MonthHistory> CREATOR = new Creator<MonthHistory>() {
        @Override
        public MonthHistory createFromParcel(Parcel in) {
            return new MonthHistory(in);
        }

        @Override
        public MonthHistory[] newArray(int size) {
            return new MonthHistory[size];
        }
    };
}
