/*
 * Shows the groups returned by GroupsApiServer.getMyGroups in a swipe-to-refresh list with an
 * empty-state text, and opens group detail or group creation screens from it. Every onResume runs
 * initialize, which builds a new adapter, publishes it through the static sGroupsAdapter, wires
 * the views and calls getData. Swipes and returning activity results also call getData. getData
 * checks the network and starts the request, and its callbacks fill the adapter and stop the
 * spinner. Clicks arrive through GroupsAdapter.OnGroupsAdapterInterface, record the position in
 * mPositionGroup, log an analytics event and start the matching detail activity.
 */
package com.alterio.ui.groups;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.server.GroupsApiServer;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.ItemsGroup;
import com.alterio.tracker.GADimensions;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.ui.groups.excellence.DetailGroupExcellenceActivity;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.LogUtils;

import java.util.HashMap;

public class MyGroupsFragment extends BaseFragment implements GroupsAdapter.OnGroupsAdapterInterface, SwipeRefreshLayout.OnRefreshListener {

    /* Views */
    @BindView(R.id.emptyrecyclerview_groups) EmptyRecyclerView mEmptyRecyclerView;
    @BindView(R.id.swiperefresh_groups) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.textview_empty) TextView mTextViewEmpty;
    @BindView(R.id.textview_create_group) TextView mTextViewCreateGroup;

    public static final String TAG = "MyGroupsFragment";
    /**
     * Request code for CreateGroupActivity; onActivityResult reloads the list for it whatever the
     * result code is.
     */
    private static final int CREATE_GROUP_OK = 12345;
    /**
     * Request code for DetailGroupActivity; a reload follows only when that screen returns
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_GROUP_REFRESH = 6251;
    /**
     * Static and replaced on every initialize(), so it points at the adapter of the most
     * recently resumed instance until that instance's view is destroyed.
     */
    public static GroupsAdapter sGroupsAdapter;
    /**
     * Position of the last clicked group, static so it outlives this instance; it starts at -1 and
     * is overwritten on each click.
     */
    public static int mPositionGroup = -1;

    /**
     * Attached to the create-group text in initialize; it starts CreateGroupActivity through
     * createGroupDialogFragment.
     */
    View.OnClickListener mCreateGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            createGroupDialogFragment();
        }
    };

    /**
     * An empty arguments Bundle is set so that getArguments() returns a Bundle rather than null.
     */
    public static MyGroupsFragment newInstance() {
        MyGroupsFragment fragment = new MyGroupsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my_groups;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called to initialize fragment components.
     */
    private void initialize() {
        // This runs on every onResume, so each return to the screen builds a new adapter and
        // refetches the list.
        sGroupsAdapter = new GroupsAdapter(this);
        mEmptyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mEmptyRecyclerView.setEmptyView(mTextViewEmpty);
        mEmptyRecyclerView.setAdapter(sGroupsAdapter);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mTextViewCreateGroup.setOnClickListener(mCreateGroupClickListener);

        // Passing true asks for the refresh animation, because no user swipe has started the
        // spinner here.
        getData(true);
    }

    /**
     * showAnimationLoading is true for loads the code starts itself and false for swipes, where
     * SwipeRefreshLayout already shows its spinner. The offline return stops the spinner, and so
     * do both callbacks while the fragment is still added.
     */
    private void getData(Boolean showAnimationLoading){
        // When offline, the empty text shows the network error and no request is made.
        if(!ViewHelper.checkNetworkValidAndShowAlert(getView())){
            mTextViewEmpty.setText(getString(R.string.error_network));
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        if(showAnimationLoading)
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);

        // The request is tagged with TAG, and its result comes back through the two listeners
        // below.
        GroupsApiServer.getMyGroups(
                new Response.Listener<ItemsGroup>() {
                    @Override
                    public void onResponse(ItemsGroup response) {
                        // The response can arrive after the fragment has been detached or its view
                        // destroyed. getString and the views need an attached fragment with its
                        // view, so late responses are dropped.
                        if(!isAdded() || getView() == null)
                            return;

                        //SHOW MESSAGE EMPTY
                        if (response.mListGroups.size() == 0) {
                            // An empty list shows the empty-groups message. Otherwise the text is
                            // cleared so that no earlier message remains.
                            mTextViewEmpty.setText(getString(R.string.my_groups_empty));
                            mEmptyRecyclerView.setEmptyView(mTextViewEmpty);
                        } else {
                            mTextViewEmpty.setText("");
                        }

                        sGroupsAdapter.setData(response.mListGroups);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                }
                ,new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Logging happens before the isAdded check, so failures are recorded even
                        // after the fragment is detached. The dialog needs a fragment manager, so
                        // it is shown only while the fragment is added.
                        LogUtils.LOGE(TAG, "getting groups", error);
                        if (!isAdded())
                            return;

                        mSwipeRefreshLayout.setRefreshing(false);
                        WarningDialogFragment.newInstance(getString(R.string.error_unknown))
                                .show(getFragmentManager(), WarningDialogFragment.TAG);
                    }
                }
                ,TAG
        );
    }

    @Override
    public void onGroupClicked(int position, Group group, ImageView imageOverlayView) {
        // The position is stored before branching, so it is kept for both kinds of group.
        mPositionGroup = position;
        // Excellence groups open DetailGroupExcellenceActivity with a plain startActivity, so
        // returning from them never triggers a reload. Every other group, including a null one,
        // opens DetailGroupActivity for a result.
        if (group != null && group.isExcellence()) {
            HashMap<GADimensions, String> valuesDimensions = new HashMap<>();
            GATracker.trackEvent(getContext(), "access_excellence_group", valuesDimensions);
            Intent intent = new Intent(getActivity(), DetailGroupExcellenceActivity.class);
            intent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, group);
            getActivity().startActivity(intent);
        } else {
            HashMap<GADimensions, String> valuesDimensions = new HashMap<>();
            GATracker.trackEvent(getContext(), "press_my_groups", valuesDimensions);
            Intent intent = new Intent(getActivity(), DetailGroupActivity.class);
            intent.putExtra(DetailGroupActivity.EXTRA_GROUP, group);
            // The host activity starts this with REQUEST_CODE_GROUP_REFRESH, the code that
            // onActivityResult checks.
            getActivity().startActivityForResult(intent, REQUEST_CODE_GROUP_REFRESH);
        }
    }

    /**
     * Logs the press to both trackers, then starts CreateGroupActivity for a result under
     * CREATE_GROUP_OK.
     */
    private void createGroupDialogFragment(){
        Intent intent = new Intent(getContext(), CreateGroupActivity.class);
        HashMap<GADimensions, String> valuesDimensions = new HashMap<>();
        GATracker.trackEvent(getActivity(), "press_create_group", valuesDimensions);
        MPTracker.trackEvent(getActivity(), "press_create_group");
        getActivity().startActivityForResult(intent, CREATE_GROUP_OK);
    }

    /**
     * The user's swipe has already put the layout into its refreshing state, so no extra animation
     * is requested.
     */
    @Override
    public void onRefresh() {
        getData(false);
    }

    /**
     * Loading is tied to onResume, so the list is rebuilt and refetched every time the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.initialize();
    }

    /**
     * The static adapter is cleared only if it is this view's own adapter. A newer instance's
     * adapter, set by that instance's initialize, is left in place.
     */
    @Override
    public void onDestroyView() {
        if (mEmptyRecyclerView != null && mEmptyRecyclerView.getAdapter() == sGroupsAdapter) {
            sGroupsAdapter = null;
        }
        super.onDestroyView();
    }

    /**
     * Both codes reload with the animation. A create-group return reloads even when cancelled,
     * while a detail return reloads only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == REQUEST_CODE_GROUP_REFRESH) && (resultCode == Activity.RESULT_OK)) {
            getData(true);
        }
        if (requestCode == CREATE_GROUP_OK) {
            getData(true);
        }
    }
}
