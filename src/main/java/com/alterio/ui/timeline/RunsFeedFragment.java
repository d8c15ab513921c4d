/*
 * Shows the main activity feed as a paged, pull-to-refresh list and mixes extra cards into it: a
 * daily tip, a favourite-apps prompt, a suggested-feeds card, duel suggestions and an interest
 * question. The first load uses one combined request that returns feeds, tip, status sentence and
 * popup settings. Later pages pass the date and position of the last feed received, and a refresh
 * resets every card flag before loading again. Each response is staged in mArrayListFeeds, gets
 * its extra cards and is then appended to the static FeedAdapter. When there is no network, cached
 * feeds are shown and a countdown timer retries. Taps on cards open detail or edit screens for a
 * result, and onActivityResult uses the request code to patch the matching adapter row.
 */
package com.alterio.ui.timeline;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.crashlytics.android.Crashlytics;
import com.danikula.videocache.HttpProxyCacheServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.alterio.GlideApp;
import com.alterio.MyPreloadModelProvider;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.FeedManager;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ProxyFactory;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.GlobalRacesApiServer;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.manager.NotificationsManager;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.DuelProposal;
import com.alterio.models.groups.Group;
import com.alterio.models.profile.Run;
import com.alterio.models.running.CommentGroup;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.DuelSuggestionsCard;
import com.alterio.models.runsfeed.FavoriteAppsCard;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.FeedsOffline;
import com.alterio.models.runsfeed.FeedsSuggestionArrayModel;
import com.alterio.models.runsfeed.LastCitySearch;
import com.alterio.models.runsfeed.PremiumFeedAction;
import com.alterio.models.runsfeed.QuestionCard;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.models.runsfeed.StatusSentence;
import com.alterio.models.runsfeed.SuggestedFeeds;
import com.alterio.models.runsfeed.Tip;
import com.alterio.models.runsfeed.TipOffline;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.models.timeline.GDPRPopUpConfig;
import com.alterio.models.timeline.UpdateVersionAlert;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.AmplitudeTracker;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.CustomRecyclerViewFeed;
import com.alterio.ui.MainActivity;
import com.alterio.ui.comments.CommentsActivity;
import com.alterio.ui.dialogs.AlertUpdateVersion;
import com.alterio.ui.dialogs.DeleteRunDialogFragment;
import com.alterio.ui.duels.SearchOpponentActivity;
import com.alterio.ui.duels.SearchOpponentFragment;
import com.alterio.ui.globalraces.GlobalRaceDetailsActivity;
import com.alterio.ui.globalraces.WebViewVirtualRaceActivity;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.profile.excellence.GetExcellenceActivity;
import com.alterio.ui.profile.gallery.ViewVideoActivity;
import com.alterio.ui.profile.myposts.EditUserStatusActivity;
import com.alterio.ui.profile.myposts.SendUserStatusActivity;
import com.alterio.ui.profile.myruns.EditRunDetailsActivity;
import com.alterio.ui.profile.myruns.RunDetailsActivity;
import com.alterio.ui.profile.saved_content.SavedContentListActivity;
import com.alterio.ui.profile.user_status_feed.UserStatusDetailsActivity;
import com.alterio.ui.settings.privacy.GDPRConfigActivity;
import com.alterio.ui.settings.socialnewtorks.SocialNetworksActivity;
import com.alterio.ui.sync.SyncScreenFragment;
import com.alterio.ui.widget.StatusSentenceTooltip;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.LogUtils;

import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as `this` into FeedAdapter when the adapter is built, so the FeedListener callbacks below
 * (open details, options menu, duels, filters, premium actions) are how card taps reach this
 * fragment. As OnRefreshListener, its onRefresh is both the pull-to-refresh handler and the reset
 * routine that several other methods call directly.
 */
public class RunsFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, FeedListener {

