/*
 * Represents a saved favourite, linking an id, the `User` who saved it, the saved `Feed` and a
 * date string. It has getters only, so its fields are filled either by Jackson through the
 * annotated private fields or by the `Parcel` constructor.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.models.User;

public class FavouriteFeed implements Parcelable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("user")
    private User user;

    @JsonProperty("feed")
    private Feed feed;

    @JsonProperty("date")
    private String date;

    public FavouriteFeed() {
    }

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public Feed getFeed() {
        return feed;
    }

    public String getDate() {
        return date;
    }

    /**
     * The read order `id`, `user`, `feed`, `date` has to match `writeToParcel`. `User` and `Feed`
     * are rebuilt with their own class loaders.
     */
    protected FavouriteFeed(Parcel in) {
        id = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        feed = in.readParcelable(Feed.class.getClassLoader());
        date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // The nested objects are written with the same flags this method receives.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(feed, flags);
        dest.writeString(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FavouriteFeed> CREATOR = new Creator<FavouriteFeed>() {
        @Override
        public FavouriteFeed createFromParcel(Parcel in) {
            return new FavouriteFeed(in);
        }

        @Override
        public FavouriteFeed[] newArray(int size) {
            return new FavouriteFeed[size];
        }
    };
}
