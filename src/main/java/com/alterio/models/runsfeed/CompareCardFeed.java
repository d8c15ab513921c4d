/*
 * Identifies one side of an advice comparison: a `User` and a color string, both taken from JSON.
 * It parcels the user first, then the color.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.User;

public class CompareCardFeed implements Parcelable {

    @JsonProperty("user")
    public User user;

    @JsonProperty("color")
    public String color;


    public static final Creator<CompareCardFeed> CREATOR = new Creator<CompareCardFeed>() {
        @Override
        public CompareCardFeed createFromParcel(Parcel in) {
            return new CompareCardFeed(in);
        }

        @Override
        public CompareCardFeed[] newArray(int size) {
            return new CompareCardFeed[size];
        }
    };

    public CompareCardFeed() {
    }

    protected CompareCardFeed(Parcel in) {
        // `User` has to be Parcelable for this to work. A null user written by `writeParcelable`
        // reads back as null.
        user = in.readParcelable(User.class.getClassLoader());
        color = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order `user` then `color` must match the parcel constructor.
        dest.writeParcelable(user, flags);
        dest.writeString(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
