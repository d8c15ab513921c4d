/*
 * Card for a follow event, holding the story id, its date and the follower and followed users.
 * These are mapped from JSON and carried through a Parcel after the CardFeed fields.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.TimezoneDate;
import com.alterio.models.User;

public class FollowCardFeed extends CardFeed implements Parcelable{

    @JsonProperty("story_id")
    public String followStoryId;

    @JsonProperty("date")
    public TimezoneDate date;

    @JsonProperty("follower")
    public User follower;

    /**
     * Filled from the JSON key following.
     */
    @JsonProperty("following")
    public User followed;

    public FollowCardFeed() {
    }

    /**
     * Reads CardFeed's part first through super, then these four fields in the order writeToParcel
     * writes them. A change on one side needs the same change on the other.
     */
    protected FollowCardFeed(Parcel in) {
        super(in);
        followStoryId = in.readString();
        date = in.readParcelable(TimezoneDate.class.getClassLoader());
        follower = in.readParcelable(User.class.getClassLoader());
        followed = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<FollowCardFeed> CREATOR = new Creator<FollowCardFeed>() {
        @Override
        public FollowCardFeed createFromParcel(Parcel in) {
            return new FollowCardFeed(in);
        }

        @Override
        public FollowCardFeed[] newArray(int size) {
            return new FollowCardFeed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the parent's fields first keeps the layout that the Parcel constructor expects.
        super.writeToParcel(dest, flags);
        dest.writeString(followStoryId);
        dest.writeParcelable(date, flags);
        dest.writeParcelable(follower, flags);
        dest.writeParcelable(followed, flags);
    }
}
