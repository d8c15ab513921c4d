/*
 * Holds one duel winner's id, name, photo and thumbnail plus a linked DuelProposal, filled by
 * Jackson from the JSON keys named on each field and passed between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel handle the same five fields in the same
 * order. A Parcel is read back by position, so adding, removing or reordering a field in one of
 * them without the other shifts every later value.
 */
package com.alterio.models.duels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DuelWinner implements Parcelable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("photo")
    private String photo;

    @JsonProperty("photo_thumb")
    public String photo_thumb;

    @JsonProperty("duelProposal")
    private DuelProposal duelProposal;

    public DuelWinner() {
    }

    /**
     * Reads the fields back in the exact order writeToParcel writes them: four strings, then the
     * nested proposal.
     */
    protected DuelWinner(Parcel in) {
        id = in.readString();
        name = in.readString();
        photo = in.readString();
        photo_thumb = in.readString();
        // writeParcelable records the object's class before its data, so a null proposal is
        // written and read back as null.
        duelProposal = in.readParcelable(DuelProposal.class.getClassLoader());
    }

    public static final Creator<DuelWinner> CREATOR = new Creator<DuelWinner>() {
        @Override
        public DuelWinner createFromParcel(Parcel in) {
            return new DuelWinner(in);
        }

        @Override
        public DuelWinner[] newArray(int size) {
            return new DuelWinner[size];
        }
    };

    public String getPhoto_thumb() {
        return photo_thumb;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public DuelProposal getDuelProposal() {
        return duelProposal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(photo_thumb);
        dest.writeParcelable(duelProposal, flags);
    }
}
