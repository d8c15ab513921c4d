/*
 * A personal-best running record that is filled from JSON by Jackson, stored as a row in the
 * "record" table, and passed between components as a Parcelable. buildFromJSON and saveRecords are
 * the entry points from network data to storage. The static lookups turn a record name, one of the
 * RECORD_ constants, into the drawable or string resource used to display it. getIcon and getDate
 * derive display values from the raw fields instead of returning them unchanged.
 */
package com.alterio.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.io.request.JacksonMapper;
import com.alterio.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONObject;

@Table(name = "record")
public class Record extends Model implements Parcelable {

    /**
     * These names are what the three resource lookups below compare against. RECORD_LONGEST_RUN is
     * never tested directly and reaches its resources through the final else. RECORD_VIRTUAL_RACE
     * is matched only by getRecordDescription, so both icon lookups give it the silver longest
     * drawables.
     */
    public static final String RECORD_FARTHER_RUN = "Farther Run";
    public static final String RECORD_FASTEST_RUN = "Fastest Run";
    public static final String RECORD_FASTEST_5K = "Fastest 5K";
    public static final String RECORD_FASTEST_10K = "Fastest 10K";
    public static final String RECORD_FASTEST_HALF_MARATHON = "Fastest Half Marathon";
    public static final String RECORD_FASTEST_MARATHON = "Fastest Marathon";
    public static final String RECORD_LONGEST_RUN = "Longest Run";
    public static final String RECORD_VIRTUAL_RACE = "I Run For Nepal";

    /**
     * A marker on String parameters saying a RECORD_ constant is expected. It has source
     * retention, so it is not in the class file and nothing checks it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeRecords {}

    /**
     * The unique constraint with REPLACE means saving a record whose id_record already exists
     * overwrites that row instead of failing. Saving the same server record twice therefore
     * updates it in place.
     */
    @Column(name = "id_record", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @JsonProperty("id")
    public String idRecord;

    @Column(name = "type")
    @JsonProperty("type")
    public String type;

    /**
     * The JSON key (value_name) differs from both the field and the column name, so renaming any
     * of the three has to keep the annotations in step.
     */
    @Column(name = "name_record")
    @JsonProperty("value_name")
    public String name;

    @Column(name = "name_record_display")
    @JsonProperty("valueDisplay")
    public String value;

    @Column(name = "run_id")
    @JsonProperty("run_id")
    private String runId;

    @Column(name = "alterio_user_id")
    @JsonProperty("user")
    public String userId;

    @Column(name = "date")
    @JsonProperty("date")
    public String date;

    @Column(name = "location")
    @JsonProperty("location")
    public String location;

    @Column(name = "icon")
    @JsonProperty("icon")
    private String icon;

    @JsonProperty("iconUrl")
    private String iconUrl;

    /**
     * Starts as "" so a record built from JSON without "text" is not null, although the parcel
     * constructor can still set it to null.
     */
    @JsonProperty("text")
    @Column(name = "text")
    public String text = "";

    /**
     * Jackson needs this no-argument constructor to create instances before it sets fields.
     */
    public Record() {
        super();
    }

    /**
     * Reads the ten strings in exactly the order writeToParcel writes them. Any change to one
     * method has to be mirrored in the other, or the fields shift into each other.
     */
    protected Record(Parcel in) {
        idRecord = in.readString();
        type = in.readString();
        name = in.readString();
        value = in.readString();
        runId = in.readString();
        date = in.readString();
        location = in.readString();
        icon = in.readString();
        iconUrl = in.readString();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idRecord);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(runId);
        dest.writeString(date);
        dest.writeString(location);
        dest.writeString(icon);
        dest.writeString(iconUrl);
        dest.writeString(text);
    }

    public static Record buildFromJSON(JSONObject jsonRecord) {
        Record record = new Record();
        try {
            return JacksonMapper.objectOrThrow(jsonRecord.toString(), Record.class);
        } catch (Exception e) {
            LogUtils.LOGE("UserRecord", "", e);
        }
        return record;
    }

