/*
 * Shows the logged-in user's followed users (or, if there are none, their followers) in a
 * searchable list and sends group invites for the selected ones. On view creation it reads the
 * group id and admin flag from the arguments, sets up the list and search box, then requests
 * follow info. The invite menu action sends the ids held in UsersManagerV2; on success it clears
 * them and reloads the list. Typing in the search box waits 800 ms and queries the server once the
 * text reaches three characters, while clearing the text restores the full follow list. Every
 * network request is tagged with TAG so cancelAllRequests can drop them together.
 */
package com.alterio.ui.groups;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.io.server.RequestManager;
import com.alterio.io.server.UsersApiServer;
import com.alterio.manager.newdesign.UsersManagerV2;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.profile.FollowInfo;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnQueryTextListener itself, so search-box events arrive at onQueryTextSubmit and
 * onQueryTextChange below.
 */
public class InviteRunatorsGroupFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    /**
     * Serves both as the log tag and as the request tag passed to the servers, which is what
     * RequestManager.clearRequest(TAG) matches on.
     */
    public static final String TAG = "InviteRunatorsGroupFragment";
    /**
     * The view fields below are filled by InviteRunatorsGroupFragment_ViewBinding and set back to
     * null by its unbind.
     */
    @BindView(R.id.recyclerview_runators)
    EmptyRecyclerView mEmptyRecyclerView;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.radiobutton_select_all)
    RadioButton mRadioButtonSelectAll;
    @BindView(R.id.relativelayout_select_all)
    RelativeLayout mRelativeLayoutSelectAll;
    @BindView(R.id.textview_empty)
    TextView mTextViewEmpty;
    @BindView(R.id.refresh_layout_invite_runators)
    SwipeRefreshLayout mSwipeRefreshLayout;
    // Members variables.
    private Boolean mBooleanIsAdmin;
    /**
     * Recreated on each initialize call, because the adapter receives the select-all state only in
     * its constructor.
     */
    private InviteRunatorsGroupAdapter mRunatorsAdapter;
    /**
     * Stays null when no arguments were set; it is passed to the follow-info, search and invite
     * requests.
     */
    private String mStringIdGroup;

    /**
     * Full follow list from the last follow-info response, assigned directly from that response;
     * null until the first non-empty response. Search results go to mUsersSearched instead.
     */
    private List<User> mUsers;
    /**
     * Created once and then cleared and refilled on each search response.
     */
    private List<User> mUsersSearched;

    /* SearchView utils. */
    private String nameToSearch;
    /**
     * Page size for each search; the offset is always 0, so only the first 30 matches are shown.
     */
    private int LIMIT_USERS_SEARCH = 30;
    /**
     * Used only to delay search requests while the user types; pending callbacks are removed on
     * each text change.
     */
    private Handler mHandler = new Handler();

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment; the state
     * travels in the arguments Bundle instead.
     */
    public InviteRunatorsGroupFragment() {
    }

    /**
     * isAdmin must be non-null, because Bundle.putBoolean takes a primitive and unboxing null
     * throws a NullPointerException.
     */
    public static InviteRunatorsGroupFragment newInstance(String idGroup, Boolean isAdmin) {

        InviteRunatorsGroupFragment fragment = new InviteRunatorsGroupFragment();

        Bundle args = new Bundle();
        args.putString(InviteRunatorsGroupActivity.ARGS_ID_GROUP, idGroup);
        args.putBoolean(InviteRunatorsGroupActivity.ARGS_IS_ADMIN, isAdmin);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, the group id and the admin flag both stay null.
        if (getArguments() != null) {
            mStringIdGroup = getArguments().getString(InviteRunatorsGroupActivity.ARGS_ID_GROUP);
            mBooleanIsAdmin = getArguments().getBoolean(InviteRunatorsGroupActivity.ARGS_IS_ADMIN);
        }
        // Event for select all users.
        mRelativeLayoutSelectAll.setOnClickListener(mOnClickListenerSelectAll);

        // Hide keyboard
        ViewHelper.hideKeyboard(getActivity());

        // The order matters: initialize creates the adapter that requestData's response fills, and
        // searchView registers the listener before any text is entered.
        initialize();
        searchView();
        requestData();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_invite_runators_group;
    }


    //Initialze UI
    private void initialize() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);

        // The checked state is read once here, so toggling select-all only takes effect through a
        // fresh adapter.
        mRunatorsAdapter = new InviteRunatorsGroupAdapter(mRadioButtonSelectAll.isChecked(), null);
        // Disable refresh
        mSwipeRefreshLayout.setEnabled(false);
        // Colors are set even though pulling to refresh is disabled; the spinner is still shown
        // through setRefreshing calls.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        mEmptyRecyclerView.setLayoutManager(layoutManager);
        mEmptyRecyclerView.setHasFixedSize(false);
        // The empty view shows mTextViewEmpty, whose text switches between loading,
        // empty-following and network-error messages.
        mEmptyRecyclerView.setEmptyView(mTextViewEmpty);
        mEmptyRecyclerView.setAdapter(mRunatorsAdapter);
        mEmptyRecyclerView.setNestedScrollingEnabled(false);
    }

    //SearchView initialze
    private void searchView() {
        // Editing in SearchView
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setIconifiedByDefault(false);
        // Edit TextView hint
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setQueryHint(getString(R.string.search));

        // Change color to TextView editing in searchView
        int searchSrcTextId = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        // The inner edit-text id is resolved by name at runtime; the cast and the color calls
        // assume the SearchView contains that view.
        TextView textView = (TextView) mSearchView.findViewById(searchSrcTextId);
        textView.setHintTextColor(Color.WHITE);
        textView.setTextColor(Color.WHITE);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_invite_runators_group, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the invite action is handled; other items return false so other handlers can
        // process them.
        switch (item.getItemId()) {

            case R.id.action_invite:

                inviteRunators();

                return true;

        }

        return false;
    }


    // Events
    /* Click to select all users for send invite group */
    View.OnClickListener mOnClickListenerSelectAll = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Unchecking also clears the stored invite ids; checking leaves them as they are.
            if (mRadioButtonSelectAll.isChecked()) {

                mRadioButtonSelectAll.setChecked(false);

                UsersManagerV2.clearIdsInviteRunatorsGroup();

            } else {

                mRadioButtonSelectAll.setChecked(true);
            }


            // Update alterio adapter
            initialize();
            // initialize has just built a new adapter with the new checked state, so the current
            // follow list is loaded into it and it is reattached.
            mRunatorsAdapter.setData((ArrayList<User>) mUsers);
            mEmptyRecyclerView.setAdapter(mRunatorsAdapter);

        }
    };


    // end Events

    // Connection to server

    // Request data user the up now.
    private void requestData() {

        // Shows the loading text in the empty view until a response replaces it.
        mTextViewEmpty.setText(getString(R.string.loading));

        // Requests follow info for the logged-in user, with the group id passed as the last
        // argument.
        ProfileApiServer.getFollowInfo(UserLogged.getUserLogged().getIdUser(),
                new Response.Listener<BaseModel<FollowInfo>>() {

                    @Override
                    public void onResponse(BaseModel<FollowInfo> response) {

                        // getString needs an attached fragment, so late responses after detach are
                        // ignored.
                        if (!isAdded()) return;

                        mTextViewEmpty.setText(getString(R.string.follow_info_following_empty));

                        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {

                            mSwipeRefreshLayout.setRefreshing(false);

                        }

                        try {

                            if (response != null && response.data != null) {
                                // Following wins when it is non-empty, followers are used next,
                                // and otherwise the old list is emptied. For example, 0 following
                                // and 5 followers shows the 5 followers. If mUsers was still null,
                                // it stays null and the adapter is not touched.
                                if (response.data.following != null && response.data.following.size() > 0)
                                    mUsers = response.data.following;
                                else if (response.data.followers != null && response.data.followers.size() > 0) {
                                    mUsers = response.data.followers;
                                } else {
                                    if (mUsers != null) mUsers.clear();

                                }
                            }

                            if (mUsers != null) {
                                // The adapter gets a new ArrayList copy here, unlike the
                                // select-all and clear-search paths, which pass mUsers itself.
                                mRunatorsAdapter.setData(new ArrayList<User>(mUsers));
                                mEmptyRecyclerView.setAdapter(mRunatorsAdapter);
                            }


                        } catch (Exception exc) {

                            // A failure while filling the list is logged and the screen keeps its
                            // previous contents.
                            Crashlytics.logException(exc);
                            LogUtils.LOGE(TAG, "Showing data Follow info", exc);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The error is reported before the isAdded check, so it is logged even after the
                // fragment has been detached.
                Crashlytics.logException(error);
                NetworkHelper.showAppDev(TAG, error);

                if (!isAdded()) return;

                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {

                    mSwipeRefreshLayout.setRefreshing(false);

                }

                mTextViewEmpty.setText(getString(R.string.error_network));

                LogUtils.LOGE(TAG, "Following data problem", error);
            }
        }, TAG, mStringIdGroup);
    }

    /* Invite the selected users to the group. */

    private void inviteRunators() {

        showDialog(getString(R.string.loading), true);

        // The ids come from UsersManagerV2's shared store, not from this fragment's lists; the
        // admin flag is sent as it was read from the arguments.
        AlterioApiHandler.getInstance().sendInviteGroup(mStringIdGroup,
                UsersManagerV2.getIdsToInviteGroup(),
                mBooleanIsAdmin,
                inviteSuccesListener,
                inviteErrorListener);

    }

    /* Listeners false and success for send to line. */

    Response.Listener<String> inviteSuccesListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {

            // Listener fields are used only by inviteRunators; the tracking call below reads the
            // id count before it is cleared.
            if (!isAdded()) return;

            // Tracker
            GATracker.trackEvent(getContext(), "press_invite_runators_group_completed",
                    UsersManagerV2.getIdsToInviteGroup().size());

            // The dialog is dismissed and the ids cleared only after tracking, so the event counts
            // the ids just invited.
            dismissDialog();
            // Clear list users to invite.
            UsersManagerV2.clearIdsInviteRunatorsGroup();
            showSnackBar(true);
            // The spinner is switched off again by requestData's response or error listener.
            if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            requestData();
        }
    };

    /**
     * showSnackBar runs before the ids are cleared, because its message depends on whether any ids
     * were selected.
     */
    Response.ErrorListener inviteErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            Crashlytics.logException(error);

            if (!isAdded()) return;

            dismissDialog();
            showSnackBar(false);
            UsersManagerV2.clearIdsInviteRunatorsGroup();

        }
    };

    /**
     * Parses the response's "data" array item by item into User objects; a missing array or a bad
     * item throws, and the catch block stops the spinner.
     */
    Response.Listener onUserSearch = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            try {

                // The isAdded check sits inside the try, so a detached fragment also skips the
                // spinner reset.
                if (!isAdded()) return;

                JSONObject jsonObjectResponse = new JSONObject(response);
                JSONArray jsonArrayUserSearched = jsonObjectResponse.getJSONArray("data");

                // Clear list and set data in list global.
                if (mUsersSearched != null) {

                    // Clearing the reused list makes each response replace the previous results
                    // instead of adding to them.
                    if (mUsersSearched.size() > 0) mUsersSearched.clear();

                } else {

                    mUsersSearched = new ArrayList<>();
                }

                if (jsonArrayUserSearched != null && jsonArrayUserSearched.length() > 0) {

                    for (int i = 0; i < jsonArrayUserSearched.length(); i++) {

                        mUsersSearched.add(JacksonMapper.objectOrThrow(
                                jsonArrayUserSearched.get(i).toString(), User.class));

                    }

                    // The adapter receives mUsersSearched itself, which the next response clears
                    // and refills.
                    mRunatorsAdapter.setData((ArrayList<User>) mUsersSearched);

                } else {

                    // An empty result leaves the adapter with no items while mUsersSearched stays
                    // empty.
                    mRunatorsAdapter.removeAllItems();
                }

                mSwipeRefreshLayout.setRefreshing(false);


            } catch (Exception exc) {

                mSwipeRefreshLayout.setRefreshing(false);

                exc.printStackTrace();

                Crashlytics.logException(exc);

            }

        }
    };

    Response.ErrorListener onUsersSearchError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            Crashlytics.logException(error);

            // The error is logged before the attach check; the toast and spinner reset need an
            // attached fragment.
            if (!isAdded()) return;

            mSwipeRefreshLayout.setRefreshing(false);

            Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();

        }
    };


    // Methods
    // Show invite response
    private void showSnackBar(boolean booleanSuccess) {

        String message;

        // On success, the follow list is reloaded from here as well.
        if (booleanSuccess) {

            message = getString(R.string.invite_alterio_group_success);
            requestData();
        } else {

            // This check only works while the ids are still stored. For example, a failure with 3
            // selected ids shows the error text, while a failure with 0 selected shows the
            // no-selection text.
            if (UsersManagerV2.getIdsToInviteGroup().size() > 0) {

                message = getString(R.string.invite_alterio_group_error);

            } else {

                message = getString(R.string.invite_alterio_group_no_select);

            }
        }

        // Clear editvew search
        mSearchView.setQuery("", false);

        // Hide keyboard
        ViewHelper.hideKeyboard(getActivity());

        // Simple Snackbar
        Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();

    }
    // end Methods

    // SearchView Override methods

    @Override
    public boolean onQueryTextSubmit(String query) {

        this.nameToSearch = query;

        // A submit searches at once for any non-empty text, even shorter than three characters,
        // and passes false where the delayed search passes true.
        if (!TextUtils.isEmpty(nameToSearch) && nameToSearch.length() > 0) {

            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);

            UsersApiServer.executeSearchIdGroup(mStringIdGroup,
                    "user", nameToSearch,
                    LIMIT_USERS_SEARCH, 0, false,
                    ConstantsApp.ModeSearch.FIRST_FOLLOWING,
                    onUserSearch,
                    onUsersSearchError,
                    TAG);
        }

        // Returning true tells SearchView the submit was handled, so it performs no default
        // action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {

        // The delayed runnable reads this field, so it always searches the latest text, not the
        // text that scheduled it.
        this.nameToSearch = newText;

        // Stop all handler messages.
        mHandler.removeCallbacksAndMessages(null);

        // Clearing the box cancels tagged requests and restores the full list at once, without
        // waiting for the delay.
        if (newText.length() == 0) {

            cancelAllRequests();
            mSwipeRefreshLayout.setRefreshing(false);
            mRunatorsAdapter.setData((ArrayList<User>) mUsers);

            return true;
        }
        // Time runnable for search key user avoiding make request any.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {


                // Only texts of three or more characters search; one or two characters do nothing.
                // For example, typing "ann" quickly sends a single search 800 ms after the last
                // key, because each keystroke removes the earlier callback.
                if (newText.length() >= 3) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    UsersApiServer.executeSearchIdGroup(mStringIdGroup,
                            "user", nameToSearch,
                            LIMIT_USERS_SEARCH, 0, true,
                            ConstantsApp.ModeSearch.FIRST_FOLLOWING,
                            onUserSearch,
                            onUsersSearchError,
                            TAG);
                } else if (newText.length() == 0) {
                    cancelAllRequests();
                    mSwipeRefreshLayout.setRefreshing(false);
                    mRunatorsAdapter.setData((ArrayList<User>) mUsers);
                }
            }
        }, 800L);

        // Returning true marks the change as handled by this listener.
        return true;
    }

    /**
     * cancelAllRequests
     * <p>
     * Cancel all request.
     **/
    public void cancelAllRequests() {

        // Cancels every request tagged with TAG, including follow-info, search and invite
        // requests.
        RequestManager.clearRequest(TAG);
    }

}
