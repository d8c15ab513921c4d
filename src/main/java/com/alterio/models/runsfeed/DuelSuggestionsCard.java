/*
 * A feed card holding a list of duel proposals and an int position tied to the suggestions card.
 * The constructor without arguments sets the duel-suggestions tag. The Parcelable support carries
 * only the list and the position, because `Card` itself writes nothing to a parcel.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.alterio.models.duels.DuelProposal;

import java.util.ArrayList;

public class DuelSuggestionsCard extends Card implements Parcelable {

    private ArrayList<DuelProposal> duelProposals;
    /**
     * Defaults to 0 until `setDuelProposalPositionCardSuggestions` is called.
     */
    private int duelProposalPositionCardSuggestions;

    public DuelSuggestionsCard() {
        this.type = CARD_DUEL_SUGGESTIONS;
    }

    /**
     * Does not assign `type`, because the tag is not part of the parcel. Reads the list first,
     * then the int, mirroring `writeToParcel`.
     */
    protected DuelSuggestionsCard(Parcel in) {
        // A null list written by `writeTypedList` comes back as null here rather than as an empty
        // list.
        duelProposals = in.createTypedArrayList(DuelProposal.CREATOR);
        duelProposalPositionCardSuggestions = in.readInt();
    }

    public static final Creator<DuelSuggestionsCard> CREATOR = new Creator<DuelSuggestionsCard>() {
        @Override
        public DuelSuggestionsCard createFromParcel(Parcel in) {
            return new DuelSuggestionsCard(in);
        }

        @Override
        public DuelSuggestionsCard[] newArray(int size) {
            return new DuelSuggestionsCard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(duelProposals);
        dest.writeInt(duelProposalPositionCardSuggestions);
    }


    /**
     * Returns the stored list itself, so changes made by the caller show up in this card.
     */
    public ArrayList<DuelProposal> getDuelProposals() {
        return duelProposals;
    }

    public void setDuelProposals(ArrayList<DuelProposal> duelProposals) {
        this.duelProposals = duelProposals;
    }

    public int getDuelProposalPositionCardSuggestions() {
        return duelProposalPositionCardSuggestions;
    }

    public void setDuelProposalPositionCardSuggestions(int duelProposalPositionCardSuggestions) {
        this.duelProposalPositionCardSuggestions = duelProposalPositionCardSuggestions;
    }
}
