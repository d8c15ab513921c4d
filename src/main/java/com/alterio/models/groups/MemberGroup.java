/*
 * Describes one group member bound from JSON, with photos, a run total and a nested user_group
 * record, and is Parcelable.
 */
package com.alterio.models.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MemberGroup implements Parcelable {

	@JsonProperty("id")
	public String id;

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

    public MemberGroup(){

    }

    /**
     * Reads id, name, photo, photoThumb and totalRuns in the order writeToParcel writes them.
     * userGroup takes no part in the parcel and is left null on an instance built here.
     */
    protected MemberGroup(Parcel in) {
		id = in.readString();
		name = in.readString();
		photo = in.readString();
		photoThumb = in.readString();
		totalRuns = in.readInt();
	}

	public static final Parcelable.Creator<MemberGroup> CREATOR = new Parcelable.Creator<MemberGroup>() {

		@Override
		public MemberGroup createFromParcel(Parcel in) {
			return new MemberGroup(in);
		}

		@Override
		public MemberGroup[] newArray(int size) {
			return new MemberGroup[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the same five values in the same order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(id);
		parcel.writeString(name);
		parcel.writeString(photo);
		parcel.writeString(photoThumb);
		parcel.writeInt(totalRuns);
	}
}
