/*
 * Shows running leaderboards as a three-person podium and a strip of three ranking rows (previous,
 * equal, next). The podium comes from one full leaderboard reply stored in mLeaderboard. The rows
 * come from a per-table request whose reply is drawn and then cached. Tab clicks and
 * month/lifetime clicks choose a LeaderboardTable, redraw the podium from the stored Leaderboard,
 * and either replay the rows from ItemRankingCache or request them again. mLeaderBoardTable,
 * mBooleanLife and following are shared by nearly every handler, and a rows reply for a table that
 * is no longer selected is dropped. The screen also fetches a notifications count and refreshes
 * the options menu; taps on the podium, rows or list button open RankingListActivity.
 */
package com.alterio.ui.leaderboards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.ApiServer;
import com.alterio.loader.ImageManager;
import com.alterio.manager.NotificationsManager;
import com.alterio.models.ItemRankingCache;
import com.alterio.models.ItemRankingThree;
import com.alterio.models.Leaderboard;
import com.alterio.models.User;
import com.alterio.models.UserALike;
import com.alterio.models.UserLogged;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.LogUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a FilterNavigationFragment listener, so a filter change re-derives the following flag
 * and reloads both the podium and the rows from scratch.
 */
public class RankingFragment
        extends BaseFragment
        implements
        FilterNavigationFragment.OnFilterNavigationListener {


    /**
     * Each constant pairs a title string resource with the key sent to the server. The same key is
     * also used as the cache switch label and as the "table" extra for RankingListActivity. The
     * month/lifetime handlers choose their branch with contains("Runs") or contains("Dist") on
     * this key, so renaming a key changes which branch runs, as well as which cache slot and
     * switch case it hits. The two duration constants have no case in cacheData, isCache or
     * setUsersCache.
     */
    public enum LeaderboardTable {
        CURRENT_DURATION(R.string.monthly_duration, "lbCurrDur"),
        AVG_PACE(R.string.average_pace, "lbAvgPace"),
        CURRENT_DISTANCE(R.string.monthly_distance, "lbCurrDist"),
        TOTAL_DURATION(R.string.total_duration, "lbTotDur"),

        TOTAL_RUNS(R.string.total_runs, "lbTotRuns"),
        TOTAL_DISTANCE(R.string.total_distance, "lbTotDist"),
        CURRENT_RUNS(R.string.monthly_runs, "lbCurrRuns");


        int titleResId;
        /**
         * Wire key such as "lbCurrRuns"; cacheData, isCache and setUsersCache match on these exact
         * strings.
         */
        String key;

        LeaderboardTable(int titleRes, String key) {
            this.titleResId = titleRes;
            this.key = key;
        }

        public String getKey() {

            return key;
        }

        /**
         * Resolves the title at call time through the given Context, so the text follows the
         * current locale and needs no stored Context.
         */
        public String getTitle(Context context) {
            return context.getString(titleResId);
        }
    }

    /**
     * Only the "following" entry is ever written, by leaderboardsRequestSuccess. Every podium
     * method null-checks that entry, so before the first reply they do nothing.
     */
    private HashMap<String, Leaderboard> mLeaderboard = new HashMap<>();
    /**
     * Position of the middle row from the latest rows list whose index 1 was present. It stays 0
     * until then and is passed to RankingListActivity as "positionUser".
     */
    private int mIntRanking;
    /**
     * Currently selected table. Rows requests, caching and the stale-reply check in
     * requestLeaderboardsThreeUsers all read it, so it must be set before any of them runs.
     */
    private LeaderboardTable mLeaderBoardTable;
    /**
     * Picks between the two cache slots of each table (the Following setters versus the All
     * setters) and is sent with every leaderboard request. It is recomputed in onViewCreated and
     * onFilterNavigationSelected.
     */
    private boolean following;
    /**
     * Replaced with a new instance in onViewCreated only; a filter change keeps it and switches
     * between its slots through the following flag.
     */
    private ItemRankingCache mItemRankingCache;
    /**
     * True after the lifetime toggle has been chosen for runs or distance. The runs and distance
     * tab handlers read it to choose the total table over the current one. onRankingMonthClicked
     * always leaves it false.
     */
    private boolean mBooleanLife = false;

    /**
     * The next nine text views form the three ranking rows; each row has a position, a name and a
     * value field that setDataPreviusEqualNext fills and the paint methods recolour together.
     */
    @BindView(R.id.textview_total_ranking_list_previus)
    TextView mTextViewTotalRankingPrevius;

    @BindView(R.id.textview_total_ranking_list_equal)
    TextView mTextViewTotalRankingEqual;

    @BindView(R.id.textview_total_ranking_list_next)
    TextView mTextViewTotalRankingNext;

    @BindView(R.id.textview_position_ranking_list_previus)
    TextView mTextViewPositionPrevius;

    @BindView(R.id.textview_position_ranking_list_next)
    TextView mTextViewPositionNext;

    @BindView(R.id.textview_position_ranking_list_equal)
    TextView mTextViewPositionEquals;

    @BindView(R.id.button_ranking_list)
    Button mButtonRankingList;

    @BindView(R.id.user_name_previus)
    TextView mTextViewNamePrevius;

    @BindView(R.id.user_name_equal)
    TextView mTextViewNameEqual;

    @BindView(R.id.user_name_next)
    TextView mTextViewNameNext;

    /**
     * Month and lifetime toggles. They are shown for the runs and distance tabs and made INVISIBLE
     * for pace, so they keep their layout space.
     */
    @BindView(R.id.textview_month_ranking)
    CustomTextView mTextViewMonth;

    @BindView(R.id.textview_lifetime_ranking)
    CustomTextView mTextViewLife;

    @BindView(R.id.linearlayout_ranking_totalruns)
    LinearLayout mLinearLayoutTotalRuns;

    @BindView(R.id.linearlayout_ranking_distance)
    LinearLayout mLinearLayoutDistance;

    @BindView(R.id.linearlayout_ranking_pace)
    LinearLayout mLinearLayoutPace;

    @BindView(R.id.imageview_ranking_totalruns)
    ImageView mImageViewTotalRuns;

    @BindView(R.id.imageview_ranking_distance)
    ImageView mImageViewDistance;

    @BindView(R.id.imageview_ranking_pace)
    ImageView mImageViewPace;


    @BindView(R.id.textview_ranking_totalruns)
    CustomTextView mTextViewTotalRuns;

    @BindView(R.id.textview_ranking_pace)
    CustomTextView mTextViewPace;

    @BindView(R.id.textview_ranking_distance)
    CustomTextView mTextViewDistance;

    /**
     * Podium views for places one to three. The get...Position methods fill them from mLeaderboard
     * and clearImages blanks them.
     */
    @BindView(R.id.imageview_first_position)
    CircleImageView mImageViewFirstPosition;

    @BindView(R.id.imageview_two_position)
    CircleImageView mImageViewTwoPosition;

    @BindView(R.id.imageview_three_position)
    CircleImageView mImageViewThreePosition;

    @BindView(R.id.textview_name_first_position)
    CustomTextView mTextViewNameFirstPosition;

    @BindView(R.id.textview_name_second_position)
    CustomTextView mTextViewNameSecondPosition;

    @BindView(R.id.textview_name_three_position)
    CustomTextView mTextViewNameThreePosition;

    @BindView(R.id.textview_total_runs_first_position)
    CustomTextView mTextViewTotalRunsFirstPosition;

    @BindView(R.id.textview_total_runs_second_position)
    CustomTextView mTextViewTotalRunsSecondPosition;

    @BindView(R.id.textview_total_runs_three_position)
    CustomTextView mTextViewTotalRunsThreePosition;

    @BindView(R.id.relativelayout_user_last_ranking)
    RelativeLayout mRelativeLayoutUserLast;

    @BindView(R.id.relativelayout_user_position)
    RelativeLayout mRelativeLayoutUserPosition;

    @BindView(R.id.relativelayout_user_previus_ranking)
    RelativeLayout mRelativeLayoutUserPrevius;

    @BindView(R.id.imageview_user_photo_previus)
    ImageView mImageViewUserPrevius;

    @BindView(R.id.imageview_user_photo_equal)
    ImageView mImageViewUserEquals;

    @BindView(R.id.imageview_user_photo_next)
    ImageView mImageViewUserNext;

    /**
     * Shown by requestLeaderboardsThreeUsers and hidden by each rows reply path, success, failure
     * or stale.
     */
    @BindView(R.id.progressbar_refresh)
    ProgressBar mProgressBar;
    /**
     * Attached to the three podium images in onViewCreated; any tap opens the full list for
     * whatever table is selected at that moment.
     */
    View.OnClickListener mOnClikListenerImages = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rankingList();

        }
    };

    /**
     * Handles the full leaderboards reply started by requestLeaderboards. It parses the "data"
     * object into a Leaderboard, stores it, and draws the monthly runs podium.
     */
    Response.Listener<String> leaderboardsRequestSuccess =
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A reply can arrive after the fragment is detached; returning here avoids
                    // touching views and resources that no longer belong to an activity.
                    if (!isAdded()) {
                        return;
                    }

                    try {
                        JSONObject wrapperJsonObj = new JSONObject(response);
                        JSONObject dataJsonObj = wrapperJsonObj.getJSONObject("data");
                        Leaderboard followingLeaderboard = Leaderboard.buildFromJSON(dataJsonObj);
                        // Stored under the literal "following" whether or not the following flag
                        // is true; every podium method reads this same key.
                        mLeaderboard.put("following", followingLeaderboard);

                        // Always draws the monthly runs podium, matching the CURRENT_RUNS table
                        // that onViewCreated and onFilterNavigationSelected select before
                        // requesting.
                        getFirstPositionCurrentRuns();
                        getSecondPositionCurrentRuns();
                        getThreePositionCurrentRuns();
                        // The loading dialog shown by requestLeaderboards is dismissed on both
                        // paths.
                        dismissDialog();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        LogUtils.LOGE(TAG, "Error", ex);
                        dismissDialog();
                    }
                }
            };

    /**
     * Failure path of the full leaderboards request; it only closes the loading dialog, so the
     * podium keeps whatever it showed before.
     */
    Response.ErrorListener leaderboardsRequestError =
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Logged before the isAdded check, so failures are recorded even when the
                    // fragment has gone.
                    LogUtils.LOGE(TAG, "leaderboard:", error);
                    if (!isAdded()) {
                        return;
                    }
                    dismissDialog();
                }
            };

    /**
     * Handles a rows reply after requestLeaderboardsThreeUsers has confirmed it is for the
     * selected table. It draws the rows and then caches the list under that table's key.
     */
    Response.Listener<String> leaderboardsRequestThreeSuccess =
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (!isAdded()) {
                        return;
                    }
                    try {

                        // Deserialises the whole body into BaseModel wrapping ItemRankingThree; a
                        // malformed body or a missing data field throws and is caught by the
                        // generic catch below.
                        BaseModel<ItemRankingThree> itemRankingThreeBaseModel =
                                JacksonMapper.objectOrThrow(
                                        response, ApiServer.getBaseJavaType(ItemRankingThree.class));

                        // mLeaderBoardTable.key equals the requested key here, because the wrapper
                        // in requestLeaderboardsThreeUsers forwards only matching replies. The
                        // cache slot written on the next line therefore belongs to the request
                        // that produced the list.
                        setDataPreviusEqualNext(itemRankingThreeBaseModel.data.mListUserALike, mLeaderBoardTable.key);
                        cacheData(itemRankingThreeBaseModel.data.mListUserALike, mLeaderBoardTable.key);
                        mProgressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.LOGE(TAG, "JSON Exception: " + e);
                        Crashlytics.logException(e);
                        mProgressBar.setVisibility(View.GONE);
                        ErrorDialogFragment dialog = ErrorDialogFragment
                                .newInstance(getString(R.string.error_unknown));
                        dialog.show(getChildFragmentManager(), ErrorDialogFragment.TAG);
                    }
                }
            };

    /**
     * Shared by every rows request with no check of the requested key, so an error for a table the
     * user has already left still hides the progress bar.
     */
    Response.ErrorListener leaderboardsRequestThreeError =
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.LOGE(TAG, "leaderboard:", error);
                    if (!isAdded()) {
                        return;
                    }

                    mProgressBar.setVisibility(View.GONE);

                    dismissDialog();
                }
            };
    /**
     * Attached to the three ranking rows; like the podium listener, it opens the list for the
     * selected table.
     */
    View.OnClickListener mOnClickListenerThreeUsers = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rankingList();
        }
    };

    public static RankingFragment newInstance() {
        return new RankingFragment();
    }

    public static final String TAG = "RankingFragment";

    /**
     * Order matters here. following, mLeaderBoardTable and mItemRankingCache must be set before
     * requestLeaderboards, because that call reads the table key at once and its reply writes into
     * the cache. A null table would throw on getKey().
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Example: a premium user whose country filter is the default gets false, so the All cache
        // slots are used. A non-premium user always gets true.
        following = !UserLogged.getUserLogged().isPremium() || !AppPreferences.isFilterCountryDefaultLeaderbord();

        mLeaderBoardTable = LeaderboardTable.CURRENT_RUNS;
        mItemRankingCache = new ItemRankingCache();

        // Starts two requests, the rows for CURRENT_RUNS and the full leaderboard for the podium.
        requestLeaderboards();

        GATracker.trackScreen(getActivity(), "Leaderboards");
        MPTracker.trackEvent(getActivity(), "Leaderboards");

        setTitle(getString(R.string.page_title_leaderboards));

        // Podium images and rows get listeners here because they are not bound with @OnClick like
        // the tabs and toggles.
        mImageViewFirstPosition.setOnClickListener(mOnClikListenerImages);
        mImageViewTwoPosition.setOnClickListener(mOnClikListenerImages);
        mImageViewThreePosition.setOnClickListener(mOnClikListenerImages);
        mRelativeLayoutUserLast.setOnClickListener(mOnClickListenerThreeUsers);
        mRelativeLayoutUserPosition.setOnClickListener(mOnClickListenerThreeUsers);
        mRelativeLayoutUserPrevius.setOnClickListener(mOnClickListenerThreeUsers);
        // Independent of the leaderboard calls; its reply only updates the notifications count and
        // the menu.
        requestNotificationsCount();
    }

    /**
     * Draws up to three rows from list indexes 0, 1 and 2 into the previous, equal and next slots.
     * A row whose id equals the logged user's id is coloured pink_cherry and other rows
     * white_ghost. Example: three entries with the user at index 1, position 42, give the middle
     * row "42" in pink, and mIntRanking becomes 42. Rows with no entry keep what
     * goneDataThreeUsers left, which is empty text.
     */
    private void setDataPreviusEqualNext(ArrayList<UserALike> listUserALike, String mKeyLeadetBoard) {
        User user = UserLogged.getUserLogged();
        // An empty list, or a null first entry, means there are no neighbours to show. The middle
        // row then shows the logged user with "-" for position and value and is highlighted, while
        // the other two rows stay blank.
        if (listUserALike.size() == 0 || (listUserALike.size() > 0 && listUserALike.get(0) == null)) {

            User userLooged = UserLogged.getUserLogged();

            mTextViewPositionEquals.setText("-");
            ImageManager.loadImagePlaceHolderProfileFeed(userLooged.getPhotoThumb(), mImageViewUserEquals);
            mTextViewTotalRankingEqual.setText("-");
            mTextViewNameEqual.setText(userLooged.getName());
            paintUserEquals();


        } else {

            if (listUserALike.size() > 0 && listUserALike.get(0) != null) {
                mTextViewPositionPrevius.setText(listUserALike.get(0).position + "");
                ImageManager.loadImagePlaceHolderProfileFeed(listUserALike.get(0).photo, mImageViewUserPrevius);
                mTextViewNamePrevius.setText(listUserALike.get(0).name);
                mTextViewTotalRankingPrevius.setText(listUserALike.get(0).valueDisplay);
                // Ids are compared with equals, so this is a value match on the user id rather
                // than on the object.
                if (listUserALike.get(0).id.equals(user.getIdUser())) {
                    paintUserPrevius();
                } else {
                    disPaintUserPrevius();
                }
            }

            if (listUserALike.size() > 1 && listUserALike.get(1) != null) {

                mTextViewPositionEquals.setText(listUserALike.get(1).position + "");
                // Only the middle entry updates mIntRanking; a list with fewer than two entries
                // leaves the previous value in place.
                mIntRanking = listUserALike.get(1).position;
                ImageManager.loadImagePlaceHolderProfileFeed(listUserALike.get(1).photo, mImageViewUserEquals);
                mTextViewTotalRankingEqual.setText(listUserALike.get(1).valueDisplay);
                mTextViewNameEqual.setText(listUserALike.get(1).name);
                if (listUserALike.get(1).id.equals(user.getIdUser())) {
                    paintUserEquals();
                } else {
                    disPaintUserEquals();
                }
            }

            if (listUserALike.size() > 2 && listUserALike.get(2) != null) {
                mTextViewPositionNext.setText(listUserALike.get(2).position + "");
                ImageManager.loadImagePlaceHolderProfileFeed(listUserALike.get(2).photo, mImageViewUserNext);
                mTextViewTotalRankingNext.setText(listUserALike.get(2).valueDisplay);
                mTextViewNameNext.setText(listUserALike.get(2).name);
                if (listUserALike.get(2).id.equals(user.getIdUser())) {
                    paintUserNext();
                } else {
                    disPaintUserNext();
                }

            }

        }

    }

    /**
     * Highlights the previous row, used when it holds the logged user; the next two methods do the
     * same for the equal and next rows.
     */
    private void paintUserPrevius() {
        mTextViewPositionPrevius.setTextColor(getResources().getColor(R.color.pink_cherry));
        mTextViewNamePrevius.setTextColor(getResources().getColor(R.color.pink_cherry));
        mTextViewTotalRankingPrevius.setTextColor(getResources().getColor(R.color.pink_cherry));
    }

    private void paintUserEquals() {
        mTextViewPositionEquals.setTextColor(getResources().getColor(R.color.pink_cherry));
        mTextViewNameEqual.setTextColor(getResources().getColor(R.color.pink_cherry));
        mTextViewTotalRankingEqual.setTextColor(getResources().getColor(R.color.pink_cherry));
    }

    private void paintUserNext() {
        mTextViewPositionNext.setTextColor(getResources().getColor(R.color.pink_cherry));
        mTextViewNameNext.setTextColor(getResources().getColor(R.color.pink_cherry));
        mTextViewTotalRankingNext.setTextColor(getResources().getColor(R.color.pink_cherry));
    }

    /**
     * Restores the default white_ghost colour of the previous row; paired with paintUserPrevius so
     * a row reused for another user loses the highlight.
     */
    private void disPaintUserPrevius() {
        mTextViewPositionPrevius.setTextColor(getResources().getColor(R.color.white_ghost));
        mTextViewNamePrevius.setTextColor(getResources().getColor(R.color.white_ghost));
        mTextViewTotalRankingPrevius.setTextColor(getResources().getColor(R.color.white_ghost));
    }


    private void disPaintUserEquals() {
        mTextViewPositionEquals.setTextColor(getResources().getColor(R.color.white_ghost));
        mTextViewNameEqual.setTextColor(getResources().getColor(R.color.white_ghost));
        mTextViewTotalRankingEqual.setTextColor(getResources().getColor(R.color.white_ghost));
    }

    private void disPaintUserNext() {
        mTextViewPositionNext.setTextColor(getResources().getColor(R.color.white_ghost));
        mTextViewNameNext.setTextColor(getResources().getColor(R.color.white_ghost));
        mTextViewTotalRankingNext.setTextColor(getResources().getColor(R.color.white_ghost));
    }

    /**
     * Blanks text and images of all three rows without touching their colours. It runs before
     * every rows request and every cache replay, so rows from the previous table are never shown
     * next to a new podium.
     */
    private void goneDataThreeUsers() {

        mTextViewPositionPrevius.setText("");
        mTextViewPositionEquals.setText("");
        mTextViewPositionNext.setText("");
        mImageViewUserPrevius.setImageDrawable(null);
        mImageViewUserEquals.setImageDrawable(null);
        mImageViewUserNext.setImageDrawable(null);

        mTextViewTotalRankingPrevius.setText("");
        mTextViewTotalRankingEqual.setText("");
        mTextViewTotalRankingNext.setText("");

        mTextViewNamePrevius.setText("");
        mTextViewNameEqual.setText("");
        mTextViewNameNext.setText("");
    }

    /**
     * Runs tab. mBooleanLife chooses total or monthly runs; the podium is redrawn from the stored
     * Leaderboard, then the rows come from cache or from a new request. Podium slots whose list
     * index is missing are not cleared here.
     */
    @OnClick(R.id.linearlayout_ranking_totalruns)
    void onRankingTotalRunsClicked(View view) {
        if (mBooleanLife) {
            GATracker.trackEvent(getActivity(), "press_runs_lb", "press_total_runs");
            getFirstPositionTotalRuns();
            getSecondPositionTotalRuns();
            getThreePositionTotalRuns();
            mLeaderBoardTable = LeaderboardTable.TOTAL_RUNS;
            // A cached list, even an empty one, is replayed without a network call; only a null
            // slot triggers the request.
            if (isCache(mLeaderBoardTable.key)) {
                setUsersCache(mLeaderBoardTable.key);
            } else {
                requestLeaderboardsThreeUsers(true);
            }

        } else {
            GATracker.trackEvent(getActivity(), "press_runs_lb", "press_monthly_runs");
            getFirstPositionCurrentRuns();
            getSecondPositionCurrentRuns();
            getThreePositionCurrentRuns();
            mLeaderBoardTable = LeaderboardTable.CURRENT_RUNS;
            if (isCache(mLeaderBoardTable.key)) {
                setUsersCache(mLeaderBoardTable.key);
            } else {
                requestLeaderboardsThreeUsers(true);
            }
        }

        // Marks runs as the selected tab in green and resets the other two tabs to white.
        mImageViewTotalRuns.setImageResource(R.drawable.ic_runs_big_leaderboards_green);
        mTextViewTotalRuns.setTextColor(getResources().getColor(R.color.green_wasabi));
        mImageViewPace.setImageResource(R.drawable.ic_compare_chart_average_pace_white);
        mTextViewPace.setTextColor(getResources().getColor(R.color.white_ghost));
        mImageViewDistance.setImageResource(R.drawable.ic_compare_chart_distance_white);
        mTextViewDistance.setTextColor(getResources().getColor(R.color.white_ghost));

        mTextViewMonth.setVisibility(View.VISIBLE);
        mTextViewLife.setVisibility(View.VISIBLE);
    }

    /**
     * Pace tab. There is only the AVG_PACE table, so mBooleanLife is ignored and the
     * month/lifetime toggles are hidden.
     */
    @OnClick(R.id.linearlayout_ranking_pace)
    void onRankingPaceClicked(View view) {

        GATracker.trackEvent(getActivity(), "press_pace_lb", new HashMap<String, String>());

        getFirstPositionCurrentPace();
        getSecondPositionCurrentPace();
        getThreePositionCurrentPace();

        mLeaderBoardTable = LeaderboardTable.AVG_PACE;
        if (isCache(mLeaderBoardTable.key)) {
            setUsersCache(mLeaderBoardTable.key);
        } else {
            requestLeaderboardsThreeUsers(true);
        }

        mImageViewTotalRuns.setImageResource(R.drawable.ic_runs_big_leaderboards_white);
        mTextViewTotalRuns.setTextColor(getResources().getColor(R.color.white_ghost));
        mImageViewPace.setImageResource(R.drawable.ic_compare_chart_average_pace_green);
        mTextViewPace.setTextColor(getResources().getColor(R.color.green_wasabi));
        mImageViewDistance.setImageResource(R.drawable.ic_compare_chart_distance_white);
        mTextViewDistance.setTextColor(getResources().getColor(R.color.white_ghost));

        // INVISIBLE rather than GONE keeps the tab layout from shifting when switching to pace.
        mTextViewMonth.setVisibility(View.INVISIBLE);
        mTextViewLife.setVisibility(View.INVISIBLE);
    }

    /**
     * Distance tab; the same flow as the runs tab, with TOTAL_DISTANCE or CURRENT_DISTANCE chosen
     * by mBooleanLife.
     */
    @OnClick(R.id.linearlayout_ranking_distance)
    void onRankingDistanceClicked(View view) {
        if (mBooleanLife) {
            GATracker.trackEvent(getActivity(), "press_distance_lb", "press_total_distance");
            getFirstPositionDistance();
            getSecondPositionDistance();
            getThreePositionDistance();
            mLeaderBoardTable = LeaderboardTable.TOTAL_DISTANCE;
            if (isCache(mLeaderBoardTable.key)) {
                setUsersCache(mLeaderBoardTable.key);
            } else {
                requestLeaderboardsThreeUsers(true);
            }

        } else {
            GATracker.trackEvent(getActivity(), "press_distance_lb", "press_monthly_distance");
            getFirstPositionCurrentDistance();
            getSecondPositionCurrentDistance();
            getThreePositionCurrentDistance();
            mLeaderBoardTable = LeaderboardTable.CURRENT_DISTANCE;
            if (isCache(mLeaderBoardTable.key)) {
                setUsersCache(mLeaderBoardTable.key);
            } else {
                requestLeaderboardsThreeUsers(true);
            }
        }
        mImageViewTotalRuns.setImageResource(R.drawable.ic_runs_big_leaderboards_white);
        mTextViewTotalRuns.setTextColor(getResources().getColor(R.color.white_ghost));
        mImageViewPace.setImageResource(R.drawable.ic_compare_chart_average_pace_white);
        mTextViewPace.setTextColor(getResources().getColor(R.color.white_ghost));
        mImageViewDistance.setImageResource(R.drawable.ic_compare_chart_distance_green);
        mTextViewDistance.setTextColor(getResources().getColor(R.color.green_wasabi));
        mTextViewMonth.setVisibility(View.VISIBLE);
        mTextViewLife.setVisibility(View.VISIBLE);

    }


    /**
     * Lifetime toggle. It clears the podium, marks lifetime green, then picks the total table of
     * the current family by testing the key. "lbCurrRuns" and "lbTotRuns" contain "Runs", and
     * "lbCurrDist" and "lbTotDist" contain "Dist". For "lbAvgPace" neither branch runs, so only
     * the podium clear and the toggle colours take effect.
     */
    @OnClick(R.id.textview_lifetime_ranking)
    void onRankingLifetimeClicked(View view) {

        // Cleared first so podium slots with no entry in the new list show nothing rather than the
        // previous table's users.
        clearImages();

        mTextViewLife.setTextColor(getResources().getColor(R.color.green_wasabi));
        mTextViewMonth.setTextColor(getResources().getColor(R.color.white_ghost));


        // Branch choice depends on the key of the table selected before this click, so this toggle
        // keeps the user in the same runs or distance family.
        if (mLeaderBoardTable.getKey().contains("Runs")) {
            GATracker.trackEvent(getActivity(), "press_runs_lb", "press_total_runs");
            getFirstPositionTotalRuns();
            getSecondPositionTotalRuns();
            getThreePositionTotalRuns();
            mImageViewTotalRuns.setImageResource(R.drawable.ic_runs_big_leaderboards_green);
            mTextViewTotalRuns.setTextColor(getResources().getColor(R.color.green_wasabi));
            mImageViewPace.setImageResource(R.drawable.ic_compare_chart_average_pace_white);
            mTextViewPace.setTextColor(getResources().getColor(R.color.white_ghost));
            mImageViewDistance.setImageResource(R.drawable.ic_compare_chart_distance_white);
            mTextViewDistance.setTextColor(getResources().getColor(R.color.white_ghost));

            mBooleanLife = true;
            mLeaderBoardTable = LeaderboardTable.TOTAL_RUNS;
            mTextViewMonth.setVisibility(View.VISIBLE);
            mTextViewLife.setVisibility(View.VISIBLE);

            if (isCache(mLeaderBoardTable.key)) {
                setUsersCache(mLeaderBoardTable.key);
            } else {
                // Passes false for isRefresh, whereas the tab handlers pass true for theirs.
                requestLeaderboardsThreeUsers(false);
            }


        } else if (mLeaderBoardTable.getKey().contains("Dist")) {
            GATracker.trackEvent(getActivity(), "press_distance_lb", "press_total_distance");
            getFirstPositionDistance();
            getSecondPositionDistance();
            getThreePositionDistance();
            mImageViewTotalRuns.setImageResource(R.drawable.ic_runs_big_leaderboards_white);
            mTextViewTotalRuns.setTextColor(getResources().getColor(R.color.white_ghost));
            mImageViewPace.setImageResource(R.drawable.ic_compare_chart_average_pace_white);
            mTextViewPace.setTextColor(getResources().getColor(R.color.white_ghost));
            mImageViewDistance.setImageResource(R.drawable.ic_compare_chart_distance_green);
            mTextViewDistance.setTextColor(getResources().getColor(R.color.green_wasabi));
            mBooleanLife = true;
            mLeaderBoardTable = LeaderboardTable.TOTAL_DISTANCE;
            mTextViewMonth.setVisibility(View.VISIBLE);
            mTextViewLife.setVisibility(View.VISIBLE);

            if (isCache(mLeaderBoardTable.key)) {
                setUsersCache(mLeaderBoardTable.key);
            } else {
                requestLeaderboardsThreeUsers(false);
            }

        }
    }

    /**
     * Month toggle. It mirrors onRankingLifetimeClicked, switching to CURRENT_RUNS or
     * CURRENT_DISTANCE within the same family.
     */
    @OnClick(R.id.textview_month_ranking)
    void onRankingMonthClicked(View view) {
        clearImages();

        mTextViewLife.setTextColor(getResources().getColor(R.color.white_ghost));
        mTextViewMonth.setTextColor(getResources().getColor(R.color.green_wasabi));

        if (mLeaderBoardTable.getKey().contains("Runs")) {
            GATracker.trackEvent(getActivity(), "press_runs_lb", "press_monthly_runs");
            getFirstPositionCurrentRuns();
            getSecondPositionCurrentRuns();
            getThreePositionCurrentRuns();
            mImageViewTotalRuns.setImageResource(R.drawable.ic_runs_big_leaderboards_green);
            mTextViewTotalRuns.setTextColor(getResources().getColor(R.color.green_wasabi));
            mImageViewPace.setImageResource(R.drawable.ic_compare_chart_average_pace_white);
            mTextViewPace.setTextColor(getResources().getColor(R.color.white_ghost));
            mImageViewDistance.setImageResource(R.drawable.ic_compare_chart_distance_white);
            mTextViewDistance.setTextColor(getResources().getColor(R.color.white_ghost));

            mLeaderBoardTable = LeaderboardTable.CURRENT_RUNS;
            mTextViewMonth.setVisibility(View.VISIBLE);
            mTextViewLife.setVisibility(View.VISIBLE);

            if (isCache(mLeaderBoardTable.key)) {
                setUsersCache(mLeaderBoardTable.key);
            } else {
                requestLeaderboardsThreeUsers(false);
            }

        } else if (mLeaderBoardTable.getKey().contains("Dist")) {
            GATracker.trackEvent(getActivity(), "press_distance_lb", "press_monthly_distance");
            getFirstPositionCurrentDistance();
            getSecondPositionCurrentDistance();
            getThreePositionCurrentDistance();
            mImageViewTotalRuns.setImageResource(R.drawable.ic_runs_big_leaderboards_white);
            mTextViewTotalRuns.setTextColor(getResources().getColor(R.color.white_ghost));
            mImageViewPace.setImageResource(R.drawable.ic_compare_chart_average_pace_white);
            mTextViewPace.setTextColor(getResources().getColor(R.color.white_ghost));
            mImageViewDistance.setImageResource(R.drawable.ic_compare_chart_distance_green);
            mTextViewDistance.setTextColor(getResources().getColor(R.color.green_wasabi));

            mBooleanLife = true;
            mLeaderBoardTable = LeaderboardTable.CURRENT_DISTANCE;
            mTextViewMonth.setVisibility(View.VISIBLE);
            mTextViewLife.setVisibility(View.VISIBLE);

            if (isCache(mLeaderBoardTable.key)) {
                setUsersCache(mLeaderBoardTable.key);
            } else {
                requestLeaderboardsThreeUsers(false);
            }
        }
        // Runs on every path, so mBooleanLife is false when this handler returns whichever branch
        // was taken; the true set in the distance branch does not last.
        mBooleanLife = false;
    }

    /**
     * Opens the same list screen as the podium and row taps.
     */
    @OnClick(R.id.button_ranking_list)
    void onRankingButtonListClicked(View view) {
        rankingList();
    }

    /**
     * Blanks the podium by setting a transparent colour resource on each image and empty text on
     * each label.
     */
    private void clearImages() {
        mImageViewFirstPosition.setImageResource(android.R.color.transparent);
        mTextViewNameFirstPosition.setText("");
        mTextViewTotalRunsFirstPosition.setText("");
        mImageViewTwoPosition.setImageResource(android.R.color.transparent);
        mTextViewNameSecondPosition.setText("");
        mTextViewTotalRunsSecondPosition.setText("");
        mImageViewThreePosition.setImageResource(android.R.color.transparent);
        mTextViewNameThreePosition.setText("");
        mTextViewTotalRunsThreePosition.setText("");
    }

    /**
     * Lifetime runs, place one. Like every get...Position method below, it reads the stored
     * Leaderboard's list for one table and copies the photo, name and value of one index into one
     * podium slot. It does nothing when no Leaderboard is stored yet or when the list is too
     * short, so an unfilled slot keeps its earlier content.
     */
    private void getFirstPositionTotalRuns() {

        // Null until leaderboardsRequestSuccess has stored a reply, for example while the first
        // request is still in flight or after it failed.
        if (mLeaderboard.get("following") != null) {

            if (mLeaderboard.get("following").getTotalRunsUsers().size() >= 1) {

                String imageUrl = mLeaderboard.get("following").getTotalRunsUsers().get(0).getPhoto();
                String name = mLeaderboard.get("following").getTotalRunsUsers().get(0).getName();
                String value = mLeaderboard.get("following").getTotalRunsUsers().get(0).valueDisplay;

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewFirstPosition);
                mTextViewNameFirstPosition.setText(name);
                mTextViewTotalRunsFirstPosition.setText(value);


            }

        }
    }

    /**
     * Lifetime runs, place two; needs at least two entries, and index 1 fills the second slot.
     */
    private void getSecondPositionTotalRuns() {
        if (mLeaderboard.get("following") != null) {
            if (mLeaderboard.get("following").getTotalRunsUsers().size() >= 2) {

                String imageUrl = mLeaderboard.get("following").getTotalRunsUsers().get(1).getPhoto();
                String name = mLeaderboard.get("following").getTotalRunsUsers().get(1).getName();
                String value = mLeaderboard.get("following").getTotalRunsUsers().get(1).valueDisplay;

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewTwoPosition);
                mTextViewNameSecondPosition.setText(name);
                mTextViewTotalRunsSecondPosition.setText(value);


            }

        }

    }

    /**
     * Lifetime runs, place three; needs at least three entries.
     */
    private void getThreePositionTotalRuns() {
        if (mLeaderboard.get("following") != null) {
            if (mLeaderboard.get("following").getTotalRunsUsers().size() >= 3) {

                String imageUrl = mLeaderboard.get("following").getTotalRunsUsers().get(2).getPhoto();
                String name = mLeaderboard.get("following").getTotalRunsUsers().get(2).getName();
                String value = mLeaderboard.get("following").getTotalRunsUsers().get(2).valueDisplay;

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewThreePosition);
                mTextViewNameThreePosition.setText(name);
                mTextViewTotalRunsThreePosition.setText(value);


            }

        }

    }

    /**
     * Lifetime distance, place one. The value goes through String.valueOf before display, unlike
     * the runs and pace variants.
     */
    private void getFirstPositionDistance() {
        if (mLeaderboard.get("following") != null) {
            if (mLeaderboard.get("following").getTotalDistanceUsers().size() >= 1) {

                String imageUrl = mLeaderboard.get("following").getTotalDistanceUsers().get(0).getPhoto();
                String name = mLeaderboard.get("following").getTotalDistanceUsers().get(0).getName();
                String value = String.valueOf(mLeaderboard.get("following").getTotalDistanceUsers().get(0).valueDisplay);

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewFirstPosition);
                mTextViewNameFirstPosition.setText(name);
                mTextViewTotalRunsFirstPosition.setText(value);


            }

        }
    }

    /**
     * Lifetime distance, place two; needs at least two entries.
     */
    private void getSecondPositionDistance() {
        if (mLeaderboard.get("following") != null) {
            if (mLeaderboard.get("following").getTotalDistanceUsers().size() >= 2) {

                String imageUrl = mLeaderboard.get("following").getTotalDistanceUsers().get(1).getPhoto();
                String name = mLeaderboard.get("following").getTotalDistanceUsers().get(1).getName();
                String value = String.valueOf(mLeaderboard.get("following").getTotalDistanceUsers().get(1).valueDisplay);

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewTwoPosition);
                mTextViewNameSecondPosition.setText(name);
                mTextViewTotalRunsSecondPosition.setText(value);


            }

        }
    }

    /**
     * Lifetime distance, place three; needs at least three entries.
     */
    private void getThreePositionDistance() {
        if (mLeaderboard.get("following") != null) {
            if (mLeaderboard.get("following").getTotalDistanceUsers().size() >= 3) {

                String imageUrl = mLeaderboard.get("following").getTotalDistanceUsers().get(2).getPhoto();
                String name = mLeaderboard.get("following").getTotalDistanceUsers().get(2).getName();
                String value = String.valueOf(mLeaderboard.get("following").getTotalDistanceUsers().get(2).valueDisplay);

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewThreePosition);
                mTextViewNameThreePosition.setText(name);
                mTextViewTotalRunsThreePosition.setText(value);


            }

        }

    }

    /**
     * Monthly runs, place one. This is the podium drawn after every full leaderboard reply.
     */
    private void getFirstPositionCurrentRuns() {

        if (mLeaderboard.get("following") != null) {
            if (mLeaderboard.get("following").getCurrentRunsUsers().size() >= 1) {

                String imageUrl = mLeaderboard.get("following").getCurrentRunsUsers().get(0).getPhoto();
                String name = mLeaderboard.get("following").getCurrentRunsUsers().get(0).getName();
                String value = mLeaderboard.get("following").getCurrentRunsUsers().get(0).valueDisplay;

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewFirstPosition);
                mTextViewNameFirstPosition.setText(name);
                mTextViewTotalRunsFirstPosition.setText(value);


            }

        }
    }

    /**
     * Monthly runs, place two; needs at least two entries.
     */
    private void getSecondPositionCurrentRuns() {
        if (mLeaderboard.get("following") != null) {
            if (mLeaderboard.get("following").getCurrentRunsUsers().size() >= 2) {

                String imageUrl = mLeaderboard.get("following").getCurrentRunsUsers().get(1).getPhoto();
                String name = mLeaderboard.get("following").getCurrentRunsUsers().get(1).getName();
                String value = mLeaderboard.get("following").getCurrentRunsUsers().get(1).valueDisplay;

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewTwoPosition);
                mTextViewNameSecondPosition.setText(name);
                mTextViewTotalRunsSecondPosition.setText(value);


            }

        }
    }

    /**
     * Monthly runs, place three; needs at least three entries.
     */
    private void getThreePositionCurrentRuns() {
        if (mLeaderboard.get("following") != null) {
            if (mLeaderboard.get("following").getCurrentRunsUsers().size() >= 3) {

                String imageUrl = mLeaderboard.get("following").getCurrentRunsUsers().get(2).getPhoto();
                String name = mLeaderboard.get("following").getCurrentRunsUsers().get(2).getName();
                String value = mLeaderboard.get("following").getCurrentRunsUsers().get(2).valueDisplay;

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewThreePosition);
                mTextViewNameThreePosition.setText(name);
                mTextViewTotalRunsThreePosition.setText(value);


            }

        }
    }

    /**
     * Average pace, place one. Pace has a single list, so only the pace tab handler uses this
     * family.
     */
    private void getFirstPositionCurrentPace() {
        if (mLeaderboard.get("following") != null) {
            if (mLeaderboard.get("following").getCurrentPaceUsers().size() >= 1) {

                String imageUrl = mLeaderboard.get("following").getCurrentPaceUsers().get(0).getPhoto();
                String name = mLeaderboard.get("following").getCurrentPaceUsers().get(0).getName();
                String value = mLeaderboard.get("following").getCurrentPaceUsers().get(0).valueDisplay;

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewFirstPosition);
                mTextViewNameFirstPosition.setText(name);
                mTextViewTotalRunsFirstPosition.setText(value);


            }

        }
    }

    /**
     * Average pace, place two; needs at least two entries.
     */
    private void getSecondPositionCurrentPace() {
        if (mLeaderboard.get("following") != null) {
            if (mLeaderboard.get("following").getCurrentPaceUsers().size() >= 2) {

                String imageUrl = mLeaderboard.get("following").getCurrentPaceUsers().get(1).getPhoto();
                String name = mLeaderboard.get("following").getCurrentPaceUsers().get(1).getName();
                String value = mLeaderboard.get("following").getCurrentPaceUsers().get(1).valueDisplay;

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewTwoPosition);
                mTextViewNameSecondPosition.setText(name);
                mTextViewTotalRunsSecondPosition.setText(value);


            }

        }
    }

    /**
     * Average pace, place three; needs at least three entries.
     */
    private void getThreePositionCurrentPace() {
        if (mLeaderboard.get("following") != null) {
            if (mLeaderboard.get("following").getCurrentPaceUsers().size() >= 3) {

                String imageUrl = mLeaderboard.get("following").getCurrentPaceUsers().get(2).getPhoto();
                String name = mLeaderboard.get("following").getCurrentPaceUsers().get(2).getName();
                String value = mLeaderboard.get("following").getCurrentPaceUsers().get(2).valueDisplay;

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewThreePosition);
                mTextViewNameThreePosition.setText(name);
                mTextViewTotalRunsThreePosition.setText(value);


            }

        }
    }


    /**
     * Monthly distance, place one; used by the distance tab in month mode and by the month toggle.
     */
    private void getFirstPositionCurrentDistance() {
        if (mLeaderboard.get("following") != null) {
            if (mLeaderboard.get("following").getCurrentDistanceUsers().size() >= 1) {

                String imageUrl = mLeaderboard.get("following").getCurrentDistanceUsers().get(0).getPhoto();
                String name = mLeaderboard.get("following").getCurrentDistanceUsers().get(0).getName();
                String value = mLeaderboard.get("following").getCurrentDistanceUsers().get(0).valueDisplay;

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewFirstPosition);
                mTextViewNameFirstPosition.setText(name);
                mTextViewTotalRunsFirstPosition.setText(value);


            }

        }
    }

    /**
     * Monthly distance, place two; needs at least two entries.
     */
    private void getSecondPositionCurrentDistance() {
        if (mLeaderboard.get("following") != null) {
            if (mLeaderboard.get("following").getCurrentDistanceUsers().size() >= 2) {

                String imageUrl = mLeaderboard.get("following").getCurrentDistanceUsers().get(1).getPhoto();
                String name = mLeaderboard.get("following").getCurrentDistanceUsers().get(1).getName();
                String value = mLeaderboard.get("following").getCurrentDistanceUsers().get(1).valueDisplay;

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewTwoPosition);
                mTextViewNameSecondPosition.setText(name);
                mTextViewTotalRunsSecondPosition.setText(value);


            }

        }
    }

    /**
     * Monthly distance, place three; needs at least three entries.
     */
    private void getThreePositionCurrentDistance() {
        if (mLeaderboard.get("following") != null) {
            if (mLeaderboard.get("following").getCurrentDistanceUsers().size() >= 3) {

                String imageUrl = mLeaderboard.get("following").getCurrentDistanceUsers().get(2).getPhoto();
                String name = mLeaderboard.get("following").getCurrentDistanceUsers().get(2).getName();
                String value = mLeaderboard.get("following").getCurrentDistanceUsers().get(2).valueDisplay;

                ImageManager.loadImagePlaceHolderProfileFeed(imageUrl, mImageViewThreePosition);
                mTextViewNameThreePosition.setText(name);
                mTextViewTotalRunsThreePosition.setText(value);


            }

        }
    }


    /**
     * Starts the rows request for mLeaderBoardTable and then the full leaderboard request. The
     * rows request is issued before the network check, so its progress bar and cleared rows appear
     * even when the check fails.
     */
    private void requestLeaderboards() {

        //request leaderboards three users
        requestLeaderboardsThreeUsers(false);


        // On failure the helper shows its own alert, and no loading dialog is opened, so neither
        // success nor error listener needs to close one.
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {

            return;
        }
        // Opened only after the network check passes; leaderboardsRequestSuccess and
        // leaderboardsRequestError close it.
        showDialog(getString(R.string.loading), false);

        // The reply is stored under "following" whatever the flag's value; the flag is passed as a
        // separate argument.
        AlterioApiHandler.getInstance(getActivity()).getLeaderboards(0, "following", following, "", null,
                leaderboardsRequestSuccess, leaderboardsRequestError);


    }

    /**
     * Passes the selected table key and mIntRanking. Before any rows list with a middle entry has
     * loaded, the position sent is 0.
     */
    private void rankingList() {
        Intent intent = new Intent(getActivity(), RankingListActivity.class);
        intent.putExtra("table", mLeaderBoardTable.getKey());
        intent.putExtra("positionUser", mIntRanking);
        startActivity(intent);
    }


    /**
     * Every rows request goes through here. It shows progress, blanks the rows, and records the
     * key being asked for. Example: the user taps pace and then distance before the pace reply
     * arrives. The pace reply carries "lbAvgPace" while the table is now "lbCurrDist", so it is
     * neither drawn nor cached and only the progress bar is hidden. The distance reply is handled
     * normally.
     */
    private void requestLeaderboardsThreeUsers(boolean isRefresh) {

        // Rows are blanked before the call so nothing from the previous table is visible while
        // loading.
        mProgressBar.setVisibility(View.VISIBLE);
        goneDataThreeUsers();

        // Captured as a final local so the listener compares against the key of this request
        // rather than a later one.
        final String requestedKey = mLeaderBoardTable.getKey();
        AlterioApiHandler.getInstance(getActivity()).getLeaderboardsThreeUsers(isRefresh, "following", following, "",
                requestedKey,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Forwards only replies for the table still selected; the delegate does
                        // its own isAdded check.
                        if (requestedKey.equals(mLeaderBoardTable.getKey())) {
                            leaderboardsRequestThreeSuccess.onResponse(response);
                        } else if (isAdded()) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                }, leaderboardsRequestThreeError);


    }

    /**
     * Stores a rows list in the slot for the given key and the current following flag. Keys
     * without a case, the two duration tables, are not cached.
     */
    private void cacheData(ArrayList<UserALike> data, String key) {
        switch (key) {
            case "lbCurrRuns":
                if (following) {
                    mItemRankingCache.setUsersMonthRunsFollowing(data);
                } else {
                    mItemRankingCache.setUsersMonthRunsAll(data);
                }
                break;

            case "lbTotRuns":
                if (following) {
                    mItemRankingCache.setUsersLifeRunsFollowing(data);
                } else {
                    mItemRankingCache.setUsersLifeRunsAll(data);
                }

                break;
            case "lbCurrDist":
                if (following) {
                    mItemRankingCache.setUsersMonthDistanceFollowing(data);
                } else {
                    mItemRankingCache.setUsersMonthDistanceAll(data);
                }
                break;

            case "lbTotDist":
                if (following) {
                    mItemRankingCache.setUsersLifeDistanceFollowing(data);
                } else {
                    mItemRankingCache.setUsersLifeDistanceAll(data);
                }
                break;

            case "lbAvgPace":
                if (following) {
                    mItemRankingCache.setUsersAvg(data);
                } else {
                    mItemRankingCache.setUsersAvgAll(data);
                }
                break;
        }
    }

    /**
     * Reports whether the slot for the key and following flag holds a list. An empty list counts
     * as cached, so it is replayed as the placeholder row rather than requested again. Unknown
     * keys return false, which leads the callers to request.
     */
    private boolean isCache(String key) {
        switch (key) {
            case "lbCurrRuns":
                if (following) {

                    return mItemRankingCache.getUsersMonthRunsFollowing() != null;

                } else {
                    return mItemRankingCache.getUsersMonthRunsAll() != null;
                }
            case "lbTotRuns":
                if (following) {
                    return mItemRankingCache.getUsersLifeRunsFollowing() != null;
                } else {
                    return mItemRankingCache.getUsersLifeRunsAll() != null;
                }
            case "lbCurrDist":
                if (following) {
                    return mItemRankingCache.getUsersMonthDistanceFollowing() != null;
                } else {
                    return mItemRankingCache.getUsersMonthDistanceAll() != null;
                }
            case "lbTotDist":
                if (following) {
                    return mItemRankingCache.getUsersLifeDistanceFollowing() != null;
                } else {
                    return mItemRankingCache.getUsersLifeDistanceAll() != null;
                }
            case "lbAvgPace":
                if (following) {
                    return mItemRankingCache.getUsersAvg() != null;
                } else {
                    return mItemRankingCache.getUsersAvgAll() != null;
                }
            default:
                return false;
        }
    }

    /**
     * Replays a cached list into the rows after blanking them, reading the slot chosen by key and
     * following. It is reached only after isCache returned true, so the list passed on is
     * non-null. The progress bar is left as it is.
     */
    private void setUsersCache(String leaderBoard) {

        switch (leaderBoard) {
            case "lbCurrRuns":
                goneDataThreeUsers();

                if (following) {
                    setDataPreviusEqualNext(mItemRankingCache.getUsersMonthRunsFollowing(), leaderBoard);
                } else {
                    setDataPreviusEqualNext(mItemRankingCache.getUsersMonthRunsAll(), leaderBoard);
                }

                break;

            case "lbTotRuns":
                goneDataThreeUsers();

                if (following) {
                    setDataPreviusEqualNext(mItemRankingCache.getUsersLifeRunsFollowing(), leaderBoard);
                } else {
                    setDataPreviusEqualNext(mItemRankingCache.getUsersLifeRunsAll(), leaderBoard);

                }
                break;
            case "lbCurrDist":
                goneDataThreeUsers();

                if (following) {
                    setDataPreviusEqualNext(mItemRankingCache.getUsersMonthDistanceFollowing(), leaderBoard);
                } else {
                    setDataPreviusEqualNext(mItemRankingCache.getUsersMonthDistanceAll(), leaderBoard);

                }
                break;

            case "lbTotDist":
                goneDataThreeUsers();

                if (following) {
                    setDataPreviusEqualNext(mItemRankingCache.getUsersLifeDistanceFollowing(), leaderBoard);
                } else {
                    setDataPreviusEqualNext(mItemRankingCache.getUsersLifeDistanceAll(), leaderBoard);

                }
                break;

            case "lbAvgPace":
                goneDataThreeUsers();

                if (following) {
                    setDataPreviusEqualNext(mItemRankingCache.getUsersAvg(), leaderBoard);
                } else {
                    setDataPreviusEqualNext(mItemRankingCache.getUsersAvgAll(), leaderBoard);
                }
                break;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_ranking;
    }

    /**
     * Re-derives following from the current user and preferences, reloads the podium and rows, and
     * resets the tabs to monthly runs. The type and value arguments are not read.
     */
    @Override
    public void onFilterNavigationSelected(String type, String value) {

        following = !UserLogged.getUserLogged().isPremium() || !AppPreferences.isFilterCountryDefaultLeaderbord();

        // Its inner rows request uses the table selected before this call. Once the next line
        // switches to CURRENT_RUNS, a reply for a different table is dropped by the key check in
        // requestLeaderboardsThreeUsers.
        requestLeaderboards();
        mLeaderBoardTable = LeaderboardTable.CURRENT_RUNS;
        // The cache is not read here, so the monthly runs rows are always fetched again after a
        // filter change.
        requestLeaderboardsThreeUsers(false);

        mTextViewLife.setTextColor(getResources().getColor(R.color.white_ghost));
        mTextViewMonth.setTextColor(getResources().getColor(R.color.green_wasabi));
        mImageViewTotalRuns.setImageResource(R.drawable.ic_runs_big_leaderboards_green);
        mTextViewTotalRuns.setTextColor(getResources().getColor(R.color.green_wasabi));
        mImageViewPace.setImageResource(R.drawable.ic_compare_chart_average_pace_white);
        mTextViewPace.setTextColor(getResources().getColor(R.color.white_ghost));
        mImageViewDistance.setImageResource(R.drawable.ic_compare_chart_distance_white);
        mTextViewDistance.setTextColor(getResources().getColor(R.color.white_ghost));
    }

    /**
     * Reads the integer "notifications" from the "data" object and passes it on. A malformed body
     * is logged and reported, and the count stays unchanged.
     */
    private Response.Listener<String>
            successListener =
            new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    if (!isAdded()) {
                        return;
                    }
                    LogUtils.LOGD(TAG, result);
                    try {

                        JSONObject wrapperJsonObj = new JSONObject(result);
                        JSONObject dataJsonObj = wrapperJsonObj.getJSONObject("data");
                        int count = dataJsonObj.getInt("notifications");
                        actuallyCountNotif(count);


                    } catch (JSONException ex) {
                        Crashlytics.logException(ex);
                        ex.printStackTrace();
                        LogUtils.LOGD(TAG, "Exception get count notifications: " + ex);
                    }

                }
            };

    /**
     * Logs request failures only; nothing on screen changes on error.
     */
    Response.ErrorListener
            errorListener =
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.LOGE(TAG, "Error requesting count notifications ", error);
                    if (!isAdded()) {
                        return;
                    }

                }
            };

    /**
     * Called once from onViewCreated; the reply updates the shared notifications count and then
     * the menu.
     */
    private void requestNotificationsCount() {
        AlterioApiHandler.getInstance().getNotificationsCount(successListener, errorListener);

    }

    /**
     * Saves the count in NotificationsManager before rebuilding the menu, so the rebuilt menu can
     * read the new value.
     */
    private void actuallyCountNotif(int count) {
        NotificationsManager.getInstance(getActivity()).setNewNotificationsCount(count);
        refreshMenu();
    }

    /**
     * Reached only from successListener after its isAdded check, so getActivity() is non-null
     * here.
     */
    private void refreshMenu() {
        getActivity().invalidateOptionsMenu();
    }
}
