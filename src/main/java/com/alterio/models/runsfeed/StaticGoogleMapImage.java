package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A static map image of a run's route, as listed in its "staticGoogleMapImage" array.
 */
public class StaticGoogleMapImage implements Parcelable {

    @JsonProperty("url")
    private String url;

    public StaticGoogleMapImage() {
    }

    protected StaticGoogleMapImage(Parcel in) {
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StaticGoogleMapImage> CREATOR = new Creator<StaticGoogleMapImage>() {
        @Override
        public StaticGoogleMapImage createFromParcel(Parcel in) {
            return new StaticGoogleMapImage(in);
        }

        @Override
        public StaticGoogleMapImage[] newArray(int size) {
            return new StaticGoogleMapImage[size];
        }
    };

    public String getUrl() {
        return url;
    }
}
