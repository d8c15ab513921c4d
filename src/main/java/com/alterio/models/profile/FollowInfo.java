/*
 * Holds a user's id with two lists of User objects and moves them to and from a Parcel in a fixed
 * order: alterioId, then followers, then following. Jackson fills the public fields through their
 * keys, and CREATOR rebuilds an instance on the receiving side.
 */
package com.alterio.models.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.User;

import java.util.List;

/**
 * Followers and following lists for one alterio_id. It is filled from JSON and passed between
 * components as a Parcelable.
 */
public class FollowInfo implements Parcelable {

    @JsonProperty("alterio_id")
    public String alterioId;

    @JsonProperty("followers")
    public List<User> followers;

    @JsonProperty("following")
    public List<User> following;

    public FollowInfo() {
    }


    /**
     * Reads in the order writeToParcel wrote. A list parcelled as null comes back as null, not as
     * an empty list.
     */
    protected FollowInfo(Parcel in) {
        alterioId = in.readString();
        followers = in.createTypedArrayList(User.CREATOR);
        following = in.createTypedArrayList(User.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alterioId);
        dest.writeTypedList(followers);
        dest.writeTypedList(following);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FollowInfo> CREATOR = new Creator<FollowInfo>() {
        @Override
        public FollowInfo createFromParcel(Parcel in) {
            return new FollowInfo(in);
        }

        @Override
        public FollowInfo[] newArray(int size) {
            return new FollowInfo[size];
        }
    };
}
