/*
 * Stores feed view, click and play events in a local ActiveAndroid table and later sends them to
 * the server as one JSON array. Each insertStatFeed method checks for a logged-in user and skips a
 * feed whose newest stored row is at most three seconds old. Otherwise it builds a row through
 * getDefaultStatsFeed and saves it. sendStats reads every row, serializes the list with Gson,
 * passes it to RunsFeedApiServer and deletes those rows. startServiceCheckNewStats and
 * stopServiceCheckNewStats start and stop ServiceCheckNewStats from an Activity.
 */
package com.alterio.models;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.alterio.Utils;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.activeandroid.query.Delete;
import com.alterio.activeandroid.query.Select;
import com.alterio.app.jobs.ServiceCheckNewStats;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.utils.DateHelper;

import java.lang.reflect.Modifier;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Each row is one pending event; sendStats uploads every row and then deletes the rows it sent.
 */
@Table(name = "stats")
public class Stats extends Model implements Parcelable {

    private static final String TAG = "Stats";
    @Column(name = "category")
    private String category;

    @Column(name = "action")
    private String action;

    @Column(name = "label")
    private String label;

    @Column(name = "value")
    private int value;

    @Column(name = "user")
    private String user;

    @Column(name = "date")
    private String date;

    public Stats() {
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Restores category, action, label, value and user in the order writeToParcel writes them; the
     * two methods must stay in step.
     */
    protected Stats(Parcel in) {
        category = in.readString();
        action = in.readString();
        label = in.readString();
        value = in.readInt();
        user = in.readString();
    }

    public static final Creator<Stats> CREATOR = new Creator<Stats>() {
        @Override
        public Stats createFromParcel(Parcel in) {
            return new Stats(in);
        }

        @Override
        public Stats[] newArray(int size) {
            return new Stats[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(action);
        dest.writeString(label);
        dest.writeInt(value);
        dest.writeString(user);
    }

    /**
     * getKey gives the string stored in the category column for each event.
     */
    public enum CategoryStat {
        FEED("feed"),
        DEFAULT("");

        private String category;

        CategoryStat(String category) {
            this.category = category;
        }

        public String getKey() {
            return category;
        }
    }

    /**
     * getKey gives the string stored in the action column; the field holding it is named category
     * here as well.
     */
    public enum ActionStat {
        VIEW("view"),
        CLICK("click"),
        PLAY("play"),
        DEFAULT("");

        private String category;

        ActionStat(String category) {
            this.category = category;
        }

        public String getKey() {
            return category;
        }
    }

    /**
     * Does nothing for a null activity or while the service is already running, so a second call
     * does not start it again.
     */
    public static void startServiceCheckNewStats(Activity activity) {
        if (activity != null && !Utils.isServiceRunning(activity, ServiceCheckNewStats.class)) {
            activity.startService(new Intent(activity, ServiceCheckNewStats.class));
        }
    }

    /**
     * Stops the service only when the activity is non-null and the service is running.
     */
    public static void stopServiceCheckNewStats(Activity activity) {
        if (activity != null && Utils.isServiceRunning(activity, ServiceCheckNewStats.class)) {
            activity.stopService(new Intent(activity, ServiceCheckNewStats.class));
        }
    }

    private static void deleteAllStats() {
        new Delete().from(Stats.class).execute();
    }

    private static List<Stats> getAllStats() {
        return new Select().from(Stats.class)
                .execute();
    }

    /**
     * Loads every row to test whether at least one exists; true means sendStats has something to
     * upload.
     */
    public static boolean haveStats() {
        List<Stats> listStats = new Select()
                .from(Stats.class)
                .execute();

        return (listStats != null && listStats.size() > 0);
    }

    /**
     * A null stat is ignored; save writes the object as a new row through ActiveAndroid.
     */
    private static void insertStat(final Stats stat) {
        if (stat != null) {
            stat.save();
        }
    }

    /**
     * Records one VIEW event for the feed label; both checks must pass, so nothing is stored while
     * no user is logged in.
     */
    public static void insertStatFeedViewed(String feed) {
        Log.d(TAG, feed);
        if (UserLogged.hasUserLogged() && canInsertFeed(feed)) {
            insertStat(getDefaultStatsFeed(CategoryStat.FEED, ActionStat.VIEW, feed));
        }
    }

    /**
     * Same gate as insertStatFeedViewed, storing a CLICK event.
     */
    public static void insertStatFeedClicked(String feed) {
        Log.d(TAG, feed);
        if (UserLogged.hasUserLogged() && canInsertFeed(feed)) {
            insertStat(getDefaultStatsFeed(CategoryStat.FEED, ActionStat.CLICK, feed));
        }
    }

    /**
     * Same gate again, storing a PLAY event.
     */
    public static void insertStatFeedPlay(String feed) {
        Log.d(TAG, feed);
        if (UserLogged.hasUserLogged() && canInsertFeed(feed)) {
            insertStat(getDefaultStatsFeed(CategoryStat.FEED, ActionStat.PLAY, feed));
        }
    }

    /**
     * Builds an unsaved row with value 1 and the current UTC time as text. The pattern must match
     * the one haveStatsSavedInLast3Seconds parses, because that method reads this stored date
     * back. Callers check hasUserLogged first, since getUserLogged supplies the user id.
     */
    private static Stats getDefaultStatsFeed(CategoryStat category, ActionStat action, String feed) {
        String dateStat = DateHelper.getDateNowUTC("yyyy-MM-dd'T'HH:mm:ssZ");

        Stats stat = new Stats();
        stat.setCategory(category.getKey());
        stat.setAction(action.getKey());
        stat.setValue(1);
        stat.setLabel(feed);
        stat.setUser(UserLogged.getUserLogged().getIdUser());
        stat.setDate(dateStat);
        return stat;
    }

    /**
     * Finds the newest row with this label by descending Id and allows the insert when there is
     * none or when that row is more than three seconds old; rows already deleted by sendStats are
     * not considered.
     */
    private static boolean canInsertFeed(String feed) {
        boolean result = true;
        Stats lastStatFeedInserted = new Select()
                .from(Stats.class)
                .where("label = ?", feed)
                .orderBy("Id DESC")
                .executeSingle();
        if (lastStatFeedInserted != null) {
            result = !haveStatsSavedInLast3Seconds(lastStatFeedInserted.getDate());
        }
        return result;
    }

    private static boolean haveStatsSavedInLast3Seconds(String dateLastStatFeedInserted) {
        String defaultPattern = "yyyy-MM-dd'T'HH:mm:ssZ";
        DateTimeFormatter formatter = DateTimeFormat.forPattern(defaultPattern)
                .withZone(DateTimeZone.UTC);
        DateTime statDate = formatter.parseDateTime(dateLastStatFeedInserted);

        formatter = DateTimeFormat.forPattern(defaultPattern)
                .withZone(DateTimeZone.UTC);
        // The current time is formatted and parsed back with the same pattern, so both times carry
        // whole-second precision before they are compared.
        DateTime now = formatter.parseDateTime(DateHelper.getDateNowUTC(defaultPattern));

        // Whole seconds between the stored date and now. For example, a row stamped 12:00:00
        // checked at 12:00:03 gives 3, which blocks the insert, while a check at 12:00:04 gives 4
        // and allows it.
        long diff = (now.getMillis() - statDate.getMillis()) / 1000;
        return diff <= 3;
    }

    public static void sendStats() {
        List<Stats> listStats = getAllStats();
        if (listStats != null && listStats.size() > 0) {
            // Leaving out final, transient and static fields keeps TAG and CREATOR out of the JSON
            // array.
            GsonBuilder gsonBuilder = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
            String json = gsonBuilder.create().toJson(listStats);
            RunsFeedApiServer.sendStat(json, TAG);
            // Deletes the rows of this batch after it is handed to sendStat, so the same rows are
            // not sent twice.
            for (Stats stat : listStats) {
                new Delete().from(Stats.class).where("Id = ?", stat.getId()).execute();
            }
        }
    }
}
