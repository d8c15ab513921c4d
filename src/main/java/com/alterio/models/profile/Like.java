/*
 * Records one like: who gave it and when, as two nested Parcelable objects that Jackson fills from
 * the user and createdAt keys.
 */
package com.alterio.models.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.TimezoneDate;
import com.alterio.models.User;

public class Like implements Parcelable {

    @JsonProperty("user")
    public User user;

    @JsonProperty("createdAt")
    public TimezoneDate createdAt;

    public Like() {
    }

    /**
     * Reads user, then createdAt, as writeToParcel wrote them. Each needs its own class loader to
     * locate its CREATOR, and either one reads back as null if null was written.
     */
    protected Like(Parcel in) {
        user = in.readParcelable(User.class.getClassLoader());
        createdAt = in.readParcelable(TimezoneDate.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeParcelable(createdAt, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Like> CREATOR = new Creator<Like>() {
        @Override
        public Like createFromParcel(Parcel in) {
            return new Like(in);
        }

        @Override
        public Like[] newArray(int size) {
            return new Like[size];
        }
    };
}
