/*
 * Shows a group's leaderboard. It reads the Group from its arguments, sets up a swipe-to-refresh
 * list backed by a LeaderBoardGroupAdapter, and requests the ranking from the API on start and on
 * each swipe. Whether the logged-in user is premium, together with a saved filter preference,
 * decides which table is requested and which title is shown. The success listener parses the
 * response into a header holding the first three members plus a list of the rest, and hands both
 * to the adapter as one list.
 */
package com.alterio.ui.groups;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.app.ConstantsApp;
import com.alterio.helper.ViewHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.models.RankingUser;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.HeaderLeaderboard;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.leaderboards.RankingFragment;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment representing a list of Items.
 * <p/>
 */
public class LeaderBoardGroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = LeaderBoardGroupFragment.class.getSimpleName();
    public static final String ARG_GROUP = LeaderBoardGroupFragment.class.getCanonicalName() + "#ARG_GROUP";
    private Group mGroup;
    private LeaderBoardGroupAdapter mLeaderBoardAdapter;
    private ArrayList<RankingUser> rankingUsers;
    private HeaderLeaderboard mHeaderLeaderboard;

    @BindView(R.id.swiperefresh_groups_ranking)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.recyclerview_ranking)
    EmptyRecyclerView mRecyclerViewComments;

    @BindView(R.id.textview_empty)
    TextView mTextViewEmpty;

    @BindView(R.id.textview_title)
    TextView mTitleLeaderBoard;


    public LeaderBoardGroupFragment() {
    }


    /**
     * The Group travels in the arguments bundle, which is kept when the fragment is recreated;
     * onViewCreated reads it back from there.
     */
    public static LeaderBoardGroupFragment newInstance(Group mGroup) {
        LeaderBoardGroupFragment fragment = new LeaderBoardGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_GROUP, mGroup);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_group_ranking;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MPTracker.trackEvent(getActivity(), "groups leaderboard");
        // mGroup must be set before initViews runs, because initViews reads it for the excellence
        // check and for the request.
        mGroup = getArguments().getParcelable(ARG_GROUP);
        initViews();
    }

    public void initViews() {
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerViewComments.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        mRecyclerViewComments.setEmptyView(mTextViewEmpty);
        mLeaderBoardAdapter = new LeaderBoardGroupAdapter();
        mRecyclerViewComments.setAdapter(mLeaderBoardAdapter);

        // Excellence groups get a title with a 20-pixel bottom margin and 17sp text; setMargins
        // takes pixels and setTextSize(float) takes sp.
        if (mGroup.isExcellence()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(0, 0, 0, 20);
            mTitleLeaderBoard.setLayoutParams(params);
            mTitleLeaderBoard.setTextSize(17);
        }

        // The first load passes true so that the refresh animation is started in code, because no
        // swipe started it.
        requestLeaderBoards(true);
    }

    private void requestLeaderBoards(Boolean showRefresh) {

        // Without a network, the spinner is stopped, which covers a swipe that already started it,
        // and no request is sent.
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (showRefresh) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        }
        // The empty message is cleared while loading and set again only after a successful
        // response, so it does not appear before data arrives.
        mTextViewEmpty.setText("");

        // Only premium users choose the table through the saved filter; a missing or empty filter,
        // and every non-premium user, get the current-distance table. Every call passes the same
        // arguments and listeners apart from the table.
        if (UserLogged.getUserLogged().isPremium()) {
            if (AppPreferences.getFilterLeaderBoardGroups() == null || AppPreferences.getFilterLeaderBoardGroups().equals("")) {
                mTitleLeaderBoard.setText(getString(R.string.ranking_comment_distance));
                AlterioApiHandler.getInstance(getActivity()).getLeaderboards(0, "following", false, mGroup.groupCode,
                        RankingFragment.LeaderboardTable.CURRENT_DISTANCE, rankingRequestSuccess, rankingRequestError);
            } else {
                String filterOption = AppPreferences.getFilterLeaderBoardGroups();
                if (filterOption.equals(ConstantsApp.LEADERBOARD_DISTANCE)) {
                    mTitleLeaderBoard.setText(getString(R.string.ranking_comment_distance));
                    AlterioApiHandler.getInstance(getActivity()).getLeaderboards(0, "following", false, mGroup.groupCode,
                            RankingFragment.LeaderboardTable.CURRENT_DISTANCE, rankingRequestSuccess, rankingRequestError);
                } else if (filterOption.equals(ConstantsApp.LEADERBOARD_PACE)) {
                    mTitleLeaderBoard.setText(getString(R.string.ranking_comment_pace));
                    AlterioApiHandler.getInstance(getActivity()).getLeaderboards(0, "following", false, mGroup.groupCode,
                            RankingFragment.LeaderboardTable.AVG_PACE, rankingRequestSuccess, rankingRequestError);
                } else if (filterOption.equals(ConstantsApp.LEADERBOARD_RACES)) {
                    mTitleLeaderBoard.setText(getString(R.string.ranking_comment_runs));
                    AlterioApiHandler.getInstance(getActivity()).getLeaderboards(0, "following", false, mGroup.groupCode,
                            RankingFragment.LeaderboardTable.CURRENT_RUNS, rankingRequestSuccess, rankingRequestError);
                }
            }
        } else {
            mTitleLeaderBoard.setText(getString(R.string.ranking_comment_distance));
            AlterioApiHandler.getInstance(getActivity()).getLeaderboards(0, "following", false, mGroup.groupCode,
                    RankingFragment.LeaderboardTable.CURRENT_DISTANCE, rankingRequestSuccess, rankingRequestError);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe already shows the spinner, so no extra animation is requested.
        requestLeaderBoards(false);
    }


    Response.Listener<String> rankingRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The response arrives asynchronously; once the fragment is no longer added, getString
            // would throw and the views cannot be relied on, so the result is dropped.
            if (!isAdded()) return;
            // New containers are made for each response, so a refresh replaces the previous
            // ranking rather than adding to it.
            rankingUsers = new ArrayList<>();
            mHeaderLeaderboard = new HeaderLeaderboard();

            try {
                // The spinner is stopped first so that it also stops when parsing fails below.
                mSwipeRefreshLayout.setRefreshing(false);
                JSONObject responseJson = new JSONObject(response);
                JSONObject dataJson = responseJson.getJSONObject("data");
                JSONArray rankingArray = dataJson.getJSONArray("users");

                for (int i = 0; i < rankingArray.length(); i++) {
                    User user = User.buildFromJson(rankingArray.getJSONObject(i));
                    String valueDisplay = rankingArray.getJSONObject(i).getString("value_display");
                    int position = rankingArray.getJSONObject(i).getInt("position");
                    RankingUser mRankingUser = new RankingUser(position, user, valueDisplay);
                    // Entries are split by array order, not by the position field: with five
                    // users, entries 0 to 2 go to the header and entries 3 and 4 become member
                    // rows.
                    if (i < 3) {
                        mHeaderLeaderboard.usersHeader.add(mRankingUser);
                    } else {
                        rankingUsers.add(mRankingUser);
                    }
                }

                // Header item and ranking users share one list
                ArrayList universalList = new ArrayList<>();
                // The header is added only when it is non-empty. Member rows exist only after
                // three header entries, so a non-empty list always starts with the header, as the
                // adapter's position-0 rule needs; no users gives an empty list.
                if (mHeaderLeaderboard.usersHeader.size() > 0) {
                    universalList.add(mHeaderLeaderboard);
                }

                if (rankingUsers.size() > 0) {
                    universalList.addAll(rankingUsers);
                }
                mLeaderBoardAdapter.setData(universalList);
                mTextViewEmpty.setText(getString(R.string.group_ranking_list_without_member));
            } catch (JSONException e) {
                // A missing key or malformed JSON ends parsing here, and the adapter keeps its
                // previous data.
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, "", e);
            }
        }
    };

    Response.ErrorListener rankingRequestError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The error is logged before the isAdded check, so it is recorded even after the
            // fragment is detached.
            Crashlytics.logException(error);
            LogUtils.LOGE(TAG, " comments error", error);
            if (!isAdded()) return;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };
}
