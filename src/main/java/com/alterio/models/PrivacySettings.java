/*
 * Holds three visibility values read from JSON and passes them between components as a Parcelable,
 * each with a plain getter and setter. The JSON keys carry a _setting suffix that the Java field
 * names lack.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Who may see the user's maps, runs and posts; each value is one of the SettingsPrivacyFragment
 * PRIVACY_TYPE_* strings. Keys are those of the user/privacy-settings data.
 */
public class PrivacySettings implements Parcelable {

    /**
     * The annotation sets the JSON key, not the field name, so the field can be renamed without
     * changing the mapping. Changing the key string does change it.
     */
    @JsonProperty("privacy_maps_setting")
    private String privacy_maps;

    @JsonProperty("privacy_runs_setting")
    private String privacy_runs;

    @JsonProperty("privacy_userStatusUpdate_setting")
    private String privacy_userStatusUpdate;

    public PrivacySettings() {
    }

    /**
     * Reads maps, then runs, then status-update, in the same order writeToParcel writes. Since all
     * three are strings, swapping two lines would exchange values silently.
     */
    protected PrivacySettings(Parcel in) {
        privacy_maps = in.readString();
        privacy_runs = in.readString();
        privacy_userStatusUpdate = in.readString();
    }

    public String getPrivacy_maps() {
        return privacy_maps;
    }

    public void setPrivacy_maps(String privacy_maps) {
        this.privacy_maps = privacy_maps;
    }

    public String getPrivacy_runs() {
        return privacy_runs;
    }

    public void setPrivacy_runs(String privacy_runs) {
        this.privacy_runs = privacy_runs;
    }

    public String getPrivacy_userStatusUpdate() {
        return privacy_userStatusUpdate;
    }

    public void setPrivacy_userStatusUpdate(String privacy_userStatusUpdate) {
        this.privacy_userStatusUpdate = privacy_userStatusUpdate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the one the parcel constructor relies on.
        dest.writeString(privacy_maps);
        dest.writeString(privacy_runs);
        dest.writeString(privacy_userStatusUpdate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrivacySettings> CREATOR = new Creator<PrivacySettings>() {
        @Override
        public PrivacySettings createFromParcel(Parcel in) {
            return new PrivacySettings(in);
        }

        @Override
        public PrivacySettings[] newArray(int size) {
            return new PrivacySettings[size];
        }
    };
}
