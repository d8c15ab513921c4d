/*
 * Stores one notification flag as a table row, maps it from the JSON key "enabled", and passes it
 * between components as a Parcelable that carries only that flag.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;

/**
 * One entry of the user's "notification_settings"; User reads only the first one's flag.
 */
@Table(name = "notification_setting")
public class NotificationSetting extends Model implements Parcelable {

    @JsonProperty("enabled")
    @Column(name = "enabled")
    public boolean enabled;

    public NotificationSetting() {
    }

    protected NotificationSetting(Parcel in) {
        // The flag travels as a single byte, and any nonzero byte reads back as true. This matches
        // the 1 or 0 written in writeToParcel.
        enabled = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationSetting> CREATOR = new Creator<NotificationSetting>() {
        @Override
        public NotificationSetting createFromParcel(Parcel in) {
            return new NotificationSetting(in);
        }

        @Override
        public NotificationSetting[] newArray(int size) {
            return new NotificationSetting[size];
        }
    };
}
