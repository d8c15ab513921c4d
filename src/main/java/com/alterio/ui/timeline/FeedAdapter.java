package com.alterio.ui.timeline;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.BindView;
import com.alterio.AutoplayVideo.VideoImage;
import com.alterio.GlideApp;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.app.AppPreferences;
import com.alterio.helper.FeedManager;
import com.alterio.helper.ProxyFactory;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.loader.ImageViewFeed;
import com.alterio.loader.MultipleImagesContainerWithIndicator;
import com.alterio.models.Badge;
import com.alterio.models.Stats;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.duels.DuelProposal;
import com.alterio.models.groups.Group;
import com.alterio.models.running.Comment;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.CardLikes;
import com.alterio.models.runsfeed.DataUrlPreview;
import com.alterio.models.runsfeed.DuelSuggestionsCard;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.PremiumFeedAction;
import com.alterio.models.runsfeed.QuestionCard;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.models.runsfeed.SuggestedFeeds;
import com.alterio.models.runsfeed.Tip;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GADimensions;
import com.alterio.tracker.GATracker;
import com.alterio.ui.CustomBaseFeedRecyclerAdapter;
import com.alterio.ui.dialogs.SyncAppDialog.ServiceAdapter;
import com.alterio.ui.groups.DetailGroupActivity;
import com.alterio.ui.groups.excellence.DetailGroupExcellenceActivity;
import com.alterio.ui.messages.ResourceUtils;
import com.alterio.ui.profile.myposts.UsersTaggedActivity;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.images.ResponsiveImageView;
import com.alterio.ui.widget.recycler.DoubleClickListener;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.GravitySnapHelper;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.ui.widget.text.MeasureValueLayout;
import com.alterio.ui.widget.timeline.RunMapImagesLayout;
import com.alterio.ui.widget.timeline.UrlPreviewLayout;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;
import com.alterio.utils.UrlSigner;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.Crashlytics;
import com.danikula.videocache.HttpProxyCacheServer;
import de.hdodenhof.circleimageview.CircleImageView;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Cards are held in mDataSet and are read and rewritten through getItem, replace and addItem,
 * which this class inherits from CustomBaseFeedRecyclerAdapter; every holder type extends its
 * CustomViewHolder and implements populate plus updateViewSocialComponents, the second of which
 * only touches the social parts of an already bound card.
 */
public class FeedAdapter extends CustomBaseFeedRecyclerAdapter<CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>, Card>{

    /**
     * Used both as the log tag and as the request tag passed to the RunsFeedApiServer calls for
     * likes, favourites and question answers.
     */
    public final static String TAG = "FeedAdapter";

    /**
     * Used by most holders to read strings, colours and dimensions, to start activities and to
     * send tracking events; it is null only when the no-argument constructor was used.
     */
    private Context mContext;
    /**
     * Receiver of navigation, comment, option, favourite and duel events from the holders;
     * onAttachedToRecyclerView throws when it is null, so an adapter built with the no-argument
     * constructor cannot be attached.
     */
    private FeedListener mCallback;
    /**
     * True when this adapter is the inner list of a suggested-feeds card: onCreateViewHolder then
     * builds the mini holders, a successful save shows a toast instead of the saved-content
     * layout, and likes increase the "like_suggested_feed" counter instead of the per-type ones.
     */
    private boolean mFromFeedsSuggested;
    /**
     * Set only by the global-race constructors; WriteUserStatusUpdate uses it to pick the race
     * hint and passes it on with every onClickSendUserStatus call.
     */
    private boolean mFromGlobalRace;
    /**
     * Race hashtag and name fill the global-race hint of the write-status card; the hashtag is
     * also sent, prefixed with "#", with each status action from that card.
     */
    private String mHashtagGlobalRace, mNameGlobalRace;
    /**
     * When true, the join-group headers receive the author's user id; when false they receive
     * null. It stays false for the constructors that do not take it.
     */
    private Boolean mSearchFeedsFromHashtag = false;

    /**
     * Screen that hosts this list, set through setTypeFeed; when it is null the interaction
     * counters are skipped and the header and social layouts receive null as their feed type.
     */
    private TypeFragmentFeed mTypeFragmentFeed;

    /**
     * Leaves mCallback and mContext null, so attaching an adapter built this way to a RecyclerView
     * throws from onAttachedToRecyclerView.
     */
    public FeedAdapter(){

    }

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; each value
     * must stay distinct, and 0 doubles as the fallback for unknown types, unknown verbs,
     * out-of-range positions and null items.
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

