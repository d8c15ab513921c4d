/*
 * Lists the users a given user follows, or that user's followers, with pull-to-refresh and an
 * empty-state text. onViewCreated reads the user id and filter from the arguments, sets up the
 * list and sends the first follow info request; the response callback picks the following or the
 * followers list by filter and hands it to the adapter. mRequestRunning and mRestartOnStart let
 * onStop clear a pending request by TAG and onStart send it again. Tapping a user opens their
 * profile for a result, and the user that comes back replaces the row at its position.
 */
package com.alterio.ui.runators;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.models.User;
import com.alterio.models.profile.FollowInfo;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.search.adapters.UsersAdapter;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;

public class FollowIRunatorsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, UsersAdapter.UsersAdapterListenerFollow {

    public static final String TAG = "FollowIRunatorsFragment";


    /**
     * Request code for the profile screen opened in onClickUser; onActivityResult matches on it.
     */
    public static final int RESULT_VISIT_PROFILE = 7341;

    /**
     * Argument keys
     */
    private static final String ARGS_USER_ID = ProfileActivity.class.getCanonicalName() + "#ARGS_USER_ID";
    /**
     * Both keys are private, so only newInstance writes them and only onViewCreated reads them.
     */
    private static final String ARGS_FILTER = ProfileActivity.class.getCanonicalName() + "#ARGS_FILTER";

    /**
     * Filter value that selects the following list. Any other filter, including null when the
     * fragment has no arguments, shows followers.
     */
    public static final String FILTER_FOLLOWING = "following";

    @BindView(R.id.recyclerview_follow_info)
    EmptyRecyclerView mEmptyRecyclerView;

    @BindView(R.id.swiperefreshlayout_follow_info)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(android.R.id.empty)
    TextView mTextViewEmtpy;


    private UsersAdapter mUsersAdapter;

    /**
     * User Id param
     */
    private String mUserId;

    private String mFilter;

    /**
     * True while a follow info request is waiting for its callbacks.
     */
    private boolean mRequestRunning;

    /**
     * True when onStop cancelled a running request, so onStart sends it again.
     */
    private boolean mRestartOnStart;

