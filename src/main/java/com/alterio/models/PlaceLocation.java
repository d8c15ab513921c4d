/*
 * Stores the address text as a table row, maps it from the JSON key "addressRaw", and passes it
 * between components as a Parcelable that holds only that string.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;

/**
 * A user's main location as the address text typed or picked ("addressRaw").
 */
@Table(name = "place_location")
public class PlaceLocation extends Model implements Parcelable {

    /**
     * Stays null when the JSON lacks the key.
     */
    @JsonProperty("addressRaw")
    @Column(name = "address_raw")
    public String addressRaw;

    public PlaceLocation() {
    }

    protected PlaceLocation(Parcel in) {
        // The single string read here must match the single writeString in writeToParcel. A null
        // string round-trips as null.
        addressRaw = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addressRaw);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlaceLocation> CREATOR = new Creator<PlaceLocation>() {
        @Override
        public PlaceLocation createFromParcel(Parcel in) {
            return new PlaceLocation(in);
        }

        @Override
        public PlaceLocation[] newArray(int size) {
            return new PlaceLocation[size];
        }
    };
}
