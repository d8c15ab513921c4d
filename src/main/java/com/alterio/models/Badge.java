/*
 * Carries one badge's data. Jackson fills the fields from JSON names that partly differ from the
 * field names (inactiveIcon, socialPoints, sportPoints), the getters expose them read-only, and
 * Parcelable lets a badge be passed through a Parcel.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Badge implements Parcelable {
    @JsonProperty("id")
    private String id;

    @JsonProperty("description")
    private String description;

    @JsonProperty("icon")
    private String icon;

    @JsonProperty("inactiveIcon")
    private String icon_inactive;

    @JsonProperty("name")
    private String name;

    @JsonProperty("slug")
    private String slug;

    @JsonProperty("socialPoints")
    private int social_points;

    @JsonProperty("sportPoints")
    private int sport_points;

    @JsonProperty("owned")
    private boolean owned;

    @JsonProperty("accomplishedAt")
    private String accomplishedAt;

    public Badge() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, name, description, icon, inactive icon,
     * slug, the two point counts, owned, accomplishedAt. A change to one side must be mirrored in
     * the other, or values land in the wrong fields.
     */
    protected Badge(Parcel in) {
        this.id                 = in.readString();
        this.name               = in.readString();
        this.description        = in.readString();
        this.icon               = in.readString();
        this.icon_inactive      = in.readString();
        this.slug               = in.readString();
        this.social_points      = in.readInt();
        this.sport_points       = in.readInt();
        // owned travels as a byte, 1 for true and 0 for false, matching writeByte in
        // writeToParcel.
        this.owned              = in.readByte() != 0;
        this.accomplishedAt      = in.readString();
    }

    public boolean isOwned() {
        return owned;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon_inactive() {
        return icon_inactive;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public int getSocial_points() {
        return social_points;
    }

    public int getSport_points() {
        return sport_points;
    }

    public String getAccomplishedAt() {
        return accomplishedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.icon);
        dest.writeString(this.icon_inactive);
        dest.writeString(this.slug);
        dest.writeInt(this.social_points);
        dest.writeInt(this.sport_points);
        dest.writeByte(this.owned ? (byte) 1 : (byte) 0);
        dest.writeString(this.accomplishedAt);
    }

    /**
     * Android uses this to rebuild badges from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<Badge> CREATOR = new Parcelable.Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel source) {
            return new Badge(source);
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };
}
