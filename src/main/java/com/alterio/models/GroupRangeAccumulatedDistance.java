/*
 * Carries a start and end string pair, filled by Jackson from "start" and "end" and passed between
 * Android components as a Parcelable.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GroupRangeAccumulatedDistance implements Parcelable {

    @JsonProperty("start")
    public String start;

    @JsonProperty("end")
    public String end;

    public GroupRangeAccumulatedDistance() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * start is written before end, and the Parcel constructor reads them in the same order; null
     * values are carried through by writeString and readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.start);
        dest.writeString(this.end);
    }

    protected GroupRangeAccumulatedDistance(Parcel in) {
        this.start = in.readString();
        this.end = in.readString();
    }

    public static final Creator<GroupRangeAccumulatedDistance> CREATOR = new Creator<GroupRangeAccumulatedDistance>() {
        @Override
        public GroupRangeAccumulatedDistance createFromParcel(Parcel source) {
            return new GroupRangeAccumulatedDistance(source);
        }

        @Override
        public GroupRangeAccumulatedDistance[] newArray(int size) {
            return new GroupRangeAccumulatedDistance[size];
        }
    };
}
