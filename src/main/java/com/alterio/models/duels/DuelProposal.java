/*
 * A suggested duel against one challenged user, with its type, rules, a similarity score and the
 * answers both users share. It can be filled by Jackson from JSON or assembled through its
 * setters. Either way it is parceled in one fixed field order. proposalThrown has no JSON mapping
 * and is changed only through its setter, yet it is still carried through parcels as the last
 * byte.
 */
package com.alterio.models.duels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.Rules;

import java.util.ArrayList;

public class DuelProposal implements Parcelable {

    @JsonProperty("type")
    private String type;

    @JsonProperty("challenged")
    private DuelParticipantUser challenged;

    @JsonProperty("rules")
    private Rules rules;

    @JsonProperty("similarity")
    private float similarity;

    @JsonProperty("commonAnswers")
    private ArrayList<CommonAnswer> commonAnswers;

    /**
     * Reads in the same order writeToParcel writes, ending with proposalThrown even though that
     * field is declared at the bottom of the class.
     */
    protected DuelProposal(Parcel in) {
        type = in.readString();
        challenged = in.readParcelable(DuelParticipantUser.class.getClassLoader());
        rules = in.readParcelable(Rules.class.getClassLoader());
        similarity = in.readFloat();
        // Pairs with writeTypedList: each CommonAnswer is rebuilt through its CREATOR, and a null
        // list written earlier reads back as null.
        commonAnswers = in.createTypedArrayList(CommonAnswer.CREATOR);
        // Any non-zero byte decodes as true, matching the 1 or 0 written below.
        proposalThrown = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeParcelable(challenged, flags);
        dest.writeParcelable(rules, flags);
        dest.writeFloat(similarity);
        dest.writeTypedList(commonAnswers);
        // proposalThrown goes last as a single byte, so new fields must be added after it on both
        // sides or before it on both sides.
        dest.writeByte((byte) (proposalThrown ? 1 : 0));
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setChallenged(DuelParticipantUser challenged) {
        this.challenged = challenged;
    }

    public void setRules(Rules rules) {
        this.rules = rules;
    }

    public void setSimilarity(float similarity) {
        this.similarity = similarity;
    }

    public void setCommonAnswers(ArrayList<CommonAnswer> commonAnswers) {
        this.commonAnswers = commonAnswers;
    }

    public ArrayList<CommonAnswer> getCommonAnswers() {
        return commonAnswers;
    }

    public static final Creator<DuelProposal> CREATOR = new Creator<DuelProposal>() {
        @Override
        public DuelProposal createFromParcel(Parcel in) {
            return new DuelProposal(in);
        }

        @Override
        public DuelProposal[] newArray(int size) {
            return new DuelProposal[size];
        }
    };

    public DuelParticipantUser getChallenged() {
        return challenged;
    }

    public float getSimilarity() {
        return similarity;
    }

    public Rules getRules() {
        return rules;
    }

    public String getType() {
        return type;
    }

    /**
     * Empty constructor used both by Jackson and by code that builds a proposal through the
     * setters.
     */
    public DuelProposal() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Not annotated for JSON, so it starts false on each new object and changes only through
     * setProposalThrown or a parcel read.
     */
    private boolean proposalThrown;

    public boolean isProposalThrown() {
        return proposalThrown;
    }

    public void setProposalThrown(boolean proposalThrown) {
        this.proposalThrown = proposalThrown;
    }
}
