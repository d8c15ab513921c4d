package com.alterio.ui.timeline;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.CardLikes;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.models.runsfeed.Tip;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GADimensions;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.utils.LogUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import org.json.JSONObject;

public class FeedAdapter extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card>{

    public final static String TAG = "FeedAdapter";

    private Context mContext;
    private FeedListener mCallback;
    private boolean mFromFeedsSuggested;
    private boolean mFromGlobalRace;
    private String mHashtagGlobalRace, mNameGlobalRace;
    /**
     * A boxed Boolean that defaults to false, so it is never null unless assigned null.
     */
    private Boolean mSearchFeedsFromHashtag = false;

    private TypeFragmentFeed mTypeFragmentFeed;

    public FeedAdapter(){

    }

    /**
     * These ids are the RecyclerView view types and must stay distinct. 0 is the fallback for
     * anything unrecognised.
     */
    private static final int CARD_UNKNOW           = 0;
    private static final int CARD_RUN              = 1;
    private static final int CARD_USER_STATUS_UPDATE     = 2;
    private static final int CARD_TIP              = 3;
    private static final int CARD_WRITE_USER_STATUS = 4;
    private static final int CARD_INTEREST         = 5;
    private static final int CARD_PREMIUM          = 6;
    private static final int CARD_DUEL_ACTIVE      = 7;
    private static final int CARD_DUEL_RESOLVE     = 8;
    private static final int CARD_PROFILE_UPDATE   = 9;
    private static final int CARD_BADGE_CLAIM      = 10;
    private static final int CARD_USER_JOIN_GROUP  = 11;
    private static final int CARD_LOAD_ITEMS       = 12;
    private static final int CARD_DUEL_SUGGESTIONS      = 13;
    private static final int CARD_FAVORITE_APPS     = 14;
    private static final int CARD_HEADER_CONTENT_SAVED = 15;
    private static final int CARD_FEEDS_SUGGESTION = 16;

    public FeedAdapter(@NonNull FeedListener callback, @NonNull Context context){
        this.mContext = context;
        this.mCallback = callback;
    }

    public FeedAdapter(@NonNull FeedListener callback, @NonNull Context context,boolean fromGlobalRace,String hashTagRace ,String nameRace){
        this.mContext = context;
        this.mCallback = callback;
        this.mFromGlobalRace = fromGlobalRace;
        this.mHashtagGlobalRace = hashTagRace;
        this.mNameGlobalRace = nameRace;
    }

    public FeedAdapter(@NonNull FeedListener callback, @NonNull Context context,boolean fromGlobalRace,String hashTagRace ,String nameRace,boolean searchFeedsFromHashtag){
        this.mContext = context;
        this.mCallback = callback;
        this.mFromGlobalRace = fromGlobalRace;
        this.mHashtagGlobalRace = hashTagRace;
        this.mNameGlobalRace = nameRace;
        this.mSearchFeedsFromHashtag = searchFeedsFromHashtag;
    }


    public FeedAdapter(@NonNull FeedListener callback, @NonNull Context context,boolean searchFeedsFromHashtag){
        this.mContext = context;
        this.mCallback = callback;
        this.mSearchFeedsFromHashtag = searchFeedsFromHashtag;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The no-argument constructor leaves the listener unset. Attaching such an adapter fails
        // immediately instead of failing later on a user action.
        if (mCallback == null){
            throw new RuntimeException("FeedListener not implemented");
        }
    }

    public void setIsFromFeedSuggested(boolean value){
        this.mFromFeedsSuggested = value;
    }

    public void setTypeFeed(TypeFragmentFeed value){
        this.mTypeFragmentFeed = value;
    }

    /**
     * Release the video view of a holder when it leaves the window or is recycled.
     */

