/*
 * Holds a list of Question objects and a status string, which Jackson binds from the "data" and
 * "status" JSON keys. The same two values also travel through Android parcels. writeToParcel
 * writes the list first and then the status. The Parcel constructor must read them back in that
 * same order, because parcel values are read by position.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ItemsQuestions implements Parcelable {

    /**
     * The JSON key "data" is bound to this differently named field through the annotation.
     */
    @JsonProperty("data")
    private ArrayList<Question> mListDuelsProposal;

    @JsonProperty("status")
    private String status;

    public ItemsQuestions() {

    }

    public void setmListDuelsProposal(ArrayList<Question> mListDuelsProposal) {
        this.mListDuelsProposal = mListDuelsProposal;
    }

    public ArrayList<Question> getmListDuelsProposal() {
        return mListDuelsProposal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(this.mListDuelsProposal);
        parcel.writeString(this.status);
    }

    protected ItemsQuestions(Parcel in) {
        // Rebuilds each element with Question.CREATOR, matching the writeTypedList call in
        // writeToParcel.
        this.mListDuelsProposal = in.createTypedArrayList(Question.CREATOR);
        this.status = in.readString();
    }

    public static final Parcelable.Creator<ItemsQuestions> CREATOR = new Parcelable.Creator<ItemsQuestions>() {
        @Override
        public ItemsQuestions createFromParcel(Parcel source) {
            return new ItemsQuestions(source);
        }

        @Override
        public ItemsQuestions[] newArray(int size) {
            return new ItemsQuestions[size];
        }
    };
}
