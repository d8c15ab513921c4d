/*
 * Records a user's membership in a group as bound from JSON: group code, active flag, payment, bib
 * and certificate references, location, status, join time, distance, and nested team and group
 * objects. It is Parcelable. writeToParcel writes the nineteen fields in declaration order, and
 * the Parcel constructor reads them back in that same order. The boolean is carried as a byte, and
 * the team and group objects are nested as parcelables.
 */
package com.alterio.models.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.TeamGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserGroup implements Parcelable {

    /**
     * Source retention means this annotation exists only for the compiler and tools and is not
     * kept in class files; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserGroupStatus{}
    public static final String STATUS_NONE = "";
    /**
     * These status values are plain strings, so comparing them with status needs equals rather
     * than ==.
     */
    public static final String STATUS_INTERESTED = "interested";
    public static final String STATUS_ATTEND = "attend";



    @JsonProperty("groupCode")
	public String groupCode;

    @JsonProperty("active")
	public boolean active;

    @JsonProperty("payment")
	public String payment;

    @JsonProperty("bibNumberName")
	public String bibNumberName;

    @JsonProperty("bibNumber")
	public String bibNumber;

    @JsonProperty("bibNumberUrl")
	public String bibNumberUrl;

    @JsonProperty("bibNumberUrlThumb")
	public String bibNumberUrlThumb;

    @JsonProperty("certificateNumberUrl")
	public String certificateNumberUrl;

    @JsonProperty("certificateNumberUrlThumb")
	public String certificateNumberUrlThumb;

    @JsonProperty("paidAmount")
	public String paidAmount;

    @JsonProperty("runningApp")
	public String runningApp;

    @JsonProperty("location")
	public String location;

    @JsonProperty("newsletter")
	public String newsletter;

    @JsonProperty("status")
    public String status;

    @JsonProperty("joinedAt")
    public String joinedAt;

    @JsonProperty("distance")
    public int distance;

    @JsonProperty("distanceDisplay")
    public String distanceDisplay;

    @JsonProperty("team")
    public TeamGroup team;

    @JsonProperty("group")
    public Group group;

    public UserGroup(){

    }

    protected UserGroup(Parcel in) {
        groupCode = in.readString();
        // The boolean travels as a byte; any nonzero value reads back as true, and writeToParcel
        // writes only 1 or 0.
        active = in.readByte() != 0;
        payment = in.readString();
        bibNumberName = in.readString();
        bibNumber = in.readString();
        bibNumberUrl = in.readString();
        bibNumberUrlThumb = in.readString();
        certificateNumberUrl = in.readString();
        certificateNumberUrlThumb = in.readString();
        paidAmount = in.readString();
        runningApp = in.readString();
        location = in.readString();
        newsletter = in.readString();
        status = in.readString();
        joinedAt = in.readString();
        distance = in.readInt();
        distanceDisplay = in.readString();
        team = in.readParcelable(TeamGroup.class.getClassLoader());
        // Reading team and then group mirrors the last two writes. Each nested type's class loader
        // is used to find its CREATOR, and a null written for either comes back as null.
        group = in.readParcelable(Group.class.getClassLoader());
    }

    public static final Creator<UserGroup> CREATOR = new Creator<UserGroup>() {
        @Override
        public UserGroup createFromParcel(Parcel in) {
            return new UserGroup(in);
        }

        @Override
        public UserGroup[] newArray(int size) {
            return new UserGroup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupCode);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(payment);
        dest.writeString(bibNumberName);
        dest.writeString(bibNumber);
        dest.writeString(bibNumberUrl);
        dest.writeString(bibNumberUrlThumb);
        dest.writeString(certificateNumberUrl);
        dest.writeString(certificateNumberUrlThumb);
        dest.writeString(paidAmount);
        dest.writeString(runningApp);
        dest.writeString(location);
        dest.writeString(newsletter);
        dest.writeString(status);
        dest.writeString(joinedAt);
        dest.writeInt(distance);
        dest.writeString(distanceDisplay);
        dest.writeParcelable(team, flags);
        dest.writeParcelable(group, flags);
    }
}
