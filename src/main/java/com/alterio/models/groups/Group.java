/*
 * Models a group or event as received from JSON, with identity, branding, dates, membership,
 * events, goals and donation fields, and passes it between components as a Parcelable. The Parcel
 * constructor and writeToParcel list every field in one fixed order, so a change to either must be
 * mirrored in the other. Typed lists that come back null from the Parcel are replaced with empty
 * lists. The getters for lists and colours also return empty values instead of null, and the type
 * predicates compare the type string against the three TYPE_ constants.
 */
package com.alterio.models.groups;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.Deadline;
import com.alterio.models.Goal;

import java.util.ArrayList;
import java.util.List;

public class Group implements Parcelable {

    /**
     * Exact values compared against the type field by isExcellence, isDefault and isGlobalRace.
     * The comparison is case-sensitive.
     */
    public static final String TYPE_EXCELLENCE = "excellence";
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_GLOBAL_RACE = "globalRace";

    @JsonProperty("id")
    public String idGroup;
    @JsonProperty("groupCode")
    public String groupCode;
    @JsonProperty("clientCode")
    public String clientCode;
    @JsonProperty("type")
    public String type;
    @JsonProperty("name")
    public String name;
    @JsonProperty("title")
    public String title;
    @JsonProperty("description")
    public String description;
    @JsonProperty("coverImage")
    public String coverImage;
    @JsonProperty("logo")
    public String logo;
    @JsonProperty("icon")
    public String icon;
    @JsonProperty("numberOfParticipants")
    public int numberOfParticipants;
    @JsonProperty("privacy")
    public String privacy;
    @JsonProperty("eventDay")
    public String eventDate;
    @JsonProperty("userGroup")
    public UserGroup userGroup;

    @JsonProperty("userStatus")
    public String userStatus;

    @JsonProperty("notificationLevel")
    public String notificationLevel;

    @JsonProperty("eventCreationAllowedTo")
    public String eventCreationAllowedTo;

    @JsonProperty("startTime")
    public Deadline startTime;
    @JsonProperty("endTime")
    public Deadline endTime;

    @JsonProperty("slug")
    public String slug;

    @JsonProperty("city")
    public String city;

    @JsonProperty("country")
    public String country;

    @JsonProperty("updatedAt")
    public String updatedAt;

    @JsonProperty("multidistances")
    public String multidistances;

    @JsonProperty("multidistancesDisplay")
    public String multidistancesDisplay;

    @JsonProperty("groupEvents")
    public List<GroupEvent> groupEvents;

    @JsonProperty("admin")
    public MemberGroup admin;

    @JsonProperty("userInGroup")
    public int userInGroup;

    @JsonProperty("landingUrl")
    public String landingUrl;

    @JsonProperty("registerUrl")
    public String registerUrl;

    @JsonProperty("rankingUrl")
    public String rankingUrl;

    @JsonProperty("hashtag")
    public String hashtag;

    @JsonProperty("existCertificate")
    public boolean existCertificate;

    /**
     * Carries no JSON annotation, unlike its neighbours, but it is still written to and read from
     * the Parcel in its fixed slot.
     */
    public String listTeams;

    @JsonProperty("showTracking")
    public boolean showTracking;

    @JsonProperty("mainColor")
    public String mainColor;
    @JsonProperty("foregroundColor")
    public String foregroundColor;

    @JsonProperty("globalTour")
    public boolean globalTour;

    /**
     * Kept as the raw string from JSON. getDonation turns it into a number and tolerates empty,
     * "null" and malformed values.
     */
    @JsonProperty("donation")
    private String donation;

    @JsonProperty("paymentText")
    public String paymentText;

    /**
     * Private, with getters and setters. The getters never return null, even when the JSON omitted
     * the key.
     */
    @JsonProperty("myGoals")
    private ArrayList<Goal> myGoals;

    @JsonProperty("participantGoals")
    private ArrayList<Goal> participantGoals;

    @JsonProperty("showShortcutPopup")
    public boolean showShortcutPopup;

    public Group() {
    }

    /**
     * Reads every field in the exact order writeToParcel writes them. Booleans come back from
     * single bytes, nested objects come from readParcelable, and lists come from
     * createTypedArrayList.
     */
    protected Group(Parcel in) {
        idGroup = in.readString();
        this.groupCode = in.readString();
        this.clientCode = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.coverImage = in.readString();
        this.logo = in.readString();
        this.icon = in.readString();
        this.numberOfParticipants = in.readInt();
        this.privacy = in.readString();
        this.eventDate = in.readString();
        this.userGroup = in.readParcelable(UserGroup.class.getClassLoader());
        this.userStatus = in.readString();
        this.notificationLevel = in.readString();
        this.eventCreationAllowedTo = in.readString();
        this.startTime = in.readParcelable(Deadline.class.getClassLoader());
        this.endTime = in.readParcelable(Deadline.class.getClassLoader());
        this.slug = in.readString();
        this.city = in.readString();
        this.country = in.readString();
        this.updatedAt = in.readString();
        this.multidistances = in.readString();
        this.multidistancesDisplay = in.readString();
        ArrayList<GroupEvent> list = in.createTypedArrayList(GroupEvent.CREATOR);
        // writeTypedList writes a null list as a null marker, and createTypedArrayList returns
        // null for it. Substituting an empty list keeps groupEvents non-null after a parcel round
        // trip.
        this.groupEvents = list == null ? new ArrayList<GroupEvent>() : list;
        this.admin = in.readParcelable(MemberGroup.class.getClassLoader());
        this.userInGroup = in.readInt();
        this.landingUrl = in.readString();
        this.registerUrl = in.readString();
        this.rankingUrl = in.readString();
        this.hashtag = in.readString();
        this.existCertificate = in.readByte() != 0;
        this.listTeams = in.readString();
        this.showTracking = in.readByte() != 0;
        this.mainColor = in.readString();
        this.foregroundColor = in.readString();
        this.globalTour = in.readByte() != 0;
        this.donation = in.readString();
        this.paymentText = in.readString();
        // The two goal lists are read back to back with the same CREATOR. Their order must stay
        // myGoals first, then participantGoals, as in writeToParcel.
        ArrayList<Goal> list2 = in.createTypedArrayList(Goal.CREATOR);
        this.myGoals = list2 == null ? new ArrayList<Goal>() : list2;
        ArrayList<Goal> list3 = in.createTypedArrayList(Goal.CREATOR);
        this.participantGoals = list3 == null ? new ArrayList<Goal>() : list3;
        this.showShortcutPopup = in.readByte() != 0;
    }

