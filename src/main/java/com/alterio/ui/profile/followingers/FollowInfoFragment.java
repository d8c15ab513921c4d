/*
 * Shows one user's followers or followings in a paged list, with a search box that filters the
 * same relation on the server. The initial load fills the adapter and keeps that page in
 * mListUsers. Scrolling to the end fetches the next page, either by the last listed user's id or,
 * while a search is active, by the current result count. Typing is debounced before searching, and
 * clearing the query or closing the search restores mListUsers. Every request is tagged with TAG
 * so cancelAllRequests can drop pending ones.
 */
package com.alterio.ui.profile.followingers;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.app.ConstantsApp;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.io.server.RequestManager;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.profile.FollowInfo;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.FeedScrollListener;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for pull-to-refresh, query text changes and search close, so all three
 * share the fields below.
 */
public class FollowInfoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener,
        SearchView.OnCloseListener {

    public static final String TAG = "FollowInfoFragment";
    /**
     * Argument keys are prefixed with the ProfileActivity class name rather than this fragment's.
     */
    private static final String ARGS_USER_ID = ProfileActivity.class.getCanonicalName() + "#ARGS_USER_ID";
    private static final String ARGS_FILTER = ProfileActivity.class.getCanonicalName() + "#ARGS_FILTER";
    public final static String FILTER_FOLLOWERS = "followers";
    public final static String FILTER_FOLLOWING = "following";
    @BindView(R.id.search_view_users) SearchView mSearchView;
    @BindView(R.id.swiperefreshlayout_follow_info) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerview_follow_info) EmptyRecyclerView mEmptyRecyclerView;
    @BindView(android.R.id.empty) TextView mTextViewEmtpy;

    private String mUserId;
    private String mFilter;
    private FollowInfoAdapter mFollowInfoAdapter;

    /**
     * Current query text, updated on every change or submit; empty or null means the plain list is
     * showing, which decides how onLoadMore pages.
     */
    private String nameToSearch;
    /**
     * Offset for the next search page, set to the adapter's item count after each search response;
     * zero means no search results have loaded yet.
     */
    private int mSkipPaginationUsersSearch = 0;
    /**
     * Buffer reused by both search callbacks: cleared, refilled from the JSON, then handed to the
     * adapter.
     */
    private ArrayList<User> mUsersSearched;
    private int LIMIT_USERS_SEARCH = 10;
    /**
     * Last list returned by requestUsers, restored whenever the query is cleared or the search is
     * closed.
     */
    private ArrayList<User> mListUsers;
    /**
     * Created when the fragment is constructed and bound to that thread's looper; used only to
     * delay and cancel pending typed searches.
     */
    private Handler mHandler = new Handler();
    /**
     * Set only while onRefresh clears the query, so the text change this triggers is ignored
     * rather than treated as user input.
     */
    private boolean mInRefresh = false;

    public FollowInfoFragment() {
    }


    /**
     * Values are stored in the arguments Bundle so they survive the fragment being recreated by
     * the system.
     */
    public static FollowInfoFragment newInstance(String userId, String filter) {
        FollowInfoFragment fragment = new FollowInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_USER_ID, userId);
        args.putString(ARGS_FILTER, filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_follow_info;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments fall back to an empty user id and the followers filter; if there
            // are no arguments at all, mFilter stays null and the followers title is shown.
            mUserId = getArguments().getString(ARGS_USER_ID, "");
            mFilter = getArguments().getString(ARGS_FILTER, FILTER_FOLLOWERS);
        }
        if (TextUtils.equals(FollowInfoFragment.FILTER_FOLLOWING, mFilter)) {
            setTitle(getString(R.string.page_title_follow_info_following));
        } else {
            setTitle(getString(R.string.page_title_follow_info_followers));
        }
        mListUsers = new ArrayList<>();
        searchView();
        initializeList();
        // Views must be configured before the first load, because requestUsers writes to the
        // empty-view text and the refresh layout.
        requestUsers(true);
    }

    private void searchView() {
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setQueryHint(getString(R.string.filter_followings_followers_title));
        // The search box's inner text field is found by its platform id name, since SearchView
        // exposes no direct accessor for it.
        int searchTextViewId = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchTextView = (TextView) mSearchView.findViewById(searchTextViewId);
        searchTextView.setHintTextColor(Color.WHITE);
        searchTextView.setTextColor(Color.WHITE);
    }

    private void initializeList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, Boolean.FALSE) ;
        mEmptyRecyclerView.setLayoutManager(linearLayoutManager);
        mEmptyRecyclerView.setHasFixedSize(false);
        mEmptyRecyclerView.setEmptyView(mTextViewEmtpy);
        mFollowInfoAdapter = new FollowInfoAdapter();
        mEmptyRecyclerView.setAdapter(mFollowInfoAdapter);

        mSwipeRefreshLayout.setColorSchemeColors(
                getResources().getIntArray(R.array.swipe_refresh_colors));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Only onLoadMore does anything here; the FAB callbacks are left empty.
        mEmptyRecyclerView.addOnScrollListener(new FeedScrollListener(linearLayoutManager) {
            @Override
            public void onShowFAB() {
            }

            @Override
            public void onHideFAB() {
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (TextUtils.isEmpty(nameToSearch)) {
                    // 20 matches the page size requested by requestUsers, so paging starts only
                    // after a full first page; for example, with 15 followers no further request
                    // is made.
                    if (mFollowInfoAdapter != null && mFollowInfoAdapter.getItemCount() >= 20) {
                        requestMoreUsers(false);
                    }
                } else {
                    loadMoreUsersSearch();
                }
            }
        });
    }

    private void requestUsers(boolean animation) {
        // When offline, the empty view shows the network error and the spinner is stopped, so a
        // pull-to-refresh cannot stay spinning.
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            mTextViewEmtpy.setText(getString(R.string.error_network));
            mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            return;
        }
        if (animation) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        }
        mTextViewEmtpy.setText(getString(R.string.loading));

        // Arguments are the user id, page size 20, whether to fetch followings, and an empty
        // string where requestMoreUsers sends the last user's id; TAG lets cancelAllRequests drop
        // this call.
        ProfileApiServer.getFollowInfo(mUserId, 20, TextUtils.equals(mFilter, FILTER_FOLLOWING),
                "", new Response.Listener<BaseModel<FollowInfo>>() {
                    @Override
                    public void onResponse(BaseModel<FollowInfo> followInfoBaseModel) {
                        // The callback can arrive after the fragment is detached, when getString
                        // and the views are no longer usable.
                        if (!isAdded()) return;
                        try {
                            if (TextUtils.equals(mFilter, FILTER_FOLLOWING)) {
                                // The cast to ArrayList is inside the try, so an unexpected list
                                // type reaches the catch and shows the generic error.
                                mListUsers = (ArrayList<User>) followInfoBaseModel.data.following;
                                mTextViewEmtpy.setText(getString(R.string.follow_info_following_empty));
                            } else {
                                mListUsers = (ArrayList<User>) followInfoBaseModel.data.followers;
                                mTextViewEmtpy.setText(getString(R.string.follow_info_followers_empty));
                            }


                        // Clearing before adding makes a refresh replace the list instead of
                        // appending a duplicate first page.
                        mFollowInfoAdapter.removeAllItems();
                        mFollowInfoAdapter.addData(mListUsers);

                        // Sets the empty-view text again for a null or empty result, so the empty
                        // view explains there are no users instead of showing the loading text.
                        if (mListUsers == null || mListUsers.size() == 0) {
                            if (TextUtils.equals(mFilter, FILTER_FOLLOWING)) {
                                mTextViewEmtpy.setText(getString(R.string.follow_info_following_empty));
                            } else {
                                mTextViewEmtpy.setText(getString(R.string.follow_info_followers_empty));
                            }
                        }
                     } catch (Exception e) {
                             Crashlytics.logException(e);
                             LogUtils.LOGE(TAG, "Showing data Follow info", e);
                            showError(getString(R.string.error_unknown));
                     } finally {
                        // Runs on success and failure alike, so the spinner always stops once a
                        // response is handled.
                        mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                     }
                    }
                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Logged before the isAdded check so failures are reported even
                                // when the fragment has gone.
                                Crashlytics.logException(error);
                                if (!isAdded()) return;
                                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                                LogUtils.LOGE(TAG, "Following data problem", error);
                                showError(getString(R.string.error_unknown));
                            }
                        }, TAG);
    }

    /**
     * The animation argument is false from the only caller, so scrolling never shows the refresh
     * animation.
     */
    private void requestMoreUsers(boolean animation) {

        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (animation) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        }
        // An empty adapter has no last user to page from.
        if (mFollowInfoAdapter == null || mFollowInfoAdapter.getItemCount() == 0) {
            return;
        }
        // The last shown user's id replaces the empty string sent by the first load, so each
        // request follows on from the current end of the list; an empty id stops paging.
        String idUser = mFollowInfoAdapter.getItem(mFollowInfoAdapter.getItemCount() - 1).getIdUser();
        if (TextUtils.isEmpty(idUser)) {
            return;
        }

        ProfileApiServer.getFollowInfo(mUserId, 20, TextUtils.equals(mFilter, FILTER_FOLLOWING),
                idUser, new Response.Listener<BaseModel<FollowInfo>>() {
                    @Override
                    public void onResponse(BaseModel<FollowInfo> followInfoBaseModel) {
                        if (!isAdded()) return;
                        ArrayList<User> users;
                        try {
                            if (TextUtils.equals(mFilter, FILTER_FOLLOWING)) {
                                users = (ArrayList<User>) followInfoBaseModel.data.following;
                            } else {
                                users = (ArrayList<User>) followInfoBaseModel.data.followers;
                            }


                            // An empty or null page appends nothing, which is how the end of the
                            // list is reached quietly.
                            if (users != null && users.size() > 0) {
                                mFollowInfoAdapter.addData(users);
                            }
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            LogUtils.LOGE(TAG, "Showing data Follow info", e);
                            showError(getString(R.string.error_unknown));
                        } finally {
                            mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                        }
                    }
                }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Crashlytics.logException(error);
                            if (!isAdded()) return;
                            mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                            LogUtils.LOGE(TAG, "Following data problem", error);
                            Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
                        }
                    }, TAG);
    }

    /**
     * The message is shown in a dialog and also left in the empty view, so it stays visible once
     * the dialog is dismissed.
     */
    private void showError(String message) {
        WarningDialogFragment.newInstance(message).show(getChildFragmentManager(), WarningDialogFragment.TAG);
        mTextViewEmtpy.setText(message);
    }

    private void loadMoreUsersSearch() {
        // Does nothing until a first search page has set a nonzero offset.
        if (TextUtils.isEmpty(nameToSearch) || mSkipPaginationUsersSearch == 0) {
            return;
        }
        // Fewer items than one search page (10) means the first page was not full, so there is
        // nothing more to fetch.
        if (mFollowInfoAdapter == null || mFollowInfoAdapter.getItemCount() == 0
                || mFollowInfoAdapter.getItemCount() < LIMIT_USERS_SEARCH) {
            return;
        }
        // When the viewed user is the logged-in user, an empty id is sent instead of mUserId. The
        // offset is the current item count; for example, after two full pages it is 20.
        UsersApiServer.executeSearch(UserLogged.isUserLogged(mUserId) ? "" : mUserId, "user", nameToSearch,
                LIMIT_USERS_SEARCH, mSkipPaginationUsersSearch, true, mFilter.equals(FILTER_FOLLOWING)
                        ? ConstantsApp.ModeSearch.ONLY_FOLLOWING : ConstantsApp.ModeSearch.ONLY_FOLLOWERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (!isAdded()) return;
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonUsersArray = jsonObject.getJSONArray("data");
                            if (mUsersSearched != null) {
                                mUsersSearched.clear();
                            } else {
                                mUsersSearched = new ArrayList<>();
                            }
                            if (jsonUsersArray != null && jsonUsersArray.length() > 0) {
                                for (int i = 0; i < jsonUsersArray.length(); i++) {
                                    mUsersSearched.add(JacksonMapper.objectOrThrow(jsonUsersArray.get(i).toString(), User.class));
                                }
                                if (mUsersSearched != null && mUsersSearched.size() > 0) {
                                    mFollowInfoAdapter.addData(mUsersSearched);
                                    // The next offset becomes the new total, e.g. 10 shown plus 10
                                    // added gives 20.
                                    mSkipPaginationUsersSearch = mFollowInfoAdapter.getItemCount();
                                }
                            }
                            mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                        } catch (Exception e) {
                            // Parse errors are only logged here; the spinner is left as it is.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Crashlytics.logException(error);
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    }
                }, TAG);
    }

    @Override
    public void onRefresh() {
        // The flag is set around setQuery so the text change it triggers is ignored; it is cleared
        // again here in case no change event arrives.
        mInRefresh = true;
        mSearchView.setQuery("", false);
        mInRefresh = false;
        // false skips the animation because the swipe gesture already shows the spinner.
        requestUsers(false);
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        // Stored before the refresh check so nameToSearch always matches the box, including an
        // empty query after a refresh.
        nameToSearch = query;
        if (mInRefresh) {
            mInRefresh = false;
            return false;
        }
        // Submitting searches immediately with offset 0, without the debounce or the
        // three-character minimum used while typing.
        if (!TextUtils.isEmpty(query) && query.length() > 0) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
            UsersApiServer.executeSearch(UserLogged.isUserLogged(mUserId) ? "" : mUserId, "user", nameToSearch,
                    LIMIT_USERS_SEARCH,0, false,
                    mFilter.equals(FILTER_FOLLOWING) ? ConstantsApp.ModeSearch.ONLY_FOLLOWING : ConstantsApp.ModeSearch.ONLY_FOLLOWERS,
                    onUserSearch, onUsersSearchError, TAG);
        }
        // Returning true marks the submit as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        nameToSearch = newText;
        if (mInRefresh) {
            mInRefresh = false;
            return false;
        }
        // Cancels the previous delayed search, so only the last change within 800 ms is searched.
        mHandler.removeCallbacksAndMessages(null);
        // An emptied box cancels in-flight searches and restores the plain list at once, without
        // waiting for the delay.
        if (newText.length() == 0) {
            cancelAllRequests();
            mFollowInfoAdapter.removeAllItems();
            mFollowInfoAdapter.addData(mListUsers);
            return true;
        }
        // Debounce typing before searching
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Queries of one or two characters wait out the delay and then send nothing.
                if (newText.length() >= 3) {
                    UsersApiServer.executeSearch(UserLogged.isUserLogged(mUserId) ? "" : mUserId, "user", nameToSearch,
                            LIMIT_USERS_SEARCH, 0, true, mFilter.equals(FILTER_FOLLOWING) ? ConstantsApp.ModeSearch.ONLY_FOLLOWING : ConstantsApp.ModeSearch.ONLY_FOLLOWERS,
                            onUserSearch, onUsersSearchError, FollowInfoFragment.TAG);
                } else if (newText.length() == 0) {
                    cancelAllRequests();
                    mFollowInfoAdapter.removeAllItems();
                    mFollowInfoAdapter.addData(mListUsers);
                }
            }
        }, 800);
        return true;
    }

    public void cancelAllRequests() {
        // Drops every pending request tagged with TAG, including loads and searches from this
        // fragment.
        RequestManager.clearRequest(FollowInfoFragment.TAG);
    }

    @Override
    public boolean onClose() {
        // Puts back the list from the last requestUsers call, discarding any search results.
        mFollowInfoAdapter.removeAllItems();
        mFollowInfoAdapter.addData(mListUsers);
        return true;
    }

    /**
     * Handles the first page of a search and replaces the adapter contents, whereas
     * loadMoreUsersSearch appends.
     */
    Response.Listener onUserSearch = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                if (!isAdded()) return;
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonUsersArray = jsonObject.getJSONArray("data");
                if (mUsersSearched != null) {
                    if (mUsersSearched.size() > 0) {
                        mUsersSearched.clear();
                    }
                } else {
                    mUsersSearched = new ArrayList<>();
                }
                if (jsonUsersArray != null && jsonUsersArray.length() > 0) {
                    for (int i = 0; i < jsonUsersArray.length(); i++) {
                        mUsersSearched.add(JacksonMapper.objectOrThrow(jsonUsersArray.get(i).toString(), User.class));
                    }
                    mFollowInfoAdapter.removeAllItems();
                    mFollowInfoAdapter.addData(mUsersSearched);
                    // Sets the offset for loadMoreUsersSearch; with a 10-item first page, the next
                    // request starts at 10.
                    mSkipPaginationUsersSearch = mFollowInfoAdapter.getItemCount();
                } else {
                    // A search with no matches clears the list so the empty view shows.
                    mFollowInfoAdapter.removeAllItems();
                }
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                // The spinner is stopped only while attached and only if the view field is still
                // bound.
                if (!isAdded()) return;
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                }
            }
        }
    };

    Response.ErrorListener onUsersSearchError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Crashlytics.logException(error);
            // Logs the error before the isAdded check so it is reported even after detachment.
            NetworkHelper.showAppDev(TAG, error);
            if (!isAdded()) return;
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            }
            Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
        }
    };
}