    /**
     * Plain feed constructor; the global-race fields stay null and mSearchFeedsFromHashtag keeps
     * its default of false.
     */
    public FeedAdapter(@NonNull FeedListener callback, @NonNull Context context){
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * Global-race constructor: the hashtag and name are read only by the write-status card, and
     * only when fromGlobalRace is true.
     */
    public FeedAdapter(@NonNull FeedListener callback, @NonNull Context context,boolean fromGlobalRace,String hashTagRace ,String nameRace){
        this.mContext = context;
        this.mCallback = callback;
        this.mFromGlobalRace = fromGlobalRace;
        this.mHashtagGlobalRace = hashTagRace;
        this.mNameGlobalRace = nameRace;
    }

    /**
     * Same as the global-race constructor plus the hashtag-search flag that decides whether
     * join-group headers receive the author id.
     */
    public FeedAdapter(@NonNull FeedListener callback, @NonNull Context context,boolean fromGlobalRace,String hashTagRace ,String nameRace,boolean searchFeedsFromHashtag){
        this.mContext = context;
        this.mCallback = callback;
        this.mFromGlobalRace = fromGlobalRace;
        this.mHashtagGlobalRace = hashTagRace;
        this.mNameGlobalRace = nameRace;
        this.mSearchFeedsFromHashtag = searchFeedsFromHashtag;
    }


    /**
     * Hashtag-search variant without race data; mHashtagGlobalRace stays null and mFromGlobalRace
     * stays false here.
     */
    public FeedAdapter(@NonNull FeedListener callback, @NonNull Context context,boolean searchFeedsFromHashtag){
        this.mContext = context;
        this.mCallback = callback;
        this.mSearchFeedsFromHashtag = searchFeedsFromHashtag;
    }

    /**
     * Fails fast when the adapter is attached instead of failing later when a tap first reaches a
     * null listener.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        if (mCallback == null){
            throw new RuntimeException("FeedListener not implemented");
        }
    }

    /**
     * Read by onCreateViewHolder, so it must be set before any holder is created; holders already
     * built keep their full or mini layout. It is also read at bind and tap time for counters and
     * save feedback.
     */
    public void setIsFromFeedSuggested(boolean value){
        this.mFromFeedsSuggested = value;
    }

    /**
     * Set before binding: populate reads it for the "cards_seen" counters and hands it to the
     * header and social layouts.
     */
    public void setTypeFeed(TypeFragmentFeed value){
        this.mTypeFragmentFeed = value;
    }

    /**
     * Release the video view of a holder when it leaves the window or is recycled.
     */

    @Override
    public void onViewDetachedFromWindow(@NonNull CustomViewHolder<Card> holder) {
        // The chain of null checks lets holders without a video view pass through untouched;
        // clearAll is followed by invalidate so the emptied video view is redrawn.
        if (holder != null && holder.getAah_vi() != null && holder.getAah_vi().getCustomVideoView() != null){
            holder.getAah_vi().getCustomVideoView().clearAll();
            holder.getAah_vi().getCustomVideoView().invalidate();
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Performs the same video release as the detach handler for holders that are being returned to
     * the pool, before the base class recycles them.
     */
    @Override
    public void onViewRecycled(CustomViewHolder<Card> holder) {
        if (holder != null && holder.getAah_vi() != null && holder.getAah_vi().getCustomVideoView() != null){
            holder.getAah_vi().getCustomVideoView().clearAll();
            holder.getAah_vi().getCustomVideoView().invalidate();
        }
        super.onViewRecycled(holder);
    }

    /**
     * Maps a position to a view type. Example: a card whose type is "Feed" in any letter case and
     * whose verb is "DuelResolve" gives CARD_DUEL_RESOLVE, while the verb "duelresolve" gives
     * CARD_UNKNOW because verbs are compared exactly.
     */
    @Override
    public int getItemViewType(int position) {

        // Positions at or past the end of mDataSet map to the empty unknown holder instead of
        // being passed to getItem.
        if (position >= mDataSet.size()){
            return CARD_UNKNOW;
        }

        Card item = getItem(position);

        // A null item at a valid position also falls back to the empty holder.
        if(item == null){
            return CARD_UNKNOW;
        }

        // The card type is lowercased before matching, so "Tip" and "tip" select the same view
        // type; getType() must be non-null for every non-null card that reaches this switch.
        switch (item.getType().toLowerCase()) {
            case "feed":
                // Cards typed "feed" are cast to Feed, so that type string must only be used by
                // Feed instances; the verb is matched case-sensitively and unknown verbs fall back
                // to CARD_UNKNOW.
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

    /**
     * Builds the holder for a view type. For the seven feed view types mFromFeedsSuggested picks
     * between the full layout and the compact one used inside the suggested-feeds carousel; both
     * duel view types share DuelMini in compact mode.
     */
    @Override
    public CustomViewHolder<Card> onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case CARD_TIP:
                return new CardTip(inflate(parent, R.layout.layout_item_card_tip));
            case CARD_PREMIUM:
                // Premium cards get the same empty layout and do-nothing holder as unknown cards.
                return new UnknowViewHolder(inflate(parent, R.layout.activity_empty));
            case CARD_RUN:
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
        // SimpleDateFormat with the pattern dd/MM/yyyy gives a day-level string, so two likes on
        // the same calendar day produce equal strings and only the first one passes the check
        // below.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());

        // An empty stored value counts as "not tracked yet"; any other stored value is compared by
        // string equality with today's formatted day.
        if (TextUtils.isEmpty(AppPreferences.getDataLikeLastTip()) || !AppPreferences.getDataLikeLastTip().equals(today) && mContext != null){
            // The day is stored before the event is sent, so a later like on the same day finds it
            // and sends nothing.
            AppPreferences.setLastDayLikeLastTip(today);
            GATracker.trackEvent(mContext, GADimensions.LIKE_TYPE.getName(), new HashMap());
        }
    }

    /**
     * Handles a like triggered by a double tap. Tips go through AlterioApiHandler.likeItem with
     * the tip's own type and id; a Feed with the verb "Run" goes through likeRun using the run id;
     * every other Feed goes through RunsFeedApiServer.likeFeed with the feed id. Each path writes
     * the server's answer back into the card at the same position.
     */
    private void LikeDoubleClick(final int position){

        // Any card that is not a Tip is cast to Feed below, so double taps are only wired on tip
        // and feed holders.
        if (getItem(position) instanceof Tip){

            // Counted before the request is sent, so the "like_tip" counter rises even when the
            // request later fails.
            AmplitudeInteractionFeedManager.getInstance().increaseValue("like_tip");

            Tip tipItem = (Tip) getItem(position);
            AlterioApiHandler.getInstance().likeItem(tipItem.getType(), tipItem.getId(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The tip is rebuilt from the "data" object of the response, and the new
                        // instance replaces the bound one instead of patching it.
                        Tip tip = JacksonMapper.objectOrThrow(new JSONObject(response).getJSONObject("data").toString(), Tip.class);
                        // Also stored in the static RunsFeedFragment.sTipFeed so the fragment
                        // holds the latest like state of the tip.
                        RunsFeedFragment.sTipFeed = tip;

                        // Only a like, not an unlike, reaches sendAnalyticsTip, which sends at
                        // most one event per day.
                        if (tip.is_liked())
                            sendAnalyticsTip();

                        // position is the index captured at tap time; the parsed tip is written to
                        // that index.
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
                    // On failure the tip is left unchanged and only the row at position is
                    // notified.
                    notifyItemChanged(position);
                }
            });
        } else {

            final Feed feed = (Feed) getItem(position);

            if (feed.getVerb().equals("Run")){

                // The run payload is decoded from the Feed's object; without a run or without a
                // run id no request is sent and nothing is counted.
                RunFeed runFeed = feed.getObject(RunFeed.class);

                if (runFeed == null || runFeed.getIdRun() == null)
                    return;

                // Interaction counters rise only on the main runs feed and inside suggested feeds;
                // other screens send the like without counting it.
                if(mTypeFragmentFeed != null && (mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED) || mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS))){

                    if(mFromFeedsSuggested)
                        AmplitudeInteractionFeedManager.getInstance().increaseValue("like_suggested_feed");
                    else
                        AmplitudeInteractionFeedManager.getInstance().increaseValue("like_runs");

                }

                // likeRun stores the server's run inside the same Feed before writing it back.
                likeRun(feed, runFeed, position);
            } else {

                // The counter call is wrapped so a failure there is only logged and does not stop
                // the like request below.
                try {
                    if(mTypeFragmentFeed != null && (mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED) || mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)))
                        incrementLikesInteractionFeed(feed.getVerb());
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                // Non-run feeds are liked by feed id; the listener below patches the same Feed
                // instance that was read from the list.
                RunsFeedApiServer.likeFeed(feed.getId(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject data = new JSONObject(response).getJSONObject("data");

                            // Fields missing from the response keep the card's current values.
                            // Example: data {"count": 8} without "likedByTheLoggedInUser" sets the
                            // count to 8 and leaves is_liked as it was.
                            int count = data.has("count") ? data.getInt("count") : feed.getLikes_count();
                            boolean liked = data.has("likedByTheLoggedInUser") ? data.getBoolean("likedByTheLoggedInUser") : feed.is_liked();

                            feed.setIs_liked(liked);
                            feed.setLikes_count(count);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        } finally {
                            // Runs in finally, so the card is written back even when parsing
                            // fails; it then keeps its previous like state.
                            replace(position, feed);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Crashlytics.logException(error);
                        error.printStackTrace();
                        LogUtils.LOGE(TAG, " Error liking feed ", error);
                        // On a network error the unchanged Feed is written back so the row goes
                        // back to its previous like state.
                        replace(position, feed);
                    }
                }, TAG);
            }
        }
    }

    /**
     * Increases one like counter per like. Inside suggested feeds every verb counts as
     * "like_suggested_feed"; otherwise the verb picks the counter, both duel verbs share
     * "like_duels", and verbs such as "GroupJoin" increase nothing. Null or empty verbs are
     * ignored.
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

    /**
     * Likes a run through AlterioApiHandler with the item type taken from the Feed verb,
     * lowercased, and the run id. The response is decoded into a new RunFeed that becomes the
     * Feed's object; on a network error the Feed is written back unchanged.
     */
    private void likeRun(final Feed feed, RunFeed runFeed, final int position){

        // For a Feed with the verb "Run" the item type sent is "run".
        AlterioApiHandler.getInstance(mContext).likeItem(feed.getVerb().toLowerCase(), runFeed.getIdRun(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    RunFeed updatedRun = JacksonMapper.objectOrThrow(data.toString(), RunFeed.class);

                    // The like count is taken from "likes_count" when present, otherwise from the
                    // "count" field of a nested "likes" object, otherwise 0. Example: data with
                    // likes {"count": 4} and no likes_count gives 4.
                    if (data.has("likes_count"))
                        updatedRun.setLikes_count(data.getInt("likes_count"));
                    else if (data.has("likes"))
                        updatedRun.setLikes_count(JacksonMapper.objectOrThrow(data.getString("likes"), CardLikes.class).count);
                    else
                        updatedRun.setLikes_count(0);

                    // The updated run is stored back into the same Feed instance before it is
                    // written to position.
                    feed.setObject(updatedRun);
                    replace(position, feed);
                } catch (Exception e) {
                    // A parse failure is only logged; in that case the Feed is not written back.
                    Crashlytics.logException(e);
                    LogUtils.LOGE(TAG, "Error parsing and replace run like double click feed", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                LogUtils.LOGE(TAG, "Error parsing and replace run like double click feed", error);
                replace(position, feed);
            }
        });
    }

    /**
     * Screens that can host this adapter. RUNSFEED and FEEDS_SUGGESTIONS turn on the like and seen
     * counters, FEEDS_SUGGESTIONS also turns on the suggested seen counter in the mini holders,
     * and FEED_SAVED_CONTENT makes save and removal results reach onFeedSaved and
     * onFeedDeletedFromSaved.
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

    /**
     * Holder for unknown and premium cards, bound to an empty layout; it shows nothing and ignores
     * updates.
     */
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

    /**
     * Holder for the saved-content header row; its layout is static, so there is nothing to
     * populate or update.
     */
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

    /**
     * Like-button listener for run cards: it routes the like through likeRun, which uses the run
     * id rather than the feed id.
     */
    private class LikeRunFeedClickListener implements SocialComponentsLayout.OnLikeButtonListener{

        /**
         * Index captured when the listener was created; the run holders replace the listener with
         * one built from getAdapterPosition on each double tap.
         */
        int position;

        LikeRunFeedClickListener(int position){
            this.position = position;
        }

        @Override
        public void onLikeValidated(View view) {
            // Only Feed cards are handled; any other card type at this index is ignored.
            if(getItem(position) != null && getItem(position) instanceof Feed){

                // Same counter rule as the double-tap path: only the runs feed and suggested feeds
                // count, and the suggested flag selects "like_suggested_feed".
                if(mTypeFragmentFeed != null && (mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED) || mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS))){

                    if(mFromFeedsSuggested)
                        AmplitudeInteractionFeedManager.getInstance().increaseValue("like_suggested_feed");
                    else
                        AmplitudeInteractionFeedManager.getInstance().increaseValue("like_runs");

                }

                Feed feed = ((Feed)getItem(position));
                RunFeed runFeed = feed.getObject(RunFeed.class);
                likeRun(feed, runFeed, position);
            }
        }
    }

    /**
     * This override has an empty body and binds nothing by itself.
     */
    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder<Card> holder, int position) {

    }


	//handler click favorite
	private class FavouriteFeedClickListener implements SocialComponentsLayout.OnFavouriteButtonListener {
		/**
		 * Content kind used for the save tracking event ("post", "run", "duel", "photoprofile" or
		 * "badge"); it stays empty with the two-argument constructor, which turns tracking off.
		 */
		private String typeFeed = "";
		private int position;
		private OnFavouriteListener mListener;

		/**
		 * Used by the join-group holders, so saving a group card sends no tracking event.
		 */
		FavouriteFeedClickListener(int position, OnFavouriteListener listener) {
			this.position = position;
			this.mListener = listener;
		}

		/**
		 * Constructor with a content kind, used by the run, post, duel, photo and badge holders.
		 */
		FavouriteFeedClickListener(String typeFeed, int position, OnFavouriteListener listener) {
			this.typeFeed = typeFeed;
			this.position = position;
			this.mListener = listener;
		}


		@Override
		public void onFavouriteValidated(View v) {
			// Toggles the saved state: a Feed that isFaved is removed from favourites, any other
			// Feed is added. The request result is written back into the same Feed instance.
			if (getItem(position) != null && getItem(position) instanceof Feed) {
				Feed feedAux = (Feed) getItem(position);
				if (feedAux.isFaved()){
					deleteFeedFromFavourite(position, feedAux, v);
				}else{
					addFeedToFavourite(position, feedAux, v);
				}
			}
		}

		/**
		 * Forwards taps on the saved confirmation view to the holder's listener when one was
		 * given.
		 */
		@Override
		public void onClickViewFavourited(View v) {
			if (mListener != null){
				mListener.onClickViewFavourite();
			}
		}

		/**
		 * Request to add a feed to favorites
		 */
		private void addFeedToFavourite(final int position, final Feed favItem, final View v) {

			// Adds the feed by feed id. On success the response field "data.feed" carries the
			// favourite record whose id is stored in the card; when there is no "feed" field
			// nothing changes and no success callback fires.
			RunsFeedApiServer.addFeedToFavourite(favItem.getId(),new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
						if (jsonObject.has("feed")){
							Feed feedFavourite = JacksonMapper.objectOrThrow(jsonObject.getString("feed"),Feed.class);
							// The card keeps the favourite record id; deleteFeedFromFavourite
							// later sends this id to remove the record.
							favItem.setIsFavourited(feedFavourite.getIdFav());
							// Guards against an emptied list; when items remain, the card is
							// written back at the index captured when the listener was built.
							if (getItemCount() > 0) {
								replace(position, favItem);
							}
							// The holder's listener shows the saved feedback and, on the
							// saved-content screen, reports the save to the callback.
							if (mListener != null){

								mListener.onFavouriteAddedSuccess();
							}

							//send analytics
							sendEventGAFavourite("save_content");

						}
					} catch (Exception ex) {
						ex.printStackTrace();
						Crashlytics.logException(ex);
					}
					finally {
						// Runs after both success and failure, so on success the same card is
						// written back a second time.
						if (getItemCount() > 0) {
							replace(position, favItem);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Crashlytics.logException(error);
					// On a network error the unchanged card is written back.
					if (getItemCount() > 0) {
						replace(position, favItem);
					}
				}
			}, TAG);
		}

		/**
		 * Sends the save or removal tracking event for this card's content kind; nothing is sent
		 * when typeFeed is empty or mContext is null, and a kind outside the five listed values
		 * also sends nothing.
		 */
		private void sendEventGAFavourite(String event) {
			if (TextUtils.isEmpty(typeFeed) || mContext == null){
				return;
			}

			switch (typeFeed){

				case "post":
					GATracker.trackEvent(mContext, event,"post");
					break;
				case "run":
					GATracker.trackEvent(mContext, event,"run");
					break;
				case "duel":
					GATracker.trackEvent(mContext, event,"duel");
					break;
				case "photoprofile":
					GATracker.trackEvent(mContext, event,"photoprofile");
					break;
				case "badge":
					GATracker.trackEvent(mContext, event,"badge");
					break;

			}

		}

		/**
		 * Request to remove a feed to favorites
		 */
		private void deleteFeedFromFavourite(final int position, final Feed favItem, final View v) {
			// Removal uses the stored favourite record id, not the feed id.
			RunsFeedApiServer.removeFeedFromFavourite(favItem.getIdFav(),new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						// Clears the stored favourite record id with an empty string before the
						// card is written back.
						favItem.setIsFavourited("");
						if (getItemCount() > 0) {
							replace(position, favItem);
						}
						// The holder listener is told only after a successful removal response.
						if (mListener != null){
							mListener.onFavouriteRemoveSuccess();
						}

						//send analytics
						sendEventGAFavourite("delete_content");


					} catch (Exception ex) {
						ex.printStackTrace();
						Crashlytics.logException(ex);
						if (getItemCount() > 0) {
							replace(position, favItem);
						}
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Crashlytics.logException(error);
					try {
						// Reads the server's error body; when it reports "Fav Not Found" the
						// stored id is cleared so the card stops pointing at a record that no
						// longer exists. Any failure here, such as a null network response, is
						// logged and the card is still written back in finally.
						NetworkResponse response = error.networkResponse;
						//get error message
						String strError =  TextHelper.trimMessage(new String(response.data), "data");
						//if feed is not in favourite, we have to clear id favourite
						if (strError != null && strError.equals("Fav Not Found")){
							favItem.setIsFavourited("");

						}

					} catch (Exception ex) {
						ex.printStackTrace();
						Crashlytics.logException(ex);
					}
					finally {
						if (getItemCount() > 0) {
							replace(position, favItem);
						}
					}

				}
			}, TAG);
		}
	}


	/**
	 * Listener handlers favorites interaction
	 */
	public interface OnFavouriteListener{
		/**
		 * When user add feed to his favourites content when was SUCCESS
		 */
		void onFavouriteAddedSuccess();

		/**
		 * when user click successfully to remove feed to his favourites
		 */
		void onFavouriteRemoveSuccess();

		/**
		 * User click view of favourite content
		 */
		void onClickViewFavourite();
	}



	//listener click like in feed
	private class LikeFeedClickListener implements SocialComponentsLayout.OnLikeButtonListener {
		/**
		 * Index captured when the listener was created; holders rebuild the listener with the
		 * current index on each double tap.
		 */
		int position;

		LikeFeedClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onLikeValidated(View v) {
			// Likes a non-run feed by feed id and patches its count and liked flag from the
			// response, the same way as the double-tap path.
			if (getItem(position) != null && getItem(position) instanceof Feed) {
				final Feed this_feed = (Feed) getItem(position);
				// Counting is wrapped so a failing counter cannot block the request.
				try {
					if (mTypeFragmentFeed != null &&
						(mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED) ||mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)) ){
						incrementLikesInteractionFeed(this_feed.getVerb());
					}
				}catch (Exception ex){
					ex.printStackTrace();
					Crashlytics.logException(ex);
				}

				RunsFeedApiServer.likeFeed(this_feed.getId(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json_data = new JSONObject(response).getJSONObject("data");
							// Missing response fields keep the current values; for example a
							// response holding only "likedByTheLoggedInUser": false clears the
							// flag and keeps the old count.
							int likesCount = this_feed.getLikes_count();
							if (json_data.has("count")) {
								likesCount = json_data.getInt("count");
							}
							boolean isLiked = this_feed.is_liked();
							if (json_data.has("likedByTheLoggedInUser")) {
								isLiked = json_data.getBoolean("likedByTheLoggedInUser");
							}
							this_feed.setIs_liked(isLiked);
							this_feed.setLikes_count(likesCount);
							// The card is written back both here and in finally, so a successful
							// response writes it twice.
							if (getItemCount() > 0) {
								replace(position, this_feed);
							}
						}catch (Exception ex){
							ex.printStackTrace();
							Crashlytics.logException(ex);

						}finally {
							if (getItemCount() > 0) {
								replace(position, this_feed);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Crashlytics.logException(error);
						error.printStackTrace();
						LogUtils.LOGE(TAG, " Error liking feed ", error);
						//show again the feed
						if (getItemCount() > 0) {
							replace(position, this_feed);
						}
					}
				}, TAG);

			}
		}


	}


	/**
	 * Custom view holder that represents a cards with feeds recommended to user to follow
	 */
	class FeedsSuggestionsHolder
	extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card>{

		/**
		 * Horizontal list inside the card that shows the suggested feeds through a nested
		 * FeedAdapter.
		 */
		@BindView(R.id.recyclerview_feeds_suggestions)
		EmptyRecyclerView mRecyclerViewFeedsSuggestions;
		@BindView(R.id.title_card_feeds_suggestions)
		CustomTextView mTitleCardFeedsSuggestions;
		@BindView(R.id.image_close_feeds_suggestions)
		ImageView mImageCloseFeedsSuggestions;

		/**
		 * Nested adapter rebuilt on every populate; updateViewSocialComponents uses it to refresh
		 * one suggested feed, so populate must run first.
		 */
		private FeedAdapter feedAdapter;
		/**
		 * Decoration added by the last populate, kept so the next populate can remove it before
		 * adding a new one.
		 */
		private DividerItemDecoration mItemDecorator;
		/**
		 * Card currently bound; the title click reads its type and filter at tap time.
		 */
		SuggestedFeeds mSuggestedFeeds;


		FeedsSuggestionsHolder(View itemView) {
			super(itemView);
		}

		/**
		 * Builds the nested list for one SuggestedFeeds card: a new FeedAdapter whose listener
		 * forwards events to this adapter's callback, a title that depends on the suggestion
		 * filter, a divider, a snap helper, a horizontal layout manager, and then the card's feeds
		 * added one by one.
		 */
		@Override
		public void populate(Card card, int position) {
			mSuggestedFeeds = (SuggestedFeeds)card;
			// The nested adapter uses the inner list's context; events it does not need are left
			// as empty bodies, including the duel, discard and saved-content events.
			feedAdapter = new FeedAdapter(new FeedListener() {
				@Override
				public void onFeedSaved(String idFeed) {

				}

				@Override
				public void onFeedDeletedFromSaved(String idFeed) {

				}

				// Forwarding keeps the fromFeedSuggested flag that the mini holders pass, so the
				// outer listener can tell the event came from the carousel.
				@Override
				public void onOpenCommentsFeed(int position, String runAndCardId, String type, boolean fromFeedSuggested) {
					if(mCallback!= null){
						mCallback.onOpenCommentsFeed(position, runAndCardId,type,fromFeedSuggested);
					}
				}

				@Override
				public void onOpenDetailsFeedRun(int position, Feed feed, String id, boolean fromFeedSuggested) {
					if(mCallback!= null){
						mCallback.onOpenDetailsFeedRun(position, feed,id,fromFeedSuggested);
					}
				}

				@Override
				public void onOpenDetailsFeedUserStatus(int position, Feed feed, boolean fromFeedSuggested, int positionImageInContainer) {
					if(mCallback!= null){
						mCallback.onOpenDetailsFeedUserStatus(position, feed,fromFeedSuggested,positionImageInContainer);
					}
				}

				@Override
				public void onOptionsFeedClicked(int position, Feed feed, String action, boolean fromFeedSuggested) {
					if(mCallback!= null){
						mCallback.onOptionsFeedClicked(position, feed,action,fromFeedSuggested);
					}
				}

				@Override
				public void onOpenDetailsFeedDuel(int position, Feed feed, boolean fromFeedSuggested) {
					if(mCallback!= null){
						mCallback.onOpenDetailsFeedDuel(position, feed,fromFeedSuggested);
					}
				}

				@Override
				public void onOpenDetailsFeedPhotoUpdated(int position, Feed feed, boolean fromFeedSuggested) {
					if(mCallback!= null){
						mCallback.onOpenDetailsFeedPhotoUpdated(position, feed,fromFeedSuggested);
					}
				}

				@Override
				public void onOpenDetailsFeedClaimBadge(int position, Feed feed, boolean fromFeedSuggested) {
					if(mCallback!= null){
						mCallback.onOpenDetailsFeedClaimBadge(position, feed,fromFeedSuggested);
					}
				}

				// Posting, video, sync-app, premium-action, saved-view and filter events are
				// dropped for the compact cards.
				@Override
				public void onClickSendUserStatus(String action, boolean fromGlobalRace, String hashtagGlobalRace) {
					//NO IMPLEMENTED
				}

				@Override
				public void onOpenFullVideo(int position, @NotNull Feed feed, @NotNull String urlVideo, boolean isMuted) {
					//NO IMPLEMENTED
				}

				@Override
				public void openSyncApps(RunningServiceInfo info) {
					//NO IMPLEMENTED
				}

				@Override
				public void onClickCustomActionPremiumFeed(@NotNull PremiumFeedAction action) {
					//NO IMPLEMENTED
				}

				@Override
				public void onClickInViewFeedFavourited() {
					//NO IMPLEMENTED
				}

				@Override
				public void onDiscardCardFeedsSuggestions(int position) {

				}

				@Override
				public void onChangeFiltersFromCardFeedsSuggested(String type, String country, String city) {
					//NO IMPLEMENTED
				}

				@Override
				public void thrownDuelToUser(int positionCard, int duelProposalPosition, DuelProposal duelProposal) {

				}

				@Override
				public void goToDuelsProposals() {

				}

				@Override
				public void goToDuelsProposals(int positionCard, int duelProposalPosition) {

				}
			},mRecyclerViewFeedsSuggestions.getContext());

			//set title of cards
			if(mSuggestedFeeds.getTypeFeed().equals("friends")){
				// Friends suggestions get a fixed title; other suggestions name the filter's
				// country, and also the city when the filter has both.
				mTitleCardFeedsSuggestions.setText(mContext.getString(R.string.title_header_card_feeds_suggested_friends));
			}else if(mSuggestedFeeds.getFilter().hasCityAndCountry()){
				// When the filter's country is Spain, the localized string R.string.Spain replaces
				// the raw country value in the title.
				mTitleCardFeedsSuggestions.setText(mContext.getString(R.string.title_header_card_feeds_suggested_country_city, mSuggestedFeeds.getFilter().countryIsSpain()? mContext.getString(R.string.Spain) : mSuggestedFeeds.getFilter().getCountry(),mSuggestedFeeds.getFilter().getCity()));
			}else{
				mTitleCardFeedsSuggestions.setText(mContext.getString(R.string.title_header_card_feeds_suggested_country, mSuggestedFeeds.getFilter().countryIsSpain()? mContext.getString(R.string.Spain) : mSuggestedFeeds.getFilter().getCountry()));
			}

			//add decorator
			DividerItemDecoration itemDecorator = new DividerItemDecoration(mRecyclerViewFeedsSuggestions.getContext(), DividerItemDecoration.HORIZONTAL);
			// The divider drawable is read from the adapter context, while the decoration itself
			// is built from the inner list's context.
			itemDecorator.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_item_feeds_suggestions));

			// Removing the previous decoration keeps dividers from stacking each time the same
			// holder is bound again.
			if (mItemDecorator != null) {
				mRecyclerViewFeedsSuggestions.removeItemDecoration(mItemDecorator);
			}
			mItemDecorator = itemDecorator;
			mRecyclerViewFeedsSuggestions.addItemDecoration(itemDecorator);
			// Both flags are set before the adapter gets items, because its onCreateViewHolder
			// reads mFromFeedsSuggested to choose the mini layouts.
			feedAdapter.setTypeFeed(TypeFragmentFeed.FEEDS_SUGGESTIONS);
			feedAdapter.setIsFromFeedSuggested(true);

			//add snaphelper
			SnapHelper snapHelper = new LinearSnapHelper();
			// SnapHelper.attachToRecyclerView throws when the list already has an OnFlingListener,
			// which the helper from a previous bind leaves behind; clearing it first lets a rebind
			// attach a fresh helper.
			mRecyclerViewFeedsSuggestions.setOnFlingListener(null);
			snapHelper.attachToRecyclerView(mRecyclerViewFeedsSuggestions);
			//set adapter
			mRecyclerViewFeedsSuggestions.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,Boolean.FALSE));
			// Nested scrolling is turned off so the inner horizontal list does not take part in
			// the outer list's nested scroll.
			mRecyclerViewFeedsSuggestions.setNestedScrollingEnabled(false);
			mRecyclerViewFeedsSuggestions.setAdapter(feedAdapter);

			//add received feeds to adapter
			for (Feed favouriteItem : mSuggestedFeeds.getFeeds()){
				// Feeds are added one by one to the fresh adapter; a card with no feeds leaves the
				// carousel empty.
				feedAdapter.addItem(favouriteItem);
			}

			//listeners
			mTitleCardFeedsSuggestions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewHelper.blockViewShortTime(view);
					if (mCallback != null){
						// Tapping the title asks the callback to change the suggestion filter,
						// passing the type, country and city of this card.
						mCallback.onChangeFiltersFromCardFeedsSuggested(mSuggestedFeeds.getTypeFeed() ,mSuggestedFeeds.getFilter().getCountry() ,mSuggestedFeeds.getFilter().getCity() );
					}
				}
			});

			mImageCloseFeedsSuggestions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewHelper.blockViewShortTime(view);
					if (mCallback != null){
						// getAdapterPosition is read at tap time so the discard targets the card's
						// current index.
						mCallback.onDiscardCardFeedsSuggestions(getAdapterPosition());
					}
				}
			});

		}

		/**
		 * Refreshes one nested feed in place instead of rebuilding the carousel.
		 */
		@Override
		public void updateViewSocialComponents(Card card, int position) {
			//refresh the suggested feed marked to edit
			mSuggestedFeeds = (SuggestedFeeds)card;
			// positionFeedToEditInAdapter is -1 when nothing is marked; otherwise the feed at that
			// index in the card's list replaces the nested adapter's item at the same index, so
			// both lists must keep the same order.
			if (mSuggestedFeeds.positionFeedToEditInAdapter != -1 ){
				feedAdapter.replace(mSuggestedFeeds.positionFeedToEditInAdapter,mSuggestedFeeds.getFeeds().get(mSuggestedFeeds.positionFeedToEditInAdapter));
			}
		}

	}


	/**
	 * Click listener to handle clicks on tip like
	 */
	private class LikeTipClickListener implements SocialComponentsLayout.OnLikeButtonListener {

		/**
		 * Index captured when the listener was created.
		 */
		int position;
		LikeTipClickListener(int position){
			this.position = position;
		}

		@Override
		public void onLikeValidated(View v) {
			// Likes the tip through AlterioApiHandler with the tip's own type and id; the tip
			// rebuilt from the response replaces the bound one and is also stored in
			// RunsFeedFragment.sTipFeed.
			if (getItem(position) != null && getItem(position) instanceof Tip) {
				AmplitudeInteractionFeedManager.getInstance().increaseValue("like_tip");
				final Tip cardTip = (Tip) getItem(position);
				// The request takes the tapped view's context instead of mContext.
				AlterioApiHandler.getInstance(v.getContext()).likeItem(cardTip.getType(),cardTip.getId(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Tip mTip = JacksonMapper.objectOrThrow(new JSONObject(response).getJSONObject("data").toString(),Tip.class);
							RunsFeedFragment.sTipFeed = mTip;
							if (mTip.is_liked()){
								sendAnalyticsTip();
							}
							replace(position, mTip);
						}catch (Exception ex){
							Crashlytics.logException(ex);
							LogUtils.LOGE(TAG, " Error parsing and replace run", ex);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Crashlytics.logException(error);
						LogUtils.LOGE(TAG, " Error liking run ", error);
						// On a network error the unchanged tip is written back.
						replace(position, cardTip);
					}
				});
			}
		}
	}



    /**
     * Card inviting the user to connect a tracking app: it lists either the user's favourite apps
     * or every known service in a horizontal list, and taps open the sync flow through the
     * callback.
     */
    class FavoriteAppsViewHolder extends CustomViewHolder<Card> {

        @BindView(R.id.layout_root_card_favorite_apps)
        LinearLayout mLayoutRoot;

        @BindView(R.id.apps_card_favorite_apps)
        EmptyRecyclerView mRecyclerViewApps;

        @BindView(R.id.text_card_favorite_apps)
        CustomTextView mTextCard;

        /**
         * Shadows the adapter's mContext inside this holder; it is taken from the root layout on
         * each populate.
         */
        private Context mContext;
        /**
         * Snapshot of the logged user's favourite-app state taken at bind time; the root click
         * handler uses the count captured here, not a fresh one.
         */
        private boolean mUserLoggedHaveAppsFavorites;
        private int mCountAppsFavorites;

        public FavoriteAppsViewHolder(View view) {
            super(view);
        }

        @Override
        public void populate(Card bean, int position) {

            // Counts a seen card only on the main runs feed and only outside the suggested
            // carousel.
            if (!mFromFeedsSuggested && mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                // increase cards seen
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
            }

            mContext = mLayoutRoot.getContext();
            mUserLoggedHaveAppsFavorites = UserLogged.getUserLogged().haveFavoriteAppsKnowledge();
            mCountAppsFavorites = UserLogged.getUserLogged().getCountFavoriteApps();

            // create ServiceAdapter
            ServiceAdapter serviceAdapter = new ServiceAdapter();
            // A new ServiceAdapter is built on every populate; it starts in multi-item mode and
            // switches to single-item mode below when the user has exactly one favourite app.
            serviceAdapter.isImageServiceBig(true);
            serviceAdapter.onlyContainOneItem(false);
            serviceAdapter.enableOnClick(true);
            // Each app row carries its service name as the view tag; an empty tag opens the sync
            // flow with no preselected service.
            serviceAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        ViewHelper.blockViewShortTime(v);
                        if (mCallback != null) {
                            // The tag is read with toString, so every clickable row needs a
                            // non-null tag.
                            mCallback.openSyncApps(!TextUtils.isEmpty(v.getTag().toString()) ? RunningServiceInfo.getServiceAppInfo(v.getTag().toString()) : null);
                        }
                    }
                }
            });

            SnapHelper startSnapHelper = new GravitySnapHelper(Gravity.START);
            startSnapHelper.attachToRecyclerView(mRecyclerViewApps);
            mRecyclerViewApps.setAdapter(serviceAdapter);

            List<RunningServiceInfo> mServiceInfos = new ArrayList<>();
            // Three cases: exactly one favourite app shows that app with a text naming it, more
            // than one shows all of them with the generic text, and no favourite-app knowledge
            // shows every service from RunningServiceInfo.getAll() with the generic text.
            if (mUserLoggedHaveAppsFavorites) {
                if (mCountAppsFavorites == 1) {
                    // Names are trimmed before lookup, so stored entries with surrounding spaces
                    // still match a service.
                    mServiceInfos.add(RunningServiceInfo.getServiceAppInfo(UserLogged.getUserLogged().getFavoriteApps().get(0).trim()));
                    // The text's first argument is the app name, looked up again from the same
                    // entry; the second argument is the literal "100%".
                    mTextCard.setText(mContext.getString(R.string.popup_title_favorite_apps_one_check, RunningServiceInfo.getServiceAppInfo(UserLogged.getUserLogged().getFavoriteApps().get(0)).getName(), "100%"));
                    serviceAdapter.onlyContainOneItem(true);

                } else {
                    for (String filename : UserLogged.getUserLogged().getFavoriteApps())
                        mServiceInfos.add(RunningServiceInfo.getServiceAppInfo(filename.trim()));
                    mTextCard.setText(mContext.getString(R.string.popup_title_favorite_apps_more_check));
                }
            } else {
                // A new ArrayList copy of getAll() is used, so the adapter does not share that
                // list.
                mServiceInfos = new ArrayList<>(RunningServiceInfo.getAll());
                mTextCard.setText(mContext.getString(R.string.popup_title_favorite_apps_more_check));
            }

            mRecyclerViewApps.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            serviceAdapter.addData(mServiceInfos);

            // Tapping anywhere on the card opens the sync flow, preselecting the single favourite
            // app when the count captured at bind was exactly 1 and passing null otherwise.
            mLayoutRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mCallback != null) {
                        mCallback.openSyncApps((mCountAppsFavorites == 1) ? RunningServiceInfo.getServiceAppInfo(UserLogged.getUserLogged().getFavoriteApps().get(0).trim()) : null);
                    }
                }
            });
        }

        @Override
        public void updateViewSocialComponents(Card bean, int position) {

        }
    }


    /**
     * View holder that shows the duel proposals in a horizontal list
     */
    class DuelSuggestionsViewHolder extends CustomViewHolder<Card> implements DuelSuggestionsAdapter.onDuelsSuggestionsListener {

        @BindView(R.id.title_card_duel_suggestions)
        CustomTextView mTitleCard;

        @BindView(R.id.recyclerview_duel_suggestions)
        EmptyRecyclerView mRecyclerViewDuelSuggestions;

        /**
         * Card currently bound; updateViewSocialComponents reads from it the index of the proposal
         * to refresh.
         */
        DuelSuggestionsCard mCard;

        /**
         * Inner adapter rebuilt on every populate; this holder is its listener for throw, open and
         * see-all events.
         */
        DuelSuggestionsAdapter mDuelsSuggestionsAdapter;

        DuelSuggestionsViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Rebuilds the horizontal proposals list: snap helper, layout manager, a new
         * DuelSuggestionsAdapter, then the card's proposals plus one trailing empty Duel. Any
         * failure, such as a card of another type, is logged and leaves the list as it was.
         */
        public void populate(final Card bean, final int position) {
            try {

                if (!mFromFeedsSuggested && mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                    // increase cards seen
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
                }

                mCard = (DuelSuggestionsCard) bean;

                // The old fling listener is cleared first because attaching a SnapHelper to a list
                // that already has one throws.
                SnapHelper startSnapHelper = new LinearSnapHelper();
                mRecyclerViewDuelSuggestions.setOnFlingListener(null);
                startSnapHelper.attachToRecyclerView(mRecyclerViewDuelSuggestions);

                // Uses the adapter's mContext for the layout manager.
                mRecyclerViewDuelSuggestions.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, Boolean.FALSE));
                mRecyclerViewDuelSuggestions.setNestedScrollingEnabled(false);

                mDuelsSuggestionsAdapter = new DuelSuggestionsAdapter(this);
                mRecyclerViewDuelSuggestions.setAdapter(mDuelsSuggestionsAdapter);
                List<Object> mDuelProposals = new ArrayList<>();
                mDuelProposals.addAll(((DuelSuggestionsCard) bean).getDuelProposals());


                // Add a Duel item at the end of the list
                mDuelProposals.add(new Duel());
                // The adapter receives the proposals followed by one empty Duel; for three
                // proposals it gets four items, the last being the extra entry.
                mDuelsSuggestionsAdapter.addData(mDuelProposals);

                // The title is a fixed localized string, independent of the card's content.
                mTitleCard.setText(mContext.getString(R.string.duel_suggestions_card_title));

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        @Override
        public void updateViewSocialComponents(Card bean, int position) {
            mCard = (DuelSuggestionsCard) bean;
            // Re-notifies only the proposal at the index stored in the card, with the card as
            // payload, instead of rebuilding the list; populate must have run first so that the
            // inner adapter exists.
            mDuelsSuggestionsAdapter.notifyItemChanged(mCard.getDuelProposalPositionCardSuggestions(), mCard);
        }

        /**
         * Forwards a duel throw with both indices: the card's index in this list and the
         * proposal's index inside the card.
         */
        @Override
        public void throwDuelToUser(int mDuelSelectedPositionCard, DuelProposal duelProposal) {
            if (mCallback != null) {
                mCallback.thrownDuelToUser(getAdapterPosition(), mDuelSelectedPositionCard, duelProposal);
            }
        }

        /**
         * Forwards a tap on one proposal with the card index read at tap time.
         */
        @Override
        public void onDuelProposalClicked(int mDuelSelectedPositionCard) {
            if (mCallback != null) {
                mCallback.goToDuelsProposals(getAdapterPosition(), mDuelSelectedPositionCard);
            }
        }

        /**
         * Forwards the request to see all duel proposals without positions.
         */
        @Override
        public void goToDuelsProposals() {
            if (mCallback != null) {
                mCallback.goToDuelsProposals();
            }
        }
    }



    /**
     * Compact group-join card for the suggested carousel: header, "joined group" text, cover image
     * and social bar. Its comment, detail and option events are sent with fromFeedSuggested true.
     */
    class JoinGroupViewHolderMini extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.cardview_join_group_mini)
        CardView mCardView;

        @BindView(R.id.carduserinfoheader_join_group)
        UserInfoHeaderLayout mCardUserInfoHeader;

        @BindView(R.id.image_post_join_group)
        ImageViewFeed mImagePost;

        @BindView(R.id.textStatus_join_group)
        TextView mTextStatusPost;

        @BindView(R.id.socialcomponents_join_group)
        SocialComponentsLayout mSocialComponentsGroup;

        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;

        /**
         * Comment count from the last bind; updateViewSocialComponents compares the new count with
         * it to decide whether to redraw the label.
         */
        private int mCommentsCount;

        /**
         * Group decoded from the Feed's object; the bind below only fills the card when it is
         * non-null.
         */
        private Group mGroup;
        private Feed mFeed;

        JoinGroupViewHolderMini(View itemView) {
            super(itemView);
        }

        /**
         * Fills the card only when the Feed carries a Group; the whole bind runs inside a try so a
         * malformed feed is logged instead of crashing the list.
         */
        @Override
        public void populate(Card bean, int position) {
            // In the suggested carousel only "cards_seen_suggested_feeds" rises; on the main feed
            // outside the carousel "cards_seen" rises; other screens count nothing.
            if (mTypeFragmentFeed != null) {
                if (!mFromFeedsSuggested && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                    // increase cards seen
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
                } else if (mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)) {
                    // increase cards seen suggested
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen_suggested_feeds");
                }
            }

            mFeed = (Feed) bean;
            mGroup = mFeed.getObject(Group.class);

            try {

                // insert stat view feed
                if (mFeed.isTrackStats())
                    Stats.insertStatFeedViewed(mFeed.getId());

                // Header, text, image and social bar are only bound when the feed decodes to a
                // Group.
                if (mGroup != null) {
                    /** User Info Header **/
                    mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
                    // The header shows the author's short name, thumbnail, subtitle and the
                    // premium and influencer icons.
                    mCardUserInfoHeader.setUserName(mFeed.getUser().getSortName());
                    mCardUserInfoHeader.setUserPhoto(mFeed.getUser().getPhotoThumb());
                    mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
                    mCardUserInfoHeader.setIconExcellenceUser(mFeed.getUser().isPremium());
                    mCardUserInfoHeader.setIconInfluencer(mFeed.getUser().isInfluencer());
                    mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
                    // The options button shows the owner menu when the feed author is the
                    // logged-in user; "GroupJoin" and the bind index are passed along for the
                    // option callbacks.
                    mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "GroupJoin", position);

                    // The date label is built by DateHelper.formatRunDate from the feed date and
                    // the logged user's distance unit.
                    final String date = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
                    mCardUserInfoHeader.setDate(date);

                    // With hashtag search on, the header gets the author id; otherwise it gets
                    // null.
                    if (mSearchFeedsFromHashtag) {
                        mCardUserInfoHeader.setUserId(mFeed.getUser().getIdUser());
                    } else {
                        mCardUserInfoHeader.setUserId(null);
                    }

                    // Set text status
                    String textJoinGroup = mFeed.getUser().getName() + " " + mContext.getResources().getString(R.string.joined_group) + " " + mGroup.name;
                    // The text is the author's full name, the localized "joined group" phrase and
                    // the group name, joined by single spaces.
                    mTextStatusPost.setText(textJoinGroup);

                    // A group without a cover hides the image; the mGroup null check repeats the
                    // outer one.
                    if (mGroup != null && mGroup.coverImage != null) {
                        mImagePost.setUrl(mGroup.coverImage);
                        mImagePost.show();
                        // Single tap records a click stat when the feed is tracked and opens the
                        // group; double tap rewires the like button to the current index and likes
                        // the card.
                        mImagePost.setOnClickListener(new ImageViewFeed.ImageViewFeedListener() {
                            @Override
                            public void onClickImage(View v) {
                                ViewHelper.blockViewShortTime(v);
                                // insert stat feed clicked
                                if (mFeed.isTrackStats())
                                    Stats.insertStatFeedClicked(mFeed.getId());

                                openGroupDetails();
                            }

                            @Override
                            public void doubleClickImage(View v) {
                                ViewHelper.blockViewShortTime(v);
                                GATracker.trackEvent(mContext, "like_double_click", "Group");
                                // The like button listener is rebuilt from getAdapterPosition so
                                // it follows the card if it moved since it was bound.
                                mSocialComponentsGroup.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                                LikeDoubleClick(getAdapterPosition());
                            }
                        });
                    } else {
                        mImagePost.hide();
                    }

                    /** Social Components **/
                    mSocialComponentsGroup.setTypeFeedFragment(mTypeFragmentFeed);

                    mSocialComponentsGroup.setShareVisible(Boolean.TRUE);
                    // Sharing is keyed by the group id rather than the feed id.
                    mSocialComponentsGroup.setShareEvent("group", mGroup.idGroup);
                    mSocialComponentsGroup.setLikesVisible(Boolean.TRUE);
                    mSocialComponentsGroup.setTypeFeed("group");

                    // Stored so later updates can detect a changed comment count.
                    mCommentsCount = mFeed.getComments_count();
                    mSocialComponentsGroup.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
                    mSocialComponentsGroup.setIsFavourite(mFeed.isFaved());
                    setCommentText(mFeed, position);

                    // The like button listener starts with the index passed to populate.
                    mSocialComponentsGroup.setOnLikeButtonListener(new LikeFeedClickListener(position));

                    // Uses the constructor without a content kind, so saving a group card sends no
                    // tracking event.
                    mSocialComponentsGroup.setOnFavouriteButtonListener(new FavouriteFeedClickListener(getAdapterPosition(), new OnFavouriteListener() {
                        @Override
                        public void onFavouriteAddedSuccess() {
                            // Inside the carousel a successful save shows a toast; elsewhere it
                            // shows the saved-content layout.
                            if (!mFromFeedsSuggested)
                                mSocialComponentsGroup.showLayoutFeedFavourited();
                            else
                                mSocialComponentsGroup.showToastFeedFavourited();

                            // Only on the saved-content screen are saves and removals reported to
                            // the callback.
                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null)
                                mCallback.onFeedSaved(mFeed.getId());
                        }

                        @Override
                        public void onFavouriteRemoveSuccess() {
                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null)
                                mCallback.onFeedDeletedFromSaved(mFeed.getId());
                        }

                        @Override
                        public void onClickViewFavourite() {
                            if (mCallback != null) {
                                mCallback.onClickInViewFeedFavourited();
                            }
                        }
                    }));

                    mSocialComponentsGroup.setCommentsVisible(Boolean.TRUE);
                    // The comment preview tap opens the comments with fromFeedSuggested true and
                    // the index read at tap time.
                    mSocialComponentsGroup.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewHelper.blockViewShortTime(v);
                            int adapterPosition = getAdapterPosition();
                            mCallback.onOpenCommentsFeed(adapterPosition, mFeed.getId(), "GroupJoin", true);
                        }
                    });

                    // Do click in text of comments
                    mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewHelper.blockViewShortTime(v);
                            // The label opens the comments only when
                            // ViewHelper.checkNetworkValidAndShowAlert returns true.
                            if (ViewHelper.checkNetworkValidAndShowAlert(v)) {
                                int adapterPosition = getAdapterPosition();
                                mCallback.onOpenCommentsFeed(adapterPosition, mFeed.getId(), "GroupJoin", true);
                            }
                        }
                    });

                    // Card single tap opens the group and double tap likes it, the same as on the
                    // cover image.
                    mCardView.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            ViewHelper.blockViewShortTime(v);
                            // insert stat feed clicked
                            if (mFeed.isTrackStats())
                                Stats.insertStatFeedClicked(mFeed.getId());

                            openGroupDetails();
                        }

                        @Override
                        public void onDoubleClick(View v) {
                            ViewHelper.blockViewShortTime(v);
                            GATracker.trackEvent(mContext, "like_double_click", "Group");
                            mSocialComponentsGroup.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                            LikeDoubleClick(getAdapterPosition());
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        /**
         * Refreshes only the social state from a possibly new Feed instance for the same row:
         * comment label, like count, saved state and comment preview.
         */
        @Override
        public void updateViewSocialComponents(Card bean, int position) {
            mFeed = (Feed) bean;
            mGroup = mFeed.getObject(Group.class);


            // Update the comment label only when the count changed or there is a last comment
            if (mFeed.getComments_count() != mCommentsCount ||
                    mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null) {
                setCommentText(mFeed, position);
            }

            // The stored count follows the latest Feed so the next update compares against it.
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsGroup.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsGroup.setIsFavourite(mFeed.isFaved());
            mSocialComponentsGroup.prepareComment(mFeed.getLast_comment());
        }

        /**
         * Opens DetailGroupExcellenceActivity for excellence groups and DetailGroupActivity for
         * others, passing the group as an extra; nothing happens without a group.
         */
        private void openGroupDetails() {
            if (mGroup != null) {
                if (mGroup.isExcellence()) {
                    Intent intent = new Intent(mContext, DetailGroupExcellenceActivity.class);
                    intent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, mGroup);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DetailGroupActivity.class);
                    intent.putExtra(DetailGroupActivity.EXTRA_GROUP, mGroup);
                    mContext.startActivity(intent);
                }
            }
        }

        // Set Label text textCommentCount
        private void setCommentText(Feed feed, int position) {
            // Resets the label to the "be the first to comment" text and stores the index and feed
            // id as tags, then replaces the text only when a last comment with text exists.
            final Context context = mTextViewCommentLabel.getContext();
            String text = context.getString(R.string.comment_by_first_commenting);

            // The index is stored under the R.id.runsfeed_position key and the feed id as the
            // plain tag; the two tags do not overwrite each other.
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(feed.getId());
            mTextViewCommentLabel.setText(text);

            try {
                // No last comment, or one without text, leaves the default label.
                if (feed.getLast_comment() == null || feed.getLast_comment().getComment() == null)
                    return;

                int commentCount = feed.getComments_count();

                // Example: 1 comment gives comment_view_one_comment formatted with 1, 5 comments
                // give comments_see_more formatted with 5; a count of 0 keeps the default label
                // and a negative count empties it.
                if (commentCount != 0) {
                    if (commentCount == 1) {
                        text = context.getString(R.string.comment_view_one_comment, commentCount);
                    } else if (commentCount > 1) {
                        text = context.getString(R.string.comments_see_more, commentCount);
                    } else {
                        text = "";
                    }
                }

                mTextViewCommentLabel.setText(text);

            } catch (Exception mException) {
                Crashlytics.logException(mException);
                LogUtils.LOGE(TAG, "JSON Exception: " + mException);
            }
        }

        /**
         * Formats the bound feed's date with the given distance unit setting; populate passes the
         * logged user's unit.
         */
        public String getStartDate(String mUserSettingsDistanceUnit) {
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), mUserSettingsDistanceUnit);
        }

        /**
         * Editing is not offered for group-join cards.
         */
        @Override
        public void onEdit(int position) {
            //empty
        }

        /**
         * Report and delete go to the callback with the bound feed and fromFeedSuggested true.
         */
        @Override
        public void onReport(int position) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(position, mFeed, "report", true);
        }

        @Override
        public void onDelete(int position) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", true);
        }
    }


    /**
     * Full-size group-join card: like the compact one, but it also shows the last comment with its
     * author and photo under the text, and sends its events with fromFeedSuggested false.
     */
    class JoinGroupViewHolder extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.cardview) CardView mCardView;
        @BindView(R.id.carduserinfoheader_join_group) UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(R.id.socialcomponents_join_group) SocialComponentsLayout mSocialComponentsGroup;
        @BindView(R.id.imageview_image_user) CircleImageView mImageViewUserPhoto;
        @BindView(R.id.layout_details_join_group) RelativeLayout mLayoutDetailsUserStatus;
        @BindView(R.id.layout_item_comment) View mViewLayoutComment;
        @BindView(R.id.textview_name_comment) TextView mTextViewNameComment;
        @BindView(R.id.textview_comment) TextView mTextViewCommentDescribed;
        @BindView(R.id.textStatus_join_group) TextView mTextStatusPost;
        @BindView(R.id.textview_comment_label) TextView mTextViewCommentLabel;
        @BindView(R.id.image_post_join_group) ImageViewFeed mImagePost;
        private Feed mFeed;
        private Group mGroup;
        private int mCommentsCount;

        JoinGroupViewHolder(final View itemView) {
            super(itemView);
        }

        /**
         * Binds header, join text, cover, social bar, comment box and tap handlers when the Feed
         * carries a Group, all inside one try so errors are only logged.
         */
        @Override
        public void populate(Card item, final int position) {
            // Counts a seen card only on the main runs feed outside the carousel.
            if (!mFromFeedsSuggested && mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
            }

            mFeed = (Feed) item;
            mGroup = mFeed.getObject(Group.class);
            try {
                // View stats are recorded only for feeds flagged with isTrackStats.
                if (mFeed.isTrackStats()) Stats.insertStatFeedViewed(mFeed.getId());

                if (mGroup != null) {
                    mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
                    mCardUserInfoHeader.setUserName(mFeed.getUser().getSortName());
                    mCardUserInfoHeader.setUserPhoto(mFeed.getUser().getPhotoThumb());
                    mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
                    mCardUserInfoHeader.setIconExcellenceUser(mFeed.getUser().isPremium());
                    mCardUserInfoHeader.setIconInfluencer(mFeed.getUser().isInfluencer());
                    mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
                    mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "GroupJoin", position);
                    String date = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
                    mCardUserInfoHeader.setDate(date);
                    if (mSearchFeedsFromHashtag) {
                        mCardUserInfoHeader.setUserId(mFeed.getUser().getIdUser());
                    } else {
                        mCardUserInfoHeader.setUserId(null);
                    }

                    // The text is the author's name, the localized "joined group" phrase and the
                    // group name.
                    mTextStatusPost.setText(mFeed.getUser().getName() + " " + mContext.getResources().getString(R.string.joined_group) + " " + mGroup.name);

                    if (mGroup != null && mGroup.coverImage != null) {
                        mImagePost.setUrl(mGroup.coverImage);
                        mImagePost.show();
                        mImagePost.setOnClickListener(new ImageViewFeed.ImageViewFeedListener() {
                            @Override
                            public void onClickImage(View view) {
                                ViewHelper.blockViewShortTime(view);
                                if (mFeed.isTrackStats()) Stats.insertStatFeedClicked(mFeed.getId());
                                openGroupDetails();
                            }

                            @Override
                            public void doubleClickImage(View view) {
                                ViewHelper.blockViewShortTime(view);

                                GATracker.trackEvent(mContext, "like_double_click", "Group");
                                mSocialComponentsGroup.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                                LikeDoubleClick(getAdapterPosition());
                            }
                        });
                    } else {
                        mImagePost.hide();
                    }

                    mSocialComponentsGroup.setTypeFeedFragment(mTypeFragmentFeed);
                    mSocialComponentsGroup.setShareVisible(Boolean.TRUE);
                    mSocialComponentsGroup.setShareEvent("group", mGroup.idGroup);
                    mSocialComponentsGroup.setLikesVisible(Boolean.TRUE);
                    mSocialComponentsGroup.setTypeFeed("group");

                    mCommentsCount = mFeed.getComments_count();
                    mSocialComponentsGroup.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
                    mSocialComponentsGroup.setIsFavourite(mFeed.isFaved());
                    // The comment box starts hidden; setCommentText shows it when a last comment
                    // with text exists.
                    mViewLayoutComment.setVisibility(View.GONE);
                    setCommentText(mFeed, position);

                    mSocialComponentsGroup.setOnLikeButtonListener(new LikeFeedClickListener(position));
                    mSocialComponentsGroup.setOnFavouriteButtonListener(new FavouriteFeedClickListener(getAdapterPosition(), new OnFavouriteListener() {
                        @Override
                        public void onFavouriteAddedSuccess() {
                            if (!mFromFeedsSuggested) {
                                mSocialComponentsGroup.showLayoutFeedFavourited();
                            } else {
                                mSocialComponentsGroup.showToastFeedFavourited();
                            }

                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                                && mCallback != null) {
                                mCallback.onFeedSaved(mFeed.getId());
                            }
                        }

                        @Override
                        public void onFavouriteRemoveSuccess() {
                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                                && mCallback != null) {
                                mCallback.onFeedDeletedFromSaved(mFeed.getId());
                            }
                        }

                        @Override
                        public void onClickViewFavourite() {
                            if (mCallback != null) {
                                mCallback.onClickInViewFeedFavourited();
                            }
                        }
                    }));

                    /* COMPONENTS */
                    mSocialComponentsGroup.setCommentsVisible(Boolean.TRUE);
                        // The preview tap reads the index at tap time and opens the comments as a
                        // full-size card.
                        mSocialComponentsGroup.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ViewHelper.blockViewShortTime(view);
                                int pos = JoinGroupViewHolder.this.getAdapterPosition();
                                mCallback.onOpenCommentsFeed(pos, mFeed.getId(), "GroupJoin", false);
                            }
                        });

                    mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewHelper.blockViewShortTime(view);
                            if (!ViewHelper.checkNetworkValidAndShowAlert(view)) return;
                            int pos = JoinGroupViewHolder.this.getAdapterPosition();
                            mCallback.onOpenCommentsFeed(pos, mFeed.getId(), "GroupJoin", false);
                        }
                    });

                    // The comment box tap reads the index stored as a tag by setCommentText, not
                    // the current adapter position.
                    mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewHelper.blockViewShortTime(view);
                            if (!ViewHelper.checkNetworkValidAndShowAlert(view)) return;
                            // The tag must hold an Integer; setCommentText sets it during
                            // populate, before any tap can happen.
                            int pos = (int) view.getTag(R.id.runsfeed_position);
                            mCallback.onOpenCommentsFeed(pos, mFeed.getId(), "GroupJoin", false);
                        }
                    });

                    // Single tap opens the group; double tap likes with the current index.
                    mCardView.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            ViewHelper.blockViewShortTime(view);
                            if (mFeed.isTrackStats()) Stats.insertStatFeedClicked(mFeed.getId());
                            openGroupDetails();
                        }

                        @Override
                        public void onDoubleClick(View view) {
                            ViewHelper.blockViewShortTime(view);

                            GATracker.trackEvent(mContext, "like_double_click", "Group");
                            mSocialComponentsGroup.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                            LikeDoubleClick(getAdapterPosition());
                        }
                    });
                }
            } catch (Exception exc) {
                exc.printStackTrace();
                Crashlytics.logException(exc);
            }
        }

        /**
         * Redraws the comment box when the count changed or when the last comment text differs
         * from the one shown; likes, saved state and preview are refreshed on every call.
         */
        @Override
        public void updateViewSocialComponents(Card item, int position) {
            mFeed = (Feed) item;
            mGroup = mFeed.getObject(Group.class);
            // Comparing with the text in mTextViewCommentDescribed avoids redrawing the comment
            // box when the same last comment arrives again.
            if (mFeed.getComments_count() != mCommentsCount || (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null &&
                    !mFeed.getLast_comment().getComment().equals(mTextViewCommentDescribed.getText().toString()))) {
                setCommentText(mFeed, position);
            }
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsGroup.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsGroup.setIsFavourite(mFeed.isFaved());
            mSocialComponentsGroup.prepareComment(mFeed.getLast_comment());
        }

        private void openGroupDetails() {
            if (mGroup != null) {
                if (mGroup.isExcellence()) {
                    Intent intent = new Intent(mContext, DetailGroupExcellenceActivity.class);
                    intent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, mGroup);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DetailGroupActivity.class);
                    intent.putExtra(DetailGroupActivity.EXTRA_GROUP, mGroup);
                    mContext.startActivity(intent);
                }
            }

        }

        /**
         * Hides the comment box and resets the label, then, for a last comment with text, fills
         * the box with the text, the author's short name and thumbnail, and sets the label from
         * the count.
         */
        private void setCommentText(Feed feed, int position) {

            final Context ctx = mTextViewCommentLabel.getContext();

            String description = ctx.getString(R.string.comment_by_first_commenting);
            // Hidden first so a card without a last comment does not keep the comment of the card
            // previously bound to this holder.
            mViewLayoutComment.setVisibility(View.GONE);

            mViewLayoutComment.setTag(R.id.runsfeed_position, position);
            mViewLayoutComment.setTag(feed.getId());
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(feed.getId());

            mTextViewCommentLabel.setText(description);

            try {
                if (feed.getLast_comment() == null || feed.getLast_comment().getComment() == null) return;

                if (feed.getLast_comment() != null) {
                    mViewLayoutComment.setVisibility(View.VISIBLE);
                    String textComment = feed.getLast_comment().getComment();
                    String userNameComment = feed.getLast_comment().getUser().getSortName();
                    String photoUserComment = feed.getLast_comment().getUser().getPhotoThumb();

                    mTextViewCommentDescribed.setText(textComment);
                    // Long comments are cut at 4 lines with an ellipsis at the end.
                    mTextViewCommentDescribed.setMaxLines(4);
                    mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);

                    mTextViewNameComment.setText(userNameComment);
                    ImageManager.loadImagePlaceHolderProfileFeed(photoUserComment, mImageViewUserPhoto);
                }

                // Label by count: 1 uses the singular string, more than 1 the plural one, 0 keeps
                // the default, and a negative count empties it.
                int numberComments = feed.getComments_count();
                if (numberComments != 0) {
                    if (numberComments == 1) {
                        description = ctx.getString(R.string.comment_view_one_comment, numberComments);
                    } else if (numberComments > 1) {
                        description = ctx.getString(R.string.comments_see_more, numberComments);
                    } else {
                        description = "";
                    }
                }

                mTextViewCommentLabel.setText(description);
            } catch (Exception exc) {
                Crashlytics.logException(exc);
                LogUtils.LOGE(TAG, "JSON Exception: " + exc);
            }
        }

        /**
         * The date label comes from the feed date and the given unit setting.
         */
        public String getStartDate(String distanceUnit) {
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), distanceUnit);
        }

        @Override
        public void onEdit(int position) {
        }

        @Override
        public void onDelete(int position) {
            if (mCallback!= null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", false);
            }
        }

        @Override
        public void onReport(int position) {
            if (mCallback!= null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "report", false);
            }
        }
    }


    /**
     * Compact badge card: header, badge icon, "won badge" sentence and description, plus the
     * social bar; events are sent with fromFeedSuggested true.
     */
    class UserClaimBadgeMini extends CustomViewHolder<Card>
            implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {
        @BindView(R.id.carduserinfoheader_post)
        UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(R.id.image_badge)
        ResponsiveImageView mImageBadge;
        @BindView(R.id.title_badge)
        TextView mTextBadge;
        @BindView(R.id.description_badge)
        TextView mDescriptionBadge;
        @BindView(R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsBadge;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        @BindView(R.id.layout_details_user_status)
        RelativeLayout mLayoutDetailsUserStatus;
        private Badge mBadge;
        private Feed mFeed;
        private int mCommentsCount;


        UserClaimBadgeMini(View itemView) {
            super(itemView);
        }

        /**
         * Binds without a try block; the badge is decoded from the Feed and each badge part is
         * shown only when present.
         */
        @Override
        public void populate(Card dataObject, int position) {
            if (mTypeFragmentFeed != null){
                if (!mFromFeedsSuggested && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)){
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
                } else if (mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)){
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen_suggested_feeds");
                }
            }
            mFeed = (Feed) dataObject;
            mBadge = mFeed.getObject(Badge.class);
            if (mFeed.isTrackStats()){
                Stats.insertStatFeedViewed(mFeed.getId());
            }

            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            // The whole user object is passed to the header instead of separate name and photo
            // values.
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "UserBadgeClaim", position);
            String date = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
            mCardUserInfoHeader.setDate(date);
            // A missing or empty icon clears the image and hides it, so no icon from a recycled
            // card remains visible.
            if (mBadge != null && mBadge.getIcon() != null && !mBadge.getIcon().equals("")){
                mImageBadge.setVisibility(View.VISIBLE);
                ImageManager.loadImage(mBadge.getIcon(), mImageBadge);
            } else {
                mImageBadge.setImageDrawable(null);
                mImageBadge.setVisibility(View.GONE);
            }
            if (mBadge != null && mBadge.getName() != null) {
                mTextBadge.setVisibility(View.VISIBLE);
                // The author's name is wrapped in bold markup and passed through Html.fromHtml
                // together with the localized sentence and the badge name.
                mTextBadge.setText(Html.fromHtml(
                        "<b>" + mFeed.getUser().getName() + "</b> " + mContext.getString(R.string.badge_won_card_feed) + " "
                                + mBadge.getName()));
            } else {
                mTextBadge.setVisibility(View.GONE);
            }

            // The description is shown when present, and a post-layout step adjusts its bottom
            // margin.
            if (mBadge != null && mBadge.getDescription() != null) {
                mDescriptionBadge.setVisibility(View.VISIBLE);
                mDescriptionBadge.setText(mBadge.getDescription());
                // Once laid out, add a bottom margin only when the description wraps
                mDescriptionBadge.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the text is laid out, when getLineCount is known; two or more
                        // lines get the bottom margin R.dimen.border_edit_text_add_service, one
                        // line gets 0.
                        int numberLines = mDescriptionBadge.getLineCount();
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mDescriptionBadge.getLayoutParams();
                        if (numberLines > 1){
                            mlp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.border_edit_text_add_service);
                        } else {
                            mlp.bottomMargin = 0;
                        }
                    }
                });
            } else {
                mDescriptionBadge.setVisibility(View.GONE);
            }
            
            // The details area single tap records a click and opens badge details only when a
            // badge was decoded; double tap likes the card.
            mLayoutDetailsUserStatus.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }
                    if (mBadge != null) {
                        mCallback.onOpenDetailsFeedClaimBadge(getAdapterPosition(), mFeed, true);
                    }
                }

                @Override
                public void onDoubleClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    GATracker.trackEvent(mContext, "like_double_click", "Badge");
                    mSocialComponentsBadge.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }

            });

            mSocialComponentsBadge.setTypeFeedFragment(mTypeFragmentFeed);
            // Badge cards hide sharing and keep likes visible.
            mSocialComponentsBadge.setShareVisible(false);
            mSocialComponentsBadge.setLikesVisible(true);
            mSocialComponentsBadge.setTypeFeed("badge");

            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsBadge.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());

            mSocialComponentsBadge.setIsFavourite(mFeed.isFaved());
            setCommentText(mFeed, position);

            mSocialComponentsBadge.setOnLikeButtonListener(new LikeFeedClickListener(position));
            // Save tracking uses the "badge" kind.
            mSocialComponentsBadge.setOnFavouriteButtonListener(new FavouriteFeedClickListener("badge", getAdapterPosition(), new OnFavouriteListener() {
                @Override
                public void onFavouriteAddedSuccess() {
                    if (!mFromFeedsSuggested){
                        mSocialComponentsBadge.showLayoutFeedFavourited();
                    } else {
                        mSocialComponentsBadge.showToastFeedFavourited();
                    }
                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                            && mCallback != null){
                        mCallback.onFeedSaved(mFeed.getId());
                    }
                }

                @Override
                public void onFavouriteRemoveSuccess() {
                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                            && mCallback != null){
                        mCallback.onFeedDeletedFromSaved(mFeed.getId());
                    }

                }

                @Override
                public void onClickViewFavourite() {
                    if (mCallback != null) mCallback.onClickInViewFeedFavourited();
                }

            }));

            mSocialComponentsBadge.setCommentsVisible(true);

            mSocialComponentsBadge.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    int adapterPosition = getAdapterPosition();
                    mCallback.onOpenCommentsFeed(adapterPosition, mFeed.getId(), "UserBadgeClaim", true);
                }
            });

            // The label tap reads the bind-time index from the view's position tag.
            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) return;
                    int position = (int) v.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserBadgeClaim", true);
                }
            });


        }

        /**
         * Refreshes the label when the count changed or any last comment with text exists, then
         * the preview, likes and saved state.
         */
        @Override
        public void updateViewSocialComponents(Card item, int position) {
            mFeed = (Feed) item;
            mBadge = mFeed.getObject(Badge.class);
            if (mFeed.getComments_count() != mCommentsCount
                    || (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null)) {
                setCommentText(mFeed, position);
            }
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsBadge.prepareComment(mFeed.getLast_comment());
            mSocialComponentsBadge.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsBadge.setIsFavourite(mFeed.isFaved());
        }

        String getStartDate(String distanceUnit) {
            String timestamp = mFeed.getDate();
            return DateHelper.formatRunDate(String.valueOf(timestamp), distanceUnit);
        }

        /**
         * Keeps the default label unless a last comment with text exists and the count is not 0;
         * then 1 gives the singular string, more than 1 the plural one, and a negative count an
         * empty label.
         */
        private void setCommentText(Feed feed, int position) {
            Context context = mTextViewCommentLabel.getContext();
            String text = context.getString(R.string.comment_by_first_commenting);
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(feed.getId());
            mTextViewCommentLabel.setText(text);
            try {
                if (feed.getLast_comment() == null) return;
                if (feed.getLast_comment().getComment() != null) {
                    int comments_count = feed.getComments_count();
                    if (comments_count != 0) {
                        if (comments_count == 1) {
                            text = context.getString(R.string.comment_view_one_comment,
                                    comments_count);
                        } else if (comments_count > 1) {
                            text = context.getString(R.string.comments_see_more,
                                    comments_count);
                        } else {
                            text = "";
                        }
                        mTextViewCommentLabel.setText(text);
                    }
                }

            } catch (Exception e) {
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
                Crashlytics.logException(e);
            }

        }

        @Override
        public void onEdit(int positionAdapter) {

        }

        @Override
        public void onDelete(int positionAdapter) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(positionAdapter, mFeed, "delete", true);
        }

        @Override
        public void onReport(int positionAdapter) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(positionAdapter, mFeed, "report", true);
        }
    }


    /**
     * Full-size badge card: same badge content as the compact one plus a comment box, with events
     * sent as fromFeedSuggested false.
     */
    class UserClaimBadge extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {
        @BindView(R.id.carduserinfoheader_post)
        UserInfoHeaderLayout mCardUserInfoHeader;

        @BindView(R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsBadge;

        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;

        @BindView(R.id.layout_item_comment)
        View mViewLayoutComment;

        @BindView(R.id.image_badge)
        ResponsiveImageView mImageBadge;

        @BindView(R.id.title_badge)
        TextView mTextBadge;
        @BindView(R.id.description_badge)
        TextView mDescriptionBadge;

        @BindView(R.id.layout_details_user_status)
        LinearLayout mLayoutDetailsUserStatus;

        private Feed mFeed;

        private Badge mBadge;
        private int mCommentsCount;

        UserClaimBadge(View view) {
            super(view);
        }

        /**
         * Badge bind without a try block; the description is shown without the line-count margin
         * step of the compact card.
         */
        @Override
        public void populate(Card card, final int position) {
            if (!mFromFeedsSuggested && mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED))
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");

            mFeed = (Feed) card;
            mBadge = mFeed.getObject(Badge.class);
            if (mFeed.isTrackStats())
                Stats.insertStatFeedViewed(mFeed.getId());

            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "UserBadgeClaim", position);

            String startDate = getStartDate(UserLogged.getUserLogged().getDistanceUnit());

            mCardUserInfoHeader.setDate(startDate);

            // A missing or empty icon clears and hides the image.
            if (mBadge != null && mBadge.getIcon() != null && !mBadge.getIcon().equals("")) {
                mImageBadge.setVisibility(View.VISIBLE);
                ImageManager.loadImage(mBadge.getIcon(), mImageBadge);
            } else {
                mImageBadge.setImageDrawable(null);
                mImageBadge.setVisibility(View.GONE);
            }

            if (mBadge != null && mBadge.getName() != null) {
                mTextBadge.setVisibility(View.VISIBLE);
                mTextBadge.setText(Html.fromHtml("<b>" + mFeed.getUser().getName() + "</b> " + mContext.getString(R.string.badge_won_card_feed) + " " + mBadge.getName()));
            } else {
                mTextBadge.setVisibility(View.GONE);
            }
            if (mBadge != null && mBadge.getDescription() != null) {
                mDescriptionBadge.setVisibility(View.VISIBLE);
                mDescriptionBadge.setText(mBadge.getDescription());
            } else {
                mDescriptionBadge.setVisibility(View.GONE);
            }

            // Single tap opens badge details when a badge exists; double tap likes the card at its
            // current index.
            mLayoutDetailsUserStatus.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    ViewHelper.blockViewShortTime(view);

                    if (mFeed.isTrackStats())
                        Stats.insertStatFeedClicked(mFeed.getId());

                    if (mBadge != null) {
                        mCallback.onOpenDetailsFeedClaimBadge(getAdapterPosition(), mFeed, false);
                    }
                }

                @Override
                public void onDoubleClick(View view) {
                    ViewHelper.blockViewShortTime(view);

                    GATracker.trackEvent(mContext, "like_double_click", "Badge");
                    mSocialComponentsBadge.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });

            mSocialComponentsBadge.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsBadge.setShareVisible(false);
            mSocialComponentsBadge.setLikesVisible(true);
            mSocialComponentsBadge.setTypeFeed("badge");

            mCommentsCount = mFeed.getComments_count();

            mSocialComponentsBadge.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsBadge.setIsFavourite(mFeed.isFaved());

            // The comment box is hidden before setCommentText runs.
            mViewLayoutComment.setVisibility(View.GONE);
            setCommentText(mFeed, position);

            mSocialComponentsBadge.setOnLikeButtonListener(new LikeFeedClickListener(position));
            mSocialComponentsBadge.setOnFavouriteButtonListener(new FavouriteFeedClickListener("badge", getAdapterPosition(), new OnFavouriteListener() {
                @Override
                public void onFavouriteAddedSuccess() {
                    if (!mFromFeedsSuggested)
                        mSocialComponentsBadge.showLayoutFeedFavourited();
                    else
                        mSocialComponentsBadge.showToastFeedFavourited();

                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null)
                        mCallback.onFeedSaved(mFeed.getId());
                }

                @Override
                public void onFavouriteRemoveSuccess() {
                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null)
                        mCallback.onFeedDeletedFromSaved(mFeed.getId());
                }

                @Override
                public void onClickViewFavourite() {
                    if (mCallback != null)
                        mCallback.onClickInViewFeedFavourited();
                }
            }));

            mSocialComponentsBadge.setCommentsVisible(Boolean.TRUE);
            mSocialComponentsBadge.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);

                    int position = getAdapterPosition();

                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserBadgeClaim", false);
                }
            });
            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) return;

                    int position = (int) v.getTag(R.id.runsfeed_position);

                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserBadgeClaim", false);
                }
            });
            // Both the comment box and the label open the comments with the index stored in their
            // position tags.
            mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) return;

                    int position = (int) v.getTag(R.id.runsfeed_position);

                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserBadgeClaim", false);
                }
            });
        }

        /**
         * Refreshes the label when the count changed or any last comment with text exists, then
         * the preview, likes and saved state.
         */
        @Override
        public void updateViewSocialComponents(Card card, int position) {
            mFeed = (Feed) card;
            mBadge = mFeed.getObject(Badge.class);

            if (mFeed.getComments_count() != mCommentsCount || (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null)) {
                setCommentText(mFeed, position);
            }

            mCommentsCount = mFeed.getComments_count();

            mSocialComponentsBadge.prepareComment(mFeed.getLast_comment());
            mSocialComponentsBadge.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsBadge.setIsFavourite(mFeed.isFaved());
        }

        String getStartDate(String distanceUnit) {
            String date = String.valueOf(mFeed.getDate());
            return DateHelper.formatRunDate(date, distanceUnit);
        }

        /**
         * Resets the label and both sets of tags; the comment box is hidden here and only the
         * label text is changed from the count.
         */
        private void setCommentText(Feed feed, int position) {

            Context context = mTextViewCommentLabel.getContext();

            String text = context.getString(R.string.comment_by_first_commenting);

            mViewLayoutComment.setVisibility(View.GONE);
            mViewLayoutComment.setTag(R.id.runsfeed_position, position);
            mViewLayoutComment.setTag(feed.getId());

            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(feed.getId());

            mTextViewCommentLabel.setText(text);

            try {
                if (feed.getLast_comment() == null || feed.getLast_comment().getComment() == null)
                    return;

                int commentsCount = feed.getComments_count();

                // Choice by count: 1 gives the singular string, more than 1 the plural one, a
                // negative count an empty label, and 0 keeps the default.
                if (commentsCount != 0)
                    if (commentsCount == 1) {
                        text = context.getString(R.string.comment_view_one_comment, commentsCount);
                    } else if (commentsCount > 1) {
                        text = context.getString(R.string.comments_see_more, commentsCount);
                    } else
                        text = "";

                mTextViewCommentLabel.setText(text);

            } catch (Exception ex) {
                LogUtils.LOGE(TAG, "JSON Exception: " + ex);
                Crashlytics.logException(ex);
            }
        }

        @Override
        public void onEdit(int position) {
        }

        @Override
        public void onDelete(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", false);
            }
        }

        @Override
        public void onReport(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "report", false);
            }
        }
    }


    /**
     * Compact photo-update card: shows the new profile photo with its thumbnail and opens photo
     * details or likes the card on tap.
     */
    class UserPhotoUpdateMini extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.cardview_photo_updated_mini)
        CardView mCardView;
        @BindView(R.id.carduserinfoheader_photo_update_mini)
        UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(R.id.socialcomponents_photo_update_mini)
        SocialComponentsLayout mSocialComponentsPhoto;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        @BindView(R.id.image_post)
        ImageViewFeed mImagePost;

        private Feed mFeed;
        private User mUser;
        private int mCommentsCount;

        UserPhotoUpdateMini(View view) {
            super(view);
        }

        @Override
        public void populate(Card card, int position) {
            if (mTypeFragmentFeed != null) {
                if (!mFromFeedsSuggested && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
                } else if (mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)) {
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen_suggested_feeds");
                }
            }

            mFeed = (Feed) card;
            // The Feed's object is decoded as a User whose photo is the updated profile picture.
            mUser = mFeed.getObject(User.class);

            if (mFeed.isTrackStats()) {
                Stats.insertStatFeedViewed(mFeed.getId());
            }

            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            mCardUserInfoHeader.setButtonOptionsFeed(
                    mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()),
                    "UserPhotoUpdate", position);
            String date = this.getStartDate(UserLogged.getUserLogged().getDistanceUnit());
            mCardUserInfoHeader.setDate(date);

            //PHOTO
            if (mUser != null && mUser.getPhoto() != null &&
                    !mUser.getPhoto().equals("")) {
                // Both the full photo URL and its thumbnail URL are handed to the image view.
                mImagePost.setUrl(mUser.getPhoto());
                mImagePost.setUrlThumb(mUser.getPhotoThumb());
                mImagePost.show();
                mImagePost.setOnClickListener(new ImageViewFeed.ImageViewFeedListener() {
                    @Override
                    public void onClickImage(View v) {
                        ViewHelper.blockViewShortTime(v);
                        if (mFeed.isTrackStats()) {
                            Stats.insertStatFeedClicked(mFeed.getId());
                        }
                        // Details open only when the user has a photo; the click stat is recorded
                        // either way when the feed is tracked.
                        if (mUser != null && mUser.getPhoto() != null) {
                            mCallback.onOpenDetailsFeedPhotoUpdated(getAdapterPosition(), mFeed, true);
                        }
                    }

                    @Override
                    public void doubleClickImage(View v) {
                        ViewHelper.blockViewShortTime(v);
                        GATracker.trackEvent(mContext, "like_double_click", "Photo");
                        mSocialComponentsPhoto
                                .setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                        LikeDoubleClick(getAdapterPosition());
                    }
                });
            } else {
                mImagePost.hide();
            }

            // The card area mirrors the image: single tap opens details, double tap likes.
            mCardView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }
                    if (mUser != null && mUser.getPhoto() != null) {
                        mCallback.onOpenDetailsFeedPhotoUpdated(getAdapterPosition(), mFeed, true);
                    }
                }

                @Override
                public void onDoubleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    GATracker.trackEvent(mContext, "like_double_click", "Photo");
                    mSocialComponentsPhoto
                            .setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });

            // PROVIDE BASE DATA
            mSocialComponentsPhoto.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsPhoto.setShareVisible(false);
            mSocialComponentsPhoto.setLikesVisible(true);
            // The social bar is typed "picture" while save tracking uses "photoprofile".
            mSocialComponentsPhoto.setTypeFeed("picture");

            // PROVIDE DYNAMIC DATA
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsPhoto.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsPhoto.setIsFavourite(mFeed.isFaved());

            setCommentText(mFeed, position);

            mSocialComponentsPhoto
                    .setOnLikeButtonListener(new LikeFeedClickListener(position));
            // Save tracking uses the "photoprofile" kind.
            mSocialComponentsPhoto
                    .setOnFavouriteButtonListener(new FavouriteFeedClickListener("photoprofile", getAdapterPosition(),
                            new OnFavouriteListener() {
                                @Override
                                public void onFavouriteAddedSuccess() {
                                    if (!mFromFeedsSuggested) {
                                        mSocialComponentsPhoto.showLayoutFeedFavourited();
                                    } else {
                                        mSocialComponentsPhoto.showToastFeedFavourited();
                                    }
                                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) &&
                                            mCallback != null) {
                                        mCallback.onFeedSaved(mFeed.getId());
                                    }
                                }

                                @Override
                                public void onFavouriteRemoveSuccess() {
                                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) &&
                                            mCallback != null) {
                                        mCallback.onFeedDeletedFromSaved(mFeed.getId());
                                    }
                                }

                                @Override
                                public void onClickViewFavourite() {
                                    if (mCallback != null) {
                                        mCallback.onClickInViewFeedFavourited();
                                    }
                                }
                            }));

            //COMMENT
            mSocialComponentsPhoto.setCommentsVisible(true);
            mSocialComponentsPhoto.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    int position = getAdapterPosition();
                    // Reaches the callback through FeedAdapter.this, the same field as mCallback.
                    FeedAdapter.this.mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserPhotoUpdate", true);
                }
            });

            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }
                    // The position tag is unboxed from an Integer set by setCommentText.
                    int position = (Integer) v.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserPhotoUpdate", true);
                }
            });

        }

        /**
         * Refreshes the label when the count changed or a last comment with text exists, then the
         * preview, likes and saved state.
         */
        @Override
        public void updateViewSocialComponents(Card card, int position) {
            mFeed = (Feed) card;
            mUser = mFeed.getObject(User.class);

            if (mFeed.getComments_count() != mCommentsCount || (mFeed.getLast_comment() != null &&
                    mFeed.getLast_comment().getComment() != null)) {
                this.setCommentText(mFeed, position);
            }
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsPhoto.prepareComment(mFeed.getLast_comment());
            mSocialComponentsPhoto.setTextLikes(mFeed.getId(), mFeed.getLikes_count(),
                    mFeed.is_liked());
            mSocialComponentsPhoto.setIsFavourite(mFeed.isFaved());
        }

        /**
         * Resets the label and tags, then sets it from the count alone without looking at the last
         * comment: 1 gives the singular string, more than 1 the plural one, 0 the default, a
         * negative count an empty label.
         */
        private void setCommentText(Feed f, int position) {
            Context c = mTextViewCommentLabel.getContext();
            String comments_txt = c.getString(R.string.comment_by_first_commenting);
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(f.getId());
            mTextViewCommentLabel.setText(comments_txt);
            try {
                int comments_count = f.getComments_count();
                if (comments_count != 0) {
                    if (comments_count == 1) {
                        comments_txt = c.getString(R.string.comment_view_one_comment, comments_count);
                    } else if (comments_count > 1) {
                        comments_txt = c.getString(R.string.comments_see_more, comments_count);
                    } else {
                        comments_txt = "";
                    }
                }
                mTextViewCommentLabel.setText(comments_txt);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
                Crashlytics.logException(e);
            }
        }

        String getStartDate(String distanceUnit) {
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), distanceUnit);
        }

        @Override
        public void onDelete(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", true);
            }
        }

        @Override
        public void onReport(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "report", true);
            }
        }

        @Override
        public void onEdit(int position) {

        }
    }



    /**
     * Full-size photo-update card with a comment box; the resource ids are written with the full
     * com.alterio.R name, which is the same R class imported at the top.
     */
    class UserPhotoUpdate extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(com.alterio.R.id.imageview_image_user)
        CircleImageView mImageViewUserPhoto;
        @BindView(com.alterio.R.id.textview_name_comment)
        TextView mTextViewNameComment;
        @BindView(com.alterio.R.id.textview_comment)
        TextView mTextViewCommentDescribed;
        @BindView(com.alterio.R.id.image_post)
        ImageViewFeed mImagePost;
        @BindView(com.alterio.R.id.layout_item_comment)
        View mViewLayoutComment;
        @BindView(com.alterio.R.id.layout_details_user_status)
        RelativeLayout mLayoutDetailsUserStatus;
        @BindView(com.alterio.R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsPhoto;
        @BindView(com.alterio.R.id.carduserinfoheader_post)
        UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(com.alterio.R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        @BindView(com.alterio.R.id.cardview)
        CardView mCardView;

        private Feed mFeed;
        private User mUser;

        private int mCommentsCount;

        UserPhotoUpdate(View itemView) {
            super(itemView);

        }

        /**
         * Binds header, photo, card taps, social bar and comment box for a photo-update feed.
         */
        @Override
        public void populate(final Card card, final int position) {
            if (!mFromFeedsSuggested && mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                //Amplitude tracker
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
            }
            mFeed = (Feed) card;
            mUser = mFeed.getObject(User.class);


            if (mFeed.isTrackStats()) {
                Stats.insertStatFeedViewed(mFeed.getId());
            }
            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "UserPhotoUpdate", position);

            String startDate = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
            mCardUserInfoHeader.setDate(startDate);

            // The photo is hidden when the user has none or an empty one.
            if (mUser != null && mUser.getPhoto() != null && !mUser.getPhoto().equals("")) {
                mImagePost.setUrl(mUser.getPhoto());
                mImagePost.setUrlThumb(mUser.getPhotoThumb());
                mImagePost.show();

                mImagePost.setOnClickListener(new ImageViewFeed.ImageViewFeedListener() {
                    @Override
                    public void onClickImage(View v) {
                        ViewHelper.blockViewShortTime(v);
                        if (mFeed.isTrackStats()) {
                            Stats.insertStatFeedClicked(mFeed.getId());
                        }
                        if (mUser != null && mUser.getPhoto() != null) {
                            mCallback.onOpenDetailsFeedPhotoUpdated(getAdapterPosition(), mFeed, false);
                        }
                    }

                    @Override
                    public void doubleClickImage(View v) {
                        ViewHelper.blockViewShortTime(v);
                        GATracker.trackEvent(mContext, "like_double_click", "Photo");
                        mSocialComponentsPhoto.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                        LikeDoubleClick(getAdapterPosition());
                    }
                });
            } else {
                mImagePost.hide();
            }

            mCardView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }
                    if (mUser != null && mUser.getPhoto() != null) {
                        mCallback.onOpenDetailsFeedPhotoUpdated(getAdapterPosition(), mFeed, false);
                    }
                }

                @Override
                public void onDoubleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    GATracker.trackEvent(mContext, "like_double_click", "Photo");
                    mSocialComponentsPhoto.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });

            mSocialComponentsPhoto.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsPhoto.setShareVisible(Boolean.FALSE);
            mSocialComponentsPhoto.setLikesVisible(Boolean.TRUE);
            mSocialComponentsPhoto.setTypeFeed("picture");
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsPhoto.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsPhoto.setIsFavourite(mFeed.isFaved());
            // The comment box is hidden before setCommentText runs.
            mViewLayoutComment.setVisibility(View.GONE);
            setCommentText(mFeed, position);
            mSocialComponentsPhoto.setOnLikeButtonListener(new LikeFeedClickListener(position));
            mSocialComponentsPhoto.setOnFavouriteButtonListener(new FavouriteFeedClickListener("photoprofile", getAdapterPosition(),
                    new OnFavouriteListener() {
                        @Override
                        public void onFavouriteAddedSuccess() {
                            if (!mFromFeedsSuggested) {
                                mSocialComponentsPhoto.showLayoutFeedFavourited();
                            } else {
                                mSocialComponentsPhoto.showToastFeedFavourited();
                            }

                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null) {
                                mCallback.onFeedSaved(mFeed.getId());
                            }
                        }

                        @Override
                        public void onFavouriteRemoveSuccess() {
                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null) {
                                mCallback.onFeedDeletedFromSaved(mFeed.getId());
                            }
                        }

                        @Override
                        public void onClickViewFavourite() {
                            if (mCallback != null) {
                                mCallback.onClickInViewFeedFavourited();
                            }
                        }
                    }));
            mSocialComponentsPhoto.setCommentsVisible(Boolean.TRUE);
            mSocialComponentsPhoto.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    final int position = getAdapterPosition();
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserPhotoUpdate", false);
                }
            });
            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(view)) {
                        return;
                    }
                    int position = (int) view.getTag(com.alterio.R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserPhotoUpdate", false);
                }
            });
            mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(view)) {
                        return;
                    }
                    int position = (int) view.getTag(com.alterio.R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserPhotoUpdate", false);
                }
            });
        }

        String getStartDate(String distanceUnit) {
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), distanceUnit);
        }

        @Override
        public void onEdit(int position) {
        }

        @Override
        public void onDelete(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", false);
            }
        }

        @Override
        public void onReport(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "report", false);
            }
        }

        /**
         * Redraws the comment box when the count changed or the last comment text differs from the
         * one shown.
         */
        @Override
        public void updateViewSocialComponents(final Card card, final int position) {
            mFeed = (Feed) card;
            mUser = mFeed.getObject(User.class);
            if (mFeed.getComments_count() != mCommentsCount ||
                (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null &&
                !(mFeed.getLast_comment().getComment().equals(mTextViewCommentDescribed.getText().toString())))) {
                setCommentText(mFeed, position);
            }
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsPhoto.prepareComment(mFeed.getLast_comment());
            mSocialComponentsPhoto.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsPhoto.setIsFavourite(mFeed.isFaved());
        }

        /**
         * Shows the comment box whenever a last comment exists, even when its text is null, and
         * hides it again if filling it throws.
         */
        private void setCommentText(Feed feed, int position) {
            Context context = mTextViewCommentLabel.getContext();
            String textLabel = context.getString(com.alterio.R.string.comment_by_first_commenting);
            mViewLayoutComment.setVisibility(View.GONE);
            mViewLayoutComment.setTag(com.alterio.R.id.runsfeed_position, position);
            mViewLayoutComment.setTag(feed.getId());
            mTextViewCommentLabel.setTag(com.alterio.R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(feed.getId());
            mTextViewCommentLabel.setText(textLabel);

            try {
                // A null comment text is passed to setText as it is.
                if (feed.getLast_comment() != null) {
                    mViewLayoutComment.setVisibility(View.VISIBLE);
                    String textComment = feed.getLast_comment().getComment();
                    String nameUserComment = feed.getLast_comment().getUser().getSortName();
                    String urlImageUserComment = feed.getLast_comment().getUser().getPhotoThumb();
                    mTextViewCommentDescribed.setText(textComment);
                    mTextViewCommentDescribed.setMaxLines(4);
                    mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);
                    mTextViewNameComment.setText(nameUserComment);
                    ImageManager.loadImagePlaceHolderProfileFeed(urlImageUserComment, mImageViewUserPhoto);
                }
                int commentsNumber = feed.getComments_count();
                if (commentsNumber != 0) {
                    if (commentsNumber == 1) {
                        textLabel = context.getString(com.alterio.R.string.comment_view_one_comment, commentsNumber);
                    } else if (commentsNumber > 1) {
                        textLabel = context.getString(com.alterio.R.string.comments_see_more, commentsNumber);
                    } else {
                        textLabel = "";
                    }
                }
                mTextViewCommentLabel.setText(textLabel);

            } catch (Exception e) {
                // Any failure while filling, such as a last comment without a user, hides the box
                // so half-filled content is not shown.
                mViewLayoutComment.setVisibility(View.GONE);
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
                Crashlytics.logException(e);
            }

        }

    }



    /**
     * Compact duel card used in the suggested carousel for both active and resolved duels; it
     * shows both players and a status line that depends on the duel status.
     */
    class DuelMini extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.carduserinfoheader_duel)
        UserInfoHeaderLayout mCardUserInfoHeader;

        @BindView(R.id.cardview)
        CardView mCardView;

        @BindView(R.id.text_card_duel)
        CustomTextView mTextCardDuel;

        @BindView(R.id.title_card_duel_active)
        CustomTextView mTitleCardDuel;

        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;

        @BindView(R.id.socialcomponents_duel_mini)
        SocialComponentsLayout mSocialComponentsDuel;

        @BindView(R.id.image_challenged)
        ImageView mImageChallenged;

        @BindView(R.id.image_challenger)
        ImageView mImageChallenger;

        @BindView(R.id.name_challenged)
        TextView mTextViewNameChallenged;

        @BindView(R.id.name_challenger)
        TextView mTextViewNameChallenger;

        private Feed mFeed;
        private Duel mDuel;
        private int mCommentsCount;

        DuelMini(View v) {
            super(v);
        }

        /**
         * Everything after the header is bound only when the Feed decodes to a Duel.
         */
        @Override
        public void populate(Card cardFeed, final int position) {
            if(mTypeFragmentFeed != null){
                if(!mFromFeedsSuggested && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
                }else if(mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)) {
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen_suggested_feeds");
                }
            }
            mFeed = (Feed) cardFeed;
            mDuel = mFeed.getObject(Duel.class);

            if (mFeed.isTrackStats()) {
                Stats.insertStatFeedViewed(mFeed.getId());
            }

            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "UserPhotoUpdate", position);

            String date = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
            mCardUserInfoHeader.setDate(date);

            // Players are filled separately, so a duel with only one side present shows that side.
            if (mDuel != null) {
                if (mDuel.getChallenger() != null) {
                    ImageManager.loadImageWithThumb(mDuel.getChallenger().getPhoto(), mDuel.getChallenger().getPhoto_thumb(), mImageChallenger, R.drawable.profile_default, true);
                    mTextViewNameChallenger.setText(mDuel.getChallenger().getName());
                }
                if (mDuel.getChallenged() != null) {
                    ImageManager.loadImageWithThumb(mDuel.getChallenged().getPhoto(), mDuel.getChallenged().getPhoto_thumb(), mImageChallenged, R.drawable.profile_default, true);
                    mTextViewNameChallenged.setText(mDuel.getChallenged().getName());
                }

                // Status "active" shows the started title and the goal; any other status shows the
                // finished title and the winner or a draw.
                if (mDuel.getStatus().equals("active")){
                    // Player names are wrapped in font tags coloured with green_wasabi and
                    // inserted into the localized title, then parsed with Html.fromHtml.
                    final String startedFormat = mTitleCardDuel.getContext().getString(R.string.duel_started_card, " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\">" + mDuel.getChallenger().getName() + "</font>",
                            " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\">" + mDuel.getChallenged().getName() + "</font>");
                    mTitleCardDuel.setText(Html.fromHtml(startedFormat));

                    // Pattern "#" prints the distance with no decimals, rounding half-even: 10.4
                    // prints "10", 10.5 prints "10" and 11.5 prints "12".
                    DecimalFormat formatter = new DecimalFormat("#");

                    // "speed" and "km" duels pick their own sentence; other types leave the goal
                    // text untouched.
                    switch (mDuel.getType()){
                        case "speed":
                            final String speedTitleFormat = mTextCardDuel.getContext().getString(R.string.duel_card_title_speed_active, " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\">" + formatter.format(mDuel.getRules().getDistance())
                                    + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(mTextCardDuel.getContext()) + "</font>");
                            mTextCardDuel.setText(Html.fromHtml(speedTitleFormat));
                            break;
                        case "km":
                            final String kmTitleFormat = mTextCardDuel.getContext().getString(R.string.duel_card_title_km_active, " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\">" + formatter.format(mDuel.getRules().getDistance())
                                    + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(mTextCardDuel.getContext()) + "</font>");
                            mTextCardDuel.setText(Html.fromHtml(kmTitleFormat));
                            break;
                    }
                }else{
                    final String expiredTitle =  mTitleCardDuel.getContext().getString(R.string.duel_expired_card, " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\">" + mDuel.getChallenger().getName() + "</font>",
                            " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\">" + mDuel.getChallenged().getName() + "</font>");
                    mTitleCardDuel.setText(Html.fromHtml(expiredTitle));

                    // No winner means the duel ended in a draw.
                    if(mDuel.getWinner() != null){
                        final String expireDuelFormat = " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\"> "
                                + mDuel.getWinner().getName() + "</font> "
                                + mTextCardDuel.getContext().getString(R.string.duel_card_winner);
                        mTextCardDuel.setText(Html.fromHtml(expireDuelFormat));
                    }else{
                        final String drawFormat = " <font color=\"" + ContextCompat.getColor(mContext,R.color.green_wasabi) + "\"> " + mContext.getString(R.string.duel_draw) + "</font>";
                        mTextCardDuel.setText(Html.fromHtml(drawFormat));
                    }
                }

                mSocialComponentsDuel.setTypeFeedFragment(mTypeFragmentFeed);
                mSocialComponentsDuel.setShareVisible(true);
                // Sharing is keyed by the duel id.
                mSocialComponentsDuel.setShareEvent("duel", mDuel.getIdDuel());
                mSocialComponentsDuel.setLikesVisible(true);
                mSocialComponentsDuel.setTypeFeed("duel");

                mCommentsCount = mFeed.getComments_count();
                mSocialComponentsDuel.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
                mSocialComponentsDuel.setIsFavourite(mFeed.isFaved());

                // Single tap opens duel details as a carousel card; double tap likes with the
                // current index.
                mCardView.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        if (mFeed.isTrackStats()) {
                            Stats.insertStatFeedClicked(mFeed.getId());
                        }
                        if (mCallback != null) {
                            mCallback.onOpenDetailsFeedDuel(getAdapterPosition(), mFeed, true);
                        }
                    }

                    @Override
                    public void onDoubleClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        GATracker.trackEvent(mContext, "like_double_click", "Duel");
                        mSocialComponentsDuel.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));

                        LikeDoubleClick(getAdapterPosition());
                    }
                });

                //Comments Text
                setCommentText(mFeed, position);

                // The like button listener starts with the bind index.
                mSocialComponentsDuel.setOnLikeButtonListener(new LikeFeedClickListener(position));
                mSocialComponentsDuel.setOnFavouriteButtonListener(new FavouriteFeedClickListener("duel", getAdapterPosition(), new OnFavouriteListener() {
                    @Override
                    public void onFavouriteAddedSuccess() {
                        if(!mFromFeedsSuggested){
                            mSocialComponentsDuel.showLayoutFeedFavourited();
                        }else{
                            mSocialComponentsDuel.showToastFeedFavourited();
                        }

                        if(mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null){
                            mCallback.onFeedSaved(mFeed.getId());
                        }
                    }

                    @Override
                    public void onFavouriteRemoveSuccess() {
                        if(mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null){
                            mCallback.onFeedDeletedFromSaved(mFeed.getId());
                        }
                    }

                    @Override
                    public void onClickViewFavourite() {
                        if (mCallback != null) {
                            mCallback.onClickInViewFeedFavourited();
                        }
                    }
                }));

                mSocialComponentsDuel.setCommentsVisible(true);
                mSocialComponentsDuel.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        int adapterPosition = getAdapterPosition();
                        // Both duel states open the comments with the type "DuelResolve" from this
                        // compact card.
                        mCallback.onOpenCommentsFeed(adapterPosition, mFeed.getId(), "DuelResolve", true);
                    }
                });
                mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        if (!ViewHelper.checkNetworkValidAndShowAlert(v)) return;
                        int position = (int) v.getTag(R.id.runsfeed_position);
                        mCallback.onOpenCommentsFeed(position, mFeed.getId(), "DuelResolve", true);
                    }
                });

            }
        }

        /**
         * Refreshes the label when the count changed or a last comment with text exists, then the
         * preview, likes and saved state.
         */
        @Override
        public void updateViewSocialComponents(Card object, int position) {
            mFeed = (Feed) object;
            mDuel = mFeed.getObject(Duel.class);

            if(mFeed.getComments_count() != mCommentsCount || mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null){
                setCommentText(mFeed, position);
            }

            mCommentsCount = mFeed.getComments_count();

            mSocialComponentsDuel.prepareComment(mFeed.getLast_comment());
            mSocialComponentsDuel.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsDuel.setIsFavourite(mFeed.isFaved());
        }

        /**
         * Resets the label and tags, then uses the count only when a last comment with text
         * exists: 1 singular, more than 1 plural, 0 default, negative empty.
         */
        private void setCommentText(Feed item, final int position) {
            Context context = mTextViewCommentLabel.getContext();
            String textComments = context.getString(R.string.comment_by_first_commenting);
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(item.getId());
            mTextViewCommentLabel.setText(textComments);

            try {
                if (item.getLast_comment() != null && item.getLast_comment().getComment() != null) {
                    int numComments = item.getComments_count();
                    if (numComments != 0) {
                        if (numComments == 1) {
                            textComments = context.getString(R.string.comment_view_one_comment, numComments);
                        } else if (numComments > 1) {
                            textComments = context.getString(R.string.comments_see_more, numComments);
                        } else {
                            textComments = "";
                        }
                    }
                    mTextViewCommentLabel.setText(textComments);
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
                Crashlytics.logException(e);
            }
        }

        /**
         * The date label comes from the feed date and the given unit setting.
         */
        String getStartDate(String distanceUnit) {
            String dateRun = String.valueOf(mFeed.getDate());
            return DateHelper.formatRunDate(dateRun, distanceUnit);
        }


        @Override
        public void onEdit(int position) {}

        @Override
        public void onDelete(int position) {
            if(mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", true);
            }
        }

        @Override
        public void onReport(int position) {
            if(mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "report", true);
            }
        }
    }


    /**
     * Full-size card for a finished duel: both players, the finished title, the winner or a draw,
     * and the comment box.
     */
    class DuelResolve extends CustomViewHolder<Card>
            implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {
        @BindView(R.id.layout_card_duel)
        RelativeLayout mLayoutDetailsCardDuel;
        @BindView(R.id.title_card_duel_active)
        CustomTextView mTitleCardDuel;
        @BindView(R.id.text_card_duel)
        CustomTextView mTextCardDuel;
        @BindView(R.id.carduserinfoheader_duel)
        UserInfoHeaderLayout mCardUserInfoHeader;

        @BindView(R.id.image_challenged)
        ImageView mImageChallenged;

        @BindView(R.id.name_challenged)
        TextView mTextViewNameChallenged;

        @BindView(R.id.image_challenger)
        ImageView mImageChallenger;

        @BindView(R.id.name_challenger)
        TextView mTextViewNameChallenger;

        @BindView(R.id.layout_item_comment)
        View mViewLayoutComment;
        @BindView(R.id.textview_name_comment)
        TextView mTextViewNameComment;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        @BindView(R.id.textview_comment)
        TextView mTextViewCommentDescribed;
        @BindView(R.id.imageview_image_user)
        CircleImageView mImageViewUserPhoto;

        @BindView(R.id.cardview)
        CardView mCardView;
        @BindView(R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsDuel;

        private int mCommentsCount;

        private Duel mDuel;
        private Feed mFeed;

        DuelResolve(View itemView) {
            super(itemView);
        }

        /**
         * Missing duel parts are tolerated here: each player and the share event are used only
         * when present.
         */
        @Override
        public void populate(Card card, final int position) {
            // The seen counter rises only on the main runs feed outside the carousel.
            if (!mFromFeedsSuggested)
                if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED))
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");

            mFeed = (Feed) card;
            mDuel = mFeed.getObject(Duel.class);
            if (mFeed.isTrackStats())
                Stats.insertStatFeedViewed(mFeed.getId());

            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(
                    UserLogged.getUserLogged().getIdUser()), "UserPhotoUpdate", position);
            String date = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
            mCardUserInfoHeader.setDate(date);

            if (mDuel != null && mDuel.getChallenger() != null) {
                ImageManager.loadImageWithThumb(mDuel.getChallenger().getPhoto(), mDuel.getChallenger()
                        .getPhoto_thumb(), mImageChallenger, R.drawable.profile_default, true);
                mTextViewNameChallenger.setText(mDuel.getChallenger().getName());
            }

            if (mDuel != null && mDuel.getChallenged() != null) {
                ImageManager.loadImageWithThumb(mDuel.getChallenged().getPhoto(), mDuel.getChallenged()
                        .getPhoto_thumb(), mImageChallenged, R.drawable.profile_default, true);
                mTextViewNameChallenged.setText(mDuel.getChallenged().getName());
            }

            // User names are escaped so they are shown as text inside the HTML markup
            String textResolve = mTitleCardDuel.getContext().getString(R.string.duel_expired_card,
                    " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) + "\">"
                            + TextUtils.htmlEncode(mDuel != null && mDuel.getChallenger() != null ? mDuel.getChallenger().getName() : "") + "</font>",
                    " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) + "\">"
                            + TextUtils.htmlEncode(mDuel != null && mDuel.getChallenged() != null ? mDuel.getChallenged().getName() : "") + "</font>");
            // Each name passes through TextUtils.htmlEncode, so characters such as < or & in a
            // name show as text instead of markup; a missing player becomes an empty name.
            mTitleCardDuel.setText(Html.fromHtml(textResolve));

            // The winner's name is also encoded; no winner, or no duel, shows the draw string.
            if (mDuel != null && mDuel.getWinner() != null) {
                String textWinner = " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) +
                        "\"> " + TextUtils.htmlEncode(mDuel.getWinner().getName()) + "</font> "
                        + mTextCardDuel.getContext().getString(R.string.duel_card_winner);
                mTextCardDuel.setText(Html.fromHtml(textWinner));
            } else {
                String textWinner = " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) +
                        "\"> " + mContext.getString(R.string.duel_draw) + "</font>";
                mTextCardDuel.setText(Html.fromHtml(textWinner));
            }

            mSocialComponentsDuel.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsDuel.setShareVisible(true);
            if (mDuel != null)
                mSocialComponentsDuel.setShareEvent("duel", mDuel.getIdDuel());

            mSocialComponentsDuel.setLikesVisible(true);
            mSocialComponentsDuel.setTypeFeed("duel");
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsDuel.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsDuel.setIsFavourite(mFeed.isFaved());

            // Single tap opens the duel details, double tap likes the card
            mCardView.setOnClickListener(new DoubleClickListener() {
                // Single tap opens duel details as a full card; double tap likes with the current
                // index.
                @Override
                public void onSingleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mFeed.isTrackStats())
                        Stats.insertStatFeedClicked(mFeed.getId());
                    if (mCallback != null)
                        mCallback.onOpenDetailsFeedDuel(getAdapterPosition(), mFeed, false);
                }

                @Override
                public void onDoubleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    GATracker.trackEvent(mContext, "like_double_click", "Duel");
                    mSocialComponentsDuel.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });

            // The comment box is hidden before setCommentText runs.
            mViewLayoutComment.setVisibility(View.GONE);
            setCommentText(mFeed, position);

            mSocialComponentsDuel.setOnLikeButtonListener(new LikeFeedClickListener(position));
            mSocialComponentsDuel.setOnFavouriteButtonListener(
                    new FavouriteFeedClickListener("duel", getAdapterPosition(), new OnFavouriteListener() {
                        @Override
                        public void onFavouriteAddedSuccess() {
                            if (!mFromFeedsSuggested)
                                mSocialComponentsDuel.showLayoutFeedFavourited();
                            else
                                mSocialComponentsDuel.showToastFeedFavourited();

                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                                && mCallback != null)
                                mCallback.onFeedSaved(mFeed.getId());
                        }

                        @Override
                        public void onFavouriteRemoveSuccess() {
                            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                                && mCallback != null)
                                mCallback.onFeedDeletedFromSaved(mFeed.getId());
                        }

                        @Override
                        public void onClickViewFavourite() {
                            if (mCallback != null)
                                mCallback.onClickInViewFeedFavourited();
                        }
                    }));

            mSocialComponentsDuel.setCommentsVisible(true);
            mSocialComponentsDuel.prepareComment(mFeed.getLast_comment(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewHelper.blockViewShortTime(v);
                            int position = getAdapterPosition();
                            mCallback.onOpenCommentsFeed(position, mFeed.getId(), "DuelResolve",
                                    false);
                        }
                    });

            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(view))
                        return;
                    int position = (int) view.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "DuelResolve", false);
                }
            });

            mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(view))
                        return;
                    int position = (int) view.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "DuelResolve", false);
                }
            });
        }

        /**
         * Redraws the comment box when the count changed or the last comment text differs from the
         * one shown.
         */
        @Override
        public void updateViewSocialComponents(Card card, int position) {
            mFeed = (Feed) card;
            mDuel = mFeed.getObject(Duel.class);

            // Refresh the comment preview only when the count or the last comment changed
            if (mFeed.getComments_count() != mCommentsCount ||
                (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null
                 && !mFeed.getLast_comment().getComment().equals(mTextViewCommentDescribed
                        .getText().toString())))
                setCommentText(mFeed, position);

            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsDuel.prepareComment(mFeed.getLast_comment());
            mSocialComponentsDuel.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsDuel.setIsFavourite(mFeed.isFaved());
        }

        /**
         * Resets the box, label and tags; for a last comment with text it fills the box with up to
         * 4 lines and sets the label from the count.
         */
        private void setCommentText(Feed feed, int position) {
            Context ctx = mTextViewCommentLabel.getContext();
            String text = ctx.getString(R.string.comment_by_first_commenting);

            mViewLayoutComment.setVisibility(View.GONE);
            mViewLayoutComment.setTag(R.id.runsfeed_position, position);
            mViewLayoutComment.setTag(feed.getId());
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(feed.getId());
            mTextViewCommentLabel.setText(text);

            try {
                if (feed.getLast_comment() == null || feed.getLast_comment().getComment() == null) {
                    return;
                }

                if (feed.getLast_comment() != null) {
                    mViewLayoutComment.setVisibility(View.VISIBLE);
                    String comment = feed.getLast_comment().getComment();
                    String userName = feed.getLast_comment().getUser().getSortName();
                    String photoUser = feed.getLast_comment().getUser().getPhotoThumb();

                    mTextViewCommentDescribed.setText(comment);
                    mTextViewCommentDescribed.setMaxLines(4);
                    mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);
                    mTextViewNameComment.setText(userName);
                    ImageManager.loadImagePlaceHolderProfileFeed(photoUser, mImageViewUserPhoto);
                }

                int commentCount = feed.getComments_count();
                if (commentCount != 0) {
                    if (commentCount == 1)
                        text = ctx.getString(R.string.comment_view_one_comment, commentCount);
                    else if (commentCount > 1)
                        text = ctx.getString(R.string.comments_see_more, commentCount);
                    else
                        text = "";
                }
                mTextViewCommentLabel.setText(text);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
                Crashlytics.logException(e);
            }
        }

        /**
         * The date label comes from the feed date and the given unit setting.
         */
        String getStartDate(String measureUnit) {
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), measureUnit);
        }

        @Override
        public void onEdit(int position) {

        }

        @Override
        public void onDelete(int position) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", false);
        }

        @Override
        public void onReport(int position) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(position, mFeed, "report", false);
        }
    }


    /**
     * Full-size card for an active duel: both players, the started title and the goal for speed or
     * distance duels, with the comment box.
     */
    class DuelActive extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.cardview)
        CardView mCardView;
        @BindView(R.id.carduserinfoheader_duel)
        UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(R.id.title_card_duel_active)
        CustomTextView mTitleCardDuel;
        @BindView(R.id.name_challenger)
        TextView mTextViewNameChallenger;
        @BindView(R.id.image_challenger)
        ImageView mImageChallenger;
        @BindView(R.id.name_challenged)
        TextView mTextViewNameChallenged;
        @BindView(R.id.image_challenged)
        ImageView mImageChallenged;
        @BindView(R.id.text_card_duel)
        CustomTextView mTextCardDuel;
        @BindView(R.id.layout_card_duel)
        RelativeLayout mLayoutDetailsCardDuel;
        @BindView(R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsDuel;
        @BindView(R.id.layout_item_comment)
        View mViewLayoutComment;
        @BindView(R.id.imageview_image_user)
        CircleImageView mImageViewUserPhoto;
        @BindView(R.id.textview_name_comment)
        TextView mTextViewNameComment;
        @BindView(R.id.textview_comment)
        TextView mTextViewCommentDescribed;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        private Feed mFeed;
        private Duel mDuel;
        private int mCommentsCount;

        /**
         * Private, yet onCreateViewHolder can still call it because members of a nested class are
         * visible to the enclosing class.
         */
        private DuelActive(View itemView) {
            super(itemView);

        }

        /**
         * The duel parts are read without null checks inside a try; if one is missing the rest of
         * the try is skipped, while the social bar below is still bound.
         */
        @Override
        public void populate(Card data, final int position) {
            //Increase value for card seen
            if (!mFromFeedsSuggested && mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED))
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");

            mFeed = (Feed) data;
            mDuel = mFeed.getObject(Duel.class);
            try {
                if (mFeed.isTrackStats()) {
                    Stats.insertStatFeedViewed(mFeed.getId());
                }

                mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
                mCardUserInfoHeader.setUser(mFeed.getUser());
                mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
                mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
                mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "UserPhotoUpdate", position);

                String date = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
                mCardUserInfoHeader.setDate(date);
                // Photos load with their thumbnails and profile_default as the fallback image.
                ImageManager.loadImageWithThumb(mDuel.getChallenger().getPhoto(), mDuel.getChallenger().getPhoto_thumb(), mImageChallenger, R.drawable.profile_default, true);
                mTextViewNameChallenger.setText(mDuel.getChallenger().getName());

                ImageManager.loadImageWithThumb(mDuel.getChallenged().getPhoto(), mDuel.getChallenged().getPhoto_thumb(), mImageChallenged, R.drawable.profile_default, true);
                mTextViewNameChallenged.setText(mDuel.getChallenged().getName());

                mTitleCardDuel.setText(Html.fromHtml(mTitleCardDuel.getContext().getString(R.string.duel_started_card, " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) + "\">"
                        + mDuel.getChallenger().getName() + "</font>", " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) + "\">" +
                        mDuel.getChallenged().getName() + "</font>")));

                // Only "speed" and "km" set the goal text; other types leave it as it was.
                switch (mDuel.getType()) {
                    case "speed":
                        // The distance is printed with pattern "#", with no decimals, followed by
                        // the user's display unit.
                        mTextCardDuel.setText(Html.fromHtml(mLayoutDetailsCardDuel.getContext().getString(R.string.duel_card_title_speed_active, " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) +
                                "\">" + new DecimalFormat("#").format(mDuel.getRules().getDistance()) + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(mTextCardDuel.getContext()) + "</font>")));
                        break;
                    case "km":
                        mTextCardDuel.setText(Html.fromHtml(mLayoutDetailsCardDuel.getContext().getString(R.string.duel_card_title_km_active, " <font color=\"" + ContextCompat.getColor(mContext, R.color.green_wasabi) +
                                "\">" + new DecimalFormat("#").format(mDuel.getRules().getDistance()) + " " + UserLogged.getUserLogged().getDistanceUnitDisplay(mTextCardDuel.getContext()) + "</font>")));
                        break;
                }

                // Single tap opens details; double tap likes with the current index.
                mCardView.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        ViewHelper.blockViewShortTime(v);

                        if (mFeed.isTrackStats()) {
                            Stats.insertStatFeedClicked(mFeed.getId());
                        }
                        if (mCallback != null)
                            mCallback.onOpenDetailsFeedDuel(getAdapterPosition(), mFeed, false);
                    }

                    @Override
                    public void onDoubleClick(View v) {
                        ViewHelper.blockViewShortTime(v);

                        GATracker.trackEvent(mContext, "like_double_click", "Duel");
                        mSocialComponentsDuel.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                        LikeDoubleClick(getAdapterPosition());
                    }
                });

            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

            // Bound after the try so the social bar works even when the duel text could not be
            // filled.
            mSocialComponentsDuel.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsDuel.setShareVisible(true);
            if (mDuel != null)
                mSocialComponentsDuel.setShareEvent("duel", mDuel.getIdDuel());
            mSocialComponentsDuel.setLikesVisible(true);
            mSocialComponentsDuel.setTypeFeed("duel");
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsDuel.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsDuel.setIsFavourite(mFeed.isFaved());
            mViewLayoutComment.setVisibility(View.GONE);
            setCommentText(mFeed, position);

            mSocialComponentsDuel.setOnLikeButtonListener(new LikeFeedClickListener(position));
            mSocialComponentsDuel.setOnFavouriteButtonListener(new FavouriteFeedClickListener("duel", getAdapterPosition(), new OnFavouriteListener() {
                @Override
                public void onFavouriteAddedSuccess() {
                    if (!mFromFeedsSuggested) mSocialComponentsDuel.showLayoutFeedFavourited();
                    else mSocialComponentsDuel.showToastFeedFavourited();

                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                            && mCallback != null)
                        mCallback.onFeedSaved(mFeed.getId());
                }

                @Override
                public void onFavouriteRemoveSuccess() {
                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)
                            && mCallback != null)
                        mCallback.onFeedDeletedFromSaved(mFeed.getId());
                }

                @Override
                public void onClickViewFavourite() {
                    if (mCallback != null)
                        mCallback.onClickInViewFeedFavourited();
                }
            }));

            mSocialComponentsDuel.setCommentsVisible(true);
            mSocialComponentsDuel.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                    int position = getAdapterPosition();
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "DuelActive", false);
                }
            });

            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }

                    int position = (int) v.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "DuelActive", false);
                }
            });

            //Listener the layout comment for open the comments
            mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                // The comment box tap opens the comments with the index stored by setCommentText,
                // after a network check.
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }
                    int position = (int) v.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeed.getId(), "DuelActive", false);
                }
            });
        }

        /**
         * Redraws the comment box when the count changed or the shown comment text differs; likes,
         * saved state and preview are refreshed each time.
         */
        @Override
        public void updateViewSocialComponents(Card data, int position) {
            mFeed = (Feed) data;
            mDuel = mFeed.getObject(Duel.class);

            if (mFeed.getComments_count() != mCommentsCount
                    || (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null && !mFeed.getLast_comment().getComment().equals(mTextViewCommentDescribed.getText().toString()))) {
                setCommentText(mFeed, position);
            }
            mCommentsCount = mFeed.getComments_count();

            mSocialComponentsDuel.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsDuel.setIsFavourite(mFeed.isFaved());
            mSocialComponentsDuel.prepareComment(mFeed.getLast_comment());
        }

        @Override
        public void onDelete(int position) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", false);
        }

        @Override
        public void onEdit(int position) {
            //Not used
        }

        @Override
        public void onReport(int position) {
            if(mCallback!=null)
                mCallback.onOptionsFeedClicked(position,mFeed, "report", false);
        }

        String getStartDate(String distance_unit) {
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), distance_unit);
        }

        /**
         * Resets the box and label, then for a last comment with text fills the box and sets the
         * label from the count.
         */
        private void setCommentText(Feed feed, final int position) {
            Context context = mTextViewCommentLabel.getContext();
            String commentSeparatedText = context.getString(R.string.comment_by_first_commenting);

            mViewLayoutComment.setVisibility(View.GONE);
            mViewLayoutComment.setTag(R.id.runsfeed_position, position);
            mViewLayoutComment.setTag(feed.getId());
            //Set position in the Text view comment with label
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(feed.getId());
            mTextViewCommentLabel.setText(commentSeparatedText);

            try {
                if (feed.getLast_comment() == null || feed.getLast_comment().getComment() == null)
                    return;

                if (feed.getLast_comment() != null) {
                    mViewLayoutComment.setVisibility(View.VISIBLE);
                    String commentDescribed = feed.getLast_comment().getComment();
                    String nameOwnerComment = feed.getLast_comment().getUser().getSortName();
                    String urlImageComment = feed.getLast_comment().getUser().getPhotoThumb();
                    mTextViewCommentDescribed.setText(commentDescribed);
                    mTextViewCommentDescribed.setMaxLines(4);
                    mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);
                    mTextViewNameComment.setText(nameOwnerComment);
                    ImageManager.loadImagePlaceHolderProfileFeed(urlImageComment, mImageViewUserPhoto);
                }

                // Example: a count of 2 gives comments_see_more formatted with 2.
                int nCommentsCount = feed.getComments_count();
                // Add the text with the comment count
                if (nCommentsCount != 0) {
                    if (nCommentsCount == 1) {
                        commentSeparatedText = context.getString(R.string.comment_view_one_comment, nCommentsCount);
                    } else if (nCommentsCount > 1) {
                        commentSeparatedText = context.getString(R.string.comments_see_more, nCommentsCount);
                    } else {
                        commentSeparatedText = "";
                    }
                }

                mTextViewCommentLabel.setText(commentSeparatedText);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
                Crashlytics.logException(e);
            }
        }
    }



    /**
     * Compact post card: status text with links and hashtags, one optional image and the social
     * bar; the number of text lines and the text size depend on whether the image is shown.
     */
    class FeedUserStatusUpdateMini extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {


        @BindView(R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsPost;
        @BindView(R.id.layout_details_user_status)
        RelativeLayout mLayoutDetailsUserStatus;
        @BindView(R.id.textStatusPost)
        TextView mTextStatusPost;
        @BindView(R.id.imageView_feed_mini)
        ResponsiveImageView mImagePost;
        @BindView(R.id.cardview_user_status_mini)
        CardView mCardView;
        @BindView(R.id.carduserinfoheader_post)
        UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        /**
         * Post payload decoded from the Feed's object.
         */
        private UserStatusFeed mFeedPost;
        private int mCommentsCount;
        private Feed mFeed;

        FeedUserStatusUpdateMini(View v) {
            super(v);
        }

        /**
         * Binds the post inside one try; any failure is logged and the rest of the bind is
         * skipped.
         */
        public void populate(final Card mCard, final int position) {
            try {
                if (mTypeFragmentFeed != null) {
                    if (!mFromFeedsSuggested && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                        AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
                    } else if (mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)) {
                        AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen_suggested_feeds");
                    }
                }
                mFeed = (Feed) mCard;
                mFeedPost = mFeed.getObject(UserStatusFeed.class);

                // Track stats
                if (mFeed.isTrackStats()) Stats.insertStatFeedViewed(mFeed.getId());

                mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
                mCardUserInfoHeader.setUser(mFeed.getUser());
                mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
                mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
                mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "UserStatusUpdate", position);

                String distanceUnit = UserLogged.getUserLogged().getDistanceUnit();
                final String date = getStartDate(distanceUnit);
                mCardUserInfoHeader.setDate(date);

                // A non-empty status is formatted with links and hashtags and made tappable; the
                // highlight colour is set to transparent so tapped spans are not tinted.
                if (mFeedPost.getStatus() != null && !mFeedPost.getStatus().isEmpty()) {
                    mTextStatusPost.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                    mTextStatusPost.setMovementMethod(LinkMovementMethod.getInstance());
                    mTextStatusPost.setText(TextHelper.formatUrlHashtag(mFeedPost.getStatus(), mContext));
                } else {
                    mTextStatusPost.setText(null);
                }

                // Set image
                if (mFeedPost.getPhotos() != null && mFeedPost.getPhotos().size() > 0) {
                    // Only the first attached photo is shown.
                    ImageManager.loadImage(mFeedPost.getPhotos().get(0).toString(), mImagePost);
                } else {
                    // Without photos, the first image URL found in the status text is loaded; when
                    // there is no such URL the image is hidden.
                    if (mFeedPost.getStatus() != null && !mFeedPost.getStatus().isEmpty()) {
                        ArrayList<String> urls = TextHelper.getUrls(mFeedPost.getStatus());
                        if (urls != null && urls.size() > 0) {
                            ArrayList<String> arrayUrlImages = TextHelper.getUrlPhotos(urls);
                            if (arrayUrlImages.size() > 0) {
                                ImageManager.loadImage(arrayUrlImages.get(0).toString(), mImagePost);
                            } else {
                                mImagePost.setVisibility(View.GONE);
                            }
                        } else {
                            mImagePost.setVisibility(View.GONE);
                        }
                    }
                }

                // Fewer and smaller lines of text when an image is shown
                if (mImagePost.getVisibility() == View.VISIBLE) {
                    // With the image visible: at most 2 lines at mini_card_text_size_with_image;
                    // without it: at most 5 lines at mini_card_text_size_without_image.
                    mTextStatusPost.setMaxLines(2);
                    mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                            .getDimension(R.dimen.mini_card_text_size_with_image));
                } else {
                    mTextStatusPost.setMaxLines(5);
                    mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
                            .getDimension(R.dimen.mini_card_text_size_without_image));
                }

                mSocialComponentsPost.setTypeFeedFragment(mTypeFragmentFeed);

                mSocialComponentsPost.setShareVisible(true);
                // Sharing is keyed by the post id.
                mSocialComponentsPost.setShareEvent("userStatus", mFeedPost.getId());

                mSocialComponentsPost.setLikesVisible(true);
                mSocialComponentsPost.setTypeFeed("userStatus");
                mCommentsCount = mFeed.getComments_count();
                mSocialComponentsPost.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
                mSocialComponentsPost.setIsFavourite(mFeed.isFaved());

                // The status text and the details area both open post details at image 0 on single
                // tap and like the card on double tap.
                mTextStatusPost.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        // Track stats
                        if (mFeed.isTrackStats()) Stats.insertStatFeedClicked(mFeed.getId());

                        mCallback.onOpenDetailsFeedUserStatus(getAdapterPosition(), mFeed, true, 0);
                    }

                    @Override
                    public void onDoubleClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        GATracker.trackEvent(mContext, "like_double_click", "Post");
                        mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                        LikeDoubleClick(getAdapterPosition());
                    }
                });

                mLayoutDetailsUserStatus.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        // Track stats
                        if (mFeed.isTrackStats()) Stats.insertStatFeedClicked(mFeed.getId());

                        mCallback.onOpenDetailsFeedUserStatus(getAdapterPosition(), mFeed, true, 0);
                    }

                    @Override
                    public void onDoubleClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        GATracker.trackEvent(mContext, "like_double_click", "Post");
                        mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                        LikeDoubleClick(getAdapterPosition());
                    }
                });

                // The comment label is set from the count and the last comment.
                setCommentText(mFeed, position);

                mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(position));

                // Save tracking uses the "post" kind.
                mSocialComponentsPost.setOnFavouriteButtonListener(new FavouriteFeedClickListener("post",
                        getAdapterPosition(), new OnFavouriteListener() {
                    @Override
                    public void onFavouriteAddedSuccess() {
                        if (!mFromFeedsSuggested) {
                            mSocialComponentsPost.showLayoutFeedFavourited();
                        } else {
                            mSocialComponentsPost.showToastFeedFavourited();
                        }
                        if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)) {
                            if (mCallback != null) {
                                mCallback.onFeedSaved(mFeed.getId());
                            }
                        }
                    }

                    @Override
                    public void onFavouriteRemoveSuccess() {
                        if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT)) {
                            if (mCallback != null) {
                                mCallback.onFeedDeletedFromSaved(mFeed.getId());
                            }
                        }
                    }

                    @Override
                    public void onClickViewFavourite() {
                        if (mCallback != null) {
                            mCallback.onClickInViewFeedFavourited();
                        }
                    }
                }));
                mSocialComponentsPost.setCommentsVisible(true);

                mSocialComponentsPost.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        int position = getAdapterPosition();
                        mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserStatusUpdate", true);
                    }
                });

                mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        if (!ViewHelper.checkNetworkValidAndShowAlert(view))
                            return;

                        // The label tap reads the bind-time index from its position tag.
                        final int position = (int) view.getTag(R.id.runsfeed_position);
                        mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserStatusUpdate", true);
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }

        /**
         * Refreshes the label when the count changed or a last comment with text exists, then the
         * preview, likes and saved state.
         */
        @Override
        public void updateViewSocialComponents(Card mCard, int position) {
            mFeed = (Feed) mCard;
            mFeedPost = mFeed.getObject(UserStatusFeed.class);

            if (mFeed.getComments_count() != mCommentsCount
                    || (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null))
                setCommentText(mFeed, position);
            mCommentsCount = mFeed.getComments_count();

            mSocialComponentsPost.prepareComment(mFeed.getLast_comment());
            mSocialComponentsPost.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsPost.setIsFavourite(mFeed.isFaved());
        }

        /**
         * Resets the label and tags; when a last comment with text exists, 1 gives the singular
         * string, more than 1 the plural one, 0 the default and a negative count an empty label.
         */
        private void setCommentText(Feed mFeed, int position) {

            Context context = mTextViewCommentLabel.getContext();
            String strCommentText = context.getString(R.string.comment_by_first_commenting);
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(mFeed.getId());
            mTextViewCommentLabel.setText(strCommentText);


            if (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null) {
                try {
                    int countComments = mFeed.getComments_count();

                    if (countComments != 0) {
                        if (countComments == 1) {
                            strCommentText = context.getString(R.string.comment_view_one_comment, countComments);
                        } else if (countComments > 1) {
                            strCommentText = context.getString(R.string.comments_see_more, countComments);
                        } else {
                            strCommentText = "";
                        }
                    }

                    mTextViewCommentLabel.setText(strCommentText);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                    LogUtils.LOGE(TAG, "JSON Exception: " + ex);
                }
            }
        }


        /**
         * The date label comes from the feed date and the given unit setting.
         */
        String getStartDate(final String distanceUnit) {
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), distanceUnit);
        }

        @Override
        public void onDelete(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", true);
            }
        }

        /**
         * Posts can be edited, so the edit option is forwarded to the callback as well.
         */
        @Override
        public void onEdit(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "edit", true);
            }
        }

        @Override
        public void onReport(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "report", true);
            }
        }
    }



    /**
     * Full-size post card. Depending on the post it shows one image, a swipeable set of images, an
     * image taken from a link in the text, a link preview, or an inline video served through the
     * caching proxy; it also lists tagged users and the last comment.
     */
    class FeedUserStatusUpdate extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {


        @BindView(R.id.feed_image_view)
        ImageViewFeed imageViewFeed;

        @BindView(R.id.feed_multiple_image_view)
        MultipleImagesContainerWithIndicator multipleImagesViewFeed;

        @BindView(R.id.view_image_feed)
        VideoImage mVideoImage;

        @BindView(R.id.cardview)
        CardView mCardView;

        @BindView(R.id.socialcomponents_post)
        SocialComponentsLayout mSocialComponentsPost;

        @BindView(R.id.container_video)
        FrameLayout mLayoutContainerVideo;
        @BindView(R.id.layout_details_user_status)
        RelativeLayout mLayoutDetailsUserStatus;
        @BindView(R.id.textStatusPost)
        TextView mTextStatusPost;
        @BindView(R.id.carduserinfoheader_post)
        UserInfoHeaderLayout mCardUserInfoHeader;
        @BindView(R.id.url_preview)
        UrlPreviewLayout mUrlPreview;
        @BindView(R.id.img_vol)
        ImageView mIconVol;

        @BindView(R.id.layout_item_comment)
        View mViewLayoutComment;
        @BindView(R.id.textview_name_comment)
        TextView mTextViewNameComment;
        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;
        @BindView(R.id.textview_comment)
        TextView mTextViewCommentDescribed;

        @BindView(R.id.imageview_image_user)
        CircleImageView mImageViewUserPhoto;
        @BindView(R.id.textUsersTagged)
        TextView mTextUsersTagged;

        private UserStatusFeed mFeedPost;
        private int mCommentsCount;
        private Feed mFeed;
        /**
         * Caching proxy from ProxyFactory; video and thumbnail URLs are rewritten through it.
         */
        private HttpProxyCacheServer proxyCacheServer;

        /**
         * The proxy is fetched once per holder with the adapter's context.
         */
        FeedUserStatusUpdate(View v) {
            super(v);
            proxyCacheServer = ProxyFactory.getProxy(mContext);
        }

        /**
         * Binds a post. Every path runs inside one outer try so a failure is logged and leaves the
         * rest unbound; the layout-params step has its own try so a failure there does not stop
         * the bind.
         */
        @Override
        public void populate(final Card cardClassif, final int position) {
            if (!mFromFeedsSuggested && mTypeFragmentFeed != null
                    && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
            }

            try {
                mFeed = (Feed) cardClassif;
                mFeedPost = mFeed.getObject(UserStatusFeed.class);

                try {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    Context ctx = mContext;
                    Resources r = ctx.getResources();
                    // The first row gets a 2dp top margin and the others 10dp. Example: at density
                    // 3.0 the first card gets 6px and the others 30px.
                    int topMargin = (int)  (position == 0 ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics()) : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics()));
                    params.topMargin = topMargin;

                    // New params replace the card's previous ones: full width, wrapped height and
                    // only the top margin computed above.
                    mCardView.setLayoutParams(params);

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

                if (mFeed.isTrackStats()) {
                    Stats.insertStatFeedViewed(mFeed.getId());
                }

                mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
                mCardUserInfoHeader.setUser(mFeed.getUser());
                mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
                mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
                mCardUserInfoHeader.setButtonOptionsFeed((mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser())), "UserStatusUpdate", position);

                String unitDistance = UserLogged.getUserLogged().getDistanceUnit();
                String startDate = getStartDate(unitDistance);
                mCardUserInfoHeader.setDate(startDate);

                // An empty or missing status clears the text.
                if (mFeedPost.getStatus() == null || mFeedPost.getStatus().isEmpty()) {
                    mTextStatusPost.setText(null);
                } else {
                    mTextStatusPost.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                    mTextStatusPost.setMovementMethod(LinkMovementMethod.getInstance());
                    mTextStatusPost.setText(TextHelper.formatUrlHashtag(mFeedPost.getStatus(), mContext));
                }

                // Images and links are shown when the post has no video or the SDK check in Utils
                // fails; otherwise the video branch runs.
                if (!FeedManager.containsVideo(mFeedPost) || !Utils.SDKisGreaterThanOrEqualsJellyBean()) {
                    mLayoutContainerVideo.setVisibility(View.GONE);

                    // IMAGES FEED
                    if (mFeedPost.getPhotos() !=null && mFeedPost.getPhotos().size()>0) {
                        // One photo uses the single image view; two or more use the carousel
                        // starting at image 0.
                        if (mFeedPost.getPhotos().size() == 1) {
                            imageViewFeed.setVisibility(View.VISIBLE);
                            multipleImagesViewFeed.setVisibility(View.GONE);

                            final String newImage = mFeedPost.getPhotos().get(0).toString();
                            imageViewFeed.setUrl(newImage);
                            imageViewFeed.show();

                            imageViewFeed.setOnClickListener(new ImageViewFeed.ImageViewFeedListener(){
                                @Override
                                public void onClickImage(View view) {
                                    ViewHelper.blockViewShortTime(view);
                                    if (mFeed.isTrackStats()) {
                                        Stats.insertStatFeedClicked(mFeed.getId());
                                    }
                                    // Feeds with a valid custom action send that action to the
                                    // callback instead of opening details.
                                    if (mFeed.getAction().isValidAction()) {
                                        mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                                    } else {
                                        mCallback.onOpenDetailsFeedUserStatus(getAdapterPosition(), mFeed, false, 0);
                                    }
                                }

                                @Override
                                public void doubleClickImage(View view) {
                                    ViewHelper.blockViewShortTime(view);
                                    GATracker.trackEvent(mContext, "like_double_click","Post");
                                    // A double tap also runs the custom action when there is one,
                                    // recording a click stat first; only posts without an action
                                    // are liked.
                                    if (mFeed.getAction().isValidAction()) {
                                        if (mFeed.isTrackStats()) {
                                            Stats.insertStatFeedClicked(mFeed.getId());
                                        }
                                        mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                                    } else {
                                        mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                                        LikeDoubleClick(getAdapterPosition());
                                    }
                                }
                            });
                        } else {
                            imageViewFeed.setVisibility(View.GONE);
                            multipleImagesViewFeed.setVisibility(View.VISIBLE);
                            // The carousel receives every photo and opens on index 0.
                            multipleImagesViewFeed.setImages(mFeedPost.getPhotos(), 0);
                            multipleImagesViewFeed.setOnClickListener(new MultipleImagesContainerWithIndicator.OnClickContainerMultipleImages() {
                                @Override
                                public void onClickImage(final View view) {
                                    ViewHelper.blockViewShortTime(view);
                                    // The current carousel index is saved in the Feed so details
                                    // open on the same image and updateViewSocialComponents can
                                    // restore it later.
                                    mFeed.setPositionImageInCarousel(multipleImagesViewFeed.getPositionCurrentImage());
                                    if (mFeed.isTrackStats()) {
                                        Stats.insertStatFeedClicked(mFeed.getId());
                                    }
                                    if (mFeed.getAction().isValidAction()) {
                                        mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                                    } else {
                                        mCallback.onOpenDetailsFeedUserStatus(getAdapterPosition(), mFeed, false, multipleImagesViewFeed.getPositionCurrentImage());
                                    }
                                }

                                @Override
                                public void doubleClickImage(View view) {
                                    ViewHelper.blockViewShortTime(view);
                                    GATracker.trackEvent(mContext, "like_double_click","Post");
                                    if (mFeed.getAction().isValidAction()) {
                                        if (mFeed.isTrackStats()) {
                                            Stats.insertStatFeedClicked(mFeed.getId());
                                        }
                                        mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                                    } else {
                                        mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                                        LikeDoubleClick(getAdapterPosition());
                                    }
                                }
                            });
                        }

                        // Change text size
                        mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_with_image));
                        // Photo posts use text_size_with_image and never show a link preview.
                        mUrlPreview.hide();
                    } else {
                        // LINK FEED
                        mLayoutContainerVideo.setVisibility(View.GONE);
                        // In the link branch neither the video container nor the carousel is
                        // shown.
                        multipleImagesViewFeed.setVisibility(View.GONE);
                        if (mFeedPost.getStatus() != null && !mFeedPost.getStatus().isEmpty()) {
                            // Get links from text
                            ArrayList links = TextHelper.getUrls(mFeedPost.getStatus());
                            // The first image URL in the status becomes the picture; when there is
                            // none, the first link gets a preview.
                            if (links != null && links.size() > 0) {
                                // Get image link
                                ArrayList urlOfLinks = TextHelper.getUrlPhotos(links);
                                if (urlOfLinks.size() > 0) {
                                    mUrlPreview.hide();
                                    // Show images feed
                                    imageViewFeed.setUrl(urlOfLinks.get(0).toString());
                                    imageViewFeed.show();

                                    imageViewFeed.setOnClickListener(new ImageViewFeed.ImageViewFeedListener(){
                                        @Override
                                        public void onClickImage(View view) {
                                            ViewHelper.blockViewShortTime(view);
                                            if (mFeed.isTrackStats()) {
                                                Stats.insertStatFeedClicked(mFeed.getId());
                                            }
                                            if (mFeed.getAction().isValidAction()) {
                                                mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                                            } else {
                                                mCallback.onOpenDetailsFeedUserStatus(getAdapterPosition(), mFeed, false, 0);
                                            }
                                        }

                                        @Override
                                        public void doubleClickImage(View view) {
                                            ViewHelper.blockViewShortTime(view);
                                            GATracker.trackEvent(mContext, "like_double_click","Post");
                                            if (mFeed.getAction().isValidAction()) {
                                                if (mFeed.isTrackStats()) {
                                                    Stats.insertStatFeedClicked(mFeed.getId());
                                                }
                                                mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                                            } else {
                                                mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                                                LikeDoubleClick(getAdapterPosition());
                                            }
                                        }
                                    });
                                } else {
                                    // The image listener is removed and the image hidden before
                                    // the preview is shown.
                                    imageViewFeed.removeOnClickListener();
                                    imageViewFeed.hide();

                                    // Show preview url
                                    if (mFeedPost.getDataUrlPreview() != null) {
                                        // show data
                                        mUrlPreview.showDataInLayout(mFeedPost.getDataUrlPreview().getPreviewFormat(mContext));
                                    } else {
                                        // load data
                                        mUrlPreview.setUrl(links.get(0).toString());
                                        // Without a stored preview, the layout loads one for the
                                        // first link and reports it through the listener below.
                                        mUrlPreview.show();
                                        mUrlPreview.setListener(new UrlPreviewLayout.onPreviewUrlObtainer() {
                                            @Override
                                            public void OnPreviewUrlData(DataUrlPreview urlPreview) {
                                                // The fetched preview is stored in the post and the
                                                // post is put back into the Feed, so later binds
                                                // show it without reloading; a preview with the same
                                                // URL as the stored one is not stored again.
                                                if (mFeedPost.getDataUrlPreview() == null ||
                                                        (mFeedPost.getDataUrlPreview().getUrl() != null && !mFeedPost.getDataUrlPreview().getUrl().equals(urlPreview.getUrl()))) {
                                                    // Only is a new preview
                                                    mFeedPost.setDataUrlPreview(urlPreview);
                                                    mFeed.setObject(mFeedPost);
                                                }
                                            }

                                            @Override
                                            public void OnClickInPreview() {
                                                // Opening requires a stored preview URL; the page
                                                // opens in WebViewNavigatorActivity as a new task.
                                                if (mFeedPost != null && mFeedPost.getDataUrlPreview() != null && mFeedPost.getDataUrlPreview().getUrl() != null) {
                                                    GATracker.trackEvent(mContext, "visit_url", mFeedPost.getDataUrlPreview().getUrl());
                                                    Intent intent = new Intent(mContext, WebViewNavigatorActivity.class);
                                                    intent.putExtra("url", mFeedPost.getDataUrlPreview().getUrl());
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    mContext.startActivity(intent);
                                                }
                                            }
                                        });
                                    }
                                    // The preview layout is made visible whether it shows stored
                                    // data or is loading.
                                    mUrlPreview.setVisibility(View.VISIBLE);
                                }

                            } else {
                                imageViewFeed.hide();
                                mUrlPreview.hide();
                            }
                        }

                        // Link and text-only posts size the text by length: up to 50 characters,
                        // or a null status, uses text_size_without_image, longer text uses
                        // text_size_with_image. Example: 40 characters use the first, 51 the
                        // second.
                        if (mFeedPost.getStatus() == null || mFeedPost.getStatus().length() <=50) {
                            mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_without_image));
                        } else {
                            mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_with_image));
                        }
                    }

                } else {
                    // VIDEO
                    mLayoutContainerVideo.setVisibility(View.VISIBLE);
                    // The video branch hides both image views.
                    imageViewFeed.setVisibility(View.GONE);
                    multipleImagesViewFeed.setVisibility(View.GONE);
                    // Only the first video of the post is played.
                    final String urlVideo = mFeedPost.getVideos().get(0).toString();

                    // Set video
                    setVideoUrl(proxyCacheServer.getProxyUrl(urlVideo));
                    // The mute state comes from the Feed, so it carries over when the row is bound
                    // again.
                    setSoundInVideo(mFeed);
                    mIconVol.setImageResource(mFeed.isVideoIsMuted() ? R.drawable.ic_mute : R.drawable.ic_unmute);
                    // The height starts at 200dp and is adjusted once the thumbnail or video size
                    // is known.
                    getAah_vi().getLayoutParams().height = ResourceUtils.getDimen(mContext, R.dimen.dimen_video_200dp);
                    // Test if has thumbnail
                    if (FeedManager.urlVideoContainsThumbnail(urlVideo)) {
                        // When the video URL carries a thumbnail, that image is loaded; otherwise
                        // the proxied video URL itself is given to Glide as the image source.
                        String thumbnail = FeedManager.getThumbnailFromUrlVideo(urlVideo);
                        setImageUrl(thumbnail);

                        // Both listener methods return false, so Glide still places the loaded
                        // image, or the image_default error drawable, by itself.
                        GlideApp.with(mContext)
                                .load(getImageUrl())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // The resource is cast to BitmapDrawable; the bitmap's
                                        // height and width pick the video area height through
                                        // setVideoThumbnail.
                                        if ((resource != null) && (((BitmapDrawable)resource).getBitmap() != null)){
                                            int height = ((BitmapDrawable)resource).getBitmap().getHeight();
                                            int width = ((BitmapDrawable)resource).getBitmap().getWidth();
                                            setVideoThumbnail(height, width);
                                        }

                                        return false;
                                    }
                                })
                                .error(R.drawable.image_default)
                                .into(getImageView());
                    } else {
                        String proxyUrl = proxyCacheServer.getProxyUrl(urlVideo);
                        setImageUrl(proxyUrl);
                        GlideApp.with(mContext)
                                .load(getImageUrl())
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        if ((resource != null) && (((BitmapDrawable)resource).getBitmap() != null)){
                                            int height = ((BitmapDrawable)resource).getBitmap().getHeight();
                                            int width = ((BitmapDrawable)resource).getBitmap().getWidth();
                                            setVideoThumbnail(height, width);
                                        }

                                        return false;
                                    }
                                })
                                .error(R.drawable.image_default)
                                .into(getImageView());
                    }
                    // Set listener
                    mVideoImage.getCustomVideoView().setOnClickListener(new DoubleClickListener() {
                        // Single tap: the custom action when valid, otherwise the full-screen
                        // video with its duration and mute state, or post details when the post
                        // has no video.
                        @Override
                        public void onSingleClick(View view) {
                            if (mFeed.isTrackStats()) {
                                Stats.insertStatFeedClicked(mFeed.getId());
                            }
                            if (mFeed.getAction().isValidAction()) {
                                mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                            } else {
                                if (mFeedPost.getVideos().size() > 0) {
                                    GATracker.trackEvent(mContext,"press_video","details");
                                    // The value from getDuration is stored in the Feed before
                                    // opening full screen; videoStarted applies it once when the
                                    // inline video starts again.
                                    mFeed.setDurationVideo(mVideoImage.getCustomVideoView().getDuration());

                                    mCallback.onOpenFullVideo(
                                            getAdapterPosition(),
                                            mFeed,
                                            mFeedPost.getVideos().get(0).toString(),
                                            mFeed.isVideoIsMuted()
                                    );
                                } else {
                                    mCallback.onOpenDetailsFeedUserStatus(getAdapterPosition(), mFeed, false, 0);
                                }
                            }
                        }

                        @Override
                        public void onDoubleClick(View view) {
                            // A double tap on the video likes the card directly without checking
                            // for a custom action.
                            mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                            LikeDoubleClick(getAdapterPosition());
                        }
                    });
                    // Set volume
                    mIconVol.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Toggles mute on both the Feed and the player and swaps the icon; the
                            // tracking event reports "inactive" when muted.
                            if (mFeed.isVideoIsMuted()) {
                                mFeed.setVideoIsMuted(false);
                                mIconVol.setImageResource(R.drawable.ic_unmute);
                                unmuteVideo();
                            } else {
                                mFeed.setVideoIsMuted(true);
                                mIconVol.setImageResource(R.drawable.ic_mute);
                                muteVideo();
                            }
                            sendAnalyticsSoundVideo(mFeed.isVideoIsMuted());
                        }
                    });

                    // Change text size
                    mTextStatusPost.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_with_image));
                    mUrlPreview.hide();
                }

                // The tagged-users line is set for every post kind.
                setUsersTagged();

                mSocialComponentsPost.setTypeFeedFragment(mTypeFragmentFeed);
                mSocialComponentsPost.setShareVisible(true);
                mSocialComponentsPost.setShareEvent("userStatus", mFeedPost.getId());
                mSocialComponentsPost.setLikesVisible(true);
                mSocialComponentsPost.setTypeFeed("userStatus");
                mCommentsCount = mFeed.getComments_count();

                mSocialComponentsPost.setTextLikes(mFeed.getId(),
                        mFeed.getLikes_count(), mFeed.is_liked());
                mSocialComponentsPost.setIsFavourite(mFeed.isFaved());

                // Status text single tap: the custom action when valid, otherwise the full video
                // when there is one and the SDK check passes, otherwise details at image 0.
                mTextStatusPost.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        if (mFeed.isTrackStats()) {
                            Stats.insertStatFeedClicked(mFeed.getId());
                        }
                        if (mFeed.getAction().isValidAction()) {
                            mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                        } else {
                            if (mFeedPost.getVideos().size() > 0 && Utils.SDKisGreaterThanOrEqualsJellyBean()) {
                                GATracker.trackEvent(mContext,"press_video","details");
                                mFeed.setDurationVideo(mVideoImage.getCustomVideoView().getDuration());

                                mCallback.onOpenFullVideo(
                                        getAdapterPosition(),
                                        mFeed,
                                        mFeedPost.getVideos().get(0).toString(),
                                        mFeed.isVideoIsMuted()
                                );
                            } else {
                                mCallback.onOpenDetailsFeedUserStatus(getAdapterPosition(), mFeed, false, 0);
                            }
                        }
                    }

                    @Override
                    public void onDoubleClick(View view) {
                        ViewHelper.blockViewShortTime(view);
                        GATracker.trackEvent(mContext, "like_double_click","Post");
                        if (mFeed.getAction().isValidAction()) {
                            if (mFeed.isTrackStats()) {
                                Stats.insertStatFeedClicked(mFeed.getId());
                            }
                            mCallback.onClickCustomActionPremiumFeed(mFeed.getAction());
                        } else {
                            mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(getAdapterPosition()));
                            LikeDoubleClick(getAdapterPosition());
                        }

                    }
                });

                // Show comment, to open details
                mViewLayoutComment.setVisibility(View.GONE);
                // setCommentText fills the comment box and label.
                setCommentText(mFeed, position);
                mSocialComponentsPost.setOnLikeButtonListener(new LikeFeedClickListener(position));
                mSocialComponentsPost.setOnFavouriteButtonListener(new FavouriteFeedClickListener("post",
                        getAdapterPosition(), new OnFavouriteListener() {
                    @Override
                    public void onFavouriteAddedSuccess() {
                        if (!mFromFeedsSuggested) {
                            mSocialComponentsPost.showLayoutFeedFavourited();
                        } else {
                            mSocialComponentsPost.showToastFeedFavourited();
                        }

                        if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null) {
                            mCallback.onFeedSaved(mFeed.getId());
                        }
                    }

                    @Override
                    public void onFavouriteRemoveSuccess() {
                        if (mTypeFragmentFeed!= null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null) {
                            mCallback.onFeedDeletedFromSaved(mFeed.getId());
                        }
                    }

                    @Override
                    public void onClickViewFavourite() {
                        if (mCallback != null) {
                            mCallback.onClickInViewFeedFavourited();
                        }
                    }
                }));
                mSocialComponentsPost.setCommentsVisible(true);
                mSocialComponentsPost.prepareComment(mFeed.getLast_comment(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        int position = getAdapterPosition();
                        mCallback.onOpenCommentsFeed(position, mFeed.getId(), "UserStatusUpdate", false);
                    }
                });
                mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        if (!ViewHelper.checkNetworkValidAndShowAlert(v)) return;
                        int pos = (int) v.getTag(R.id.runsfeed_position);
                        mCallback.onOpenCommentsFeed(pos, mFeed.getId(), "UserStatusUpdate", false);
                    }
                });
                mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        if (!ViewHelper.checkNetworkValidAndShowAlert(v)) return;
                        int pos = (int) v.getTag(R.id.runsfeed_position);
                        mCallback.onOpenCommentsFeed(pos, mFeed.getId(), "UserStatusUpdate", false);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        /**
         * Sends "inactive" when the sound is muted and "active" when it plays.
         */
        private void sendAnalyticsSoundVideo(boolean status) {
            if (mContext != null) {
                GATracker.trackEvent(mContext, "press_sound_video", status ? "inactive" : "active");
            }
        }

        /**
         * Refreshes the comment box, tagged users, likes, saved state, the video's mute state and
         * the carousel index.
         */
        @Override
        public void updateViewSocialComponents(Card post, int position) {
            mFeed = (Feed) post;
            mFeedPost = mFeed.getObject(UserStatusFeed.class);
            if (mFeed.getComments_count() != mCommentsCount || (mFeed.getLast_comment() != null
                    && mFeed.getLast_comment().getComment() != null && !mFeed.getLast_comment().getComment().equals(mTextViewCommentDescribed.getText().toString()))) {
                setCommentText(mFeed, position);
            }
            setUsersTagged();
            mCommentsCount = mFeed.getComments_count();
            mSocialComponentsPost.prepareComment(mFeed.getLast_comment());
            mSocialComponentsPost.setTextLikes(mFeed.getId(), mFeed.getLikes_count(), mFeed.is_liked());
            mSocialComponentsPost.setIsFavourite(mFeed.isFaved());
            // getVideos() must be non-null here, since its size is read without a check.
            if (mFeedPost.getVideos().size() > 0 && Utils.SDKisGreaterThanOrEqualsJellyBean()) {
                if (mVideoImage != null && mVideoImage.getCustomVideoView() != null) {
                    setSoundInVideo(mFeed);
                }
                mIconVol.setImageResource(mFeed.isVideoIsMuted() ? R.drawable.ic_mute : R.drawable.ic_unmute);
            }
            // Restores the carousel index stored in the Feed when it differs from the one shown;
            // single-photo posts skip this.
            if (mFeedPost.getPhotos() != null && mFeedPost.getPhotos().size() > 1) {
                int positionImageInCarousel = mFeed.getPositionImageInCarousel();

                if (multipleImagesViewFeed.getPositionCurrentImage() != positionImageInCarousel) {
                    multipleImagesViewFeed.setPositionImage(positionImageInCarousel);
                }
            }
        }

        /**
         * Reloads the thumbnail after the base class shows it: the URL's own thumbnail when it has
         * one, otherwise the proxied video URL; the loaded bitmap's shape sets the video area
         * height.
         */
        @Override
        public void showThumb() {
            super.showThumb();
            if (FeedManager.urlVideoContainsThumbnail(FeedManager.getUrlVideo(mFeedPost))) {
                this.setImageUrl(FeedManager.getThumbnailFromUrlVideo(FeedManager.getUrlVideo(mFeedPost)));
                GlideApp.with(mContext).load(this.getImageUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource != null) {
                            BitmapDrawable drawable = (BitmapDrawable) resource;
                            if (drawable.getBitmap() != null) {
                                int height = drawable.getBitmap().getHeight();
                                int width = drawable.getBitmap().getWidth();
                                setVideoThumbnail(height, width);

                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).error(R.drawable.image_default).into(this.getImageView());
            } else {
                // Without a proxy nothing is reloaded in the second case.
                if (proxyCacheServer != null) {
                    setImageUrl(proxyCacheServer.getProxyUrl(getVideoUrl()));
                    GlideApp.with(mContext).load(this.getImageUrl()).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource != null) {
                                BitmapDrawable drawable = (BitmapDrawable) resource;
                                if (drawable.getBitmap() != null) {
                                    int height = drawable.getBitmap().getHeight();
                                    int width = drawable.getBitmap().getWidth();
                                    setVideoThumbnail(height, width);

                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).error(R.drawable.image_default).into(this.getImageView());
                }
            }
        }

        /**
         * Applies the Feed's mute flag to the player; a null Feed leaves the player unchanged.
         */
        private void setSoundInVideo(Feed mFeed) {
            if (mFeed != null) {
                if (mFeed.isVideoIsMuted()) muteVideo();
                else unmuteVideo();
            }
        }

        /**
         * Landscape (height < width) gets 200dp and centre-crop, portrait gets 350dp and
         * centre-crop, square gets 350dp and CENTER without scaling. Example: 1280x720 gives
         * 200dp, 720x1280 and 720x720 give 350dp.
         */
        private void setVideoThumbnail(int height, int width) {
            if (height < width) {
                //landscape
                getAah_vi().getLayoutParams().height = ResourceUtils.getDimen(mContext, R.dimen.dimen_video_200dp);
                getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (height > width) {
                getAah_vi().getLayoutParams().height = ResourceUtils.getDimen(mContext, R.dimen.dimen_video_350dp);
                //portrait
                getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                //square
                getAah_vi().getLayoutParams().height = ResourceUtils.getDimen(mContext, R.dimen.dimen_video_350dp);
                getImageView().setScaleType(ImageView.ScaleType.CENTER);
            }
        }

        @Override
        public void videoStarted(int width, int height) {
            super.videoStarted(width, height);
            // The mute state is applied again on every start.
            setSoundInVideo(mFeed);
            // Width equal to height, or height greater than width, gives 350dp; otherwise 200dp.
            // Example: 640x480 gives 200dp, 480x640 gives 350dp.
            if (width != height && height <= width) {
                getAah_vi().getLayoutParams().height = ResourceUtils.getDimen(mContext, R.dimen.dimen_video_200dp);
            } else {
                getAah_vi().getLayoutParams().height = ResourceUtils.getDimen(mContext, R.dimen.dimen_video_350dp);
            }
            // A play stat is recorded on every start, without checking isTrackStats.
            Stats.insertStatFeedPlay(mFeed.getId());
            // A stored duration is applied once and then reset to 0, so later starts do not apply
            // it again.
            if (mFeed.getDurationVideo() > 0) {
                mVideoImage.getCustomVideoView().setDuration(mFeed.getDurationVideo());
                mFeed.setDurationVideo(0);
            }
        }

        /**
         * Builds "— with A", "— with A and B" or "— with A and N more" from the tagged users, with
         * names HTML-encoded so markup in a name shows as text; tapping opens UsersTaggedActivity
         * with the post. With no tagged users the line is hidden.
         */
        private void setUsersTagged() {

            if (mFeedPost.getTaggedUsers() != null && mFeedPost.getTaggedUsers_count() > 0) {
                if (mFeedPost.getTaggedUsers_count() == 1) {
                    mTextUsersTagged.setText(Html.fromHtml(" &mdash; <small>" + mContext.getString(R.string.with) + "</small>  <strong>" + TextUtils.htmlEncode(String.valueOf(mFeedPost.getTaggedUsers().get(0).getName())) + "</strong>."));
                } else if (mFeedPost.getTaggedUsers_count() == 2) {
                    mTextUsersTagged.setText(Html.fromHtml(" &mdash; " + mContext.getString(R.string.with) + "  <strong>" + TextUtils.htmlEncode(String.valueOf(mFeedPost.getTaggedUsers().get(0).getName())) + "</strong> " + mContext.getString(R.string.and) + " <strong>" + TextUtils.htmlEncode(String.valueOf(mFeedPost.getTaggedUsers().get(1).getName())) + "</strong>."));
                } else if (mFeedPost.getTaggedUsers_count() > 2) {
                    // N is the list size minus one. Example: four tagged users give "with A and 3
                    // more".
                    mTextUsersTagged.setText(Html.fromHtml(" &mdash; " + mContext.getString(R.string.with) + "  <strong>" + TextUtils.htmlEncode(String.valueOf(mFeedPost.getTaggedUsers().get(0).getName())) + "</strong> " + mContext.getString(R.string.and) + " <strong>" + (mFeedPost.getTaggedUsers().size() - 1) + " " + mContext.getString(R.string.more) + "</strong>."));
                }
                mTextUsersTagged.setVisibility(View.VISIBLE);
                mTextUsersTagged.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        Intent intent = new Intent(mContext, UsersTaggedActivity.class);
                        intent.putExtra(UsersTaggedActivity.EXTRA_FEED_USER_STATUS, mFeedPost);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                mTextUsersTagged.setVisibility(View.GONE);
            }
        }

        /**
         * Resets the box, label and tags; for a last comment with text it fills the box and sets
         * the label from the count.
         */
        private void setCommentText(Feed mFeed, int position) {
            Context context = mTextViewCommentLabel.getContext();
            String label = context.getString(R.string.comment_by_first_commenting);
            mViewLayoutComment.setVisibility(View.GONE);
            mViewLayoutComment.setTag(R.id.runsfeed_position, position);
            mViewLayoutComment.setTag(mFeed.getId());
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(mFeed.getId());
            mTextViewCommentLabel.setText(label);
            if (mFeed.getLast_comment() != null && mFeed.getLast_comment().getComment() != null) {
                try {
                    if (mFeed.getLast_comment() != null) {

                        mViewLayoutComment.setVisibility(View.VISIBLE);

                        String comment = mFeed.getLast_comment().getComment();
                        String nameUser = mFeed.getLast_comment().getUser().getSortName();
                        String urlOfImageUser = mFeed.getLast_comment().getUser().getPhotoThumb();

                        mTextViewCommentDescribed.setText(comment);
                        mTextViewCommentDescribed.setMaxLines(4);
                        mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);
                        mTextViewNameComment.setText(nameUser);
                        ImageManager.loadImagePlaceHolderProfileFeed(urlOfImageUser, mImageViewUserPhoto);
                    } else {
                        mViewLayoutComment.setVisibility(View.GONE);
                    }
                    int numberComment = mFeed.getComments_count();

                    if (numberComment != 0) {
                        if (numberComment == 1) {
                            label = context.getString(R.string.comment_view_one_comment, numberComment);
                        } else if (numberComment > 1) {
                            label = context.getString(R.string.comments_see_more, numberComment);
                        } else {
                            label = "";
                        }
                    }
                    mTextViewCommentLabel.setText(label);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    LogUtils.LOGE(TAG, "JSON Exception: " + e);
                }

            }
        }

        /**
         * The parameter is the distance unit setting passed on to formatRunDate.
         */
        String getStartDate(String stringDate) {
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), stringDate);
        }

        @Override
        public void onDelete(int position) {
            if (mCallback != null) mCallback.onOptionsFeedClicked(position, mFeed, "delete", false);
        }

        @Override
        public void onEdit(int position) {
            if (mCallback != null) mCallback.onOptionsFeedClicked(position, mFeed, "edit", false);
        }

        @Override
        public void onReport(int position) {
            if (mCallback != null) mCallback.onOptionsFeedClicked(position, mFeed, "report", false);
        }

    }


    /**
     * Compact run card: one picture (photo, image linked in the description, stored static map or
     * generated route map), distance, duration and pace, description and social bar. Likes go
     * through the run id.
     */
    class FeedRunMini extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.cardview_run_mini)
        CardView mCardViewRun;

        @BindView(R.id.carduserinfoheader_run_mini)
        UserInfoHeaderLayout mCardUserInfoHeader;

        @BindView(R.id.description_run)
        TextView mTextViewDescriptionRun;

        @BindView(R.id.socialcomponents_run_mini)
        SocialComponentsLayout mSocialComponentsRun;

        @BindView(R.id.measurevalue_distance)
        MeasureValueLayout mValueDistance;

        @BindView(R.id.measurevalue_duration)
        MeasureValueLayout mValueDuration;

        @BindView(R.id.measurevalue_average_pace)
        MeasureValueLayout mValueAveragePace;

        @BindView(R.id.image_run_mini)
        ResponsiveImageView mImageRunMini;

        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;

        private int mCommentsCount;

        private Feed mFeed;

        private RunFeed mFeedRun;

        /**
         * Suffix placed between the pace value and the user's unit.
         */
        private final String mStringMin = "min/";

        /**
         * Picture URL chosen by the last populate; updateViewSocialComponents compares the run's
         * photo with it.
         */
        private String mLastPhotoRun;

        FeedRunMini(View itemView) {
            super(itemView);
        }

        /**
         * Binds the compact run card without a try block, so the values read here must be present.
         */
        @Override
        public void populate(Card feed, int position) {
            if (mTypeFragmentFeed != null) {
                if (!mFromFeedsSuggested && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
                } else if (mTypeFragmentFeed.equals(TypeFragmentFeed.FEEDS_SUGGESTIONS)) {
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen_suggested_feeds");
                }
            }
            mFeed = (Feed) feed;

            mFeedRun = mFeed.getObject(RunFeed.class);
            if (mFeed.isTrackStats()) {
                Stats.insertStatFeedViewed(mFeed.getId());
            }

            // Card single tap opens run details with the run id as a carousel card; double tap
            // likes through the run path.
            mCardViewRun.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    ViewHelper.blockViewShortTime(view);

                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }

                    mCallback.onOpenDetailsFeedRun(getAdapterPosition(), mFeed, mFeedRun.getIdRun(), true);
                }

                @Override
                public void onDoubleClick(View view) {
                    GATracker.trackEvent(mContext, "like_double_click", "Run");
                    mSocialComponentsRun.setOnLikeButtonListener(new LikeRunFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });

            mTextViewDescriptionRun.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    ViewHelper.blockViewShortTime(view);

                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }

                    mCallback.onOpenDetailsFeedRun(getAdapterPosition(), mFeed, mFeedRun.getIdRun(), true);
                }

                @Override
                public void onDoubleClick(View view) {
                    ViewHelper.blockViewShortTime(view);
                    GATracker.trackEvent(mContext, "like_double_click", "Run");
                    mSocialComponentsRun.setOnLikeButtonListener(new LikeRunFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });

            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            // Uses getLocationDisplay for the place line rather than the subtitle used by the
            // other cards.
            mCardUserInfoHeader.setUserPlace(mFeed.getLocationDisplay());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()),
                    "Run", position);

            String currentUserUnit = UserLogged.getUserLogged().getDistanceUnit();
            String strDate = getStartDate(currentUserUnit);
            mCardUserInfoHeader.setDate(strDate);

            // Starts with the run's own photo URL.
            mLastPhotoRun = mFeedRun.getPhoto();

            // Without route or photo, use the first photo linked in the description
            if ((mFeedRun.getPolyline() == null || mFeedRun.getPolyline().isEmpty()) &&
                    (mFeedRun.getPhoto() == null || mFeedRun.getPhoto().isEmpty()) &&
                    mFeedRun.getDescription() != null && !mFeedRun.getDescription().isEmpty()) {
                // Used only when the run has neither a route nor a photo: the first image URL in
                // the description becomes the picture.
                ArrayList<String> urlsInText = TextHelper.getUrls(mFeedRun.getDescription());
                if (null != urlsInText && urlsInText.size() > 0) {
                    ArrayList<String> urlsPhotos = TextHelper.getUrlPhotos(urlsInText);
                    if (urlsPhotos.size() > 0) {
                        mLastPhotoRun = urlsPhotos.get(0).toString();
                    }
                }
            }
            // Built before the checks so it is ready as the last fallback.
            final String urlMap = getMapUrl();

            // Picture order: photo (with its thumbnail when one exists), then the first stored
            // static map, then the generated route map, else the image is hidden.
            if (mLastPhotoRun != null && !TextUtils.isEmpty(mLastPhotoRun)) {
                mImageRunMini.setVisibility(View.VISIBLE);
                if (mFeedRun.getPhotoThumb() != null &&
                        !mFeedRun.getPhotoThumb().isEmpty()) {
                    ImageManager.loadImageWithThumb(mLastPhotoRun, mFeedRun.getPhotoThumb(),
                            mImageRunMini);
                } else {
                    ImageManager.loadImage(mLastPhotoRun, mImageRunMini);
                }
            } else if (mFeedRun.getMapStatic() != null && mFeedRun.getMapStatic().size() > 0) {
                mImageRunMini.setVisibility(View.VISIBLE);
                ImageManager.loadImage(mFeedRun.getMapStatic().get(0).getUrl(), mImageRunMini);
            }else if (urlMap != null && !urlMap.isEmpty())  {
                mImageRunMini.setVisibility(View.VISIBLE);
                ImageManager.loadImage(urlMap, mImageRunMini);
            }else {
                mImageRunMini.setVisibility(View.GONE);
            }

            // Distance, duration and pace come pre-formatted from RunFeed; the labels are
            // uppercased localized strings.
            mValueDistance.setValue(mFeedRun.getDistanceDisplay() + " " + UserLogged.getUserUnit());
            mValueDuration.setLabelText(mContext.getString(R.string.duration).toUpperCase());
            mValueDuration.setValue(mFeedRun.getDurationDisplay());
            mValueAveragePace.setLabelText(mContext.getString(R.string.average_pace).toUpperCase());
            // Example: a formatted pace of "5:30" with a unit of km gives "5:30 min/km".
            mValueAveragePace.setValue(mFeedRun.getPaceDisplay().getFormattedOptimized() + " " + mStringMin +
                    UserLogged.getUserUnit());

            mSocialComponentsRun.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsRun.setShareEvent("run", mFeedRun.getIdRun());
            mSocialComponentsRun.setShareVisible(true);
            mSocialComponentsRun.setTypeFeed("run");
            mSocialComponentsRun.setLikesVisible(true);
            // Likes use the run id and the run's own count and flag, not the Feed's.
            mSocialComponentsRun.setTextLikes(mFeedRun.getIdRun(), mFeedRun.getLikes_count(), mFeedRun.isLiked());
            mSocialComponentsRun.setIsFavourite(mFeed.isFaved());

            if (mFeedRun.getDescription() != null && !mFeedRun.getDescription().equals("")) {
                mTextViewDescriptionRun.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                mTextViewDescriptionRun.setMovementMethod(LinkMovementMethod.getInstance());
                mTextViewDescriptionRun.setText(TextHelper.formatUrlHashtag(mFeedRun.getDescription(), mContext));
                mTextViewDescriptionRun.setVisibility(View.VISIBLE);
            } else {
                mTextViewDescriptionRun.setVisibility(View.GONE);
            }

            // The label is built from the run's comment group.
            setCommentText(mFeedRun, position);
            mSocialComponentsRun.setOnLikeButtonListener(new LikeRunFeedClickListener(position));

            mSocialComponentsRun.setOnFavouriteButtonListener(new FavouriteFeedClickListener("run",
                    getAdapterPosition(), new OnFavouriteListener() {

                @Override
                public void onFavouriteAddedSuccess() {
                    if (!mFromFeedsSuggested) {
                        mSocialComponentsRun.showLayoutFeedFavourited();
                    } else {
                        mSocialComponentsRun.showToastFeedFavourited();
                    }
                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null) {
                        mCallback.onFeedSaved(mFeed.getId());
                    }
                }

                @Override
                public void onFavouriteRemoveSuccess() {
                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null) {
                        mCallback.onFeedDeletedFromSaved(mFeed.getId());
                    }
                }

                @Override
                public void onClickViewFavourite() {
                    if (mCallback != null) {
                        mCallback.onClickInViewFeedFavourited();
                    }
                }
            }));

            mSocialComponentsRun.setCommentsVisible(true);
            // The preview tap opens the comments with the run id and type "Run" after a network
            // check.
            mSocialComponentsRun.prepareComment(mFeedRun.getCommentGroup(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }

                    // The index is read at tap time, so the callback gets the card's current
                    // position.
                    mCallback.onOpenCommentsFeed(getAdapterPosition(), mFeedRun.getIdRun(), "Run", true);
                }
            });

            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }

                    int positionAdapterTagText = (int) v.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(positionAdapterTagText, mFeedRun.getIdRun(), "Run", true);
                }
            });
        }

        /**
         * Refreshes the description, comment label, preview, likes and saved state; the picture
         * itself is not reloaded here.
         */
        @Override
        public void updateViewSocialComponents(Card feed, int position) {
            mFeed = (Feed) feed;
            mFeedRun = mFeed.getObject(RunFeed.class);

            // Only the remembered photo URL is updated.
            if (mLastPhotoRun != null && mFeedRun.getPhoto() != null && !mLastPhotoRun.equals(mFeedRun.getPhoto())) {
                mLastPhotoRun = mFeedRun.getPhoto();
            }

            if (mFeedRun.getDescription() != null && !mFeedRun.getDescription().equals("")) {
                mTextViewDescriptionRun.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                mTextViewDescriptionRun.setMovementMethod(LinkMovementMethod.getInstance());
                mTextViewDescriptionRun.setText(TextHelper.formatUrlHashtag(mFeedRun.getDescription(), mContext));
                mTextViewDescriptionRun.setVisibility(View.VISIBLE);
            } else {
                mTextViewDescriptionRun.setVisibility(View.GONE);
            }

            // The label is redrawn when the hit count changed or a last comment exists; the stored
            // count then follows the group.
            if (null != mFeedRun.getCommentGroup()) {
                if (mFeedRun.getCommentGroup().total_hits != mCommentsCount ||
                        mFeedRun.getCommentGroup().lastComment != null) {
                    setCommentText(mFeedRun, position);
                }

                if (mFeedRun.getCommentGroup() != null) {
                    mCommentsCount = mFeedRun.getCommentGroup().total_hits;
                }
            }
            mSocialComponentsRun.prepareComment(mFeedRun.getCommentGroup());
            mSocialComponentsRun.setTextLikes(mFeedRun.getIdRun(), mFeedRun.getLikes_count(), mFeedRun.isLiked());
            mSocialComponentsRun.setIsFavourite(mFeed.isFaved());
        }

        /**
         * Resets the label and tags with the run id; for a group with a last comment it sets the
         * label from total_hits: 1 singular, more than 1 plural, 0 or below keeps the default.
         */
        private void setCommentText(RunFeed mfeed, int position) {
            Context context = mTextViewCommentLabel.getContext();
            mTextViewCommentLabel.setTag(R.id.runsfeed_position,position);
            mTextViewCommentLabel.setTag(mfeed.getIdRun());
            String labelComment = context.getString(R.string.comment_by_first_commenting);
            mTextViewCommentLabel.setText(labelComment);


            if (null == mfeed.getCommentGroup() ||
                    null == mfeed.getCommentGroup().lastComment) {
                return;
            }
            // Also stores the count for updateViewSocialComponents, reading it from mFeedRun, the
            // bound run.
            mCommentsCount = mFeedRun.getCommentGroup().total_hits;
            try {
                int commentsCount = mfeed.getCommentGroup().total_hits;

                if (commentsCount == 1) {
                    labelComment = context.getString(R.string.comment_view_one_comment, commentsCount);
                } else if (commentsCount > 1) {
                    labelComment = context.getString(R.string.comments_see_more, commentsCount);
                }
                mTextViewCommentLabel.setText(labelComment);
            } catch (Exception e) {
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, "JSON Exception: " + e);
            }
        }

        String getStartDate(String currentUserUnit) {
            return DateHelper.formatRunDate(String.valueOf(mFeed.getDate()), currentUserUnit);
        }

        /**
         * Concatenates the url string with the signature query parameter, based on the encoded route
         *
         * @return The signed url.
         */
        @NonNull
        String getMapUrl() {
            // Prefers the truncated route when it has text and falls back to the full one; with
            // both empty the result is an empty string and nothing is signed.
            String mEncodedString = "";
            String mStaticMapUrl = "";
            if (!TextHelper.isTextEmptyWithoutNull(mFeedRun.getPolylineTruncated())) {
                mEncodedString = mFeedRun.getPolylineTruncated();
            } else if (!TextHelper.isTextEmptyWithoutNull(mFeedRun.getPolyline())) {
                mEncodedString = mFeedRun.getPolyline();
            }

            // The encoded route fills the single %s placeholder of the static map URL, which has a
            // fixed size and path style.
            if (!mEncodedString.isEmpty()) {
                mStaticMapUrl = String.format("http://maps.googleapis.com/maps/api/staticmap" +
                                "?size=450x280" +
                                "&path=color:0x4DCFB2FF|enc:%s" +
                                "&sensor=false&maptype=roadmap&scale=1" +
                                "&key=YOUR_GOOGLE_MAPS_API_KEY",
                        mEncodedString);
            }

            // Both comparisons use constant strings and the first is true, so any non-empty URL is
            // passed to UrlSigner.getSignature.
            if ("live".equals("live") || "live".equals("qa")) {
                if (!TextHelper.isTextEmptyWithoutNull(mStaticMapUrl)) {
                    mStaticMapUrl = UrlSigner.getSignature(mStaticMapUrl);
                }
            }


            return mStaticMapUrl;
        }

        @Override
        public void onDelete(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", true);
            }
        }

        @Override
        public void onEdit(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "edit", true);
            }

        }

        @Override
        public void onReport(int position) {
            if (mCallback != null) {
                mCallback.onOptionsFeedClicked(position, mFeed, "report", true);
            }
        }
    }


    /**
     * Full-size run card: route map and photo layout, link preview, distance, duration and pace,
     * description, tagged users and comment box.
     */
    class FeedRun extends CustomViewHolder<Card> implements UserInfoHeaderLayout.OnUserInfoHeaderLayout {

        @BindView(R.id.url_preview)
        UrlPreviewLayout mUrlPreview;

        @BindView(R.id.cardview)
        CardView mCardViewRun;

        @BindView(R.id.runmapimageslayout_run)
        RunMapImagesLayout mRunMapImagesLayout;

        @BindView(R.id.socialcomponents_run)
        SocialComponentsLayout mSocialComponentsRun;

        @BindView(R.id.description_run)
        TextView mTextViewDescriptionRun;

        @BindView(R.id.textview_name_comment)
        TextView mTextViewNameComment;

        @BindView(R.id.textview_comment)
        TextView mTextViewCommentDescribed;

        @BindView(R.id.measurevalue_distance)
        MeasureValueLayout mValueDistance;

        @BindView(R.id.measurevalue_duration)
        MeasureValueLayout mValueDuration;

        @BindView(R.id.measurevalue_average_pace)
        MeasureValueLayout mValueAveragePace;

        @BindView(R.id.textUsersTagged)
        TextView mTextViewUsersTagged;

        @BindView(R.id.carduserinfoheader_run)
        UserInfoHeaderLayout mCardUserInfoHeader;

        @BindView(R.id.imageview_image_user)
        CircleImageView mImageViewUserPhoto;

        @BindView(R.id.layout_item_comment)
        View mViewLayoutComment;

        @BindView(R.id.textview_comment_label)
        TextView mTextViewCommentLabel;

        private int mCommentsCount;

        private Feed mFeed;

        private RunFeed mFeedRun;

        private final String mStringMin = "min/";

        private String mLastPhotoRun;

        FeedRun(View itemView) {
            super(itemView);
        }


        /**
         * Binds the full run card; it reads the run without a try, except for the margin step.
         */
        @Override
        public void populate(final Card card, final int position) {
            if (!mFromFeedsSuggested && mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
            }
            mFeed = (Feed) card;
            mFeedRun = mFeed.getObject(RunFeed.class);
            if (mFeed.isTrackStats()) {
                Stats.insertStatFeedViewed(mFeed.getId());
            }
            mCardViewRun.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }
                    mCallback.onOpenDetailsFeedRun(getAdapterPosition(), mFeed, mFeedRun.getIdRun(), false);
                }

                @Override
                public void onDoubleClick(View v) {
                    GATracker.trackEvent(mContext, "like_double_click", "Run");
                    mSocialComponentsRun.setOnLikeButtonListener(new LikeRunFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });
            mTextViewDescriptionRun.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }
                    mCallback.onOpenDetailsFeedRun(getAdapterPosition(), mFeed, mFeedRun.getIdRun(), false);
                }

                @Override
                public void onDoubleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    GATracker.trackEvent(mContext, "like_double_click", "Run");
                    mSocialComponentsRun.setOnLikeButtonListener(new LikeRunFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });
            try {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Resources r = mContext.getResources();
                // Same margin rule as the post card: 2dp for index 0, 10dp for the others.
                params.topMargin = (int) (position == 0 ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics()) : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics()));
                mCardViewRun.setLayoutParams(params);
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
            mCardUserInfoHeader.setTypeFeed(mTypeFragmentFeed);
            mCardUserInfoHeader.setUser(mFeed.getUser());
            mCardUserInfoHeader.setUserPlace(mFeed.getSubtitleFeed());
            mCardUserInfoHeader.setListenerButtonOptionsFeed(this);
            mCardUserInfoHeader.setButtonOptionsFeed(mFeed.getUser().getIdUser().equals(UserLogged.getUserLogged().getIdUser()), "Run", position);
            String dateTextFormated = getStartDate(UserLogged.getUserLogged().getDistanceUnit());
            mCardUserInfoHeader.setDate(dateTextFormated);
            // A stored static map URL wins; otherwise a route map URL is built and signed.
            if (mFeedRun.getMapStatic() != null && mFeedRun.getMapStatic().size() > 0) {
                mRunMapImagesLayout.setMapUrl(mFeedRun.getMapStatic().get(0).getUrl());
            } else {
                mRunMapImagesLayout.setMapUrl(getMapUrl());
            }
            // The photo and thumbnail are passed on as they are, including null or empty values.
            mLastPhotoRun = mFeedRun.getPhoto();
            mRunMapImagesLayout.setImage(mFeedRun.getPhoto());
            mRunMapImagesLayout.setImageThumb(mFeedRun.getPhotoThumb());
            // Taps on the map or photo: single opens details, double likes.
            mRunMapImagesLayout.setListener(new RunMapImagesLayout.OnRunMapImagesLayoutListener() {
                @Override
                public void onSingleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (mFeed.isTrackStats()) {
                        Stats.insertStatFeedClicked(mFeed.getId());
                    }
                    mCallback.onOpenDetailsFeedRun(getAdapterPosition(), mFeed, mFeedRun.getIdRun(), false);
                }

                @Override
                public void onDoubleClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    GATracker.trackEvent(mContext, "like_double_click", "Run");
                    mSocialComponentsRun.setOnLikeButtonListener(new LikeRunFeedClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });
            mRunMapImagesLayout.show();

            // With a route or a photo there is no link preview; otherwise the first image link in
            // the description becomes the photo, or the first link gets a preview.
            if ((mFeedRun.getPolyline() != null && !mFeedRun.getPolyline().isEmpty()) || (mFeedRun.getPhoto() != null && !mFeedRun.getPhoto().isEmpty())) {
                mUrlPreview.hide();
            } else if (mFeedRun.getDescription() != null && !mFeedRun.getDescription().isEmpty()) {
                ArrayList urls = TextHelper.getUrls(mFeedRun.getDescription());
                if (urls != null && urls.size() > 0) {
                    ArrayList photos = TextHelper.getUrlPhotos(urls);
                    if (photos.size() > 0) {
                        mRunMapImagesLayout.setImage(photos.get(0).toString());
                        mRunMapImagesLayout.show();
                        mUrlPreview.hide();
                    } else {
                        // A stored preview is shown directly; without one the layout loads it.
                        if (mFeedRun.getDataUrlPreview() != null) {
                            mUrlPreview.showDataInLayout(mFeedRun.getDataUrlPreview().getPreviewFormat(mContext));
                        } else {
                            mUrlPreview.setUrl(urls.get(0).toString());
                            mUrlPreview.show();
                            mUrlPreview.setListener(new UrlPreviewLayout.onPreviewUrlObtainer() {
                                @Override
                                public void OnPreviewUrlData(DataUrlPreview dataUrlPreview) {
                                    // A fetched preview is stored in the run and the run is put
                                    // back into the Feed; one with the same URL as the stored
                                    // preview is not stored again.
                                    if (mFeedRun.getDataUrlPreview() == null || (mFeedRun.getDataUrlPreview().getUrl() != null && !mFeedRun.getDataUrlPreview().getUrl().equals(dataUrlPreview.getUrl()))) {
                                        mFeedRun.setDataUrlPreview(dataUrlPreview);
                                        mFeed.setObject(mFeedRun);
                                    }
                                }

                                @Override
                                public void OnClickInPreview() {
                                    if (mFeedRun != null && mFeedRun.getDataUrlPreview() != null && mFeedRun.getDataUrlPreview().getUrl() != null) {
                                        GATracker.trackEvent(mContext, "visit_url", mFeedRun.getDataUrlPreview().getUrl());
                                        Intent intent = new Intent(mContext, WebViewNavigatorActivity.class);
                                        intent.putExtra("url", mFeedRun.getDataUrlPreview().getUrl());
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                    }
                                }
                            });
                        }
                        mUrlPreview.setVisibility(View.VISIBLE);
                    }
                } else {
                    mUrlPreview.hide();
                }
            } else {
                mUrlPreview.hide();
            }
            mValueDistance.setValue(mFeedRun.getDistanceDisplay() + " " + UserLogged.getUserUnit());
            mValueDuration.setLabelText(mContext.getString(R.string.duration).toUpperCase());
            mValueDuration.setValue(mFeedRun.getDurationDisplay());
            mValueAveragePace.setLabelText(mContext.getString(R.string.average_pace).toUpperCase());
            // The pace suffix "min/" is written inline here and followed by the user's unit.
            mValueAveragePace.setValue(mFeedRun.getPaceDisplay().getFormattedOptimized() + " min/" + UserLogged.getUserUnit());

            mSocialComponentsRun.setTypeFeedFragment(mTypeFragmentFeed);
            mSocialComponentsRun.setShareEvent("run", mFeedRun.getIdRun());
            mSocialComponentsRun.setShareVisible(true);
            mSocialComponentsRun.setTypeFeed("run");
            mSocialComponentsRun.setLikesVisible(true);

            mSocialComponentsRun.setTextLikes(mFeedRun.getIdRun(), mFeedRun.getLikes_count(), mFeedRun.isLiked());
            mSocialComponentsRun.setIsFavourite(mFeed.isFaved());
            // The comment box is hidden before setCommentText runs.
            mViewLayoutComment.setVisibility(View.GONE);
            if (mFeedRun.getDescription() != null && !mFeedRun.getDescription().equals("")) {
                mTextViewDescriptionRun.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                mTextViewDescriptionRun.setMovementMethod(LinkMovementMethod.getInstance());
                mTextViewDescriptionRun.setText(TextHelper.formatUrlHashtag(mFeedRun.getDescription(), mContext));
                mTextViewDescriptionRun.setVisibility(View.VISIBLE);
            } else {
                mTextViewDescriptionRun.setVisibility(View.GONE);
            }
            setCommentText(mFeedRun, position);
            setUsersTagged();
            mSocialComponentsRun.setOnLikeButtonListener(new LikeRunFeedClickListener(position));
            mSocialComponentsRun.setOnFavouriteButtonListener(new FavouriteFeedClickListener("run", getAdapterPosition(), new OnFavouriteListener() {
                @Override
                public void onFavouriteAddedSuccess() {
                    if (!mFromFeedsSuggested) {
                        mSocialComponentsRun.showLayoutFeedFavourited();
                    } else {
                        mSocialComponentsRun.showToastFeedFavourited();
                    }
                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null) {
                        mCallback.onFeedSaved(mFeed.getId());
                    }
                }

                @Override
                public void onFavouriteRemoveSuccess() {
                    if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.FEED_SAVED_CONTENT) && mCallback != null) {
                        mCallback.onFeedDeletedFromSaved(mFeed.getId());
                    }
                }

                @Override
                public void onClickViewFavourite() {
                    if (mCallback != null) {
                        mCallback.onClickInViewFeedFavourited();
                    }
                }
            }));

            mSocialComponentsRun.setCommentsVisible(true);
            mSocialComponentsRun.prepareComment(mFeedRun.getCommentGroup(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }
                    mCallback.onOpenCommentsFeed(getAdapterPosition(), mFeedRun.getIdRun(), "Run", false);
                }
            });
            mTextViewCommentLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }
                    int position = (int) v.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeedRun.getIdRun(), "Run", false);
                }
            });
            mViewLayoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);
                    if (!ViewHelper.checkNetworkValidAndShowAlert(v)) {
                        return;
                    }
                    int position = (int) v.getTag(R.id.runsfeed_position);
                    mCallback.onOpenCommentsFeed(position, mFeedRun.getIdRun(), "Run", false);
                }
            });
        }

        /**
         * Refreshes the photo when it changed, the description, tagged users, comment box,
         * preview, likes and saved state.
         */
        @Override
        public void updateViewSocialComponents(Card card, int index) {
            mFeed = (Feed) card;
            mFeedRun = mFeed.getObject(RunFeed.class);
            // The photo is reloaded only when both the old and the new URL exist and differ.
            if ((mLastPhotoRun != null && mFeedRun.getPhoto() != null) && !mLastPhotoRun.equals(mFeedRun.getPhoto())) {
                mLastPhotoRun = mFeedRun.getPhoto();
                mRunMapImagesLayout.setImage(mLastPhotoRun);
                mRunMapImagesLayout.setImageThumb(mFeedRun.getPhotoThumb());
                mRunMapImagesLayout.show();
            }
            if (mFeedRun.getDescription() != null && !mFeedRun.getDescription().equals("")) {
                mTextViewDescriptionRun.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
                mTextViewDescriptionRun.setMovementMethod(LinkMovementMethod.getInstance());
                mTextViewDescriptionRun.setText(TextHelper.formatUrlHashtag(mFeedRun.getDescription(), mContext));
                mTextViewDescriptionRun.setVisibility(View.VISIBLE);
            } else {
                mTextViewDescriptionRun.setVisibility(View.GONE);
            }
            setUsersTagged();
            // The comment box is redrawn when the count changed or the last comment text differs
            // from the one shown.
            if (mFeedRun.getCommentGroup() != null) {
                if (mFeedRun.getCommentGroup().total_hits != mCommentsCount ||
                        (mFeedRun.getCommentGroup().lastComment != null && !mFeedRun.getCommentGroup().lastComment.comment.equals(mTextViewCommentDescribed.getText().toString()))) {
                    setCommentText(mFeedRun, index);
                }
            }
            if (mFeedRun.getCommentGroup() != null) {
                mCommentsCount = mFeedRun.getCommentGroup().total_hits;
            }
            mSocialComponentsRun.prepareComment(mFeedRun.getCommentGroup());
            mSocialComponentsRun.setTextLikes(mFeedRun.getIdRun(), mFeedRun.getLikes_count(), mFeedRun.isLiked());
            mSocialComponentsRun.setIsFavourite(mFeed.isFaved());
        }

        /**
         * Same tagged-users text as the post card, built from the run.
         */
        private void setUsersTagged() {
            if (mFeedRun.getTaggedUsers() != null && mFeedRun.getTaggedUsers_count() > 0) {
                // user names are escaped before being placed in the HTML markup
                if (mFeedRun.getTaggedUsers_count() == 1) {
                    mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; <small>" + mContext.getString(R.string.with) + "</small>  <strong>" + TextUtils.htmlEncode(String.valueOf(mFeedRun.getTaggedUsers().get(0).getName())) + "</strong>."));
                } else if (mFeedRun.getTaggedUsers_count() == 2) {
                    mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; " + mContext.getString(R.string.with) + "  <strong>" + TextUtils.htmlEncode(String.valueOf(mFeedRun.getTaggedUsers().get(0).getName())) + "</strong> " + mContext.getString(R.string.and) + " <strong>" + TextUtils.htmlEncode(String.valueOf(mFeedRun.getTaggedUsers().get(1).getName())) + "</strong>."));
                } else if (mFeedRun.getTaggedUsers_count() > 2) {
                    mTextViewUsersTagged.setText(Html.fromHtml(" &mdash; " + mContext.getString(R.string.with) + "  <strong>" + TextUtils.htmlEncode(String.valueOf(mFeedRun.getTaggedUsers().get(0).getName())) + "</strong> " + mContext.getString(R.string.and) + " <strong>" + (mFeedRun.getTaggedUsers().size() - 1) + " " + mContext.getString(R.string.more) + "</strong>."));
                }
                mTextViewUsersTagged.setVisibility(View.VISIBLE);
                mTextViewUsersTagged.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.blockViewShortTime(v);
                        // feedRun is the same object as mFeedRun, so clearing the start time also
                        // clears it on the bound run before it is sent to UsersTaggedActivity.
                        RunFeed feedRun = mFeedRun;
                        feedRun.setStart_time(null);
                        Intent intent = new Intent(mContext, UsersTaggedActivity.class);
                        intent.putExtra(UsersTaggedActivity.EXTRA_FEED_RUN, feedRun);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                mTextViewUsersTagged.setVisibility(View.GONE);
            }
        }

        /**
         * Resets the box, label and tags; for a group with a last comment it fills the box with
         * the comment, the author's name and photo, and sets the label from total_hits.
         */
        private void setCommentText(RunFeed run, int position) {
            String newComment = null;
            Context context = mTextViewCommentLabel.getContext();
            mViewLayoutComment.setVisibility(View.GONE);
            mViewLayoutComment.setTag(R.id.runsfeed_position, position);
            mViewLayoutComment.setTag(run.getIdRun());
            mTextViewCommentLabel.setTag(R.id.runsfeed_position, position);
            mTextViewCommentLabel.setTag(run.getIdRun());
            mTextViewCommentLabel.setText(context.getString(R.string.comment_by_first_commenting));
            String nameUser = null;
            String imageUser = null;
            if(run.getCommentGroup() != null && run.getCommentGroup().lastComment != null) {
                mCommentsCount = mFeedRun.getCommentGroup().total_hits;
                try {
                    if (run.getCommentGroup().lastComment != null) {
                        Comment lastComment = run.getCommentGroup().lastComment;
                        newComment = lastComment.comment;
                        // Uses getName for the comment author here, where the other cards use
                        // getSortName.
                        nameUser = lastComment.user.getName();
                        imageUser = run.getCommentGroup().lastComment.user.getPhotoThumb();
                    }

                    int count = run.getCommentGroup().total_hits;

                    String textComment = context.getString(R.string.comment_by_first_commenting);

                    // A count of 0 or below keeps the default label.
                    if (count == 1)
                        textComment = context.getString(R.string.comment_view_one_comment, count);
                    else if (count > 1)
                        textComment = context.getString(R.string.comments_see_more, count);

                    mTextViewCommentDescribed.setText(newComment);
                    mTextViewCommentDescribed.setMaxLines(4);
                    mTextViewCommentDescribed.setEllipsize(TextUtils.TruncateAt.END);
                    mTextViewNameComment.setText(nameUser);

                    ImageManager.loadImagePlaceHolderProfileFeed(imageUser, mImageViewUserPhoto);
                    mViewLayoutComment.setVisibility(View.VISIBLE);
                    mTextViewCommentLabel.setText(textComment);

                } catch (Exception e) {
                    Crashlytics.logException(e);
                    LogUtils.LOGE(TAG, "JSON Exception: " + e);
                }
            }
        }

        String getStartDate(String format) {
            String date = String.valueOf(mFeed.getDate());
            return DateHelper.formatRunDate(date, format);
        }

        // Static map image of the run route; the URL is signed when one was built
        @NonNull
        String getMapUrl() {
            String urlResult = "";
            // Template whose %s receives the encoded route.
            String urlMapRun = "http://maps.googleapis.com/maps/api/staticmap?size=450x280&path=color:0x4DCFB2FF|enc:%s&sensor=false&maptype=roadmap&scale=1&key=YOUR_MAPS_API_KEY";
            if (!TextHelper.isTextEmptyWithoutNull(mFeedRun.getPolylineTruncated())) {
                urlResult = String.format(urlMapRun, mFeedRun.getPolylineTruncated());
            }else if(!TextHelper.isTextEmptyWithoutNull(mFeedRun.getPolyline())){
                urlResult = String.format(urlMapRun, mFeedRun.getPolyline());
            }
            // The constant comparison is true, so a non-empty URL is signed.
            if (("live".equals("qa") || "live".equals("live")) && ! TextHelper.isTextEmptyWithoutNull(urlResult)) {
                urlResult = UrlSigner.getSignature(urlResult);
            }
            return urlResult;
        }

        @Override
        public void onDelete(int position) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(position, mFeed, "delete", false);
        }

        @Override
        public void onEdit(int position) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(position, mFeed, "edit", false);
        }

        @Override
        public void onReport(int position) {
            if (mCallback != null)
                mCallback.onOptionsFeedClicked(position, mFeed, "report", false);
        }
    }


    /**
     * Prompt card for writing a post; every tap goes to onClickSendUserStatus with an action name,
     * the global-race flag and the race hashtag prefixed with "#".
     */
    public class WriteUserStatusUpdate
            extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> {
        @BindView(R.id.layout_header_write_status)
        LinearLayout layout_header_write_status;
        @BindView(R.id.textview_title_card_write_status)
        TextView mTextTitleCardStatus;
        @BindView(R.id.layout_action_action)
        LinearLayout textViewAction;
        @BindView(R.id.imageView_user_writestatus)
        CircleImageView imageview_user_write_status;

        @BindView(R.id.layout_action_photo)
        LinearLayout textViewUploadPhoto;
        @BindView(R.id.layout_action_status)
        LinearLayout mLinearLayoutEditStatus;

        WriteUserStatusUpdate(View view) {
            super(view);

        }

        /**
         * Sets the hint and the user photo and wires four tap areas.
         */
        @Override
        public void populate(Card data, final int position) {
            Context context = imageview_user_write_status.getContext();

            try {
                // Outside a race, the hint is the sentence stored in
                // RunsFeedFragment.sStatusSentence, or the default text when it is missing; in a
                // race it is a text naming the race hashtag and name.
                if (!mFromGlobalRace) {
                    if (RunsFeedFragment.sStatusSentence != null && RunsFeedFragment.sStatusSentence.getText() != null) {
                        mTextTitleCardStatus.setHint(RunsFeedFragment.sStatusSentence.getText());
                    } else {
                        mTextTitleCardStatus.setHint(context.getString(R.string.text_card_write_status));
                    }
                } else {
                    mTextTitleCardStatus.setHint(context.getString(R.string.global_race_talk_about, mHashtagGlobalRace, mNameGlobalRace));
                }

            } catch (Exception e){
                Crashlytics.logException(e);
                e.printStackTrace();
                // Any failure falls back to the default hint.
                mTextTitleCardStatus.setHint(""+context.getResources().getString(R.string.text_card_write_status));
            }

            // Shows the logged user's photo with the profile placeholder.
            ImageManager.loadImagePlaceHolderProfileFeed(UserLogged.getUserLogged().getPhoto(), imageview_user_write_status);

            // The photo area sends the action "uploadPhoto".
            textViewUploadPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                        if (mCallback != null)
                            mCallback.onClickSendUserStatus("uploadPhoto", mFromGlobalRace, "#"+mHashtagGlobalRace);

                }
            });

            // The action area sends "feeling".
            textViewAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                        if (mCallback != null)
                            mCallback.onClickSendUserStatus("feeling", mFromGlobalRace, "#"+mHashtagGlobalRace);

                }
            });

            // The status area sends "openKeyBoard".
            mLinearLayoutEditStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHelper.blockViewShortTime(view);

                        if (mCallback != null)
                            mCallback.onClickSendUserStatus("openKeyBoard", mFromGlobalRace, "#"+mHashtagGlobalRace);

                }
            });

            // The header sends a null action.
            layout_header_write_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.blockViewShortTime(v);

                        if (mCallback != null)
                            mCallback.onClickSendUserStatus(null, mFromGlobalRace, "#"+mHashtagGlobalRace);

                }
            });


        }

        @Override
        public void updateViewSocialComponents(Card card, int position) {}
    }


    /**
     * Tip card showing text and author; a double tap likes it and a single tap does nothing.
     */
    public class CardTip extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> {

        @BindView(R.id.cardview)
        CardView mCardView;
        @BindView(R.id.textview_tip)
        TextView mTextViewTip;
        @BindView(R.id.textview_author)
        TextView mTextViewAuthor;
        @BindView(R.id.socialcomponents_tip)
        SocialComponentsLayout mSocialComponentsTip;

        public CardTip(View view) {
            super(view);
        }

        @Override
        public void populate(Card card, final int position) {
            final Tip tip = (Tip) card;
            mTextViewTip.setText(tip.getText());
            mTextViewAuthor.setText(tip.getAuthor());
            mSocialComponentsTip.setTypeFeed("tip");
            mSocialComponentsTip.setTypeFeedFragment(mTypeFragmentFeed);
            // The social bar gets the tip itself; updateViewSocialComponents hands it the newer
            // tip.
            mSocialComponentsTip.setCard(tip);
            mSocialComponentsTip.setOnLikeButtonListener(new LikeTipClickListener(position));

            // A double tap rewires the like button to the current index before liking.
            mCardView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View v) {}

                @Override
                public void onDoubleClick(View v) {
                    GATracker.trackEvent(mContext, "like_double_click", "Tip");
                    mSocialComponentsTip.setOnLikeButtonListener(new LikeTipClickListener(getAdapterPosition()));
                    LikeDoubleClick(getAdapterPosition());
                }
            });
        }

        @Override
        public void updateViewSocialComponents(Card card, int position) {
            mSocialComponentsTip.setCard(card);
        }
    }


    /**
     * Question card: lists the answers through QuestionsAdapter and sends the chosen answer to the
     * server.
     */
    class InterestCard extends CustomBaseFeedRecyclerAdapter.CustomViewHolder<Card> implements
            QuestionsAdapter.OnQuestiondapterInterface{

        @BindView(R.id.listViewAnswers)
        EmptyRecyclerView mRecyclerViewAnswers;
        @BindView(R.id.question_title)
        CustomTextView mTextTitleQuestion;

        /**
         * Rebuilt on every populate.
         */
        QuestionsAdapter questionsAdapter;
        /**
         * Bound card; its id is sent with the chosen answer.
         */
        QuestionCard cardQuestions;

        InterestCard(View view) {
            super(view);
        }

        @Override
        public void populate(Card data, final int position) {
            // The seen counter here does not check mFromFeedsSuggested.
            if (mTypeFragmentFeed != null && mTypeFragmentFeed.equals(TypeFragmentFeed.RUNSFEED)) {
                AmplitudeInteractionFeedManager.getInstance().increaseValue("cards_seen");
            }

            cardQuestions = (QuestionCard)data;
            try {
                // Vertical answer list built with the adapter context; any failure is logged.
                mRecyclerViewAnswers.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, Boolean.FALSE));
                questionsAdapter = new QuestionsAdapter(InterestCard.this);
                mRecyclerViewAnswers.setAdapter(questionsAdapter);
                questionsAdapter.addData((ArrayList) ((QuestionCard) data).getAnswers());
                mTextTitleQuestion.setText(cardQuestions.getQuestion());

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

        /**
         * Sends the answer id for the bound card; the response's answer code and results are
         * copied into RunsFeedFragment.sQuestionCard and the answer list is redrawn. Network
         * errors are only logged.
         */
        @Override
        public void onQuestionClick(int idAnswer) {
            RunsFeedApiServer.answerQuestion(cardQuestions.getId(), idAnswer, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.getJSONObject("data");
                            if (data != null) {
                                QuestionCard card = JacksonMapper.objectOrThrow(
                                        data.toString(), QuestionCard.class);
                                // The results go into the static card held by RunsFeedFragment,
                                // not into cardQuestions.
                                RunsFeedFragment.sQuestionCard.setAnswer_code(card.getAnswer_code());
                                RunsFeedFragment.sQuestionCard.setResults(card.getResults());
                                // The whole answer list is redrawn so every answer reflects the
                                // new results.
                                questionsAdapter.notifyDataSetChanged();
                            }
                    }catch (Exception e){
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);
                }
            }, FeedAdapter.TAG);
        }

        /**
         * Question cards have no social bar to refresh.
         */
        @Override
        public void updateViewSocialComponents(Card card, int position) {}
    }
}
