/*
 * Groups one month of a user's runs: the month label, that month's MonthHistory summary and a list
 * of full Run objects. All three are filled from JSON and carried through a Parcel.
 */
package com.alterio.models.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RunsUser implements Parcelable {

    @JsonProperty("month")
    public String month;

    @JsonProperty("monthHistory")
    public MonthHistory monthHistoryGallery;


    @JsonProperty("runs")
    public List<Run> runsList;

    public RunsUser() {
    }


    /**
     * Reads month, then the summary, then the runs, as writeToParcel wrote them. Each Run is
     * rebuilt through Run.CREATOR, so all of its fields cross the Parcel along with the list.
     */
    protected RunsUser(Parcel in) {
        month = in.readString();
        monthHistoryGallery = in.readParcelable(MonthHistory.class.getClassLoader());
        runsList = in.createTypedArrayList(Run.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(month);
        dest.writeParcelable(monthHistoryGallery, flags);
        dest.writeTypedList(runsList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RunsUser> CREATOR = new Creator<RunsUser>() {
        @Override
        public RunsUser createFromParcel(Parcel in) {
            return new RunsUser(in);
        }

        @Override
        public RunsUser[] newArray(int size) {
            return new RunsUser[size];
        }
    };
}
