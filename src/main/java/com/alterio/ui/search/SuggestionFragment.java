/*
 * Builds the search landing screen: a horizontal strip of recent search suggestions capped at ten,
 * plus three sections of suggested users, groups and global races that each show at most three
 * rows and a "see more" link when there are more. The full user, group and race lists live in
 * static fields of SuggestionActivity, which act as a shared cache. On first display getData fills
 * each section from that cache when it has entries and otherwise from the server, writing the
 * response back into the cache. Pull-to-refresh runs updateLists, which always requests all three
 * and keeps the spinner until all three callbacks have answered. Adapter clicks come back through
 * the implemented callback interfaces to open profiles, group details or a fetched global race,
 * and onActivityResult writes returned changes into the adapters and the cache by position.
 */
package com.alterio.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SnapHelper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.GlobalRacesApiServer;
import com.alterio.io.server.GroupsApiServer;
import com.alterio.manager.UsersManager;
import com.alterio.models.SearchSuggestion;
import com.alterio.models.User;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.ItemsGroup;
import com.alterio.models.groups.SubscribeGroup;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.globalraces.GlobalRaceDetailsActivity;
import com.alterio.ui.globalraces.WebViewVirtualRaceActivity;
import com.alterio.ui.groups.DetailGroupActivity;
import com.alterio.ui.groups.excellence.DetailGroupExcellenceActivity;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.search.adapters.GlobalRacesSuggestionsAdapter;
import com.alterio.ui.search.adapters.GroupsSearchVerticalAdapter;
import com.alterio.ui.search.adapters.RecentlySuggestionsAdapter;
import com.alterio.ui.search.adapters.UsersAdapter;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.GravitySnapHelper;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each of the four adapters is built with this fragment as its listener, so every row action
 * listed in the implemented interfaces lands in one of the callback methods below.
 */
public class SuggestionFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, GlobalRacesSuggestionsAdapter.GroupsAdapterCallback, UsersAdapter.UsersAdapterListenerFollow, GroupsSearchVerticalAdapter.GroupAdapterListenerJoin, RecentlySuggestionsAdapter.VirtualRaceClicked {

    public static final String TAG = "SuggestionFragment";
    /**
     * Extra keys used when the "see more" links hand the whole cached list to the matching list
     * activity.
     */
    public static final String LIST_USERS = "sListUsers";
    public static final String LIST_GROUPS = "sListGroups";
    public static final String LIST_RACES = "sListRaces";
    /**
     * Request code for both group detail screens; onActivityResult uses it to put the returned
     * group back into the groups adapter.
     */
    public static final int REQUEST_GROUP_DETAILS = 5586;
    public static final int REQUEST_REGISTER = 5587;
    /**
     * Both values are passed as request codes to startActivityForResult and compared with
     * requestCode in onActivityResult, not with resultCode.
     */
    public static final int RESULT_VISIT_PROFILE = 7341;
    public static final int RESULT_VISIT_PROFILE_DELETED_FROM_SEARCH_SUGGESTIONS = 7340;


    /**
     * One list per section: recent suggestions, users, groups and global races. The LinearLayouts
     * below wrap each whole section so it can be hidden when its list has nothing to show.
     */
    @BindView(R.id.recyclerview_suggestions)
    EmptyRecyclerView mEmptyRecyclerViewSuggestions;
    @BindView(R.id.recyclerview_suggestions_runators)
    EmptyRecyclerView mEmptyRecyclerViewRunators;
    @BindView(R.id.recyclerview_suggestions_groups)
    EmptyRecyclerView mEmptyRecyclerViewGroups;
    @BindView(R.id.recyclerview_suggestions_races)
    EmptyRecyclerView mEmptyRecyclerViewRaces;
    @BindView(R.id.suggestions_layout)
    LinearLayout layoutSuggestions;
    @BindView(R.id.runators_layout)
    LinearLayout layoutRunators;
    @BindView(R.id.groups_layout)
    LinearLayout layoutGroups;
    @BindView(R.id.globalraces_layout)
    LinearLayout layoutGlobalRaces;
    @BindView(R.id.see_more_virtual_races)
    TextView textViewSeeMoreRaces;
    @BindView(R.id.see_more_runators)
    TextView textViewSeeMoreRunators;
    @BindView(R.id.see_more_groups)
    TextView textViewSeeMoreGroups;

    @BindView(R.id.image_global_races_suggested)
    ImageView mImageGlobalRacesSuggested;

