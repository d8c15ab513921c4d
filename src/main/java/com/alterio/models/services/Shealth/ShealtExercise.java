package com.alterio.models.services.Shealth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.alterio.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Exercise is the basic unit of a workout.
 * This model can be used for all kinds of timed and tracked exercise.
 */

public class ShealtExercise implements Parcelable {

    private String id;
    private String deviceId;
    private int exercise_type;//(int) Type/Category of the exercise.
    private String exercise_custom_type;//String Name of the exercise, for custom types.
    private long createTime;
    /**
     * startTime and endTime are handed to the formatter as milliseconds by getStartTimeFormat and
     * getEndTimeFormat.
     */
    private long startTime;
    private long endTime;
    private long timeOffset;
    private float calories;
    private long duration;
    private float max_speed;//(float) The maximum speed of the user.
    private float mean_speed;//(float) The mean speed of the user.
    private float distance;//(float) The total distance covered by the user.
    private float altitude_gain;//(float) Total altitude gained by the user from the start of the exercise.
    private float altitude_loss;//(float) Total altitude lost by the user from the start of the exercise.
    private float max_altitude;//(float) Maximum altitude reached by the user during this exercise session.
    private float min_altitude;//(float) Minimum altitude reached by the user during this exercise session.
    private ArrayList<ShealthLocationData> location_data;//({@link ShealthLocationData}) Track information of the given exercise
    private String comment;//(string) User's comment about the exercise.
    private int count;//(int) Count of workout (eg. number of squats).
    private int count_type;//(int) Type of count.
    private float max_caloricburn_rate;//(float) Maximum value of burn rate.
    private float mean_caloricburn_rate;//(float) Average value of burn rate.
    private float max_cadence;//(float) Maximum/peak cadence of the workout.
    private float mean_cadence;//(float) Cadence average value during the workout.
    private float max_heart_rate;//(float) The max heartbeat value of the user.
    private float mean_heart_rate;//(float) The mean heartbeat value of the user.
    private float min_heart_rate;//(float) The min heartbeat value of the user.
    private float incline_distance;//(float) Total incline distance covered by the user.
    private float decline_distance;//(float) Total decline distance covered by the user.
    private float max_power;//(float) Max power burnt out.
    private float mean_power;//(float) Average power burnt out.
    private float mean_rpm;//(float) Revolution per minute (RPM).

