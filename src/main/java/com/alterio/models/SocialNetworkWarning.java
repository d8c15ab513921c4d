/*
 * Carries a warning code and a map of message strings; Jackson fills it from JSON, and it is
 * passed between Android components as a Parcelable.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public class SocialNetworkWarning implements Parcelable{

    @JsonProperty("code")
    private int code;

    @JsonProperty("message")
    private HashMap<String,String> message;

    public SocialNetworkWarning() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them, code then message; changing one
     * side without the other misaligns the Parcel.
     */
    protected SocialNetworkWarning(Parcel in) {
        code = in.readInt();
        message = (HashMap<String, String>) in.readSerializable();
    }

    public static final Creator<SocialNetworkWarning> CREATOR = new Creator<SocialNetworkWarning>() {
        @Override
        public SocialNetworkWarning createFromParcel(Parcel in) {
            return new SocialNetworkWarning(in);
        }

        @Override
        public SocialNetworkWarning[] newArray(int size) {
            return new SocialNetworkWarning[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        // The map goes through Java serialization, so the Parcel constructor casts the result of
        // readSerializable back to HashMap.
        dest.writeSerializable(message);
    }

    public int getCode() {
        return code;
    }

    public HashMap<String, String> getMessage() {
        return message;
    }
}
