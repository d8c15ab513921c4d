/*
 * Holds a date string with its timezone and timezone type. It is stored as an ActiveAndroid row in
 * timeszone_date, filled by Jackson from JSON and passed as a Parcelable.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.Utils;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;

@Table(name = "timeszone_date")
public class TimezoneDate extends Model implements Parcelable {

    @Column(name = "date")
    @JsonProperty(value = "date")
    public String date;

    @Column(name = "timezone_type")
    @JsonProperty(value = "timezone_type")
    public int timezoneType;

    @Column(name = "timezone")
    @JsonProperty(value = "timezone")
    public String timezone;

    public TimezoneDate() {
        // Needed for Active Android
    }

    /**
     * Reads date, timezone, then timezoneType, the same order writeToParcel uses; the two methods
     * must stay in step.
     */
    private TimezoneDate(Parcel in) {
        date = in.readString();
        timezone = in.readString();
        timezoneType = in.readInt();
    }

    /**
     * Delegates to Utils.removeHoursFromDate. Any exception it throws is sent to Crashlytics and
     * an empty string is returned, so callers never see the exception.
     */
    public String getFormattedDate(){
        try{
            return Utils.removeHoursFromDate(date);
        }catch(Exception e){
            Crashlytics.logException(e);
            return "";
        }
    }

    public static final Creator<TimezoneDate> CREATOR = new Creator<TimezoneDate>() {
        @Override
        public TimezoneDate createFromParcel(Parcel in) {
            return new TimezoneDate(in);
        }

        @Override
        public TimezoneDate[] newArray(int size) {
            return new TimezoneDate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(timezone);
        dest.writeInt(timezoneType);
    }
}
