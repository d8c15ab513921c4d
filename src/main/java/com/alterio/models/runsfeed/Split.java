/*
 * Holds one split of a run as it arrives in JSON. Jackson fills the private fields through their
 * property names, the getters expose them read-only, and the Parcelable pair lets the object pass
 * between Android components. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order: id, type, runId, number, duration, distance, pace, createdAt. Any other order
 * would read later values from the wrong slots.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.Pace;

public class Split implements Parcelable {

    @JsonProperty("number")
    private int number;

    @JsonProperty("durationDisplay")
    private String durationDisplay;

    @JsonProperty("distanceDisplay")
    private String distanceDisplay;

    @JsonProperty("type")
    private String type;

    @JsonProperty("paceDisplay")
    private Pace paceDisplay;

    @JsonProperty("createdAt")
    private String createdAt;

    @JsonProperty("id")
    private String id;

    @JsonProperty("runId")
    private String runId;

    public Split() {
    }

    public String getType() {
        return type;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns the preformatted display text from distanceDisplay, not a number; getDuration does
     * the same for durationDisplay.
     */
    public String getDistance() {
        return distanceDisplay;
    }

    public String getDuration() {
        return durationDisplay;
    }

    public String getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public Pace getPace() {
        return paceDisplay;
    }

    public String getRunId() {
        return runId;
    }

    public static final Creator<Split> CREATOR = new Creator<Split>() {
        @Override
        public Split createFromParcel(Parcel in) {
            return new Split(in);
        }

        @Override
        public Split[] newArray(int size) {
            return new Split[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(runId);
        dest.writeInt(number);
        dest.writeString(durationDisplay);
        dest.writeString(distanceDisplay);
        // The pace is nested as a Parcelable, so Pace must itself be Parcelable; a null pace is
        // written and read back as null.
        dest.writeParcelable(paceDisplay, flags);
        dest.writeString(createdAt);
    }

    protected Split(Parcel parcel) {
        id = parcel.readString();
        type = parcel.readString();
        runId = parcel.readString();
        number = parcel.readInt();
        durationDisplay = parcel.readString();
        distanceDisplay = parcel.readString();
        // Passes Pace's class loader so the nested object can be rebuilt when the parcel is read
        // in another component.
        paceDisplay = parcel.readParcelable(Pace.class.getClassLoader());
        createdAt = parcel.readString();
    }
}
