/*
 * Lists the users tagged on a run, a run feed item or a user status, taken from fragment arguments
 * set by one of three factory overloads. onCreate reads all three keys, and onViewCreated fills a
 * UsersAdapter from the first non-null source or closes the host activity if none is set. Tapping
 * a user opens ProfileActivity for a result, passing the row position and suggestion text.
 * onActivityResult then uses them to replace that row with the returned user. Follow events from
 * the adapter replace the row in place.
 */
package com.alterio.ui.profile.myposts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alterio.R;
import com.alterio.models.User;
import com.alterio.models.profile.Run;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.search.adapters.UsersAdapter;

import java.util.ArrayList;

public class UsersTaggedFragment extends BaseFragment implements UsersAdapter.UsersAdapterListenerFollow {

    public static final String TAG = "UsersTaggedFragment";
    private static final String ARGS_FEED_RUN_FEED = UsersTaggedFragment.class.getCanonicalName() +
            "#ARGS_FEED_RUN_FEED";
    private static final String ARGS_FEED_RUN = UsersTaggedFragment.class.getCanonicalName() +
            "#ARGS_FEED_RUN";
    private static final String ARGS_FEED_USER_STATUS = UsersTaggedFragment.class.getCanonicalName()
            + "#ARGS_FEED_USER_STATUS";
    /**
     * Request code that ties the ProfileActivity result back to onActivityResult.
     */
    public static final int RESULT_VISIT_PROFILE = 7341;
    @BindView(R.id.recyclerview_users_tagged)
    RecyclerView mRecyclerViewUsersTagged;
    private RunFeed mRunFeed;
    private Run mRun;
    private UserStatusFeed mUserStatus;
    private UsersAdapter mUsersAdapter;

    /**
     * Each overload stores its argument under its own key, so onCreate can tell which kind of
     * source arrived.
     */
    public static UsersTaggedFragment newInstance(UserStatusFeed feed) {
        UsersTaggedFragment fragment = new UsersTaggedFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_FEED_USER_STATUS, feed);
        fragment.setArguments(args);
        return fragment;
    }

    public static UsersTaggedFragment newInstance(RunFeed feed) {
        UsersTaggedFragment fragment = new UsersTaggedFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_FEED_RUN_FEED, feed);
        fragment.setArguments(args);
        return fragment;
    }

    public static UsersTaggedFragment newInstance(Run run) {
        UsersTaggedFragment fragment = new UsersTaggedFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_FEED_RUN, run);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the key written by the factory holds a value; the other two fields stay null.
        if (getArguments() != null) {
            mUserStatus = getArguments().getParcelable(ARGS_FEED_USER_STATUS);
            mRun = getArguments().getParcelable(ARGS_FEED_RUN);
            mRunFeed = getArguments().getParcelable(ARGS_FEED_RUN_FEED);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_users_tagged;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerViewUsersTagged.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewUsersTagged.setHasFixedSize(false);
        mUsersAdapter = new UsersAdapter(this, Boolean.FALSE);
        mRecyclerViewUsersTagged.setAdapter(mUsersAdapter);
        // Same priority as the host activity: run feed, then run, then user status.
        if (mRunFeed != null) {
            // Precondition: getTaggedUsers must return an ArrayList at runtime, or this cast
            // throws ClassCastException.
            ArrayList<User> tagged = (ArrayList<User>) mRunFeed.getTaggedUsers();
            mUsersAdapter.setData(tagged);
        } else if (mRun != null) {
            ArrayList<User> tagged = (ArrayList<User>) mRun.getTaggedUsers();
            mUsersAdapter.setData(tagged);
        } else if (mUserStatus != null) {
            ArrayList<User> tagged = (ArrayList<User>) mUserStatus.getTaggedUsers();
            mUsersAdapter.setData(tagged);
        } else {
            // No source at all leaves nothing to show, so the host activity is closed.
            getActivity().finish();
        }
    }

    @Override
    public void onFollowUserListener(User user, int position) {
        // Skips the replace when the adapter is missing or empty.
        if (mUsersAdapter != null && mUsersAdapter.getItemCount() > 0) {
            mUsersAdapter.replace(position, user);
        }
    }

    @Override
    public void onClickUser(User user, int pos) {
        // The position and suggestion text travel to the profile screen so they can come back in
        // its result and target the same row.
        Intent intent_profile = new Intent(getContext(), ProfileActivity.class);
        intent_profile.putExtra(ProfileActivity.ARGS_USER_ID, user.getIdUser());
        intent_profile.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER, true);
        intent_profile.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER_POSITION, pos);
        intent_profile.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT,
                user.getSuggestion());
        startActivityForResult(intent_profile, RESULT_VISIT_PROFILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the profile visit started in onClickUser, and only when it finished with RESULT_OK.
        if (requestCode == RESULT_VISIT_PROFILE && resultCode == Activity.RESULT_OK) {
            if (mUsersAdapter != null && data.getExtras() != null) {
                // Defaults to -1 when the result carries no position; the value is passed to
                // replace unchanged.
                int position = data.getExtras().getInt(ProfileActivity.ARGS_USER_FROM_ADAPTER_POSITION, -1);
                String suggestion = data.getExtras().getString(ProfileActivity
                        .ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT, null);
                User user = data.getExtras().getParcelable(ProfileActivity.ARGS_USER);
                // Re-attaches the suggestion text to the returned user, but only when the text is
                // non-empty and a user came back.
                if (suggestion != null && !suggestion.isEmpty() && user != null) {
                    user.setSuggestion(suggestion);
                }
                mUsersAdapter.replace(position, user);
            }
        }
    }
}
