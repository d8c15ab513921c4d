/*
 * Holds one run as it arrives from JSON: identifiers, raw metrics (distance as an int, speed and
 * pace as floats), preformatted display strings, location parts, map polylines and photos, effort
 * values, a record, and social data such as likes, comments, tagged users and static map images. A
 * link preview, which has no JSON annotation, can be attached through a setter. Apart from
 * getDescription, the accessors store and return fields unchanged. As a Parcelable, its parcel
 * constructor must read every field in exactly the order writeToParcel writes it.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.Pace;
import com.alterio.models.Record;
import com.alterio.models.User;
import com.alterio.models.running.CommentGroup;

import java.util.ArrayList;
import java.util.List;

public class RunFeed implements Parcelable {
    @JsonProperty("id")
    private String idRun;
    @JsonProperty("service")
    private String service;
    @JsonProperty("user")
    private String userId;
    @JsonProperty("service_run_id")
    private String serviceRunId;
    /**
     * Stores the raw distance as an int. The preformatted text in distanceDisplay is a separate
     * field, and neither is derived from the other here.
     */
    @JsonProperty("distance")
    private int distance;
    @JsonProperty("speed")
    private float speed;
    @JsonProperty("pace")
    private float pace;
    @JsonProperty("distanceDisplay")
    private String distanceDisplay;
    @JsonProperty("speedDisplay")
    private String speedDisplay;
    @JsonProperty("durationDisplay")
    private String durationDisplay;
    /**
     * Is a Pace object rather than a string, unlike the other display fields, and is parcelled
     * through Pace's own Parcelable.
     */
    @JsonProperty("paceDisplay")
    private Pace paceDisplay;
    @JsonProperty("unit")
    private String unit;
    /**
     * Has no JsonProperty annotation. The class offers only a setter for it, yet it still travels
     * through the parcel.
     */
    private String locationDisplay;
    @JsonProperty("country")
    private String country;
    @JsonProperty("city")
    private String city;
    @JsonProperty("state")
    private String state;
    @JsonProperty("neighborhood")
    private String neighborhood;
    @JsonProperty("calories")
    private String calories;
    @JsonProperty("polyline")
    private String polyline;
    @JsonProperty("polyline_truncated")
    private String polylineTruncated;
    @JsonProperty("photo")
    private String photo;
    @JsonProperty("photo_thumb")
    private String photoThumb;
    @JsonProperty("description")
    private String description;
    @JsonProperty("effort")
    private int effort;
    @JsonProperty("effort_index")
    private int indexEffort;
    @JsonProperty("record")
    private Record record;
    /**
     * Keeps the start time as the raw JSON string; no parsing happens here.
     */
    @JsonProperty("start_time")
    private String start_time;
    @JsonProperty("alterio_user")
    private User alterio_user;
    @JsonProperty("comment_group")
    private CommentGroup commentGroup;
    /**
     * likes_count, isLiked and cardLikes are separate fields, and this class never derives one
     * from another, so updating one leaves the others as they were.
     */
    @JsonProperty("likes_count")
    private int likes_count;
    @JsonProperty("is_liked")
    private boolean isLiked;
    @JsonProperty("likes")
    private CardLikes cardLikes;
    @JsonProperty("taggedUsers")
    private List<User> taggedUsers;
    /**
     * Is kept apart from taggedUsers and is not computed from that list's size, so the two can
     * differ.
     */
    @JsonProperty("taggedUsers_count")
    private int taggedUsers_count;
    @JsonProperty("staticGoogleMapImage")
    private ArrayList<StaticGoogleMapImage> mapStatic;
    /**
     * Has no JsonProperty annotation. It is set through setDataUrlPreview and is the last entry
     * written to the parcel.
     */
    private DataUrlPreview dataUrlPreview;

    public DataUrlPreview getDataUrlPreview() {
        return dataUrlPreview;
    }

    public void setDataUrlPreview(DataUrlPreview dataUrlPreview) {
        this.dataUrlPreview = dataUrlPreview;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object's state.
     */
    public ArrayList<StaticGoogleMapImage> getMapStatic() {
        return mapStatic;
    }

    public void setMapStatic(ArrayList<StaticGoogleMapImage> mapStatic) {
        this.mapStatic = mapStatic;
    }

    public CardLikes getCardLikes() {
        return cardLikes;
    }

    public void setCardLikes(CardLikes cardLikes) {
        this.cardLikes = cardLikes;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTaggedUsers_count(int taggedUsers_count) {
        this.taggedUsers_count = taggedUsers_count;
    }

    public void setTaggedUsers(List<User> taggedUsers) {
        this.taggedUsers = taggedUsers;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Takes an int, which is widened into the float field, so this setter cannot store a
     * fractional speed; the parcel and JSON paths can.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getSpeedDisplay() {
        return speedDisplay;
    }

    public void setSpeedDisplay(String speedDisplay) {
        this.speedDisplay = speedDisplay;
    }

    public String getServiceRunId() {
        return serviceRunId;
    }

    public void setServiceRunId(String serviceRunId) {
        this.serviceRunId = serviceRunId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public User getAlterio_user() {
        return alterio_user;
    }

    public void setAlterio_user(User alterio_user) {
        this.alterio_user = alterio_user;
    }

    /**
     * Comes from "polyline_truncated" and is stored next to polyline; neither is computed from the
     * other in this class.
     */
    public String getPolylineTruncated() {
        return polylineTruncated;
    }

    public void setPolylineTruncated(String polylineTruncated) {
        this.polylineTruncated = polylineTruncated;
    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public String getPhotoThumb() {
        return photoThumb;
    }

    public void setPhotoThumb(String photoThumb) {
        this.photoThumb = photoThumb;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Pace getPaceDisplay() {
        return paceDisplay;
    }

    public void setPaceDisplay(Pace paceDisplay) {
        this.paceDisplay = paceDisplay;
    }

    public void setLocationDisplay(String locationDisplay) {
        this.locationDisplay = locationDisplay;
    }

    public float getPace() {
        return pace;
    }

    public void setPace(float pace) {
        this.pace = pace;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    /**
     * Comes from the JSON key "effort_index" and is kept separate from effort.
     */
    public int getIndexEffort() {
        return indexEffort;
    }

    public void setIndexEffort(int indexEffort) {
        this.indexEffort = indexEffort;
    }

    /**
     * Returns the value of the JSON key "id". The service's own run id is held separately in
     * serviceRunId.
     */
    public String getIdRun() {
        return idRun;
    }

    public int getEffort() {
        return effort;
    }

    public void setEffort(int effort) {
        this.effort = effort;
    }

    public String getDurationDisplay() {
        return durationDisplay;
    }

    public void setDurationDisplay(String durationDisplay) {
        this.durationDisplay = durationDisplay;
    }

    public String getDistanceDisplay() {
        return distanceDisplay;
    }

    public void setDistanceDisplay(String distanceDisplay) {
        this.distanceDisplay = distanceDisplay;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CommentGroup getCommentGroup() {
        return commentGroup;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public RunFeed() {
    }

    /**
     * Reads each field in exactly the order writeToParcel writes it. Adding, removing or moving a
     * field on one side only shifts every later read and corrupts the rest of the object.
     */
    protected RunFeed(Parcel in) {
        idRun = in.readString();
        service = in.readString();
        userId = in.readString();
        serviceRunId = in.readString();
        distance = in.readInt();
        speed = in.readFloat();
        pace = in.readFloat();
        distanceDisplay = in.readString();
        speedDisplay = in.readString();
        durationDisplay = in.readString();
        paceDisplay = in.readParcelable(Pace.class.getClassLoader());
        unit = in.readString();
        locationDisplay = in.readString();
        country = in.readString();
        city = in.readString();
        state = in.readString();
        neighborhood = in.readString();
        calories = in.readString();
        polyline = in.readString();
        polylineTruncated = in.readString();
        photo = in.readString();
        photoThumb = in.readString();
        description = in.readString();
        effort = in.readInt();
        indexEffort = in.readInt();
        record = in.readParcelable(Record.class.getClassLoader());
        start_time = in.readString();
        alterio_user = in.readParcelable(User.class.getClassLoader());
        commentGroup = in.readParcelable(CommentGroup.class.getClassLoader());
        likes_count = in.readInt();
        // Reads the flag back from one byte, so any non-zero byte becomes true.
        isLiked = in.readByte() != 0;
        cardLikes = in.readParcelable(CardLikes.class.getClassLoader());
        // createTypedArrayList builds a new ArrayList through User.CREATOR, and returns null when
        // a null list was written.
        taggedUsers = in.createTypedArrayList(User.CREATOR);
        taggedUsers_count = in.readInt();
        mapStatic = in.createTypedArrayList(StaticGoogleMapImage.CREATOR);
        dataUrlPreview = in.readParcelable(DataUrlPreview.class.getClassLoader());
    }

    public static final Creator<RunFeed> CREATOR = new Creator<RunFeed>() {
        @Override
        public RunFeed createFromParcel(Parcel in) {
            return new RunFeed(in);
        }

        @Override
        public RunFeed[] newArray(int size) {
            return new RunFeed[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This order is the parcel format and must match the parcel constructor field for field.
        // Primitive fields have no null state, so a value absent from the JSON is written as 0 or
        // false.
        out.writeString(idRun);
        out.writeString(service);
        out.writeString(userId);
        out.writeString(serviceRunId);
        out.writeInt(distance);
        out.writeFloat(speed);
        out.writeFloat(pace);
        out.writeString(distanceDisplay);
        out.writeString(speedDisplay);
        out.writeString(durationDisplay);
        out.writeParcelable(paceDisplay, flags);
        out.writeString(unit);
        out.writeString(locationDisplay);
        out.writeString(country);
        out.writeString(city);
        out.writeString(state);
        out.writeString(neighborhood);
        out.writeString(calories);
        out.writeString(polyline);
        out.writeString(polylineTruncated);
        out.writeString(photo);
        out.writeString(photoThumb);
        out.writeString(description);
        out.writeInt(effort);
        out.writeInt(indexEffort);
        out.writeParcelable(record, flags);
        out.writeString(start_time);
        out.writeParcelable(alterio_user, flags);
        out.writeParcelable(commentGroup, flags);
        out.writeInt(likes_count);
        // Writes the boolean as 1 or 0 in a single byte, because the parcel constructor reads it
        // back with readByte.
        out.writeByte((byte) (isLiked ? 1 : 0));
        out.writeParcelable(cardLikes, flags);
        // writeTypedList writes each User through its own writeToParcel. A null list is written as
        // a marker that reads back as null.
        out.writeTypedList(taggedUsers);
        out.writeInt(taggedUsers_count);
        out.writeTypedList(mapStatic);
        out.writeParcelable(dataUrlPreview, flags);
    }

    public void setCommentGroup(CommentGroup commentGroup) {
        this.commentGroup = commentGroup;
    }

    public void setIdRun(String idRun) {
        this.idRun = idRun;
    }

    /**
     * Unlike the other getters, returns "" instead of null when no description is set.
     */
    public String getDescription() {
        return description == null ? "" : description;
    }

    public int getTaggedUsers_count() {
        return taggedUsers_count;
    }

    public List<User> getTaggedUsers() {
        return taggedUsers;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
