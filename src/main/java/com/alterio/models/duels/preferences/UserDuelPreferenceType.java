/*
 * Groups two duel preference blocks, the "km" one and the "speed" one, each typed as a subclass of
 * UserDuelPreferenceBaseType, and parcels them as nested Parcelables. Jackson fills both from the
 * JSON "types" object referenced by UserDuelPreferences. The Parcel constructor reads the km block
 * first and then the speed block, which is the order writeToParcel writes them. Either block may
 * be absent from the JSON, in which case it stays null.
 */
package com.alterio.models.duels.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.duels.preferences.type_preferences.UserDuelPreferenceKmType;
import com.alterio.models.duels.preferences.type_preferences.UserDuelPreferenceSpeedType;

public class UserDuelPreferenceType implements Parcelable {

    @JsonProperty("km")
    private UserDuelPreferenceKmType userDuelPreferenceKmType;

    @JsonProperty("speed")
    private UserDuelPreferenceSpeedType userDuelPreferenceSpeedType;

    public UserDuelPreferenceSpeedType getUserDuelPreferenceSpeedType() {
        return userDuelPreferenceSpeedType;
    }


    public UserDuelPreferenceKmType getUserDuelPreferenceKmType() {
        return userDuelPreferenceKmType;
    }

    public UserDuelPreferenceType() {
    }

    /**
     * Each nested object is read with readParcelable, which also accepts a null written by
     * writeParcelable.
     */
    protected UserDuelPreferenceType(Parcel in) {
        userDuelPreferenceKmType = in.readParcelable(UserDuelPreferenceKmType.class.getClassLoader());
        userDuelPreferenceSpeedType = in.readParcelable(UserDuelPreferenceSpeedType.class.getClassLoader());
    }

    public static final Creator<UserDuelPreferenceType> CREATOR = new Creator<UserDuelPreferenceType>() {
        @Override
        public UserDuelPreferenceType createFromParcel(Parcel in) {
            return new UserDuelPreferenceType(in);
        }

        @Override
        public UserDuelPreferenceType[] newArray(int size) {
            return new UserDuelPreferenceType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userDuelPreferenceKmType, flags);
        dest.writeParcelable(userDuelPreferenceSpeedType, flags);
    }
}
