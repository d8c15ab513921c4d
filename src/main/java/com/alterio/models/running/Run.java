/*
 * Models one run, built from an org.json JSONObject by buildFromJSON, which copies each key that
 * is present into a field through its setter and leaves the rest at their defaults. Map points are
 * parsed by addMapFromJSON, likes from a nested object, and the comment block is handed as JSON
 * text to Jackson to build a CommentGroup. Getters for distance, duration, distance and speed
 * displays return placeholder text when the field is null, while the has* checks treat an empty
 * string and the text "null" as absent. The comment group is created on first access, so
 * getCommentGroup never returns null.
 */
package com.alterio.models.running;

import android.text.TextUtils;

import com.alterio.io.request.JacksonMapper;
import com.alterio.models.Like;
import com.alterio.models.MapPoint;
import com.alterio.models.Pace;
import com.alterio.models.User;
import com.alterio.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Run implements Serializable {

    public static final String TAG = Run.class.getSimpleName();


    ///////////////////////////////////////////////////////////////////////////
    // Json Object Keys Const
    ///////////////////////////////////////////////////////////////////////////

    private static final String JSON_USER_ID = "user";

    private static final String JSON_SERVICE_RUN_ID = "service_run_id";
    private static final String JSON_DISTANCE = "distance";
    private static final String JSON_DURATION = "duration";
    private static final String JSON_DURATION_DISPLAY = "durationDisplay";
    private static final String JSON_CALORIES = "calories";
    private static final String JSON_UNIT = "unit";

    /**
     * The start_time value is stored in the date field, read back with getDate.
     */
    private static final String JSON_START_TIME = "start_time";
    private static final String JSON_CREATE_AT = "created_at";
    private static final String JSON_UPDATE_AT = "updated_at";

    private static final String JSON_DISTANCE_DISPLAY = "distanceDisplay";
    /**
     * This key holds a nested JSON object, not a string; buildFromJSON passes it to
     * Pace.buildFromJSON.
     */
    private static final String JSON_PACE_DISPLAY = "paceDisplay";

    public static final String JSON_SPEED_DISPLAY = "speedDisplay";
    public static final String JSON_STATE = "state";
    public static final String JSON_NEIGHBORHOOD = "neighborhood";

    private static final String JSON_SERVICE= "service";
    public static final String JSON_WEATHER= "weather";

    public static final String JSON_ID= "id";
    public static final String JSON_ALTERIO_USER= "alterio_user";
    public static final String JSON_CITY = "city";
    public static final String JSON_ALTERIO_EFFORT = "effort";
    public static final String JSON_ALTERIO_SURFACE = "surface";
    public static final String JSON_ALTERIO_DESCRIPTION = "description";
    public static final String JSON_MAP = "map";
    public static final String JSON_USER_NAME = "user_name";

    private String id;
    private String userId;
    private String serviceRunId;
    private String distance;
    /**
     * The only count kept as a number; distance and calories are stored as the strings the JSON
     * gives.
     */
    private int duration;
    private String durationDisplay;
    private String calories;
    private String unit;

    private String createdAt;
    private String updatedAt;

    private String speedDisplay;
    private Pace pace;
    /**
     * Starts empty so getMap returns a list even when the JSON has no map; setMap can still
     * replace it with any list, null included.
     */
    private ArrayList<MapPoint> map = new ArrayList<>();
    private String state;

    private String city;
    private String neighborhood;

    private String polyline;
    private String polylineTruncated;
    private String photo;
    private String weather;
    private String date;
    private String service;
    private String distanceDisplay;

    private String userName;
    /**
     * Starts as an empty User and is replaced only when the JSON carries an alterio_user object.
     */
    private User user = new User();
    private String description;
    private String effort;
    private String surface;

    private ArrayList<Like> likes = new ArrayList<>();
    private int likesCount;
    private boolean isLiked;

    /**
     * Left null until set or first read; getCommentGroup creates an empty group on demand.
     */
    private CommentGroup mCommentGroup;

    public Run() {
    }

    public Run(String id) {
        this.id = id;
    }


    /**
     * Any key may be missing; a missing key leaves the field at its default. All reads share one
     * try block, so a JSONException from a read of the wrong type stops parsing at that key and
     * the half-filled Run is still returned. For example, if "duration" is "abc", getInt throws
     * and every key read after it, from durationDisplay on, keeps its default.
     */
    public static Run buildFromJSON(JSONObject runnerJSONObject) {
        Run running = new Run();

        try {

            /*
             *  Simple Objects
             */
            if (runnerJSONObject.has(JSON_ID))
                running.setId(runnerJSONObject.getString(JSON_ID));

            // The "user" key is read as a string id, separate from the alterio_user object read
            // below.
            if (runnerJSONObject.has(JSON_USER_ID))
                running.setUserId(runnerJSONObject.getString(JSON_USER_ID));

            if (runnerJSONObject.has(JSON_SERVICE_RUN_ID))
                running.setServiceRunId(runnerJSONObject.getString(JSON_SERVICE_RUN_ID));

            if (runnerJSONObject.has(JSON_UNIT))
                running.setUnit(runnerJSONObject.getString(JSON_UNIT));

            if (runnerJSONObject.has(JSON_CALORIES))
                running.setCalories(runnerJSONObject.getString(JSON_CALORIES));

            if (runnerJSONObject.has(JSON_DISTANCE))
                running.setDistance(runnerJSONObject.getString(JSON_DISTANCE));

            if (runnerJSONObject.has(JSON_ALTERIO_DESCRIPTION))
                running.setDescription(runnerJSONObject.getString(JSON_ALTERIO_DESCRIPTION));

            if (runnerJSONObject.has(JSON_ALTERIO_EFFORT))
                running.setEffort(runnerJSONObject.getString(JSON_ALTERIO_EFFORT));

            if (runnerJSONObject.has(JSON_ALTERIO_SURFACE))
                running.setSurface(runnerJSONObject.getString(JSON_ALTERIO_SURFACE));

            if (runnerJSONObject.has(JSON_DISTANCE_DISPLAY))
                running.setDistanceDisplay(runnerJSONObject.getString(JSON_DISTANCE_DISPLAY));

            // org.json getInt also accepts numeric strings such as "120", but throws on
            // non-numeric text, which ends parsing.
            if (runnerJSONObject.has(JSON_DURATION))
                running.setDuration(runnerJSONObject.getInt(JSON_DURATION));

            if (runnerJSONObject.has(JSON_DURATION_DISPLAY))
                running.setDurationDisplay(runnerJSONObject.getString(JSON_DURATION_DISPLAY));

            // getJSONObject throws when the value is a plain string, which ends parsing here.
            if (runnerJSONObject.has(JSON_PACE_DISPLAY))
                running.setPace(Pace.buildFromJSON(runnerJSONObject.getJSONObject(JSON_PACE_DISPLAY)));

            if (runnerJSONObject.has(JSON_START_TIME))
                running.setDate(runnerJSONObject.getString(JSON_START_TIME));

            if (runnerJSONObject.has(JSON_CREATE_AT))
                running.setCreatedAt(runnerJSONObject.getString(JSON_CREATE_AT));

            if (runnerJSONObject.has(JSON_UPDATE_AT))
                running.setUpdatedAt(runnerJSONObject.getString(JSON_UPDATE_AT));

            if (runnerJSONObject.has(JSON_SERVICE))
                running.setService(runnerJSONObject.getString(JSON_SERVICE));

            if (runnerJSONObject.has(JSON_CITY))
                running.setCity(runnerJSONObject.getString(JSON_CITY));

            if (runnerJSONObject.has(JSON_STATE))
                running.setState(runnerJSONObject.getString(JSON_STATE));

            if (runnerJSONObject.has(JSON_NEIGHBORHOOD))
                running.setNeighborhood(runnerJSONObject.getString(JSON_NEIGHBORHOOD));

            if (runnerJSONObject.has(JSON_SPEED_DISPLAY))
                running.setSpeedDisplay(runnerJSONObject.getString(JSON_SPEED_DISPLAY));

            if (runnerJSONObject.has(JSON_WEATHER))
                running.setWeather(runnerJSONObject.getString(JSON_WEATHER));

            if (runnerJSONObject.has(JSON_USER_NAME))
                running.setUserName(runnerJSONObject.getString(JSON_USER_NAME));

            if (runnerJSONObject.has(JSON_ALTERIO_USER))
                User.buildFromJson(runnerJSONObject.getJSONObject(JSON_ALTERIO_USER));

            // Replaces the default empty User with the parsed one.
            if (runnerJSONObject.has(JSON_ALTERIO_USER))
                running.setUser(User.buildFromJson(runnerJSONObject.getJSONObject(JSON_ALTERIO_USER)));

            // addMapFromJSON catches its own JSONException, so a bad point never stops the rest of
            // this parse.
            if (runnerJSONObject.has("map")) {
                running.setMap(addMapFromJSON(runnerJSONObject.getJSONArray("map")));
            }

            if (runnerJSONObject.has("polyline"))
                running.setPolyline(runnerJSONObject.getString("polyline"));

            if (runnerJSONObject.has("polyline_truncated"))
                running.setPolylineTruncated(runnerJSONObject.getString("polyline_truncated"));

            if (runnerJSONObject.has("photo"))
                running.setPhoto(runnerJSONObject.getString("photo"));

            if (runnerJSONObject.has("is_liked"))
                running.setIsLiked( runnerJSONObject.getBoolean("is_liked") );

            // A likes object without "count" makes getInt throw, which stops parsing before the
            // comments are read. The list is replaced only when an inner "likes" array exists;
            // with {"count": 3} alone, likesCount is 3 and the list stays at its default empty
            // value.
            if (runnerJSONObject.has("likes")) {
                JSONObject getLikes = runnerJSONObject.getJSONObject( "likes" );
                running.setLikesCount( getLikes.getInt( "count" ) );
                ArrayList<Like> likes = new ArrayList<>( );
                if (getLikes.has( "likes" )) {
                    for (int j = 0; j < getLikes.getJSONArray( "likes" ).length(); j++) {
                        likes.add( Like.buildFromJSON( getLikes.getJSONArray( "likes" ).getJSONObject(j) ) );
                    }
                    running.setLikes( likes );
                }
            }

            // Runs in its own try and catches every Exception, so bad comment JSON is only logged
            // and the group stays null. getString gives a nested object back as its JSON text,
            // which Jackson then parses into a CommentGroup.
            if (runnerJSONObject.has("comments")) {
                try {

                    String commentGroupJSONString = runnerJSONObject.getString("comments");
                    running.setCommentGroup( JacksonMapper.objectOrThrow(commentGroupJSONString, CommentGroup.class) );
                } catch (Exception e) {
                    LogUtils.LOGE(TAG, "running object > comments", e);
                }
            }


        } catch (JSONException e) {
            // The error is printed and not rethrown, so callers always get a Run object, possibly
            // with only the fields read before the failure.
            e.printStackTrace();
        }

        return running;
    }


    /**
     * Stops at the first element that fails to parse and returns the points built so far. For
     * example, in an array of five where index 2 is a number, getJSONObject throws at index 2 and
     * the list holds only points 0 and 1.
     */
    public static ArrayList<MapPoint> addMapFromJSON(JSONArray getMap){
        ArrayList<MapPoint> map = new ArrayList<>();
        try {
            for (int i = 0; i < getMap.length(); i++) {
                map.add(MapPoint.buildFromJSON(getMap.getJSONObject(i)));
            }
        } catch (JSONException ex) {
            // Keep the points parsed so far
        }
        return map;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceRunId() {
        return serviceRunId;
    }

    public void setServiceRunId(String serviceRunId) {
        this.serviceRunId = serviceRunId;
    }

    public String getDistance() {
        // Falls back to "0" so display code gets text even when no distance was parsed.
        return distance != null ? distance : "0";
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public String getDurationDisplay() {
        // Falls back to "0s" when no duration text was parsed; the numeric duration defaults to 0
        // on its own.
        return durationDisplay != null ? durationDisplay : "0s";
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDurationDisplay(String durationDisplay) {
        this.durationDisplay = durationDisplay;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Pace getPace() {
        return pace;
    }

    public void setPace(Pace pace) {
        this.pace = pace;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public ArrayList<MapPoint> getMap() {
        return map;
    }

    public void setMap(ArrayList<MapPoint> map) {
        this.map = map;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getDistanceDisplay() {
        // Same "0" fallback as getDistance, for the display text.
        return distanceDisplay != null ? distanceDisplay : "0";
    }

    public void setDistanceDisplay(String distanceDisplay) {
        this.distanceDisplay = distanceDisplay;
    }

    public String getSpeedDisplay() {
        return speedDisplay != null ? speedDisplay : "0";
    }

    public void setSpeedDisplay(String speedDisplay) {
        this.speedDisplay = speedDisplay;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getPolyline() {
        return this.polyline;
    }

    public String getPolylineTruncated() {
        return this.polylineTruncated;
    }

    public void setPolyline(String p) {
        this.polyline = p;
    }

    public void setPolylineTruncated(String p) {
        this.polylineTruncated = p;
    }


    public String getPhoto() {
        return this.photo;
    }

    public void setPhoto(String p) {
        this.photo = p;
    }

    /**
     * Sets the list and derives both counters from its size: a list of 2 gives isLiked true and
     * likesCount 2, an empty list gives false and 0, and null gives false and 0 with the likes
     * field left null.
     */
    public void setLikesInfo (ArrayList<Like> likes) {
        this.likes = likes;
        if (likes != null) {
            this.isLiked = likes.size() > 0;
            this.likesCount = likes.size();
        } else {
            this.isLiked = false;
            this.likesCount = 0;
        }
    }

    /**
     * Stores only the list; likesCount and isLiked are left as they are, which is why
     * buildFromJSON sets the count from the JSON separately.
     */
    public void setLikes (ArrayList<Like> likes) {
        this.likes = likes;
    }

    public ArrayList<Like> getLikes () {
        return this.likes;
    }

    public int getLikesCount () {
        return this.likesCount;
    }

    public void setIsLiked (boolean isLiked) {
        this.isLiked = isLiked;
    }

    public boolean isLiked () {
        return this.isLiked;
    }

    public void setLikesCount (int count) {
        this.likesCount = count;
    }


    public boolean hasMap() {
        // True when either the full or the truncated polyline holds usable text.
        return (this.hasPolyline() || this.hasPolylineTruncated());
    }

    public boolean hasPolyline() {
        // Also rejects the literal text "null", which org.json getString returns for a JSON null
        // value.
        return !TextUtils.isEmpty(this.getPolyline()) && !this.getPolyline().equals("null");
    }

    public boolean hasPolylineTruncated() {
        return !TextUtils.isEmpty(this.getPolylineTruncated()) && !this.getPolylineTruncated().equals("null");
    }

    public boolean hasPhoto() {
        // Uses the same empty or "null" test as the polyline checks.
        return !TextUtils.isEmpty(this.getPhoto()) && !this.getPhoto().equals("null");
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public User getUser() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEffort() {
        return effort;
    }

    public void setEffort(String effort) {
        this.effort = effort;
    }

    public String getSurface() {
        return surface;
    }

    public void setSurface(String surface) {
        this.surface = surface;
    }

    public CommentGroup getCommentGroup() {
        // Created and kept on first access, so changes made to the returned group stay on this
        // run.
        if (mCommentGroup == null){
            mCommentGroup = new CommentGroup();
        }
        return mCommentGroup;
    }

    public void setCommentGroup(CommentGroup commentGroup) {
        // Accepts null; the next getCommentGroup call then creates a fresh empty group.
        mCommentGroup = commentGroup;
    }
}
