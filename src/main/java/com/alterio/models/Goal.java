/*
 * Represents a goal read by Jackson from JSON and passed between Android components as a
 * Parcelable. Fields are filled by Jackson or by the Parcel constructor; there are no setters.
 * Helper methods read the recipient list and the pace values to answer questions about a goal,
 * such as which recipient belongs to a given user id and whether distance and pace are both set.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class Goal implements Parcelable {

    public static final String STATUS_INCOMPLETE = "incomplete";
    public static final String STATUS_COMPLETE = "complete";
    public static final String STATUS_PENDING = "pending";

    @JsonProperty("id")
    private String id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("description")
    private String description;

    @JsonProperty("minPaceDisplay")
    private Pace minPaceDisplay;

    @JsonProperty("maxPaceDisplay")
    private Pace maxPaceDisplay;

    @JsonProperty("distanceDisplay")
    private double distanceDisplay;

    @JsonProperty("startTime")
    private String startTime;

    @JsonProperty("endTime")
    private String endTime;

    @JsonProperty("recipients")
    private ArrayList<RecipientGoal> recipients;

    public Goal() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value. A list written as null comes back null from
     * createTypedArrayList and is replaced here by an empty list.
     */
    protected Goal(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.minPaceDisplay = in.readParcelable(Pace.class.getClassLoader());
        this.maxPaceDisplay = in.readParcelable(Pace.class.getClassLoader());
        this.distanceDisplay = in.readDouble();
        this.startTime = in.readString();
        this.endTime = in.readString();
        ArrayList<RecipientGoal> recipients = in.createTypedArrayList(RecipientGoal.CREATOR);
        if (recipients == null) {
            recipients = new ArrayList<>();
        }
        this.recipients = recipients;
    }

    public static final Creator<Goal> CREATOR = new Creator<Goal>() {
        @Override
        public Goal createFromParcel(Parcel source) {
            return new Goal(source);
        }

        @Override
        public Goal[] newArray(int size) {
            return new Goal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Paces are written with writeParcelable, so their class is recorded and read back with Pace's
     * class loader. Recipients use writeTypedList, which is matched by createTypedArrayList with
     * RecipientGoal.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeParcelable(this.minPaceDisplay, flags);
        dest.writeParcelable(this.maxPaceDisplay, flags);
        dest.writeDouble(this.distanceDisplay);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeTypedList(this.recipients);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Pace getMinPaceDisplay() {
        return minPaceDisplay;
    }

    public Pace getMaxPaceDisplay() {
        return maxPaceDisplay;
    }

    public double getDistanceDisplay() {
        return distanceDisplay;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Jackson can leave recipients null when the key is missing. In that case a new empty list is
     * returned on each call, so items added to it are not kept in the goal.
     */
    public ArrayList<RecipientGoal> getRecipients() {
        if (recipients == null) {
            return new ArrayList<>();
        } else {
            return recipients;
        }
    }

    /**
     * Returns null for an empty recipient list.
     */
    public RecipientGoal getFirstRecipientGoal() {
        if (getRecipients().size() >= 1)
            return getRecipients().get(0);
        return null;
    }

    /**
     * Scans recipients in order and stops at the first whose user id equals idUser; an empty list
     * gives false. getRecipientGoalAdmin applies the same match but returns that recipient, or
     * null.
     */
    public boolean isAdminRecipientGoal(String idUser) {
        for (RecipientGoal recipientGoal : getRecipients()) {
            if (recipientGoal.getUser().getIdUser().equals(idUser)) {
                return true;
            }
        }
        return false;
    }

    public RecipientGoal getRecipientGoalAdmin(String idUser) {
        for (RecipientGoal recipientGoal : getRecipients()) {
            if (recipientGoal.getUser().getIdUser().equals(idUser)) {
                return recipientGoal;
            }
        }
        return null;
    }

    /**
     * True only when distanceDisplay is above zero and both paces have non-empty formatted text; a
     * distance of 0 or a null pace makes it false.
     */
    public boolean hasDistanceAndPace() {
        return hasDistance() && hasPace();
    }

    public boolean hasDistance() {
        return getDistanceDisplay() > 0;
    }

    public boolean hasPace() {
        return getMaxPaceDisplay() != null && getMinPaceDisplay() != null
                && !TextUtils.isEmpty(getMaxPaceDisplay().getFormattedOptimized())
                && !TextUtils.isEmpty(getMinPaceDisplay().getFormattedOptimized());
    }
}