    public String getIdRecord() {
        return idRecord;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRunId() {
        return runId;
    }

    public void setRunId(String runId) {
        this.runId = runId;
    }

    /**
     * Returns the stored date passed through Utils.removeHoursFromDate. The field itself is
     * unchanged.
     */
    public String getDate() {
        return Utils.removeHoursFromDate(date);
    }

    public String getLocation() {
        return location;
    }

    /**
     * An icon that URLUtil accepts as a full URL is returned as is. Otherwise it is treated as a
     * file name and appended to the fixed records base path, so "5k.png" becomes that path plus
     * "5k.png". A null icon fails the URL check and gives a path ending in "null".
     */
    public String getIcon() {
        if(URLUtil.isValidUrl(icon)){
            return icon;
        }else{
            return "http://www.tracker-app.example/images/records/"+icon;
        }

    }

    public String getText() {
        return text;
    }

    /**
     * A null list does nothing. Rows are saved one at a time with no surrounding transaction, and
     * each save replaces any row with the same id_record.
     */
    public static void saveRecords (final List<Record> records) {
        if (records != null) {
            for (Record record : records) {
                record.save();
            }
        }
    }

    /**
     * TextUtils.equals also accepts null, so a null or unknown name skips every branch and gets
     * the silver longest-run drawable.
     */
    public static int getRecordIcon(@Record.TypeRecords String recordName) {
        if (TextUtils.equals(recordName, RECORD_FARTHER_RUN)) {
            return R.drawable.ic_record_grape_farthest_big;
        } else if (TextUtils.equals(recordName, RECORD_FASTEST_RUN)) {
            return R.drawable.ic_record_cherry_fastest_big;
        } else if (TextUtils.equals(recordName, RECORD_FASTEST_5K)) {
            return R.drawable.ic_record_wasabi_5k_big;
        } else if (TextUtils.equals(recordName, RECORD_FASTEST_10K)) {
            return R.drawable.ic_record_bronce_10k_big;
        } else if (TextUtils.equals(recordName, RECORD_FASTEST_HALF_MARATHON)) {
            return R.drawable.ic_record_blue_halfmarathon_big;
        } else if (TextUtils.equals(recordName, RECORD_FASTEST_MARATHON)) {
            return R.drawable.ic_record_gold_marathon_big;
        } else {
            return R.drawable.ic_record_silver_longest_big;
        }
    }

    /**
     * Uses the same name-to-colour mapping as getRecordIcon but returns the smaller drawables
     * without the _big suffix. The two methods should be kept in step.
     */
    public static int getRecordColorIcon(@Record.TypeRecords String recordName) {
        if (TextUtils.equals(recordName, RECORD_FARTHER_RUN)) {
            return R.drawable.ic_record_grape_farthest;
        } else if (TextUtils.equals(recordName, RECORD_FASTEST_RUN)) {
            return R.drawable.ic_record_cherry_fastest;
        } else if (TextUtils.equals(recordName, RECORD_FASTEST_5K)) {
            return R.drawable.ic_record_wasabi_5k;
        } else if (TextUtils.equals(recordName, RECORD_FASTEST_10K)) {
            return R.drawable.ic_record_bronce_10k;
        } else if (TextUtils.equals(recordName, RECORD_FASTEST_HALF_MARATHON)) {
            return R.drawable.ic_record_blue_halfmarathon;

        } else if (TextUtils.equals(recordName, RECORD_FASTEST_MARATHON)) {
            return R.drawable.ic_record_gold_marathon;
        } else {
            return R.drawable.ic_record_silver_longest;
        }
    }

    /**
     * The 10K test comes before the 5K test here, but the names are distinct, so the order does
     * not change any result.
     */
    @StringRes
    public static int getRecordDescription(@Record.TypeRecords String recordName) {
        if (TextUtils.equals(recordName, RECORD_FARTHER_RUN)) {
            return R.string.farther_run;
        } else if (TextUtils.equals(recordName, RECORD_FASTEST_RUN)) {
            return R.string.fastest_run;
        } else if (TextUtils.equals(recordName, RECORD_FASTEST_10K)) {
            return R.string.fastest_10k;
        } else if (TextUtils.equals(recordName, RECORD_FASTEST_5K)) {
            return R.string.fastest_5k;
        } else if (TextUtils.equals(recordName, RECORD_FASTEST_HALF_MARATHON)) {
            return R.string.fastest_half_marathon;
        } else if (TextUtils.equals(recordName, RECORD_FASTEST_MARATHON)) {
            return R.string.fastest_marathon;
        } else if (TextUtils.equals(recordName, RECORD_VIRTUAL_RACE)) {
            return R.string.record_virtual_race;
        } else {
            return R.string.longest_run;
        }
    }

    /**
     * Android uses this static CREATOR to rebuild Record instances and arrays from a Parcel.
     */
    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

}
