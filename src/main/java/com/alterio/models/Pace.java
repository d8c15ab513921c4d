package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

/**
 * A pace as minutes and seconds per distance unit, e.g. {"minutes":5,"seconds":7} for 5:07. Read
 * from JSON by Jackson or buildFromJSON and passed as a Parcelable.
 */
public class Pace implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private static final String JSON_MINUTES = "minutes";
    private static final String JSON_SECONDS = "seconds";

    @JsonProperty(JSON_MINUTES)
    private Integer minutes;

    @JsonProperty(JSON_SECONDS)
    private Integer seconds;

    public Pace() {
    }

    protected Pace(Parcel in) {
        minutes = (Integer) in.readValue(Integer.class.getClassLoader());
        seconds = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Missing keys leave the pace unset; a malformed value is logged and leaves it as read so far.
     */
    public static Pace buildFromJSON(JSONObject json) {
        Pace pace = new Pace();
        try {
            if (json.has(JSON_MINUTES)) {
                pace.minutes = json.getInt(JSON_MINUTES);
            }
            if (json.has(JSON_SECONDS)) {
                pace.seconds = json.getInt(JSON_SECONDS);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return pace;
    }

    public int getMinutes() {
        return minutes != null ? minutes : 0;
    }

    public int getSeconds() {
        return seconds != null ? seconds : 0;
    }

    public int toSeconds() {
        return getMinutes() * 60 + getSeconds();
    }

    /**
     * "m:ss", e.g. "5:07"; "" when the pace is unset.
     */
    public String getFormattedOptimized() {
        if (minutes == null && seconds == null) {
            return "";
        }
        return String.format(Locale.US, "%d:%02d", getMinutes(), getSeconds());
    }

    /**
     * The same "m:ss" text, as the duel suggestion cards show it.
     */
    public String getFormattedDate() {
        return getFormattedOptimized();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(minutes);
        dest.writeValue(seconds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Pace> CREATOR = new Creator<Pace>() {
        @Override
        public Pace createFromParcel(Parcel in) {
            return new Pace(in);
        }

        @Override
        public Pace[] newArray(int size) {
            return new Pace[size];
        }
    };
}
