/*
 * Shows a search screen with two short result lists, people and groups, filled by one server call
 * that answers through two success and two error callbacks. onViewCreated reads the search text
 * from the arguments, builds both adapters and starts the first search, and executeQuery reruns it
 * with new text. Each success callback parses a "data" array, shows at most five entries and wires
 * a "see more" link that hands the full parsed list to another screen. A shared flag counts
 * finished callbacks so the refresh spinner stops only after both halves have answered, and
 * results from the profile and group screens patch single rows by position.
 */
package com.alterio.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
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
import com.alterio.io.server.GroupsApiServer;
import com.alterio.io.server.RequestManager;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.User;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.SubscribeGroup;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.groups.DetailGroupActivity;
import com.alterio.ui.groups.excellence.DetailGroupExcellenceActivity;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.search.adapters.GroupsSearchVerticalAdapter;
import com.alterio.ui.search.adapters.UsersAdapter;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both adapter listener interfaces, so follow, join and row taps from either list land
 * back in this fragment.
 */
public class SearchFragment extends BaseFragment implements UsersAdapter.UsersAdapterListenerFollow, GroupsSearchVerticalAdapter.GroupAdapterListenerJoin {

    /**
     * Every request is sent with this tag, so cancelAllRequests drops search and join requests
     * together.
     */
    public static final String TAG = "SearchFragment";
    /**
     * Request codes for startActivityForResult; onActivityResult tells the profile result and the
     * group result apart by them.
     */
    public static final int RESULT_VISIT_PROFILE = 7341;
    public static final int REQUEST_GROUP_DETAILS = 5586;

    /**
     * Entries
     */
    @BindView(R.id.recyclerview_suggestions_runators)
    EmptyRecyclerView mEmptyRecyclerViewRunators;
    @BindView(R.id.recyclerview_suggestions_groups)
    EmptyRecyclerView mEmptyRecyclerViewGroups;
    @BindView(R.id.refresh_layout_search)
    SwipeRefreshLayout mRefresh;

    /**
     * Texts
     */
    @BindView(R.id.see_more_runators)
    TextView textViewSeeMoreRunators;
    @BindView(R.id.see_more_groups)
    TextView textViewSeeMoreGroups;

    /**
     * Layouts
     */
    @BindView(R.id.runators_layout)
    LinearLayout layoutRunators;

    @BindView(R.id.groups_layout)
    LinearLayout layoutGroups;

    /**
     * View data
     */
    private String mTextSearch;

    /**
     * Number of results
     */
    private int LIMIT_USERS_SEARCH = 10;
    /**
     * LIMIT_USERS_SEARCH is sent to the server while MAX_NUMBER_RESULTS caps what is shown: with
     * 10 users returned, 5 are listed and the "see more" link appears.
     */
    private int MAX_NUMBER_RESULTS = 5;

    /**
     * List
     */
    private ArrayList<User> mListUsers;
    private ArrayList<Group> mListGroups;

    /**
     * Adapters
     */
    private UsersAdapter mUsersAdapter;
    private GroupsSearchVerticalAdapter mAdapterGroupsVertical;

    /**
     * False when no callback of the current search has finished yet, true after the first of the
     * two has finished.
     */
    private boolean mFirstCallFinished;

    /**
     * Constants
     */
    public static final String USER_GROUP_STATUS_ACCEPTED = "accepted";
    /**
     * Status values compared in the join callback; any other status leaves the list as it is and
     * shows no toast.
     */
    public static final String USER_GROUP_STATUS_PENDING = "pending";

