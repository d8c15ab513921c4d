/*
 * Holds one group event mapped from JSON by Jackson through the @JsonProperty names, and lets it
 * travel between Android components as a Parcelable. Jackson uses the no-argument constructor and
 * fills the public fields, while the seven-argument constructor sets everything except the two
 * recurrence fields. writeToParcel and the Parcel constructor handle the same nine fields in the
 * same order, and CREATOR relies on that order to rebuild an instance.
 */
package com.alterio.models.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.User;

public class GroupEvent implements Parcelable {

    @JsonProperty("id")
	public String idEvent;

    @JsonProperty("name")
	public String name;

    @JsonProperty("description")
	public String description;

    @JsonProperty("link")
	public String link;

    @JsonProperty("date")
	public String date;

    @JsonProperty("location")
	public String location;

    @JsonProperty("owner")
	public User owner;

    @JsonProperty("recurringRuleString")
    public String recurringRuleString;

    @JsonProperty("recurringFrom")
    public String recurringFrom;

    public GroupEvent(){

    }

    /**
     * Builds an event in code; recurringRuleString and recurringFrom stay null here, so they go
     * into a parcel as null strings.
     */
    public GroupEvent(String idEvent, String name, String description, String link,
					  String date, String location, User owner) {
		this.idEvent = idEvent;
		this.name = name;
		this.description = description;
		this.link = link;
		this.date = date;
		this.location = location;
		this.owner = owner;
	}

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Swapping two readString
     * calls would silently put one string into another field, and moving the owner read would
     * misalign every read after it.
     */
    protected GroupEvent(Parcel in) {
        idEvent = in.readString();
        name = in.readString();
        description = in.readString();
        link = in.readString();
        date = in.readString();
        location = in.readString();
        // The User class loader lets the parcel find User's own CREATOR when it unmarshals the
        // nested object.
        owner = in.readParcelable(User.class.getClassLoader());
        recurringRuleString = in.readString();
        recurringFrom = in.readString();
    }

    public static final Creator<GroupEvent> CREATOR = new Creator<GroupEvent>() {
        @Override
        public GroupEvent createFromParcel(Parcel in) {
            return new GroupEvent(in);
        }

        @Override
        public GroupEvent[] newArray(int size) {
            return new GroupEvent[size];
        }
    };

    public String getIdEvent() {
        return idEvent;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public User getOwner() {
        return owner;
    }

    public String getRecurringRuleString() {
        return recurringRuleString;
    }

    public String getRecurringFrom() {
        return recurringFrom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idEvent);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeString(date);
        dest.writeString(location);
        dest.writeParcelable(owner, flags);
        dest.writeString(recurringRuleString);
        dest.writeString(recurringFrom);
    }
}
