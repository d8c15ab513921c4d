/*
 * Holds one feed filter by type, with a name, a photo and an on or off state, and can be passed
 * between Android components as a Parcelable. toggleTypeFilter flips the state and, for the five
 * known names, stores the new state through AppPreferences.
 */
package com.alterio.models.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import com.alterio.app.AppPreferences;

public class TypeFilterFeed implements Parcelable {
    private String name;
    private String photo;
    private boolean active;

    public TypeFilterFeed() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one order without the other
     * mixes up the values.
     */
    protected TypeFilterFeed(Parcel in) {
        name = in.readString();
        photo = in.readString();
        active = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(photo);
        dest.writeByte((byte) (active ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TypeFilterFeed> CREATOR = new Creator<TypeFilterFeed>() {
        @Override
        public TypeFilterFeed createFromParcel(Parcel in) {
            return new TypeFilterFeed(in);
        }

        @Override
        public TypeFilterFeed[] newArray(int size) {
            return new TypeFilterFeed[size];
        }
    };

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * name must be set before this call, since name.equals throws on null. Example: a filter named
     * "RUNS" that was on becomes off and setFilterRunsFeed(false) is called; a name outside the
     * five only changes active in memory.
     */
    public void toggleTypeFilter() {
        this.active = !this.active;
        if (name.equals("POSTS")) {
            AppPreferences.setFilterPostsFeed(this.active);
        } else if (name.equals("RUNS")) {
            AppPreferences.setFilterRunsFeed(this.active);
        } else if (name.equals("DUELS")) {
            AppPreferences.setFilterDuelsFeed(this.active);
        } else if (name.equals("BADGES")) {
            AppPreferences.setFilterBadgesFeed(this.active);
        } else if (name.equals("PROFILE_PHOTOS")) {
            AppPreferences.setFilterProfilePhotoFeed(this.active);
        }
    }
}
