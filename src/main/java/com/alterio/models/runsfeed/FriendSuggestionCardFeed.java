/*
 * Card holding one suggested user and a date, mapped from JSON and carried through a Parcel after
 * the CardFeed fields.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.TimezoneDate;
import com.alterio.models.User;

public class FriendSuggestionCardFeed extends CardFeed implements Parcelable {

    /**
     * Filled from the JSON key user.
     */
    @JsonProperty("user")
    public User friend;

    @JsonProperty("date")
    public TimezoneDate date;

    public FriendSuggestionCardFeed() {
    }

    /**
     * Parent fields are read first through super, then friend and date in the order writeToParcel
     * uses, so both methods must change together.
     */
    protected FriendSuggestionCardFeed(Parcel in) {
        super(in);
        friend = in.readParcelable(User.class.getClassLoader());
        date = in.readParcelable(TimezoneDate.class.getClassLoader());
    }

    public static final Creator<FriendSuggestionCardFeed> CREATOR = new Creator<FriendSuggestionCardFeed>() {
        @Override
        public FriendSuggestionCardFeed createFromParcel(Parcel in) {
            return new FriendSuggestionCardFeed(in);
        }

        @Override
        public FriendSuggestionCardFeed[] newArray(int size) {
            return new FriendSuggestionCardFeed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first so the Parcel constructor's super call reads them back
        // correctly.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(friend, flags);
        dest.writeParcelable(date, flags);
    }
}
