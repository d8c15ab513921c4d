/*
 * Holds one donation amount and its timestamp string, and parcels both. The two display getters
 * reformat the stored timestamp with DateHelper, from the ISO-like pattern with a zone offset into
 * a day/month/year date or an hour:minute time. Both return an empty string when no date is set.
 */
package com.alterio.models.groups;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.utils.DateHelper;

public class Donation implements Parcelable {
    @JsonProperty("amount")
    public int amount;

    @JsonProperty("date")
    public String date;


    public Donation() {
    }

    protected Donation(Parcel in) {
        amount = in.readInt();
        date = in.readString();
    }

    public static final Creator<Donation> CREATOR = new Creator<Donation>() {
        @Override
        public Donation createFromParcel(Parcel in) {
            return new Donation(in);
        }

        @Override
        public Donation[] newArray(int size) {
            return new Donation[size];
        }
    };

    /**
     * The empty check covers both null and "" before the string reaches DateHelper. The input
     * pattern expects the 'T' separator and a numeric zone offset.
     */
    public String getDateDisplay() {
        if (TextUtils.isEmpty(date))
            return "";
        return DateHelper.formatDateFromPatternToPattern("yyyy-MM-dd'T'HH:mm:ssZ", date, "dd/MM/yyyy");
    }

    public String getTimeDisplay() {
        if (TextUtils.isEmpty(date))
            return "";
        return DateHelper.formatDateFromPatternToPattern("yyyy-MM-dd'T'HH:mm:ssZ", date, "HH:mm");
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(amount);
        dest.writeString(date);
    }
}
