/*
 * Represents a feed card that pairs a record with its user, run and date, all held in public
 * fields bound from JSON. It writes CardFeed's state to the parcel first through super, then its
 * own fields, and the parcel constructor reads them back in the same order.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.Record;
import com.alterio.models.User;
import com.alterio.models.profile.Run;

public class RecordCardFeed extends CardFeed implements Parcelable {

    @JsonProperty("record")
    public Record record;
    @JsonProperty("user")
    public User user;
    @JsonProperty("run")
    public Run run;
    @JsonProperty("date")
    public String date;

    /**
     * Lets Jackson create the card with no arguments before it sets the public fields.
     */
    public RecordCardFeed(){

    }

    protected RecordCardFeed(Parcel in) {
        super(in);
        record = in.readParcelable(Record.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
        run = in.readParcelable(Run.class.getClassLoader());
        date = in.readString();
    }

    public static final Creator<RecordCardFeed> CREATOR = new Creator<RecordCardFeed>() {
        @Override
        public RecordCardFeed createFromParcel(Parcel in) {
            return new RecordCardFeed(in);
        }

        @Override
        public RecordCardFeed[] newArray(int size) {
            return new RecordCardFeed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Must come before the subclass fields, because the parcel constructor calls super(in)
        // first and reads the parent state from the start of the parcel.
        super.writeToParcel(out, flags);
        out.writeParcelable(record, flags);
        out.writeParcelable(user, flags);
        out.writeParcelable(run, flags);
        out.writeString(date);
    }
}
