/*
 * Describes a service entry sent by the server in JSON, including nested per-user data, localized
 * URLs, a logo address, a hex color and the URL matchers that recognize the service's links.
 * Getters replace missing strings with "", a missing user record with a fresh UserServiceData and
 * a missing color with the app's default color. The whole tree, nested classes and matcher list
 * included, travels as one Parcelable, so each writeToParcel must stay in step with its Parcel
 * constructor.
 */
package com.alterio.models.services;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.R;
import com.alterio.app.AlterioApplication;

import java.util.ArrayList;

public class UserService implements Parcelable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("service")
    private String service;

    @JsonProperty("name")
    private String name;

    @JsonProperty("active")
    private boolean active;

    @JsonProperty("user_service")
    private UserServiceData user_service;

    @JsonProperty("url")
    private UserServiceUrl user_service_url;

    @JsonProperty("logoURL")
    private String logo;

    @JsonProperty("color")
    private String color;

    @JsonProperty("externalUrlMatchers")
    private ArrayList<ExternalUrlMatcher> arrayUrlMatchers;

    public UserService() {
    }

    public String getId() {
        if(id == null){
            return "";
        }
        return id;
    }

    public String getName() {
        return name;
    }

    public String getService() {
        if(service == null){
            return "";
        }
        return service;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The fresh object is not stored, so each call on a missing record returns a new instance
     * whose id is null and totalRuns is 0, and changes made to it are lost.
     */
    public UserServiceData getData() {
        if(user_service == null){
            return new UserServiceData();
        }
        return user_service;
    }

    /**
     * Unlike most getters here, this one returns null when the JSON had no "url" object.
     */
    public UserServiceUrl getUrl() {
        return user_service_url;
    }


    public String getLogo() {
        if(logo == null){
            return "";
        }
        return logo;
    }

    /**
     * Expects hex digits without a leading '#': "FF8800" becomes "#FF8800", an opaque orange int,
     * while Color.parseColor throws IllegalArgumentException for text it cannot parse, such as
     * "##FF8800".
     */
    public int getColor() {
        if(color == null || TextUtils.isEmpty(color)){
            // Resolves the Wasabi color resource through ContextCompat, using the application
            // context from AlterioApplication.
            return ContextCompat.getColor(AlterioApplication.getContext(), R.color.Wasabi);
        }
        return Color.parseColor("#" + color);
    }

    /**
     * When the list is null, a new empty list is returned and not kept, so adding to it changes
     * nothing; otherwise the live list is returned.
     */
    public ArrayList<ExternalUrlMatcher> getArrayUrlMatchers() {
        if(arrayUrlMatchers == null){
            return new ArrayList<>();
        }
        return arrayUrlMatchers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor; nested objects go through writeParcelable and
     * the matchers through writeTypedList, so a null value of either reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.service);
        dest.writeString(this.name);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.user_service, flags);
        dest.writeParcelable(this.user_service_url, flags);
        dest.writeString(this.logo);
        dest.writeString(this.color);
        dest.writeTypedList(this.arrayUrlMatchers);
    }

    protected UserService(Parcel in) {
        this.id = in.readString();
        this.service = in.readString();
        this.name = in.readString();
        this.active = in.readByte() != 0;
        this.user_service = in.readParcelable(UserServiceData.class.getClassLoader());
        this.user_service_url = in.readParcelable(UserServiceUrl.class.getClassLoader());
        this.logo = in.readString();
        this.color = in.readString();
        // createTypedArrayList rebuilds each matcher through ExternalUrlMatcher.CREATOR.
        this.arrayUrlMatchers = in.createTypedArrayList(ExternalUrlMatcher.CREATOR);
    }

    public static final Parcelable.Creator<UserService> CREATOR = new Parcelable.Creator<UserService>() {
        @Override
        public UserService createFromParcel(Parcel source) {
            return new UserService(source);
        }

        @Override
        public UserService[] newArray(int size) {
            return new UserService[size];
        }
    };

    /**
     * Per-user part of a service entry; both constructors are package-private, and getData uses
     * the no-arg one for its empty default.
     */
    public static class UserServiceData implements Parcelable {
        @JsonProperty("id")
        private String id;

        @JsonProperty("totalRuns")
        private int totalRuns;

        @JsonProperty("serviceUserId")
        private String serviceUserId;

        UserServiceData() {
        }

        @JsonProperty("username")
        private String username;

        public String getId() {
            return id;
        }

        public int getTotalRuns() {
            return totalRuns;
        }

        public String getServiceUserId() {
            if(serviceUserId == null){
                return "";
            }
            return serviceUserId;
        }

        public String getUsername() {
            if(username == null){
                return "";
            }
            return username;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Parcel constructor below reads in this same order: id, totalRuns, serviceUserId,
         * username.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeInt(this.totalRuns);
            dest.writeString(this.serviceUserId);
            dest.writeString(this.username);
        }

        UserServiceData(Parcel in) {
            this.id = in.readString();
            this.totalRuns = in.readInt();
            this.serviceUserId = in.readString();
            this.username = in.readString();
        }

        public static final Parcelable.Creator<UserServiceData> CREATOR = new Parcelable.Creator<UserServiceData>() {
            @Override
            public UserServiceData createFromParcel(Parcel source) {
                return new UserServiceData(source);
            }

            @Override
            public UserServiceData[] newArray(int size) {
                return new UserServiceData[size];
            }
        };
    }

    /**
     * Holds one URL per language under the JSON keys "en" and "es"; each getter returns "" when
     * its language is missing.
     */
    public static class UserServiceUrl implements Parcelable {
        @JsonProperty("en")
        String en;

        @JsonProperty("es")
        String es;

        public UserServiceUrl() {
        }

        public String getUrlEn() {
            if(en == null){
                return "";
            }
            return en;
        }

        public String getUrlEs() {
            if(es == null){
                return "";
            }
            return es;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.en);
            dest.writeString(this.es);
        }

        protected UserServiceUrl(Parcel in) {
            this.en = in.readString();
            this.es = in.readString();
        }

        public final static Parcelable.Creator<UserServiceUrl> CREATOR = new Creator<UserServiceUrl>() {
            @Override
            public UserServiceUrl createFromParcel(Parcel source) {
                return new UserServiceUrl(source);
            }

            @Override
            public UserServiceUrl[] newArray(int size) {
                return new UserServiceUrl[size];
            }
        };
    }
}
