/*
 * Two numeric limits, a duration and a distance, read from JSON by Jackson and passed between
 * components as a Parcelable. Neither field has a setter, so values come only from Jackson or a
 * parcel.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Rules implements Parcelable {
    @JsonProperty("duration")
    private int duration;

    @JsonProperty("distance")
    private float distance;

    public float getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Reads the int before the float, matching the order in writeToParcel. Changing one order
     * without the other would garble both values.
     */
    public Rules(Parcel source) {
        duration = source.readInt();
        distance = source.readFloat();
    }

    /**
     * Jackson needs this no-argument constructor. Fields stay 0 until JSON or a parcel sets them.
     */
    public Rules() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(duration);
        dest.writeFloat(distance);
    }

    public static final Parcelable.Creator<Rules> CREATOR = new Parcelable.Creator<Rules>() {
        @Override
        public Rules createFromParcel(Parcel source) {
            return new Rules(source);
        }

        @Override
        public Rules[] newArray(int size) {
            return new Rules[size];
        }
    };


}