    public static final String TAG = "RunsFeedFragment";
    /**
     * These card models are static, so they outlive any single fragment instance. onRefresh's
     * manage* methods null sQuestionCard, sDuelSuggestionCard and sFavoriteAppsCard. The combined
     * feed-and-tip response replaces sTipFeed, sStatusSentence and, when its key is present,
     * sFeedsSuggestionArrayModel. In this class sQuestionCard is only read or cleared.
     */
    public static QuestionCard sQuestionCard;
    public static StatusSentence sStatusSentence;
    /**
     * Public and static so scrollToPosition and addNewFeedsToList can ask it for the first visible
     * row. It is replaced on every onViewCreated.
     */
    public static LinearLayoutManager sRecyclerLayoutManager;
    public static DuelSuggestionsCard sDuelSuggestionCard;
    public static Tip sTipFeed;
    /**
     * Holds the rows that are actually on screen. It is created in onViewCreated, removed and
     * nulled in onDestroy, and rebuilt on demand by checkIfAdapterIsNull. Most list changes go
     * through it, but some paths still edit mArrayListFeeds when the adapter is empty.
     */
    public static FeedAdapter sFeedAdapter;
    public static FavoriteAppsCard sFavoriteAppsCard;
    public static FeedsSuggestionArrayModel sFeedsSuggestionArrayModel;
    /**
     * A staging list, not the full contents of the list. Each response clears it, fills it with
     * one page plus any inserted cards, and hands it to sFeedAdapter.addData. The paging cursor is
     * read from its last element, so that element must be a Feed at that moment.
     */
    public ArrayList<Card> mArrayListFeeds;
    /**
     * Filled by checkNewFeeds with the newest first page, which is fetched without changing the
     * screen. addNewFeedsToList can then show it in place of the current rows.
     */
    public ArrayList<Card> mArrayListFeedsInBackground;
    @BindView(R.id.recyclerview_timeline)
    CustomRecyclerViewFeed mRecyclerViewRunsFeed;
    @BindView(R.id.swiperefresh_timeline)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Not bound by ButterKnife. onViewCreated finds it inside the recycler's empty view, so it
     * stays null until that lookup runs, and the loading, empty and error texts are all written
     * through it.
     */
    CustomTextView mTextViewEmptyRecyclerView;
    @BindView(R.id.tooltipStatusSentence)
    StatusSentenceTooltip mTooltipStatusSentence;
    @BindView(R.id.layout_bottom_fab)
    RelativeLayout mLayoutContainerFAB;
    /**
     * A page shorter than this means the server has nothing older, so every page handler then
     * removes the load-more listener. The same value is the load-more threshold and the
     * first-visible-row limit in scrollToPosition and addNewFeedsToList.
     */
    private final int FEEDS_SIZE_PAGE = 5;
    /**
     * The tip card always sits at index 0, whether in the staging list or in the adapter. addTip,
     * showTipAgain and getTip all insert at this index.
     */
    private final int POSITION_TIP = 0;
    private OnRunsfeedScrolledListener mCallback;
    /**
     * Paging cursor sent with load-more requests, together with mLastViewedFeed. Each non-empty
     * page sets both from its last Feed. getData and checkNewFeeds send "0" instead, which asks
     * for the first page.
     */
    private String mDateLastFeed = "0";
    private int mLastViewedFeed = 0;
    /**
     * Each of these flags stops one card from being inserted twice. The flags are set when the
     * card goes into a list and cleared only by onRefresh's manage* helpers, or by
     * removeFavoriteAppsCard for the favourite-apps card.
     */
    private boolean mCardFeedsSuggestionsAdded = false;
    private boolean mCardDuelSuggestionsAdded = false;
    private boolean mCardFavoriteAppsAdded = false;
    private boolean mCardInterestCardAdded = false;
    /**
     * -1 means the favourite-apps card is not in the list. Otherwise it holds the index chosen at
     * insertion, 1 or 2, and is only compared against -1 afterwards.
     */
    private int mPositionCardFavoriteApps = -1;
    private String mFilters;
    /**
     * Set when showFeedsOffline fills the list from the cache. The next successful load-more page
     * then calls checkNewFeeds once and clears the flag.
     */
    private boolean mModeOffline = false;
    /**
     * Holds at most one retry timer at a time, because startReconnect only creates one while this
     * is null. Every success and error path, onPause, onStop and onRefresh cancel it and set it to
     * null.
     */
    private ClassReconnectFeed mReconnectFeed;
    private String mStringCity;
    private String mStringCountry;
    /**
     * Count consecutive onScrolled events in each direction. Each resets the other, so only an
     * unbroken run of five events is reported to the host.
     */
    private int mScrollUp = 0;
    private int mScrollDown = 0;
    /**
     * Row index of the run sent to the edit screen. The edit-run result branches fall back to it
     * when the result carries the run only under the edit screen's key.
     */
    private int mPositionRunEdited;
    /**
     * onActivityResult dispatches on the request code alone. All codes must stay distinct,
     * including REQUEST_CODE_SEND_USER_STATUS used for the status screen and the 0 used for global race
     * details. The *_FEED_SUGGESTED codes send results into the suggested-feeds card instead of a
     * top-level row.
     */
    private static final int REQUEST_CODE_GET_EXCELLENCE = 5555;
    private static final int REQUEST_CODE_AGREE_GDPR = 1;
    private static final int REQUEST_CODE_COMMENTS_ADDED = 6941;
    private static final int REQUEST_CODE_FEED_EDITED = 6190;
    private static final int REQUEST_CODE_RUN_CHANGED = 6191;
    private static final int REQUEST_VISIT_RUNNING_APPS = 6189;
    private static final int REQUEST_CODE_FEED_VIEW = 6194;
    private static final int REQUEST_CODE_VIEW_VIDEO = 6942;
    private static final int REQUEST_CODE_DUELS_PROPOSALS = 15;
    private static final int REQUEST_CODE_EDIT_RUN = 9171;
    private static final int REQUEST_CODE_RUN_CHANGED_FEED_SUGGESTED = 17;
    private static final int REQUEST_CODE_FEED_VIEW_FEED_SUGGESTED = 18;
    private static final int REQUEST_CODE_FEED_EDITED_FEED_SUGGESTED = 19;
    private static final int REQUEST_CODE_EDIT_RUN_FEED_SUGGESTED = 20;
    private static final int REQUEST_CODE_COMMENTS_ADDED_FEED_SUGGESTED = 16;
    private static final int REQUEST_CODE_VISIT_SAVED_CONTENT = 9170;
    /**
     * The super recycler calls this when the user scrolls near the end. setListenerRecyclerView
     * registers it with FEEDS_SIZE_PAGE as the threshold, and each page handler removes it when a
     * short page ends the feed.
     */
    private OnMoreListener listenerRVScroll = new OnMoreListener() {
        @Override
        public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
            loadMoreItems();
        }
    };
    /**
     * Handles the feeds-only first page requested by getData. The order is: clear staging, parse,
     * warm the video cache, store offline, set the cursor, then insert the extra cards and append
     * everything to the adapter.
     */
    Response.Listener<String> onFeedsSuccessListener = new Response.Listener<String>() {
        public void onResponse(String response) {
            try {
                // When the fragment is detached its views can no longer be used. The finally block
                // still runs after this return.
                if (!isAdded()) {
                    return;
                }

                mSwipeRefreshLayout.setRefreshing(false);


                // Expects a body of the form {"data":[...]}. A missing key or bad JSON throws into
                // the catch block, which shows the unknown-error text.
                JSONArray data = new JSONObject(response).getJSONArray("data");
                mArrayListFeeds.clear();
                if (data != null && data.length() > 0) {

                    for (int i = 0; i < data.length(); i++) {
                        Feed feed;
                        // Each array element is turned back into JSON text and mapped into a Feed,
                        // so the staging list holds only Feed objects until the extra cards are
                        // added below.
                        feed = JacksonMapper.objectOrThrow(data.get(i).toString(), Feed.class);
                        mArrayListFeeds.add(feed);
                    }
                    // Done before any card is inserted, because preDownloadVideosFeed casts every
                    // element to Feed.
                    preDownloadVideosFeed(mArrayListFeeds);
                    FeedsOffline.saveFeedsInDatabase(mArrayListFeeds, getContext());
                    // These two lines read the last element as a Feed, so they must run before
                    // addTip, addCardFavoriteApps and putCardFeedsSuggestedInAdapter. Those calls
                    // add non-Feed cards, and the suggested card can be appended at the end of the
                    // list.
                    mDateLastFeed = ((Feed) mArrayListFeeds.get(mArrayListFeeds.size() - 1)).getDate();
                    mLastViewedFeed = ((Feed) mArrayListFeeds.get(mArrayListFeeds.size() - 1)).getPosition();

                    // The adapter was emptied by onRefresh, so the tip goes into the staging list
                    // at index 0 instead of straight into the adapter.
                    addTip(false);
                    if (!mCardFavoriteAppsAdded) {
                        addCardFavoriteApps(false);
                    }
                    putCardFeedsSuggestedInAdapter();
                    // Example: a page of 3 feeds is shorter than 5, so paging stops. A full page
                    // of 5 keeps paging. With mCardDuelSuggestionsAdded already true, the call
                    // below skips its duel branch and can only append the interest card.
                    if (data.length() < FEEDS_SIZE_PAGE) {
                        mRecyclerViewRunsFeed.removeMoreListener();
                    } else {
                        if (mCardDuelSuggestionsAdded) {
                            putInArrayCardsDuelSuggestionsAndInterestCard(false);
                        }

                    }
                    // Rebuilds and attaches an adapter if onDestroy had nulled the static one, so
                    // that addData has a target.
                    checkIfAdapterIsNull();
                    sFeedAdapter.addData(mArrayListFeeds);
                    // Waits 500 ms so the rows just appended have been laid out before autoplay
                    // scans from position 0. The null check covers views that have gone by then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecyclerViewRunsFeed != null) {
                                mRecyclerViewRunsFeed.playAvailableVideos(0);
                            }
                        }
                    }, 500);
                } else {
                    // An empty first page: the footer spinner is hidden, and the empty view's text
                    // depends on whether the following filter is active.
                    mRecyclerViewRunsFeed.hideMoreProgress();
                    mTextViewEmptyRecyclerView.setText(isFilterFollowing() ? getString(R.string.runsfeed_empty_following) : getString(R.string.runsfeed_empty));
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                LogUtils.LOGE(TAG, "Runs Feed success error", e);
                mTextViewEmptyRecyclerView.setText(getString(R.string.error_unknown));
            } finally {
                mSwipeRefreshLayout.setRefreshing(false);
                if (mReconnectFeed != null)
                    mReconnectFeed.cancel();
                mReconnectFeed = null;
            }
        }
    };
    /**
     * Network failure of getData's request. The crash report is sent even when the fragment is
     * already detached, because the logging comes before the isAdded guard.
     */
    Response.ErrorListener onFeedsErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Crashlytics.logException(error);
            if (!isAdded()) {
                return;
            }
            mTextViewEmptyRecyclerView.setText(getString(R.string.error_network));
            mSwipeRefreshLayout.setRefreshing(false);
            mRecyclerViewRunsFeed.hideMoreProgress();
            if (mReconnectFeed != null)
                mReconnectFeed.cancel();
            mReconnectFeed = null;
        }
    };

    /**
     * Reads data.notifications from the notification-count response and passes it to
     * actuallyCountNotif. A malformed body is only logged.
     */
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            if (!isAdded()) {
                return;
            }
            LogUtils.LOGD(TAG, response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                int countNotif = jsonObject.getJSONObject("data").getInt("notifications");
                actuallyCountNotif(countNotif);
            } catch (JSONException e) {
                Crashlytics.logException(e);
                LogUtils.LOGD(TAG, "Exception get count notifications: " + e);
            }
        }
    };

    /**
     * Failure of the notification-count request is only logged. The isAdded guard has nothing
     * after it to protect.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtils.LOGE(TAG, "Error requesting count notifications ", error);
            Crashlytics.logException(error);
            if (!isAdded()) {
                return;
            }
        }
    };

    public static RunsFeedFragment newInstance() {
        return new RunsFeedFragment();
    }

    /**
     * Called when this page's visibility in the host changes. The favourite-apps card is
     * re-checked, since the user may have added apps elsewhere.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setVisibilityViewFavoriteApps();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mArrayListFeeds = new ArrayList<>();
        mArrayListFeedsInBackground = new ArrayList<>();

        GATracker.trackScreen(getActivity(), "Runsfeed");
        MPTracker.trackEvent(getActivity(), "Runsfeed");
        AmplitudeTracker.trackEvent("Runsfeed");
        setTitle(R.string.page_title_runsfeed);
        // Runs before sFeedAdapter is rebuilt below. addCardFavoriteApps(true) inserts nothing
        // while the adapter is null or empty, so this call only acts on an adapter that already
        // holds rows.
        setVisibilityViewFavoriteApps();
        requestNotificationsCount();
        getLocations();
        getFilters();
        // A new adapter for each view. It is tagged as the runs feed, and the same instance is
        // handed to the image preloader in setPreloadImages.
        sFeedAdapter = new FeedAdapter(this, getContext());
        sFeedAdapter.setTypeFeed(FeedAdapter.TypeFragmentFeed.RUNSFEED);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        sRecyclerLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewRunsFeed.setLayoutManager(sRecyclerLayoutManager);
        mRecyclerViewRunsFeed.setActivity(MainActivity.sActivity);
        mRecyclerViewRunsFeed.setAdapter(sFeedAdapter);
        // Autoplay settings: only the first qualifying video plays, and a row counts as visible
        // once 60 percent of it is on screen.
        mRecyclerViewRunsFeed.setPlayOnlyFirstVideo(true);
        mRecyclerViewRunsFeed.setCheckForMp4(false);
        mRecyclerViewRunsFeed.setVisiblePercent(60);
        // The empty view belongs to the custom recycler, so the text view has to be found inside
        // it rather than bound.
        mTextViewEmptyRecyclerView = (CustomTextView) mRecyclerViewRunsFeed.getEmptyView().findViewById(R.id.textview_empty);
        setPreloadImages();
        setListenerRecyclerView();

        // Swipe to dismiss is enabled left and right, but getSwipeDirs returns 0 for every holder
        // except FeedAdapter.CardTip, so only the tip can be swiped away. onMove returns false and
        // no drag directions are given, so rows cannot be reordered.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The holder's current adapter position is passed, so the row that is removed is
                // the one the user swiped.
                onCardViewDismiss(viewHolder.getAdapterPosition());
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof FeedAdapter.CardTip) {
                    return super.getSwipeDirs(recyclerView, viewHolder);
                } else {
                    return 0;
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
                return false;
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerViewRunsFeed.getRecyclerView());
        // Positive dy (the list moving toward later rows) is reported as "up", and zero or
        // negative dy as "down". Example: five positive events in a row send
        // onScrollRunsfeed("up") once and reset the counter, while any non-positive event in
        // between resets it to 0. mCallback is non-null here because onAttach throws otherwise.
        mRecyclerViewRunsFeed.setOnScrollListener(new RecyclerView.OnScrollListener() {
                                                      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                          super.onScrolled(recyclerView, dx, dy);

                                                          if (dy > 0) {
                                                              mScrollDown = 0;
                                                              mScrollUp += 1;
                                                              if (mScrollUp >= 5) {
                                                                  mCallback.onScrollRunsfeed("up");
                                                                  mScrollUp = 0;
                                                              }
                                                          } else {
                                                              mScrollUp = 0;
                                                              mScrollDown += 1;
                                                              if (mScrollDown >= 5) {
                                                                  mCallback.onScrollRunsfeed("down");
                                                                  mScrollDown = 0;
                                                              }
                                                          }
                                                      }
                                                  }


        );

        // The first load uses the combined feed-and-tip request, with the refresh animation, since
        // no pull gesture started it.
        getFeedsAntTip(true);
    }

    /**
     * Glide preloads images for rows ahead of the scroll position at a fixed 1024x768 size. It
     * looks 5 rows ahead on API 23 and above and 3 on older versions, with the model provider
     * reading from the shared adapter.
     */
    private void setPreloadImages() {
        FixedPreloadSizeProvider sizeProvider = new FixedPreloadSizeProvider(1024, 768);
        MyPreloadModelProvider modelProvider = new MyPreloadModelProvider(sFeedAdapter);
        RecyclerViewPreloader preloader = new RecyclerViewPreloader<>(GlideApp.with(this), modelProvider, sizeProvider, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 5 : 3);
        mRecyclerViewRunsFeed.getRecyclerView().addOnScrollListener(preloader);
    }

    /**
     * Registers the load-more listener again. Needed after every refresh, because a short page
     * removes it.
     */
    private void setListenerRecyclerView() {
        if (mRecyclerViewRunsFeed != null) {
            mRecyclerViewRunsFeed.setupMoreListener(listenerRVScroll, FEEDS_SIZE_PAGE);
        }
    }

    /**
     * Combined first load of feeds, tip, status sentence, popup settings and suggestions.
     * doAnimation is true for the first load and for retry-timer ticks, and false from onRefresh,
     * where the pull gesture already shows the spinner.
     */
    private void getFeedsAntTip(final boolean doAnimation) {

        // With no network the cached feeds are shown instead, and the retry timer starts. While a
        // timer is running startReconnect does nothing, so timer ticks that land here do not stack
        // timers.
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {

            mRecyclerViewRunsFeed.hideMoreProgress();
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            showFeedsOffline();
            startReconnect();

            return;
        } else {
            if (doAnimation) {
                ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
            }
            // Replaced later by the empty or error text if the request yields no rows.
            mTextViewEmptyRecyclerView.setText(getText(R.string.loading));
        }


        RunsFeedApiServer.getFeedsAndTip(mStringCity, mStringCountry, mFilters, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    if (!isAdded()) {
                        return;
                    }

                    // getJSONObject throws for a missing or null key. So a response without tip,
                    // statusSentence or feeds goes to the catch block, which shows the
                    // unknown-error text and turns native payments off.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    JSONObject tip = data.getJSONObject("tip");
                    JSONObject statusSentence = data.getJSONObject("statusSentence");
                    // These keys are optional and are read only when has() reports them.
                    JSONObject updateVersionAlert = null;
                    if (data.has("updateVersionAlert")) {
                        updateVersionAlert = data.getJSONObject("updateVersionAlert");
                    }
                    GDPRPopUpConfig gdprPopUpConfig = null;

                    // The GDPR config must be both present and non-null before it is mapped.
                    if (data.has("GDPRPopUpConfig") && !data.isNull("GDPRPopUpConfig")) {
                        gdprPopUpConfig = JacksonMapper.objectOrThrow(data.getJSONObject("GDPRPopUpConfig").toString(), GDPRPopUpConfig.class);
                    }
                    JSONArray feeds = data.getJSONArray("feeds");

                    // Cleared before any card or feed is added, so the staging list holds only
                    // this response's rows.
                    mArrayListFeeds.clear();
                    if (tip != null) {
                        // The tip is also saved through TipOffline so an offline start can show
                        // it.
                        sTipFeed = JacksonMapper.objectOrThrow(tip.toString(), Tip.class);
                        TipOffline.saveTipInDatabase(sTipFeed);
                    } else {
                        getTip();
                    }
                    if (statusSentence != null) {
                        sStatusSentence = JacksonMapper.objectOrThrow(statusSentence.toString(), StatusSentence.class);
                        StatusSentence.saveStatusSentence(sStatusSentence);
                    } else {
                        sStatusSentence = new StatusSentence();
                        sStatusSentence.setText(getString(R.string.text_card_write_status));
                    }
                    // The tooltip shows only when the sentence's date differs from the date saved
                    // when the user last hid it. Closing and clicking both save the date, so the
                    // same sentence is not shown again.
                    if (sStatusSentence.isStatusSentenceDateDifferentFromIgnored()) {
                        mTooltipStatusSentence.setTextTooltip(sStatusSentence.getText());
                        mTooltipStatusSentence.setDateTooltip(sStatusSentence.getDate());
                        mTooltipStatusSentence.show();
                        mTooltipStatusSentence.setListener(new StatusSentenceTooltip.OnTooltipStatusSentenceListener() {
                            @Override
                            public void OnCloseTooltip(String date) {
                                AppPreferences.setDateWhenStatusSentenceWasHidden(date);
                                mTooltipStatusSentence.hide();
                                GATracker.trackEvent(getContext(), "tooltip_discard", new HashMap<String, String>());
                            }

                            @Override
                            public void OnClickTooltip(String date) {
                                AppPreferences.setDateWhenStatusSentenceWasHidden(date);
                                // The status screen's result triggers a delayed
                                // refresh.
                                startActivityForResult(new Intent(getContext(), SendUserStatusActivity.class), SendUserStatusActivity.REQUEST_CODE_SEND_USER_STATUS);
                                mTooltipStatusSentence.hide();
                                GATracker.trackEvent(getContext(), "status_sentence_tooltip_press", new HashMap<String, String>());
                            }
                        });
                    } else {
                        mTooltipStatusSentence.setListener(null);
                        mTooltipStatusSentence.hide();
                    }
                    // At most one popup per load: a GDPR config marked show wins, and the update
                    // alert is shown only when there is no such config.
                    if (gdprPopUpConfig != null && gdprPopUpConfig.show) {
                        managePopupGdpr(gdprPopUpConfig);
                    } else if (updateVersionAlert != null) {
                        manageUpdateVersion(JacksonMapper.objectOrThrow(updateVersionAlert.toString(), UpdateVersionAlert.class));
                    }

                    // The flag falls back to false when the key is absent. The parse-error and
                    // network-error paths below also set it to false.
                    if (data.has("enableNativePayments")) {
                        AppPreferences.setEnableNativePayments(data.getBoolean("enableNativePayments"));
                    } else {
                        AppPreferences.setEnableNativePayments(false);
                    }

                    // The suggestion model is replaced only when the key is present. Otherwise the
                    // previous static model stays and can still be placed.
                    if (data.has("suggestedFeeds")) {
                        JSONArray suggestedFeeds = data.getJSONArray("suggestedFeeds");
                        sFeedsSuggestionArrayModel = new FeedsSuggestionArrayModel();
                        for (int i = 0; i < suggestedFeeds.length(); i++) {
                            sFeedsSuggestionArrayModel.addSuggestedFeed(JacksonMapper.objectOrThrow(suggestedFeeds.get(i).toString(), SuggestedFeeds.class));
                        }
                    }

                    if (feeds != null && feeds.length() > 0) {
                        // The spinner is turned on while the rows are built, and the finally block
                        // turns it off. A working response also means the retry timer is no longer
                        // needed.
                        mSwipeRefreshLayout.setRefreshing(true);
                        if (mReconnectFeed != null)
                            mReconnectFeed.cancel();
                        mReconnectFeed = null;
                        for (int i = 0; i < feeds.length(); i++) {
                            mArrayListFeeds.add(JacksonMapper.objectOrThrow(feeds.get(i).toString(), Feed.class));
                        }
                        preDownloadVideosFeed(mArrayListFeeds);
                        FeedsOffline.saveFeedsInDatabase(mArrayListFeeds, getContext());
                        // The cursor is read while the staging list still holds only Feed objects,
                        // so it comes before the card insertions below.
                        mDateLastFeed = ((Feed) mArrayListFeeds.get(mArrayListFeeds.size() - 1)).getDate();
                        mLastViewedFeed = ((Feed) mArrayListFeeds.get(mArrayListFeeds.size() - 1)).getPosition();
                        // Here the suggested card is placed before the tip. Example: 5 feeds and
                        // API position 2 put the card at index 2. addTip then puts the tip at 0,
                        // which moves the card to 3. The favourite-apps card then goes to index 2,
                        // which moves it to 4.
                        putCardFeedsSuggestedInAdapter();
                        addTip(false);
                        if (!mCardFavoriteAppsAdded) {
                            addCardFavoriteApps(false);
                        }

                        // Same page-size rule as onFeedsSuccessListener: fewer than 5 feeds ends
                        // paging.
                        if (feeds.length() < FEEDS_SIZE_PAGE) {
                            mRecyclerViewRunsFeed.removeMoreListener();
                        } else {
                            if (mCardDuelSuggestionsAdded) {
                                putInArrayCardsDuelSuggestionsAndInterestCard(false);
                            }

                        }

                        checkIfAdapterIsNull();
                        sFeedAdapter.addData(mArrayListFeeds);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mRecyclerViewRunsFeed != null) {
                                    mRecyclerViewRunsFeed.playAvailableVideos(0);
                                }
                            }
                        }, 500);
                    } else {
                        mRecyclerViewRunsFeed.hideMoreProgress();
                        mTextViewEmptyRecyclerView.setText(isFilterFollowing() ? getString(R.string.runsfeed_empty_following) : getString(R.string.runsfeed_empty));
                    }
                } catch (Exception e) {
                    // The timer is cancelled before the isAdded check, so it stops even when the
                    // fragment is detached.
                    if (mReconnectFeed != null)
                        mReconnectFeed.cancel();
                    mReconnectFeed = null;
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    LogUtils.LOGE(TAG, "Runs Feed success error", e);
                    if (!isAdded()) {
                        return;
                    }
                    mTextViewEmptyRecyclerView.setText(getString(R.string.error_unknown));
                    AppPreferences.setEnableNativePayments(false);
                } finally {
                    // Unlike onFeedsSuccessListener, the spinner is touched only while attached.
                    if (isAdded()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure of the combined request. It is logged through NetworkHelper and
                // the crash reporter before the isAdded guard, then the UI shows the network-error
                // text and native payments are turned off.
                NetworkHelper.showAppDev(TAG, error);
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                mTextViewEmptyRecyclerView.setText(getString(R.string.error_network));
                mRecyclerViewRunsFeed.hideMoreProgress();
                AppPreferences.setEnableNativePayments(false);
                mSwipeRefreshLayout.setRefreshing(false);
                if (mReconnectFeed != null)
                    mReconnectFeed.cancel();
                mReconnectFeed = null;

            }
        }, TAG);
    }

    /**
     * For each UserStatusUpdate feed that has videos, asks the HttpProxyCacheServer for the proxy
     * URL of its first video. Every non-null element is cast to Feed, so callers pass a list
     * before any tip or card is inserted.
     */
    private void preDownloadVideosFeed(ArrayList<Card> feeds) {
        if (feeds != null && mRecyclerViewRunsFeed != null) {
            List<String> urls = new ArrayList<>();
            HttpProxyCacheServer httpProxyCacheServer = ProxyFactory.getProxy(getContext());

            for (Card card : feeds) {
                if (card != null) {
                    Feed feed = (Feed) card;
                    if (feed.getVerb().equals("UserStatusUpdate")) {
                        UserStatusFeed userStatusFeed = feed.getObject(UserStatusFeed.class);
                        if (userStatusFeed != null && userStatusFeed.getVideos().size() > 0) {
                            String urlVideo = userStatusFeed.getVideos().get(0).toString();
                            urls.add(urlVideo);
                            httpProxyCacheServer.getProxyUrl(urlVideo);
                        }
                    }

                }
            }
        }
    }

    /**
     * The tip row is removed at once, and a dialog then asks for confirmation. Discard saves the
     * tip's formatted date as the hidden date, which addTip later checks through
     * isTipDateDifferentFromIgnored. Cancel or back restores the row through showTipAgain. If
     * discarding leaves the list empty, the feed is refreshed.
     */
    private void onCardViewDismiss(final int position) {
        sFeedAdapter.removeItem(position);

        // Keeps the staging list in step when it still starts with the tip.
        if (mArrayListFeeds.size() > 0 && mArrayListFeeds.get(0) instanceof Tip) {
            mArrayListFeeds.remove(0);
        }

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Custom);
        mBuilder.setTitle(getString(R.string.discard_tip_title));
        mBuilder.setMessage(Html.fromHtml(getString(R.string.discard_tip_message)))
                .setPositiveButton(getString(R.string.tracking_discard), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        GATracker.trackEvent(getContext(), "daily_tip_discard", new HashMap<String, String>());
                        AppPreferences.setDateWhenTipWasHidden(sTipFeed.getDate().getFormattedDate());
                        if (sFeedAdapter != null) {
                            if (sFeedAdapter.getItemCount() == 0) {
                                onRefresh();
                            }
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showTipAgain();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showTipAgain();
            }
        });
        mBuilder.show();

    }

    /**
     * Puts the tip back at row 0 in both the staging list and the adapter, but only when row 0 is
     * not already a tip, so calling it twice cannot add a second tip. The list then scrolls up so
     * the restored row is seen.
     */
    private void showTipAgain() {
        if (!(sFeedAdapter.getItem(0) instanceof Tip)) {
            mArrayListFeeds.add(0, sTipFeed);
            sFeedAdapter.addItem(0, sTipFeed);
            mRecyclerViewRunsFeed.getRecyclerView().smoothScrollToPosition(0);
        }
    }

    /**
     * A non-empty MainActivity.sStringFilterLocation is split into city and country. Otherwise
     * both are blank strings, which the requests send as no location filter.
     */
    private void getLocations() {
        if (MainActivity.sStringFilterLocation != null && !MainActivity.sStringFilterLocation.isEmpty()) {
            String mStringFilters = MainActivity.sStringFilterLocation;
            if (!TextUtils.isEmpty(mStringFilters)) {
                getCityAndCountry(mStringFilters);
            }
        } else {
            mStringCity = "";
            mStringCountry = "";
        }
    }

    /**
     * Builds the comma-separated verb list sent as the feed filter from the five preference
     * toggles. Example: posts and runs on gives "UserStatusUpdate,Run,", and the trailing comma is
     * cut to leave "UserStatusUpdate,Run". With every toggle off, all six verbs are sent.
     */
    private void getFilters() {

        mFilters = "";

        if (AppPreferences.isFilterPostsFeed()) {
            if (mFilters != null && !mFilters.equals("")) {
                mFilters = mFilters + "UserStatusUpdate,";
            } else {
                mFilters = "UserStatusUpdate,";
            }

        }
        if (AppPreferences.isFilterRunsFeed()) {
            if (mFilters != null && !mFilters.equals("")) {
                mFilters = mFilters + "Run,";
            } else {
                mFilters = "Run,";
            }
        }
        if (AppPreferences.isFilterDuelsFeed()) {
            if (mFilters != null && !mFilters.equals("")) {
                mFilters = mFilters + "DuelActive,DuelResolve,";
            } else {
                mFilters = "DuelActive,DuelResolve,";
            }
        }
        if (AppPreferences.isFilterBadgesFeed()) {
            if (mFilters != null && !mFilters.equals("")) {
                mFilters = mFilters + "UserBadgeClaim,";
            } else {
                mFilters = "UserBadgeClaim,";
            }
        }
        if (AppPreferences.isFilterProfilePhotoFeed()) {
            if (mFilters != null && !mFilters.equals("")) {
                mFilters = mFilters + "UserPhotoUpdate,";
            } else {
                mFilters = "UserPhotoUpdate,";
            }
        }

        // Nothing selected is treated the same as everything selected.
        if (mFilters == null || mFilters.isEmpty()) {
            mFilters = "UserStatusUpdate,Run,DuelActive,DuelResolve,UserBadgeClaim,UserPhotoUpdate";
        }

        try {
            // Each appended part ends in a comma, so the last one is cut here. The list of all six
            // verbs has no trailing comma and is left as it is.
            if (mFilters.charAt(mFilters.length() - 1) == ',') {
                mFilters = mFilters.substring(0, mFilters.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Removes the first FavoriteAppsCard found in the adapter and resets its state through
     * manageFavoriteAppsCard. If that empties the list, the feed reloads. It returns after the
     * first match, so at most one card is removed per call.
     */
    private void removeFavoriteAppsCard() {
        if (mCardFavoriteAppsAdded && sFeedAdapter != null && sFeedAdapter.getItemCount() > 0) {
            for (int i = 0; i < sFeedAdapter.getItemCount(); i++) {
                Card card = sFeedAdapter.getItem(i);
                if (card instanceof FavoriteAppsCard) {
                    sFeedAdapter.removeItem(i);
                    if (sFeedAdapter.getItemCount() == 0) {
                        onRefresh();
                    }
                    manageFavoriteAppsCard();
                    return;
                }
            }
        }
    }

    /**
     * Only the flag is reset. sFeedsSuggestionArrayModel is kept, so after a refresh the suggested
     * card can be placed again from the same data.
     */
    private void manageFeedsSuggestedCard() {
        mCardFeedsSuggestionsAdded = false;
    }

    /**
     * Resets the flag, the stored index and the static card together, so
     * setVisibilityViewFavoriteApps and the page handlers may insert a fresh card.
     */
    private void manageFavoriteAppsCard() {
        mCardFavoriteAppsAdded = false;
        mPositionCardFavoriteApps = -1;
        try {
            if (sFavoriteAppsCard != null) {
                sFavoriteAppsCard = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Clears the interest-card flag and drops the static question card. Whatever
     * FeedManager.getInterestCards does during onRefresh runs after this reset.
     */
    private void manageQuestionCard() {
        mCardInterestCardAdded = false;
        try {
            if (sQuestionCard != null) {
                sQuestionCard = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * Clears the duel-suggestions flag and the static card, so
     * putInArrayCardsDuelSuggestionsAndInterestCard has nothing to insert until a new card is set.
     */
    private void manageSuggestionsDuelsCard() {
        mCardDuelSuggestionsAdded = false;
        try {
            if (sDuelSuggestionCard != null) {
                sDuelSuggestionCard = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Empties the staging list and the adapter in one place. onRefresh relies on this before it
     * starts a new first load.
     */
    private void clearDataAdapter() {
        if (mArrayListFeeds != null) {
            mArrayListFeeds.clear();
        }
        if (sFeedAdapter != null) {
            sFeedAdapter.removeAllItems();
        }
    }

    /**
     * Feeds-only first load, used by onRefresh when the cached tip is from today. It sends cursor
     * "0" and mLastViewedFeed, which onRefresh has just reset to 0, and onFeedsSuccessListener
     * handles the result.
     */
    public void getData() {
        if (!isAdded()) {
            return;
        }
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // Offline handling is the same as in getFeedsAntTip: cached rows plus the retry timer.
            showFeedsOffline();
            startReconnect();
            return;
        } else {
            mTextViewEmptyRecyclerView.setText(getText(R.string.loading));
        }
        RunsFeedApiServer.getFeeds("0", mLastViewedFeed, mStringCity, mStringCountry, mFilters, onFeedsSuccessListener, onFeedsErrorListener, TAG);
    }


    /**
     * Places the suggested-feeds card in the staging list. Friend suggestions are used when the
     * following filter is off, location suggestions when it is on. Example with 3 feeds: API
     * position 4 appends at index 3, and position 2 inserts at 2. With a full page of 5, position
     * 7 is skipped and the flag stays false, so load-more may place the card later.
     */
    private void putCardFeedsSuggestedInAdapter() {
        if (mCardFeedsSuggestionsAdded || !canShowCardFeedsSuggested() || sFeedsSuggestionArrayModel == null || !sFeedsSuggestionArrayModel.haveFeedsSuggested()) {
            return;
        }
        SuggestedFeeds suggestedFeeds = null;
        if (!isFilterFollowing() && sFeedsSuggestionArrayModel.haveFeedsSuggestedFriends()) {
            suggestedFeeds = sFeedsSuggestionArrayModel.getSuggestedFeedsFriends();
        } else if (isFilterFollowing() && sFeedsSuggestionArrayModel.haveFeedsSuggestedLocation()) {
            suggestedFeeds = sFeedsSuggestionArrayModel.getSuggestedFeedsLocation();
        }
        if (suggestedFeeds == null || suggestedFeeds.getFeeds().size() <= 0) {
            return;
        }

        // The type string is set here; the adapter and the "feed" type checks elsewhere tell rows
        // apart by it.
        suggestedFeeds.setType("feeds_suggestions");
        if (mArrayListFeeds.size() < FEEDS_SIZE_PAGE) {
            if (suggestedFeeds.getPosition() > mArrayListFeeds.size()) {
                mArrayListFeeds.add(suggestedFeeds);
            } else {
                mArrayListFeeds.add(suggestedFeeds.getPosition(), suggestedFeeds);
            }
            mCardFeedsSuggestionsAdded = true;
        } else {
            if (suggestedFeeds.getPosition() <= mArrayListFeeds.size()) {
                // Position 1 with a feed already first moves the card to index 0, in front of the
                // first feed.
                if (suggestedFeeds.getPosition() == 1 && mArrayListFeeds.get(0).getType().toLowerCase().equals("feed")) {
                    mArrayListFeeds.add(0, suggestedFeeds);
                    mCardFeedsSuggestionsAdded = true;
                } else {
                    mArrayListFeeds.add(suggestedFeeds.getPosition(), suggestedFeeds);
                    mCardFeedsSuggestionsAdded = true;
                }
            }
        }
    }

    /**
     * Hidden for the rest of the day on which it was discarded: the stored date is compared with
     * today in dd/MM/yyyy. Example: discarded today gives false until midnight. On any later day
     * the stored date is cleared and the method returns true.
     */
    private boolean canShowCardFeedsSuggested() {
        String dateLastDiscarded = AppPreferences.getDateWhenFeedsSuggestedWasHidden();
        if (DateHelper.getTodayFormat("dd/MM/yyyy").equals(dateLastDiscarded)) {
            return false;
        } else {
            AppPreferences.setDateWhenFeedsSuggestedWasHidden("");
            return true;
        }
    }

    /**
     * Load-more version. It inserts straight into the adapter and measures the API position
     * against the count of "feed" rows there, ignoring cards. It runs after addData, so the count
     * includes the page just received.
     */
    private void putCardFeedsSuggestedInAdapterInLoadMore() {
        if (mCardFeedsSuggestionsAdded || !canShowCardFeedsSuggested() || sFeedsSuggestionArrayModel == null || !sFeedsSuggestionArrayModel.haveFeedsSuggested()) {
            return;
        }
        SuggestedFeeds suggestedFeeds = null;
        if (!isFilterFollowing() && sFeedsSuggestionArrayModel.haveFeedsSuggestedFriends()) {
            suggestedFeeds = sFeedsSuggestionArrayModel.getSuggestedFeedsFriends();
        } else if (isFilterFollowing() && sFeedsSuggestionArrayModel.haveFeedsSuggestedLocation()) {
            suggestedFeeds = sFeedsSuggestionArrayModel.getSuggestedFeedsLocation();
        }
        if (suggestedFeeds == null || suggestedFeeds.getFeeds().size() <= 0) {
            return;
        }

        suggestedFeeds.setType("feeds_suggestions");
        if (mArrayListFeeds.size() < FEEDS_SIZE_PAGE) {
            if (suggestedFeeds.getPosition() > getNumberFeedsInList()) {
                sFeedAdapter.addItem(suggestedFeeds);
            } else {
                sFeedAdapter.addItem(suggestedFeeds.getPosition(), suggestedFeeds);
            }
            mCardFeedsSuggestionsAdded = true;
        } else {
            if (suggestedFeeds.getPosition() <= getNumberFeedsInList()) {
                // For a full page, the card goes in front of the first feed row whose index is
                // past the API position; see getPositionForAddFeedsSuggested.
                sFeedAdapter.addItem(getPositionForAddFeedsSuggested(suggestedFeeds.getPosition()), suggestedFeeds);
                mCardFeedsSuggestionsAdded = true;
            }
        }
    }

    /**
     * Adds at most one card per call: the duel card if one exists and is not placed yet, otherwise
     * the interest card if it is still unanswered (answer code -1). fromAdapter false appends to
     * the staging list and true appends to the adapter. Example: with both cards available, one
     * page gets the duel card and a later page the interest card.
     */
    private void putInArrayCardsDuelSuggestionsAndInterestCard(boolean fromAdapter) {
        if (!fromAdapter) {
            if (!mCardDuelSuggestionsAdded && sDuelSuggestionCard != null) {
                sDuelSuggestionCard.setType("duel_suggestions");
                mArrayListFeeds.add(sDuelSuggestionCard);
                mCardDuelSuggestionsAdded = true;
            } else if (!mCardInterestCardAdded && sQuestionCard != null && sQuestionCard.getAnswer_code() == -1) {
                mCardInterestCardAdded = true;
                sQuestionCard.setType("interestcard");
                mArrayListFeeds.add(sQuestionCard);
            }
        } else {
            if (!mCardDuelSuggestionsAdded && sDuelSuggestionCard != null) {
                sDuelSuggestionCard.setType("duel_suggestions");
                sFeedAdapter.addItem(sDuelSuggestionCard);
                mCardDuelSuggestionsAdded = true;
            } else if (!mCardInterestCardAdded && sQuestionCard != null && sQuestionCard.getAnswer_code() == -1) {
                mCardInterestCardAdded = true;
                sQuestionCard.setType("interestcard");
                sFeedAdapter.addItem(sQuestionCard);
            }
        }

    }

    /**
     * Returns the index of the first "feed" row whose index is greater than positionInApi, or
     * positionInApi itself if there is none. Example: rows [tip, feed, feed, card, feed] with
     * positionInApi 2 skip indexes 1 and 2 (not greater) and 3 (not a feed), and return 4.
     */
    private int getPositionForAddFeedsSuggested(int positionInApi) {
        for (int i = 0; i < sFeedAdapter.getItemCount(); i++) {
            if (sFeedAdapter.getItem(i).getType().toLowerCase().equals("feed")) {
                if (i > positionInApi) {
                    positionInApi = i;
                    break;
                }
            }
        }
        return positionInApi;
    }

    /**
     * Counts only rows whose type lowercases to "feed", so tips and inserted cards do not shift
     * the positions given by the API.
     */
    private int getNumberFeedsInList() {
        int numberFeedsInList = 0;
        for (int i = 0; i < sFeedAdapter.getItemCount(); i++) {
            if (sFeedAdapter.getItem(i).getType().toLowerCase().equals("feed")) {
                numberFeedsInList += 1;
            }
        }
        return numberFeedsInList;
    }

    /**
     * Rebuilds the static adapter when onDestroy has nulled it and attaches it to the recycler.
     * Callers use it just before addData.
     */
    private void checkIfAdapterIsNull() {
        if (sFeedAdapter == null) {
            sFeedAdapter = new FeedAdapter(this, getContext());
            mRecyclerViewRunsFeed.setAdapter(sFeedAdapter);
        }
    }

    /**
     * Runs only when the logged-in user should be asked to add favourite apps. The card goes after
     * the first feed: index 2 when a tip leads, index 1 otherwise. Example: [tip, f1, f2] becomes
     * [tip, f1, card, f2]. A lone [tip] is too short, so nothing is added and the flag stays false
     * for a later retry.
     */
    private void addCardFavoriteApps(boolean inAdapter) {
        try {
            if (UserLogged.getUserLogged().shouldViewsAddFavoriteApps()) {
                sFavoriteAppsCard = new FavoriteAppsCard();
                // The adapter branch is used when rows are already on screen, for example from
                // setVisibilityViewFavoriteApps. The list branch is used while a page is being
                // staged.
                if (inAdapter) {
                    if (sFeedAdapter != null && sFeedAdapter.getItemCount() > 0) {
                        if (sFeedAdapter.getItem(0) instanceof Tip) {
                            if (sFeedAdapter.getItemCount() >= 2) {
                                sFeedAdapter.addItem(2, sFavoriteAppsCard);
                                mCardFavoriteAppsAdded = true;
                                mPositionCardFavoriteApps = 2;
                            }
                        } else {
                            if (sFeedAdapter.getItemCount() >= 1) {
                                sFeedAdapter.addItem(1, sFavoriteAppsCard);
                                mCardFavoriteAppsAdded = true;
                                mPositionCardFavoriteApps = 1;
                            }
                        }
                    }
                } else {
                    if (mArrayListFeeds != null && mArrayListFeeds.size() > 0) {
                        if (mArrayListFeeds.get(0) instanceof Tip) {
                            if (mArrayListFeeds.size() >= 2) {
                                mArrayListFeeds.add(2, sFavoriteAppsCard);
                                mCardFavoriteAppsAdded = true;
                                mPositionCardFavoriteApps = 2;
                            }
                        } else {
                            if (mArrayListFeeds.size() >= 1) {
                                mArrayListFeeds.add(1, sFavoriteAppsCard);
                                mCardFavoriteAppsAdded = true;
                                mPositionCardFavoriteApps = 1;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


    }

    /**
     * Makes row 0 the tip when one is cached and not hidden by the user; otherwise it calls
     * getTip, which fetches only when no tip is cached. In adapter mode an empty adapter still
     * sends the tip to the staging list, because the caller's addData follows. Nothing is added
     * when row 0 is already a tip.
     */
    private void addTip(Boolean inAdapter) {
        if (inAdapter && sFeedAdapter != null) {
            if (sFeedAdapter.getItem(POSITION_TIP) == null || !(sFeedAdapter.getItem(POSITION_TIP) instanceof Tip)) {
                try {
                    if (sTipFeed != null && sTipFeed.isTipDateDifferentFromIgnored()) {
                        if (sFeedAdapter.getItemCount() == 0) {
                            mArrayListFeeds.add(POSITION_TIP, sTipFeed);
                        } else {
                            sFeedAdapter.addItem(POSITION_TIP, sTipFeed);
                        }
                    } else {
                        getTip();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }

        } else {
            if (mArrayListFeeds == null) {
                mArrayListFeeds = new ArrayList<>();
            }

            // When the staging list is empty, the tip becomes its only element and the page rows
            // follow it.
            if (mArrayListFeeds.size() == 0) {
                if (sTipFeed != null && sTipFeed.isTipDateDifferentFromIgnored()) {
                    mArrayListFeeds.add(sTipFeed);
                } else {
                    getTip();
                }
            } else if (mArrayListFeeds.size() > 0 && !(mArrayListFeeds.get(POSITION_TIP) instanceof Tip)) {
                if (sTipFeed != null && sTipFeed.isTipDateDifferentFromIgnored()) {
                    mArrayListFeeds.add(POSITION_TIP, sTipFeed);
                } else {
                    getTip();
                }
            }

        }

    }

    /**
     * Shows the cached feeds from FeedsOffline when there are any, with the cached status sentence
     * if none is loaded and the tip in front. mModeOffline tells the next successful load-more to
     * check for newer feeds. With an empty cache, only the network-error text is shown.
     */
    private void showFeedsOffline() {
        if (FeedsOffline.getFeedsParsed() != null && FeedsOffline.getFeedsParsed().size() > 0) {
            mModeOffline = true;
            checkIfAdapterIsNull();
            if (sStatusSentence == null) {
                sStatusSentence = StatusSentence.getStatusSentenceDatabase();
            }
            // Replaces the staging list with the cached list, so later edits of mArrayListFeeds
            // act on the list FeedsOffline returned.
            mArrayListFeeds = FeedsOffline.getFeedsParsed();
            addTip(false);
            sFeedAdapter.addData(mArrayListFeeds);
        } else {
            mTextViewEmptyRecyclerView.setText(getText(R.string.error_network));
        }
    }

    /**
     * Starts a retry timer only if none is running. It ticks every 10 s until 55 s have passed,
     * then runs onFinish.
     */
    private void startReconnect() {
        try {
            if (mReconnectFeed == null) {
                mReconnectFeed = new ClassReconnectFeed(55000, 10000);
                mReconnectFeed.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private boolean isFilterFollowing() {
        return AppPreferences.isFilterFollowing();
    }

    /**
     * Inner (non-static) class, so its callbacks act on this fragment's fields and requests.
     */
    @SuppressLint("NewApi")
    @TargetApi(9)
    private class ClassReconnectFeed extends CountDownTimer {

        ClassReconnectFeed(long totalMillis, long interval) {
            super(totalMillis, interval);
        }

        /**
         * If rows are already shown, for example from the cache, it only checks for newer feeds,
         * which may bring up the new-feeds button. Otherwise it retries the full first load. If
         * the network is still down, that call lands in the offline branch again, where
         * startReconnect does nothing because this timer exists.
         */
        public void onTick(long time) {
            if (sFeedAdapter != null && sFeedAdapter.getItemCount() > 0) {
                checkNewFeeds();
            } else {
                getFeedsAntTip(true);
            }
            LogUtils.LOGD("reconnect", "" + time);
        }

        /**
         * Clearing the reference lets a later offline event start a new timer.
         */
        public void onFinish() {
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            LogUtils.LOGD("reconnect finish", "finish");
            mReconnectFeed = null;
        }
    }

    /**
     * Public so code outside the fragment can stop or restart feed videos. The null checks cover
     * calls before the view is bound.
     */
    public void stopVideos() {
        if (mRecyclerViewRunsFeed != null) {
            mRecyclerViewRunsFeed.stopVideos();
        }
    }

    public void resumeVideos() {
        if (mRecyclerViewRunsFeed != null) {
            mRecyclerViewRunsFeed.playAvailableVideos(0);
        }
    }

    /**
     * No retries or video playback while the fragment is not in the foreground. onStop repeats the
     * same steps, which does nothing if they already ran.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mReconnectFeed != null)
            mReconnectFeed.cancel();
        mReconnectFeed = null;
        if (mRecyclerViewRunsFeed != null) {
            mRecyclerViewRunsFeed.stopVideos();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mReconnectFeed != null)
            mReconnectFeed.cancel();
        mReconnectFeed = null;
        if (mRecyclerViewRunsFeed != null) {
            mRecyclerViewRunsFeed.stopVideos();
        }
    }

    /**
     * Videos resume only when this page is the one the user is viewing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRecyclerViewRunsFeed != null && getUserVisibleHint()) {
            mRecyclerViewRunsFeed.playAvailableVideos(0);
        }
    }

    /**
     * Empties and drops the static adapter so the next instance starts with none. The timer is
     * cancelled but its reference is not cleared here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sFeedAdapter != null) {
            sFeedAdapter.removeAllItems();
        }
        sFeedAdapter = null;
        if (mReconnectFeed != null)
            mReconnectFeed.cancel();
    }

    /**
     * Resets everything before reloading: the timer, the position cursor, every card flag and
     * static card, and the rows. Then it re-arms paging and re-reads location and filters, because
     * the filter setters call this method after changing preferences. A tip from today allows the
     * lighter feeds-only getData; otherwise the combined request also brings a new tip.
     * mDateLastFeed is not reset, because both first-load requests ignore it.
     */
    @Override
    public void onRefresh() {
        if (mReconnectFeed != null)
            mReconnectFeed.cancel();
        mReconnectFeed = null;
        mLastViewedFeed = 0;
        manageFeedsSuggestedCard();
        manageFavoriteAppsCard();
        manageQuestionCard();
        manageSuggestionsDuelsCard();
        FeedManager.getInterestCards();
        clearDataAdapter();
        setListenerRecyclerView();
        getLocations();
        getFilters();
        if (sTipFeed != null && sTipFeed.isFromToday()) {
            getData();
        } else {
            getFeedsAntTip(false);
        }


    }

    /**
     * Waits 1 s before opening the GDPR screen and checks isAdded only when the delay ends.
     * REQUEST_CODE_AGREE_GDPR has an empty case in onActivityResult.
     */
    private void managePopupGdpr(final GDPRPopUpConfig gdprPopUpConfig) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                Intent intent = new Intent(getContext(), GDPRConfigActivity.class);
                intent.putExtra(GDPRConfigActivity.Companion.getARGS_GDPR_CONFIG(), gdprPopUpConfig);
                startActivityForResult(intent, REQUEST_CODE_AGREE_GDPR);
            }
        }, 1000);
    }

    /**
     * Shows the update dialog when the update is forced, or when the offered version differs from
     * the version the user skipped. The dialog can be dismissed only for non-forced updates.
     * commitAllowingStateLoss keeps the commit from throwing if the activity state was already
     * saved when the response arrived.
     */
    private void manageUpdateVersion(UpdateVersionAlert updateVersionAlert) {
        if (updateVersionAlert.isForce() || updateVersionAlert != null && (AppPreferences.getVersionUpdateSkiped() == null || !AppPreferences.getVersionUpdateSkiped().equals(updateVersionAlert.getVersion()))) {
            AlertUpdateVersion alertUpdateVersion = new AlertUpdateVersion();
            alertUpdateVersion = alertUpdateVersion.newInstance(updateVersionAlert, !updateVersionAlert.isForce());
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(alertUpdateVersion, TAG);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Fetches today's tip (yyyy-MM-dd) only when none is cached. On success it caches the tip and
     * puts it at row 0, but only if rows are already shown and the user has not hidden it.
     * Failures are only logged.
     */
    private void getTip() {
        if (sTipFeed == null) {
            RunsFeedApiServer.getTip(DateHelper.getDateNow("yyyy-MM-dd"), new Response.Listener<BaseModel<Tip>>() {
                @Override
                public void onResponse(BaseModel<Tip> modelTip) {
                    sTipFeed = modelTip.data;
                    TipOffline.saveTipInDatabase(sTipFeed);
                    if (sTipFeed.isTipDateDifferentFromIgnored() && sFeedAdapter != null && sFeedAdapter.getItemCount() > 0) {
                        sFeedAdapter.addItem(POSITION_TIP, sTipFeed);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);

                }
            }, TAG);
        }
    }


    /**
     * Does nothing until the first load has filled the adapter. Offline, it hides the footer and
     * starts the retry timer without falling back to the cache. Online, it asks for the page after
     * mDateLastFeed and mLastViewedFeed.
     */
    private void loadMoreItems() {
        if (sFeedAdapter == null || sFeedAdapter.getItemCount() == 0) {
            return;
        }
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            mRecyclerViewRunsFeed.hideMoreProgress();
            startReconnect();
        } else {
            RunsFeedApiServer.getFeeds(mDateLastFeed, mLastViewedFeed, mStringCity, mStringCountry, mFilters, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!isAdded()) {
                        return;
                    }

                    try {
                        // The rows shown came from the cache, so the first page that loads
                        // triggers one check for newer feeds before offline mode is cleared.
                        if (mModeOffline) {
                            checkNewFeeds();
                            mModeOffline = false;
                        }
                        JSONArray data = new JSONObject(response).getJSONArray("data");
                        mArrayListFeeds.clear();
                        if (data != null && data.length() > 0) {
                            for (int i = 0; i < data.length(); i++) {
                                Feed feed;
                                feed = JacksonMapper.objectOrThrow(data.get(i).toString(), Feed.class);
                                mArrayListFeeds.add(feed);
                            }
                            // A short page is the last one, so paging stops. The rows of this page
                            // are still added below.
                            if (data.length() < FEEDS_SIZE_PAGE) {
                                mRecyclerViewRunsFeed.removeMoreListener();
                            }
                            preDownloadVideosFeed(mArrayListFeeds);
                            FeedsOffline.saveFeedsInDatabase(mArrayListFeeds, getContext());
                            // The cursor is read before any card is added, while the last element
                            // is still a Feed.
                            mDateLastFeed = ((Feed) mArrayListFeeds.get(mArrayListFeeds.size() - 1)).getDate();
                            mLastViewedFeed = ((Feed) mArrayListFeeds.get(mArrayListFeeds.size() - 1)).getPosition();

                            // Order for an extra page: the tip at row 0 if it is missing, then a
                            // duel or interest card appended to the adapter so it sits between the
                            // old rows and this page. Next the page itself is appended, and
                            // finally the suggested card, whose position count then includes this
                            // page.
                            addTip(true);
                            putInArrayCardsDuelSuggestionsAndInterestCard(true);
                            checkIfAdapterIsNull();
                            sFeedAdapter.addData(mArrayListFeeds);
                            putCardFeedsSuggestedInAdapterInLoadMore();

                        } else {
                            // An empty page still gets a chance to restore the tip. addData
                            // receives the cleared staging list plus anything addTip put in it.
                            addTip(true);
                            sFeedAdapter.addData(mArrayListFeeds);
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                        mRecyclerViewRunsFeed.hideMoreProgress();
                    } finally {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);
                    error.printStackTrace();
                    LogUtils.LOGE(TAG, "runs feed error", error);
                    if (!isAdded()) {
                        return;
                    }

                    Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    mSwipeRefreshLayout.setRefreshing(false);
                    mRecyclerViewRunsFeed.hideMoreProgress();

                }
            }, TAG);
        }

    }

    /**
     * Taps without a feed type are ignored. The Run type is sent only as the interaction type. The
     * request code decides whether the result updates a top-level card or a feed inside the
     * suggested-feeds card.
     */
    @Override
    public void onOpenCommentsFeed(int position, String runCardId, String typeFeed, boolean fromFeedSuggested) {
        if (!TextUtils.isEmpty(typeFeed)) {
            GATracker.trackEvent(getContext(), "see_view_comments", typeFeed);
            Intent intent = new Intent(getContext(), CommentsActivity.class);
            intent.putExtra(CommentsActivity.EXTRA_POSITION_LIST, position);
            intent.putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, runCardId);
            intent.putExtra(CommentsActivity.EXTRA_FROM_NOTIFICATION, false);
            intent.putExtra(CommentsActivity.EXTRA_INTERACTION_COMMENT_TYPE_FEED, typeFeed);
            if (!typeFeed.equals("Run")) {
                intent.putExtra(CommentsActivity.EXTRA_TYPE_FEED, typeFeed);
            }
            startActivityForResult(intent, !fromFeedSuggested ? REQUEST_CODE_COMMENTS_ADDED : REQUEST_CODE_COMMENTS_ADDED_FEED_SUGGESTED);
        }
    }

    /**
     * Counts the visit and opens run details. The favourite id is empty for a feed that is not
     * saved. The position sent here comes back with the result, so the right row can be updated.
     */
    @Override
    public void onOpenDetailsFeedRun(int position, Feed feed, String runId, boolean fromFeedSuggested) {

        if (fromFeedSuggested) {
            AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_suggested_feed");

        } else {
            AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_runs");
        }
        Intent intent = new Intent(getContext(), RunDetailsActivity.class);
        intent.putExtra("idRun", runId);
        intent.putExtra(RunDetailsActivity.EXTRA_ID_FAV_FEED, feed.isFaved() ? feed.getIdFav() : "");
        intent.putExtra(RunDetailsActivity.EXTRA_ID_FEED, feed.getId());
        intent.putExtra(RunDetailsActivity.EXTRA_POSITION_RUN_ON_LIST, position);
        startActivityForResult(intent, !fromFeedSuggested ? REQUEST_CODE_RUN_CHANGED : REQUEST_CODE_RUN_CHANGED_FEED_SUGGESTED);
    }

    /**
     * The feed travels as a JSON string. Gson here skips final, transient and static fields, and
     * onActivityResult parses the result with the same settings so the fields round-trip. Any
     * failure, including serialization, is only logged and no screen opens.
     */
    @Override
    public void onOpenDetailsFeedUserStatus(int position, Feed feed, boolean fromFeedSuggested, int positionItemContainer) {
        try {
            if (fromFeedSuggested) {
                AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_suggested_feed");

            } else {
                AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_post");
            }
            Intent intent = new Intent(getContext(), UserStatusDetailsActivity.class);
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .create();

            String feedJson = gson.toJson(feed);
            intent.putExtra(UserStatusDetailsActivity.EXTRA_FEED, feedJson);
            intent.putExtra(UserStatusDetailsActivity.EXTRA_POSITION_LIST, position);
            intent.putExtra(UserStatusDetailsActivity.EXTRA_POSITION_IMAGE_CONTAINER, positionItemContainer);
            startActivityForResult(intent, !fromFeedSuggested ? REQUEST_CODE_FEED_VIEW : REQUEST_CODE_FEED_VIEW_FEED_SUGGESTED);


        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Needs the network before it counts the visit. FeedManager opens the duel screen without a
     * result.
     */
    @Override
    public void onOpenDetailsFeedDuel(int position, Feed feed, boolean fromFeedSuggested) {
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            return;
        }
        if (fromFeedSuggested) {
            AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_suggested_feed");

        } else {
            AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_duel");
        }
        FeedManager.goToDuelDetails(feed, getContext());
    }

    @Override
    public void onOpenDetailsFeedPhotoUpdated(int position, Feed feed, boolean fromFeedSuggested) {
        if (fromFeedSuggested) {
            AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_suggested_feed");

        } else {
            AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_photo_update");
        }
        FeedManager.goToDetailsFeedUserPhotoUpdated(feed, getContext());
    }

    @Override
    public void onOpenDetailsFeedClaimBadge(int position, Feed feed, boolean fromFeedSuggested) {
        if (fromFeedSuggested) {
            AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_suggested_feed");

        } else {
            AmplitudeInteractionFeedManager.getInstance().increaseValue("visit_badge");
        }
        FeedManager.goToDetailsFeedClaimBadge(feed, getContext());
    }

    /**
     * Dispatches the card's menu options "edit", "delete" and "report", and ignores any other
     * value. Only posts and runs can be edited. A run's object may be a Run, a RunFeed or a raw
     * map (LinkedHashMap or LinkedTreeMap); the map cases are read through
     * getObject(RunFeed.class) to get the run id.
     */
    @Override
    public void onOptionsFeedClicked(final int position, final Feed feed, String option, final boolean fromfeedSuggested) {
        switch (option) {
            case "edit":
                switch (feed.getVerb()) {
                    case "UserStatusUpdate":
                        editFeed(position, feed, fromfeedSuggested);
                        break;
                    case "Run":
                        if (feed.getObject() instanceof Run) {
                            editRun(feed.getObject(Run.class), position, fromfeedSuggested);
                        } else if (feed.getObject() instanceof RunFeed) {
                            editRun(feed.getObject(RunFeed.class).getIdRun(), position, fromfeedSuggested);
                        } else if (feed.getObject() instanceof LinkedHashMap || feed.getObject() instanceof LinkedTreeMap) {
                            editRun(feed.getObject(RunFeed.class).getIdRun(), position, fromfeedSuggested);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // The confirmation text and the delete call both depend on the verb. Posts and runs
            // are deleted. Any other verb is hidden through deleteFeed, which is why its message
            // says hide.
            case "delete":
                String message;
                switch (feed.getVerb()) {
                    case "UserStatusUpdate":
                        message = getString(R.string.message_confirm_delete_user_status);
                        break;
                    case "Run":
                        message = getString(R.string.message_confirm_deleterun);
                        break;
                    default:
                        message = getString(R.string.message_confirm_hide_feed);
                        break;
                }

                final DeleteRunDialogFragment deleteRunDialogFragment = DeleteRunDialogFragment.newInstance(message);
                deleteRunDialogFragment.setCancelable(true);
                deleteRunDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener() {
                    @Override
                    public void onAccept() {
                        deleteRunDialogFragment.dismiss();
                        switch (feed.getVerb()) {
                            case "UserStatusUpdate":
                                deleteUserStatus(position, feed, fromfeedSuggested);
                                break;
                            case "Run":
                                deleteRun(position, feed, fromfeedSuggested);
                                break;
                            default:
                                deleteFeed(position, feed, fromfeedSuggested);
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        deleteRunDialogFragment.dismiss();
                    }
                });

                deleteRunDialogFragment.show(getActivity().getFragmentManager(), TAG);

                break;
            case "report":
                // Posts and runs use the general report title; every other verb uses the feed
                // report title. Accepting calls reportFeed with the whole feed.
                message = (feed.getVerb().equals("UserStatusUpdate") || feed.getVerb().equals("Run")) ?
                        getString(R.string.title_report) : getString(R.string.title_report_feed);
                final DeleteRunDialogFragment reportDialogFragment = DeleteRunDialogFragment.newInstance(message);
                reportDialogFragment.setCancelable(true);
                reportDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener() {
                    @Override
                    public void onAccept() {
                        reportDialogFragment.dismiss();
                        reportFeed(feed);
                    }

                    @Override
                    public void onCancel() {
                        reportDialogFragment.dismiss();
                    }
                });

                reportDialogFragment.show(getActivity().getFragmentManager(), TAG);
                break;
            default:
                break;

        }
    }

    /**
     * The hashtag extra always gets a leading "#", even when fromGlobalRace is false. The result
     * triggers the delayed refresh in onActivityResult.
     */
    @Override
    public void onClickSendUserStatus(String action, boolean fromGlobalRace, String hashgtagGR) {
        Intent intent = new Intent(getContext(), SendUserStatusActivity.class);
        if (action != null) {
            intent.putExtra("action", action);
        }
        intent.putExtra("FROM_GLOBAL_RACE", fromGlobalRace);
        intent.putExtra("EXTRA_HASHTAG_GLOBAL_RACE", "#" + hashgtagGR);
        startActivityForResult(intent, SendUserStatusActivity.REQUEST_CODE_SEND_USER_STATUS);
    }

    @Override
    public void onFeedSaved(String idFeed) {

    }

    @Override
    public void goToDuelsProposals() {
        Intent intent = new Intent(getContext(), SearchOpponentActivity.class);
        startActivity(intent);
    }

    /**
     * The proposal list and the index to show are sent only when the card has proposals. The
     * card's position in the feed comes back with the result, so the card can be replaced.
     */
    @Override
    public void goToDuelsProposals(int positionCardDuelSuggestions, int positionDuelSuggestionsToShow) {
        Intent intent = new Intent(getContext(), SearchOpponentActivity.class);
        if (sDuelSuggestionCard != null && sDuelSuggestionCard.getDuelProposals() != null && sDuelSuggestionCard.getDuelProposals().size() > 0) {
            intent.putExtra(SearchOpponentActivity.LIST_DUELS_PROPOSAL, sDuelSuggestionCard.getDuelProposals());
            intent.putExtra(SearchOpponentActivity.POSITION_DUEL_PROPOSAL_FROM_LIST, positionDuelSuggestionsToShow);
            intent.putExtra(SearchOpponentActivity.POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED, positionCardDuelSuggestions);
        }
        startActivityForResult(intent, REQUEST_CODE_DUELS_PROPOSALS);
    }

    /**
     * Unlike goToDuelsProposals, the card position and the open-throw-modal flag are always sent;
     * the proposal list and index are sent only when proposals exist.
     */
    @Override
    public void thrownDuelToUser(int positionCardDuelSuggestions, int positionDuelSuggestionsToShow, DuelProposal duelProposalThrow) {
        AmplitudeInteractionFeedManager.getInstance().increaseValue("send_duel");
        GATracker.trackEvent(getContext(), "runsfeed_duel_suggestion", new HashMap<String, String>());
        Intent intent = new Intent(getContext(), SearchOpponentActivity.class);
        if (sDuelSuggestionCard != null && sDuelSuggestionCard.getDuelProposals() != null && sDuelSuggestionCard.getDuelProposals().size() > 0) {
            intent.putExtra(SearchOpponentActivity.LIST_DUELS_PROPOSAL, sDuelSuggestionCard.getDuelProposals());
            intent.putExtra(SearchOpponentActivity.POSITION_DUEL_PROPOSAL_FROM_LIST, positionDuelSuggestionsToShow);
        }
        intent.putExtra(SearchOpponentActivity.POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED, positionCardDuelSuggestions);
        intent.putExtra(SearchOpponentActivity.ARGS_OPEN_MODAL_THROW_DUEL, true);
        startActivityForResult(intent, REQUEST_CODE_DUELS_PROPOSALS);
    }

    /**
     * The host switches to its sync screen, tagged as coming from the runs feed.
     */
    @Override
    public void openSyncApps(RunningServiceInfo runningServiceInfo) {
        addApp(runningServiceInfo, SyncScreenFragment.SyncFromTypes.FROM_RUNSFEED);
    }

    /**
     * The result lists the ids of feeds removed from saved content, and onActivityResult passes
     * them to FeedManager.
     */
    @Override
    public void onClickInViewFeedFavourited() {
        GATracker.trackEvent(getContext(), "saved_content_from_snackbar", new HashMap<String, String>());
        Intent intent = new Intent(getContext(), SavedContentListActivity.class);
        startActivityForResult(intent, REQUEST_CODE_VISIT_SAVED_CONTENT);
    }

    /**
     * Discard saves today's date, so canShowCardFeedsSuggested returns false until the date
     * changes, and removes the row at the position given by the adapter.
     * mCardFeedsSuggestionsAdded stays true, so load-more does not put the card back.
     */
    @Override
    public void onDiscardCardFeedsSuggestions(final int position) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Custom);
        mBuilder.setTitle(getString(R.string.title_discard_card_feeds_suggested));
        mBuilder.setMessage(getString(R.string.message_discard_card_feeds_suggested))
                .setPositiveButton(getString(R.string.tracking_discard), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        GATracker.trackEvent(getContext(), "close_suggested_feeds", new HashMap<String, String>());
                        AppPreferences.setDateWhenFeedsSuggestedWasHidden(DateHelper.getTodayFormat("dd/MM/yyyy"));
                        sFeedAdapter.removeItem(position);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null);
        mBuilder.show();
    }

    /**
     * Asks before switching the feed filter. The "location" type builds a country text or a
     * country-and-city text, with "Spain" replaced by its localized string. Confirming applies the
     * following filter for "friends" and the location filter otherwise.
     */
    @Override
    public void onChangeFiltersFromCardFeedsSuggested(@NonNull final String typeFilter, @NonNull final String country, @NonNull final String city) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog_Custom);
        mBuilder.setTitle(getString(R.string.title_card_feeds_suggested_change_filters));
        String message = getString(R.string.message_card_feeds_suggested_change_filters_friends);
        if (typeFilter.equals("location")) {

            String countryAux = country;

            if (countryAux.equals("Spain")) {
                countryAux = getString(R.string.Spain);
            }

            message = !TextUtils.isEmpty(country) && !TextUtils.isEmpty(city) ?
                    getString(R.string.message_card_feeds_suggested_change_filters_country_city, countryAux, city) : getString(R.string.message_card_feeds_suggested_change_filters_country, countryAux);
        }
        mBuilder.setMessage(message);
        mBuilder.setPositiveButton(getString(R.string.see_posts),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (typeFilter.equals("friends")) {
                            setFiltersToFollowing();
                        } else {
                            setFiltersToLocation(country, city);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null);
        mBuilder.show();
    }

    /**
     * Turns on the following filter and clears every location preference and MainActivity's
     * location statics. The host updates its filter UI, and onRefresh then reads the empty
     * location as blank city and country.
     */
    private void setFiltersToFollowing() {
        AppPreferences.setFilterLocation(false);
        AppPreferences.setFilterFollowing(true);
        AppPreferences.setLastCitySearched(null);
        AppPreferences.setLastCitySearchedTranslation(null);
        AppPreferences.setFilterDefaultCountry(false);
        AppPreferences.setFilterCityDefaultUser(false);
        MainActivity.sStringPlaceTranslation = "";
        MainActivity.sStringFilterLocation = "";
        if (mCallback != null) {
            mCallback.onChangeFilters();
        }
        onRefresh();
    }

    /**
     * With both parts, the filter becomes "city, country" and an entry with the time in dd/MM/yyyy
     * HH:mm:ss is added to the search history. Example: "Madrid" and "Spain" give "Madrid, Spain",
     * which getCityAndCountry later splits back. With only a country, the filter is the country
     * and the default-country flag is set.
     */
    private void setFiltersToLocation(@NonNull String country, @NonNull String city) {
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(city)) {
            AppPreferences.setLastCitySearched(city + ", " + country);
            AppPreferences.setFilterFollowing(false);
            AppPreferences.setFilterLocation(true);
            AppPreferences.setFilterDefaultCountry(false);
            AppPreferences.setFilterCityDefaultUser(false);
            MainActivity.sStringPlaceTranslation = city + ", " + country;
            MainActivity.sStringFilterLocation = MainActivity.sStringPlaceTranslation;
            ArrayList<LastCitySearch> arrayListCitiesSearched = LastCitySearch.getListCitiesSearch();
            String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
            LastCitySearch lastCitySearch = new LastCitySearch();
            lastCitySearch.setmPlaceName(MainActivity.sStringUserCountry);
            lastCitySearch.setmPlaceNameTranslation(MainActivity.sStringPlaceTranslation);
            lastCitySearch.setmDateSearch(date);
            LastCitySearch.setCitiesSearched(arrayListCitiesSearched, lastCitySearch);
            AppPreferences.setLastCitySearchedTranslation(MainActivity.sStringPlaceTranslation);
        } else {
            MainActivity.sStringUserCountry = country;
            MainActivity.sStringPlaceTranslation = "";
            MainActivity.sStringFilterLocation = country;
            AppPreferences.setFilterLocation(true);
            AppPreferences.setFilterFollowing(false);
            AppPreferences.setLastCitySearched(null);
            AppPreferences.setLastCitySearchedTranslation(null);
            AppPreferences.setFilterFollowing(false);
            AppPreferences.setFilterDefaultCountry(true);
            AppPreferences.setFilterCityDefaultUser(false);
        }

        if (mCallback != null) {
            mCallback.onChangeFilters();
        }
        onRefresh();
    }

    /**
     * This overload sends a null run and only the id under "extra_id_last_run", so the edit screen
     * has to load the run itself. Both overloads save the row position for the edit-run result
     * branches.
     */
    public void editRun(String idRun, int position, boolean fromFeedSuggested) {
        mPositionRunEdited = position;
        Intent intent = new Intent(getContext(), EditRunDetailsActivity.class);
        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN, (Parcelable) null);
        intent.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false);
        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN_POSITION, position);
        intent.putExtra("extra_id_last_run", idRun);
        startActivityForResult(intent, !fromFeedSuggested ? REQUEST_CODE_EDIT_RUN : REQUEST_CODE_EDIT_RUN_FEED_SUGGESTED);
    }

    /**
     * This overload sends the full Run, used when the feed object is already a Run.
     */
    public void editRun(Run run, int position, boolean fromFeedSuggested) {
        mPositionRunEdited = position;
        Intent intent = new Intent(getContext(), EditRunDetailsActivity.class);
        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN, run);
        intent.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false);
        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN_POSITION, position);
        startActivityForResult(intent, !fromFeedSuggested ? REQUEST_CODE_EDIT_RUN : REQUEST_CODE_EDIT_RUN_FEED_SUGGESTED);
    }

    /**
     * Sends the status object and its row position. The REQUEST_CODE_FEED_EDITED branch reads that
     * position back to find the row.
     */
    private void editFeed(final int position, Feed feed, boolean fromFeedSuggested) {
        try {
            Intent intent = new Intent(getContext(), EditUserStatusActivity.class);
            intent.putExtra(EditUserStatusActivity.EXTRA_FEED, feed.getObject(UserStatusFeed.class));
            intent.putExtra(EditUserStatusActivity.EXTRA_FEED_POSITION, position);
            startActivityForResult(intent, !fromFeedSuggested ? REQUEST_CODE_FEED_EDITED : REQUEST_CODE_FEED_EDITED_FEED_SUGGESTED);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

    /**
     * Checks the network before showing the loading dialog. On success it removes the row at the
     * position captured when the menu opened. Any exception in the success path shows the
     * delete-error toast.
     */
    private void deleteRun(final int position, Feed feed, boolean fromFeedSuggested) {
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            return;
        }
        showDialog(getString(R.string.loading), false);
        ProfileApiServer.deleteRun(feed.getObject(RunFeed.class).getIdRun(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dismissDialog();
                    Toast.makeText(getContext(), "" + getString(R.string.run_delete_ok), Toast.LENGTH_SHORT).show();
                    sFeedAdapter.removeItem(position);
                } catch (Exception e) {
                    dismissDialog();
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    Toast.makeText(getContext(), "" + getString(R.string.run_delete_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                if (!isAdded()) return;
                Toast.makeText(getContext(), "" + getString(R.string.run_delete_error), Toast.LENGTH_SHORT).show();
                Crashlytics.logException(error);
                LogUtils.LOGD("error", "error delete user status");
            }
        }, TAG);
    }

    /**
     * A status with no id stops before any request. On success the row is removed only when the
     * returned status reports !isValid(); a status that is still valid is reported as an error,
     * and a response with no data just closes the dialog.
     */
    private void deleteUserStatus(final int position, Feed feed, boolean fromFeedSuggested) {
        showDialog(getString(R.string.loading), false);

        String idUserStatus = feed.getObject(UserStatusFeed.class).getId();
        if (idUserStatus == null) {
            dismissDialog();
            Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
            return;
        }
        RunsFeedApiServer.deleteUserStatus(idUserStatus, new Response.Listener<BaseModel<UserStatusFeed>>() {
            @Override
            public void onResponse(BaseModel<UserStatusFeed> response) {
                try {
                    dismissDialog();
                    if (response != null && response.data != null) {
                        if (!response.data.isValid()) {
                            sFeedAdapter.removeItem(position);
                            Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_ok), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    if (!isAdded())
                        return;
                    dismissDialog();
                    e.printStackTrace();
                    Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded())
                    return;
                dismissDialog();
                Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                LogUtils.LOGD("error", "error delete user status");
            }
        }, TAG);
    }

    /**
     * Hides any other kind of feed by its feed id. On success its row is removed from the adapter
     * and a confirmation toast is shown.
     */
    private void deleteFeed(final int position, Feed feed, boolean fromFeedSuggested) {
        showDialog(getString(R.string.loading), false);
        RunsFeedApiServer.deleteFeed(feed.getId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dismissDialog();

                    sFeedAdapter.removeItem(position);
                    Toast.makeText(getContext(), "" + getString(R.string.hide_feed_ok), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    if (!isAdded())
                        return;
                    dismissDialog();
                    Toast.makeText(getContext(), "" + getString(R.string.hide_feed_error), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded())
                    return;
                dismissDialog();
                Toast.makeText(getContext(), "" + getString(R.string.hide_feed_error), Toast.LENGTH_SHORT).show();

            }
        }, TAG);
    }

    @Override
    public void onFeedDeletedFromSaved(String idFeed) {

    }

    /**
     * An open-URL action opens a web view in a new task. Any other action navigates inside the app
     * through goToSectionApp with the section key and object id.
     */
    @Override
    public void onClickCustomActionPremiumFeed(@NotNull PremiumFeedAction premiumFeedAction) {
        if (premiumFeedAction.isOpenUrl()) {
            Intent intent = new Intent(getContext(), WebViewNavigatorActivity.class);
            intent.putExtra("url", premiumFeedAction.getOpenUrlArguments().getUrl());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            goToSectionApp(premiumFeedAction.getGoAppSectionArguments().getSection(), premiumFeedAction.getGoAppSectionArguments().getObjectId());
        }
    }

    /**
     * Sends the video URL, the mute state, the feed as JSON and its stored video duration. The
     * REQUEST_CODE_VIEW_VIDEO branch writes the returned mute state and duration back into the
     * row.
     */
    @Override
    public void onOpenFullVideo(int position, @NotNull Feed feed, @NotNull String urlVideo, boolean isVideoMuted) {
        GATracker.trackEvent(getContext(), "press_video", "full_screen");
        Intent intent = new Intent(getContext(), ViewVideoActivity.class);
        intent.putExtra(ViewVideoActivity.EXTRA_URL_VIDEO, urlVideo);
        intent.putExtra(ViewVideoActivity.EXTRA_IS_MUTED, isVideoMuted);
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .create();

        String feedJson = gson.toJson(feed);
        intent.putExtra(ViewVideoActivity.EXTRA_FEED, feedJson);
        intent.putExtra(ViewVideoActivity.EXTRA_POSITION_LIST, position);
        intent.putExtra(ViewVideoActivity.EXTRA_DURATION_VIDEO, feed.getDurationVideo());
        startActivityForResult(intent, REQUEST_CODE_VIEW_VIDEO);
    }

    /**
     * The host activity must implement this interface; onAttach throws otherwise. It receives
     * scroll direction, the new-feeds prompt, filter changes, page switches, FAB presses and sync
     * requests.
     */
    public interface OnRunsfeedScrolledListener {
        void onScrollRunsfeed(String direction);

        void onShowButtonNewFeeds();

        void onChangeFilters();

        void onChangeViewPagerPosition(int position);

        void onFABPressed();

        void onChangeToScreenSync(RunningServiceInfo runningService, SyncScreenFragment.SyncFromTypes syncFrom);
    }

    /**
     * Maps a premium action's section key to a screen. MY_APPS and SYNC both go to pager page 1,
     * and GLOBAL_RACE first moves the pager to the races page, then opens that race. The pager
     * indexes used here (1, 2, 3) must match the host's page order.
     */
    private void goToSectionApp(String section, String argument) {
        PremiumFeedAction.SectionApp sectionApp = PremiumFeedAction.SectionApp.getFromKey(section);

        switch (sectionApp) {
            case DUELS_SEARCH:
                goToDuelsSearch();
                break;
            case GR_LIST:
                goToGlobalRacesList();
                break;
            case EXCELLENCE:
                goToExcellence();
                break;
            case MY_APPS:
            case SYNC:
                goToSyncScreen();
                break;
            case BADGES:
                goToBadges();
                break;
            case MY_PROFILE:
                goToMyProfile();
                break;
            case SOCIAL_NETWORKS:
                goToSocialNetworks();
                break;
            case PROFILE:
                goToProfile(argument);
                break;
            case FEED:
                goToFeedDetails(argument);
                break;
            case GLOBAL_RACE:
                goToGlobalRacesList();
                goToGlobalRacesDetails(argument);
                break;
        }
    }

    /**
     * Opens the opponent search, then after 700 ms moves the host pager to page 2 behind it.
     */
    private void goToDuelsSearch() {
        startActivity(new Intent(getContext(), SearchOpponentActivity.class));
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onChangeViewPagerPosition(2);
                }
            }
        }, 700);
    }

    private void goToGlobalRacesList() {
        if (mCallback != null) {
            mCallback.onChangeViewPagerPosition(3);
        }
    }

    private void goToExcellence() {
        startActivity(new Intent(getContext(), GetExcellenceActivity.class));
    }

    private void goToSyncScreen() {
        if (mCallback != null) {
            mCallback.onChangeViewPagerPosition(1);
        }
    }

    private void goToBadges() {
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.ARGS_USER_ID, UserLogged.getUserLogged().idUser);
        intent.putExtra(ProfileActivity.ARGS_USER_OPEN_BADGE, true);
        startActivity(intent);
    }

    private void goToMyProfile() {
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.ARGS_USER_ID, UserLogged.getUserLogged().idUser);
        startActivity(intent);
    }

    private void goToProfile(String userId) {
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.ARGS_USER_ID, userId);
        startActivity(intent);
    }

    private void goToSocialNetworks() {
        startActivity(new Intent(getContext(), SocialNetworksActivity.class));
    }

    /**
     * Checks the id and the network, then fetches the feed and reads the first element of data. A
     * post opens status details and a run opens run details; any other verb only closes the
     * dialog.
     */
    private void goToFeedDetails(String idFeed) {
        if (idFeed == null || idFeed.isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            return;
        }
        showDialog(getString(R.string.loading), true);
        RunsFeedApiServer.getUserStatusDetails(idFeed, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!isAdded()) {
                        return;
                    }
                    dismissDialog();
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    Feed feed = JacksonMapper.objectOrThrow(data.get(0).toString(), Feed.class);
                    switch (feed.getVerb()) {
                        case "UserStatusUpdate":
                            goToUserStatusDetails(feed);
                            break;
                        case "Run":
                            goToRunDetails(feed.getObject(RunFeed.class).getIdRun());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    if (isAdded()) {
                        dismissDialog();
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        }, TAG);

    }

    private void goToUserStatusDetails(Feed feed) {
        Intent intent = new Intent(getContext(), UserStatusDetailsActivity.class);
        Gson gson = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .create();

        String feedJson = gson.toJson(feed);
        intent.putExtra(UserStatusDetailsActivity.EXTRA_FEED, feedJson);
        startActivity(intent);
    }

    private void goToRunDetails(String idRun) {
        Intent intent = new Intent(getContext(), RunDetailsActivity.class);
        intent.putExtra("idRun", idRun);
        startActivity(intent);
    }

    /**
     * A user already in the race (userInGroup == 1) opens its details with request code 0, which
     * matches no case in onActivityResult. Anyone else gets the web view with typeVirtualRace
     * "new".
     */
    private void goToGlobalRacesDetails(String idGlobalRace) {
        if (idGlobalRace == null || idGlobalRace.isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            return;
        }
        showDialog(getString(R.string.loading), true);
        GlobalRacesApiServer.getGlobalRace(idGlobalRace, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dismissDialog();
                    Group group = JacksonMapper.objectOrThrow(new JSONObject(response).getJSONObject("data").toString(), Group.class);
                    if (group != null) {
                        if (group.userInGroup == 1) {
                            Intent intent = new Intent(getContext(), GlobalRaceDetailsActivity.class);
                            intent.putExtra(GlobalRaceDetailsActivity.EXTRA_GROUP, group);
                            intent.putExtra(GlobalRaceDetailsActivity.EXTRA_IS_PASS, false);
                            startActivityForResult(intent, 0);
                        } else {
                            Intent intent = new Intent(getContext(), WebViewVirtualRaceActivity.class);
                            intent.putExtra("group", group);
                            intent.putExtra("typeVirtualRace", "new");
                            startActivity(intent);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    if (isAdded()) {
                        dismissDialog();
                        Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    /**
     * The count goes through successListener to actuallyCountNotif.
     */
    private void requestNotificationsCount() {
        AlterioApiHandler requestManager = AlterioApiHandler.getInstance();
        requestManager.getNotificationsCount(successListener, errorListener);
    }


    /**
     * Stores the count in NotificationsManager and rebuilds the host's options menu so the new
     * count can be shown.
     */
    private void actuallyCountNotif(int count) {
        NotificationsManager.getInstance(getActivity()).setNewNotificationsCount(count);
        refreshMenu();
    }

    public void smootScrollToPosition(int position) {
        if (mRecyclerViewRunsFeed != null && mRecyclerViewRunsFeed.getRecyclerView() != null) {
            mRecyclerViewRunsFeed.getRecyclerView().smoothScrollToPosition(position);
        }
    }

    /**
     * -1 means "back to top" and also shows the FAB container. First visible 0 jumps at once, and
     * 1 to 5 scroll smoothly and are tracked. Past 5, the list jumps to row 5 and then animates
     * up. Example: at row 40, the animation covers only 5 rows. Any other position is jumped to
     * directly.
     */
    public void scrollToPosition(int position) {
        if (mRecyclerViewRunsFeed != null && mRecyclerViewRunsFeed.getRecyclerView() != null && sRecyclerLayoutManager != null) {
            showLayoutContainerFAB();
            if (position == -1) {
                int firstItemVisible = sRecyclerLayoutManager.findFirstVisibleItemPosition();
                if (firstItemVisible <= FEEDS_SIZE_PAGE) {
                    if (firstItemVisible != 0) {
                        GATracker.trackEvent(getContext(), "press_runsfeed_button", new HashMap<String, String>());
                        mRecyclerViewRunsFeed.getRecyclerView().smoothScrollToPosition(0);
                    } else {
                        mRecyclerViewRunsFeed.getRecyclerView().scrollToPosition(0);
                    }
                } else {
                    mRecyclerViewRunsFeed.getRecyclerView().scrollToPosition(FEEDS_SIZE_PAGE);
                    mRecyclerViewRunsFeed.getRecyclerView().smoothScrollToPosition(0);
                }
            } else {
                mRecyclerViewRunsFeed.getRecyclerView().scrollToPosition(position);
            }

        }
    }

    /**
     * Cancels any running animation, then slides the container back to translationY 0 over 200 ms
     * and makes it visible when the slide starts.
     */
    private void showLayoutContainerFAB() {
        mLayoutContainerFAB.animate().cancel();
        mLayoutContainerFAB.animate()
                .translationY(0)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mLayoutContainerFAB.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
    }

    private void refreshMenu() {
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Splits a "city, country" string. The city keeps its raw text and the country is trimmed.
     * Examples: "Madrid, Spain" gives city "Madrid" and country "Spain". ", Spain" gives a null
     * city and "Spain". "Spain" with no comma gives a null city and the whole string as country.
     * With more than two parts, the last part is the country.
     */
    private void getCityAndCountry(String stringLocation) {
        if (stringLocation.contains(",")) {
            String[] array = stringLocation.split(",");
            if (array[0] != null && !array[0].isEmpty() && !array[0].equals("")) {
                mStringCity = array[0];
                mStringCountry = array[array.length - 1].trim();
            } else {
                mStringCity = null;
                mStringCountry = array[1].trim();
            }

        } else {
            mStringCity = null;
            mStringCountry = stringLocation;
        }
    }

    /**
     * Fetches the first page in the background without touching the screen. It compares the newest
     * fetched feed with the first "feed" row shown and asks the host to show the new-feeds button
     * when their ids differ. The fetched page stays in mArrayListFeedsInBackground for
     * addNewFeedsToList.
     */
    public void checkNewFeeds() {
        RunsFeedApiServer.getFeeds("0", 0, mStringCity, mStringCountry, mFilters, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!isAdded()) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray data = jsonObject.getJSONArray("data");
                    if (data != null && data.length() > 0) {
                        if (mArrayListFeedsInBackground == null) {
                            mArrayListFeedsInBackground = new ArrayList<>();
                        } else {
                            mArrayListFeedsInBackground.clear();
                        }
                        for (int i = 0; i < data.length(); i++) {
                            mArrayListFeedsInBackground.add(JacksonMapper.objectOrThrow(data.get(i).toString(), Feed.class));
                        }

                        Feed feed = (Feed) mArrayListFeedsInBackground.get(0);

                        if (sFeedAdapter != null && sFeedAdapter.getItemCount() > 0) {

                            // Only the first feed card in the adapter is compared with the newest feed
                            for (int i = 0; i < sFeedAdapter.getItemCount(); i++) {
                                if (sFeedAdapter.getItem(i).getType().toLowerCase().equals("feed")) {
                                    if (!((Feed) sFeedAdapter.getItem(i)).getId().equals(feed.getId())) {
                                        if (mCallback != null) {
                                            mCallback.onShowButtonNewFeeds();
                                        }
                                    }
                                    return;
                                }
                            }


                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                NetworkHelper.showAppDev(TAG, error);
            }
        }, TAG);
    }

    /**
     * If a background page exists, the adapter is emptied. Past the first page (first visible row
     * above 5), the background page plus tip is shown directly and the list scrolls to the first
     * feed: row 1 when a tip leads, else row 0. Otherwise, or with no background page, the list
     * scrolls to the top and refreshes.
     */
    public void addNewFeedsToList() {

        if (mArrayListFeedsInBackground != null && mArrayListFeedsInBackground.size() > 0) {
            if (sFeedAdapter != null) {
                sFeedAdapter.removeAllItems();
            }

            if (mArrayListFeeds == null) {
                mArrayListFeeds = new ArrayList<>();
            }

            if (sRecyclerLayoutManager != null && sRecyclerLayoutManager.findFirstVisibleItemPosition() > FEEDS_SIZE_PAGE) {
                // After this assignment both fields refer to the same list object.
                mArrayListFeeds = mArrayListFeedsInBackground;
                addTip(false);
                sFeedAdapter.addData(mArrayListFeeds);
                if (sFeedAdapter.getItem(0) instanceof Tip) {
                    smootScrollToPosition(POSITION_TIP + 1);
                } else {
                    smootScrollToPosition(POSITION_TIP);
                }

            } else {
                scrollToPosition(0);
                onRefresh();
            }
        } else {
            onRefresh();
        }

    }

    /**
     * Request codes are handled only for RESULT_OK. REQUEST_VISIT_RUNNING_APPS is checked only in
     * the else branch, so it runs for any other result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DUELS_PROPOSALS:
                    if (data != null) {
                        ArrayList<DuelProposal> duelProposalsList = data.getParcelableArrayListExtra(SearchOpponentFragment.LIST_DUELS_PROPOSAL);
                        // Keeps at most the first 5 proposals. Example: 8 returned proposals
                        // become indexes 0 to 4.
                        if (duelProposalsList.size() > 5) {
                            duelProposalsList = new ArrayList<>(duelProposalsList.subList(0, 5));
                        }
                        // -1 means the card's row is unknown, so the card is left as it is.
                        int positionCardDuelSuggestionInFeed = data.getIntExtra(SearchOpponentFragment.POSITION_CARD_DUEL_SUGGESTIONS_IN_FEED, -1);
                        if (positionCardDuelSuggestionInFeed != -1) {
                            sDuelSuggestionCard = new DuelSuggestionsCard();
                            sDuelSuggestionCard.setType("duel_suggestions");
                            sDuelSuggestionCard.setDuelProposals(duelProposalsList);
                            sFeedAdapter.replace(positionCardDuelSuggestionInFeed, sDuelSuggestionCard);
                            sFeedAdapter.notifyItemChanged(positionCardDuelSuggestionInFeed);
                        }
                    }
                    break;
                case REQUEST_CODE_COMMENTS_ADDED:
                    if (data != null) {
                        // FeedManager finds the card by its id and position and adds the returned
                        // comment to it.
                        final String idCardCommentAdded = data.getExtras().getString(CommentsActivity.EXTRA_RETURN_UN_CARD_ID);
                        final int positionItemCommentsInAdapter = data.getExtras().getInt(CommentsActivity.EXTRA_RETURN_POSITION_ITEM);
                        final CommentGroup commentToAdd = data.getExtras().getParcelable(CommentsActivity.EXTRA_RETURN_COMMENT);
                        FeedManager.updateCommentOnCard(idCardCommentAdded, positionItemCommentsInAdapter, commentToAdd, sFeedAdapter);
                    }
                    break;
                case REQUEST_CODE_FEED_EDITED:
                    // The position sent by editFeed comes back here. The row at that position is
                    // cast to Feed and gets the edited status object.
                    int positionItem = data.getExtras().getInt(EditUserStatusActivity.EXTRA_FEED_POSITION, -1);
                    Feed feed = (Feed) sFeedAdapter.getItem(positionItem);
                    feed.setObject(data.getExtras().getParcelable(EditUserStatusActivity.EXTRA_RETURN_FEED));
                    FeedManager.updateFeed(positionItem, feed, sFeedAdapter);
                    break;

                case REQUEST_CODE_GET_EXCELLENCE:
                    if (UserLogged.getUserLogged().isPremium()) {
                        GATracker.trackEvent(getContext(), "excellence_more_than_one_duel_popup", "excellence_more_than_one_duel_popup_complete");
                    }
                    break;

                case REQUEST_CODE_RUN_CHANGED:
                    // FeedManager applies the returned run and favourite id to the row at the
                    // returned position.
                    Run runChanged = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
                    int positionItemExtra = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);
                    String idFavFeed = data.getExtras().getString(RunDetailsActivity.EXTRA_ID_FAV_FEED, "");
                    FeedManager.updateOnRunAndCard(runChanged, positionItemExtra, sFeedAdapter, idFavFeed);
                    break;

                case REQUEST_CODE_FEED_VIEW:
                    int positionItemExtraFeed = data.getExtras().getInt(UserStatusDetailsActivity.EXTRA_RETURN_POSITION_ITEM, -1);
                    String feedString = data.getExtras().getString(UserStatusDetailsActivity.EXTRA_RETURN_FEED);
                    // The same Gson settings as the ones used to serialize the feed, so the same
                    // fields are read back.
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                            .create();

                    feed = gson.fromJson(feedString, Feed.class);
                    sFeedAdapter.replace(positionItemExtraFeed, feed);

                    break;
                case REQUEST_CODE_FEED_VIEW_FEED_SUGGESTED:
                    String feedStringFeedSuggested = data.getExtras().getString(UserStatusDetailsActivity.EXTRA_RETURN_FEED);
                    gson = new GsonBuilder()
                            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                            .create();

                    feed = gson.fromJson(feedStringFeedSuggested, Feed.class);
                    // The suggested-feeds card is found as the first SuggestedFeeds row. The
                    // edited feed is matched by id inside it and replaced, and its index is stored
                    // in positionFeedToEditInAdapter. notifyItemChanged passes the feed as
                    // payload.
                    SuggestedFeeds feedsSuggestesd = (SuggestedFeeds) sFeedAdapter.getItem(getPositionCardFeedsSuggested());
                    int positionFeedToEdit = -1;
                    for (int i = 0; i < feedsSuggestesd.getFeeds().size(); i++) {
                        if (feedsSuggestesd.getFeeds().get(i).getId().equals(feed.getId())) {
                            positionFeedToEdit = i;
                            break;
                        }
                    }

                    ((SuggestedFeeds) sFeedAdapter.getItem(getPositionCardFeedsSuggested())).getFeeds().set(positionFeedToEdit, feed);
                    ((SuggestedFeeds) sFeedAdapter.getItem(getPositionCardFeedsSuggested())).positionFeedToEditInAdapter = positionFeedToEdit;
                    sFeedAdapter.notifyItemChanged(getPositionCardFeedsSuggested(), feed);


                    break;
                case REQUEST_CODE_FEED_EDITED_FEED_SUGGESTED:
                    int positionItemFeedSuggested = data.getExtras().getInt(EditUserStatusActivity.EXTRA_FEED_POSITION, -1);
                    // For a feed inside the suggested card, the returned position indexes that
                    // card's own feed list, not the adapter.
                    feed = ((SuggestedFeeds) sFeedAdapter.getItem(getPositionCardFeedsSuggested())).getFeeds().get(positionItemFeedSuggested);
                    feed.setObject(data.getExtras().getParcelable(EditUserStatusActivity.EXTRA_RETURN_FEED));
                    FeedManager.updateFeedSuggested((SuggestedFeeds) sFeedAdapter.getItem(getPositionCardFeedsSuggested()), positionItemFeedSuggested, feed, sFeedAdapter, getPositionCardFeedsSuggested());
                    break;

                case REQUEST_CODE_RUN_CHANGED_FEED_SUGGESTED:
                    Run runChangedFeedSuggested = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
                    String idFavFeedFeedSuggested = data.getExtras().getString(RunDetailsActivity.EXTRA_ID_FAV_FEED, "");
                    FeedManager.updateOnRunAndCardSuggested(runChangedFeedSuggested, (SuggestedFeeds) sFeedAdapter.getItem(getPositionCardFeedsSuggested()), sFeedAdapter, idFavFeedFeedSuggested, getPositionCardFeedsSuggested());
                    break;

                case REQUEST_CODE_EDIT_RUN_FEED_SUGGESTED:
                    try {
                        // Coming through run details, the run and its position arrive under
                        // RunDetailsActivity keys. From the edit screen alone, the run is under
                        // EditRunDetailsActivity's key and the position comes from
                        // mPositionRunEdited. Exceptions are only logged.
                        Run runChangedEdit = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
                        int positionItemExtraEdit = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);
                        if (runChangedEdit == null) {
                            runChangedEdit = data.getExtras().getParcelable(EditRunDetailsActivity.EXTRA_RETURN_RUN);
                            positionItemExtraEdit = mPositionRunEdited;
                        }
                        FeedManager.updateOnRunAndCardSuggested(runChangedEdit, (SuggestedFeeds) sFeedAdapter.getItem(getPositionCardFeedsSuggested()), positionItemExtraEdit, sFeedAdapter, getPositionCardFeedsSuggested());

                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_EDIT_RUN:
                    try {
                        // Same two-source lookup as the suggested-feed case, but the run updates a
                        // top-level row.
                        Run runChangedEdit = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
                        int positionItemExtraEdit = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);
                        if (runChangedEdit == null) {
                            runChangedEdit = data.getExtras().getParcelable(EditRunDetailsActivity.EXTRA_RETURN_RUN);
                            positionItemExtraEdit = mPositionRunEdited;
                        }
                        FeedManager.updateOnRunAndCard(runChangedEdit, positionItemExtraEdit, sFeedAdapter);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                    break;

                case REQUEST_CODE_COMMENTS_ADDED_FEED_SUGGESTED:
                    if (data != null) {
                        final String idCardCommentAdded = data.getExtras().getString(CommentsActivity.EXTRA_RETURN_UN_CARD_ID);
                        // A missing type becomes "" before it is passed to FeedManager.
                        String typeFeedSuggested = data.getStringExtra(CommentsActivity.EXTRA_RETURN_TYPE_FEED);
                        if (typeFeedSuggested == null) {
                            typeFeedSuggested = "";
                        }
                        final CommentGroup commentToAdd = data.getExtras().getParcelable(CommentsActivity.EXTRA_RETURN_COMMENT);
                        FeedManager.updateCommentOnCardSuggested(typeFeedSuggested, idCardCommentAdded, commentToAdd, (SuggestedFeeds) sFeedAdapter.getItem(getPositionCardFeedsSuggested()), sFeedAdapter, getPositionCardFeedsSuggested());
                    }
                    break;

                case REQUEST_CODE_VIEW_VIDEO:
                    // No data means nothing to apply. The position falls back to -1, which skips
                    // the replace, and the mute flag falls back to true.
                    if (data == null || data.getExtras() == null) {
                        break;
                    }
                    int positionFeedVideo = data.getExtras().getInt(ViewVideoActivity.EXTRA_RETURN_POSITION_ITEM, -1);
                    int duration = data.getExtras().getInt(ViewVideoActivity.EXTRA_RETURN_DURATION_VIDEO, 0);
                    feedString = data.getExtras().getString(ViewVideoActivity.EXTRA_RETURN_FEED);
                    Feed feedWithEditedVideo = new GsonBuilder()
                            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                            .create().fromJson(feedString, Feed.class);
                    feedWithEditedVideo.setVideoIsMuted(data.getExtras().getBoolean(ViewVideoActivity.EXTRA_IS_MUTED, true));
                    feedWithEditedVideo.setDurationVideo(duration);
                    if (positionFeedVideo >= 0) {
                        sFeedAdapter.replace(positionFeedVideo, feedWithEditedVideo);
                    }
                    break;

                // Nothing is done with the GDPR screen's result.
                case REQUEST_CODE_AGREE_GDPR:
                    break;
                case REQUEST_CODE_VISIT_SAVED_CONTENT:
                    // The ids of feeds deleted from saved content are passed to FeedManager to
                    // update the matching rows.
                    ArrayList<String> feedsDeleteFromSavedContent = data.getStringArrayListExtra(SavedContentListActivity.ARGS_LIST_FEED_DELETED_SAVED_CONTENT);
                    FeedManager.updateFeedsDeletedSavedContent(sFeedAdapter, feedsDeleteFromSavedContent);
                    break;

                case SendUserStatusActivity.REQUEST_CODE_SEND_USER_STATUS:
                    // The rating-popup flag is stored as 1 or 0 and copied into a final local so
                    // the delayed Runnable can read it.
                    int showPopUpValoreApp = 0;
                    if (data != null && data.getExtras() != null) {
                        showPopUpValoreApp = data.getExtras().getBoolean("showPopUpRatingApp", false) ? 1 : 0;
                    }
                    // The spinner shows during the 700 ms delay before onRefresh runs.
                    if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }

                    final int finalShowPopUpValoreApp = showPopUpValoreApp;
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onRefresh();
                            if (finalShowPopUpValoreApp == 1) {
                                showPopUpValoreApp();
                            }
                        }
                    }, 700);

                    break;
                default:

                    break;
            }
        } else if (requestCode == REQUEST_VISIT_RUNNING_APPS) {
            setVisibilityViewFavoriteApps();
        }

    }

    /**
     * Adds the favourite-apps card to the shown rows when the user should add apps and it is not
     * placed yet; removes it when it is placed and no longer needed. Called on visibility changes,
     * on view creation and when the running-apps screen returns.
     */
    public void setVisibilityViewFavoriteApps() {
        if (UserLogged.getUserLogged().shouldViewsAddFavoriteApps()) {
            if (!mCardFavoriteAppsAdded) {
                addCardFavoriteApps(true);
            }
        } else {
            if (mCardFavoriteAppsAdded && mPositionCardFavoriteApps != -1) {
                removeFavoriteAppsCard();
            }
        }
    }

    /**
     * Returns the row of the first SuggestedFeeds card, or -1 when there is none or the adapter is
     * empty. The suggested-feed result branches cast the row at this index.
     */
    private int getPositionCardFeedsSuggested() {
        if (sFeedAdapter != null && sFeedAdapter.getItemCount() > 0) {
            for (int i = 0; i < sFeedAdapter.getItemCount(); i++) {
                if (sFeedAdapter.getItem(i) instanceof SuggestedFeeds) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Briefly blocks the button so a double tap is not handled twice. A visible status tooltip is
     * closed and its date saved as hidden, so the same sentence does not return. Nothing happens
     * when no host callback is set.
     */
    @OnClick(R.id.fab_create_activity)
    void onClickFloatingButton(View v) {
        ViewHelper.blockViewShortTime(v);
        GATracker.trackEvent(getContext(), "post_button_press", new HashMap<String, String>());
        if (mCallback != null) {
            if (mTooltipStatusSentence.isShowing()) {
                AppPreferences.setDateWhenStatusSentenceWasHidden(mTooltipStatusSentence.getDate());
                mTooltipStatusSentence.hide();
            }
            mCallback.onFABPressed();
        }
    }

    private void addApp(RunningServiceInfo runningService, SyncScreenFragment.SyncFromTypes syncFromTypes) {
        if (mCallback != null) {
            mCallback.onChangeToScreenSync(runningService, syncFromTypes);
        }
    }

    /**
     * Uses the Activity overload of onAttach. It fails fast when the host does not implement
     * OnRunsfeedScrolledListener, which is why the scroll listener can call mCallback without a
     * null check.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnRunsfeedScrolledListener) {
            //Save the variable that is holding the activity
            mCallback = (OnRunsfeedScrolledListener) activity;
        } else {
            throw new RuntimeException("OnRunsfeedScrolledListener not implemented in Activity");
        }
    }

    /**
     * The layout must contain every view bound above and the fab_create_activity button used by
     * onClickFloatingButton.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_runsfeed;
    }

}
