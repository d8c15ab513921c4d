/*
 * Lets the user pick followed users to tag, with a search box backed by the server's user search.
 * On view creation it builds the list adapter, configures the search box and fetches the
 * followings into mUsers. When the "screen" argument names a known caller, users already in that
 * caller's static tagged list are moved to the front. Typing is delayed by 800 ms and searches
 * only from three characters, showing results from mUsersSearched; clearing the query cancels
 * requests under TAG and restores mUsers. The select-all row rebuilds the adapter with its new
 * checked state, and the menu's tag action finishes the host activity.
 */
package com.alterio.ui.profile.myposts;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.alterio.helper.ViewHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.io.server.RequestManager;
import com.alterio.io.server.UsersApiServer;
import com.alterio.manager.newdesign.UsersManagerV2;
import com.alterio.models.User;
import com.alterio.tracker.GATracker;
import com.alterio.tracking.EditTrackAlterioFragment;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.groups.InviteRunatorsGroupAdapter;
import com.alterio.ui.profile.myruns.EditRunDetailsFragment;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagRunatorsFragment extends BaseFragment implements SearchView.OnQueryTextListener {

    public static final String TAG = "TagRunatorsFragment";

    /**
     * Full followings list filled by requestData and shown whenever no search is active; it stays
     * null until a fetch returns at least one user.
     */
    private List<User> mUsers;
    /**
     * A single list reused for every search response, cleared and refilled rather than replaced.
     */
    private List<User> mUsersSearched;
    /**
     * Latest query text, written by both query callbacks; the delayed search reads this field when
     * it fires instead of the text captured at posting time.
     */
    private String mNameToSearch;
    /**
     * Count passed as the third argument to every search call.
     */
    private int LIMIT_USERS_SEARCH = 30;
    /**
     * Holds the pending delayed search; it is emptied on each keystroke and in onDestroyView.
     */
    private Handler mHandler = new Handler();
    private InviteRunatorsGroupAdapter mRunatorsAdapter;


    @BindView(R.id.recyclerview_runators)
    protected EmptyRecyclerView mEmptyRecyclerView;

    @BindView(R.id.textview_empty)
    protected CustomTextView mTextViewEmpty;

    @BindView(R.id.search_view)
    SearchView mSearchView;

    @BindView(R.id.radiobutton_select_all)
    RadioButton mRadioButtonSelectAll;

    @BindView(R.id.relativelayout_select_all)
    RelativeLayout mRelativeLayoutSelectAll;

    @BindView(R.id.refresh_layout_tag_runators)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Caller key from the "screen" argument, or null with the no-argument newInstance; it selects
     * which tagged list showUserInList brings to the front and is handed to the adapter.
     */
    private String mNameScreen;

    public static TagRunatorsFragment newInstance() {
        return new TagRunatorsFragment();
    }

    /**
     * The key must match one of the switch cases in showUserInList for tagged users to be listed
     * first; any other value keeps the server order.
     */
    public static TagRunatorsFragment newInstance(String tagNameScreen) {
        TagRunatorsFragment tagRunatorsFragment = new TagRunatorsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("screen", tagNameScreen);
        tagRunatorsFragment.setArguments(bundle);
        return tagRunatorsFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_tag_runators;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRelativeLayoutSelectAll.setOnClickListener(mOnClickListenerSelectAll);
        ViewHelper.hideKeyboard(getActivity());
        // initialize must run before searchView and requestData, because the query callbacks and
        // showUserInList use the adapter it creates; it reads mNameScreen, which onCreate has
        // already set.
        initialize();
        searchView();
        requestData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mNameScreen = getArguments().getString("screen");
        }
    }

    private void initialize() {
        // Pull-to-refresh is turned off, so the layout only shows a spinner that the search code
        // switches on and off.
        mRefreshLayout.setEnabled(false);
        int[] colorsSwipeRefresh = getResources().getIntArray(R.array.swipe_refresh_colors);
        mRefreshLayout.setColorSchemeColors(colorsSwipeRefresh);
        mEmptyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mEmptyRecyclerView.setHasFixedSize(false);
        mEmptyRecyclerView.setEmptyView(mTextViewEmpty);
        // The adapter receives the select-all state only at construction, which is why the
        // select-all listener calls initialize again after toggling.
        mRunatorsAdapter = new InviteRunatorsGroupAdapter(mRadioButtonSelectAll.isChecked(), mNameScreen);
        mEmptyRecyclerView.setAdapter(mRunatorsAdapter);
    }

    private void searchView() {
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setQueryHint(getString(R.string.search));
        mSearchView.clearFocus();
        // Looks up the SearchView's inner text field by its platform resource name so that its
        // hint and text can be colored white.
        int searchSrcTextId = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchEditText = (TextView) mSearchView.findViewById(searchSrcTextId);
        searchEditText.setHintTextColor(Color.WHITE);
        searchEditText.setTextColor(Color.WHITE);
    }

    private void requestData() {
        ProfileApiServer.getFollowings(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONArray throws if "data" is missing or is not an array; the catch below
                    // logs the error and mUsers is left unchanged.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    if (jsonArray != null && jsonArray.length() > 0) {

                        // Users are appended, not replaced; onQueryTextChange only fetches again
                        // while mUsers is still null, so a second append does not happen through
                        // that path.
                        if (mUsers == null)
                            mUsers = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            User user = JacksonMapper.objectOrThrow(jsonArray.getString(i), User.class);
                            mUsers.add(user);
                        }

                        // Reorders mUsers for the calling screen before handing it to the adapter.
                        showUserInList();
                    } else {
                        // An empty array leaves mUsers null, so clearing the search later starts
                        // another fetch.
                        mTextViewEmpty.setText(getString(R.string.follow_info_following_empty));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure is only logged; mUsers stays null and the list remains empty.
                Crashlytics.logException(error);
                LogUtils.LOGE(TAG, "Request Runators error following");
            }
        }, TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears focus again when the screen returns, so the search box does not take it; the
        // field is null while views are not bound.
        if (mSearchView != null)
            mSearchView.clearFocus();
    }

    @Override
    public void onDestroyView() {
        // Drops any pending delayed search so it cannot run after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    // Lists the already tagged users first, followed by the remaining followings
    private void showUserInList() {
        // Without a screen key the server order is kept.
        if (mNameScreen == null || mNameScreen.length() <= 0) {
            mRunatorsAdapter.setData((ArrayList) mUsers);
            return;
        }

        // Each case repeats the same reordering against that caller's static tagged list; a key
        // that matches no case reaches setData with the order unchanged.
        switch (mNameScreen) {
            case "SEND_USER_STATUS":

                // Reordering happens only when the caller has tagged someone; otherwise mUsers
                // keeps the server order.
                if (SendUserStatusActivity.sListUsersTagged != null && SendUserStatusActivity.sListUsersTagged.size() > 0) {
                    try {

                        // Keyed by user id, so when an id appears twice the last user seen wins.
                        HashMap<String, User> followingHashMap = new HashMap<>();
                        for (User user : mUsers)
                            followingHashMap.put(user.getIdUser(), user);

                        HashMap<String, User> tagRunatorsHashMap = new HashMap<>();
                        for (User user : SendUserStatusActivity.sListUsersTagged)
                            tagRunatorsHashMap.put(user.getIdUser(), user);

                        // keySet is a live view of followingHashMap, so removeAll also drops the
                        // tagged ids from that map; the keys left are followings that are not yet
                        // tagged.
                        Set<String> keysDifferentFollowingUsers = followingHashMap.keySet();
                        Set<String> keysTagRunators = tagRunatorsHashMap.keySet();
                        keysDifferentFollowingUsers.removeAll(keysTagRunators);

                        // Rebuilds the list with tagged users first and the rest after. For
                        // example, followings A, B, C with tagged B, D give B and D, then A and C.
                        // Order inside each group follows HashMap iteration, not server order. D
                        // is included although it is not a following, and B is taken from the
                        // tagged list, not from the response.
                        mUsers.clear();

                        for (String key : keysTagRunators)
                            mUsers.add(tagRunatorsHashMap.get(key));

                        for (String key : keysDifferentFollowingUsers)
                            mUsers.add(followingHashMap.get(key));
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }
                break;

            // Same reordering as SEND_USER_STATUS, using EditUserStatusActivity's tagged list.
            case "EDIT_USER_STATUS":

                if (EditUserStatusActivity.sListUsersTagged != null && EditUserStatusActivity.sListUsersTagged.size() > 0) {
                    try {

                        HashMap<String, User> followingHashMap = new HashMap<>();
                        for (User user : mUsers)
                            followingHashMap.put(user.getIdUser(), user);

                        HashMap<String, User> tagRunatorsHashMap = new HashMap<>();
                        for (User user : EditUserStatusActivity.sListUsersTagged)
                            tagRunatorsHashMap.put(user.getIdUser(), user);

                        Set<String> keysDifferentFollowingUsers = followingHashMap.keySet();
                        Set<String> keysTagRunators = tagRunatorsHashMap.keySet();
                        keysDifferentFollowingUsers.removeAll(keysTagRunators);

                        mUsers.clear();

                        for (String key : keysTagRunators)
                            mUsers.add(tagRunatorsHashMap.get(key));

                        for (String key : keysDifferentFollowingUsers)
                            mUsers.add(followingHashMap.get(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
                break;
            // Same reordering, using EditRunDetailsFragment's tagged list.
            case "EDIT_RUN":
                if (EditRunDetailsFragment.sListUsersTagged != null && EditRunDetailsFragment.sListUsersTagged.size() > 0) {
                    try {

                        HashMap<String, User> followingHashMap = new HashMap<>();
                        for (User user : mUsers)
                            followingHashMap.put(user.getIdUser(), user);

                        HashMap<String, User> tagRunatorsHashMap = new HashMap<>();
                        for (User user : EditRunDetailsFragment.sListUsersTagged)
                            tagRunatorsHashMap.put(user.getIdUser(), user);

                        Set<String> keysDifferentFollowingUsers = followingHashMap.keySet();
                        Set<String> keysTagRunators = tagRunatorsHashMap.keySet();
                        keysDifferentFollowingUsers.removeAll(keysTagRunators);

                        mUsers.clear();

                        for (String key : keysTagRunators)
                            mUsers.add(tagRunatorsHashMap.get(key));

                        for (String key : keysDifferentFollowingUsers)
                            mUsers.add(followingHashMap.get(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
                break;

            // Same reordering, using EditTrackAlterioFragment's tagged list.
            case "EDIT_TRACK_ALTERIO":
                if (EditTrackAlterioFragment.sListUsersTagged != null && EditTrackAlterioFragment.sListUsersTagged.size() > 0) {
                    try {

                        HashMap<String, User> followingHashMap = new HashMap<>();
                        for (User user : mUsers)
                            followingHashMap.put(user.getIdUser(), user);

                        HashMap<String, User> tagRunatorsHashMap = new HashMap<>();
                        for (User user : EditTrackAlterioFragment.sListUsersTagged)
                            tagRunatorsHashMap.put(user.getIdUser(), user);

                        Set<String> keysDifferentFollowingUsers = followingHashMap.keySet();
                        Set<String> keysTagRunators = tagRunatorsHashMap.keySet();
                        keysDifferentFollowingUsers.removeAll(keysTagRunators);

                        mUsers.clear();

                        for (String key : keysTagRunators)
                            mUsers.add(tagRunatorsHashMap.get(key));

                        for (String key : keysDifferentFollowingUsers)
                            mUsers.add(followingHashMap.get(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
                break;
        }
        // Every keyed path ends here, with mUsers either reordered or as received.
        mRunatorsAdapter.setData((ArrayList) mUsers);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_tag_runators, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The tag action only closes the host activity; this fragment itself sends nothing.
            case R.id.action_tag:
                inviteRunators();
                return true;
        }
        // Returning false leaves other items to other handlers.
        return false;
    }

    private void inviteRunators() {
        getActivity().finish();
    }


    @Override
    public boolean onQueryTextSubmit(String newText) {
        mNameToSearch = newText;
        // Submit searches at once for any non-empty text, without the three-character minimum or
        // the delay used while typing; it also passes false as the fifth argument, where the typed
        // search passes true.
        if (!TextUtils.isEmpty(newText) && newText.length() > 0) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mRefreshLayout);
            UsersApiServer.executeSearch(
                    "user",
                    mNameToSearch,
                    LIMIT_USERS_SEARCH,
                    0,
                    false,
                    ConstantsApp.ModeSearch.FIRST_FOLLOWING,
                    onUserSearch,
                    onUsersSearchError,
                    TAG
            );
        }
        // Returning true marks the submit as handled, so the SearchView takes no default action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {

        mNameToSearch = newText;

        // Cancels the search posted by the previous keystroke, so only the last text in a quick
        // burst is searched.
        mHandler.removeCallbacksAndMessages(null);

        // For an empty query the cancel comes first and the refetch second, because requestData
        // uses the same TAG and would otherwise be cancelled too.
        if (newText.length() == 0) {
            cancelAllRequests();
            if (mUsers == null)
                requestData();
            mRefreshLayout.setRefreshing(Boolean.FALSE);
            // mUsers can still be null here when a fetch was just started; that fetch fills the
            // list later through showUserInList.
            mRunatorsAdapter.setData((ArrayList) mUsers);
            return true;
        }

        // For example, typing "a", "an", "ann" with less than 800 ms between keys cancels the
        // first two runnables, and one search for "ann" goes out 800 ms after the last key. With
        // one or two characters nothing happens and the current list stays.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (newText.length() >= 3) {
                    mRefreshLayout.setRefreshing(Boolean.TRUE);
                    // Reads mNameToSearch, which equals newText here unless a submit replaced it
                    // in the meantime.
                    UsersApiServer.executeSearch(
                            "user",
                            mNameToSearch,
                            LIMIT_USERS_SEARCH,
                            0,
                            true,
                            ConstantsApp.ModeSearch.FIRST_FOLLOWING,
                            onUserSearch,
                            onUsersSearchError,
                            TAG
                    );
                } else if (newText.length() == 0) {
                    cancelAllRequests();
                    mRefreshLayout.setRefreshing(Boolean.FALSE);
                    mRunatorsAdapter.setData((ArrayList) mUsers);
                }
            }
        }, 800);
        return true;
    }

    public void cancelAllRequests() {
        // Cancels everything queued under TAG, including the followings fetch, not only searches.
        RequestManager.clearRequest(TAG);
    }

    View.OnClickListener mOnClickListenerSelectAll = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unchecking also clears the ids held by UsersManagerV2; checking only flips the
            // button, and the new adapter receives the checked flag.
            if (mRadioButtonSelectAll.isChecked()) {
                mRadioButtonSelectAll.setChecked(Boolean.FALSE);
                UsersManagerV2.clearIdsInviteRunatorsGroup();
            } else {
                mRadioButtonSelectAll.setChecked(Boolean.TRUE);
            }
            // initialize must come after the toggle because it reads isChecked into the new
            // adapter; the list is reset to mUsers, so any search results on screen are replaced.
            initialize();
            mRunatorsAdapter.setData((ArrayList) mUsers);
            mEmptyRecyclerView.setAdapter(mRunatorsAdapter);
        }
    };


    Response.Listener onUserSearch = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                // Returns before any getContext or getString call, since a response can arrive
                // after the fragment is detached; this return also skips stopping the spinner.
                if (!isAdded())
                    return;

                GATracker.trackEvent(getContext(), "search_tag", new HashMap<>());
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // The existing results list is emptied and reused rather than replaced.
                if (mUsersSearched != null) {
                    if (mUsersSearched.size() > 0) {
                        mUsersSearched.clear();
                    }
                } else {
                    mUsersSearched = new ArrayList<>();
                }

                if (jsonArray != null && jsonArray.length() > 0) {

                    for (int i = 0; i < jsonArray.length(); i++) {
                        User user = JacksonMapper.objectOrThrow(jsonArray.get(i).toString(), User.class);
                        mUsersSearched.add(user);
                    }
                    mRunatorsAdapter.setData((ArrayList) mUsersSearched);
                } else {
                    // When nothing matches, the list is cleared instead of falling back to the
                    // followings.
                    mRunatorsAdapter.removeAllItems();
                }
                // The spinner is stopped both here and in the catch, so a parse failure does not
                // leave it running.
                mRefreshLayout.setRefreshing(Boolean.FALSE);
            } catch (Exception e) {
                mRefreshLayout.setRefreshing(Boolean.FALSE);
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    };

    Response.ErrorListener onUsersSearchError = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The error is logged even when the fragment is detached; only the UI work after the
            // check is skipped.
            Crashlytics.logException(error);
            if (!isAdded())
                return;

            mRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
        }
    };
}
