/*
 * Holds the payload of an advice card comparing two users. It carries display strings for the
 * compared value and for each user, plus a nested `CompareCardFeed` read from the JSON key "data".
 * Two helpers turn `compareType` into localized label strings, adding the unit of distance or pace
 * where one applies. Parcel reads and writes use the same seven-field order.
 */
package com.alterio.models.runsfeed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.R;
import com.alterio.utils.UnitsUtils;

public class AdviceDataCardFeed implements Parcelable {

    /**
     * These are the known `compareType` values. The label helpers test only distance and duration
     * explicitly; pace is their fallback.
     */
    public static final String TYPE_PACE = "pace";
    public static final String TYPE_DISTANCE = "distance";
    public static final String TYPE_DURATION = "duration";
    @JsonProperty("text")
    public String text;

    /**
     * The Java name differs from the JSON key: "data" fills this field.
     */
    @JsonProperty("data")
    public CompareCardFeed compare;

    @JsonProperty("textDisplay")
    public String textDisplay;
    @JsonProperty("compareType")
    public String compareType;
    @JsonProperty("valueDisplay")
    public String valueCompareDisplay;
    @JsonProperty("user1Display")
    public String valueUserOneValue;
    @JsonProperty("user2Display")
    public String valueUserTwoValue;


    public static final Creator<AdviceDataCardFeed> CREATOR = new Creator<AdviceDataCardFeed>() {
        @Override
        public AdviceDataCardFeed createFromParcel(Parcel in) {
            return new AdviceDataCardFeed(in);
        }

        @Override
        public AdviceDataCardFeed[] newArray(int size) {
            return new AdviceDataCardFeed[size];
        }
    };

    public AdviceDataCardFeed() {
    }

    protected AdviceDataCardFeed(Parcel in) {
        text = in.readString();
        // Reads the nested comparison object with its own class loader; it must stay second,
        // matching `writeParcelable` in `writeToParcel`.
        compare = in.readParcelable(CompareCardFeed.class.getClassLoader());
        textDisplay = in.readString();
        compareType = in.readString();
        valueCompareDisplay = in.readString();
        valueUserOneValue = in.readString();
        valueUserTwoValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeParcelable(compare, flags);
        dest.writeString(textDisplay);
        dest.writeString(compareType);
        dest.writeString(valueCompareDisplay);
        dest.writeString(valueUserOneValue);
        dest.writeString(valueUserTwoValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Picks a label string by `compareType`. With "distance", the distance string is formatted
     * with `UnitsUtils.getUnitDistance(unit)`. With "duration", a plain string is used with no
     * unit. Any other value, including "pace", null or an unknown type, falls through to the pace
     * label with `getUnitPace(unit)`. `TextUtils.equals` accepts a null `compareType` without
     * throwing.
     */
    public String getCompareLabel(Context context, String unit) {
        if (TextUtils.equals(compareType, TYPE_DISTANCE)) {
            return context.getString(R.string.compare_distance_label, UnitsUtils.getUnitDistance(unit));
        } else if (TextUtils.equals(compareType, TYPE_DURATION)) {
            return context.getString(R.string.compare_duration_label);
        }
        return context.getString(R.string.compare_pace_label, UnitsUtils.getUnitPace(unit));
    }

    /**
     * Same branching as `getCompareLabel`, but it returns the "by" variants of the three label
     * strings.
     */
    public String getCompareBy(Context context, String unit) {
        if (TextUtils.equals(compareType, TYPE_DISTANCE)) {
            return context.getString(R.string.compare_distance_label_by, UnitsUtils.getUnitDistance(unit));
        } else if (TextUtils.equals(compareType, TYPE_DURATION)) {
            return context.getString(R.string.compare_duration_label_by);
        }
        return context.getString(R.string.compare_pace_label_by, UnitsUtils.getUnitPace(unit));
    }

}
