/*
 * Describes one photo entry of a paged gallery: its date, full photo, thumbnail and run id, all as
 * strings. Jackson fills the private fields through their annotations, and callers read them
 * through the getters. The four values cross a Parcel in declaration order.
 */
package com.alterio.models.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GalleryImagesPaginated implements Parcelable {

    @JsonProperty("date")
    private String date;
    @JsonProperty("photo")
    private String photo;
    @JsonProperty("photo_thumb")
    private String photo_thumb;
    @JsonProperty("runId")
    private String runId;


    public GalleryImagesPaginated()
    {

    }

    public String getDate() {
        return date;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhoto_thumb() {
        return photo_thumb;
    }

    public String getRunId() {
        return runId;
    }

    /**
     * Reads date, photo, photo_thumb and runId in that order, and writeToParcel at the end of the
     * class writes the same order. A new field must go at the same position in both.
     */
    protected GalleryImagesPaginated(Parcel in) {
        date = in.readString();
        photo = in.readString();
        photo_thumb = in.readString();
        runId = in.readString();
    }

    public static final Creator<GalleryImagesPaginated> CREATOR = new Creator<GalleryImagesPaginated>() {
        @Override
        public GalleryImagesPaginated createFromParcel(Parcel in) {
            return new GalleryImagesPaginated(in);
        }

        @Override
        public GalleryImagesPaginated[] newArray(int size) {
            return new GalleryImagesPaginated[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(photo);
        dest.writeString(photo_thumb);
        dest.writeString(runId);
    }
}
