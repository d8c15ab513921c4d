/*
 * Represents a feed card holding a run and the id of its user, bound from JSON. It writes
 * CardFeed's state first, then userId and run, and its parcel constructor reads them back in the
 * same order.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.profile.Run;

public class RunCardFeed extends CardFeed implements Parcelable {

    @JsonProperty("user_id")
    public String userId;
    @JsonProperty("run")
    public Run run;


    public RunCardFeed(){

    }

    protected RunCardFeed(Parcel in) {
        super(in);
        userId = in.readString();
        run = in.readParcelable(Run.class.getClassLoader());
    }

    public static final Creator<RunCardFeed> CREATOR = new Creator<RunCardFeed>() {
        @Override
        public RunCardFeed createFromParcel(Parcel in) {
            return new RunCardFeed(in);
        }

        @Override
        public RunCardFeed[] newArray(int size) {
            return new RunCardFeed[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the parent state first to match the super(in) call in the parcel constructor.
        super.writeToParcel(out, flags);
        out.writeString(userId);
        out.writeParcelable(run, flags);
    }
}
