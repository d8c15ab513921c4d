/*
 * Holds one comment as Jackson maps it from the JSON keys named in its annotations, and lets it
 * travel between Android components as a Parcelable. The Parcel constructor and writeToParcel must
 * handle the fields in the same order, which differs from the declaration order.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CommentRun implements Parcelable {

    @JsonProperty("id")
    public String id;

    @JsonProperty("parent_id")
    public String parentId;

    @JsonProperty("object_id")
    public String objectId;

    @JsonProperty("object_type")
    public String objectType;

    @JsonProperty("comment")
    public String comment;

    @JsonProperty("user")
    public User user;

    @JsonProperty("created_at")
    public String createdAt;

    @JsonProperty("reported")
    public String reported;

    @JsonProperty("active")
    public boolean active;

    public CommentRun() {
    }

    protected CommentRun(Parcel in) {
        id = in.readString();
        // The nested User is read with its own class loader, which needs User to be Parcelable
        // itself.
        user = in.readParcelable(User.class.getClassLoader());
        parentId = in.readString();
        objectType = in.readString();
        objectId = in.readString();
        comment = in.readString();
        createdAt = in.readString();
        reported = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        active = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(user, flags);
        dest.writeString(parentId);
        dest.writeString(objectType);
        dest.writeString(objectId);
        dest.writeString(comment);
        dest.writeString(createdAt);
        dest.writeString(reported);
        dest.writeByte((byte) (active ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<CommentRun> CREATOR = new Creator<CommentRun>() {
        @Override
        public CommentRun createFromParcel(Parcel in) {
            return new CommentRun(in);
        }

        @Override
        public CommentRun[] newArray(int size) {
            return new CommentRun[size];
        }
    };
    
}
