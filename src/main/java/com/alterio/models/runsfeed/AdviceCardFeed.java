/*
 * Carries an advice card in the runs feed: an advice type, a date, and a nested
 * `AdviceDataCardFeed` holding the comparison data. Its parcel layout is the parent `CardFeed`
 * fields followed by this class's three values.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AdviceCardFeed extends CardFeed implements Parcelable {


    @JsonProperty("advice_type")
    public String adviceType;

    @JsonProperty("date")
    public String date;

    @JsonProperty("advice")
    public AdviceDataCardFeed advice;


    public static final Creator<AdviceCardFeed> CREATOR = new Creator<AdviceCardFeed>() {
        @Override
        public AdviceCardFeed createFromParcel(Parcel in) {
            return new AdviceCardFeed(in);
        }

        @Override
        public AdviceCardFeed[] newArray(int size) {
            return new AdviceCardFeed[size];
        }
    };

    public AdviceCardFeed() {
    }

    protected AdviceCardFeed(Parcel in) {
        super(in);
        adviceType = in.readString();
        date = in.readString();
        // `readValue` pairs with `writeValue` below; the value carries its own type tag, so a null
        // advice comes back as null and a present one is rebuilt through its CREATOR.
        advice = (AdviceDataCardFeed) in.readValue(AdviceDataCardFeed.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(adviceType);
        dest.writeString(date);
        // The order `adviceType`, `date`, `advice` must stay identical to the reads in the parcel
        // constructor.
        dest.writeValue(advice);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
