/*
 * A background IntentService that turns a JSON array of feeds into FeedsOffline rows. Callers pass
 * the raw JSON string through startAction, and onHandleIntent hands it to saveFeeds. saveFeeds
 * parses the string with Gson and copies each Feed's user, location, counters and last comment
 * into a FeedsOffline. All rows are saved inside one ActiveAndroid transaction, and the table is
 * trimmed afterwards. Intents are processed one at a time on the service's worker thread.
 */
package com.alterio.ws;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alterio.activeandroid.ActiveAndroid;
import com.alterio.activeandroid.query.Delete;
import com.alterio.activeandroid.query.Select;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.FeedsOffline;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SaveFeedsInDatabase extends IntentService {
    public final static String TAG = SaveFeedsInDatabase.class.getSimpleName();
    public final static String EXTRA_ARRAY_FEEDS = SaveFeedsInDatabase.class.getCanonicalName() + "#EXTRA_ARRAY_FEEDS";

    /**
     * Only the string travels in the Intent, so all JSON parsing happens later on the worker
     * thread rather than in the caller.
     */
    public static void startAction(Context context, String jsonFeeds) {
        Intent intent = new Intent(context, SaveFeedsInDatabase.class);
        intent.putExtra(EXTRA_ARRAY_FEEDS, jsonFeeds);
        context.startService(intent);
    }

    public SaveFeedsInDatabase() {
        super("SaveFeedsInDatabaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and empty strings are ignored, so saveFeeds only receives a non-empty
        // payload.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_ARRAY_FEEDS)))
            saveFeeds(intent.getStringExtra(EXTRA_ARRAY_FEEDS));
    }

    private synchronized void saveFeeds(String jsonFeeds) {
        // The list starts empty, so a parse failure leaves nothing to save and the finally block
        // skips both the transaction and the cleanup.
        ArrayList<Feed> feeds = new ArrayList<>();

        try {
            // Final fields are skipped in addition to transient and static ones, so only non-final
            // instance fields of Feed are filled from the JSON.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .create();
            Feed[] responseServer = gson.fromJson(jsonFeeds, Feed[].class);
            feeds = new ArrayList<>(Arrays.asList(responseServer));
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        } finally {
            if (feeds.size() > 0) {
                // All saves share one transaction. setTransactionSuccessful is reached only when
                // every feed converts and saves, so an exception on any item skips it before
                // endTransaction.
                ActiveAndroid.beginTransaction();
                try {
                    for (Feed item : feeds) {
                        FeedsOffline obj = new FeedsOffline();
                        obj.setId_feed(item.getId());
                        // getUser() is dereferenced without a check, so a feed with no user throws
                        // here and lands in the catch below.
                        obj.setUserName(item.getUser().getName());
                        obj.setUserPhoto(item.getUser().getPhotoThumb());
                        obj.setUserId(item.getUser().getIdUser());
                        obj.setObject(new Gson().toJson(item.getObject()));
                        obj.setObjectType(item.getVerb());
                        obj.setVerb(item.getVerb());
                        obj.setDate(item.getDate());
                        obj.setCity(item.getCity());
                        obj.setCountry(item.getCountry());
                        obj.setState(item.getState());
                        obj.setLikes_count(item.getLikes_count());
                        obj.setIs_liked(item.is_liked());
                        obj.setComments_count(item.getComments_count());

                        // The last-comment fields are filled only when the count is positive and a
                        // comment object exists. Otherwise they keep FeedsOffline's defaults.
                        if (obj.getComments_count() > 0 && item.getLast_comment() != null) {
                            obj.setLast_comment(item.getLast_comment().getComment());
                            obj.setLast_comment_user_id(item.getLast_comment().getUser().getIdUser());
                            obj.setLast_comment_user_name(item.getLast_comment().getUser().getName());
                            obj.setLast_comment_user_photo(item.getLast_comment().getUser().getPhotoThumb());
                        }

                        obj.save();
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    Log.d(TAG, "error: " + e.getMessage());
                } finally {
                    // endTransaction and cleanTableFeed run whether or not the batch was marked
                    // successful, so the table is trimmed after every non-empty batch.
                    ActiveAndroid.endTransaction();
                    cleanTableFeed();
                }
            }
        }
    }


    // Keeps only the 50 most recent feeds in the offline table
    private void cleanTableFeed() {
        try {
            // Rows are sorted by date_feed in descending order, so the first 50 are the newest.
            // With 50 or fewer rows every row is kept.
            List<FeedsOffline> listFeeds = new Select().from(FeedsOffline.class)
                    .orderBy("date_feed DESC")
                    .limit(50)
                    .execute();

            // Nothing is deleted when the query returns no rows.
            if (listFeeds != null && listFeeds.size() > 0) {
                String ids = "";
                for (FeedsOffline item : listFeeds) {
                    // Builds a comma-separated id list for the NOT IN clause. For example, kept
                    // rows with ids 3, 7 and 9 give "3,7,9", and every other row is deleted.
                    ids = (ids.isEmpty()) ? item.getId() + "" : ids + ',' + item.getId();
                }

                new Delete().from(FeedsOffline.class)
                        .where("Id NOT IN (" + ids + ")")
                        .execute();
                Log.d(TAG, "table FeedsOffline cleaned correctly");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in the select or delete is printed and reported, and it does not reach
            // saveFeeds.
            Crashlytics.logException(e);
        }
    }
}
