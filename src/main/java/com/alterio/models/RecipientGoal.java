/*
 * Pairs a status string with a nested User, both read from JSON, and parcels them by writing the
 * status first and then the user as a nested Parcelable.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A user a group goal is set for, with that user's status (Goal.STATUS_*).
 */
public class RecipientGoal implements Parcelable {

    @JsonProperty("status")
    private String status;

    @JsonProperty("user")
    private User user;

    public RecipientGoal() {
    }

    protected RecipientGoal(Parcel in) {
        status = in.readString();
        // Needs User's class loader so the nested object's CREATOR can be found. The read order
        // must match writeToParcel: the string first, then the parcelable.
        user = in.readParcelable(User.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecipientGoal> CREATOR = new Creator<RecipientGoal>() {
        @Override
        public RecipientGoal createFromParcel(Parcel in) {
            return new RecipientGoal(in);
        }

        @Override
        public RecipientGoal[] newArray(int size) {
            return new RecipientGoal[size];
        }
    };

    public String getStatus() {
        return status;
    }

    public User getUser() {
        return user;
    }
}
