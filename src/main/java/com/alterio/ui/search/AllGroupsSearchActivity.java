/*
 * Shows group search results in a paged vertical list and lets the user open or join a group.
 * onCreate either shows a first page handed over in the intent or fetches one through getGroups.
 * On scroll, loadMoreGroups requests the next page using mSkipPagination as the offset, and
 * manageResponseGroups parses each reply into Group objects and appends them to the adapter.
 * listGroups holds each parsed page, and mSkipPagination becomes the adapter's item count after
 * every page. Joining updates a row in place from the subscribe reply, and a detail screen opened
 * for result can return an edited group that replaces its row.
 */
package com.alterio.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.NetworkHelper;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.GroupsApiServer;
import com.alterio.io.server.UsersApiServer;
import com.alterio.models.groups.Group;
import com.alterio.models.groups.SubscribeGroup;
import com.alterio.ui.BaseActivity;
import com.alterio.ui.groups.DetailGroupActivity;
import com.alterio.ui.groups.GroupsAdapter;
import com.alterio.ui.groups.excellence.DetailGroupExcellenceActivity;
import com.alterio.ui.search.adapters.GroupsSearchVerticalAdapter;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.FeedScrollListener;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllGroupsSearchActivity extends BaseActivity implements GroupsAdapter.OnGroupsAdapterInterface,
        GroupsSearchVerticalAdapter.GroupAdapterListenerJoin {
    public static final String TAG = AllGroupsSearchActivity.class.getSimpleName();

    /**
     * Intent key for the search term, prefixed with the class's canonical name so it does not
     * clash with other extras in the same intent.
     */
    public static final String ARGS_NAME_SEARCH = AllGroupsSearchActivity.class.getCanonicalName() + "#" + "ARGS_NAME_SEARCH";
    /**
     * Status values compared against the subscribe reply in onJoinGroupListener to choose which
     * toast is shown.
     */
    public static final String USER_GROUP_STATUS_ACCEPTED = "accepted";
    public static final String USER_GROUP_STATUS_PENDING = "pending";

    @BindView(R.id.toolbar_all_groups_search)
    Toolbar mToolbarApp;
    @BindView(R.id.recyclerview_all_groups_search)
    EmptyRecyclerView recyclerViewAllGroups;
    private ArrayList<Group> listGroups;
    private GroupsSearchVerticalAdapter mAdapterGroups;
    private String mNameForSearch;

    /**
     * Request code linking detail screens opened from onGroupClickListener to the result handled
     * in onActivityResult.
     */
    public final static int REQUEST_GROUP_DETAILS = 5586;
    /**
     * Page size sent with every search request.
     */
    private int LIMIT_GROUPS_SEARCH = 10;
    /**
     * Offset for the next page, equal to the number of groups already shown; it stays 0 until a
     * first page arrives, and loadMoreGroups does nothing while it is 0.
     */
    private int mSkipPagination = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_groups_search);
        setActionBar(R.id.toolbar_all_groups_search);
        ButterKnife.bind(this);
        updateFont(mToolbarApp);
        showHomeUpButton();
        setTitle(getResources().getString(R.string.menu_groups));
        // Replaced below by the intent's list when one is present; getParcelableArrayListExtra
        // yields null if the extra is absent, which the else branch further down handles.
        listGroups = new ArrayList<>();
        if (getIntent() != null) {
            listGroups = getIntent().getParcelableArrayListExtra("sListGroups");
            mNameForSearch = getIntent().getStringExtra(ARGS_NAME_SEARCH);
        }
        mAdapterGroups = new GroupsSearchVerticalAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
        recyclerViewAllGroups.setLayoutManager(layoutManager);
        recyclerViewAllGroups.setHasFixedSize(true);
        recyclerViewAllGroups.setAdapter(mAdapterGroups);

        // Endless scrolling is attached only when there is a search term to repeat; without one
        // the list holds only what the intent supplied.
        if (mNameForSearch != null && !mNameForSearch.isEmpty()) {
            recyclerViewAllGroups.addOnScrollListener(new FeedScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if (mNameForSearch != null) {
                        loadMoreGroups(mNameForSearch);
                    }
                }

                @Override
                public void onShowFAB() {

                }

                @Override
                public void onHideFAB() {

                }

            });
        }
        // A prefilled page skips the first request, and its size becomes the offset, so with 10
        // groups handed over the next request starts at 10.
        if (listGroups != null && listGroups.size() != 0) {
            mAdapterGroups.addData(listGroups);
            mSkipPagination = listGroups.size();
        } else {
            listGroups = new ArrayList<>();
            if (mNameForSearch != null) {
                getGroups(mNameForSearch);
            }
        }
    }

    /**
     * Fetches the first page at offset 0 and replaces whatever the adapter holds; a failure leaves
     * nothing to show, so the screen reports the error and closes.
     */
    private void getGroups(String search) {
        UsersApiServer.executeSearch(
                "group",
                search,
                LIMIT_GROUPS_SEARCH,
                0,
                true,
                null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        manageResponseGroups(response, true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Crashlytics.logException(volleyError);
                        NetworkHelper.showAppDev(TAG, volleyError);
                        Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }, TAG);
    }

    /**
     * Requests the next page only once a first page exists and the list holds at least one full
     * page. Example: a first reply of 7 groups gives 7 rows, fewer than 10, so no further request
     * is made; a reply of 10 sets the offset to 10 and the next call asks for groups from 10
     * onward. Errors here only show a toast and keep the rows already loaded.
     */
    private void loadMoreGroups(String search) {
        if (mSkipPagination != 0 && mAdapterGroups != null && mAdapterGroups.getItemCount() != 0 && mAdapterGroups.getItemCount() >= LIMIT_GROUPS_SEARCH) {
            UsersApiServer.executeSearch(
                    "group",
                    search,
                    LIMIT_GROUPS_SEARCH,
                    mSkipPagination,
                    true,
                    null,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            manageResponseGroups(response, false);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Crashlytics.logException(volleyError);
                            Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                        }
                    }, TAG);
        }
    }

    /**
     * Parses a reply whose "data" field is an array of group objects; with clear true the adapter
     * is emptied before the page is added, with false the page is appended. An empty array leaves
     * rows and offset untouched, and a reply that is not JSON or lacks a "data" array throws
     * inside the try and is only logged.
     */
    private void manageResponseGroups(String response, boolean clear) {
        try {
            if (response != null) {
                JSONObject mJsonResponse = new JSONObject(response);
                // SEARCH GROUPS
                JSONArray mJsonGroupsArray = mJsonResponse.getJSONArray("data");
                if (mJsonGroupsArray != null && mJsonGroupsArray.length() > 0) {
                    // listGroups is reused as a buffer that holds only the current page before it
                    // is handed to the adapter.
                    listGroups.clear();
                    // The adapter is emptied only after a non-empty page has arrived, so an empty
                    // reply leaves the current rows in place.
                    if (clear) {
                        mAdapterGroups.removeAllItems();
                    }
                    for (int i = 0; i < mJsonGroupsArray.length(); i++) {
                        // If converting any element throws, the loop stops and addData below is
                        // never reached, so none of this page is shown and the offset keeps its
                        // old value.
                        listGroups.add(JacksonMapper.objectOrThrow(mJsonGroupsArray.get(i).toString(), Group.class));
                    }
                    if (listGroups != null || listGroups.size() > 0) {
                        mAdapterGroups.addData(listGroups);
                        // The offset follows the adapter's total rather than this page's size, so
                        // it counts every row shown, including any that came from the intent.
                        mSkipPagination = mAdapterGroups.getItemCount();
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "", e);
        }
    }


    @Override
    public void onGroupClicked(int position, Group group, ImageView imageView) {
        if (group != null) {
            if (group.isExcellence()) {
                Intent intentDetail = new Intent(getApplicationContext(), DetailGroupExcellenceActivity.class);
                intentDetail.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, group);
                startActivity(intentDetail);
            } else {
                Intent intentDetail = new Intent(getApplicationContext(), DetailGroupActivity.class);
                intentDetail.putExtra(DetailGroupActivity.EXTRA_GROUP, group);
                startActivity(intentDetail);
            }
        }
    }

    @Override
    public void onJoinGroupListener(Group group, final int position) {
        // One-element array because locals captured by the anonymous listener must be effectively
        // final; it lets try set the status and finally read it.
        final String[] status = new String[]{"error"};
        final Group item = group;
        // Sends an "attend" request for the group; the row at position is redrawn on both success
        // and failure.
        GroupsApiServer.subscribeGroup(
                group.groupCode,
                "attend",
                group.idGroup,
                new Response.Listener<SubscribeGroup>() {
                    @Override
                    public void onResponse(SubscribeGroup subscribeGroup) {
                        try {
                            // ACTUALIZAMOS EL ESTATUS DE GRUPO
                            item.userStatus = subscribeGroup.userGroup.status;
                            mAdapterGroups.notifyItemChanged(position, item);
                            status[0] = subscribeGroup.userGroup.status;
                        } catch (Exception e) {
                            status[0] = "error";
                            Crashlytics.logException(e);
                        } finally {
                            // Example: a reply with status "pending" shows the invited message and
                            // leaves the row with userStatus "pending"; a status outside the three
                            // cases shows no toast, but the row keeps the new status.
                            switch (status[0]) {
                                case USER_GROUP_STATUS_ACCEPTED:
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.joing_group), Toast.LENGTH_SHORT).show();
                                    break;
                                case USER_GROUP_STATUS_PENDING:
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.invited_group), Toast.LENGTH_SHORT).show();
                                    break;
                                case "error":
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_joing_group), Toast.LENGTH_SHORT).show();
                                    //ACTUALIZAMOS EL ESTATUS DE GRUPO
                                    item.userStatus = status[0];
                                    mAdapterGroups.notifyItemChanged(position, item);
                                    break;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Crashlytics.logException(volleyError);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_joing_group), Toast.LENGTH_SHORT).show();
                        item.userStatus = "error";
                        mAdapterGroups.notifyItemChanged(position, item);
                    }
                }, TAG);
    }

    @Override
    public void onGroupClickListener(Group group, int position) {
        if (group != null) {
            if (group.isExcellence()) {
                Intent intentDetail = new Intent(getApplicationContext(), DetailGroupExcellenceActivity.class);
                intentDetail.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, group);
                intentDetail.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP_POSITION, position);
                startActivityForResult(intentDetail, REQUEST_GROUP_DETAILS);
            } else {
                Intent intentDetail = new Intent(getApplicationContext(), DetailGroupActivity.class);
                intentDetail.putExtra(DetailGroupActivity.EXTRA_GROUP, group);
                intentDetail.putExtra(DetailGroupActivity.EXTRA_GROUP_POSITION, position);
                startActivityForResult(intentDetail, REQUEST_GROUP_DETAILS);
            }
        }
    }

    /**
     * Results from both detail screens are read with DetailGroupActivity's keys. A missing
     * position reads as 0.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_GROUP_DETAILS) {
            if (resultCode == RESULT_OK) {
                if (data == null || data.getExtras() == null) {
                    return;
                }

                Group group = data.getExtras().getParcelable(DetailGroupActivity.EXTRA_GROUP);
                int position = data.getExtras().getInt(DetailGroupActivity.EXTRA_GROUP_POSITION);
                if (group != null) {
                    // The edited group replaces the row at the returned position only when the
                    // list has rows.
                    if (mAdapterGroups != null && mAdapterGroups.getItemCount() > 0) {
                        mAdapterGroups.replace(position, group);
                        mAdapterGroups.notifyItemChanged(position, group);
                    }
                }
            }
        }
    }
}
