/*
 * Shows a refreshable list of users and lets the user search them by name, swapping the full list
 * and the search results in and out of one adapter. onViewCreated sets up the views, loads the
 * full list through UsersManager and asks the server for the notification count. Typing schedules
 * a delayed server search, and submitting searches at once. Clearing the query cancels requests
 * tagged with TAG and puts the stored full list back. Tapping a user opens ProfileActivity for a
 * result, and the user it returns replaces the row at the position that was sent out.
 */
package com.alterio.ui.runators;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.alterio.helper.ViewHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.RequestManager;
import com.alterio.io.server.UsersApiServer;
import com.alterio.manager.NotificationsManager;
import com.alterio.manager.UsersManager;
import com.alterio.models.User;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.search.adapters.UsersAdapter;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunatorsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener, SearchView.OnCloseListener, UsersAdapter.UsersAdapterListenerFollow {

    public static final String TAG = "RunatorsFragment";
    /**
     * Request code for the profile screen; onActivityResult acts only on results that carry it.
     */
    public static final int RESULT_VISIT_PROFILE = 7341;

    @BindView(R.id.recyclerview_runators)
    EmptyRecyclerView mEmptyRecyclerView;
    @BindView(R.id.swiperefreshlayout_runators)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.search_view)
    android.widget.SearchView mSearchView;

    private UsersAdapter mUsersAdapter;
    /**
     * Last full list from UsersManager, kept so that an emptied query can restore it; null until
     * the first successful load.
     */
    private List<User> mUsers;
    /**
     * One list reused across searches: each response clears it and refills it.
     */
    private List<User> mUsersSearched;
    /**
     * Page size sent with every search, always with offset 0, so only the first 30 matches are
     * ever shown.
     */
    private int LIMIT_USERS_SEARCH = 30;
    /**
     * Latest query text; the delayed search reads it when it runs, not when it is posted.
     */
    private String nameToSearch;
    /**
     * Runs the delayed search; every keystroke clears its pending posts first.
     */
    private Handler mHandler = new Handler();

    public static RunatorsFragment newInstance() {
        return new RunatorsFragment();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initialize must run before getData, because the load callbacks use the adapter and the
        // refresh layout it sets up.
        super.onViewCreated(view, savedInstanceState);
        GATracker.trackScreen(getActivity(), "Runators");
        MPTracker.trackEvent(getActivity(), "Runators");
        initialize();
        searchView();
        // The first load shows the refresh animation itself; a pull-to-refresh calls
        // getData(false) because the layout already shows its spinner.
        getData(true);
        setHasOptionsMenu(true);
        requestNotificationsCount();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_runators_list;
    }


    private void initialize() {
        mEmptyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mEmptyRecyclerView.setHasFixedSize(false);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mUsersAdapter = new UsersAdapter(this, false);
        mEmptyRecyclerView.setAdapter(mUsersAdapter);
    }

    private void searchView() {
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setQueryHint(getString(R.string.search));
        // Looks up the framework's search text field by resource name so its hint and typed text
        // can be drawn in white.
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        textView.setHintTextColor(Color.WHITE);
        textView.setTextColor(Color.WHITE);
    }

    @Override
    public void onRefresh() {
        getData(false);
    }

    private void getData(boolean showAnim) {
        // Without a network, the spinner is stopped and no request is made.
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        if (showAnim)
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        UsersManager.getInstance(getActivity())
                .requestUsers(new UsersManager.OnUsersListener() {
                    @Override
                    public void onUsersSuccess(ArrayList<User> users) {
                        // The response can arrive after the fragment is detached, and touching
                        // views or the activity then would fail, so the callback returns early.
                        if (!isAdded())
                            return;
                        // Stored so that clearing the search can restore this list without a new
                        // request.
                        mUsers = users;
                        mUsersAdapter.setData(users);
                        mEmptyRecyclerView.setAdapter(mUsersAdapter);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onUsersFailed() {
                        if (!isAdded())
                            return;
                        LogUtils.LOGE(TAG, "Request Runators error");
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, true);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        nameToSearch = query;
        // An empty submit is still reported as handled, but it starts no search.
        if (TextUtils.isEmpty(query) || query.length() <= 0)
            return true;

        ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        // Submitting searches at once, with no delay and no minimum length, unlike the typing
        // path.
        UsersApiServer.executeSearch("user", nameToSearch, LIMIT_USERS_SEARCH, 0, false, ConstantsApp.ModeSearch.FIRST_FOLLOWING, onUserSearch, onUsersSearchError, TAG);

        return true;
    }

    @Override
    public boolean onQueryTextChange(final String query) {
        nameToSearch = query;
        // Cancels the previous pending search. For example, if "a", "an" and "ann" are typed 200
        // ms apart, each keystroke drops the earlier post, and only the search for "ann" runs, 800
        // ms after the last key.
        mHandler.removeCallbacksAndMessages(null);
        // An empty query cancels any search still in flight, so a late response can't overwrite
        // the restored full list.
        if (query.length() == 0) {
            cancelAllRequests();
            mUsersAdapter.setData((ArrayList<User>) mUsers);
            return true;
        }

        // Delay the search so it only runs once typing pauses
        final Runnable alertRunnable = new Runnable() {
            @Override
            public void run() {
                // Queries of one or two characters start no search and leave the current list as
                // it is.
                if (query.length() >= 3) {
                    UsersApiServer.executeSearch("user", nameToSearch, LIMIT_USERS_SEARCH, 0, true, ConstantsApp.ModeSearch.FIRST_FOLLOWING, onUserSearch, onUsersSearchError, TAG);
                } else if (query.length() == 0) {
                    cancelAllRequests();
                    mUsersAdapter.setData((ArrayList<User>) mUsers);
                }
            }
        };

        mHandler.postDelayed(alertRunnable, 800);
        return true;
    }

    /**
     * Parses the "data" array and maps each element to a User. If one element fails to map, the
     * catch runs, the adapter is not updated and only the spinner stops.
     */
    Response.Listener onUserSearch = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                if (!isAdded())
                    return;
                JSONObject jsonObject = new JSONObject(response);
                JSONArray usersJson = jsonObject.getJSONArray("data");

                // The list is allocated once, then emptied before each refill so that results from
                // different queries don't pile up.
                if (mUsersSearched != null) {
                    if (mUsersSearched.size() > 0)
                        mUsersSearched.clear();
                } else {
                    mUsersSearched = new ArrayList<>();
                }

                // An empty result array clears the adapter instead of leaving the previous query's
                // rows on screen.
                if (usersJson != null && usersJson.length() > 0) {
                    for (int i = 0; i < usersJson.length(); i++) {
                        mUsersSearched.add(JacksonMapper.objectOrThrow(usersJson.get(i).toString(), User.class));
                    }
                    mUsersAdapter.setData((ArrayList<User>) mUsersSearched);
                } else {
                    mUsersAdapter.removeAllItems();
                }
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                if (isAdded())
                    mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    Response.ErrorListener onUsersSearchError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // The error is logged even when the fragment is detached; the spinner and the toast
            // are handled only while it is attached.
            Crashlytics.logException(volleyError);
            if (!isAdded()) return;
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
        }
    };

    public void cancelAllRequests() {
        // Both search paths pass TAG, so this drops any search still queued or running.
        RequestManager.clearRequest(TAG);
    }

    private void requestNotificationsCount() {
        AlterioApiHandler.getInstance().getNotificationsCount(successListener, errorListener);
    }

    /**
     * Reads data.notifications as an int. A missing field or malformed JSON is only logged, and
     * the menu is left as it is.
     */
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            if (!isAdded()) return;

            LogUtils.LOGD(TAG, response);
            try {
                JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                final int notifications = jsonObject.getInt("notifications");
                actuallyCountNotif(notifications);
            } catch (JSONException e) {
                Crashlytics.logException(e);
                LogUtils.LOGD(TAG, "Exception get count notifications: " + e);
            }
        }
    };

    /**
     * Failures are only logged; the notification count and the menu stay unchanged.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Crashlytics.logException(error);

            LogUtils.LOGE(TAG, "Error requesting count notifications ", error);

            if (!isAdded())
                return;

        }
    };

    private void actuallyCountNotif(final int notifications) {
        // Stores the count centrally, then invalidates the options menu so the activity rebuilds
        // it with the new value.
        NotificationsManager.getInstance(getActivity()).setNewNotificationsCount(notifications);
        refreshMenu();
    }

    private void refreshMenu() {
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onClose() {
        if (mUsersAdapter != null)
            mUsersAdapter.setData((ArrayList<User>) mUsers);
        return true;
    }

    @Override
    public void onFollowUserListener(User user, int position) {
        // Replaces the row at the adapter position given by the adapter, so that the row shows the
        // user's new follow state; an empty adapter is left alone.
        if (mUsersAdapter != null) {
            if (mUsersAdapter.getItemCount() > 0) {
                mUsersAdapter.replace(position, user);
            }
        }
    }

    @Override
    public void onClickUser(User user, int position) {
        // Sends the row position and suggestion text along, so the profile screen can hand them
        // back and the same row can be updated.
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.ARGS_USER_ID, user.getIdUser());
        intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER, true);
        intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER_POSITION, position);
        intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT, user.getSuggestion());
        startActivityForResult(intent, RESULT_VISIT_PROFILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or unrelated results are ignored.
        if (requestCode == RESULT_VISIT_PROFILE && resultCode == Activity.RESULT_OK) {
            if (mUsersAdapter != null) {
                // Defaults in case the extras lack these keys: position -1 and no user.
                int position = -1;
                String suggestionText = null;
                User user = null;
                if (data.getExtras() != null) {
                    position = data.getExtras().getInt(ProfileActivity.ARGS_USER_FROM_ADAPTER_POSITION, -1);
                    suggestionText = data.getExtras().getString(ProfileActivity.ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT, null);
                    user = data.getExtras().getParcelable(ProfileActivity.ARGS_USER);
                    // Copies the row's suggestion text onto the returned user, so the replaced row
                    // keeps the same suggestion.
                    if (suggestionText != null && !suggestionText.isEmpty() && user != null) {
                        user.setSuggestion(suggestionText);
                    }
                    mUsersAdapter.replace(position, user);
                }
            }
        }
    }
}
