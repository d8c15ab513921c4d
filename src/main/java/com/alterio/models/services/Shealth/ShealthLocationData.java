package com.alterio.models.services.Shealth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point of an exercise's Samsung Health location_data: the time (ms) and the position. The
 * field names are the keys of that JSON, read and written by Gson.
 */
public class ShealthLocationData implements Parcelable {

    private long start_time;
    private float latitude;
    private float longitude;
    private float altitude;
    private float accuracy;

    public ShealthLocationData() {
    }

    protected ShealthLocationData(Parcel in) {
        start_time = in.readLong();
        latitude = in.readFloat();
        longitude = in.readFloat();
        altitude = in.readFloat();
        accuracy = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(start_time);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeFloat(altitude);
        dest.writeFloat(accuracy);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShealthLocationData> CREATOR = new Creator<ShealthLocationData>() {
        @Override
        public ShealthLocationData createFromParcel(Parcel in) {
            return new ShealthLocationData(in);
        }

        @Override
        public ShealthLocationData[] newArray(int size) {
            return new ShealthLocationData[size];
        }
    };
}