    @Override
    public void onViewDetachedFromWindow(@NonNull CustomViewHolder<Card> holder) {
        // The video view is cleared when the row leaves the window, since a row scrolled off
        // screen may be reattached without being recycled.
        if (holder != null && holder.getAah_vi() != null && holder.getAah_vi().getCustomVideoView() != null){
            holder.getAah_vi().getCustomVideoView().clearAll();
            holder.getAah_vi().getCustomVideoView().invalidate();
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(CustomViewHolder<Card> holder) {
        // Recycling clears the video again, so a holder reused for another card never carries the
        // previous card's video.
        if (holder != null && holder.getAah_vi() != null && holder.getAah_vi().getCustomVideoView() != null){
            holder.getAah_vi().getCustomVideoView().clearAll();
            holder.getAah_vi().getCustomVideoView().invalidate();
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {

        // Positions past the end of the data set (for example an extra trailing row) get the empty
        // unknown holder instead of reading the list.
        if (position >= mDataSet.size()){
            return CARD_UNKNOW;
        }

        Card item = getItem(position);

        if(item == null){
            return CARD_UNKNOW;
        }

        // The card type is matched case-insensitively, but the feed verbs below must match
        // exactly, so "run" would not map to CARD_RUN. Every card whose type is "feed" is expected
        // to be a Feed instance.
        switch (item.getType().toLowerCase()) {
            case "feed":
                String verb = ((Feed) item).getVerb();
                switch (verb) {
                    case "Run":
                        return CARD_RUN;
                    case "UserStatusUpdate":
                        return CARD_USER_STATUS_UPDATE;
                    case "UserPhotoUpdate":
                        return CARD_PROFILE_UPDATE;
                    case "UserBadgeClaim":
                        return CARD_BADGE_CLAIM;
                    case "DuelActive":
                        return CARD_DUEL_ACTIVE;
                    case "DuelResolve":
                        return CARD_DUEL_RESOLVE;
                    case "GroupJoin":
                        return CARD_USER_JOIN_GROUP;
                    default:
                        return CARD_UNKNOW;
                }
            case "tip":
                return CARD_TIP;
            case "premiumcard":
                return CARD_PREMIUM;
            case "writeuserstatus":
                return CARD_WRITE_USER_STATUS;
            case "interestcard":
                return CARD_INTEREST;
            case "load_items":
                return CARD_LOAD_ITEMS;
            case "duel_suggestions":
                return CARD_DUEL_SUGGESTIONS;
            case "favorite_apps":
                return CARD_FAVORITE_APPS;
            case "header_content_saved":
                return CARD_HEADER_CONTENT_SAVED;
            case "feeds_suggestions":
                return CARD_FEEDS_SUGGESTION;
            default:
                return CARD_UNKNOW;
        }
    }

    @Override
    public CustomViewHolder<Card> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case CARD_TIP:
                return new CardTip(inflate(parent, R.layout.layout_item_card_tip));
            case CARD_PREMIUM:
                // Premium cards share the empty layout with unknown cards, so they take up a row
                // but show nothing.
                return new UnknowViewHolder(inflate(parent, R.layout.activity_empty));
            case CARD_RUN:
                // mFromFeedsSuggested picks the compact "Mini" layouts. It has to be set before
                // holders are created, because holders built earlier keep their layout.
                if (!mFromFeedsSuggested)
                    return new FeedRun(inflate(parent, R.layout.layout_item_card_run));
                else
                    return new FeedRunMini(inflate(parent, R.layout.layout_item_card_run_mini));
            case CARD_WRITE_USER_STATUS:
                return new WriteUserStatusUpdate(inflate(parent, R.layout.layout_item_card_write_status));
            case CARD_INTEREST:
                return new InterestCard(inflate(parent, R.layout.layout_item_card_questions));
            case CARD_USER_STATUS_UPDATE:
                if (!mFromFeedsSuggested)
                    return new FeedUserStatusUpdate(inflate(parent, R.layout.layout_item_card_post));
                else
                    return new FeedUserStatusUpdateMini(inflate(parent, R.layout.layout_item_card_post_mini));
            case CARD_DUEL_ACTIVE:
                if (!mFromFeedsSuggested)
                    return new DuelActive(inflate(parent, R.layout.layout_item_card_duel));
                else
                    return new DuelMini(inflate(parent, R.layout.layout_item_card_duel_mini));
            case CARD_DUEL_RESOLVE:
                if (!mFromFeedsSuggested)
                    return new DuelResolve(inflate(parent, R.layout.layout_item_card_duel));
                else
                    return new DuelMini(inflate(parent, R.layout.layout_item_card_duel_mini));
            case CARD_PROFILE_UPDATE:
                if (!mFromFeedsSuggested)
                    return new UserPhotoUpdate(inflate(parent, R.layout.layout_item_card_image_update));
                else
                    return new UserPhotoUpdateMini(inflate(parent, R.layout.layout_item_card_image_update_mini));
            case CARD_BADGE_CLAIM:
                if (!mFromFeedsSuggested)
                    return new UserClaimBadge(inflate(parent, R.layout.layout_item_card_badge));
                else
                    return new UserClaimBadgeMini(inflate(parent, R.layout.layout_item_card_badge_mini));
            case CARD_USER_JOIN_GROUP:
                if (!mFromFeedsSuggested)
                    return new JoinGroupViewHolder(inflate(parent, R.layout.layout_item_card_join_group));
                else
                    return new JoinGroupViewHolderMini(inflate(parent, R.layout.layout_item_card_join_group_mini));
            case CARD_DUEL_SUGGESTIONS:
                return new DuelSuggestionsViewHolder(inflate(parent, R.layout.layout_item_card_duel_suggestions));
            case CARD_FAVORITE_APPS:
                return new FavoriteAppsViewHolder(inflate(parent, R.layout.layout_item_card_favorite_apps));
            case CARD_HEADER_CONTENT_SAVED:
                return new HeaderContentSavedHolder(inflate(parent, R.layout.layout_item_header_card_content_saved));
            case CARD_FEEDS_SUGGESTION:
                return new FeedsSuggestionsHolder(inflate(parent, R.layout.layout_item_card_feeds_suggestions));
            case CARD_UNKNOW:
            default:
                return new UnknowViewHolder(inflate(parent, R.layout.activity_empty));
        }
    }

    /**
     * Tracks a tip like at most once per day.
     */
    private void sendAnalyticsTip(){
        String today = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());

        // && binds tighter than ||. The event fires when no date is stored yet, or when the stored
        // date differs from today and a context exists.
        if (TextUtils.isEmpty(AppPreferences.getDataLikeLastTip()) || !AppPreferences.getDataLikeLastTip().equals(today) && mContext != null){
            // Today is stored before tracking, so any further tip like on the same calendar day is
            // skipped. The comparison uses day-month-year strings in the device's default time
            // zone.
            AppPreferences.setLastDayLikeLastTip(today);
            GATracker.trackEvent(mContext, GADimensions.LIKE_TYPE.getName(), new HashMap());
        }
    }

    /**
     * The position is captured when the like is triggered, and each response writes back to that
     * same index. Any item that is not a Tip is cast to Feed.
     */
    private void LikeDoubleClick(final int position){

        if (getItem(position) instanceof Tip){

            AmplitudeInteractionFeedManager.getInstance().increaseValue("like_tip");

            Tip tipItem = (Tip) getItem(position);
            AlterioApiHandler.getInstance().likeItem(tipItem.getType(), tipItem.getId(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Tip tip = JacksonMapper.objectOrThrow(new JSONObject(response).getJSONObject("data").toString(), Tip.class);
                        // The tip returned by the server is also published to RunsFeedFragment, so
                        // that screen sees the new like state.
                        RunsFeedFragment.sTipFeed = tip;

                        // Only a response that reports the tip as liked counts toward the daily
                        // analytics, so an unlike never triggers it.
                        if (tip.is_liked())
                            sendAnalyticsTip();

                        replace(position, tip);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        LogUtils.LOGE(TAG, " Error parsing and replace run", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);
                    LogUtils.LOGE(TAG, "Error parsing and replace run like double click feed", error);
                    // On failure the row is rebound from the unchanged item, so it shows the like
                    // state from before the tap.
                    notifyItemChanged(position);
                }
            });
        } else {

            final Feed feed = (Feed) getItem(position);

            if (feed.getVerb().equals("Run")){

                RunFeed runFeed = (RunFeed) feed.getObject(RunFeed.class);

                // If a run has no id, no request is sent and nothing is redrawn.
                if (runFeed == null || runFeed.getIdRun() == null)
                    return;

                // Amplitude like counters are bumped only on the main runs feed and the
                // suggestions feed. Other screens send the like without counting it.
                if(mTypeFragmentFeed != null && (mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED) || mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS))){

                    if(mFromFeedsSuggested)
                        AmplitudeInteractionFeedManager.getInstance().increaseValue("like_suggested_feed");
                    else
                        AmplitudeInteractionFeedManager.getInstance().increaseValue("like_runs");

                }

                // Runs are liked through the item endpoint with the run id, not through the feed
                // id used for other verbs.
                likeRun(feed, runFeed, position);
            } else {

                try {
                    if(mTypeFragmentFeed != null && (mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED) || mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)))
                        incrementLikesInteractionFeed(feed.getVerb());
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                RunsFeedApiServer.likeFeed(feed.getId(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject data = new JSONObject(response).getJSONObject("data");

                            // Fields missing from the response keep their current values. For
                            // example, data {"count": 5} sets the count to 5 and leaves is_liked
                            // as it was.
                            int count = data.has("count") ? data.getInt("count") : feed.getLikes_count();
                            boolean liked = data.has("likedByTheLoggedInUser") ? data.getBoolean("likedByTheLoggedInUser") : feed.is_liked();

                            feed.setIs_liked(liked);
                            feed.setLikes_count(count);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        } finally {
                            // The row is redrawn even when parsing fails, so the view always
                            // reflects the feed object after the call.
                            replace(position, feed);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Crashlytics.logException(error);
                        error.printStackTrace();
                        LogUtils.LOGE(TAG, " Error liking feed ", error);
                        replace(position, feed);
                    }
                }, TAG);
            }
        }
    }

    /**
     * Suggested feeds are always counted as "like_suggested_feed", whatever the verb. Verbs that
     * are empty or not listed (such as GroupJoin) count nothing.
     */
    private void incrementLikesInteractionFeed(String verb){

        if (mFromFeedsSuggested){
            AmplitudeInteractionFeedManager.getInstance().increaseValue("like_suggested_feed");
        } else if (!TextUtils.isEmpty(verb)){
            switch (verb){
                case "UserStatusUpdate":
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("like_post");
                    break;
                case "Run":
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("like_runs");
                    break;
                case "UserPhotoUpdate":
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("like_picture");
                    break;
                case "DuelActive":
                case "DuelResolve":
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("like_duels");
                    break;
                case "UserBadgeClaim":
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("like_badge");
                    break;
                default:
                    break;
            }
        }
    }

    private void likeRun(final Feed feed, RunFeed runFeed, final int position){

        // The lowercased verb is sent as the item type, so a "Run" feed is liked as type "run".
        AlterioApiHandler.getInstance(mContext).likeItem(feed.getVerb().toLowerCase(), runFeed.getIdRun(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    RunFeed updatedRun = JacksonMapper.objectOrThrow(data.toString(), RunFeed.class);

                    // The like count is resolved in this order: "likes_count", then the "count"
                    // field of a "likes" JSON string, otherwise 0. A response carrying neither
                    // field resets the shown count to 0.
                    if (data.has("likes_count"))
                        updatedRun.setLikes_count(data.getInt("likes_count"));
                    else if (data.has("likes"))
                        updatedRun.setLikes_count(JacksonMapper.objectOrThrow(data.getString("likes"), CardLikes.class).count);
                    else
                        updatedRun.setLikes_count(0);

                    feed.setObject(updatedRun);
                    // Unlike the other like paths, a parse failure here skips the replace, and the
                    // row keeps whatever it displayed.
                    replace(position, feed);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    LogUtils.LOGE(TAG, "Error parsing and replace run like double click feed", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                LogUtils.LOGE(TAG, "Error parsing and replace run like double click feed", error);
                // On network failure the original feed is put back, so the row shows its state
                // from before the like.
                replace(position, feed);
            }
        });
    }

    /**
     * In the shown code, only RUNSFEED and FEEDS_SUGGESTIONS change behaviour, by enabling the
     * like counters.
     */
    public enum TypeFragmentFeed{
        RUNSFEED,
        FEED_USER_PROFILE,
        FEED_GLOBAL_RACES,
        FEED_SEARCH_FEED,
        FEEDS_GROUP_EXCELLENCE,
        FEED_POSTS_USER,
        FEED_SAVED_CONTENT,
        FEEDS_SUGGESTIONS
    }

    private class UnknowViewHolder extends CustomViewHolder<Card>{
        UnknowViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        public void populate(Card data, int position) {

        }

        @Override
        public void updateViewSocialComponents(Card data, int position) {

        }
    }

    class HeaderContentSavedHolder extends CustomViewHolder<Card>{
        HeaderContentSavedHolder(View itemView){
            super(itemView);
        }

        @Override
        public void populate(Card data, int position) {

        }

        @Override
        public void updateViewSocialComponents(Card data, int position) {

        }
    }

    private class LikeRunFeedClickListener implements SocialComponentsLayout.OnLikeButtonListener{

        int position;

        LikeRunFeedClickListener(int position){
            this.position = position;
        }

        @Override
        public void onLikeValidated(View view) {
            // Only Feed items are liked from this listener. Counting follows the same screen rules
            // as the double-tap path.
            if(getItem(position) != null && getItem(position) instanceof Feed){

                if(mTypeFragmentFeed != null && (mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED) || mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS))){

                    if(mFromFeedsSuggested)
                        AmplitudeInteractionFeedManager.getInstance().increaseValue("like_suggested_feed");
                    else
                        AmplitudeInteractionFeedManager.getInstance().increaseValue("like_runs");

                }

                Feed feed = ((Feed)getItem(position));
                RunFeed runFeed = (RunFeed) feed.getObject(RunFeed.class);
                likeRun(feed, runFeed, position);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder<Card> holder, int position) {

    }
}