    /**
     * Not bound like the views above; initView looks it up by id from the fragment's root view.
     */
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept as a field so updateSuggestions can reset its stacking each time it refills the recent
     * strip.
     */
    private LinearLayoutManager mLinearLayoutManagerSuggestionsHorizontal;
    private UsersAdapter mUsersAdapter;
    private GroupsSearchVerticalAdapter mAdapterGroupsVertical;
    private GlobalRacesSuggestionsAdapter mRecentlySuggestionsAdapterRaces;
    /**
     * mListSuggestions holds the recent suggestions shown; mListSuggestionsHelper is only a
     * scratch list used while trimming them to MAX_SUGGESTIONS and is empty between calls.
     */
    private ArrayList<SearchSuggestion> mListSuggestions;
    private ArrayList<SearchSuggestion> mListSuggestionsHelper;
    private RecentlySuggestionsAdapter mRecentlySuggestionsAdapter;
    /**
     * Rows shown per user, group or race section before the "see more" link appears.
     */
    private final int MAX_SUGGESTION_NUMBER = 3;
    /**
     * Page size passed to GroupsApiServer.getGroups in both getData and updateLists.
     */
    private final static int MAX_GROUPS_SUGGESTIONS = 30;
    /**
     * Cap on recent search suggestions shown in the horizontal strip.
     */
    private final static int MAX_SUGGESTIONS = 10;
    /**
     * Compared against the server's join status in onJoinGroupListener; being final and
     * initialised with string literals makes them constant variables, which is why they can be
     * switch case labels.
     */
    public final String USER_GROUP_STATUS_ACCEPTED = "accepted";
    public final String USER_GROUP_STATUS_PENDING = "pending";
    /**
     * One flag per refresh request: updateLists sets all three, each request's callback clears its
     * own, and updateRefreshLayout stops the spinner only when every flag is false.
     */
    boolean updatingUsers;
    boolean updatingGroups;
    boolean updatingRaces;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public SuggestionFragment(){}

    public static SuggestionFragment newInstance(){
        return new SuggestionFragment();
    }

    /**
     * initView reads getView(), so it can only run once the view exists, which is why it is called
     * from here.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }


    /**
     * Order matters: adapters are created before they are attached, the horizontal layout manager
     * is set before updateSuggestions so that its stacking reset is not skipped by the null check,
     * and getData runs last so that responses land in adapters that are already attached.
     */
    private void initView() {
        // All refresh flags start false, so callbacks from getData, which never set them, cannot
        // block the spinner from stopping.
        updatingUsers = false;
        updatingGroups = false;
        updatingRaces = false;
        mListSuggestions = new ArrayList<>();
        mListSuggestionsHelper = new ArrayList<>();

        // getView() is non-null here because initView is only called from onViewCreated.
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.refresh_fragment_search);
        mRecentlySuggestionsAdapter = new RecentlySuggestionsAdapter(this);
        mUsersAdapter = new UsersAdapter(this, false);
        mAdapterGroupsVertical = new GroupsSearchVerticalAdapter(this);
        mRecentlySuggestionsAdapterRaces = new GlobalRacesSuggestionsAdapter(this);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        mSwipeRefreshLayout.setOnRefreshListener(this);


