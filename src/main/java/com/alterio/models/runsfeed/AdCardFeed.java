/*
 * Carries an advertisement card in the runs feed. Jackson fills it from JSON, and it can cross
 * Android component boundaries as a Parcelable. The parent `CardFeed` part goes into the parcel
 * first, followed by six string fields in a fixed order.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AdCardFeed extends CardFeed implements Parcelable {

    /**
     * Private but still bound by Jackson through the annotation; no accessor is shown, so outside
     * code cannot read it directly.
     */
    @JsonProperty("image")
    private String image;
    @JsonProperty("url")
    public String url;
    @JsonProperty("text")
    public String text;
    @JsonProperty("title")
    public String title;
    @JsonProperty("icon")
    public String icon;
    @JsonProperty("date")
    public String date;


    public static final Creator<AdCardFeed> CREATOR = new Creator<AdCardFeed>() {
        @Override
        public AdCardFeed createFromParcel(Parcel in) {
            return new AdCardFeed(in);
        }

        @Override
        public AdCardFeed[] newArray(int size) {
            return new AdCardFeed[size];
        }
    };

    public AdCardFeed() {
    }

    /**
     * The reads must mirror `writeToParcel` exactly, with super first and then the six strings in
     * the same sequence, or values land in the wrong fields.
     */
    protected AdCardFeed(Parcel in) {
        super(in);
        image = in.readString();
        url = in.readString();
        text = in.readString();
        title = in.readString();
        icon = in.readString();
        date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the parent fields first matches the parcel constructor calling super before
        // reading its own strings.
        super.writeToParcel(dest, flags);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeString(text);
        dest.writeString(title);
        dest.writeString(icon);
        dest.writeString(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
