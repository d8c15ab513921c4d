/*
 * Shows one user's profile statistics as a single-row list and routes taps on that row to a dialog
 * or to the host activity. The user arrives as a Parcelable argument and is read in onCreate.
 * onViewCreated then builds the ProfileAdapter around it, so the views must already be bound when
 * initialize runs. The host activity must implement OnRunsClickedListener, which onAttach checks,
 * and it receives run requests as user ids. Effort index taps open a dialog on the child fragment
 * manager, which onDetach clears by reflection.
 */
package com.alterio.ui.profile.fragments_tabs_profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.models.User;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.EffortIndexDialogFragment;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FragmentProfileTab extends BaseFragment implements ProfileAdapter.onProfileAdapterListener {

    public static final String TAG = "FragmentProfileTab";
    public static String ARG_USER = "ARG_USER";
    private ArrayList<User> users;
    @BindView(R.id.recyclerview_profile)
    EmptyRecyclerView mEmptyRecyclerView;
    @BindView(R.id.textview_empty_stats)
    TextView mTextViewEmpty;
    private User mUser;
    private ProfileAdapter profileAdapter;
    private OnRunsClickedListener mCallback;

    public FragmentProfileTab() {
        // Required empty public constructor
    }


    /**
     * Builds the fragment with an empty argument bundle, so mUser stays null and initialize
     * attaches no adapter and no rows.
     */
    public static FragmentProfileTab newInstance() {
        FragmentProfileTab fragment = new FragmentProfileTab();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentProfileTab newInstance(User user) {
        FragmentProfileTab fragment = new FragmentProfileTab();
        Bundle args = new Bundle();
        args.putParcelable(ARG_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement the listener makes attach fail with a
        // RuntimeException, so mCallback is non-null after any successful attach.
        if (context instanceof OnRunsClickedListener) {
            mCallback = (OnRunsClickedListener) context;
        } else {
            throw new RuntimeException("OnRunsClickedListener not implemented on Activity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mUser = (User) getArguments().getParcelable(ARG_USER);

        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GATracker.trackScreen(getActivity(), "Personal_data");
        initialize();
    }

    private void initialize() {

        // The adapter gets a list holding exactly this one user, so the recycler shows a single
        // profile row; with no user, nothing is set up.
        if (mUser != null) {
            profileAdapter = new ProfileAdapter(getChildFragmentManager(), getContext(), this, mUser);
            mEmptyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mEmptyRecyclerView.setHasFixedSize(false);
            mEmptyRecyclerView.setAdapter(profileAdapter);
            users = new ArrayList<User>();
            users.add(mUser);
            profileAdapter.setData(users);
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_fragment_profile_tab;
    }

    @Override
    public void onOpenEffortIndex(User user) {
        ViewHelper.blockViewShortTime(getView());
        EffortIndexDialogFragment.newInstance().show(getChildFragmentManager(), EffortIndexDialogFragment.TAG);
    }

    @Override
    public void onOpenRuns(User user) {
        ViewHelper.blockViewShortTime(getView());
        if (mCallback != null) {
            // Only the tapped user's id is handed on to the host activity.
            LogUtils.LOGD("userid", user.idUser);
            mCallback.onOpenRunsListener(user.idUser);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager field to
            // null after detach. If the field is not found or cannot be written, the error is
            // logged to Crashlytics and rethrown unchecked, so detach ends in a crash.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Crashlytics.logException(e);
            throw new RuntimeException(e);
        }

    }


    /**
     * Jumps the list back to its first row, and does nothing once onDestroy has nulled the list
     * view.
     */
    public void scrollFragment() {
        if (mEmptyRecyclerView != null) {
            mEmptyRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the adapter, list view, user list and user so the fragment holds no references to
        // them after destruction; each null check only skips an assignment that would change
        // nothing.
        if (profileAdapter != null) {
            profileAdapter = null;
        }

        if (mEmptyRecyclerView != null) {
            mEmptyRecyclerView = null;
        }

        if (users != null) {
            users = null;
        }

        if (mUser != null) {
            mUser = null;
        }

    }

    /**
     * Implemented by the host activity to open a user's runs, given that user's id.
     */
    public interface OnRunsClickedListener {
        void onOpenRunsListener(String userId);
    }

}