    public static final Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirror of the Parcel constructor. The nested Parcelables (userGroup, startTime, endTime,
     * admin) may be null, because writeParcelable accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idGroup);
        dest.writeString(this.groupCode);
        dest.writeString(this.clientCode);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.coverImage);
        dest.writeString(this.logo);
        dest.writeString(this.icon);
        dest.writeInt(this.numberOfParticipants);
        dest.writeString(this.privacy);
        dest.writeString(this.eventDate);
        dest.writeParcelable(this.userGroup, flags);
        dest.writeString(this.userStatus);
        dest.writeString(this.notificationLevel);
        dest.writeString(this.eventCreationAllowedTo);
        dest.writeParcelable(this.startTime, flags);
        dest.writeParcelable(this.endTime, flags);
        dest.writeString(this.slug);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.updatedAt);
        dest.writeString(this.multidistances);
        dest.writeString(this.multidistancesDisplay);
        dest.writeTypedList(this.groupEvents);
        dest.writeParcelable(this.admin, flags);
        dest.writeInt(this.userInGroup);
        dest.writeString(this.landingUrl);
        dest.writeString(this.registerUrl);
        dest.writeString(this.rankingUrl);
        dest.writeString(this.hashtag);
        dest.writeByte((byte) (this.existCertificate ? 1 : 0));
        dest.writeString(this.listTeams);
        dest.writeByte((byte) (this.showTracking ? 1 : 0));
        dest.writeString(this.mainColor);
        dest.writeString(this.foregroundColor);
        dest.writeByte((byte) (this.globalTour ? 1 : 0));
        dest.writeString(this.donation);
        dest.writeString(this.paymentText);
        dest.writeTypedList(this.myGoals);
        dest.writeTypedList(this.participantGoals);
        dest.writeByte((byte) (this.showShortcutPopup ? 1 : 0));
    }

    /**
     * The isEmpty guard avoids calling equals on a null type. For example, a null or "" type
     * returns false from all three predicates.
     */
    public boolean isExcellence() {
        return !TextUtils.isEmpty(type) && type.equals(TYPE_EXCELLENCE);
    }

    public boolean isDefault() {
        return !TextUtils.isEmpty(type) && type.equals(TYPE_DEFAULT);
    }

    public boolean isGlobalRace() {
        return !TextUtils.isEmpty(type) && type.equals(TYPE_GLOBAL_RACE);
    }

    /**
     * Returns 0 for a missing value, the literal string "null" or text that does not parse. For
     * example, "12.5" gives 12.5 and "abc" gives 0 after the NumberFormatException is caught.
     */
    public double getDonation() {
        try {
            if (TextUtils.isEmpty(donation) || donation.equals("null"))
                return 0;
            return Double.parseDouble(donation);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * When the field is null, a fresh empty list is returned and not stored, so anything a caller
     * adds to it is lost. The same holds for the two goal getters below.
     */
    public List<GroupEvent> getGroupEvents() {
        if (groupEvents == null)
            return new ArrayList<>();
        return groupEvents;
    }

    public ArrayList<Goal> getMyGoals() {
        if (myGoals == null)
            return new ArrayList<>();
        return myGoals;
    }

    public ArrayList<Goal> getParticipantGoals() {
        if (participantGoals == null)
            return new ArrayList<>();
        return participantGoals;
    }

    /**
     * Maps null to "" so that callers and hasColors can treat a missing colour as empty.
     */
    public String getMainColor() {
        if (mainColor == null)
            return "";
        return mainColor;
    }

    public String getForegroundColor() {
        if (foregroundColor == null)
            return "";
        return foregroundColor;
    }

    public void setMyGoals(ArrayList<Goal> myGoals) {
        this.myGoals = myGoals;
    }

    public void setParticipantGoals(ArrayList<Goal> participantGoals) {
        this.participantGoals = participantGoals;
    }

    /**
     * True only when both colour strings are non-empty, so one colour without the other counts as
     * having no colours.
     */
    public boolean hasColors() {
        return !TextUtils.isEmpty(getMainColor()) && !TextUtils.isEmpty(getForegroundColor());
    }
}
