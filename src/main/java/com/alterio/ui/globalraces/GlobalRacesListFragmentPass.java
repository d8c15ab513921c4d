/*
 * Shows a paged list of past global races that the user can open. Loading starts in onViewCreated:
 * initialize wires the adapter, pull-to-refresh and a load-more listener, then getPastGlobalRaces
 * fetches the first page from the default cursor and replaces the adapter data. The shared state
 * is the server's pagination cursor in mStringPagination. getMorePastGlobalRaces sends that cursor
 * and appends each later page, and an empty cursor stops further paging. A tap on a race goes
 * through onGroupClicked to getStatusUserInGroup, which opens one of two detail screens depending
 * on whether the user is in that race.
 */
package com.alterio.ui.globalraces;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.GlobalRacesApiServer;
import com.alterio.models.groups.Group;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.GlobalRaceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalRacesListFragmentPass extends BaseFragment implements GlobalRaceAdapter.OnGroupsAdapterInterface, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "GlobalRacesListFragmentPass";
    /**
     * Request code for the details screen. The request is started from the host activity, so the
     * result is delivered to the activity, not to this fragment.
     */
    private static final int REQUEST_CODE_GROUP_REFRESH = 6251;
    /**
     * Cursor for the next page as returned by the server. It starts empty, so no load-more call
     * runs before the first page has arrived. It is cleared again on any first-page failure.
     */
    private String mStringPagination = "";
    private GlobalRaceAdapter mGroupsAdapter;
    @BindView(R.id.swiperefresh_virtual_races)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.emptyrecyclerview_virtual_races)
    SuperRecyclerView mEmptyRecyclerView;


    public GlobalRacesListFragmentPass() {
    }

    /**
     * The arguments are an empty bundle, and the fragment reads nothing from them.
     */
    public static GlobalRacesListFragmentPass newInstance() {
        GlobalRacesListFragmentPass fragment = new GlobalRacesListFragmentPass();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_virtual_race_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.page_title_virtual_races));
        initialize();
    }

    private void initialize() {
        // Built on each view creation, with this fragment receiving the adapter's click callbacks
        // through OnGroupsAdapterInterface.
        mGroupsAdapter = new GlobalRaceAdapter(this, "type_global_race_pass");

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));

        mEmptyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mEmptyRecyclerView.setAdapter(mGroupsAdapter);
        // Load-more fires only when the list already holds items and a cursor is known. The 5 is
        // the threshold SuperRecyclerView uses to decide how near the end the scroll must be.
        mEmptyRecyclerView.setupMoreListener(
                new OnMoreListener() {
                    @Override
                    public void onMoreAsked(int numberOfItems, int firstVisible, int current) {
                        if (mGroupsAdapter != null && mGroupsAdapter.getItemCount() > 0 && !mStringPagination.isEmpty()) {
                            getMorePastGlobalRaces();
                        }
                    }
                }, 5);

        // The first load runs with the refresh animation.
        getPastGlobalRaces(Boolean.TRUE);
    }

    /**
     * Loads the first page and replaces whatever the adapter holds, so the same method serves both
     * the initial load and pull-to-refresh.
     */
    private void getPastGlobalRaces(boolean animation) {
        // Set before the network check so that a failed check can overwrite it with the network
        // error text instead of leaving a stale loading message.
        getEmptyView().setText(getString(R.string.loading));
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            getEmptyView().setText(getString(R.string.error_network));
            return;
        }

        if (animation) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        }

        // This call starts from the default cursor rather than mStringPagination, so a refresh
        // restarts paging from the top.
        GlobalRacesApiServer.getHistoryGlobalRaces(GlobalRaceUtil.getDefaultPagination(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply can arrive after the fragment is detached. Returning here
                        // avoids resource lookups and view updates with no host.
                        if (!GlobalRacesListFragmentPass.this.isAdded()) {
                            return;
                        }
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            JSONObject data = responseJson.getJSONObject("data");
                            mStringPagination = data.getString("pagination");
                            JSONArray jsonUsers = data.getJSONArray("globalRaces");

                            List<Group> groups = new ArrayList<>();
                            if (jsonUsers != null) {
                                for (int i = 0; i < jsonUsers.length(); i++) {
                                    // If mapping throws for any one race, the whole page falls to
                                    // the catch and the adapter keeps its previous data.
                                    Group group = JacksonMapper.objectOrThrow(jsonUsers.get(i).toString(), Group.class);
                                    groups.add(group);
                                }
                            }

                            // With no races, the adapter is emptied and the empty view text
                            // changes.
                            if (groups.size() == 0) {
                                mGroupsAdapter.setData(groups);
                                getEmptyView().setText(getString(R.string.not_virtual_race_history));
                            } else {
                                mGroupsAdapter.setData(groups);
                            }


                        } catch (Exception ex) {
                            Crashlytics.logException(ex);
                            ex.printStackTrace();
                            if (!GlobalRacesListFragmentPass.this.isAdded()) {
                                return;
                            }

                            // Clearing the cursor disables load-more until a first page succeeds
                            // again.
                            mStringPagination = "";
                            getEmptyView().setText(getString(R.string.error_network));
                        } finally {
                            // Stops the spinner whether parsing succeeded or failed.
                            mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!GlobalRacesListFragmentPass.this.isAdded()) {
                    return;
                }

                // Same outcome as a parse failure: no cursor, spinner stopped and the network
                // error text shown.
                mStringPagination = "";
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                getEmptyView().setText(getString(R.string.error_network));
            }
        }, TAG);
    }

    /**
     * Fetches the page after mStringPagination and appends it. When offline it returns with the
     * cursor unchanged, so the next scroll to the end tries again.
     */
    private void getMorePastGlobalRaces() {
        if (!ViewHelper.checkNetworkValidAndShowAlert(this))
            return;

        GlobalRacesApiServer.getHistoryGlobalRaces(mStringPagination,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            JSONObject data = responseJson.getJSONObject("data");
                            // Takes the server's cursor, stored once the page has mapped. An empty
                            // value ends paging through the check in onMoreAsked.
                            String pagination = data.getString("pagination");
                            JSONArray jsonUsers = data.getJSONArray("globalRaces");

                            List<Group> groups = new ArrayList<>();
                            if (jsonUsers != null) {
                                for (int i = 0; i < jsonUsers.length(); i++) {
                                    Group group = JacksonMapper.objectOrThrow(jsonUsers.get(i).toString(), Group.class);
                                    groups.add(group);
                                }
                            }

                            mStringPagination = pagination;
                            if (groups.size() > 0) {
                                // Pages are appended rather than replaced, so earlier pages stay.
                                // An empty page adds nothing, but its cursor still applies, and an
                                // empty cursor ends paging.
                                mGroupsAdapter.addData(groups);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                            if (!GlobalRacesListFragmentPass.this.isAdded()) {
                                return;
                            }

                            // The cursor is only assigned after every item has mapped, so a
                            // failure leaves the old cursor in place and the next load-more asks
                            // for the same page again.
                            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!GlobalRacesListFragmentPass.this.isAdded()) {
                    return;
                }

                // As with a parse failure, the cursor is left untouched, so scrolling to the end
                // retries the same page.
                Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    /**
     * A race with no id shows an error dialog instead of opening anything. When userInGroup is 1,
     * the details screen opens marked as not passed and expects a result under
     * REQUEST_CODE_GROUP_REFRESH. Any other value opens the past-race details screen with no
     * result expected.
     */
    private void getStatusUserInGroup(final Group group) {
        if (group == null || group.idGroup == null) {
            ErrorDialogFragment.newInstance(getString(R.string.logout_group_incompleted)).show(getFragmentManager(), ErrorDialogFragment.TAG);
        } else {
            try {
                if (group != null) {
                    if (group.userInGroup == 1) {
                        Intent intent = new Intent(getActivity(), GlobalRaceDetailsActivity.class);
                        intent.putExtra(GlobalRaceDetailsActivity.EXTRA_GROUP, group);
                        intent.putExtra(GlobalRaceDetailsActivity.EXTRA_IS_PASS, Boolean.FALSE);
                        getActivity().startActivityForResult(intent, REQUEST_CODE_GROUP_REFRESH);
                    } else {
                        Intent intent = new Intent(getActivity(), GlobalRacePastDetailsActivity.class);
                        intent.putExtra(GlobalRacePastDetailsActivity.EXTRA_GROUP, group);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void onGroupClicked(int position, Group group, ImageView view) {
        HashMap<String, String> hashMapEvent = new HashMap<>();
        // Logs the tap with an empty parameter map before opening the race.
        GATracker.trackEvent(getContext(), "press_previous_virtual_race", hashMapEvent);
        getStatusUserInGroup(group);
    }


    @Override
    public void onBannerExcellencePressed(boolean isLeaderboard, Group group, int position) {

    }

    /**
     * The same pixel value is passed as both the horizontal and the vertical scroll distance.
     */
    public void scrollToPosition(int pixels) {
        if (mEmptyRecyclerView != null)
            mEmptyRecyclerView.smoothScrollBy(pixels, pixels);
    }

    @Override
    public void onRefresh() {
        // A pull reloads from the first page, with the same animation as the first load.
        getPastGlobalRaces(Boolean.TRUE);
    }

    /**
     * Looks the text view up inside the recycler's empty view on every call. The cast requires
     * that view to be a CustomTextView.
     */
    private CustomTextView getEmptyView() {
        return (CustomTextView) mEmptyRecyclerView.getEmptyView().findViewById(R.id.textview_empty);
    }
}
