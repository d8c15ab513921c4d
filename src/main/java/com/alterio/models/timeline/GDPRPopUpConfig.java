/*
 * Holds the GDPR pop-up settings, a URL and a show flag. Jackson annotations map them from JSON,
 * and the Parcelable methods pass them between Android components.
 */
package com.alterio.models.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GDPRPopUpConfig implements Parcelable {

    @JsonProperty("url")
    public String url;

    @JsonProperty("show")
    public boolean show;

    public GDPRPopUpConfig() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them. The flag travels as a byte, and
     * any non-zero value reads as true.
     */
    protected GDPRPopUpConfig(Parcel in) {
        url = in.readString();
        show = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        // Writes true as 1 and false as 0, matching the non-zero test in the Parcel constructor.
        dest.writeByte((byte) (show ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GDPRPopUpConfig> CREATOR = new Creator<GDPRPopUpConfig>() {
        @Override
        public GDPRPopUpConfig createFromParcel(Parcel in) {
            return new GDPRPopUpConfig(in);
        }

        @Override
        public GDPRPopUpConfig[] newArray(int size) {
            return new GDPRPopUpConfig[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public boolean isShow() {
        return show;
    }
}
