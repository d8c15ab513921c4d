/*
 * Describes a group subscriber bound from JSON, with identity, photos, a run total and a nested
 * UserGroup, and passes it between components as a Parcelable. The five scalar fields are parceled
 * first and the nested UserGroup last.
 */
package com.alterio.models.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SubscribeGroup implements Parcelable{

    @JsonProperty("id")
    public String idSubscribe;

    @JsonProperty("name")
    public String name;

    @JsonProperty("photo")
    public String photo;

    @JsonProperty("photo_thumb")
    public String photoThumb;

    @JsonProperty("totalRuns")
    public int totalRuns;

    @JsonProperty("user_group")
    public UserGroup userGroup;

    public SubscribeGroup(){

    }

    /**
     * Each read must match the write order in writeToParcel.
     */
    protected SubscribeGroup(Parcel in) {
        idSubscribe = in.readString();
        name = in.readString();
        photo = in.readString();
        photoThumb = in.readString();
        totalRuns = in.readInt();
        // Uses UserGroup's class loader to locate its CREATOR. writeParcelable records the class
        // name, so a null userGroup comes back as null.
        userGroup = in.readParcelable(UserGroup.class.getClassLoader());
    }

    public static final Creator<SubscribeGroup> CREATOR = new Creator<SubscribeGroup>() {
        @Override
        public SubscribeGroup createFromParcel(Parcel in) {
            return new SubscribeGroup(in);
        }

        @Override
        public SubscribeGroup[] newArray(int size) {
            return new SubscribeGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idSubscribe);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(photoThumb);
        dest.writeInt(totalRuns);
        dest.writeParcelable(userGroup, flags);
    }
}
