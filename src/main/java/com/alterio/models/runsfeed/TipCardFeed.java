/*
 * Adds tip text, author and date to the card fields that CardFeed already holds, and carries them
 * through Parcels after the superclass's own data.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.TimezoneDate;

public class TipCardFeed extends CardFeed implements Parcelable {

    @JsonProperty("text")
    public String text;

    @JsonProperty("author")
    public String author;

    @JsonProperty("date")
    public TimezoneDate date;

    public TipCardFeed() {
    }

    protected TipCardFeed(Parcel in) {
        // The superclass reads its own fields first. This class's fields must follow in the same
        // order that writeToParcel appends them after super.writeToParcel.
        super(in);
        text = in.readString();
        author = in.readString();
        date = in.readParcelable(TimezoneDate.class.getClassLoader());
    }

    public static final Creator<TipCardFeed> CREATOR = new Creator<TipCardFeed>() {
        @Override
        public TipCardFeed createFromParcel(Parcel in) {
            return new TipCardFeed(in);
        }

        @Override
        public TipCardFeed[] newArray(int size) {
            return new TipCardFeed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        dest.writeString(author);
        dest.writeParcelable(date, flags);
    }

}
