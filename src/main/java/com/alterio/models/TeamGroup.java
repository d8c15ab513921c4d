/*
 * Holds a key and a name read from JSON, with getters and setters, and parcels them as two
 * strings.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A team of a global race: its key in the race's team list and its name.
 */
public class TeamGroup implements Parcelable {

    @JsonProperty("key")
    private String key;

    @JsonProperty("name")
    private String name;

    public TeamGroup() {
    }

    /**
     * Reads the key first and then the name, mirroring writeToParcel. Since both are strings,
     * swapping either side would exchange them without any error.
     */
    protected TeamGroup(Parcel in) {
        key = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract looks up this static field by name to rebuild instances.
     */
    public static final Creator<TeamGroup> CREATOR = new Creator<TeamGroup>() {
        @Override
        public TeamGroup createFromParcel(Parcel in) {
            return new TeamGroup(in);
        }

        @Override
        public TeamGroup[] newArray(int size) {
            return new TeamGroup[size];
        }
    };

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
