/*
 * Shows a virtual race's leaderboard, with the first three entries in a header and the rest as
 * rows. The Group and a pass flag come from the arguments. Only when the flag is true does
 * onViewCreated set up refresh and the adapter and call requestLeaderBoards; otherwise a fixed
 * text is shown. requestLeaderBoards asks the API handler for the group's leaderboard, and two
 * listener fields handle the reply. The success listener splits the users and replaces the adapter
 * data, while the error listener only stops the spinner.
 */
package com.alterio.ui.globalraces;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.models.RankingUser;
import com.alterio.models.User;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.HeaderLeaderboard;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.groups.LeaderBoardGroupAdapter;
import com.alterio.ui.leaderboards.RankingFragment;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardVirtualRaceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "LeaderBoardVirtualRaceFragment";
    public static final String ARG_GROUP = LeaderBoardVirtualRaceFragment.class.getCanonicalName() + "#ARG_GROUP";

    private LeaderBoardGroupAdapter mLeaderBoardAdapter;
    private Group mGroup;
    /**
     * Decides in onViewCreated whether the leaderboard is loaded at all.
     */
    private Boolean mBooleanIsPass;

    @BindView(R.id.swiperefresh_groups_ranking)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.recyclerview_ranking)
    EmptyRecyclerView mRecyclerViewComments;

    @BindView(R.id.textview_empty)
    TextView mTextViewEmpty;

    private ArrayList<RankingUser> rankingUsers;
    private HeaderLeaderboard mHeaderLeaderboard;

    public static LeaderBoardVirtualRaceFragment newInstance(Group group, Boolean isPass) {
        LeaderBoardVirtualRaceFragment fragment = new LeaderBoardVirtualRaceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_GROUP, group);
        // Stored under the details activity's EXTRA_IS_PASS key, which onViewCreated reads back.
        bundle.putBoolean(GlobalRaceDetailsActivity.EXTRA_IS_PASS, isPass);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MPTracker.trackEvent(getActivity(), "groups leaderboard");

        mGroup = getArguments().getParcelable(ARG_GROUP);
        mBooleanIsPass = getArguments().getBoolean(GlobalRaceDetailsActivity.EXTRA_IS_PASS);

        if (mBooleanIsPass) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mRecyclerViewComments.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
            mRecyclerViewComments.setEmptyView(mTextViewEmpty);

            mLeaderBoardAdapter = new LeaderBoardGroupAdapter();
            mRecyclerViewComments.setAdapter(mLeaderBoardAdapter);

            requestLeaderBoards(Boolean.TRUE);
        } else {
            // On this path no adapter or refresh listener is set, so the list shows only this
            // fixed literal.
            mTextViewEmpty.setText("Pr\u00f3ximamente");
            mRecyclerViewComments.setEmptyView(mTextViewEmpty);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_group_ranking;
    }

    private void requestLeaderBoards(Boolean showAnimation) {
        // When offline, the method stops the spinner and returns before touching the empty text.
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (showAnimation) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        }
        // Blanks the empty text while loading, so the no-members message does not appear before
        // the reply arrives.
        mTextViewEmpty.setText("");
        // Asks for page 0 with the "following" value for this group's code and the current
        // distance table. The replies go to the two listener fields below.
        AlterioApiHandler.getInstance(this.getActivity()).getLeaderboards(0, "following", false, mGroup.groupCode, RankingFragment.LeaderboardTable.CURRENT_DISTANCE, rankingRequestSuccess, rankingRequestError);
    }

    @Override
    public void onRefresh() {
        // A pull already shows the spinner, so the extra animation is skipped.
        requestLeaderBoards(Boolean.FALSE);
    }

    /**
     * Created as a field initializer, so it exists before onViewCreated can start the first
     * request.
     */
    Response.Listener<String> rankingRequestSuccess = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            if (!LeaderBoardVirtualRaceFragment.this.isAdded())
                return;

            // Fresh collections are built for each reply, so a refresh replaces the old standings
            // instead of adding to them.
            rankingUsers = new ArrayList<>();
            mHeaderLeaderboard = new HeaderLeaderboard();

            try {

                // Stopped before parsing, so a JSON error still ends the spinner.
                mSwipeRefreshLayout.setRefreshing(false);

                JSONObject jsonObject = new JSONObject(response);
                JSONObject data = jsonObject.getJSONObject("data");

                JSONArray usersJson = data.getJSONArray("users");

                int index = 0;
                for (int i = 0; i < usersJson.length(); i++) {

                    User user = User.buildFromJson(usersJson.getJSONObject(i));
                    String valueDisplay = usersJson.getJSONObject(i).getString("value_display");
                    int position = usersJson.getJSONObject(i).getInt("position");

                    RankingUser rankingUser = new RankingUser(position, user, valueDisplay);

                    // The first three users go to the leaderboard header
                    if (index < 3) {
                        mHeaderLeaderboard.usersHeader.add(rankingUser);
                    } else {
                        rankingUsers.add(rankingUser);
                    }

                    index++;
                }

                // This list mixes one HeaderLeaderboard with RankingUser rows. For example, with
                // five users it holds the header with users one to three, then rows for users four
                // and five. With no users it stays empty.
                ArrayList list = new ArrayList<>();

                if (mHeaderLeaderboard.usersHeader.size() > 0) {
                    list.add(mHeaderLeaderboard);
                }

                if (rankingUsers.size() > 0) {
                    list.addAll(rankingUsers);
                }

                mLeaderBoardAdapter.setData(list);
                // Set after the data so that it replaces the blank text set when the request
                // began.
                mTextViewEmpty.setText(getString(R.string.group_ranking_list_without_member));

            } catch (JSONException e) {
                // On a JSON error the adapter keeps its previous data and the empty text stays
                // blank.
                Crashlytics.logException(e);
                LogUtils.LOGE(TAG, "", e);
            }
        }
    };

    Response.ErrorListener rankingRequestError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Logged before the isAdded check, so errors are still recorded after the fragment is
            // detached.
            LogUtils.LOGE(TAG, " comments error", error);

            if (!LeaderBoardVirtualRaceFragment.this.isAdded())
                return;

            mSwipeRefreshLayout.setRefreshing(false);
        }
    };
}
