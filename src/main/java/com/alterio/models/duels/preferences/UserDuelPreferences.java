/*
 * Holds a user's duel filters: gender flags, an age range, an auto-accept flag and the nested
 * per-type settings. buildFromJSON produces an instance from an org.json object by serialising it
 * to a string and mapping it with Jackson. The Parcel constructor and writeToParcel handle three
 * booleans as single bytes, two ints and one nested Parcelable, in matching order.
 */
package com.alterio.models.duels.preferences;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.io.request.JacksonMapper;
import com.alterio.utils.LogUtils;

import org.json.JSONObject;

public class UserDuelPreferences implements Parcelable {
    public static final String TAG = "UserDuelPreferences";

    @JsonProperty("male")
    private boolean male;

    @JsonProperty("female")
    private boolean female;

    @JsonProperty("minAge")
    private int minAge;

    @JsonProperty("maxAge")
    private int maxAge;

    @JsonProperty("autoAccept")
    private boolean autoAccept;

    @JsonProperty("types")
    private UserDuelPreferenceType type;

    public boolean isMale() {
        return male;
    }

    public boolean isFemale() {
        return female;
    }

    public boolean isAutoAccept() {
        return autoAccept;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public int getMinAge() {
        return minAge;
    }

    public UserDuelPreferenceType getType() {
        return type;
    }


    public UserDuelPreferences() {
    }

    /**
     * Starts from a default instance, so if the Jackson mapping throws, the caller still gets an
     * object rather than null. That object has both gender flags and autoAccept false, both ages 0
     * and type null. The failure is only logged.
     */
    public static UserDuelPreferences buildFromJSON(JSONObject jsonObject) {
        UserDuelPreferences duelPreferences = new UserDuelPreferences();
        try {
            duelPreferences = JacksonMapper.objectOrThrow(jsonObject.toString(), UserDuelPreferences.class);
        } catch (Exception e) {
            LogUtils.LOGE("UserRecord", "", e);
        }

        return duelPreferences;
    }


    /**
     * Booleans travel as bytes (1 or 0) and are restored with != 0. The read order male, female,
     * minAge, maxAge, autoAccept, type must match writeToParcel.
     */
    protected UserDuelPreferences(Parcel in) {
        male = in.readByte() != 0;
        female = in.readByte() != 0;
        minAge = in.readInt();
        maxAge = in.readInt();
        autoAccept = in.readByte() != 0;
        type = in.readParcelable(UserDuelPreferenceType.class.getClassLoader());
    }

    public static final Creator<UserDuelPreferences> CREATOR = new Creator<UserDuelPreferences>() {
        @Override
        public UserDuelPreferences createFromParcel(Parcel in) {
            return new UserDuelPreferences(in);
        }

        @Override
        public UserDuelPreferences[] newArray(int size) {
            return new UserDuelPreferences[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (male ? 1 : 0));
        dest.writeByte((byte) (female ? 1 : 0));
        dest.writeInt(minAge);
        dest.writeInt(maxAge);
        dest.writeByte((byte) (autoAccept ? 1 : 0));
        dest.writeParcelable(type, flags);
    }
}
