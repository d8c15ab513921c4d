/*
 * Keeps a fetched link preview's URL, title, description and image address. It moves them between
 * components as a Parcelable and rebuilds a Preview widget model from them on demand.
 */
package com.alterio.models.runsfeed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alterio.ui.widget.timeline.Preview;

/**
 * The preview fetched for the first link of a post or run (title, description, image), kept with
 * it so the preview is not fetched again.
 */
public class DataUrlPreview implements Parcelable {

    private String url;
    private String title;
    private String description;
    private String image;

    public DataUrlPreview() {
    }

    /**
     * The read order here must match writeToParcel's write order: url, title, description, image.
     */
    protected DataUrlPreview(Parcel in) {
        url = in.readString();
        title = in.readString();
        description = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DataUrlPreview> CREATOR = new Creator<DataUrlPreview>() {
        @Override
        public DataUrlPreview createFromParcel(Parcel in) {
            return new DataUrlPreview(in);
        }

        @Override
        public DataUrlPreview[] newArray(int size) {
            return new DataUrlPreview[size];
        }
    };

    /** The kept data as a Preview, ready for UrlPreviewLayout.showDataInLayout. */
    public Preview getPreviewFormat(Context context) {
        // Each call builds a new Preview bound to the given context and copies the four fields as
        // they stand. Any field still null is passed to its Preview setter as null.
        Preview preview = new Preview(context);
        preview.setLink(url);
        preview.setTitle(title);
        preview.setDescription(description);
        preview.setImageLink(image);
        return preview;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Title, description and image have setters but no getters here. This class hands them out
     * only inside the Preview returned by getPreviewFormat.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
