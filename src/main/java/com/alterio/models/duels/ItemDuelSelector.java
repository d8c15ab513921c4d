/*
 * Pairs a type string with a float distance and passes them between components as a Parcelable.
 * The Parcel constructor reads the string and then the float, which is the order writeToParcel
 * writes them.
 */
package com.alterio.models.duels;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemDuelSelector implements Parcelable {
    private String type;
    private float distance;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Takes an int that is widened into the float field, so only the two-argument constructor can
     * set a fractional distance.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public ItemDuelSelector() {
    }

    public ItemDuelSelector(String type, float distance) {
        this.type = type;
        this.distance = distance;
    }

    /**
     * Order must match writeToParcel: readString for the type, then readFloat for the distance.
     */
    protected ItemDuelSelector(Parcel in) {
        type = in.readString();
        distance = in.readFloat();
    }

    public static final Creator<ItemDuelSelector> CREATOR = new Creator<ItemDuelSelector>() {
        @Override
        public ItemDuelSelector createFromParcel(Parcel in) {
            return new ItemDuelSelector(in);
        }

        @Override
        public ItemDuelSelector[] newArray(int size) {
            return new ItemDuelSelector[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeFloat(distance);
    }
}
