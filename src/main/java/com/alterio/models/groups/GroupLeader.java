/*
 * Carries one leaderboard entry: an identifier, a name, a photo, a display value and a position.
 * It is bound from JSON and passed between components as a Parcelable. The Parcel constructor
 * reads the five fields in the order writeToParcel writes them: four strings, then the int
 * position.
 */
package com.alterio.models.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GroupLeader implements Parcelable {

    @JsonProperty("id")
    public String idGroupLeader;

    @JsonProperty("name")
    public String name;

    @JsonProperty("photo")
    public String photo;

    @JsonProperty("value_display")
    public String valueDisplay;

    @JsonProperty("position")
    public int position;

    public GroupLeader(){

    }

    /**
     * A JSON entry without a position leaves it at 0, and a parcel round trip carries that 0
     * unchanged.
     */
    protected GroupLeader(Parcel in) {
        idGroupLeader = in.readString();
        name = in.readString();
        photo = in.readString();
        valueDisplay = in.readString();
        position = in.readInt();
    }

    public static final Creator<GroupLeader> CREATOR = new Creator<GroupLeader>() {
        @Override
        public GroupLeader createFromParcel(Parcel in) {
            return new GroupLeader(in);
        }

        @Override
        public GroupLeader[] newArray(int size) {
            return new GroupLeader[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idGroupLeader);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(valueDisplay);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
