/*
 * Models one run as delivered in JSON: raw metrics with matching display strings, location parts,
 * map and polyline data, photos, and social data such as likes, comments and tagged users. Some
 * getters derive values on demand: getMapUrl builds a static map request from an encoded polyline,
 * getLocationDisplay composes and caches a place label, and the date getters pass startTime to
 * DateHelper. createRunFeedFromRun copies part of the state into a RunFeed. The Parcel constructor
 * and writeToParcel move every field in one shared order.
 */
package com.alterio.models.profile;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.R;
import com.alterio.app.AlterioApplication;
import com.alterio.helper.TextHelper;
import com.alterio.models.MapPoint;
import com.alterio.models.Pace;
import com.alterio.models.TimezoneDate;
import com.alterio.models.User;
import com.alterio.models.running.CommentGroup;
import com.alterio.models.runsfeed.CardLikes;
import com.alterio.models.runsfeed.DataUrlPreview;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.models.runsfeed.Split;
import com.alterio.models.runsfeed.StaticGoogleMapImage;
import com.alterio.utils.DateHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Run implements Parcelable {

    /**
     * Codes run from 0 to 5. Zero is also what the int surface field holds after the no-argument
     * constructor when JSON omits the surface key.
     */
    public static final int SURFACE_NONE_SELECTED = 0;
    public static final int SURFACE_ROAD = 1;
    public static final int SURFACE_PATH = 2;
    public static final int SURFACE_TRACK = 3;
    public static final int SURFACE_MOUNTAIN = 4;
    public static final int SURFACE_BEACH = 5;
    public static final int FEELING_NONE_SELECTED = 0;

    @JsonProperty("id")
    public String idRun;

    @JsonProperty("city")
    public String city;

    @JsonProperty("comment_group")
    public CommentGroup commentGroup;

    @JsonProperty("country")
    public String country;

    @JsonProperty("created_at")
    public TimezoneDate createdAt;

    @JsonProperty("description")
    public String description;

    @JsonProperty("distance")
    public int distance;

    @JsonProperty("duration")
    public int duration;

    @JsonProperty("durationDisplay")
    public String durationDisplay;

    @JsonProperty("effort")
    public int effort;

    @JsonProperty("effort_index")
    public int indexEffort;

    @JsonProperty("elevationGain")
    public float elevationGain;

    @JsonProperty("maxElevation")
    public float maxElevation;

    @JsonProperty("minElevation")
    public float minElevation;

    @JsonProperty("polyline")
    public String polyline;

    @JsonProperty("polyline_truncated")
    public String polylineTruncated;

    /**
     * Starts as an empty list, but the Parcel constructor replaces it with whatever was written,
     * so a list parcelled as null arrives as null.
     */
    @JsonProperty("map")
    public ArrayList<MapPoint> map = new ArrayList<>();

    @JsonProperty("photo")
    public String photo;

    @JsonProperty("photo_thumb")
    public String photoThumb;

    @JsonProperty("pace")
    public float pace;

    @JsonProperty("paceDisplay")
    public Pace paceDisplay;

    @JsonProperty("service")
    public String service;

    @JsonProperty("service_run_id")
    public String serviceRunId;

    /**
     * Exposed through getSplits, which returns this same list object, so changes made through it
     * show in this Run and in anything it parcels later.
     */
    @JsonProperty("splits")
    private ArrayList<Split> splits;

    public ArrayList<Split> getSplits() {
        return splits;
    }

    @JsonProperty("start_time")
    public String startTime;

    @JsonProperty("state")
    public String state;

    @JsonProperty("speedDisplay")
    public String speedDisplay;

    @JsonProperty("unit")
    public String unit;

    @JsonProperty("updated_at")
    public TimezoneDate updatedAt;

    @JsonProperty("user_id")
    public String userId;

    @JsonProperty("alterio_user")
    public User user;

    @JsonProperty("weather")
    public String weather;

    @JsonProperty("surface")
    public int surface;

    @JsonProperty("distanceDisplay")
    public String distanceDisplay;

    @JsonProperty("neighborhood")
    public String neighborhood;

    /**
     * Has no JSON key of its own but is parcelled with the other fields.
     */
    public String userName;

    @JsonProperty("is_liked")
    public boolean isLiked;

    /**
     * Cache filled by getLocationDisplay. It is parcelled, so a label built before sending is
     * returned as-is on the receiving side without rebuilding.
     */
    public String locationDisplay;

    @JsonProperty("calories")
    public String calories;

    /**
     * Keys inside the likes object that CardLikes does not map are skipped rather than failing
     * deserialisation.
     */
    @JsonProperty("likes")
    @JsonIgnoreProperties(ignoreUnknown = true)
    public CardLikes cardLikes;

    @JsonProperty("taggedUsers")
    private List<User> taggedUsers;

    /**
     * Copied as sent and never compared with the size of taggedUsers.
     */
    @JsonProperty("taggedUsers_count")
    private int taggedUsers_count;

    @JsonProperty("staticGoogleMapImage")
    private ArrayList<StaticGoogleMapImage> mapStatic;

    /**
     * Has no JSON key annotation; it is set through setDataUrlPreview and parcelled as the final
     * value.
     */
    private DataUrlPreview dataUrlPreview;

    public Run() {
    }

    // Recupera el mapa estático del run.

    @NonNull
    public String getMapUrl() {

        // Stays "" when neither polyline field passes the check, so callers get an empty string
        // rather than null, as @NonNull promises.
        String repeat = "";

        // polylineTruncated is preferred and polyline is the fallback. Both branches build the
        // same 450x280 roadmap request at scale 1, differing only in the encoded path placed after
        // enc:.
        if (!TextHelper.isTextEmptyWithoutNull(polylineTruncated)) {
            repeat = String.format("http://maps.googleapis.com/maps/api/staticmap?size=450x280&path=color:0x4DCFB2FF|enc:%s" +
                    "&sensor=false" +
                    "&maptype=roadmap" +
                    "&scale=1" +
                    "&key=YOUR_MAPS_API_KEY", polylineTruncated);
        } else if (!TextHelper.isTextEmptyWithoutNull(polyline)) {
            repeat = String.format("http://maps.googleapis.com/maps/api/staticmap?size=450x280&path=color:0x4DCFB2FF|enc:%s" +
                    "&sensor=false" +
                    "&maptype=roadmap" +
                    "&scale=1" +
                    "&key=YOUR_MAPS_API_KEY", polyline);
        }

        return repeat;
    }

    public ArrayList<StaticGoogleMapImage> getMapStatic() {
        return this.mapStatic;
    }

    // Retorna un string con la dirección donde se realizo la carrera.

    public String getLocationDisplay() {
        // An empty cached label counts as missing, so a run with no location parts rebuilds "" on
        // every call.
        if (!TextUtils.isEmpty(this.locationDisplay))
            return this.locationDisplay;

        // TextHelper rewrites the three parts in place before the checks, so this getter also
        // changes those fields.
        this.country = TextHelper.cleanTextWithNull(this.country);
        this.city = TextHelper.cleanTextWithNull(this.city);
        this.neighborhood = TextHelper.cleanTextWithNull(this.neighborhood);

        String locDisplay = "";

        // Takes the most specific pair available: neighbourhood with city, else city with country,
        // else country alone, else city alone. With neighborhood "Centro", city "Lima" and country
        // "Peru" the label is "Centro, Lima"; without the neighborhood it is "Lima, Peru".
        if (!TextUtils.isEmpty(this.neighborhood) && !TextUtils.isEmpty(this.city))
            locDisplay = this.neighborhood + ", " + this.city;
        else if (!TextUtils.isEmpty(this.city) && !TextUtils.isEmpty(this.country)) {
            // The country is replaced by the R.string.Spain resource only when the default
            // locale's language name is "español" and country is exactly "Spain". With no
            // application context the raw country is used, and the country-only branch below
            // repeats this check.
            if (Locale.getDefault().getDisplayLanguage().equals("español") && country.equals("Spain") &&
                    AlterioApplication.getContext() != null)
                locDisplay = this.city + ", " + AlterioApplication.getContext().getString(R.string.Spain);
            else
                locDisplay = this.city + ", " + this.country;
        } else if (!TextUtils.isEmpty(this.country)) {
            if (Locale.getDefault().getDisplayLanguage().equals("español") && country.equals("Spain") &&
                    AlterioApplication.getContext() != null)
                locDisplay = AlterioApplication.getContext().getString(R.string.Spain);
            else
                locDisplay = this.country;
        } else if (!TextUtils.isEmpty(this.city))
            locDisplay = this.city;

        // Cached so later calls return at once.
        this.locationDisplay = locDisplay;
        return locDisplay;
    }

    // Trae la fecha de realización de la carrera.

    public String getStartDate(String newPattern) {
        // DateHelper parses and formats startTime; this method only supplies the caller's pattern.
        return DateHelper.formatRunDate(startTime, newPattern);
    }

    public String getStartDateRunDetails(String newPattern) {
        return DateHelper.formatRunDateTime(startTime, newPattern);
    }

    /**
     * The flag chooses the helper and its fixed third argument: the without-time-zone variant with
     * MM/dd/yyyy-HH:mm:ss for the track-run dialog, and formatRunDateTime with yyyy-MM-dd HH:mm:ss
     * otherwise. newPattern passes through unchanged in both cases.
     */
    public String getStartDateTime(String newPattern, boolean isTrackRunDialog) {
        if (isTrackRunDialog)
            return DateHelper.formatRunDateTimeWithoutTimeZone(startTime, newPattern, "MM/dd/yyyy-HH:mm:ss");
        else
            return DateHelper.formatRunDateTime(startTime, newPattern, "yyyy-MM-dd HH:mm:ss");
    }

    public void setCommentGroup(CommentGroup commentGroup) {
        this.commentGroup = commentGroup;
    }

    public void setIdRun(String idRun) {
        this.idRun = idRun;
    }

    public List<User> getTaggedUsers() {
        return taggedUsers;
    }

    public int getTaggedUsers_count() {
        return taggedUsers_count;
    }

    /**
     * Never returns null; a missing description becomes "", while the public field itself can
     * still be null.
     */
    public String getDescription() {
        if (this.description == null)
            return "";

        return this.description;
    }

    public float getElevationGain() {
        return elevationGain;
    }

    public float getMinElevation() {
        return minElevation;
    }

    public float getMaxElevation() {
        return maxElevation;
    }

    public DataUrlPreview getDataUrlPreview() {
        return dataUrlPreview;
    }

    public void setDataUrlPreview(DataUrlPreview dataUrlPreview) {
        this.dataUrlPreview = dataUrlPreview;
    }

    /**
     * Reads 44 values in the exact order writeToParcel writes them, which differs from the
     * declaration order. Nested objects need their class loaders to find their CREATOR, and typed
     * lists come back null when null was written.
     */
    protected Run(Parcel in) {
        idRun = in.readString();
        service = in.readString();
        userId = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        userName = in.readString();
        description = in.readString();
        effort = in.readInt();
        indexEffort = in.readInt();
        serviceRunId = in.readString();
        unit = in.readString();
        distance = in.readInt();
        distanceDisplay = in.readString();
        duration = in.readInt();
        durationDisplay = in.readString();
        calories = in.readString();
        pace = in.readFloat();
        paceDisplay = in.readParcelable(Pace.class.getClassLoader());
        country = in.readString();
        city = in.readString();
        state = in.readString();
        neighborhood = in.readString();
        locationDisplay = in.readString();
        speedDisplay = in.readString();
        weather = in.readString();
        surface = in.readInt();
        // Written as 1 or 0; any non-zero byte reads back as true.
        isLiked = in.readByte() != 0;
        cardLikes = in.readParcelable(CardLikes.class.getClassLoader());
        splits = in.createTypedArrayList(Split.CREATOR);
        startTime = in.readString();
        createdAt = in.readParcelable(TimezoneDate.class.getClassLoader());
        updatedAt = in.readParcelable(TimezoneDate.class.getClassLoader());
        commentGroup = in.readParcelable(CommentGroup.class.getClassLoader());
        polyline = in.readString();
        polylineTruncated = in.readString();
        map = in.createTypedArrayList(MapPoint.CREATOR);
        photo = in.readString();
        photoThumb = in.readString();
        elevationGain = in.readFloat();
        maxElevation = in.readFloat();
        minElevation = in.readFloat();
        taggedUsers = in.createTypedArrayList(User.CREATOR);
        taggedUsers_count = in.readInt();
        mapStatic = in.createTypedArrayList(StaticGoogleMapImage.CREATOR);
        dataUrlPreview = in.readParcelable(DataUrlPreview.class.getClassLoader());
    }

    /**
     * Any field added, removed or moved here must change the same way in the Parcel constructor,
     * or every later read takes the wrong value or type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idRun);
        dest.writeString(service);
        dest.writeString(userId);
        dest.writeParcelable(user, flags);
        dest.writeString(userName);
        dest.writeString(description);
        dest.writeInt(effort);
        dest.writeInt(indexEffort);
        dest.writeString(serviceRunId);
        dest.writeString(unit);
        dest.writeInt(distance);
        dest.writeString(distanceDisplay);
        dest.writeInt(duration);
        dest.writeString(durationDisplay);
        dest.writeString(calories);
        dest.writeFloat(pace);
        dest.writeParcelable(paceDisplay, flags);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(neighborhood);
        dest.writeString(locationDisplay);
        dest.writeString(speedDisplay);
        dest.writeString(weather);
        dest.writeInt(surface);
        dest.writeByte((byte) (isLiked ? 1 : 0));
        dest.writeParcelable(cardLikes, flags);
        dest.writeTypedList(splits);
        dest.writeString(startTime);
        dest.writeParcelable(createdAt, flags);
        dest.writeParcelable(updatedAt, flags);
        dest.writeParcelable(commentGroup, flags);
        dest.writeString(polyline);
        dest.writeString(polylineTruncated);
        dest.writeTypedList(map);
        dest.writeString(photo);
        dest.writeString(photoThumb);
        dest.writeFloat(elevationGain);
        dest.writeFloat(maxElevation);
        dest.writeFloat(minElevation);
        dest.writeTypedList(taggedUsers);
        dest.writeInt(taggedUsers_count);
        dest.writeTypedList(mapStatic);
        dest.writeParcelable(dataUrlPreview, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Run> CREATOR = new Creator<Run>() {
        @Override
        public Run createFromParcel(Parcel in) {
            return new Run(in);
        }

        @Override
        public Run[] newArray(int size) {
            return new Run[size];
        }
    };

    /**
     * Copies identifiers, display strings, location parts, polylines, photos, effort, start time,
     * user, comments, likes, tags, static maps and link preview into a new RunFeed. The numeric
     * distance, duration, pace and elevation, the splits, map points, timestamps, weather and
     * surface are not carried over.
     */
    public RunFeed createRunFeedFromRun() {
        RunFeed runFeed = new RunFeed();

        // Setters run one by one. If any throws an Exception, the rest are skipped, the error is
        // printed and logged to Crashlytics, and the partly filled RunFeed is still returned. The
        // outer catch discards any other Throwable, including one raised while logging, without a
        // record.
        try {
            try {
                runFeed.setIdRun(idRun);
                runFeed.setService(service);
                runFeed.setUserId(userId);
                runFeed.setServiceRunId(serviceRunId);
                runFeed.setSpeedDisplay(speedDisplay);
                runFeed.setDistanceDisplay(distanceDisplay);
                runFeed.setDurationDisplay(durationDisplay);
                runFeed.setPaceDisplay(this.paceDisplay);
                runFeed.setUnit(this.unit);
                // Passes the cached field, not getLocationDisplay(), so a label never built on
                // this Run arrives as null.
                runFeed.setLocationDisplay(locationDisplay);
                runFeed.setCountry(this.country);
                runFeed.setCity(this.city);
                runFeed.setState(this.state);
                runFeed.setNeighborhood(this.neighborhood);
                runFeed.setCalories(this.calories);
                runFeed.setPolyline(this.polyline);
                runFeed.setPolylineTruncated(this.polylineTruncated);
                runFeed.setPhoto(this.photo);
                runFeed.setPhotoThumb(this.photoThumb);
                runFeed.setDescription(this.description);
                runFeed.setEffort(this.effort);
                runFeed.setIndexEffort(this.indexEffort);
                runFeed.setStart_time(this.startTime);
                runFeed.setAlterio_user(this.user);
                runFeed.setCommentGroup(this.commentGroup);
                // A null cardLikes leaves the likes count unset; the setters after this line still run.
                if (this.cardLikes != null)
                    runFeed.setLikes_count(this.cardLikes.count);
                runFeed.setLiked(this.isLiked);
                // Passed even when null, unlike the likes count above.
                runFeed.setCardLikes(cardLikes);
                runFeed.setTaggedUsers(this.taggedUsers);
                runFeed.setTaggedUsers_count(this.taggedUsers_count);
                runFeed.setMapStatic(mapStatic);
                runFeed.setDataUrlPreview(this.dataUrlPreview);
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        } catch (Throwable ex) {
        }

        return runFeed;
    }

    /**
     * Returns "" for a null photo; getPhotoThumb below does the same for the thumbnail.
     */
    public String getPhoto() {
        if (photo == null)
            return "";

        return photo;
    }

    public String getPhotoThumb() {
        if (photoThumb == null)
            return "";

        return photoThumb;
    }
}