        // A SnapHelper attaches to a single RecyclerView, so the races list further down gets its
        // own instance; both snap items to the start edge.
        SnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        mLinearLayoutManagerSuggestionsHorizontal = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, Boolean.FALSE);
        mEmptyRecyclerViewSuggestions.setLayoutManager(mLinearLayoutManagerSuggestionsHorizontal);
        mEmptyRecyclerViewSuggestions.setAdapter(mRecentlySuggestionsAdapter);
        mEmptyRecyclerViewSuggestions.setNestedScrollingEnabled(Boolean.FALSE);
        snapHelper.attachToRecyclerView(mEmptyRecyclerViewSuggestions);

        // Recent suggestions come from local storage, so they are filled before and independently
        // of the network check in getData.
        updateSuggestions();

        mEmptyRecyclerViewRunators.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, Boolean.FALSE));
        mEmptyRecyclerViewRunators.setAdapter(mUsersAdapter);
        mEmptyRecyclerViewRunators.setNestedScrollingEnabled(Boolean.FALSE);


        mEmptyRecyclerViewGroups.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, Boolean.FALSE));
        mEmptyRecyclerViewGroups.setAdapter(mAdapterGroupsVertical);
        mEmptyRecyclerViewGroups.setNestedScrollingEnabled(Boolean.FALSE);

        SnapHelper snapHelper1 = new GravitySnapHelper(Gravity.START);
        mEmptyRecyclerViewRaces.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, Boolean.FALSE));
        mEmptyRecyclerViewRaces.setAdapter(mRecentlySuggestionsAdapterRaces);
        mEmptyRecyclerViewRaces.setNestedScrollingEnabled(Boolean.FALSE);
        snapHelper1.attachToRecyclerView(mEmptyRecyclerViewRaces);

        // Tints the races header image by multiplying its pixels with the midnight black colour.
        mImageGlobalRacesSuggested.setColorFilter(ContextCompat.getColor(getContext(), R.color.black_midnight), PorterDuff.Mode.MULTIPLY);


        getData();

    }

    /**
     * Fills users, groups and races, each from the SuggestionActivity cache when it has entries,
     * or from the server otherwise. It wires each section's "see more" first, even offline.
     */
    private void getData(){
        // Wiring the listeners before the network check means the links work with whatever the
        // cache holds even when the requests below are skipped.
        setSeeMoreListeners();
        // When offline nothing below runs and no section is filled.
        if(!ViewHelper.checkNetworkValidAndShowAlert(mEmptyRecyclerViewSuggestions)){
            return;
        }

        // Users
        if(SuggestionActivity.sListUsers == null || SuggestionActivity.sListUsers.isEmpty()) {
            // Cache empty or null: ask the server, then copy the answer into the cache and show
            // the first rows.
            UsersManager.getInstance(getActivity()).requestUsers(new UsersManager.OnUsersListener() {
                @Override
                public void onUsersSuccess(ArrayList<User> sListUsers) {
                    try {
                        // An empty answer hides the whole users section and leaves the cache
                        // untouched.
                        if(sListUsers == null || sListUsers.isEmpty()) {
                            layoutRunators.setVisibility(View.GONE);
                            return;
                        }

                        layoutRunators.setVisibility(View.VISIBLE);

                        // The cache is refilled in place when it exists, so any other holder of
                        // the same list object sees the new users; updateLists instead swaps the
                        // reference.
                        if(SuggestionActivity.sListUsers != null){
                            SuggestionActivity.sListUsers.clear();
                        } else {
                            SuggestionActivity.sListUsers = new ArrayList<>();
                        }
                        SuggestionActivity.sListUsers.addAll(sListUsers);

                        ArrayList<User> helpArray = new ArrayList<>();

                        // For example, 7 users gives helpArray the first 3 and shows "see more"; 3
                        // users are all shown and the link is hidden. subList is only a view, so
                        // its items are copied into helpArray.
                        if (sListUsers.size() > MAX_SUGGESTION_NUMBER) {

                            helpArray.addAll(sListUsers.subList(0, MAX_SUGGESTION_NUMBER));

                            textViewSeeMoreRunators.setVisibility(View.VISIBLE);
                        } else {
                            helpArray.addAll(sListUsers);
                            textViewSeeMoreRunators.setVisibility(View.GONE);
                        }

                        mUsersAdapter.removeAllItems();
                        mUsersAdapter.addData(helpArray);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        textViewSeeMoreRunators.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onUsersFailed() {
                    LogUtils.LOGE(TAG, "Request Runators error");
                    Crashlytics.log(1, "Error: ", "Request Runators error");
                }
            }, true);
        } else {
            // Cache hit: no request is made, yet this branch is only reached after the network
            // check above has passed.
            try {
                ArrayList<User> helpArray = new ArrayList<>();

                if (SuggestionActivity.sListUsers.size() > MAX_SUGGESTION_NUMBER) {

                    helpArray.addAll(SuggestionActivity.sListUsers.subList(0, MAX_SUGGESTION_NUMBER));

                    textViewSeeMoreRunators.setVisibility(View.VISIBLE);
                } else {
                    helpArray.addAll(SuggestionActivity.sListUsers);
                    textViewSeeMoreRunators.setVisibility(View.GONE);
                }

                mUsersAdapter.removeAllItems();
                mUsersAdapter.addData(helpArray);
            } catch (Exception e) {
                Crashlytics.logException(e);
                textViewSeeMoreRunators.setVisibility(View.GONE);
            }
        }

        // Groups: request them when there are no cached ones, otherwise populate from the cache.
        if(SuggestionActivity.sListGroups == null || SuggestionActivity.sListGroups.isEmpty()) {
            // Same steps as the users branch, with up to MAX_GROUPS_SUGGESTIONS groups requested
            // from the server.
            GroupsApiServer.getGroups(MAX_GROUPS_SUGGESTIONS, true, new Response.Listener<ItemsGroup>() {
                @Override
                public void onResponse(ItemsGroup response) {
                    try {
                        // No groups hides the groups section and leaves the cache as it was.
                        if(response.mListGroups == null || response.mListGroups.isEmpty()) {
                            layoutGroups.setVisibility(View.GONE);
                            return;
                        }
                        layoutGroups.setVisibility(View.VISIBLE);

                        if(SuggestionActivity.sListGroups != null){
                            SuggestionActivity.sListGroups.clear();
                        } else {
                            SuggestionActivity.sListGroups = new ArrayList<>();
                        }
                        SuggestionActivity.sListGroups.addAll(response.mListGroups);

                        ArrayList<Group> helpArray = new ArrayList<>();
                        // With 30 groups returned, the cache keeps all 30 while only the first 3
                        // are shown.
                        if (response.mListGroups.size() > MAX_SUGGESTION_NUMBER) {

                            helpArray.addAll(response.mListGroups.subList(0, MAX_SUGGESTION_NUMBER));

                            textViewSeeMoreGroups.setVisibility(View.VISIBLE);
                        } else {
                            helpArray.addAll(response.mListGroups);
                            textViewSeeMoreGroups.setVisibility(View.GONE);
                        }
                        mAdapterGroupsVertical.removeAllItems();
                        mAdapterGroupsVertical.addData(helpArray);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        textViewSeeMoreGroups.setVisibility(View.GONE);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);
                    LogUtils.LOGE(TAG, "getting groups", error);
                }
            }, TAG);
        } else {
            try {
                ArrayList<Group> helpArray = new ArrayList<>();
                if (SuggestionActivity.sListGroups.size() > MAX_SUGGESTION_NUMBER) {

                    helpArray.addAll(SuggestionActivity.sListGroups.subList(0, MAX_SUGGESTION_NUMBER));

                    textViewSeeMoreGroups.setVisibility(View.VISIBLE);
                } else {
                    helpArray.addAll(SuggestionActivity.sListGroups);
                    textViewSeeMoreGroups.setVisibility(View.GONE);
                }
                mAdapterGroupsVertical.removeAllItems();
                mAdapterGroupsVertical.addData(helpArray);
            } catch (Exception e) {
                Crashlytics.logException(e);
                textViewSeeMoreGroups.setVisibility(View.GONE);
            }
        }

        // Races come back as a raw JSON string whose "data" array is mapped element by element
        // into Group objects.
        if(SuggestionActivity.sListRaces == null || SuggestionActivity.sListRaces.isEmpty()) {
            GlobalRacesApiServer.getGlobalRaces(new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(response);
                                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                                            ArrayList<Group> groupsList = new ArrayList<>();
                                                            if (jsonArray != null) {
                                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                                    // objectOrThrow is expected to throw on an element
                                                                    // it cannot map; that lands in the outer catch and
                                                                    // leaves the races section as it was.
                                                                    groupsList.add(JacksonMapper.objectOrThrow(jsonArray.get(i).toString(), Group.class));
                                                                }
                                                            }

                                                            // No races hides the races section without touching
                                                            // the cache.
                                                            if(groupsList.isEmpty()) {
                                                                layoutGlobalRaces.setVisibility(View.GONE);
                                                                return;
                                                            }

                                                            // A failure in this inner block hides "see more" but
                                                            // is not reported to the outer catch.
                                                            try {
                                                                layoutGlobalRaces.setVisibility(View.VISIBLE);

                                                                if(SuggestionActivity.sListRaces != null){
                                                                    SuggestionActivity.sListRaces.clear();
                                                                } else {
                                                                    SuggestionActivity.sListRaces = new ArrayList<>();
                                                                }
                                                                SuggestionActivity.sListRaces.addAll(groupsList);

                                                                ArrayList<Group> helpArray = new ArrayList<>();

                                                                if (groupsList.size() > MAX_SUGGESTION_NUMBER) {

                                                                    helpArray.addAll(groupsList.subList(0, MAX_SUGGESTION_NUMBER));

                                                                    textViewSeeMoreRaces.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    helpArray.addAll(groupsList);
                                                                    textViewSeeMoreRaces.setVisibility(View.GONE);
                                                                }

                                                                mRecentlySuggestionsAdapterRaces.removeAllItems();
                                                                mRecentlySuggestionsAdapterRaces.addData(helpArray);
                                                            } catch (Exception e) {
                                                                Crashlytics.logException(e);
                                                                textViewSeeMoreRaces.setVisibility(View.GONE);
                                                            }


                                                        } catch (Exception e) {
                                                            Crashlytics.logException(e);
                                                            LogUtils.LOGE(TAG, "JSON Exception: " + e);
                                                        }

                                                    }
                                                }, new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        Crashlytics.logException(error);
                                                        LogUtils.LOGE(TAG, "Request races error");
                                                    }
                                                },
                    Boolean.FALSE, TAG);
        } else {
            // Cache hit for races: the first three cached entries are shown without a request.
            try {
                ArrayList<Group> helpArray = new ArrayList<>();

                if (SuggestionActivity.sListRaces.size() > MAX_SUGGESTION_NUMBER) {

                    helpArray.addAll(SuggestionActivity.sListRaces.subList(0, MAX_SUGGESTION_NUMBER));

                    textViewSeeMoreRaces.setVisibility(View.VISIBLE);
                } else {
                    helpArray.addAll(SuggestionActivity.sListRaces);
                    textViewSeeMoreRaces.setVisibility(View.GONE);
                }

                mRecentlySuggestionsAdapterRaces.removeAllItems();
                mRecentlySuggestionsAdapterRaces.addData(helpArray);
            } catch (Exception e) {
                Crashlytics.logException(e);
                textViewSeeMoreRaces.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Wires each section's "see more"; every click reads the current SuggestionActivity cache.
     */
    private void setSeeMoreListeners(){
        textViewSeeMoreRunators.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startActivityIntent = new Intent(getContext(), AllRunatorsSearchActivity.class);
                // The whole cached list is passed, not just the three rows shown, so the next
                // screen can list everything.
                startActivityIntent.putExtra(LIST_USERS, SuggestionActivity.sListUsers);
                startActivity(startActivityIntent);
            }
        });

        textViewSeeMoreGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startActivityIntent = new Intent(getContext(), AllGroupsSearchActivity.class);
                // The groups extra is attached only when the cache has entries; otherwise the
                // activity starts without it.
                if(SuggestionActivity.sListGroups.size() > 0){
                    startActivityIntent.putParcelableArrayListExtra(LIST_GROUPS, SuggestionActivity.sListGroups);
                }
                startActivity(startActivityIntent);
            }
        });

        textViewSeeMoreRaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the clicked view's context to build the intent, unlike the other two links.
                Intent startActivityIntent = new Intent(v.getContext(), AllRacesSearchActivity.class);
                startActivityIntent.putExtra(LIST_RACES, SuggestionActivity.sListRaces);
                startActivity(startActivityIntent);
            }
        });
    }

    /**
     * Re-reads every stored suggestion each call, so entries added or deleted on other screens
     * show up on refresh, on resume and after a profile visit.
     */
    private void updateSuggestions(){
        // get all suggestions list
        mListSuggestions = (ArrayList<SearchSuggestion>) SearchSuggestion.getAllSuggestions();

        if (mListSuggestions != null && mListSuggestions.size() > 0) {
            layoutSuggestions.setVisibility(View.VISIBLE);

            // For example, with 14 stored suggestions the first 10 are copied into the helper, the
            // list is cleared and refilled with those 10, and the helper is cleared again. Copying
            // comes first because clearing the list would invalidate a subList view of it.
            if (mListSuggestions.size() > MAX_SUGGESTIONS) {

                mListSuggestionsHelper.addAll(mListSuggestions.subList(0, MAX_SUGGESTIONS));
                mListSuggestions.clear();
                mListSuggestions.addAll(mListSuggestionsHelper);
                mListSuggestionsHelper.clear();
            }

            mRecentlySuggestionsAdapter.removeAllItems();
            mRecentlySuggestionsAdapter.addData(mListSuggestions);

            // Turns off stacking from the end so the strip starts at its first suggestion.
            if(mLinearLayoutManagerSuggestionsHorizontal != null){
                mLinearLayoutManagerSuggestionsHorizontal.setStackFromEnd(Boolean.FALSE);
            }

        } else {
            // Covers both a null result and an empty store.
            layoutSuggestions.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        ViewHelper.hideKeyboard(getActivity());

        // Recent suggestions are local, so they refresh even when the network check below fails.
        updateSuggestions();


        // When offline no request runs to clear the flags, so the spinner must be stopped here.
        if(!ViewHelper.checkNetworkValidAndShowAlert(mEmptyRecyclerViewSuggestions)){
            if(mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            }
            return;
        }

        updateLists();
    }

    /**
     * Unlike getData this always asks the server, whatever the cache holds, and replaces each
     * cache reference with the new response list.
     */
    private void updateLists(){
        // All three flags are raised before any request starts, so a fast first callback cannot
        // stop the spinner while the others are still pending.
        updatingUsers = true;
        updatingGroups = true;
        updatingRaces = true;
        UsersManager.getInstance(getActivity()).requestUsers(new UsersManager.OnUsersListener() {
            @Override
            public void onUsersSuccess(ArrayList<User> sListUsers) {
                // After the fragment is detached the callback returns early, before touching
                // views, resources or flags.
                if(!isAdded()){
                    return;
                }

                updatingUsers = false;
                updateRefreshLayout();

                // An empty list keeps the previous rows, cache and section visibility as they
                // were.
                if (sListUsers.size() > 0) {
                    SuggestionActivity.sListUsers = sListUsers;
                    // if there are more items than 3 show only 3 with SEE_MORE TextView
                    if (sListUsers.size() > MAX_SUGGESTION_NUMBER) {
                        ArrayList<User> helpArray = new ArrayList<>();
                        // Copies indices 0 to 2, so at most three users are shown.
                        for (int i = 0; i < MAX_SUGGESTION_NUMBER; i++) {
                            helpArray.add(sListUsers.get(i));
                        }
                        textViewSeeMoreRunators.setText(getResources().getString(R.string.see_more_title));
                        textViewSeeMoreRunators.setVisibility(View.VISIBLE);
                        mUsersAdapter.removeAllItems();
                        mUsersAdapter.addData(helpArray);
                    } else {
                        textViewSeeMoreRunators.setVisibility(View.GONE);
                        mUsersAdapter.removeAllItems();
                        mUsersAdapter.addData(sListUsers);
                    }
                }
            }

            @Override
            public void onUsersFailed() {
                if(!isAdded()){
                    return;
                }

                updatingUsers = false;
                updateRefreshLayout();
                Crashlytics.log(1, "Error: ", "Request Runators error");
                LogUtils.LOGE(TAG, "Request Runators error");
            }
        }, true);


        GroupsApiServer.getGroups(MAX_GROUPS_SUGGESTIONS, true, new Response.Listener<ItemsGroup>() {
            @Override
            public void onResponse(ItemsGroup response) {
                if(!isAdded()){
                    return;
                }

                try {
                    // The flag is cleared before the response is read, so a failure further down
                    // still lets the spinner stop.
                    updatingGroups = false;
                    updateRefreshLayout();

                    // Zero groups leaves the adapter, the cache and the "see more" link unchanged.
                    if (response.mListGroups.size() > 0) {

                        SuggestionActivity.sListGroups = response.mListGroups;

                        // if there are more items than 3 show only 3 with SEE_MORE TextView
                        if (response.mListGroups.size() > MAX_SUGGESTION_NUMBER) {
                            ArrayList<Group> helpArray = new ArrayList<>();
                            for (int i = 0; i < MAX_SUGGESTION_NUMBER; i++) {
                                helpArray.add(response.mListGroups.get(i));
                            }

                            mAdapterGroupsVertical.removeAllItems();

                            mAdapterGroupsVertical.addData(helpArray);

                            textViewSeeMoreGroups.setText(getResources().getString(R.string.see_more_title));
                            textViewSeeMoreGroups.setVisibility(View.VISIBLE);

                        } else {
                            textViewSeeMoreGroups.setVisibility(View.GONE);
                            mAdapterGroupsVertical.removeAllItems();
                            mAdapterGroupsVertical.addData(response.mListGroups);
                        }
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(!isAdded()){
                    return;
                }

                updatingGroups = false;
                updateRefreshLayout();

                Crashlytics.logException(error);
                LogUtils.LOGE(TAG, "getting groups", error);
                // Stops the spinner at once, even if the user or race request is still pending.
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            }
        }, TAG);

        // Global Races
        GlobalRacesApiServer.getGlobalRaces(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!isAdded()){
                    return;
                }
                // Cleared before parsing, so a malformed response still ends the wait for races.
                updatingRaces = false;
                updateRefreshLayout();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    ArrayList<Group> groupsList = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            groupsList.add(JacksonMapper.objectOrThrow(jsonArray.get(i).toString(), Group.class));
                        }
                    }

                    if (groupsList.size() > 0) {
                        SuggestionActivity.sListRaces = groupsList;
                        if (groupsList.size() > MAX_SUGGESTION_NUMBER) {
                            ArrayList<Group> helpArray = new ArrayList<>();
                            for (int i = 0; i < MAX_SUGGESTION_NUMBER; i++) {
                                helpArray.add(groupsList.get(i));
                            }
                            mRecentlySuggestionsAdapterRaces.removeAllItems();
                            mRecentlySuggestionsAdapterRaces.addData(helpArray);
                            textViewSeeMoreRaces.setVisibility(View.VISIBLE);
                        } else {
                            mRecentlySuggestionsAdapterRaces.removeAllItems();
                            // The short-list path fills the adapter with setData, while the long
                            // path uses addData on a copy of the first three.
                            mRecentlySuggestionsAdapterRaces.setData(groupsList);
                            textViewSeeMoreRaces.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    LogUtils.LOGE(TAG, "JSON Exception: " + e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(!isAdded()){
                    return;
                }
                updatingRaces = false;
                updateRefreshLayout();
                Crashlytics.logException(error);
                LogUtils.LOGE(TAG, "getting races", error);
            }
        }, Boolean.FALSE, TAG);
    }

    /**
     * Example: users and groups have answered but races have not, so the flags are false, false,
     * true and the spinner keeps running; the last callback to arrive stops it.
     */
    private void updateRefreshLayout(){
        if(!updatingUsers && !updatingGroups && !updatingRaces){
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /// Suggestions Callback
    // Join Group Callback
    @Override
    public void onJoinGroupListener(Group item, int position) {
        GroupsApiServer.subscribeGroup(item.groupCode, "attend", item.idGroup, new Response.Listener<SubscribeGroup>() {
            @Override
            public void onResponse(SubscribeGroup response) {

                // stays "error" when the response can't be applied
                String status = "error";
                try {
                    item.userStatus = response.userGroup.status;
                    // The updated item is passed as payload so the row can refresh without being
                    // fully rebound.
                    mAdapterGroupsVertical.notifyItemChanged(position, item);
                    status = response.userGroup.status;
                    // The groups adapter shows the cache's first entries in the same order, so the
                    // row position is also the cache index. If this line throws, status already
                    // holds the server value and that toast is shown instead of the error one.
                    SuggestionActivity.sListGroups.get(position).userStatus = status;
                } catch (Exception e) {
                    Crashlytics.logException(e);
                } finally {
                    // The finally block runs after success or failure; without a host the
                    // resources needed for the toast are not reachable, so it returns first.
                    if (!isAdded()) {
                        return;
                    }
                    // Statuses other than these three values produce no toast.
                    switch (status) {
                        case USER_GROUP_STATUS_ACCEPTED:
                            Toast.makeText(getContext(), getResources().getString(R.string.joing_group), Toast.LENGTH_SHORT).show();
                            break;
                        case USER_GROUP_STATUS_PENDING:
                            Toast.makeText(getContext(), getResources().getString(R.string.invited_group), Toast.LENGTH_SHORT).show();
                            break;
                        case "error":
                            Toast.makeText(getContext(), getResources().getString(R.string.error_joing_group), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                // Network failures show the same error toast as an unreadable response.
                Toast.makeText(getContext(), getResources().getString(R.string.error_joing_group), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    @Override
    public void onGroupClickListener(Group item, int position) {
        if (item != null) {

            if (item.isExcellence()) {
                Intent startActivityIntent = new Intent(getContext(), DetailGroupExcellenceActivity.class);
                startActivityIntent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, item);
                startActivityIntent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP_POSITION, position);
                startActivityForResult(startActivityIntent, REQUEST_GROUP_DETAILS);
            } else {
                Intent startActivityIntent = new Intent(getContext(), DetailGroupActivity.class);
                startActivityIntent.putExtra(DetailGroupActivity.EXTRA_GROUP, item);
                startActivityIntent.putExtra(DetailGroupActivity.EXTRA_GROUP_POSITION, position);
                startActivityForResult(startActivityIntent, REQUEST_GROUP_DETAILS);
            }
        }
    }


    @Override
    public void onGlobalRaceClicked(Group item) {
        // Zeroes the participant count on the tapped item itself before the race is fetched.
        item.numberOfParticipants = 0;
        getStatusUserInGroup(item, false);
    }

    /**
     * Fetches the current race from the server and opens race details when userInGroup is 1, or
     * the registration web view otherwise. saveLastUsed decides whether the fetched race is first
     * stored as a recent suggestion.
     */
    private void getStatusUserInGroup(final Group group, boolean saveLastUsed) {
        // When offline this only shows a toast and no dialog is opened.
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext()))
            return;

        if (group.idGroup == null) {
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog opened here is closed on every path of both callbacks below.
        showDialog(getString(R.string.updating), false);
        GlobalRacesApiServer.getGlobalRace(group.idGroup, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dismissDialog();
                    JSONObject jsonOb = new JSONObject(response);
                    // The race object sits under the response's "data" key.
                    jsonOb = jsonOb.getJSONObject("data");
                    Group groupCom = JacksonMapper.objectOrThrow(jsonOb.toString(), Group.class);

                    if(saveLastUsed) {
                        SearchSuggestion.saveSearchSuggestionRace(groupCom);
                    }

                    if (groupCom != null) {
                        // Any other value of userInGroup, including 0, leads to the registration
                        // flow started with REQUEST_REGISTER.
                        if (groupCom.userInGroup == 1) {
                            Intent intent = new Intent(getContext(), GlobalRaceDetailsActivity.class);
                            intent.putExtra(GlobalRaceDetailsActivity.EXTRA_GROUP, groupCom);
                            intent.putExtra(GlobalRaceDetailsActivity.EXTRA_IS_PASS, Boolean.FALSE);
                            startActivity(intent);
                        } else {
                            Intent intentn = new Intent(getContext(), WebViewVirtualRaceActivity.class);
                            intentn.putExtra("group", groupCom);
                            intentn.putExtra("typeVirtualRace", "new");
                            startActivityForResult(intentn, REQUEST_REGISTER);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    dismissDialog();
                    ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(getString(R.string.logout_group_incompleted));
                    dialog.show(getFragmentManager(), ErrorDialogFragment.TAG);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                dismissDialog();
                ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(getString(R.string.logout_group_incompleted));
                dialog.show(getFragmentManager(), ErrorDialogFragment.TAG);
            }
        }, TAG);
    }
    // END Global Races Callback

    // User Follow Callback
    @Override
    public void onFollowUserListener(User item, int position) {
        if (mUsersAdapter != null && mUsersAdapter.getItemCount() > 0) {
            mUsersAdapter.replace(position, item);
            SuggestionActivity.sListUsers.get(position).setIsFollowing(Boolean.TRUE);
        }
    }
    // END User Follow Callback

    // User List Callback
    @Override
    public void onClickUser(User item, int position) {
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.ARGS_USER_ID, item.getIdUser());
        intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER, true);
        intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER_POSITION, position);
        intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT, item.getSuggestion());
        startActivityForResult(intent, RESULT_VISIT_PROFILE);
    }
    // END User List Callback

    // Global Races List Callback
    @Override
    public void VirtualRaceClicked(Group item) {
        if (item != null) {
            item.numberOfParticipants = 0;
            getStatusUserInGroup(item, true);
        }
    }

    //  User List Search Suggestions Callback
    @Override
    public void onUserClicked(User item) {
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.ARGS_USER_ID, item.getIdUser());
        intent.putExtra(ProfileActivity.ARGS_FROM_RECENTLY_SUGGESTION, true);
        startActivityForResult(intent, RESULT_VISIT_PROFILE_DELETED_FROM_SEARCH_SUGGESTIONS);
    }
    // END Suggestions Lists Callback

    @Override
    public void onResume() {
        super.onResume();
        // update view data
        updateSuggestions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from both group detail screens arrive here and are read with
        // DetailGroupActivity's keys.
        if (requestCode == REQUEST_GROUP_DETAILS && resultCode == Activity.RESULT_OK) {

            if(data == null || data.getExtras() == null){
                return;
            }

            Group item = data.getExtras().getParcelable(DetailGroupActivity.EXTRA_GROUP);
            // Without a position extra getInt returns 0, so the first row would be replaced.
            int position = data.getExtras().getInt(DetailGroupActivity.EXTRA_GROUP_POSITION);

            // A null group or an empty adapter skips the update; the groups cache is not changed
            // in this branch.
            if (item != null && mAdapterGroupsVertical != null && mAdapterGroupsVertical.getItemCount() > 0) {
                mAdapterGroupsVertical.replace(position, item);
                mAdapterGroupsVertical.notifyItemChanged(position, item);
            }
        } else if (requestCode == RESULT_VISIT_PROFILE && resultCode == Activity.RESULT_OK) {

            if(mUsersAdapter != null && data.getExtras() != null){
                // Get data after user Visit
                int newPosition = data.getExtras().getInt(ProfileActivity.ARGS_USER_FROM_ADAPTER_POSITION, -1);
                String newsuggestion = data.getExtras().getString(ProfileActivity.ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT, null);
                User userCommuniy = data.getExtras().getParcelable(ProfileActivity.ARGS_USER);
                // The suggestion text is copied onto the returned user only when it is non-empty
                // and a user came back.
                if (newsuggestion != null && !newsuggestion.isEmpty() && userCommuniy != null) {
                    userCommuniy.setSuggestion(newsuggestion);
                }
                // notify Item
                mUsersAdapter.replace(newPosition, userCommuniy);
                // The same index is written in the cache, keeping the "see more" list in step with
                // the visible row.
                SuggestionActivity.sListUsers.set(newPosition, userCommuniy);
            }
            // update the list with last item Added to Search Suggestions
        } else if (requestCode == RESULT_VISIT_PROFILE_DELETED_FROM_SEARCH_SUGGESTIONS && resultCode == Activity.RESULT_OK) {
            // The profile screen may have changed the stored suggestions, so the strip is rebuilt
            // from storage.
            updateSuggestions();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_suggestion;
    }
}
