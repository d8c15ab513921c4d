/*
 * Carries a deadline as the date string, timezone type number and timezone name given in the JSON,
 * and round-trips them through a Parcel.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Deadline implements Parcelable {

    @JsonProperty("date")
    public String date;

    @JsonProperty("timezone_type")
    public int timezoneType;

    @JsonProperty("timezone")
    public String timezone;

    public Deadline() {
    }

    protected Deadline(Parcel in) {
        date = in.readString();
        // The Parcel order date, timezoneType, timezone must stay identical to writeToParcel,
        // because a Parcel is read by position rather than by name.
        timezoneType = in.readInt();
        timezone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeInt(timezoneType);
        dest.writeString(timezone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Deadline> CREATOR = new Creator<Deadline>() {
        @Override
        public Deadline createFromParcel(Parcel in) {
            return new Deadline(in);
        }

        @Override
        public Deadline[] newArray(int size) {
            return new Deadline[size];
        }
    };

}
