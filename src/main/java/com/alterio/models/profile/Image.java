/*
 * Holds one gallery image's full and thumbnail URLs, its date text and the ids of the run or feed
 * it came from. It carries them between Android components as a Parcelable whose write and read
 * sides must stay in the same field order.
 */
package com.alterio.models.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo shown in the gallery viewer, with the run or feed it belongs to when known.
 */
public class Image implements Parcelable {

    /**
     * Address of the full-size image. The one-argument constructor sets only this field; the other
     * four stay null.
     */
    private String url;
    private String urlThumb;
    private String date;
    private String idRun;
    private String idFeed;

    public Image() {
    }

    public Image(String url) {
        this.url = url;
    }

    /**
     * Reads in writeToParcel order.
     */
    protected Image(Parcel in) {
        url = in.readString();
        urlThumb = in.readString();
        date = in.readString();
        idRun = in.readString();
        idFeed = in.readString();
    }

    /**
     * Writes the five fields as strings in a fixed order. A new field must be added here and in
     * the Parcel constructor at the same position, or every later field is read into the wrong
     * slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(urlThumb);
        dest.writeString(date);
        dest.writeString(idRun);
        dest.writeString(idFeed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlThumb() {
        return urlThumb;
    }

    public void setUrlThumb(String urlThumb) {
        this.urlThumb = urlThumb;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIdRun() {
        return idRun;
    }

    public void setIdRun(String idRun) {
        this.idRun = idRun;
    }

    public String getIdFeed() {
        return idFeed;
    }
}