    /**
     * The search text is stored under SuggestionActivity.ARGS_TEXT_SEARCH, which onViewCreated
     * reads back.
     */
    public static SearchFragment newInstance(String textSearch) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(SuggestionActivity.ARGS_TEXT_SEARCH, textSearch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_search;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mTextSearch = getArguments().getString(SuggestionActivity.ARGS_TEXT_SEARCH);
        }
        // Without search text the lists, adapters and recycler setup are skipped and no search is
        // started.
        if (mTextSearch != null) {

            mListUsers = new ArrayList<>();
            mListGroups = new ArrayList<>();

            mRefresh.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));

            // The pull gesture is turned off; the spinner is only driven from code as a loading
            // indicator.
            mRefresh.setEnabled(false);

            mUsersAdapter = new UsersAdapter(SearchFragment.this, Boolean.TRUE);
            mAdapterGroupsVertical = new GroupsSearchVerticalAdapter(SearchFragment.this);

            mEmptyRecyclerViewRunators.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, Boolean.FALSE));

            mEmptyRecyclerViewRunators.setAdapter(mUsersAdapter);

            mEmptyRecyclerViewGroups.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, Boolean.FALSE));

            mEmptyRecyclerViewGroups.setAdapter(mAdapterGroupsVertical);

            // The first call hides both sections until results arrive.
            getDataSetAdapter(mTextSearch, true);
        }
    }

    /**
     * Runs a new search without hiding the sections first, so old results stay on screen while
     * loading unless both lists are empty.
     */
    public void executeQuery(String textSearch) {
        mTextSearch = textSearch;
        getDataSetAdapter(mTextSearch, false);
    }


    /**
     * Call to different to search
     *
     * @param textSearch String
     * @param isFirstCall Boolean
     */
    private void getDataSetAdapter(String textSearch, boolean isFirstCall) {
        // Returns early when the fragment is detached, since the bound views and string resources
        // need an attached fragment.
        if (!isAdded()) return;
        if (isFirstCall) {
            if (layoutRunators.getVisibility() != View.GONE) {
                layoutRunators.setVisibility(View.GONE);
            }

            if (layoutGroups.getVisibility() != View.GONE) {
                layoutGroups.setVisibility(View.GONE);
            }

            mRefresh.setRefreshing(true);
        } else {
            mRefresh.setRefreshing(true);

            // When neither list holds anything, both sections are hidden so only the spinner shows
            // during the load.
            if ((mListGroups == null && mListUsers == null) ||
                    (mListGroups.size() == 0 && mListUsers.size() == 0)) {

                layoutRunators.setVisibility(View.GONE);
                layoutGroups.setVisibility(View.GONE);

                mRefresh.setRefreshing(true);
            }
        }

        // Without a network no callback will come, so the spinner is stopped here and the
        // finished-callback flag is left untouched.
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            mRefresh.setRefreshing(false);
            Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // One call serves both lists: the first listener feeds users, the second feeds groups, and
        // the two error listeners each count one finished half.
        UsersApiServer.executeSearchUsersAndGroup(textSearch, LIMIT_USERS_SEARCH, 0,
                true, ConstantsApp.ModeSearch.FIRST_FOLLOWING,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) {
                            return;
                        }

                        // data stays null only if the response cannot be parsed; that half is then
                        // counted here, while a failure inside setUsersSearched is not counted
                        // twice because that method already counted it.
                        JSONArray data = null;
                        try {
                            data = new JSONObject(response).getJSONArray("data");
                            setUsersSearched(data);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                            if (data == null) {
                                onSearchCallbackFinished();
                            }
                        }
                    }
                }, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) {
                            return;
                        }
                        JSONArray data = null;
                        try {
                            data = new JSONObject(response).getJSONArray("data");
                            setGroupsSearched(data);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Crashlytics.logException(ex);
                            if (data == null) {
                                onSearchCallbackFinished();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is logged before the attachment check, so failures after the
                        // fragment is detached are still recorded.
                        Crashlytics.logException(error);
                        if (!isAdded()) {
                            return;
                        }
                        onSearchCallbackFinished();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Crashlytics.logException(error);
                        if (!isAdded()) {
                            return;
                        }
                        onSearchCallbackFinished();
                    }
                }, TAG);
    }


    /**
     * Populate RecyclerView by Users
     *
     * @param result JSONArray
     */
    private void setUsersSearched(JSONArray result) {
        // Records a "search"/"following" analytics event on each users result.
        GATracker.trackEvent(getContext(), "search", "following");

        // This half is counted before parsing, so the spinner stops even if mapping an entry later
        // fails.
        onSearchCallbackFinished();

        /**
         * Restore default list
         */
        mListUsers.clear();

        /**
         * Manage result
         */
        if (result != null && result.length() > 0) {

            // The section is shown only for a non-empty array; null or empty hides it in the else
            // branch.
            if (layoutRunators.getVisibility() != View.VISIBLE) {
                layoutRunators.setVisibility(View.VISIBLE);
            }

            // Holds every parsed user, not just the shown ones; it is final so the "see more"
            // click can send the full list.
            final ArrayList<User> listUsers = new ArrayList<>();
            try {
                User userSearch;
                for (int i = 0; i < result.length(); i++) {
                    // Any entry that fails to map jumps to the catch, which hides the section and
                    // leaves mListUsers cleared.
                    userSearch = JacksonMapper.objectOrThrow(result.get(i).toString(), User.class);
                    listUsers.add(userSearch);
                }
                int length = listUsers.size();
                // With 8 users parsed, mListUsers gets the first 5 and the link becomes visible; a
                // click sends all 8 under "sListUsers".
                if (length > MAX_NUMBER_RESULTS) {
                    textViewSeeMoreRunators.setVisibility(View.VISIBLE);

                    /**
                     *  Limit search
                     */
                    mListUsers.addAll(listUsers.subList(0, MAX_NUMBER_RESULTS));

                    // The listener is set again on every search, so it carries that search's full
                    // list; mTextSearch is read when the link is clicked.
                    textViewSeeMoreRunators.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(SearchFragment.this.getContext(), AllRunatorsSearchActivity.class);
                            intent.putExtra(AllRunatorsSearchActivity.ARGS_NAME_SEARCH, mTextSearch);
                            intent.putExtra("sListUsers", listUsers);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Five or fewer users are all shown and the link is hidden.
                    textViewSeeMoreRunators.setVisibility(View.GONE);

                    /**
                     *  No limit needed
                     */
                    mListUsers.addAll(listUsers);
                }
                mEmptyRecyclerViewRunators.setNestedScrollingEnabled(Boolean.FALSE);
                // The adapter is reattached and emptied before the capped list is added, so rows
                // from an earlier search do not remain.
                mEmptyRecyclerViewRunators.setAdapter(mUsersAdapter);

                mUsersAdapter.removeAllItems();
                mUsersAdapter.addData(mListUsers);

            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);

                // The attachment check guards the view access in the failure path.
                if (isAdded()) {
                    layoutRunators.setVisibility(View.GONE);
                }
            }
        } else {
            // A null or empty result hides the users section.
            layoutRunators.setVisibility(View.GONE);
        }
    }


    /**
     * Populate RecyclerView by Groups
     *
     * @param result JSONArray
     */
    private void setGroupsSearched(JSONArray result) {
        // Mirrors setUsersSearched for groups, with a "search"/"city" analytics event.
        GATracker.trackEvent(getContext(), "search", "city");

        // Counts this half before parsing, like the users callback.
        onSearchCallbackFinished();

        /**
         * Restore default list
         */
        mListGroups.clear();

        /**
         * Manage result
         */
        if (result != null && result.length() > 0) {

            if (layoutGroups.getVisibility() != View.VISIBLE) {
                layoutGroups.setVisibility(View.VISIBLE);
            }

            final ArrayList<Group> listGroups = new ArrayList<>();
            try {
                Group groupSearch;
                for (int i = 0; i < result.length(); i++) {
                    groupSearch = JacksonMapper.objectOrThrow(result.get(i).toString(), Group.class);
                    listGroups.add(groupSearch);
                }
                int length = listGroups.size();
                // Same cap as for users: more than five parsed groups shows the first five and the
                // "see more" link.
                if (length > MAX_NUMBER_RESULTS) {
                    textViewSeeMoreGroups.setVisibility(View.VISIBLE);

                    /**
                     *  Limit search
                     */
                    mListGroups.addAll(listGroups.subList(0, MAX_NUMBER_RESULTS));

                    textViewSeeMoreGroups.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(v.getContext(), AllGroupsSearchActivity.class);

                            // The full parsed list goes under "sListGroups" only while the shown
                            // list is non-empty; the search text is read at click time.
                            if (mListGroups.size() > 0) {
                                intent.putParcelableArrayListExtra("sListGroups", listGroups);
                            }

                            intent.putExtra(AllGroupsSearchActivity.ARGS_NAME_SEARCH, mTextSearch);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Five or fewer groups are all shown and the link is hidden.
                    textViewSeeMoreGroups.setVisibility(View.GONE);

                    /**
                     * No limit needed
                     */
                    mListGroups.addAll(listGroups);
                }

                mEmptyRecyclerViewGroups.setNestedScrollingEnabled(Boolean.FALSE);
                mEmptyRecyclerViewGroups.setAdapter(mAdapterGroupsVertical);

                mAdapterGroupsVertical.removeAllItems();
                // The adapter is emptied before the capped list is added, so only this search's
                // groups are shown.
                mAdapterGroupsVertical.addData(mListGroups);

            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);

                if (isAdded()) {
                    layoutGroups.setVisibility(View.GONE);
                }
            }
        } else {
            // A null or empty result hides the groups section.
            layoutGroups.setVisibility(View.GONE);
        }
    }

    // Cancel all requests added to the request queue
    public void cancelAllRequests() {
        // Drops every queued request carrying TAG, covering both search and join requests.
        RequestManager.clearRequest(TAG);
    }

    // Counts one finished search callback and stops the spinner on the second.
    private void onSearchCallbackFinished() {
        // Trace: the first callback sets the flag to true; the second stops the spinner and resets
        // it to false for the next search.
        if (mFirstCallFinished) {
            mRefresh.setRefreshing(false);
            mFirstCallFinished = false;
        } else {
            mFirstCallFinished = true;
        }
    }


    /**
     * Rebuild layout when is following
     *
     * @param user         User
     * @param adapter_pos  int
     */
    @Override
    public void onFollowUserListener(User user, int adapter_pos) {
        // adapter_pos must index mListUsers; the entry there is marked as followed.
        if (mListUsers != null && mListUsers.size() > 0) {
            if (mListUsers.get(adapter_pos) != null) {

                /*
                Change following status.
                 */
                mListUsers.get(adapter_pos).setIsFollowing(Boolean.TRUE);
            }
        }

        /*
        Update component.
         */
        if (mUsersAdapter != null && mUsersAdapter.getItemCount() > 0) {
            // The adapter row at the same position is replaced with the user object passed in.
            mUsersAdapter.replace(adapter_pos, user);
        }
    }


    /**
     * Click on profile user
     *
     * @param user         User
     * @param adapter_pos  int
     */
    @Override
    public void onClickUser(User user, int adapter_pos) {
        // The position and suggestion text are sent along so the profile screen can return them to
        // onActivityResult.
        Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.ARGS_USER_ID, user.getIdUser());
        intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER, true);
        intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER_POSITION, adapter_pos);
        intent.putExtra(ProfileActivity.ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT, user.getSuggestion());
        startActivityForResult(intent, RESULT_VISIT_PROFILE);
    }


    /**
     * Joined group
     *
     * @param group Group
     * @param position int
     */
    @Override
    public void onJoinGroupListener(final Group group, final int position) {
        // Subscribes with the "attend" action using the group's code and id.
        GroupsApiServer.subscribeGroup(group.groupCode, "attend", group.idGroup,
                new Response.Listener<SubscribeGroup>() {
                    // Starts as "error" and stays so if the response lacks a user group, which
                    // sends the switch to the error toast.
                    String status = "error";
                    @Override
                    public void onResponse(SubscribeGroup response) {
                        try {
                            /**
                             * Update group in list and on adapter
                             */
                            group.userStatus = response.userGroup.status;
                            // The group object is updated in place and passed as the change
                            // payload for its row.
                            mAdapterGroupsVertical.notifyItemChanged(position, group);

                            /**
                             * Get status
                             */
                            status = response.userGroup.status;
                        } catch (Exception ex) {
                            status = "error";
                            Crashlytics.logException(ex);
                        } finally {
                            // The finally block runs after both success and failure, so a toast is
                            // shown only while the fragment is attached.
                            if (!isAdded()) {
                                return;
                            }
                            // "accepted" and "pending" show their own messages; "error" shows the
                            // failure message and marks the stored group.
                            switch (status) {
                                case USER_GROUP_STATUS_ACCEPTED:
                                    Toast.makeText(getContext(), getResources().getString(R.string.joing_group), Toast.LENGTH_SHORT).show();
                                    break;
                                case USER_GROUP_STATUS_PENDING:
                                    Toast.makeText(getContext(), getResources().getString(R.string.invited_group), Toast.LENGTH_SHORT).show();
                                    break;
                                case "error":
                                    Toast.makeText(getContext(), getResources().getString(R.string.error_joing_group), Toast.LENGTH_SHORT).show();
                                    // On failure the group at this position in mListGroups gets
                                    // status "error".
                                    if (mListGroups != null && mListGroups.size() > 0) {
                                        if (mListGroups.get(position) != null) {
                                            mListGroups.get(position).userStatus = status;
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure is logged, then shows the same failure toast if the
                        // fragment is still attached.
                        Crashlytics.logException(error);
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getContext(), getResources().getString(R.string.error_joing_group), Toast.LENGTH_SHORT).show();
                    }
                }, TAG);
    }


    /**
     * Detail group activity
     *
     * @param group Group
     * @param position int
     */
    @Override
    public void onGroupClickListener(Group group, int position) {
        // A null group is ignored; isExcellence picks the detail screen, and both screens use the
        // same request code.
        if (group != null) {
            /**
             * Start activity with group data
             */
            if (group.isExcellence()) {
                Intent intent = new Intent(getContext(), DetailGroupExcellenceActivity.class);
                intent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, group);
                intent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP_POSITION, position);
                startActivityForResult(intent, REQUEST_GROUP_DETAILS);
            } else {
                Intent intent = new Intent(getContext(), DetailGroupActivity.class);
                intent.putExtra(DetailGroupActivity.EXTRA_GROUP, group);
                intent.putExtra(DetailGroupActivity.EXTRA_GROUP_POSITION, position);
                startActivityForResult(intent, REQUEST_GROUP_DETAILS);
            }
        }
    }


    /**
     * Update data after changes
     *
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned group is read with DetailGroupActivity keys whichever detail screen was
        // opened; missing extras end the method.
        if (requestCode == REQUEST_GROUP_DETAILS && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getExtras() == null) {
                return;
            }

            Group group = (Group) data.getExtras().getParcelable(DetailGroupActivity.EXTRA_GROUP);
            int adapter_position = data.getExtras().getInt(DetailGroupActivity.EXTRA_GROUP_POSITION);

            if (group != null) {
                if (mAdapterGroupsVertical != null && mAdapterGroupsVertical.getItemCount() > 0) {
                    // Replaces the adapter row at the returned position when the list has items.
                    mAdapterGroupsVertical.replace(adapter_position, group);
                }
            }
        } else if (requestCode == RESULT_VISIT_PROFILE && resultCode == Activity.RESULT_OK) {

            // The position defaults to -1 when absent, and the profile screen's user is read from
            // ARGS_USER.
            if (mUsersAdapter != null && data.getExtras() != null) {
                int adapter_pos = data.getExtras().getInt(ProfileActivity.ARGS_USER_FROM_ADAPTER_POSITION, -1);
                String suggestions = data.getExtras().getString(ProfileActivity.ARGS_USER_FROM_ADAPTER_SUGGESTIONS_TEXT, null);
                User user = data.getExtras().getParcelable(ProfileActivity.ARGS_USER);

                // The suggestion text sent with the click is put back onto the returned user when
                // both are present.
                if ((suggestions != null && !suggestions.isEmpty()) && (user != null)) {
                    user.setSuggestion(suggestions);
                }

                /*
                Update component.
                */
                if (mUsersAdapter != null && mUsersAdapter.getItemCount() > 0) {
                    // The row at the returned position is replaced with the user from the profile
                    // screen.
                    mUsersAdapter.replace(adapter_pos, user);
                }
            }
        }
    }
}
