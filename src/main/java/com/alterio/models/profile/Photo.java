/*
 * Maps one gallery photo from the server's JSON through Jackson, using the key named on each
 * field, and passes it between screens as a Parcelable.
 */
package com.alterio.models.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One photo of a month in the gallery: its date, full image, thumbnail and the run it belongs to.
 */
public class Photo implements Parcelable {

    @JsonProperty("date")
    public String date;
    @JsonProperty("photo")
    public String photo;
    @JsonProperty("photo_thumb")
    public String photoThumb;
    @JsonProperty("runId")
    public String runId;

    public Photo() {
    }

    /**
     * Reads the four strings in the exact order writeToParcel writes them. Changing one order
     * without the other shifts every later field into the wrong one.
     */
    protected Photo(Parcel in) {
        date = in.readString();
        photo = in.readString();
        photoThumb = in.readString();
        runId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(photo);
        dest.writeString(photoThumb);
        dest.writeString(runId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
