/*
 * Builds a TAGGED_USER_STATUS notification from push JSON, holding the user under taggedUser and
 * the feed entry it points to. buildFromJSON unwraps an optional data string, then reads each
 * part, and marks the notification initialized when at least one of them parses.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.runsfeed.Feed;

import org.json.JSONException;
import org.json.JSONObject;

public class TaggedInUserStatusNotification extends Notification {

    private User mAuthor;
    private Feed mFeed;

    protected TaggedInUserStatusNotification(JSONObject jObject) {
        super(jObject);
    }

    @Override
    public NotificationType getType() {
        return NotificationType.TAGGED_USER_STATUS;
    }

    /**
     * Returns the user read from taggedUser, or null when that key was absent or parsing stopped
     * before it.
     */
    @Override
    public User getActionUser() {
        return mAuthor;
    }

    public Feed getFeed() {
        return mFeed;
    }

    public static TaggedInUserStatusNotification buildFromJSON(JSONObject json){
        TaggedInUserStatusNotification notification = new TaggedInUserStatusNotification(json);
        try {
            if(json.has("data")){
                json = new JSONObject(json.getString("data"));
            }
            if(json.has("taggedUser")){
                JSONObject userJson = json.getJSONObject("taggedUser");
                User author = User.buildFromJson(userJson);
                notification.mAuthor = author;
                notification.initialized = true;
            }
            if(json.has("feed")){
                // Feed parsing has its own catch, so any exception from JacksonMapper leaves mFeed
                // null but keeps the author and the initialized flag already set.
                try{
                    String feedJson = json.getString("feed");
                    Feed feed = JacksonMapper.objectOrThrow(feedJson, Feed.class);
                    notification.mFeed = feed;
                    notification.initialized = true;
                }catch(Exception e){
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        } catch (JSONException e2) {
            Crashlytics.logException(e2);
            e2.printStackTrace();
        }

        // The notification is returned even after a failure, so callers get an instance whose
        // missing parts are null.
        return notification;
    }
}
