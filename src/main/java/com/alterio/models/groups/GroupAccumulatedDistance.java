/*
 * Holds a year, a month, a distance and a nested range object mapped from JSON, and passes them
 * along as a Parcelable. The Parcel constructor reads two ints, the nested range and then the
 * distance int. This is the order writeToParcel writes them, and any change must be mirrored on
 * both sides.
 */
package com.alterio.models.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.GroupRangeAccumulatedDistance;
import com.alterio.models.User;

public class GroupAccumulatedDistance implements Parcelable {

    @JsonProperty("year")
    public int year;

    @JsonProperty("month")
    public int month;

    @JsonProperty("range")
    public GroupRangeAccumulatedDistance range;

    @JsonProperty("distance")
    public int distance;

    public GroupAccumulatedDistance() {
    }

    /**
     * Fields come back by position: year, month, range, distance. A null range round-trips as null
     * through writeParcelable and readParcelable.
     */
    protected GroupAccumulatedDistance(Parcel in) {
        year = in.readInt();
        month = in.readInt();
        range = in.readParcelable(User.class.getClassLoader());
        distance = in.readInt();
    }

    public static final Creator<GroupAccumulatedDistance> CREATOR = new Creator<GroupAccumulatedDistance>() {
        @Override
        public GroupAccumulatedDistance createFromParcel(Parcel in) {
            return new GroupAccumulatedDistance(in);
        }

        @Override
        public GroupAccumulatedDistance[] newArray(int size) {
            return new GroupAccumulatedDistance[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeParcelable(range, flags);
        dest.writeInt(distance);
    }
}
