/*
 * Stores a flattened copy of runs-feed entries in the feeds_offline table and turns the rows back
 * into Feed cards. Saving goes through saveFeedsInDatabase, which serialises the feeds with Gson
 * and hands the string to SaveFeedsInDatabase. Reading goes through getFeedsParsed, which rebuilds
 * each Feed from the flat columns, with its author and, when one is present, its last comment. The
 * author and the last-comment user are each stored as separate id, name and photo columns, so only
 * those three user fields survive a round trip.
 */
package com.alterio.models.runsfeed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.alterio.activeandroid.Model;
import com.alterio.activeandroid.annotation.Column;
import com.alterio.activeandroid.annotation.Table;
import com.alterio.activeandroid.query.Select;
import com.alterio.models.User;
import com.alterio.models.timeline.LastComment;
import com.alterio.ws.SaveFeedsInDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline copy of the last feeds shown, written by SaveFeedsInDatabase (which keeps the 50 most
 * recent) and shown by the runs feed when the network fails.
 */
@Table(name = "feeds_offline")
public class FeedsOffline extends Model {

    /**
     * Saving another row with the same id_feed replaces the existing row instead of adding a
     * duplicate.
     */
    @Column(name = "id_feed", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String id_feed;

    /**
     * userName, userPhoto and userId hold the feed author's name, thumbnail and id. getFeedsParsed
     * rebuilds them into a bare User.
     */
    @Column(name = "user_name")
    private String userName;

    @Column(name = "user_photo")
    private String userPhoto;

    @Column(name = "user_id")
    private String userId;

    /** The feed's object as Gson JSON. */
    @Column(name = "object")
    private String object;

    @Column(name = "object_type")
    private String objectType;

    @Column(name = "verb")
    private String verb;

    /**
     * date_feed is the ORDER BY column in getFeedsParsed and is sorted as text. Newest-first
     * therefore holds only when the stored strings sort in time order, as ISO-style timestamps do.
     */
    @Column(name = "date_feed")
    private String date;

    @Column(name = "city")
    private String city;

    @Column(name = "country")
    private String country;

    @Column(name = "state")
    private String state;

    /**
     * likes_count, is_liked and comments_count are copied to the rebuilt Feed exactly as stored.
     * They show the values from the last save, not the server's current ones.
     */
    @Column(name = "likes_count")
    private int likes_count;

    @Column(name = "is_liked")
    private boolean is_liked;

    @Column(name = "comments_count")
    private int comments_count;

    /**
     * A null last_comment means the feed had no last comment. getFeedsParsed then ignores the
     * three last_comment_user columns and leaves the Feed's last comment unset.
     */
    @Column(name = "last_comment")
    private String last_comment;

    @Column(name = "last_comment_user_id")
    private String last_comment_user_id;

    @Column(name = "last_comment_user_name")
    private String last_comment_user_name;

    @Column(name = "last_comment_user_photo")
    private String last_comment_user_photo;

    public FeedsOffline() {
    }

    /**
     * Hands the feeds of the list (other cards are skipped) to SaveFeedsInDatabase as Gson JSON,
     * which stores them off the main thread.
     */
    public static void saveFeedsInDatabase(ArrayList<Card> cards, Context context) {
        // A null list or a null context saves nothing. An empty list, or one that holds no Feed
        // cards, also returns without starting a save.
        if (cards == null || context == null) {
            return;
        }
        try {
            ArrayList<Feed> feeds = new ArrayList<>();
            for (Card card : cards) {
                if (card instanceof Feed) {
                    feeds.add((Feed) card);
                }
            }
            if (feeds.size() > 0) {
                // All the feeds go to SaveFeedsInDatabase as one Gson string in a single call. Any
                // exception from serialising or starting the save is logged and the method returns
                // normally, so callers get no sign of the failure.
                SaveFeedsInDatabase.startAction(context, new Gson().toJson(feeds));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The stored feeds, newest first, as Feed cards.
     */
    public static ArrayList<Card> getFeedsParsed() {
        ArrayList<Card> feeds = new ArrayList<>();
        try {
            // Reads every row at once, ordered by the date_feed text descending. If this read or
            // any row fails, the error is logged and the cards built up to that point are
            // returned, possibly none.
            List<FeedsOffline> rows = new Select().from(FeedsOffline.class).orderBy("date_feed DESC").execute();
            if (rows != null) {
                Gson gson = new Gson();
                for (FeedsOffline row : rows) {
                    Feed feed = new Feed();
                    feed.setId(row.getId_feed());
                    User user = new User();
                    // Only the id, name and thumbnail are set on the author; every other User
                    // field keeps its default value.
                    user.setId(row.getUserId());
                    user.setName(row.getUserName());
                    user.setPhotoThumb(row.getUserPhoto());
                    feed.setUser(user);
                    // The object column is parsed back with Object.class as the target, so Gson
                    // yields generic maps and lists rather than the original typed object. A null
                    // column gives a null object.
                    feed.setObject(row.getObject() != null ? gson.fromJson(row.getObject(), Object.class) : null);
                    feed.setVerb(row.getVerb());
                    feed.setDate(row.getDate());
                    feed.setCity(row.getCity());
                    feed.setCountry(row.getCountry());
                    feed.setState(row.getState());
                    feed.setLikes_count(row.getLikes_count());
                    feed.setIs_liked(row.is_liked());
                    feed.setComments_count(row.getComments_count());
                    if (row.getLast_comment() != null) {
                        LastComment lastComment = new LastComment();
                        lastComment.setComment(row.getLast_comment());
                        User commentUser = new User();
                        commentUser.setId(row.getLast_comment_user_id());
                        commentUser.setName(row.getLast_comment_user_name());
                        commentUser.setPhotoThumb(row.getLast_comment_user_photo());
                        lastComment.setUser(commentUser);
                        feed.setLast_comment(lastComment);
                    }
                    feeds.add(feed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // Never returns null. An error or an empty table gives a partial or empty list instead.
        return feeds;
    }

    public String getId_feed() {
        return id_feed;
    }

    public void setId_feed(String id_feed) {
        this.id_feed = id_feed;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        // Expects the Gson JSON text of the feed's object, because getFeedsParsed parses this
        // column back with Gson.
        this.object = object;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getVerb() {
        return verb;
    }

    public void setVerb(String verb) {
        this.verb = verb;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    public boolean is_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public int getComments_count() {
        return comments_count;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public String getLast_comment() {
        return last_comment;
    }

    public void setLast_comment(String last_comment) {
        this.last_comment = last_comment;
    }

    public String getLast_comment_user_id() {
        return last_comment_user_id;
    }

    public void setLast_comment_user_id(String last_comment_user_id) {
        this.last_comment_user_id = last_comment_user_id;
    }

    public String getLast_comment_user_name() {
        return last_comment_user_name;
    }

    public void setLast_comment_user_name(String last_comment_user_name) {
        this.last_comment_user_name = last_comment_user_name;
    }

    public String getLast_comment_user_photo() {
        return last_comment_user_photo;
    }

    public void setLast_comment_user_photo(String last_comment_user_photo) {
        this.last_comment_user_photo = last_comment_user_photo;
    }
}
