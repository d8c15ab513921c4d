/*
 * Wraps a list of duel proposals and a status string read from the JSON "data" and "status" keys,
 * and passes them along as a Parcelable. The list is written with writeTypedList and rebuilt with
 * DuelProposal.CREATOR, and it comes before the status on both sides.
 */
package com.alterio.models.duels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ItemsDuelsProposals implements Parcelable {
    @JsonProperty("data")
    private ArrayList<DuelProposal> mListDuelsProposal;
    @JsonProperty("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public ArrayList<DuelProposal> getmListDuelsProposal() {
        return mListDuelsProposal;
    }

    public ItemsDuelsProposals() {
    }

    protected ItemsDuelsProposals(Parcel in) {
        // createTypedArrayList is the counterpart of writeTypedList. If the list was null when
        // written, it comes back null here, so getmListDuelsProposal can return null.
        mListDuelsProposal = in.createTypedArrayList(DuelProposal.CREATOR);
        status = in.readString();
    }


    public static final Creator<ItemsDuelsProposals> CREATOR = new Creator<ItemsDuelsProposals>() {
        @Override
        public ItemsDuelsProposals createFromParcel(Parcel in) {
            return new ItemsDuelsProposals(in);
        }

        @Override
        public ItemsDuelsProposals[] newArray(int size) {
            return new ItemsDuelsProposals[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mListDuelsProposal);
        dest.writeString(status);
    }

}
