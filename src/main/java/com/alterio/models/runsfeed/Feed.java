/*
 * Models one item of the runs feed: a JSON-mapped entry whose actor, verb and untyped object
 * payload describe an activity, plus location, counters, like and favourite state, and a few view
 * fields such as the carousel page and the video mute flag. Jackson fills the annotated fields,
 * and getObject(Class) later turns a map payload into a typed model. The item is Parcelable, and
 * the Parcel constructor must read fields in exactly the order writeToParcel writes them.
 * getSubtitleFeed picks its text from subTitle, then the advertising flag, then a city and country
 * label that is cached in locationDisplay.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.app.AlterioApplication;
import com.alterio.helper.TextHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.CommentRun;
import com.alterio.models.TimezoneDate;
import com.alterio.models.User;
import com.alterio.models.duels.Duel;
import com.alterio.models.timeline.LastComment;
import com.alterio.models.timeline.TypeFilterFeed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class Feed extends Card implements Parcelable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("actor")
    private User user;

    @JsonProperty("verb")
    private String verb;

    /**
     * Untyped payload whose runtime class depends on where it came from: a map when read
     * generically from JSON, or a concrete model such as RunFeed, Duel or User when rebuilt from a
     * Parcel.
     */
    @JsonProperty("object")
    private Object object;

    @JsonProperty("date")
    private String date;

    @JsonProperty("country")
    private String country;

    @JsonProperty("state")
    private String state;

    @JsonProperty("city")
    private String city;

    @JsonProperty("neighborhood")
    private String neighborhood;

    @JsonProperty("created_at")
    private TimezoneDate created_at;

    @JsonProperty("updated_at")
    private TimezoneDate updated_at;

    @JsonProperty("likes_count")
    private int likes_count;

    @JsonProperty("comments_count")
    private int comments_count;

    @JsonProperty("last_comment")
    private LastComment last_comment;

    @JsonProperty("is_liked")
    private boolean is_liked;

    /**
     * Holds the favourite's id rather than a flag; null or empty means not favourited, as read by
     * isFaved.
     */
    @JsonProperty("faved")
    private String faved;

    @JsonProperty("position")
    private int position;

    @JsonProperty("action")
    private PremiumFeedAction action;

    @JsonProperty("trackStats")
    private boolean trackStats;

    @JsonProperty("isAdvertising")
    private boolean isAdvertising;

    @JsonProperty("subTitle")
    private String subTitle;

    /**
     * Cache for getLocationDisplay; it is not parcelled, so it is rebuilt after a Parcel round
     * trip.
     */
    private String locationDisplay;
    private int positionImageInCarousel;
    /**
     * Starts muted by default; the Parcel constructor overwrites this with the stored value.
     */
    private boolean videoIsMuted = true;
    private int durationVideo;


    public Feed() {
        super();
        type = "feed";
    }

    /**
     * Reads fields in the same order writeToParcel writes them; adding, removing or reordering a
     * field on one side only shifts every later read.
     */
    protected Feed(Parcel in) {
        id = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        // verb has to be read before the payload because the switch below depends on it.
        verb = in.readString();
        // verb selects the class loader for the payload; any verb not listed uses this class's loader.
        switch (verb) {
            case "Run":
                object = new RunFeed();
                object = in.readParcelable(RunFeed.class.getClassLoader());
                break;
            case "UserStatusUpdate":
                object = new UserStatusFeed();
                object = in.readParcelable(UserStatusFeed.class.getClassLoader());

                break;
            case "DuelActive":

                object = new Duel();
                object = in.readParcelable(Duel.class.getClassLoader());

                break;

            case "UserPhotoUpdate":
                object = new User();
                object = in.readParcelable(User.class.getClassLoader());
                break;
            case "DuelResolve":
                object = new Duel();
                object = in.readParcelable(Duel.class.getClassLoader());
                break;
            default:
                object = in.readParcelable(Feed.class.getClassLoader());
        }

        date = in.readString();
        country = in.readString();
        state = in.readString();
        city = in.readString();
        neighborhood = in.readString();
        created_at = in.readParcelable(TimezoneDate.class.getClassLoader());
        updated_at = in.readParcelable(TimezoneDate.class.getClassLoader());
        likes_count = in.readInt();
        comments_count = in.readInt();
        last_comment = in.readParcelable(CommentRun.class.getClassLoader());
        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        is_liked = in.readByte() != 0;
        faved = in.readString();
        position = in.readInt();
        action = in.readParcelable(PremiumFeedAction.class.getClassLoader());
        trackStats = in.readByte() != 0;
        isAdvertising = in.readByte() != 0;
        subTitle = in.readString();
        positionImageInCarousel = in.readInt();
        videoIsMuted = in.readByte() != 0;

        durationVideo = in.readInt();

    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(user, flags);
        dest.writeString(verb);
        // Only a Parcelable payload is kept; a map payload from JSON is written as null, so the
        // rebuilt Feed has a null object.
        dest.writeParcelable(object instanceof Parcelable ? (Parcelable) object : null, flags);
        dest.writeString(date);
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(city);
        dest.writeString(neighborhood);
        dest.writeParcelable(created_at, flags);
        dest.writeParcelable(updated_at, flags);
        dest.writeInt(likes_count);
        dest.writeInt(comments_count);
        dest.writeParcelable(last_comment, flags);
        dest.writeByte((byte) (is_liked ? 1 : 0));
        dest.writeString(faved);
        dest.writeInt(position);
        dest.writeParcelable(action, flags);
        dest.writeByte((byte) (trackStats ? 1 : 0));
        dest.writeByte((byte) (isAdvertising ? 1 : 0));
        dest.writeString(subTitle);
        dest.writeInt(positionImageInCarousel);
        dest.writeByte((byte) (videoIsMuted ? 1 : 0));

        dest.writeInt(durationVideo);

    }

    public String getVerb() {
        return verb;
    }

    public void setVerb(String verb) {
        this.verb = verb;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public TimezoneDate getCreated_at() {
        return created_at;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean is_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public LastComment getLast_comment() {
        return last_comment;
    }

    public void setLast_comment(LastComment last_comment) {
        this.last_comment = last_comment;
    }

    public int getLikes_count() {
        return likes_count;
    }


    /**
     * True only for a non-null, non-empty id; for example, a faved value of "" gives false.
     */
    public boolean isFaved() {
        return faved != null && !TextUtils.isEmpty(faved);
    }

    public String getIdFav() {
        return faved;
    }

    /**
     * Stores the favourite id; null or empty marks the item as not favourited.
     */
    public void setIsFavourited(String id) {
        this.faved = id;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public boolean isAdvertising() {
        return isAdvertising;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * Android uses this to rebuild Feed instances and arrays from a Parcel, through the protected
     * Parcel constructor.
     */
    public static final Creator<Feed> CREATOR = new Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel in) {
            return new Feed(in);
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };

    public Object getObject() {
        return object;
    }

    /**
     * Returns the payload as aClass. A LinkedHashMap or LinkedTreeMap is serialized to JSON with
     * Gson and read back through JacksonMapper.objectOrThrow into a new aClass instance on each
     * call, and object itself is not replaced. Any other payload, or a null aClass, is returned by
     * unchecked cast.
     */
    public <T> T getObject(Class<T> aClass) {
        try {
            if ((object instanceof LinkedHashMap || object instanceof LinkedTreeMap) && aClass != null) {
                return JacksonMapper.objectOrThrow(new Gson().toJson(object, object.getClass()), aClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return (T) object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public TimezoneDate getUpdated_at() {
        return updated_at;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getPosition() {
        return position;
    }

    public boolean isTrackStats() {
        return trackStats;
    }


    /**
     * A non-null subTitle wins even when empty, then the sponsored label for advertising items,
     * then getLocationDisplay. Example: subTitle null, not advertising, city Lyon and country
     * empty gives Lyon.
     */
    public String getSubtitleFeed() {

        String text = "";

        if (getSubTitle() != null) {
            text = getSubTitle();
        } else {
            if (isAdvertising()) {
                text = AlterioApplication.getContext().getString(R.string.sponsored);
            } else {
                text = getLocationDisplay();
            }
        }
        return text;
    }

    public int getPositionImageInCarousel() {
        return positionImageInCarousel;
    }

    public void setPositionImageInCarousel(int positionImageInCarousel) {
        this.positionImageInCarousel = positionImageInCarousel;
    }

    public boolean isVideoIsMuted() {
        return videoIsMuted;
    }

    public void setVideoIsMuted(boolean videoIsMuted) {
        this.videoIsMuted = videoIsMuted;
    }

    /**
     * Returns the cached label when it is non-empty, so a later setCity or setCountry is not
     * reflected. An empty result is recomputed on each call.
     */
    public String getLocationDisplay() {
        if (!TextUtils.isEmpty(locationDisplay)) {
            return locationDisplay;
        }

        // Side effect: the country and city fields are overwritten with
        // TextHelper.cleanTextWithNull's result before the checks.
        country = TextHelper.cleanTextWithNull(country);
        city = TextHelper.cleanTextWithNull(city);

        String location = "";

        // With one part missing, whichever part is present is used; with both missing, the label
        // stays empty.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(country)) {
            if (!TextUtils.isEmpty(city)) {
                location = city;
            } else if (!TextUtils.isEmpty(country)) {
                // Spain is replaced by R.string.Spain only when the default locale's display
                // language name is español and an application context exists; any other country
                // text is used as received.
                if (Locale.getDefault().getDisplayLanguage().equals("español") && country.equals("Spain") && AlterioApplication.getContext() != null) {
                    location = AlterioApplication.getContext().getString(R.string.Spain);
                } else {
                    location = country;
                }
            }
        } else {
            // With both parts present they are joined as city, comma, space, country; for example,
            // Lyon and France give Lyon, France.
            if (Locale.getDefault().getDisplayLanguage().equals("español") && country.equals("Spain") && AlterioApplication.getContext() != null) {
                location = city + ", " + AlterioApplication.getContext().getString(R.string.Spain);
            } else {
                location = city + ", " + country;
            }
        }

        locationDisplay = location;
        return locationDisplay;
    }

    public int getDurationVideo() {
        return durationVideo;
    }

    public void setDurationVideo(int durationVideo) {
        this.durationVideo = durationVideo;
    }

    /**
     * Builds the five filters in fixed order POSTS, RUNS, DUELS, BADGES, PROFILE_PHOTOS, reading
     * each active flag from AppPreferences at call time, into a new list on each call.
     */
    public static ArrayList<TypeFilterFeed> getFilterFeeds() {
        ArrayList<TypeFilterFeed> typeFilterFeeds = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            TypeFilterFeed typeFilterFeed = new TypeFilterFeed();
            switch (i) {
                case 0: // FILTER BY POST
                    typeFilterFeed.setName("POSTS");
                    typeFilterFeed.setActive(AppPreferences.isFilterPostsFeed());
                    break;
                case 1: // FILTER BY RUNS
                    typeFilterFeed.setName("RUNS");
                    typeFilterFeed.setActive(AppPreferences.isFilterRunsFeed());
                    break;
                case 2: // FILTER BY DUELS
                    typeFilterFeed.setName("DUELS");
                    typeFilterFeed.setActive(AppPreferences.isFilterDuelsFeed());
                    break;

                case 3: // FILTER BY BADGES
                    typeFilterFeed.setName("BADGES");
                    typeFilterFeed.setActive(AppPreferences.isFilterBadgesFeed());
                    break;

                case 4: // FILTER BY PROFILE PHOTOS
                    typeFilterFeed.setName("PROFILE_PHOTOS");
                    typeFilterFeed.setActive(AppPreferences.isFilterProfilePhotoFeed());
                    break;
            }


            // Calling add(i, …) on a list that already holds i entries appends, so list positions
            // 0 to 4 match the cases above.
            typeFilterFeeds.add(i, typeFilterFeed);

        }

        return typeFilterFeeds;

    }

    /**
     * Never returns null. With no action, a fresh default PremiumFeedAction is returned on each
     * call and is not stored, so changes made to it are lost.
     */
    public PremiumFeedAction getAction() {
        if (action == null) {
            return new PremiumFeedAction();
        }
        return action;
    }
}
