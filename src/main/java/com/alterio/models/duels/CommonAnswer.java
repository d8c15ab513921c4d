/*
 * Holds one question paired with its answer, read from JSON by Jackson through the annotated
 * fields. It is passed between Android components as a Parcelable, and the parcel constructor
 * reads the two strings in the same order writeToParcel writes them.
 */
package com.alterio.models.duels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CommonAnswer implements Parcelable{

    @JsonProperty("question")
    private String question;

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    @JsonProperty("answer")
    private String answer;

    /**
     * Public shared cap of five, kept here so callers use one value; nothing in this class checks
     * it.
     */
    public static final int LIMIT_QUESTIONS = 5;

    /**
     * Empty constructor so Jackson can instantiate the object before filling the annotated fields.
     */
    public CommonAnswer(){

    }

    /**
     * Reads question then answer; swapping either line would silently exchange the two values.
     */
    protected CommonAnswer(Parcel in) {
        question = in.readString();
        answer = in.readString();
    }

    public static final Creator<CommonAnswer> CREATOR = new Creator<CommonAnswer>() {
        @Override
        public CommonAnswer createFromParcel(Parcel in) {
            return new CommonAnswer(in);
        }

        @Override
        public CommonAnswer[] newArray(int size) {
            return new CommonAnswer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(question);
        parcel.writeString(answer);
    }
}
