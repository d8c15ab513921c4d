/*
 * Keeps one status sentence in the status_sentence_offline table for offline use and tracks
 * whether the user hid it. saveStatusSentence inserts a row and then prunes the table down to a
 * single row, and getStatusSentenceDatabase reads the first row back. The same object is also
 * filled from JSON and passed through Parcels. isStatusSentenceDateDifferentFromIgnored compares
 * the sentence's date with the date that AppPreferences stored when a sentence was hidden.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.activeandroid.query.Delete;
import com.alterio.activeandroid.query.Select;
import com.alterio.app.AppPreferences;

import java.util.List;

@Table(name = "status_sentence_offline")
public class StatusSentence extends Model implements Parcelable {

    @JsonProperty("id")
    @Column(name = "id_status_sentence")
    private String id;

    @JsonProperty("text")
    @Column(name = "text")
    private String text;

    @JsonProperty("date")
    @Column(name = "date_status_sentence")
    private String date;

    public StatusSentence() {
    }

    protected StatusSentence(Parcel in) {
        id = in.readString();
        text = in.readString();
        date = in.readString();

        // Turns a missing date into the empty string after unparcelling, so later comparisons with
        // the stored hidden date never see null.
        if (this.date == null) {
            this.date = "";
        }
    }

    public static final Creator<StatusSentence> CREATOR = new Creator<StatusSentence>() {
        @Override
        public StatusSentence createFromParcel(Parcel in) {
            return new StatusSentence(in);
        }

        @Override
        public StatusSentence[] newArray(int size) {
            return new StatusSentence[size];
        }
    };

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    /**
     * Runs the same select twice, once as a null check and once to get the list. Returns the first
     * row in query order, or null when the result is null or the table is empty.
     */
    public static StatusSentence getStatusSentenceDatabase() {
        if (new Select().from(StatusSentence.class).execute() != null) {
            List<StatusSentence> statusSentenceOffline = new Select().from(StatusSentence.class).execute();

            if (statusSentenceOffline != null && statusSentenceOffline.size() > 0 && statusSentenceOffline.get(0) != null) {
                return statusSentenceOffline.get(0);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A null argument does nothing. The row is saved before cleaning, so the new row takes part in
     * choosing which single row survives.
     */
    public static void saveStatusSentence(StatusSentence statusSentence) {
        if (statusSentence != null) {
            statusSentence.save();
            cleanTableStatusSentence();
        }
    }

    private static void cleanTableStatusSentence() {
        try {
            // Selects the one row with the greatest stored date_status_sentence value; the
            // ordering compares the stored column values.
            List<StatusSentence> statusSentence = new Select().from(StatusSentence.class).orderBy("date_status_sentence DESC").limit(1).execute();
            if (statusSentence != null && statusSentence.size() > 0) {
                String idsStatusSentence = "";
                for (StatusSentence statusSentenceToDelete : statusSentence) {
                    if (!idsStatusSentence.isEmpty()) {
                        idsStatusSentence += ",";

                    }
                    idsStatusSentence += String.valueOf(statusSentenceToDelete.getId());
                }
                // Deletes every row whose inherited row id is not the kept one. For example, with
                // rows 3, 5 and 7 where 7 is kept, this builds 'Id NOT IN (7)' and removes 3 and
                // 5.
                new Delete().from(StatusSentence.class).where("Id NOT IN ("+idsStatusSentence+")").execute();
                Log.d("ACTIVE ANDROID", "table StatusSentence cleaned correctly");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors are printed and reported to Crashlytics instead of being thrown, so a save
            // does not fail because of the cleanup.
            Crashlytics.logException(e);
        }
    }

    public boolean isStatusSentenceDateDifferentFromIgnored() {
        // A null date counts as empty. When the dates differ, the stored hidden date is cleared
        // before returning true, so the call changes preferences and the user must hide the new
        // sentence again.
        if (!(date == null ? "" : date).equals(AppPreferences.getDateWhenStatusSentenceWasHidden())) {
            AppPreferences.setDateWhenStatusSentenceWasHidden("");
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(date);
    }
}
