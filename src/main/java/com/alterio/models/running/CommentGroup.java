/*
 * Holds one page of comments: total and current hit counts, a has_next flag, the list of comments
 * and a separate last comment. Jackson fills it from JSON by the annotated keys, and it travels as
 * a Parcelable by writing and reading fields in matching order. Callers reach the list through
 * getAllComments, which creates an empty list on first use so it never returns null.
 */
package com.alterio.models.running;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Comment group Model Definition.
 */

public class CommentGroup implements Parcelable {

    static final String TAG = CommentGroup.class.getSimpleName();


    public CommentGroup(){}

    /**
     * Boxed Integer, so it is null until JSON or the Parcel constructor sets it.
     */
    @JsonProperty("total_hits")
    public Integer total_hits;

    @JsonProperty("current_hits")
    public Integer current_hits;

    @JsonProperty("has_next")
    public boolean has_next;

    /**
     * Private, unlike the other fields, so callers use getAllComments and setComments; Jackson
     * still fills it through the annotation.
     */
    @JsonProperty("comments")
    private ArrayList<Comment> comments;

    @JsonProperty("last_comment")
    public Comment lastComment;

    protected CommentGroup(Parcel parcel) {
        // readInt unboxes into the Integer field, so a parceled group always comes back with both
        // counts set.
        this.total_hits = parcel.readInt();
        this.current_hits = parcel.readInt();
        this.has_next = parcel.readByte() != 0;
        this.comments = parcel.createTypedArrayList(Comment.CREATOR);
        this.lastComment = parcel.readParcelable(Comment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt unboxes total_hits and current_hits, so both must be non-null before the group
        // is parceled.
        dest.writeInt(total_hits);
        dest.writeInt(current_hits);
        dest.writeByte((byte) (has_next ? 1 : 0));
        dest.writeTypedList(comments);
        dest.writeParcelable(lastComment, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentGroup> CREATOR = new Creator<CommentGroup>() {
        @Override
        public CommentGroup createFromParcel(Parcel in) {
            return new CommentGroup(in);
        }

        @Override
        public CommentGroup[] newArray(int size) {
            return new CommentGroup[size];
        }
    };

    @NonNull
    public ArrayList<Comment> getAllComments() {
        // Creates and keeps the list on first call, so later calls return the same list and items
        // added to it are kept in the group.
        if (comments == null) {
            comments = new ArrayList<>();
        }
        return comments;
    }

    public void setComments(@NonNull ArrayList<Comment> comments) {
        this.comments = comments;
    }
}
