/*
 * Describes one social network option: whether it is disabled, a nameDisplay map of strings and a
 * position priority. Jackson fills the annotated fields, and the whole object, including the
 * option string, can be passed as a Parcelable.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public class ConfigSocialNetwork implements Parcelable {

    @JsonProperty("disabled")
    private boolean disabled;

    @JsonProperty("nameDisplay")
    private HashMap<String, String> nameDisplay;

    @JsonProperty("positionPriority")
    private int positionPriority;

    private String option;

    public ConfigSocialNetwork() {
    }

    protected ConfigSocialNetwork(Parcel in) {
        option = in.readString();
        // The map is written as a Serializable, so the cast back to HashMap relies on
        // writeToParcel having stored a HashMap, and a null map round-trips as null.
        nameDisplay = (HashMap<String, String>) in.readSerializable();
        positionPriority = in.readInt();
        // Read order must mirror writeToParcel: option, nameDisplay, positionPriority, then
        // disabled as a 0 or 1 byte.
        disabled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(option);
        dest.writeSerializable(nameDisplay);
        dest.writeInt(positionPriority);
        dest.writeByte((byte) (disabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConfigSocialNetwork> CREATOR = new Creator<ConfigSocialNetwork>() {
        @Override
        public ConfigSocialNetwork createFromParcel(Parcel in) {
            return new ConfigSocialNetwork(in);
        }

        @Override
        public ConfigSocialNetwork[] newArray(int size) {
            return new ConfigSocialNetwork[size];
        }
    };

    public HashMap<String, String> getNameDisplay() {
        return nameDisplay;
    }

    public int getPositionPriority() {
        return positionPriority;
    }

    public void setPositionPriority(int positionPriority) {
        this.positionPriority = positionPriority;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setNameDisplay(HashMap<String, String> nameDisplay) {
        this.nameDisplay = nameDisplay;
    }
}
