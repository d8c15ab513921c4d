/*
 * Lists groups with pull-to-refresh and search. onViewCreated tracks the screen, requests the
 * notification count, wires the adapter and empty view, starts the first load and sets up the
 * SearchView. getData and getDataSearch each replace the adapter's whole list on success. Both
 * stop the spinner whether the call succeeds or fails, and show a warning dialog on failure. Every
 * network callback that touches the UI first returns if the fragment is no longer added. Tapping a
 * row opens one of two detail activities. onActivityResult reloads the list for
 * REQUEST_CODE_GROUP_REFRESH with RESULT_OK.
 */
package com.alterio.ui.groups;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.server.GroupsApiServer;
import com.alterio.manager.NotificationsManager;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.ItemsGroup;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.groups.excellence.DetailGroupExcellenceActivity;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupsFragment extends BaseFragment implements GroupsAdapter.OnGroupsAdapterInterface,
        SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    public static final String TAG = "GroupsFragment";

    @BindView(R.id.emptyrecyclerview_groups) EmptyRecyclerView mEmptyRecyclerView;
    @BindView(R.id.swiperefresh_groups) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.textview_empty) TextView mTextViewEmpty;
    @BindView(R.id.search_view) SearchView mSearchView;

    private GroupsAdapter mGroupsAdapter;

    public static Map<String, String> groupMap = new HashMap<>();

    /**
     * Shared by onGroupClicked, which launches with it, and onActivityResult, which matches it.
     */
    private static final int REQUEST_CODE_GROUP_REFRESH = 6251;

    public GroupsFragment() { }

    public static GroupsFragment newInstance() {
        GroupsFragment fragment = new GroupsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_groups;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MPTracker.trackEvent(getActivity(), "group details");

        setTitle(getString(R.string.page_title_groups));
        // Runs independently of the list load; its result arrives in successListener or
        // errorListener.
        requestNotificationsCount();
        initialize();
    }

    private void initialize() {
        // The fragment is the adapter's listener, so row taps reach onGroupClicked.
        mGroupsAdapter = new GroupsAdapter(this);
        mEmptyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mEmptyRecyclerView.setEmptyView(mTextViewEmpty);
        mEmptyRecyclerView.setAdapter(mGroupsAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // TRUE starts the refresh animation, because nothing else shows loading on first entry.
        getData(Boolean.TRUE);
        initializeSearchView();
    }

    private void initializeSearchView() {
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setQueryHint(getString(R.string.search));

        // The SearchView's inner text field has no public id, so it is looked up by its platform
        // resource name. This depends on that name existing on the device.
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        // White hint and text for the inner field.
        textView.setHintTextColor(Color.WHITE);
        textView.setTextColor(Color.WHITE);
    }

    /**
     * isRefresh only controls the animation. onRefresh passes FALSE because the swipe gesture
     * already shows the spinner.
     */
    private void getData(Boolean isRefresh) {
        if (isRefresh) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        }

        GroupsApiServer.getGroups(20 , false, new Response.Listener<ItemsGroup>() {

            @Override
            public void onResponse(ItemsGroup itemsGroup) {

                // Responses can arrive after the fragment is detached; touching views or resources
                // then would fail.
                if(!isAdded()) return;
                // Replaces the whole list rather than appending to it.
                mGroupsAdapter.setData(itemsGroup.mListGroups);
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Reported before the isAdded check, so the error is recorded even when the
                // fragment is gone.
                Crashlytics.logException(error);

                LogUtils.LOGE(TAG, "getting groups", error);
                if(!isAdded()) return;
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                WarningDialogFragment
                        .newInstance(getString(R.string.error_unknown))
                        .show(getChildFragmentManager(), WarningDialogFragment.TAG);
            }

        }, TAG);
    }

    @Override
    public void onGroupClicked(int position, Group group, ImageView sharedImageView ) {
        // A null group is ignored and nothing is opened.
        if (group != null) {
            Map<String, String> params = new HashMap<>();
            GATracker.trackEvent(getContext(), "press_new_group", params);
            Intent i;
            // isExcellence picks the detail activity. Each activity receives the group under its
            // own extra key.
            if (group.isExcellence()) {
                i = new Intent(getActivity(), DetailGroupExcellenceActivity.class);
                i.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, group);
            } else {
                i = new Intent(getActivity(), DetailGroupActivity.class);
                i.putExtra(DetailGroupActivity.EXTRA_GROUP, group);
            }
            // Launched through the host activity, so the result returns to the activity's
            // onActivityResult. This fragment's onActivityResult sees it only if the activity
            // passes it on.
            getActivity().startActivityForResult(i, REQUEST_CODE_GROUP_REFRESH);
        }
    }

    @Override // SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        // Clearing the search text afterwards fires onQueryTextChange with empty text when a query
        // was present. That triggers getData(TRUE), a second load. If the field was already empty,
        // no second load happens.
        getData(Boolean.FALSE);
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        textView.setText("");
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty submit starts no search but still returns true, so the submit counts as
        // handled.
        if (!TextUtils.isEmpty(query)) {
            Map<String, String> params = new HashMap<>();
            GATracker.trackEvent(getContext(), "search_group", params);
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
            // Set explicitly because a submit, unlike a swipe, has not already started the
            // spinner.
            mSwipeRefreshLayout.setRefreshing(Boolean.TRUE);
            getDataSearch(Boolean.TRUE, query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Live search starts only above three characters. "run" (3) does nothing and returns
        // false; "runs" (4) searches. Each longer keystroke sends another request, and whichever
        // response arrives last sets the list.
        if (!TextUtils.isEmpty(newText) && newText.length() > 3) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
            mSwipeRefreshLayout.setRefreshing(Boolean.TRUE);
            getDataSearch(Boolean.TRUE, newText);
            return true;
        }
        // Clearing the query goes back to the normal group list.
        if (TextUtils.isEmpty(newText)) {
            getData(Boolean.TRUE);
        }
        return false;
    }

    /**
     * Mirrors getData but calls the search endpoint. Its error path logs without the crash report
     * that getData sends.
     */
    private void getDataSearch(Boolean isRefresh, String text) {
        if (isRefresh) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        }

        GroupsApiServer.searchGroup(text, new Response.Listener<ItemsGroup>() {

            @Override
            public void onResponse(ItemsGroup itemsGroup) {

                if(!isAdded()) return;
                mGroupsAdapter.setData(itemsGroup.mListGroups);
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                LogUtils.LOGE(TAG, "getting groups", error);
                if(!isAdded()) return;
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                WarningDialogFragment
                        .newInstance(getString(R.string.error_unknown))
                        .show(getChildFragmentManager(), WarningDialogFragment.TAG);
            }

        }, TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code together with RESULT_OK reloads; other results are ignored.
        if (requestCode == REQUEST_CODE_GROUP_REFRESH) {
            if (resultCode == Activity.RESULT_OK) {
                getData(Boolean.TRUE);
            }
        }
    }

    /**
     * Request the notifications count from the API
     */
    private void requestNotificationsCount() {
        AlterioApiHandler.getInstance().getNotificationsCount(successListener, errorListener);
    }

    /**
     * Success listener to get number of notifications from API response
     */
    private Response.Listener<String> successListener = new Response.Listener<String>()  {
        @Override
        public void onResponse(String response)  {
            if(!isAdded()) return;
            LogUtils.LOGD(TAG, response);
            try {
                // Expects a body like {"data":{"notifications":5}}. Invalid JSON or a missing key
                // throws JSONException, which is only logged, so the stored count stays as it was.
                JSONObject data = new JSONObject(response);
                JSONObject dataObject = data.getJSONObject("data");
                int notificationsCount = dataObject.getInt("notifications");
                actuallyCountNotif(notificationsCount);
            } catch (JSONException e) {
                LogUtils.LOGD(TAG, "Exception get count notifications: " + e);
            }
        }
    };

    /**
     * Only logs; a failed count request changes nothing on screen.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            LogUtils.LOGE(TAG, "Error requesting count notifications ",volleyError);
            if(!isAdded()) return;
        }
    };

    /**
     * Stores the count first, then has the options menu recreated so it is rebuilt after the
     * change.
     */
    private void actuallyCountNotif(int count) {
        NotificationsManager.getInstance(getActivity()).setNewNotificationsCount(count);
        refreshMenu();
    }

    private void refreshMenu() {
        // getActivity is non-null here because the only caller path runs after the isAdded check
        // in successListener.
        getActivity().invalidateOptionsMenu();
    }
}
