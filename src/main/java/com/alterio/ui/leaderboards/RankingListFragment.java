/*
 * Shows one leaderboard as a paged list: the table key and the user's rank come in as arguments,
 * and the first page loads into a RankingAdapter when the view is created. Reaching the end of the
 * list appends a loading card and fetches the next page. Both requests go through
 * AlterioApiHandler: the first page lands in rankingRequestSuccess, later pages in an inline
 * listener, and both share rankingRequestError. currentPage, lastCardVisible, positionLastCard and
 * mLoadMoreItems are the paging state these callbacks read and update. Pull-to-refresh starts over
 * from page 1 with a new adapter.
 */
package com.alterio.ui.leaderboards;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.AppPreferences;
import com.alterio.helper.ViewHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.EndlessRecyclerOnScrollListener;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment implements the ranking list.
 */
public class RankingListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	public static final String TAG = "RankingListFragment";
	/**
	 * Argument keys are prefixed with the class's canonical name so they do not clash with other
	 * keys in the same Bundle.
	 */
	private static final String ARG_TABLE = RankingListFragment.class.getCanonicalName() + "ARG_TABLE";
	private static final String ARG_POSITION_USER = RankingListFragment.class.getCanonicalName() + "ARG_POSITION_USER";

	@BindView(R.id.swiperefreshlayout_ranking_list)
	SwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.recyclerview_ranking_list)
	EmptyRecyclerView mEmptyRecyclerView;

	private LinearLayoutManager mLayoutManager;
	private RankingFragment.LeaderboardTable mLeaderBoardTable;
	private RankingAdapter mRankingAdapter;
	private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
	private int mIntPosition;
	private String title;
	/**
	 * Page last requested; it starts at 1, rises before each load-more request and drops back if
	 * that request fails.
	 */
	private int currentPage = 1;
	/**
	 * True while the loading card is in the list; it also stops onEnd from starting a second
	 * load-more before the first one finishes.
	 */
	private boolean lastCardVisible = false;
	/**
	 * Adapter index of the loading card, read only while lastCardVisible is true.
	 */
	private int positionLastCard;
	private String table;
	/**
	 * Stays false until a page with users arrives, so onEnd does nothing before then; an empty
	 * later page sets it back to false and stops paging.
	 */
	private boolean mLoadMoreItems = false;
	private boolean following;

	public static RankingListFragment newInstance(String table, int position) {
		RankingListFragment fragment = new RankingListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TABLE, table);
		args.putInt(ARG_POSITION_USER, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_ranking_list;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		table = getArguments().getString(ARG_TABLE);
		mIntPosition = getArguments().getInt(ARG_POSITION_USER);
		// following is false only when the logged-in user is premium and the country-filter
		// preference is set; in every other case it is true.
		following = !UserLogged.getUserLogged().isPremium() || !AppPreferences.isFilterCountryDefaultLeaderbord();
		// getTable must run before setTitle because it is what fills title; an unknown key leaves
		// title and mLeaderBoardTable null.
		getTable(table);
		setTitle(title);
		initialize();
	}

	/**
	 * Maps the table key to a LeaderboardTable and a title string; five of the seven keys also
	 * record a screen view.
	 */
	private void getTable(String table) {
		switch (table) {
			case "lbTotRuns":
				mLeaderBoardTable = RankingFragment.LeaderboardTable.TOTAL_RUNS;
				title = getString(R.string.title_num_runs);
				GATracker.trackScreen(getActivity(), "Total_Runs_Leaderboard_List");
				break;
			case "lbCurrRuns":
				mLeaderBoardTable = RankingFragment.LeaderboardTable.CURRENT_RUNS;
				title = getString(R.string.title_curr_runs);
				GATracker.trackScreen(getActivity(), "Monthly_Runs_Leaderboard_List");
				break;
			case "lbAvgPace":
				mLeaderBoardTable = RankingFragment.LeaderboardTable.AVG_PACE;
				title = getString(R.string.title_tot_pace);
				GATracker.trackScreen(getActivity(), "Pace_Leaderboard_List");
				break;
			case "lbCurrDist":
				mLeaderBoardTable = RankingFragment.LeaderboardTable.CURRENT_DISTANCE;
				title = getString(R.string.title_curr_distance);
				GATracker.trackScreen(getActivity(), "Monthly_Distance_Leaderboard_List");
				break;
			case "lbTotDur":
				mLeaderBoardTable = RankingFragment.LeaderboardTable.TOTAL_DURATION;
				title = getString(R.string.title_tot_duration);
				break;
			case "lbCurrDur":
				mLeaderBoardTable = RankingFragment.LeaderboardTable.CURRENT_DURATION;
				title = getString(R.string.title_curr_duration);
				break;
			case "lbTotDist":
				mLeaderBoardTable = RankingFragment.LeaderboardTable.TOTAL_DISTANCE;
				title = getString(R.string.title_tot_distance);
				GATracker.trackScreen(getActivity(), "Total_Distance_Leaderboard_List");
				break;
		}
	}

	private void initialize() {

		mLayoutManager = new LinearLayoutManager(getActivity());

		mEmptyRecyclerView.setLayoutManager(mLayoutManager);
		mEmptyRecyclerView.setHasFixedSize(false);
		mSwipeRefreshLayout.setOnRefreshListener(RankingListFragment.this);

		// The adapter gets the rank minus one, so a user ranked 1 is passed 0.
		mRankingAdapter = new RankingAdapter(mIntPosition - 1);
		mEmptyRecyclerView.setAdapter(mRankingAdapter);
		// The first page is requested before the scroll listener exists, and onEnd cannot page yet
		// because mLoadMoreItems is still false.
		requestRanking();

		mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
			@Override
			public void onLoadMore(int current_page) {

			}

			@Override
			public void onEnd(int total_item_count) {
				// Both conditions must hold: no loading card is shown, meaning no load-more is in
				// flight, and the last response had users.
				if (!lastCardVisible && mLoadMoreItems) {
					List data = new ArrayList<>();
					// -5 marks the loading card at the end of the list
					data.add(new RankingUser(-5, UserLogged.getUserLogged(), ""));
					mRankingAdapter.addData(data);
					lastCardVisible = true;
					// The card's index is recorded so removeLoadingCard can take out that exact
					// item.
					positionLastCard = mRankingAdapter.getItemCount() - 1;
					loadMoreItems();
				}
			}
		};
		mEmptyRecyclerView.addOnScrollListener(mEndlessRecyclerOnScrollListener);
	}

	private void removeLoadingCard() {
		// Does nothing when no card is shown, so callers need not check first.
		if (lastCardVisible) {
			mRankingAdapter.removeItem(positionLastCard);
			mRankingAdapter.notifyDataSetChanged();
			mRankingAdapter.notifyItemRemoved(positionLastCard);
			lastCardVisible = false;
		}
	}

	@Override
	public void onRefresh() {
		// A new adapter drops the old rows and any loading card instead of merging them with the
		// fresh page 1.
		currentPage = 1;
		lastCardVisible = false;
		mRankingAdapter = new RankingAdapter(mIntPosition - 1);
		mEmptyRecyclerView.setAdapter(mRankingAdapter);
		requestRanking();
	}

	/**
	 * Execute the volley ranking request.
	 *
	 */
	public void requestRanking() {
		showDialog(getString(R.string.loading), false);
		// Requests currentPage, which is 1 on first load and after a refresh; the reply goes to
		// rankingRequestSuccess.
		AlterioApiHandler.getInstance(getActivity()).getLeaderboards(currentPage,
				"following", following, "", mLeaderBoardTable, rankingRequestSuccess, rankingRequestError);
	}

	private void loadMoreItems() {
		// Without a network the card is removed and currentPage is left unchanged, so the next
		// scroll to the end asks for the same page.
		if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
			removeLoadingCard();
			return;
		}
		// Advanced before sending so the request asks for the next page, e.g. page 2 after the
		// first.
		currentPage++;

		AlterioApiHandler.getInstance(getActivity()).getLeaderboards(currentPage,
				"following", following, "", mLeaderBoardTable, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						List data = new ArrayList<>();
						try {
							JSONObject json = new JSONObject(response);
							JSONArray jsonUsers = json.getJSONObject("data").getJSONArray("users");
							dismissDialog();
							// A page with users keeps paging on; an empty page marks the end of
							// the list by turning mLoadMoreItems off.
							if (jsonUsers != null && jsonUsers.length() > 0) {
								mLoadMoreItems = true;
								for (int i = 0; i < jsonUsers.length(); i++) {
									User user = User.buildFromJson(jsonUsers.getJSONObject(i));
									String value = jsonUsers.getJSONObject(i).getString("value_display");
									int position = jsonUsers.getJSONObject(i).getInt("position");
									data.add(new RankingUser(position, user, value));
								}
								mRankingAdapter.addData(data);
							} else {
								mLoadMoreItems = false;
							}
							removeLoadingCard();
						} catch (JSONException e) {
							Crashlytics.logException(e);
							LogUtils.LOGE(TAG, "", e);
							dismissDialog();
						}
					}
				}, rankingRequestError);
	}

	/**
	 * One leaderboard row: the rank, the user and the display string taken from value_display.
	 */
	public class RankingUser {
		int position;
		User user;
		String value;

		RankingUser(int position, User user, String value) {
			this.position = position;
			this.user = user;
			this.value = value;
		}

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public String getValue() {
			return value;
		}
	}

	Response.Listener<String> rankingRequestSuccess = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {

			// The spinner is stopped before parsing, whether parsing later succeeds or fails.
			mSwipeRefreshLayout.setRefreshing(false);
			List data = new ArrayList<>();
			try {
				// Set before parsing, so paging becomes possible after the first reply even if
				// that reply holds no users.
				mLoadMoreItems = true;
				JSONObject json = new JSONObject(response);
				JSONArray jsonUsers = json.getJSONObject("data").getJSONArray("users");
				// Rows are collected first and added in one call, so a missing field in any user
				// throws before the adapter changes.
				for (int i = 0; i < jsonUsers.length(); i++) {
					User user = User.buildFromJson(jsonUsers.getJSONObject(i));
					String value = jsonUsers.getJSONObject(i).getString("value_display");
					int position = jsonUsers.getJSONObject(i).getInt("position");
					data.add(new RankingUser(position, user, value));
				}
				mRankingAdapter.addData(data);
				dismissDialog();
			} catch (JSONException e) {
				Crashlytics.logException(e);
				LogUtils.LOGE(TAG, "", e);
				dismissDialog();
			}
		}
	};

	/**
	 * Shared by the first-page and load-more requests. It dismisses the dialog, stops the refresh
	 * spinner and, for a failed load-more, removes the loading card and steps the page back.
	 */
	Response.ErrorListener rankingRequestError = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissDialog();
			mSwipeRefreshLayout.setRefreshing(false);
			// E.g. a failed request for page 2 sets currentPage back to 1, so the next scroll to
			// the end asks for page 2 again; a failed first page leaves the page number as it was.
			if (lastCardVisible) {
				currentPage--;
				removeLoadingCard();
			}
		}
	};

}
