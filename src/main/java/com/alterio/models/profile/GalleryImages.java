/*
 * Groups one month's photos: the month label, that month's summary as a nested MonthHistory, and a
 * list of Photo items. All three are filled from JSON keys and carried through a Parcel.
 */
package com.alterio.models.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public  class GalleryImages implements Parcelable{

    @JsonProperty("month")
    public String month;

    @JsonProperty("monthHistory")
    public MonthHistory monthHistoryGallery;

    @JsonProperty("photos")
    public List<Photo> photosList;

    public GalleryImages() {
    }


    /**
     * The order is month, then the nested MonthHistory, then the photo list, matching
     * writeToParcel. The MonthHistory class loader lets readParcelable find its CREATOR, and a
     * null summary reads back as null.
     */
    protected GalleryImages(Parcel in) {
        month = in.readString();
        monthHistoryGallery = in.readParcelable(MonthHistory.class.getClassLoader());
        photosList = in.createTypedArrayList(Photo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(month);
        dest.writeParcelable(monthHistoryGallery, flags);
        dest.writeTypedList(photosList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GalleryImages> CREATOR = new Creator<GalleryImages>() {
        @Override
        public GalleryImages createFromParcel(Parcel in) {
            return new GalleryImages(in);
        }

        @Override
        public GalleryImages[] newArray(int size) {
            return new GalleryImages[size];
        }
    };
}