    public ShealtExercise() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or moving a field must be done in both methods, or every later
     * field reads the wrong bytes.
     */
    public ShealtExercise(Parcel in) {
        id = in.readString();
        deviceId = in.readString();
        exercise_type = in.readInt();
        exercise_custom_type = in.readString();
        createTime = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        timeOffset = in.readLong();
        calories = in.readFloat();
        duration = in.readLong();
        max_speed = in.readFloat();
        mean_speed = in.readFloat();
        distance = in.readFloat();
        altitude_gain = in.readFloat();
        altitude_loss = in.readFloat();
        max_altitude = in.readFloat();
        min_altitude = in.readFloat();
        // A list written as null comes back as null here, not as an empty list, so location_data
        // may be null after unparcelling.
        location_data = in.createTypedArrayList(ShealthLocationData.CREATOR);
        comment = in.readString();
        count = in.readInt();
        count_type = in.readInt();
        max_caloricburn_rate = in.readFloat();
        mean_caloricburn_rate = in.readFloat();
        max_cadence = in.readFloat();
        mean_cadence = in.readFloat();
        max_heart_rate = in.readFloat();
        mean_heart_rate = in.readFloat();
        min_heart_rate = in.readFloat();
        incline_distance = in.readFloat();
        decline_distance = in.readFloat();
        max_power = in.readFloat();
        mean_power = in.readFloat();
        mean_rpm = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format read by the Parcel constructor and must stay in step
        // with it.
        dest.writeString(id);
        dest.writeString(deviceId);
        dest.writeInt(exercise_type);
        dest.writeString(exercise_custom_type);
        dest.writeLong(createTime);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(timeOffset);
        dest.writeFloat(calories);
        dest.writeLong(duration);
        dest.writeFloat(max_speed);
        dest.writeFloat(mean_speed);
        dest.writeFloat(distance);
        dest.writeFloat(altitude_gain);
        dest.writeFloat(altitude_loss);
        dest.writeFloat(max_altitude);
        dest.writeFloat(min_altitude);
        // Each point is written through ShealthLocationData's own writeToParcel. A null list is
        // written as a length of -1.
        dest.writeTypedList(location_data);
        dest.writeString(comment);
        dest.writeInt(count);
        dest.writeInt(count_type);
        dest.writeFloat(max_caloricburn_rate);
        dest.writeFloat(mean_caloricburn_rate);
        dest.writeFloat(max_cadence);
        dest.writeFloat(mean_cadence);
        dest.writeFloat(max_heart_rate);
        dest.writeFloat(mean_heart_rate);
        dest.writeFloat(min_heart_rate);
        dest.writeFloat(incline_distance);
        dest.writeFloat(decline_distance);
        dest.writeFloat(max_power);
        dest.writeFloat(mean_power);
        dest.writeFloat(mean_rpm);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this by the exact public static field name CREATOR when rebuilding the object
     * from a Parcel.
     */
    public static final Creator<ShealtExercise> CREATOR = new Creator<ShealtExercise>() {
        @Override
        public ShealtExercise createFromParcel(Parcel in) {
            return new ShealtExercise(in);
        }

        @Override
        public ShealtExercise[] newArray(int size) {
            return new ShealtExercise[size];
        }
    };

    public ArrayList<ShealthLocationData> getLocation_data() {
        return location_data;
    }

    public void setLocation_data(ArrayList<ShealthLocationData> location_data) {
        this.location_data = location_data;
    }

    public float getMax_caloricburn_rate() {
        return max_caloricburn_rate;
    }

    public void setMax_caloricburn_rate(float max_caloricburn_rate) {
        this.max_caloricburn_rate = max_caloricburn_rate;
    }

    public float getMean_caloricburn_rate() {
        return mean_caloricburn_rate;
    }

    public void setMean_caloricburn_rate(float mean_caloricburn_rate) {
        this.mean_caloricburn_rate = mean_caloricburn_rate;
    }

    public float getMax_cadence() {
        return max_cadence;
    }

    public void setMax_cadence(float max_cadence) {
        this.max_cadence = max_cadence;
    }

    public float getMean_cadence() {
        return mean_cadence;
    }

    public void setMean_cadence(float mean_cadence) {
        this.mean_cadence = mean_cadence;
    }

    public float getMax_heart_rate() {
        return max_heart_rate;
    }

    public void setMax_heart_rate(float max_heart_rate) {
        this.max_heart_rate = max_heart_rate;
    }

    public float getMean_heart_rate() {
        return mean_heart_rate;
    }

    public void setMean_heart_rate(float mean_heart_rate) {
        this.mean_heart_rate = mean_heart_rate;
    }

    public float getMin_heart_rate() {
        return min_heart_rate;
    }

    public void setMin_heart_rate(float min_heart_rate) {
        this.min_heart_rate = min_heart_rate;
    }

    public float getIncline_distance() {
        return incline_distance;
    }

    public void setIncline_distance(float incline_distance) {
        this.incline_distance = incline_distance;
    }

    public float getDecline_distance() {
        return decline_distance;
    }

    public void setDecline_distance(float decline_distance) {
        this.decline_distance = decline_distance;
    }

    public float getMax_power() {
        return max_power;
    }

    public void setMax_power(float max_power) {
        this.max_power = max_power;
    }

    public float getMean_power() {
        return mean_power;
    }

    public void setMean_power(float mean_power) {
        this.mean_power = mean_power;
    }

    public float getMean_rpm() {
        return mean_rpm;
    }

    public void setMean_rpm(float mean_rpm) {
        this.mean_rpm = mean_rpm;
    }

    public String getExercise_custom_type() {
        return exercise_custom_type;
    }

    public void setExercise_custom_type(String exercise_custom_type) {
        this.exercise_custom_type = exercise_custom_type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getExercise_type() {
        return exercise_type;
    }

    public void setExercise_type(int exercise_type) {
        this.exercise_type = exercise_type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getMax_speed() {
        return max_speed;
    }

    public void setMax_speed(float max_speed) {
        this.max_speed = max_speed;
    }

    public float getMean_speed() {
        return mean_speed;
    }

    public void setMean_speed(float mean_speed) {
        this.mean_speed = mean_speed;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getAltitude_gain() {
        return altitude_gain;
    }

    public void setAltitude_gain(float altitude_gain) {
        this.altitude_gain = altitude_gain;
    }

    public float getAltitude_loss() {
        return altitude_loss;
    }

    public void setAltitude_loss(float altitude_loss) {
        this.altitude_loss = altitude_loss;
    }

    public float getMax_altitude() {
        return max_altitude;
    }

    public void setMax_altitude(float max_altitude) {
        this.max_altitude = max_altitude;
    }

    public float getMin_altitude() {
        return min_altitude;
    }

    public void setMin_altitude(float min_altitude) {
        this.min_altitude = min_altitude;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount_type() {
        return count_type;
    }

    public void setCount_type(int count_type) {
        this.count_type = count_type;
    }

    public String getStartTimeFormat() {
        // Day-first pattern with 24-hour time and seconds, the same one used for the end time.
        return getTimeFormat(startTime, "dd/MM/yyyy HH:mm:ss");
    }

    public String getEndTimeFormat() {
        return getTimeFormat(endTime, "dd/MM/yyyy HH:mm:ss");
    }

    /**
     * The pattern is passed through unchanged, so it follows the formatter's syntax in Utils.
     */
    public String getTimeFormat(long milisecons, String string_format) {
        return Utils.getTimeFromMiliseconds(milisecons, string_format);
    }

    // Decompresses gzipped JSON and parses it into a list of location samples
    public static ArrayList<ShealthLocationData> getLocationData(byte[] bytes) throws IOException, JsonSyntaxException {
        // bytes must be gzip data. A null array fails here with a NullPointerException, and data
        // without a gzip header fails in the next line with an IOException.
        ByteArrayInputStream bIn = new ByteArrayInputStream(bytes);
        // The second argument is only the inflater's input buffer size in bytes; it does not limit
        // how much output can be read.
        GZIPInputStream gzip = new GZIPInputStream(bIn, 1024000);
        StringBuilder buffer = new StringBuilder();
        int charsRead;
        byte[] tempBuffer = new byte[1024000];
        // read returns up to the buffer length per call and -1 only at end of stream. A return of
        // 0 just loops again.
        try {
            while ((charsRead = gzip.read(tempBuffer)) != -1) {
                // Bytes are decoded with the platform default charset.
                buffer.append(new String(tempBuffer, 0, charsRead));
            }
        } finally {
            gzip.close();
            bIn.close();
        }
        // Empty text makes Gson return null, so callers can receive null. Malformed JSON throws
        // JsonSyntaxException.
        Gson gson = new Gson();
        return gson.fromJson(
                buffer.toString(),
                new TypeToken<List<ShealthLocationData>>() {
                }.getType()
        );
    }
}
