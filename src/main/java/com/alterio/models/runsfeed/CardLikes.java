/*
 * Holds a card's like count. Jackson reads it from the JSON key "count", and it parcels as one
 * int.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CardLikes implements Parcelable {

    @JsonProperty("count")
    public int count;

    public static final Creator<CardLikes> CREATOR = new Creator<CardLikes>() {
        @Override
        public CardLikes createFromParcel(Parcel in) {
            return new CardLikes(in);
        }

        @Override
        public CardLikes[] newArray(int size) {
            return new CardLikes[size];
        }
    };

    public CardLikes() {
    }

    protected CardLikes(Parcel in) {
        // Has to read exactly the one int that `writeToParcel` writes.
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
