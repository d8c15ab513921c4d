/*
 * Models a tip card with its text, author, date, like flag and like counts. It is filled from
 * JSON, passed through Parcels, and converted to and from the TipOffline store. The two date
 * checks compare the tip's formatted date with the date stored when a tip was hidden, and with
 * today's date.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.Utils;
import com.alterio.app.AppPreferences;
import com.alterio.models.TimezoneDate;
import com.alterio.utils.DateHelper;

public class Tip extends Card implements Parcelable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("text")
    private String text;

    @JsonProperty("author")
    private String author;

    @JsonProperty("date")
    private TimezoneDate date;

    @JsonProperty("is_liked")
    private boolean is_liked;

    @JsonProperty("likes")
    private CardLikes likes;

    public Tip() {
        // Sets the inherited card type tag.
        type = "tip";
    }

    protected Tip(Parcel in) {
        id = in.readString();
        text = in.readString();
        author = in.readString();
        date = in.readParcelable(TimezoneDate.class.getClassLoader());
        // The boolean travels as a byte, 1 for true and 0 for false, matching writeToParcel.
        is_liked = in.readByte() != 0;
        likes = in.readParcelable(CardLikes.class.getClassLoader());
    }

    public static final Creator<Tip> CREATOR = new Creator<Tip>() {
        @Override
        public Tip createFromParcel(Parcel in) {
            return new Tip(in);
        }

        @Override
        public Tip[] newArray(int size) {
            return new Tip[size];
        }
    };

    public String getAuthor() {
        return author;
    }

    public TimezoneDate getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean is_liked() {
        return is_liked;
    }

    public CardLikes getLikes() {
        return likes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDate(TimezoneDate date) {
        this.date = date;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public void setLikes(CardLikes likes) {
        this.likes = likes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(author);
        dest.writeParcelable(date, flags);
        dest.writeByte((byte) (is_liked ? 1 : 0));
        dest.writeParcelable(likes, flags);
    }

    public boolean isTipDateDifferentFromIgnored() {
        // Calls getFormattedDate, so the date must be set first. If the date differs from the one
        // stored when a tip was hidden, that stored value is cleared and the method returns true;
        // an equal date returns false and leaves the stored value as it is.
        if (!date.getFormattedDate().equals(AppPreferences.getDateWhenTipWasHidden())) {
            AppPreferences.setDateWhenTipWasHidden("");
            return true;
        }
        return false;
    }

    public boolean isFromToday() {
        // Outside the production flavor, every tip counts as today's. In production, the formatted
        // date must equal today's date rendered as MM/dd/yyyy.
        if (Utils.flavorIsProduction()) {
            return getDate().getFormattedDate().equals(DateHelper.getDateNow("MM/dd/yyyy"));
        }

        return true;
    }
}
