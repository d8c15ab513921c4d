/*
 * Holds one comment, filled from JSON by Jackson through the @JsonProperty keys and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the same
 * fields in the same order, and CREATOR links the two so a parceled Comment can be rebuilt,
 * including its nested User and report list.
 */
package com.alterio.models.running;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.User;

import java.util.ArrayList;

/**
 * Comment Model Definition.
 */

public class Comment implements Parcelable {

    @JsonProperty("id")
    public String idComment = "";

    @JsonProperty("parent_id")
    public String parentId = "";

    @JsonProperty("object_type")
    public String objectType = "";

    @JsonProperty("object_id")
    public String objectId = "";

    @JsonProperty("comment")
    public String comment = "";

    @JsonProperty("created_at")
    public String createdAt = "";

    @JsonProperty("user")
    public User user;

    @JsonProperty("active")
    public boolean active;

    /**
     * Has no default value, so it stays null when the JSON has no "reported" key.
     */
    @JsonProperty("reported")
    public ArrayList<ReportComment> reportComments;


    public Comment() {
    }

    // ------------------- Parcelize ---------------------------------

    protected Comment(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; a Parcel has no field
        // names, so swapping two lines on only one side would put values into the wrong fields.
        idComment = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        parentId = in.readString();
        objectType = in.readString();
        objectId = in.readString();
        comment = in.readString();
        createdAt = in.readString();
        reportComments = in.createTypedArrayList(ReportComment.CREATOR);
        // The boolean travels as one byte: writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        active = in.readByte() != 0;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idComment);
        dest.writeParcelable(user, flags);
        dest.writeString(parentId);
        dest.writeString(objectType);
        dest.writeString(objectId);
        dest.writeString(comment);
        dest.writeString(createdAt);
        dest.writeTypedList(reportComments);
        dest.writeByte((byte) (active ? 1 : 0));
    }
}
