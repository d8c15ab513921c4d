/*
 * Holds a question's id, its text and its answer strings as read from JSON, and passes them
 * between components as a Parcelable. All three are read-only once built.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * An interest question with its possible answers, as listed by the duel questions call.
 */
public class Question implements Parcelable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("question")
    private String question;

    @JsonProperty("answers")
    private ArrayList<String> answers;

    public Question() {
    }

    protected Question(Parcel in) {
        id = in.readString();
        question = in.readString();
        // Builds a new list from the parcel, so the result does not share the sender's list. A
        // null list written by writeStringList reads back as null.
        answers = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(question);
        dest.writeStringList(answers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Returns the held list itself, so any changes the caller makes also change this object.
     */
    public ArrayList<String> getAnswers() {
        return answers;
    }
}
