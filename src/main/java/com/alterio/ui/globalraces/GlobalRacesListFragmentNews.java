/*
 * Shows a paged list of global races loaded from the server, with pull-to-refresh and load-more.
 * getGlobalRaces fetches the first page, replaces the adapter contents and stores the server's
 * pagination token in mStringPagination. getMoreGlobalRaces appends later pages using that token,
 * and the list's more-listener calls it only while the adapter has items and the token is
 * non-empty. Tapping a race opens its details if the user is already in it, or otherwise a
 * registration web view that is remembered in mGroupPressed. Returning from registration or a
 * successful premium purchase reloads the list with isVirtualRaceSelected true, so a pressed group
 * that is now joined logs a purchase event.
 */
package com.alterio.ui.globalraces;

import android.app.Activity;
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
import com.facebook.appevents.AppEventsLogger;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.GlobalRacesApiServer;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.tracker.AmplitudeConstants;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.profile.excellence.GetExcellenceActivity;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.GlobalRaceUtil;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GlobalRacesListFragmentNews
 * Use the {@link GlobalRacesListFragmentNews#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GlobalRacesListFragmentNews extends BaseFragment implements GlobalRaceAdapter.OnGroupsAdapterInterface, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag
     */
    public static final String TAG = "GlobalRacesListFragmentNews";
    /**
     * REQUEST Codes
     */
    private static final int REQUEST_CODE_GET_EXCELLENCE = 5556;
    /**
     * Passed to the host activity's startActivityForResult in getStatusUserInGroup, so the details
     * screen's result is delivered to that activity rather than to this fragment's
     * onActivityResult.
     */
    private static final int REQUEST_CODE_GROUP_REFRESH = 6251;

    /**
     * Assigned, together with mSwipeRefreshLayout, by GlobalRacesListFragmentNews_ViewBinding from
     * the fragment's root view.
     */
    @BindView(R.id.emptyrecyclerview_virtual_races)
    SuperRecyclerView mEmptyRecyclerView;
    @BindView(R.id.swiperefresh_virtual_races)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Server token for the next page; it starts empty and is reset to empty on a failed first-page
     * parse, and while it is empty the more-listener never requests another page.
     */
    private String mStringPagination = "";
    /**
     * Created in initialize; refreshes replace its contents and load-more appends to them.
     */
    private GlobalRaceAdapter mGroupsAdapter;
    /**
     * Group whose registration screen was last opened; after a reload it is matched by idGroup to
     * decide whether to log a purchase.
     */
    private Group mGroupPressed;
    /**
     * STATIC COMPONENTS
     */
    public static Map<String, String> sGlobalRaceMap = new HashMap<>();
    /**
     * REGISTER COMPONENTS
     */
    public static final int REQUEST_REGISTER = 5587;


    public GlobalRacesListFragmentNews() {
        // Required empty public constructor
    }

    /**
     * Factory method.
     */
    public static GlobalRacesListFragmentNews newInstance() {
        GlobalRacesListFragmentNews fragment = new GlobalRacesListFragmentNews();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize runs after the title is set and also starts the first network load.
        setTitle(getString(R.string.page_title_virtual_races));
        initialize();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_virtual_race_list;
    }

    /**
     * Method to initialize
     */
    private void initialize() {
        View view = getView();
        // Without a view, no adapter or listeners are set up and no load starts.
        if (view == null) {
            return;
        }
        // The adapter gets this fragment as its callback, so taps arrive in onGroupClicked and
        // onBannerExcellencePressed.
        mGroupsAdapter = new GlobalRaceAdapter(this, "type_global_race_new");
        // Colors
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        // Pull-to-refresh calls onRefresh, which reloads the first page.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mEmptyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mEmptyRecyclerView.setAdapter(mGroupsAdapter);

        // The trailing 5 is passed to the library as its load-more threshold.
        mEmptyRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The guard stops a load-more before the first page arrives, on an empty list, and
                // after the last page, when the token is empty.
                if (mGroupsAdapter != null && mGroupsAdapter.getItemCount() > 0 && !mStringPagination.isEmpty()) {
                    getMoreGlobalRaces();
                }
            }
        }, 5);

        // First load shows the spinner and skips the purchase check, because no group has been
        // pressed yet.
        getGlobalRaces(true, false);
    }

    /**
     * Method to obtain virtual races from server
     *
     * @param animateRefresh // Show loading or not
     */
    private void getGlobalRaces(final boolean animateRefresh, boolean isVirtualRaceSelected) {
        // This text is visible only while the list is empty, so it acts as a loading placeholder.
        getEmptyView().setText(getString(R.string.loading));
        // Check network
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            // Stops any spinner already started by a swipe gesture, because no request will finish
            // it.
            mSwipeRefreshLayout.setRefreshing(false);
            getEmptyView().setText(getString(R.string.error_network));
            return;
        }
        if (animateRefresh) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        }

        // The first page always uses the default pagination, not the stored token, so every
        // refresh restarts from the beginning.
        GlobalRacesApiServer.getGlobalRaces(false, GlobalRaceUtil.getDefaultPagination(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A response arriving after the fragment is detached is dropped before it touches
                // any views.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                    // The token is stored before the items are parsed, so a parse failure that
                    // follows leaves it set until the catch clears it.
                    mStringPagination = jsonObject.getString("pagination");
                    /*******************************************************/
                    // Obtain JSON Array
                    /*******************************************************/
                    JSONArray jsonArray = jsonObject.getJSONArray("globalRaces");
                    /*******************************************************/
                    // Fill fragment data with response
                    /*******************************************************/
                    ArrayList<Group> mGroups = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A single entry that fails to map throws and abandons the whole page
                            // in the catch below.
                            Group mGroup = JacksonMapper.objectOrThrow(jsonArray.get(i).toString(), Group.class);
                            // When a reload follows registration, each entry whose idGroup matches
                            // mGroupPressed and whose userInGroup is 1 logs a purchase event.
                            mGroups.add(mGroup);
                            // Purchase Facebook Pixel
                            if (isVirtualRaceSelected && mGroupPressed != null && mGroup != null &&
                                    mGroup.idGroup != null && mGroup.idGroup.equals(mGroupPressed.idGroup) && mGroup.userInGroup == 1) {
                                if ("live".equals("live")) {
                                    addPurchaseFacebookPixel(mGroup);
                                }
                            }
                        }
                    }
                    // Clearing before setting makes a refresh replace the list; an empty result
                    // leaves the list empty and shows the no-races message.
                    mGroupsAdapter.removeAllItems();
                    // notify
                    if (mGroups.size() == 0) {
                        getEmptyView().setText(getString(R.string.not_virtual_race_moment));
                    } else {
                        // Copy the generated array of groups
                        mGroupsAdapter.setData(mGroups);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    LogUtils.LOGE(TAG, "JSON Exception: " + e);
                    if (isAdded()) {
                        // Clearing the token disables load-more until a later refresh succeeds.
                        mStringPagination = "";
                        mSwipeRefreshLayout.setRefreshing(false);
                        getEmptyView().setText(getString(R.string.error_unknown));
                    }
                } finally {
                    // The finally stops the spinner on both the success path and the failure path,
                    // but only while the fragment is attached.
                    if (isAdded()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is reported even when the fragment is detached; only the UI updates
                // are skipped.
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                getEmptyView().setText(getString(R.string.error_network));
            }
        }, TAG);
    }

    /**
     * Method to obtain the next page of virtual races from server
     */
    private void getMoreGlobalRaces() {
        // Check network
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            // No request is made, and the stored token is left as it is for the next attempt.
            return;
        }
        // This continues from the token of the latest response. Each page that maps overwrites
        // the token.
        GlobalRacesApiServer.getGlobalRaces(false, mStringPagination, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                    // The token advances only after the items are parsed, so a page whose items
                    // fail to map is requested again.
                    String pagination = jsonObject.getString("pagination");
                    /*******************************************************/
                    // Obtain JSON Array
                    /*******************************************************/
                    JSONArray jsonArray = jsonObject.getJSONArray("globalRaces");
                    /*******************************************************/
                    // Fill fragment data with response
                    /*******************************************************/
                    ArrayList<Group> mGroups = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // As on the first page, one bad entry sends the whole page to the
                            // catch, so none of its items are added.
                            Group mGroup = JacksonMapper.objectOrThrow(jsonArray.get(i).toString(), Group.class);
                            mGroups.add(mGroup);
                        }
                    }
                    // A page with no items still moves the token; an empty token then ends
                    // load-more.
                    mStringPagination = pagination;
                    // Link Groups to Adapter
                    if (mGroups.size() > 0) {
                        // Items are appended after the existing ones, so page order is kept.
                        mGroupsAdapter.addData(mGroups);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    if (!isAdded()) {
                        return;
                    }
                    // Only a toast is shown; items already in the list stay.
                    Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    /**
     * Check if the user can get inside the group
     *
     * @param mGroupPressed // Group object
     */
    private void getStatusUserInGroup(Group mGroupPressed) {
        if (mGroupPressed == null) {
            // A null group shows a message and opens no screen.
            Toast.makeText(getContext(), getString(R.string.logout_group_incompleted), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            if (mGroupPressed != null) {
                // Check if the user is subscribed to group
                if (mGroupPressed.userInGroup == 1) {
                    // User Subscribed to Group get inside
                    Intent intent = new Intent(getActivity(), GlobalRaceDetailsActivity.class);
                    // The group is sent with the pass flag set to false; the result code goes to
                    // the host activity.
                    intent.putExtra(GlobalRaceDetailsActivity.EXTRA_GROUP, mGroupPressed);
                    intent.putExtra(GlobalRaceDetailsActivity.EXTRA_IS_PASS, false);
                    getActivity().startActivityForResult(intent, REQUEST_CODE_GROUP_REFRESH);
                } else {
                    // Get inside the user is not subscribed to group yet
                    this.mGroupPressed = mGroupPressed;
                    Intent intent = new Intent(getContext(), WebViewVirtualRaceActivity.class);
                    intent.putExtra("group", mGroupPressed);
                    intent.putExtra("typeVirtualRace", "new");
                    // Started from the fragment, so its result arrives in onActivityResult below
                    // as REQUEST_REGISTER.
                    startActivityForResult(intent, REQUEST_REGISTER);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * ADD FACEBOOK PURCHASE
     */
    private void addPurchaseFacebookPixel(Group mGroup) {
        // Any failure while logging is reported and swallowed, so a reload is never interrupted by
        // it.
        try {
            // Define ACTIVITY for scope
            Activity mActivity = getActivity();
            // Call Logger Event
            AppEventsLogger logger = AppEventsLogger.newLogger(mActivity);
            // Define Params
            Bundle parameters = new Bundle();
            if (mGroup != null) {
                // The group id is the only parameter sent with the purchase event.
                parameters.putString("PURCHASE_GR", mGroup.idGroup);
            }
            // Call Log event
            logger.logPurchase(null, null, parameters);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Smoothly scrolls the list by the given amount on both axes
     *
     * @param y // scroll amount
     */
    public void scrollToPosition(int y) {
        if (mEmptyRecyclerView != null) {
            // The same amount is applied to both the horizontal and vertical scroll.
            mEmptyRecyclerView.smoothScrollBy(y, y);
        }
    }





    /**
     * SwipeRefreshLayout
     */

    @Override
    public void onRefresh() {
        // A swipe refresh reloads the first page without the purchase check.
        getGlobalRaces(true, false);
    }

    /**
     * AdapterInterface
     */

    @Override
    public void onGroupClicked(int position, Group mGroup, ImageView ivPositionEnable) {
        // GA TRACKER
        Map<String, String> eventProperties = new HashMap<String, String>();
        // Sent with an empty property map; the group itself is not tracked.
        GATracker.trackEvent(getContext(), "press_coming_virtual_race", eventProperties);
        getStatusUserInGroup(mGroup);
    }

    /**
     * BANNER GLOBAL RACES
     */

    @Override
    public void onBannerExcellencePressed(boolean isBannerFullUsed, Group mGroup, int badgeNumber) {
        // When the banner is already used, the flow matches the unregistered tap path, including
        // remembering the group for the purchase check.
        if (isBannerFullUsed) {
            // is used
            // Get inside the user is not subscribed to group yet
            mGroupPressed = mGroup;
            Intent intent = new Intent(getContext(), WebViewVirtualRaceActivity.class);
            intent.putExtra("group", mGroup);
            intent.putExtra("typeVirtualRace", "new");
            startActivityForResult(intent, REQUEST_REGISTER);
        } else {
            // is not used
            GATracker.trackEvent(getContext(), "get_excellence_global_race", new HashMap<String, String>());

            // A result returns as REQUEST_CODE_GET_EXCELLENCE; the list reloads only if it is OK
            // and the user is now premium.
            Intent i = new Intent(getContext(), GetExcellenceActivity.class);
            i.putExtra(GetExcellenceActivity.EXTRA_ORIGIN_LABEL_AMPLITUDE, AmplitudeConstants.EXCELLENCE_BUTTON_GLOBAL_RACES);
            i.putExtra(GetExcellenceActivity.EXTRA_POSITION_SLIDES_EXCELLENCE, 5);
            startActivityForResult(i, REQUEST_CODE_GET_EXCELLENCE);
        }
    }



    /*****************************************************/
    // HELPERS
    /*****************************************************/
    private CustomTextView getEmptyView() {
        // Assumes the empty view set on the list contains a textview_empty child of type
        // CustomTextView; every status message is written through it.
        return (CustomTextView) mEmptyRecyclerView.getEmptyView().findViewById(R.id.textview_empty);
    }

    /*****************************************************/
    // ACTIVITY RESULT
    /*****************************************************/


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes without a case here are ignored.
        switch (requestCode) {

            case REQUEST_REGISTER:
                // Reloads with the purchase check on, so a group the user just joined is detected
                // by its userInGroup value.
                getGlobalRaces(true, true);
                break;

            case REQUEST_CODE_GET_EXCELLENCE:
                // A cancelled purchase, or one that did not make the user premium, leaves the list
                // as it is.
                if (resultCode == Activity.RESULT_OK && UserLogged.getUserLogged().isPremium()) {
                    getGlobalRaces(true,true);
                }
                break;
        }
    }
}
