/*
 * Describes one image: creation and update stamps, full and thumbnail photo references, and a
 * source. It is bound from JSON and is Parcelable. The getters for the two photo fields turn null
 * into an empty string, while the other getters return the raw field.
 */
package com.alterio.models.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ImageGlobalRace implements Parcelable {

	/**
	 * The fields are package-private, so code outside the package reads them through the getters
	 * and can set only createdAt and photo.
	 */
	@JsonProperty("createdAt")
	String createdAt;

    @JsonProperty("updateAt")
    String updateAt;

    @JsonProperty("photo")
	String photo;

    @JsonProperty("photoThumb")
	String photoThumb;

    @JsonProperty("source")
	String source;

    public ImageGlobalRace(){

    }


    public static final Parcelable.Creator<ImageGlobalRace> CREATOR = new Parcelable.Creator<ImageGlobalRace>() {

        @Override
		public ImageGlobalRace createFromParcel(Parcel in) {
			return new ImageGlobalRace(in);
		}

        @Override
		public ImageGlobalRace[] newArray(int size) {
			return new ImageGlobalRace[size];
		}
	};

    @Override
	public int describeContents() {
		return 0;
	}

    @Override
	public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(createdAt);
        parcel.writeString(updateAt);
        parcel.writeString(photo);
        parcel.writeString(photoThumb);
        parcel.writeString(source);
    }

    /**
     * Reads the five strings in the order writeToParcel writes them.
     */
    protected ImageGlobalRace(Parcel in) {
        createdAt = in.readString();
        updateAt = in.readString();
        photo = in.readString();
        photoThumb = in.readString();
        source = in.readString();
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    /**
     * Example: for an image whose JSON lacked photo, this returns an empty string, so callers can
     * use the result without a null check.
     */
    public String getPhoto() {
        if (photo == null) {
            return "";
        } else {
            return photo;
        }
    }

    public String getPhotoThumb() {
        if (photoThumb == null) {
            return "";
        } else {
            return photoThumb;
        }
    }

    public String getSource() {
        return source;
    }


    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