    public static FollowIRunatorsFragment newInstance(String userId, String filter) {
        FollowIRunatorsFragment fragment = new FollowIRunatorsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_USER_ID, userId);
        bundle.putString(ARGS_FILTER, filter);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_follow_info_white;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Missing or null values fall back to an empty user id and the following filter; for
            // example, newInstance(null, null) gives "" and FILTER_FOLLOWING. Without any
            // arguments, both fields stay null.
            mUserId = getArguments().getString(ARGS_USER_ID, "");
            mFilter = getArguments().getString(ARGS_FILTER, FILTER_FOLLOWING);
        }
        initializeList();
        // true plays the refresh animation for the first load.
        requestData(true);
    }

    private void initializeList() {
        mEmptyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mEmptyRecyclerView.setHasFixedSize(false);
        mEmptyRecyclerView.setEmptyView(mTextViewEmtpy);

        // This fragment is passed as the listener for the adapter's follow and click events.
        mUsersAdapter = new UsersAdapter(this, Boolean.FALSE);
        mEmptyRecyclerView.setAdapter(mUsersAdapter);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void requestData(final boolean showAStartAnimation) {
        // The empty view shows the loading text until a callback replaces it.
        mTextViewEmtpy.setText(getString(R.string.loading));
        // With no network the request is not sent. The empty view shows the network error and the
        // spinner is stopped, while both request flags keep their values.
        if(!ViewHelper.checkNetworkValidAndShowAlert(getView())){
            mTextViewEmtpy.setText(getString(R.string.error_network));
            mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            return;
        }
        if (showAStartAnimation)
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        // The restart flag is cleared and the request marked pending before sending, so an onStop
        // that comes before the callback records that the request must be resent.
        mRestartOnStart = false;
        mRequestRunning = true;
        // The request is tagged with TAG, which is the tag onStop passes to clearRequest.
        ProfileApiServer.getFollowInfo(mUserId, new Response.Listener<BaseModel<FollowInfo>>() {
            @Override
            public void onResponse(BaseModel<FollowInfo> response) {
                // It's possible that the response return when the Fragment is detached from the
                // Activity, in this case, we just ignore it.
                if (!isAdded()) return;

                try {
                    ArrayList<User> arrayUser;
                    // TextUtils.equals accepts a null mFilter, and that case falls to the
                    // followers branch.
                    if (TextUtils.equals(mFilter, FILTER_FOLLOWING)) {
                        // A ClassCastException or a null response.data throws here and is handled
                        // by the catch below as an unknown error.
                        arrayUser = (ArrayList<User>) response.data.following;
                        // The filter-specific empty text is set on success too, so it is the text
                        // shown when the list has no items.
                        mTextViewEmtpy.setText(getString(R.string.follow_info_following_empty));
                    } else {
                        arrayUser = (ArrayList<User>) response.data.followers;
                        mTextViewEmtpy.setText(getString(R.string.follow_info_followers_empty));
                    }
                    mUsersAdapter.setData(arrayUser);

                } catch (Exception e) {
                    LogUtils.LOGE(TAG, "Showing data Follow info", e);
                    showError(getString(R.string.error_unknown));
                } finally {
                    // Runs on both paths, so the pending flag and spinner are reset even when
                    // showing the data throws.
                    mRequestRunning = false;
                    mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // It's possible that the response return when the Fragment is detached from the
                // Activity, in this case, we just ignore the error.
                if (!isAdded()) return;

                // Same cleanup as on success; showError then shows the dialog and puts the message
                // in the empty view.
                mRequestRunning = false;
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);

                LogUtils.LOGE(TAG, "Following data problem", error);
                showError(getString(R.string.error_unknown));
            }
        }, TAG, "");
    }

    /**
     * Shows the message in a warning dialog on the child fragment manager and also leaves it as
     * the empty-view text.
     */
    private void showError(String error) {
        WarningDialogFragment.newInstance(error).
                show(getChildFragmentManager(), WarningDialogFragment.TAG);
        mTextViewEmtpy.setText(error);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh already shows the spinner, so no start animation is played.
        requestData(Boolean.FALSE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resends only when onStop cleared a pending request; a load that already finished is not
        // repeated.
        if (mRestartOnStart)
            requestData(Boolean.FALSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        //Finish all the request when stop the fragment
        ProfileApiServer.clearRequest(TAG);
        // For example, a request still waiting at stop sets mRestartOnStart to true and onStart
        // sends it again, while a request that already finished leaves it false. mRequestRunning
        // is reset because the request tagged TAG was just cleared.
        mRestartOnStart = mRequestRunning;
        mRequestRunning = false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful return from the profile opened in onClickUser, and only once
        // the adapter exists.
        if (requestCode == RESULT_VISIT_PROFILE && resultCode == Activity.RESULT_OK && mUsersAdapter != null) {
            // A result without extras is ignored.
            if (data.getExtras() == null) return;
            // A missing position reads as -1 and a missing user as null, and both are passed to
            // replace as they are.
            final int position = data.getExtras().getInt(ProfileActivity.ARGS_USER_FROM_ADAPTER_POSITION, -1);
            final String suggestionText = data.getExtras().getString(ProfileActivity.ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT, null);
            final User userResult = data.getExtras().getParcelable(ProfileActivity.ARGS_USER);
            // Copies the suggestion text sent in onClickUser back onto the returned user, but only
            // when the text is non-empty and the user is present.
            if(suggestionText != null && !suggestionText.isEmpty() && userResult != null)
                userResult.setSuggestion(suggestionText);
            mUsersAdapter.replace(position, userResult);
        }
    }


    @Override
    public void onFollowUserListener(User user, int position) {
        // Skips the update while the list is empty; otherwise the row at position is replaced with
        // the user the adapter passed in.
        if (mUsersAdapter != null && mUsersAdapter.getItemCount() > 0)
            mUsersAdapter.replace(position, user);
    }

    @Override
    public void onClickUser(User user, final int position) {
        // The position and suggestion text go out with the intent under the same keys that
        // onActivityResult reads back, which lets the result update the same row.
        Intent profileIntent = new Intent(getContext(), ProfileActivity.class);
        profileIntent.putExtra(ProfileActivity.ARGS_USER_ID, user.getIdUser());
        profileIntent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER, true);
        profileIntent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER_POSITION, position);
        profileIntent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT, user.getSuggestion());
        startActivityForResult(profileIntent, FollowIRunatorsFragment.RESULT_VISIT_PROFILE);
    }
}
