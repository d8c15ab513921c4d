/*
 * Holds a task's text and action as read from JSON and passes them between components as a
 * Parcelable. The five JSON fields and the two display fields without a JSON key are written and
 * read in one fixed order. A field added to one side must be added to the other at the same
 * position.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A pending task of a global race ("warning" or "info"), or the "header" row the race screen adds
 * above them; expanded and badge are that row's display state.
 */
public class PendingTaskGlobalRace implements Parcelable {

    @JsonProperty("type")
    private String type;

    @JsonProperty("name")
    private String name;

    @JsonProperty("description")
    private String description;

    @JsonProperty("action")
    private String action;

    @JsonProperty("buttonText")
    private String buttonText;

    /**
     * Has no JSON key; it is set through setExpanded and kept through parceling, so a row's
     * expanded state survives a round trip.
     */
    private boolean expanded;

    /**
     * Has no JSON key; it is a count set through setBadge and stays zero until then.
     */
    private int badge;

    public PendingTaskGlobalRace() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the five strings, the expanded byte, then
     * the badge int. Any of the strings may be null.
     */
    protected PendingTaskGlobalRace(Parcel in) {
        type = in.readString();
        name = in.readString();
        description = in.readString();
        action = in.readString();
        buttonText = in.readString();
        expanded = in.readByte() != 0;
        badge = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(action);
        dest.writeString(buttonText);
        // Any nonzero byte reads back as true in the parcel constructor.
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeInt(badge);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PendingTaskGlobalRace> CREATOR = new Creator<PendingTaskGlobalRace>() {
        @Override
        public PendingTaskGlobalRace createFromParcel(Parcel in) {
            return new PendingTaskGlobalRace(in);
        }

        @Override
        public PendingTaskGlobalRace[] newArray(int size) {
            return new PendingTaskGlobalRace[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public String getAction() {
        return action;
    }

    public String getButtonText() {
        return buttonText;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }
}
