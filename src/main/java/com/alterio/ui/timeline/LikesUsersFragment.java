/*
 * Loads and shows the users who liked one piece of content. newInstance stores the content id in
 * the arguments and onCreate reads it back. onViewCreated builds the list with an
 * AlterioLikesAdapter and starts the first request. getData asks RunsFeedApiServer for the likes,
 * and its callbacks either fill the adapter or show a warning dialog. Pulling down the list calls
 * onRefresh, which repeats the same request.
 */
package com.alterio.ui.timeline;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.models.runsfeed.LikesData;
import com.alterio.models.runsfeed.LikesWrapper;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.WarningDialogFragment;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;

public class LikesUsersFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "LikesUsersFragment";
    /**
     * Key of id likes
     */
    private static final String ARG_ID_LIKES = LikesUsersFragment.class.getCanonicalName() + "#"
            + "ARG_ID_LIKES";


    /**
     * Id of the content whose likes are shown
     */
    private String idLikes;

    /**
     * Swipe refresh layout of the likes list
     */
    @BindView(R.id.swiperefresh_likes)
    SwipeRefreshLayout mSwipeRefreshLayoutLikes;
    /**
     * Recycler view of list of user name likes
     */
    @BindView(R.id.recyclerview_users_likes)
    RecyclerView mRecyclerViewUsersLikes;

    /**
     * Adapter for the users who liked
     */
    private AlterioLikesAdapter mRunatorsAdapter;


    /**
     * The id goes into the arguments Bundle rather than a field, so it survives the system
     * recreating the fragment.
     */
    public static LikesUsersFragment newInstance(String idContent) {
        LikesUsersFragment fragment = new LikesUsersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID_LIKES, idContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments idLikes stays null and is passed to requestLikes as it is.
        if (getArguments() != null) {
            idLikes = getArguments().getString(ARG_ID_LIKES);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_likes_users;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerViewUsersLikes.setLayoutManager(new LinearLayoutManager(getActivity()));
        // setHasFixedSize(false) lets the RecyclerView resize as the number of likers changes.
        mRecyclerViewUsersLikes.setHasFixedSize(false);
        mRunatorsAdapter = new AlterioLikesAdapter();
        mRecyclerViewUsersLikes.setAdapter(mRunatorsAdapter);
        mSwipeRefreshLayoutLikes.setColorSchemeColors(
                getResources().getIntArray(R.array.swipe_refresh_colors));
        mSwipeRefreshLayoutLikes.setOnRefreshListener(this);

        // The first load runs as soon as the views and adapter exist, since both callbacks in
        // getData use them.
        getData(Boolean.TRUE);
    }

    /**
     * Request to server to get the users who liked the content
     */
    private void getData(boolean showAnimation) {
        // The refresh indicator is started here, and both callbacks switch it off when they handle
        // a response.
        if (showAnimation) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayoutLikes);
        }
        RunsFeedApiServer.requestLikes(idLikes,
                new Response.Listener<BaseModel<LikesWrapper>>() {
                    @Override
                    public void onResponse(BaseModel<LikesWrapper> response) {
                        try {
                            // The response can arrive after the fragment is detached. Returning
                            // here keeps the callback from touching its views.
                            if (!isAdded()) {
                                return;
                            }

                            mSwipeRefreshLayoutLikes.setRefreshing(Boolean.FALSE);
                            // The cast requires likesData to be an ArrayList at run time. A
                            // different list type, or a null response.data, throws here and is
                            // caught and logged below, which leaves the list unchanged.
                            mRunatorsAdapter.setData((ArrayList<LikesData>) response.data.likesData);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is logged before the isAdded check, so it is recorded even
                        // when the fragment is gone.
                        LogUtils.LOGE(TAG, "error likes", error);
                        if (!isAdded()) {
                            return;
                        }

                        Crashlytics.logException(error);
                        mSwipeRefreshLayoutLikes.setRefreshing(Boolean.FALSE);
                        WarningDialogFragment dialog = WarningDialogFragment
                                .newInstance(getString(R.string.error_unknown));
                        // The dialog goes through the child fragment manager, so it belongs to
                        // this fragment.
                        dialog.show(getChildFragmentManager(), WarningDialogFragment.TAG);
                    }
                },
                TAG);
    }

    @Override
    public void onRefresh() {
        // A swipe reloads the full list from the server with the same id; setData receives the new
        // result.
        getData(Boolean.TRUE);
    }

}
