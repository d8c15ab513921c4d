/*
 * Turns a photo-update like payload into a notification that holds the feed item it refers to and
 * the photo URL inside it. buildFromJSON reads "feed" from the payload, unwrapping a JSON string
 * under "data" first. It maps the feed with Jackson, then parses it again by hand to reach the
 * photo.
 */
package com.alterio.models;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.runsfeed.Feed;
import com.alterio.utils.LogUtils;

import org.json.JSONObject;

public class LikeUserPhotoUpdate extends LikeNotification {
    public static final String TAG = "LikeUserPhotoUpdate";
    private Feed mFeed;
    private String mUrlPhoto;


    @Override
    public NotificationType getType() {
        return NotificationType.LIKE_USER_PHOTO_UPDATE;
    }
    protected LikeUserPhotoUpdate(final JSONObject object) {
        super(object);
    }

    public static LikeUserPhotoUpdate buildFromJSON(final JSONObject jsonObject) {
        LikeUserPhotoUpdate like = new LikeUserPhotoUpdate(jsonObject);
        JSONObject jsonData = jsonObject;
        try {
            if (jsonObject.has("data"))
                jsonData = new JSONObject(jsonObject.getString("data"));

            if (jsonData.has("feed")) {
                final String feedRaw = jsonData.getJSONObject("feed").toString();
                like.mFeed = JacksonMapper.objectOrThrow(feedRaw, Feed.class);

                // The feed's "object" value is read as text and parsed once more before "photo" is
                // read. If either key is missing, getString throws, so mUrlPhoto stays null while
                // mFeed is already set.
                JSONObject jsonFeed = new JSONObject(feedRaw);
                String sjsonobject = jsonFeed.getString("object");
                JSONObject jsonoPhoto = new JSONObject(sjsonobject);
                like.mUrlPhoto = jsonoPhoto.getString("photo");
            } else {
                like.initialized = false;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, " mapping Like user photo update", e);
        }

        return like;
    }

    public Feed getFeed() {
        return mFeed;
    }

    public String getUrlPhotoUSer(){
        return mUrlPhoto;
    }
}
