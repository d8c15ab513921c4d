/*
 * A social network entry with a type name, a free-form config map and an optional warning, read
 * from JSON by Jackson and passed between components as a Parcelable. The type name also selects
 * the network's enabled or disabled icon from drawable resources at runtime.
 */
package com.alterio.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

public class SocialNetwork implements Parcelable{

    @JsonProperty("type")
    private String type;

    /**
     * Its values are raw HashMaps with no declared types. The map is parceled as a Serializable,
     * so it only survives a parcel round trip if everything inside it is serializable.
     */
    @JsonProperty("config")
    private HashMap<String, HashMap> config;

    @JsonProperty("warning")
    private SocialNetworkWarning warning;

    public SocialNetwork() {
        super();
    }

    public SocialNetwork(String type) {
        this.type = type;
    }

    /**
     * Reads type, config and warning in the same order writeToParcel writes them. The config cast
     * is unchecked, and the warning is loaded with its own class loader.
     */
    protected SocialNetwork(Parcel in) {
        type = in.readString();
        config = (HashMap<String, HashMap>) in.readSerializable();
        warning = in.readParcelable(SocialNetworkWarning.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeSerializable(config);
        dest.writeParcelable(warning, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HashMap<String, HashMap> getConfig() {
        return config;
    }

    public SocialNetworkWarning getWarning() {
        return warning;
    }

    /**
     * Builds the resource name at runtime, so type "run" looks up ic_social_network_run_disable. A
     * missing resource gives id 0, and getDrawable then throws Resources.NotFoundException, which
     * is caught, logged and returned as null. Callers must handle null.
     */
    public Drawable returnSocialNetworkImageName(Context context) {

        Drawable drawable = null;
        try {
            int id = context.getResources().getIdentifier("ic_social_network_" + getType() + "_disable", "drawable", context.getPackageName());
            drawable = ContextCompat.getDrawable(context, id);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return drawable;
    }

    /**
     * Works the same way as the disabled lookup but uses the _enable suffix. It also returns null
     * when no drawable matches the type.
     */
    public Drawable returnSocialNetworkImageNameCheck(Context context) {

        Drawable drawable = null;
        try {
            int id = context.getResources().getIdentifier("ic_social_network_" + getType() + "_enable", "drawable", context.getPackageName());
            drawable = ContextCompat.getDrawable(context, id);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return drawable;
    }

    public static final Creator<SocialNetwork> CREATOR = new Creator<SocialNetwork>() {
        @Override
        public SocialNetwork createFromParcel(Parcel in) {
            return new SocialNetwork(in);
        }

        @Override
        public SocialNetwork[] newArray(int size) {
            return new SocialNetwork[size];
        }
    };
}
