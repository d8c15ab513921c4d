/*
 * Profile and running statistics of one user taking part in duels, filled from JSON by Jackson and
 * carried between Android components as a Parcelable. Raw numbers such as run counts, durations
 * and average pace sit next to preformatted display strings. Pace objects are nested Parcelables.
 * The parcel constructor and writeToParcel must list the fields in the same order, because a
 * Parcel holds no field names and each read takes the next value written. The only logic beyond
 * getters is the gender check, which treats a missing gender as male.
 */
package com.alterio.models.duels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.Pace;

public class DuelParticipantUser implements Parcelable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("photo")
    private String photo;

    @JsonProperty("photo_thumb")
    private String photo_thumb;

    /**
     * Boolean from JSON; parcels have no direct boolean write, so it is encoded as one byte.
     */
    @JsonProperty("autoAcceptDuel")
    private boolean autoAcceptDuel;

    @JsonProperty("unit")
    private String unit;

    @JsonProperty("effortIndex")
    private int effortIndex;

    @JsonProperty("currentRuns")
    private int currentRuns;

    @JsonProperty("currentDuration")
    private int currentDuration;

    /**
     * The only double field; it is read and written with readDouble and writeDouble to keep full
     * precision.
     */
    @JsonProperty("avgPace")
    private double avgPace;

    @JsonProperty("totalRuns")
    private int totalRuns;

    @JsonProperty("totalDuration")
    private int totalDuration;

    /**
     * Nested Pace object parceled with writeParcelable, so a null value survives the round trip as
     * null.
     */
    @JsonProperty("paceDisplay")
    private Pace paceDisplay;

    @JsonProperty("totalDistanceDisplay")
    private String totalDistanceDisplay;

    @JsonProperty("totalDurationDisplay")
    private String totalDurationDisplay;

    @JsonProperty("currentPaceDisplay")
    private Pace currentPaceDisplay;

    @JsonProperty("currentDistanceDisplay")
    private String currentDistanceDisplay;

    @JsonProperty("currentAvgDurationDisplay")
    private String currentAvgDurationDisplay;

    @JsonProperty("userStatusCount")
    private int userStatusCount;

    @JsonProperty("duelArchivedResolvedStateCount")
    private int duelArchivedResolvedStateCount;

    @JsonProperty("gender")
    private String gender;

    /**
     * Win and loss totals are plain ints from JSON with no derived ratio kept here.
     */
    @JsonProperty("wonDuelsCount")
    private int wonDuelsCount;

    @JsonProperty("lostDuelsCount")
    private int lostDuelsCount;


    /**
     * Reads values in the exact sequence writeToParcel writes them. Inserting a field in only one
     * of the two methods shifts every later value onto the wrong field.
     */
    protected DuelParticipantUser(Parcel in) {
        id = in.readString();
        name = in.readString();
        photo = in.readString();
        photo_thumb = in.readString();
        // Any non-zero byte decodes as true, matching the 1 or 0 written for autoAcceptDuel.
        autoAcceptDuel = in.readByte() != 0;
        unit = in.readString();
        effortIndex = in.readInt();
        currentRuns = in.readInt();
        currentDuration = in.readInt();
        avgPace = in.readDouble();
        totalRuns = in.readInt();
        totalDuration = in.readInt();
        // Each Pace is read with its own class loader so the nested object is rebuilt through its
        // CREATOR.
        paceDisplay = in.readParcelable(Pace.class.getClassLoader());
        totalDistanceDisplay = in.readString();
        totalDurationDisplay = in.readString();
        currentPaceDisplay = in.readParcelable(Pace.class.getClassLoader());
        currentDistanceDisplay = in.readString();
        currentAvgDurationDisplay = in.readString();
        userStatusCount = in.readInt();
        duelArchivedResolvedStateCount = in.readInt();
        gender = in.readString();
        wonDuelsCount = in.readInt();
        lostDuelsCount = in.readInt();
    }

    public static final Creator<DuelParticipantUser> CREATOR = new Creator<DuelParticipantUser>() {
        @Override
        public DuelParticipantUser createFromParcel(Parcel in) {
            return new DuelParticipantUser(in);
        }

        @Override
        public DuelParticipantUser[] newArray(int size) {
            return new DuelParticipantUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeString(photo_thumb);
        // Writes 1 for true and 0 for false; the constructor decodes the same byte.
        dest.writeByte((byte) (autoAcceptDuel ? 1 : 0));
        dest.writeString(unit);
        dest.writeInt(effortIndex);
        dest.writeInt(currentRuns);
        dest.writeInt(currentDuration);
        dest.writeDouble(avgPace);
        dest.writeInt(totalRuns);
        dest.writeInt(totalDuration);
        // Both Pace fields go through writeParcelable with the caller's flags, in the same slots
        // the constructor reads them.
        dest.writeParcelable(paceDisplay, flags);
        dest.writeString(totalDistanceDisplay);
        dest.writeString(totalDurationDisplay);
        dest.writeParcelable(currentPaceDisplay, flags);
        dest.writeString(currentDistanceDisplay);
        dest.writeString(currentAvgDurationDisplay);
        dest.writeInt(userStatusCount);
        dest.writeInt(duelArchivedResolvedStateCount);
        dest.writeString(gender);
        dest.writeInt(wonDuelsCount);
        dest.writeInt(lostDuelsCount);
    }

    public int getDuelArchivedResolvedStateCount() {
        return duelArchivedResolvedStateCount;
    }

    public int getUserStatusCount() {
        return userStatusCount;
    }

    public boolean isAutoAcceptDuel() {
        return autoAcceptDuel;
    }

    public double getAvgPace() {
        return avgPace;
    }

    public String getCurrentAvgDurationDisplay() {
        return currentAvgDurationDisplay;
    }

    public String getUnit() {
        return unit;
    }

    public int getTotalRuns() {
        return totalRuns;
    }

    public String getTotalDurationDisplay() {
        return totalDurationDisplay;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public String getTotalDistanceDisplay() {
        return totalDistanceDisplay;
    }

    public String getPhoto_thumb() {
        return photo_thumb;
    }

    public String getPhoto() {
        return photo;
    }

    public Pace getPaceDisplay() {
        return paceDisplay;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getEffortIndex() {
        return effortIndex;
    }

    public int getCurrentRuns() {
        return currentRuns;
    }

    public Pace getCurrentPaceDisplay() {
        return currentPaceDisplay;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }

    public String getCurrentDistanceDisplay() {
        return currentDistanceDisplay;
    }

    /**
     * Empty constructor so Jackson can create the object and then fill the annotated fields.
     */
    public DuelParticipantUser() {
    }

    /**
     * Private and used only by isMale; substitutes "male" when the JSON had no gender.
     */
    private String getGender(){
        if(this.gender == null)
            return "male";

        return gender;
    }

    /**
     * @return true si el usuario es hombre, false en cualquier otro caso
     */
    public boolean isMale() {

        // Case-sensitive exact match. A null gender yields true through getGender's default, while
        // "female", "Male" or "" all yield false.
        return getGender().equals("male");
    }

    public int getWonDuelsCount() {
        return wonDuelsCount;
    }

    public int getLostDuelsCount() {
        return lostDuelsCount;
    }
}
