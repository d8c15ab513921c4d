/*
 * One side of a duel: the participating user plus that user's totals, each kept both as a raw
 * value and as a display string, all filled from JSON by Jackson. It is parceled as a nested
 * Parcelable inside Duel's participant list, with the constructor reading fields in the order
 * writeToParcel writes them.
 */
package com.alterio.models.duels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DuelParticipant implements Parcelable {

    @JsonProperty("user")
    private DuelParticipantUser duelParticipantUser;

    /**
     * Raw numeric total, parceled as a float; only the display string has a getter here.
     */
    @JsonProperty("totalKm")
    private float totalKm;

    @JsonProperty("bestRunDuration")
    private String bestRunDuration;

    @JsonProperty("totalKmDisplay")
    private String totalKmDisplay;

    @JsonProperty("bestRunDurationDisplay")
    private String bestRunDurationDisplay;

    public String getBestRunDurationDisplay() {
        return bestRunDurationDisplay;
    }

    public String getTotalKmDisplay() {
        return totalKmDisplay;
    }

    public DuelParticipantUser getDuelParticipantUser() {
        return duelParticipantUser;
    }

    /**
     * Empty constructor needed by Jackson to build instances before filling the annotated fields.
     */
    public DuelParticipant() {
    }

    protected DuelParticipant(Parcel in) {
        // Rebuilds the nested user through its own CREATOR, using that class's loader; a null
        // written by writeParcelable reads back as null.
        duelParticipantUser = in.readParcelable(DuelParticipantUser.class.getClassLoader());
        totalKm = in.readFloat();
        bestRunDuration = in.readString();
        totalKmDisplay = in.readString();
        bestRunDurationDisplay = in.readString();
    }

    public static final Creator<DuelParticipant> CREATOR = new Creator<DuelParticipant>() {
        @Override
        public DuelParticipant createFromParcel(Parcel in) {
            return new DuelParticipant(in);
        }

        @Override
        public DuelParticipant[] newArray(int size) {
            return new DuelParticipant[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay user, totalKm, bestRunDuration, totalKmDisplay, bestRunDurationDisplay
        // to match the parcel constructor.
        dest.writeParcelable(duelParticipantUser, flags);
        dest.writeFloat(totalKm);
        dest.writeString(bestRunDuration);
        dest.writeString(totalKmDisplay);
        dest.writeString(bestRunDurationDisplay);
    }
}
