/*
 * Carries an update-version alert: Jackson fills the public fields from the JSON keys named in the
 * @JsonProperty annotations, using the no-argument constructor. The object can be passed between
 * Android components as a Parcelable. Getters and setters give the same access as the public
 * fields.
 */
package com.alterio.models.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateVersionAlert implements Parcelable {
    @JsonProperty("version")
    public String version;

    @JsonProperty("force")
    public boolean force;

    @JsonProperty("linkWeb")
    public String linkWeb;

    @JsonProperty("actionButtonWeb")
    public String actionButtonWeb;

    @JsonProperty("actionButtonMarket")
    public String actionButtonMarket;

    @JsonProperty("text")
    public String text;

    public UpdateVersionAlert() {
    }

    /**
     * Reads the six values in the same order writeToParcel writes them: version, force, linkWeb,
     * actionButtonWeb, actionButtonMarket, text. Any change to one side needs the same change to
     * the other, or later strings land in the wrong fields.
     */
    protected UpdateVersionAlert(Parcel in) {
        version = in.readString();
        force = in.readByte() != 0;
        linkWeb = in.readString();
        actionButtonWeb = in.readString();
        actionButtonMarket = in.readString();
        text = in.readString();
    }

    /**
     * Lets Android rebuild alerts, and arrays of them, from a Parcel.
     */
    public static final Creator<UpdateVersionAlert> CREATOR = new Creator<UpdateVersionAlert>() {
        @Override
        public UpdateVersionAlert createFromParcel(Parcel in) {
            return new UpdateVersionAlert(in);
        }

        @Override
        public UpdateVersionAlert[] newArray(int size) {
            return new UpdateVersionAlert[size];
        }
    };

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getLinkWeb() {
        return linkWeb;
    }

    public void setLinkWeb(String linkWeb) {
        this.linkWeb = linkWeb;
    }

    public String getActionButtonWeb() {
        return actionButtonWeb;
    }

    public void setActionButtonWeb(String actionButtonWeb) {
        this.actionButtonWeb = actionButtonWeb;
    }

    public String getActionButtonMarket() {
        return actionButtonMarket;
    }

    public void setActionButtonMarket(String actionButtonMarket) {
        this.actionButtonMarket = actionButtonMarket;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(version);
        // force travels as one byte, 1 for true and 0 for false, and the reading constructor
        // treats any nonzero byte as true.
        parcel.writeByte((byte) (force ? 1 : 0));
        parcel.writeString(linkWeb);
        parcel.writeString(actionButtonWeb);
        parcel.writeString(actionButtonMarket);
        parcel.writeString(text);
    }
}
