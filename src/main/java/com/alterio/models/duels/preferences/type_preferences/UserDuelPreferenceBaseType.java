/*
 * Shared shape of one duel preference block: a distance, a duration and an enabled flag, mapped
 * from JSON and parcelled. The km and speed subclasses add nothing, so both parse and parcel
 * exactly these three fields. The Parcel constructor reads two ints and then a byte, in the order
 * writeToParcel writes them.
 */
package com.alterio.models.duels.preferences.type_preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserDuelPreferenceBaseType implements Parcelable {
    @JsonProperty("distance")
    private int distance;

    @JsonProperty("duration")
    private int duration;

    @JsonProperty("enabled")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public UserDuelPreferenceBaseType() {
    }

    /**
     * Reads distance, then duration, then the enabled byte. Any nonzero byte counts as true,
     * matching the 1/0 written in writeToParcel.
     */
    protected UserDuelPreferenceBaseType(Parcel in) {
        distance = in.readInt();
        duration = in.readInt();
        enabled = in.readByte() != 0;
    }

    public static final Creator<UserDuelPreferenceBaseType> CREATOR = new Creator<UserDuelPreferenceBaseType>() {
        @Override
        public UserDuelPreferenceBaseType createFromParcel(Parcel in) {
            return new UserDuelPreferenceBaseType(in);
        }

        @Override
        public UserDuelPreferenceBaseType[] newArray(int size) {
            return new UserDuelPreferenceBaseType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(distance);
        dest.writeInt(duration);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
