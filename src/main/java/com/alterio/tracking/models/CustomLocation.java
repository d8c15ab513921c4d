package com.alterio.tracking.models;

import android.location.Location;

import com.google.gson.Gson;

/**
 * The parts of a Location a track keeps between fixes, stored as a JSON string.
 */
public class CustomLocation {

    private String provider;
    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private long time;

    public CustomLocation(Location location) {
        provider = location.getProvider();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = location.getAltitude();
        accuracy = location.getAccuracy();
        time = location.getTime();
    }

    /** Reads the string written by toString(). */
    public static CustomLocation getCustomLocation(String json) {
        return new Gson().fromJson(json, CustomLocation.class);
    }

    public Location getLocation() {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setTime(time);
        return location;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
