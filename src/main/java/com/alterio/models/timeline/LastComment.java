/*
 * Models the latest comment on an object. Jackson fills the private fields through their
 * JsonProperty names, and setters let code build one by hand. The Parcelable methods copy all
 * seven fields, including the nested User, across Android component boundaries. Getters and
 * setters sit above the fields they touch, which are declared at the end of the class.
 */
package com.alterio.models.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.User;

public class LastComment implements Parcelable {
    public String getComment() {
        return comment;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getId() {
        return id;
    }

    public String getObject_id() {
        return object_id;
    }

    public String getObject_type() {
        return object_type;
    }

    public String getParent_id() {
        return parent_id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public LastComment() {
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    /**
     * Reads in the exact order writeToParcel writes: id, user, parent_id, object_type, object_id,
     * comment, created_at. Adding or moving a field means changing both methods together;
     * otherwise later values shift into the wrong fields.
     */
    protected LastComment(Parcel in) {
        id = in.readString();
        // Passes User's class loader so the nested Parcelable can be recreated. A user written as
        // null comes back null.
        user = in.readParcelable(User.class.getClassLoader());
        parent_id = in.readString();
        object_type = in.readString();
        object_id = in.readString();
        comment = in.readString();
        created_at = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Forwards the caller's flags to the nested User so it is written under the same parcel
        // conditions.
        dest.writeParcelable(user, flags);
        dest.writeString(parent_id);
        dest.writeString(object_type);
        dest.writeString(object_id);
        dest.writeString(comment);
        dest.writeString(created_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LastComment> CREATOR = new Creator<LastComment>() {
        @Override
        public LastComment createFromParcel(Parcel in) {
            return new LastComment(in);
        }

        @Override
        public LastComment[] newArray(int size) {
            return new LastComment[size];
        }
    };

    @JsonProperty("id")
    private String id;

    @JsonProperty("user")
    private User user;

    @JsonProperty("parent_id")
    private String parent_id;

    @JsonProperty("object_type")
    private String object_type;

    @JsonProperty("object_id")
    private String object_id;

    @JsonProperty("comment")
    private String comment;

    /**
     * Kept as the raw string from JSON; no date parsing happens in this class.
     */
    @JsonProperty("created_at")
    private String created_at;

}
