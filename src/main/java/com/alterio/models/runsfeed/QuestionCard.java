/*
 * Holds a question card from the feed, bound by Jackson from its JSON names. It carries the
 * question and its locale, the possible answers, a display window given as show_after and
 * show_until strings, results, and the chosen answer code and answer time. As a Parcelable, it
 * writes only this class's own fields to the parcel and leaves out answers.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class QuestionCard extends Card implements Parcelable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("question")
    private String question;

    @JsonProperty("locale")
    private String locale;

    @JsonProperty("answers")
    private Object answers;

    @JsonProperty("show_after")
    private String show_after;

    @JsonProperty("show_until")
    private String show_until;

    @JsonProperty("results")
    private String[] results;

    /**
     * Stays -1 when the JSON has no answer_code; setAnswer_code can change it later.
     */
    @JsonProperty("answer_code")
    private int answer_code = -1;

    @JsonProperty("answer_at")
    private String answer_at;

    /**
     * Sets the type field inherited from Card for every card built with this constructor, which
     * includes the cards Jackson creates.
     */
    public QuestionCard() {
        type ="interestcard";
    }

    /**
     * Reads in writeToParcel's order. answers is not in the parcel, so it stays null here, and no
     * Card state is read from the parcel.
     */
    protected QuestionCard(Parcel in) {
        id = in.readString();
        question = in.readString();
        locale = in.readString();
        show_after = in.readString();
        show_until = in.readString();
        answer_code = in.readInt();
        answer_at = in.readString();
        results = in.createStringArray();
    }

    public static final Creator<QuestionCard> CREATOR = new Creator<QuestionCard>() {
        @Override
        public QuestionCard createFromParcel(Parcel in) {
            return new QuestionCard(in);
        }

        @Override
        public QuestionCard[] newArray(int size) {
            return new QuestionCard[size];
        }
    };

    public int getAnswer_code() {
        return answer_code;
    }

    /**
     * Returns whatever structure Jackson produced for "answers" as a plain Object; callers must
     * check its shape themselves.
     */
    public Object getAnswers() {
        return answers;
    }

    public String getLocale() {
        return locale;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getShow_after() {
        return show_after;
    }

    public String getShow_until() {
        return show_until;
    }

    public void setAnswer_code(int answer_code) {
        this.answer_code = answer_code;
    }

    public String[] getResults() {
        return results;
    }

    public void setResults(String[] results) {
        this.results = results;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(question);
        out.writeString(locale);
        out.writeString(show_after);
        out.writeString(show_until);
        out.writeInt(answer_code);
        out.writeString(answer_at);
        // writeStringArray accepts a null array, and createStringArray then returns null, so a
        // missing results array stays null after a round trip.
        out.writeStringArray(results);
    }
}
