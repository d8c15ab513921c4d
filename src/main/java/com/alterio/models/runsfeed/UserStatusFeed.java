/*
 * Models a user's status post with its author, text, photos, videos, tagged users and an optional
 * link preview. It is filled from JSON and passed through Parcels. The parcel holds id, user,
 * status, photos, video, both dates, valid, tagged users, their count and the preview, in that
 * order in both directions. The videos list is not in the parcel, so after unparcelling getVideos
 * returns an empty list.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.TimezoneDate;
import com.alterio.models.User;

import java.util.ArrayList;
import java.util.List;

public class UserStatusFeed implements Parcelable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("user")
    private User user;

    @JsonProperty("status")
    private String status;

    @JsonProperty("photos")
    private ArrayList<String> photos;

    @JsonProperty("video")
    private String video;

    @JsonProperty("videos")
    private ArrayList<String> videos;

    @JsonProperty("created_at")
    private TimezoneDate created_at;

    @JsonProperty("updated_at")
    private TimezoneDate updated_at;

    @JsonProperty("valid")
    private boolean valid;

    @JsonProperty("taggedUsers")
    private List<User> taggedUsers;

    @JsonProperty("taggedUsers_count")
    private int taggedUsers_count;

    /**
     * Not mapped from JSON; it is set through setDataUrlPreview and is still carried through
     * Parcels.
     */
    private DataUrlPreview dataUrlPreview;

    protected UserStatusFeed(Parcel in) {
        id = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        status = in.readString();
        // Reads photos back as a new list; a null list written by writeStringList comes back as
        // null.
        photos = in.createStringArrayList();
        video = in.readString();
        created_at = in.readParcelable(TimezoneDate.class.getClassLoader());
        updated_at = in.readParcelable(TimezoneDate.class.getClassLoader());
        valid = in.readByte() != 0;
        // Tagged users are rebuilt with User.CREATOR, so User must be Parcelable and expose a
        // public CREATOR.
        taggedUsers = in.createTypedArrayList(User.CREATOR);
        taggedUsers_count = in.readInt();
        dataUrlPreview = in.readParcelable(DataUrlPreview.class.getClassLoader());
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public boolean isValid() {
        return valid;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public TimezoneDate getCreated_at() {
        return created_at;
    }

    public void setCreated_at(TimezoneDate created_at) {
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Can return null, unlike getVideos.
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }

    public ArrayList getVideos() {
        // A missing list gives a new empty list that is not stored on the object.
        if (videos == null) {
            return new ArrayList<>();
        }
        return videos;
    }

    public void setPhotos(ArrayList photos) {
        this.photos = photos;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<User> getTaggedUsers() {
        return taggedUsers;
    }

    public void setTaggedUsers(List<User> taggedUsers) {
        this.taggedUsers = taggedUsers;
    }

    /**
     * The count comes from the server's taggedUsers_count field and is kept apart from the tagged
     * users list, not computed from its size.
     */
    public int getTaggedUsers_count() {
        return taggedUsers_count;
    }

    public void setTaggedUsers_count(int taggedUsers_count) {
        this.taggedUsers_count = taggedUsers_count;
    }

    public DataUrlPreview getDataUrlPreview() {
        return dataUrlPreview;
    }

    public void setDataUrlPreview(DataUrlPreview dataUrlPreview) {
        this.dataUrlPreview = dataUrlPreview;
    }

    public static final Creator<UserStatusFeed> CREATOR = new Creator<UserStatusFeed>() {
        @Override
        public UserStatusFeed createFromParcel(Parcel in) {
            return new UserStatusFeed(in);
        }

        @Override
        public UserStatusFeed[] newArray(int size) {
            return new UserStatusFeed[size];
        }
    };

    public UserStatusFeed() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(user, flags);
        dest.writeString(status);
        dest.writeStringList(photos);
        dest.writeString(video);
        dest.writeParcelable(created_at, flags);
        dest.writeParcelable(updated_at, flags);
        // valid is written as a byte, 1 or 0, and read back as true when the byte is nonzero.
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeTypedList(taggedUsers);
        dest.writeInt(taggedUsers_count);
        dest.writeParcelable(dataUrlPreview, flags);
    }
}
