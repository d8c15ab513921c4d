/*
 * Models a feed card that suggests other feeds, with an optional country and city filter; it is
 * filled from JSON and passed through Parcels. The getters return empty values in place of a
 * missing type, filter or feeds list, so callers can skip null checks. The card is parcelled as
 * type, filter, feeds, position and then the adapter index. The nested filter class is parcelled
 * as country and then city, and each reader must keep its writer's order.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class SuggestedFeeds extends Card implements Parcelable {

    @JsonProperty("type")
    private String type;

    @JsonProperty("filter")
    private FilterSuggestedFeeds filter;

    @JsonProperty("feeds")
    private ArrayList<Feed> feeds;

    @JsonProperty("position")
    private int position;

    /**
     * Index in the adapter of the feed being edited, where -1 means none. It is not mapped from
     * JSON, but it is written to and read from the parcel.
     */
    public int positionFeedToEditInAdapter = -1;

    public static final Creator<SuggestedFeeds> CREATOR = new Creator<SuggestedFeeds>() {
        @Override
        public SuggestedFeeds createFromParcel(Parcel in) {
            return new SuggestedFeeds(in);
        }

        @Override
        public SuggestedFeeds[] newArray(int size) {
            return new SuggestedFeeds[size];
        }
    };

    public SuggestedFeeds() {
        // Assigns the type field declared in this class, which hides the inherited field of the
        // same name.
        type = "feeds_suggestions";
    }

    public String getTypeFeed() {
        if (type == null) {
            return "";
        }
        return type;
    }

    public FilterSuggestedFeeds getFilter() {
        if(filter == null) {
            // Returns a new empty filter that is not stored, so any change to it is lost and
            // hasCityAndCountry on it returns false.
            return new FilterSuggestedFeeds();
        }
        return filter;
    }

    public ArrayList<Feed> getFeeds() {
        if(feeds == null) {
            // Returns a new list that is not stored, so adding to it does not change this card.
            return new ArrayList<>();
        }
        return feeds;
    }

    public int getPosition() {
        return position;
    }

    protected SuggestedFeeds(Parcel in) {
        type = in.readString();
        filter = in.readParcelable(FilterSuggestedFeeds.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written, which is why the
        // empty-list fallback follows.
        feeds = in.createTypedArrayList(Feed.CREATOR);

        if (feeds == null) {
            feeds = new ArrayList<>();
        }

        position = in.readInt();
        positionFeedToEditInAdapter = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeParcelable(filter, flags);
        dest.writeTypedList(feeds);
        dest.writeInt(position);
        dest.writeInt(positionFeedToEditInAdapter);
    }

    public static class FilterSuggestedFeeds implements Parcelable {

        @JsonProperty("country")
        private String country;

        @JsonProperty("city")
        private String city;

        FilterSuggestedFeeds() {
        }

        /**
         * True only when both values are non-empty; the getters turn a null field into an empty
         * string.
         */
        public boolean hasCityAndCountry() {
            return !TextUtils.isEmpty(getCity()) && !TextUtils.isEmpty(getCountry());
        }

        public String getCity() {
            if (city == null) {
                return "";
            }
            return city;
        }

        public String getCountry() {
            if (country == null) {
                return "";
            }
            return country;
        }

        public boolean countryIsSpain() {
            // Exact, case-sensitive match on the country text.
            return (getCountry().equals("Spain"));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(country);
            dest.writeString(city);
        }

        FilterSuggestedFeeds(Parcel in) {
            country = in.readString();
            city = in.readString();
        }

        public static final Creator<FilterSuggestedFeeds> CREATOR = new Creator<FilterSuggestedFeeds>() {
            @Override
            public FilterSuggestedFeeds createFromParcel(Parcel in) {
                return new FilterSuggestedFeeds(in);
            }

            @Override
            public FilterSuggestedFeeds[] newArray(int size) {
                return new FilterSuggestedFeeds[size];
            }
        };
    }
}
