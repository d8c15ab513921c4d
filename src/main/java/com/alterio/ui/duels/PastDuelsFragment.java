/*
 * Shows a user's past duels in a paged list. The first page is fetched when the view is created,
 * and more pages are fetched as the list scrolls near its end, each one keyed by the start_at
 * value of the last loaded duel. Both paths parse the "data" JSON array of the response into Duel
 * objects and hand them to the adapter, which calls back here to open a duel's detail screen or a
 * user's profile. The hasFailedRequestData flag links the first-page load to setUserVisibleHint,
 * so a failed or offline load is retried the next time the tab becomes visible. Callbacks check
 * isAdded before showing toasts or error text, since responses can arrive after the fragment is
 * detached.
 */
package com.alterio.ui.duels;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.DuelsApiServer;
import com.alterio.models.duels.Duel;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.duels.adapters.PastDuelsAdapter;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.EndlessRecyclerOnScrollListener;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.sticky_library.ui.StickyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PastDuelsFragment extends BaseFragment implements PastDuelsAdapter.PastDuelsListener {

    public static final String TAG = "PastDuelsFragment";
    /**
     * Page size sent with every request, both for the first page and for each later page.
     */
    private static final int LIMIT_DUELS = 10;

    /**
     * Holds an optional header marker followed by Duel items. It is created in onViewCreated, so
     * it is null until the view exists.
     */
    public PastDuelsAdapter mDuelsAdapter;
    @BindView(R.id.recyclerview_past_duels)
    EmptyRecyclerView mRecyclerViewPastDuels;
    @BindView(R.id.refresh_layout_past_duels)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.empty_view_past_duels)
    CustomTextView mEmptyView;

    /**
     * Set when the first-page load fails for any reason (no network, error response or parse
     * failure) and cleared on a successful response. setUserVisibleHint reads it to decide whether
     * to retry. Failures of later pages leave it unchanged.
     */
    public boolean hasFailedRequestData = false;

    public static PastDuelsFragment newInstance() {
        return new PastDuelsFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDuelsAdapter = new PastDuelsAdapter(this, getContext());

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewPastDuels.setLayoutManager(linearLayoutManager);
        mRecyclerViewPastDuels.setAdapter(mDuelsAdapter);
        mRecyclerViewPastDuels.setEmptyView(mEmptyView);

        // Asks for the next page when the listener signals the end is near, but only once
        // something is loaded. An empty or still-loading list never sends a paged request.
        mRecyclerViewPastDuels.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if (mDuelsAdapter != null && mDuelsAdapter.getItemCount() > 0) {
                    getMoreDuels();
                }
            }

            @Override
            public void onEnd(int firstVisiblePosition) {

            }
        });

        // Pull-to-refresh is turned off. The layout is used only for its spinner, which getDuels
        // switches on and its callbacks switch off.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));

        // The empty view doubles as a status line: it shows loading here, then a no-duels or error
        // message once getDuels finishes.
        mEmptyView.setText(getString(R.string.loading));
        getDuels();
    }

    @Override
    public void onOpenDuel(Duel duel) {
        Intent intentDuelDetail = new Intent(getContext(), DuelDetailActivity.class);
        intentDuelDetail.putExtra(DuelDetailActivity.EXTRA_DUEL, duel);
        startActivity(intentDuelDetail);
    }

    @Override
    public void openProfileUser(String idUser) {
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.ARGS_USER_ID, idUser);
        startActivity(intent);
    }



    /**
     * Retries the first page when this tab is shown after a failed load. A successful load clears
     * the flag, so switching tabs later does not fetch again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && hasFailedRequestData) {
            getDuels();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_past_duels;
    }

    /**
     * Loads the first page and replaces whatever the adapter holds. An empty start_at asks for the
     * first page. Without network it only shows the error text and sets the failure flag.
     */
    public void getDuels() {
        if (!isAdded()) return;

        if (!NetworkHelper.isNetworkAvailable(getContext())) {
            hasFailedRequestData = true;
            mEmptyView.setText(getString(R.string.error_network));
            return;
        }
        mEmptyView.setText(getString(R.string.loading));
        mSwipeRefreshLayout.setRefreshing(true);
        DuelsApiServer.getPastDuelsUser("", LIMIT_DUELS, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResponse) {
                try {
                    // The spinner and failure flag are reset before the isAdded check, so they are
                    // updated even if the fragment has already left.
                    mSwipeRefreshLayout.setRefreshing(false);
                    hasFailedRequestData = false;

                    if (!isAdded()) return;

                    final JSONArray arrayDuels = new JSONObject(strResponse).getJSONArray("data");
                    final List<Object> currentListDuels = new ArrayList<>();

                    // For example, a data array holding 3 duels yields a header plus 3 items. An
                    // empty array shows the no-past-duels text and leaves the list empty.
                    if (arrayDuels != null && arrayDuels.length() > 0) {
                        for (int i = 0; i < arrayDuels.length(); i++) {
                            currentListDuels.add(JacksonMapper.objectOrThrow(arrayDuels.getString(i), Duel.class));
                        }
                    } else {
                        mEmptyView.setText(getString(R.string.whitout_past_duels));
                    }
                    // The list is cleared only after every item has parsed, so a parse failure
                    // keeps the previous items on screen.
                    mDuelsAdapter.removeAllItems();
                    // The header is added only when there are duels, so an empty result leaves the
                    // adapter with zero items.
                    if (currentListDuels.size() > 0)
                        mDuelsAdapter.addItem(new HeaderPastDuels());
                    mDuelsAdapter.addData(currentListDuels);
                } catch (Exception e) {
                    // Any JSON or mapping exception lands here, and the flag makes the next tab
                    // visit retry.
                    hasFailedRequestData = true;
                    Crashlytics.logException(e);
                    e.printStackTrace();

                    if (!isAdded()) return;

                    mSwipeRefreshLayout.setRefreshing(false);
                    mEmptyView.setText(getString(R.string.error_unknown));
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hasFailedRequestData = true;
                Crashlytics.logException(error);
                NetworkHelper.showAppDev(TAG, error);

                if (!isAdded()) return;

                mSwipeRefreshLayout.setRefreshing(false);
                mEmptyView.setText(getString(R.string.error_network));
                Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    /**
     * Fetches the page after the last loaded duel and appends it. Unlike getDuels, it does not
     * touch the spinner, the empty view or the failure flag.
     */
    private void getMoreDuels() {
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            return;
        }

        String start_at = null;
        if (mDuelsAdapter != null && mDuelsAdapter.getItemCount() > 0) {
            // The last adapter item is cast to Duel, and its start_at is sent as the paging cursor
            // for the next request.
            start_at = ((Duel) mDuelsAdapter.getItem(mDuelsAdapter.getItemCount() - 1)).getStart_at();
        }
        // Without a cursor there is nothing to page from, so no request is made.
        if (TextUtils.isEmpty(start_at)) return;
        DuelsApiServer.getPastDuelsUser(start_at, LIMIT_DUELS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;

                try {
                    final JSONArray arrayDuels = new JSONObject(response).getJSONArray("data");
                    final List<Object> currentListDuels = new ArrayList<>();

                    if (arrayDuels != null && arrayDuels.length() > 0) {
                        for (int i = 0; i < arrayDuels.length(); i++) {
                            currentListDuels.add(JacksonMapper.objectOrThrow(arrayDuels.getString(i), Duel.class));
                        }
                    }
                    // An empty data array appends nothing, and no message is shown.
                    mDuelsAdapter.addData(currentListDuels);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);

                    if (!isAdded()) return;

                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                NetworkHelper.showAppDev(TAG, error);

                if (!isAdded()) return;

                Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    /**
     * Blocks the button for a short time, logs an analytics event with no parameters, then opens
     * the opponent search screen.
     */
    @OnClick(R.id.button_search_opponent)
    void onSearchOpponentClick(View view) {
        ViewHelper.blockViewShortTime(view);
        GATracker.trackEvent(getContext(), "search_opponent_from_past_duels_tab", new HashMap<String, String>());
        startActivity(new Intent(getContext(), SearchOpponentActivity.class));
    }

    /**
     * Marker object added as the first adapter item when duels are present. It carries no data.
     */
    public class HeaderPastDuels {
        HeaderPastDuels() {
        }
    }

    /**
     * Scrolls the sticky scroll view in this fragment's layout, passing the same value as both x
     * and y. It does nothing if the view or the scroll view is missing.
     */
    public void scrollToPosition(int position) {
        if(getView()!=null){
            StickyScrollView scrollView = (StickyScrollView) getView().findViewById(R.id.scrollView_past_duels);
            if(scrollView!=null){
                scrollView.smoothScrollTo(position, position);
            }
        }
    }

}
