/*
 * Holds aggregated group statistics from JSON: distance totals, member counts by gender, a monthly
 * variation and percentages, plus a list of distance entries for the last six months. It is
 * Parcelable. The Parcel constructor must read the list first and then the doubles and ints in the
 * order writeToParcel writes them, because a parcel stores values by position, not by name.
 */
package com.alterio.models.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GroupStats implements Parcelable {

    /**
     * Starts as an empty list, so a JSON body without this key yields an empty list rather than
     * null. The Parcel constructor replaces it with whatever was written.
     */
    @JsonProperty("accumulatedDistanceLastSixMonth")
    public ArrayList<GroupAccumulatedDistance> accumulatedDistanceLastSixMonth = new ArrayList<>();

    @JsonProperty("accumulatedDistanceSinceCreation")
    public double accumulatedDistanceSinceCreation;

    @JsonProperty("accumulatedDistanceLastMonthFromNow")
    public double accumulatedDistanceLastMonthFromNow;

    @JsonProperty("numberOfRunnersInGroup")
    public int numberOfRunnersInGroup;

    @JsonProperty("numberOfUsersInGroup")
    public int numberOfUsersInGroup;

    @JsonProperty("numberOfMaleUsersInGroup")
    public int numberOfMaleUsersInGroup;

    @JsonProperty("numberOfFemaleUsersInGroup")
    public int numberOfFemaleUsersInGroup;

    @JsonProperty("distanceMonthVariation")
    public double distanceMonthVariation;

    @JsonProperty("goalPercent")
    public int goalPercent;

    @JsonProperty("femaleUsersPercent")
    public int femaleUsersPercent;

    @JsonProperty("maleUsersPercent")
    public int maleUsersPercent;

    public GroupStats(){

    }

    protected GroupStats(Parcel in) {
        // createTypedArrayList rebuilds each element with GroupAccumulatedDistance.CREATOR; if a
        // null list was written, it returns null here.
        accumulatedDistanceLastSixMonth = in.createTypedArrayList(GroupAccumulatedDistance.CREATOR);
        accumulatedDistanceSinceCreation = in.readDouble();
        accumulatedDistanceLastMonthFromNow = in.readDouble();
        numberOfRunnersInGroup = in.readInt();
        numberOfUsersInGroup = in.readInt();
        numberOfMaleUsersInGroup = in.readInt();
        numberOfFemaleUsersInGroup = in.readInt();
        distanceMonthVariation = in.readDouble();
        goalPercent = in.readInt();
        femaleUsersPercent = in.readInt();
        maleUsersPercent = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the size and then each element, so the element type must parcel
        // symmetrically for the reads that follow to stay aligned.
        dest.writeTypedList(accumulatedDistanceLastSixMonth);
        dest.writeDouble(accumulatedDistanceSinceCreation);
        dest.writeDouble(accumulatedDistanceLastMonthFromNow);
        dest.writeInt(numberOfRunnersInGroup);
        dest.writeInt(numberOfUsersInGroup);
        dest.writeInt(numberOfMaleUsersInGroup);
        dest.writeInt(numberOfFemaleUsersInGroup);
        dest.writeDouble(distanceMonthVariation);
        dest.writeInt(goalPercent);
        dest.writeInt(femaleUsersPercent);
        dest.writeInt(maleUsersPercent);
    }

    public static final Parcelable.Creator<GroupStats> CREATOR = new Parcelable.Creator<GroupStats>() {
        public GroupStats createFromParcel(Parcel in) {
            return new GroupStats(in);
        }

        public GroupStats[] newArray(int size) {
            return new GroupStats[size];
        }
    };

}
