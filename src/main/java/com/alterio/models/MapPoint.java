/*
 * Holds a single timestamped position with longitude, latitude and altitude. Jackson fills it
 * through the annotated public fields, and Android passes it between components as a Parcelable.
 * The deprecated buildFromJSON reads the same four keys with org.json. It accepts each coordinate
 * either as a plain number or as an object holding the number under "0".
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class MapPoint implements Parcelable {

    private static final String JSON_TIMESTAMP = "timestamp";
    private static final String JSON_LONGITUDE = "longitude";
    private static final String JSON_LATITUDE = "latitude";
    private static final String JSON_ALTITUDE = "altitude";

    @JsonProperty("timestamp")
    public long timestamp;

    @JsonProperty("longitude")
    public double longitude;

    @JsonProperty("latitude")
    public double latitude;

    @JsonProperty("altitude")
    public int altitude;

    /**
     * Jackson and buildFromJSON both start from this empty point, in which every field is 0 until
     * set.
     */
    public MapPoint () {}

    @Deprecated
    public MapPoint(double lat, double lon) {
        this.latitude = lat;
        this.longitude = lon;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. Changing one order without
     * the other scrambles the values.
     */
    protected MapPoint(Parcel in) {
        timestamp = in.readLong();
        longitude = in.readDouble();
        latitude = in.readDouble();
        altitude = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(altitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild points from a parcel.
     */
    public static final Parcelable.Creator<MapPoint> CREATOR = new Parcelable.Creator<MapPoint>() {
        @Override
        public MapPoint createFromParcel(Parcel in) {
            return new MapPoint(in);
        }

        @Override
        public MapPoint[] newArray(int size) {
            return new MapPoint[size];
        }
    };

    @Deprecated
    public static MapPoint buildFromJSON(JSONObject jsonData) {
        MapPoint point = new MapPoint();

        try {
            // Only a value whose parsed type is Long or Integer is taken; any other type leaves
            // timestamp at 0.
            if (jsonData.has(JSON_TIMESTAMP) && (jsonData.get(JSON_TIMESTAMP) instanceof Long
                    || jsonData.get(JSON_TIMESTAMP) instanceof Integer)) {
                point.setTimestamp(jsonData.getLong(JSON_TIMESTAMP));
            }
            // A nested value such as {"0": 12.5} is unwrapped to 12.5, just as a plain 12.5 would
            // be.
            if (jsonData.has(JSON_LONGITUDE)) {
                final double longitude = jsonData.get(JSON_LONGITUDE)
                        instanceof JSONObject ? jsonData.getJSONObject(JSON_LONGITUDE)
                        .getDouble("0") :
                        jsonData.getDouble(JSON_LONGITUDE);
                point.setLongitude(longitude);
            }
            if (jsonData.has(JSON_LATITUDE)) {
                final double latitude = jsonData.get(JSON_LATITUDE)
                        instanceof JSONObject ? jsonData.getJSONObject(JSON_LATITUDE)
                        .getDouble("0") :
                        jsonData.getDouble(JSON_LATITUDE);
                point.setLatitude(latitude);
            }
            // Altitude is read as an int, so getInt cuts a fractional value such as 12.7 to 12.
            if (jsonData.has(JSON_ALTITUDE)) {
                final int altitude = jsonData.get(JSON_ALTITUDE)
                        instanceof JSONObject ? jsonData.getJSONObject(JSON_ALTITUDE)
                        .getInt("0") :
                        jsonData.getInt(JSON_ALTITUDE);

                point.setAltitude(altitude);
            }

        } catch (JSONException ignored) {
        }

        // A JSONException stops reading, which runs in the order timestamp, longitude, latitude,
        // altitude. Keys handled before the failure keep their values and the rest stay 0, so a
        // point is always returned.
        return point;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }
}
