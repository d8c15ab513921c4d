/*
 * Shows the feed cards posted by one user in a pull-to-refresh list that loads more pages as the
 * user scrolls. The user id comes from the arguments that newInstance builds. onViewCreated sets
 * up the adapter, the scroll listener and the refresh listener, then fetches the first page with
 * the cursor "0". Each later page is requested with the date of the last card of the previous
 * page, and mArrayListFeeds holds only the latest page for that purpose. Detail, comment and edit
 * screens are started for a result, and onActivityResult updates the matching card in the adapter
 * by the position they return.
 */
package com.alterio.ui.profile.myposts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alterio.R;
import com.alterio.app.ConstantsApp;
import com.alterio.helper.FeedManager;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.io.server.RunsFeedApiServer;
import com.alterio.models.duels.DuelProposal;
import com.alterio.models.profile.Run;
import com.alterio.models.running.CommentGroup;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.PremiumFeedAction;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.comments.CommentsActivity;
import com.alterio.ui.dialogs.DeleteRunDialogFragment;
import com.alterio.ui.profile.myruns.RunDetailsActivity;
import com.alterio.ui.profile.saved_content.SavedContentListActivity;
import com.alterio.ui.profile.user_status_feed.UserStatusDetailsActivity;
import com.alterio.ui.timeline.FeedAdapter;
import com.alterio.ui.timeline.FeedListener;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.FeedScrollListener;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.LogUtils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * User statuses posted
 */
public class UserPostsFragment extends BaseFragment implements FeedListener, SwipeRefreshLayout.OnRefreshListener {



    /**
     * Used as the log tag, as the request tag passed to every server call, and as the fragment tag
     * of the confirmation dialogs.
     */
    public static final String TAG = "UserPostsFragment";

    /**
     * The key is the class's canonical name plus a suffix, so it reads
     * "com.alterio.ui.profile.myposts.UserPostsFragment#USER_ID".
     */
    public static final String USER_ID = UserPostsFragment.class.getCanonicalName() + "#USER_ID";

    /**
     * Request codes for the activities started here; onActivityResult matches each one together
     * with RESULT_OK, so the five values must stay distinct.
     */
    private static final int REQUEST_CODE_COMMENTS_ADDED = 6941;
    private static final int REQUEST_CODE_RUN_CHANGED = 6191;
    private static final int REQUEST_CODE_FEED_VIEW = 6194;
    private static final int REQUEST_CODE_FEED_EDITED = 6190;
    private static final int REQUEST_CODE_VISIT_SAVED_CONTENT = 9170;

    /**
     * These three views are assigned by UserPostsFragment_ViewBinding and set back to null when
     * that binder is unbound.
     */
    @BindView(R.id.emptyrecyclerview)
    EmptyRecyclerView mEmptyRecyclerView;

    @BindView(R.id.textview_empty_posts_user)
    CustomTextView mTextViewEmpty;

    @BindView(R.id.swiperefreshlayout_posts)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Created in onViewCreated only when a user id is present, and shared with the
     * FeedScrollListener that decides when to load the next page.
     */
    public LinearLayoutManager mRecyclerLayoutManager;

    // date of the last loaded feed, used for paging
    private String mDateLastFeed = "0";

    /**
     * Created only when mIdUser is non-null; every network callback and every onActivityResult
     * branch writes into it.
     */
    private FeedAdapter mAdapterFeedsUsers;
    /**
     * Holds only the most recently fetched page, not every card shown: each response replaces it
     * with a new list, and loadMoreItems reads its last element as the paging cursor. It stays
     * null until the first response is parsed.
     */
    private ArrayList<Card> mArrayListFeeds;
    /**
     * Read from the arguments in onCreate; when it is null, onViewCreated builds nothing and no
     * request is sent.
     */
    private String mIdUser;

    /**
     * The id is stored in the arguments bundle under USER_ID, which onCreate reads back, so it is
     * still available when the system recreates the fragment.
     */
    public static UserPostsFragment newInstance(@NonNull String idUserProfile) {
        UserPostsFragment userPostsFragment = new UserPostsFragment();

        Bundle args = new Bundle();
        args.putString(USER_ID, idUserProfile);
        userPostsFragment.setArguments(args);
        return userPostsFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mIdUser stays null and the list is never set up.
        if (getArguments() != null) {
            mIdUser = getArguments().getString(USER_ID);
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_user_posts;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reported every time the view is created, not only the first time the fragment is shown.
        GATracker.trackScreen(getActivity(), "Personal_feed");

        // When the id is missing, no adapter, listener or request is set up, and the layout stays
        // as inflated.
        if (mIdUser != null) {
            mAdapterFeedsUsers = new FeedAdapter(this, getContext());
            mRecyclerLayoutManager = new LinearLayoutManager(getActivity());
            mEmptyRecyclerView.setLayoutManager(mRecyclerLayoutManager);
            mEmptyRecyclerView.setHasFixedSize(false);
            mEmptyRecyclerView.setAdapter(mAdapterFeedsUsers);
            // The listener reads the shared layout manager to detect the end of the list; page and
            // totalItemsCount are ignored because paging uses the date cursor kept in this
            // fragment.
            mEmptyRecyclerView.addOnScrollListener(new FeedScrollListener(mRecyclerLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    loadMoreItems();
                }

                // This screen has no floating button, so both visibility callbacks do nothing.
                @Override
                public void onShowFAB() {
                }

                @Override
                public void onHideFAB() {
                }
            });

            mSwipeRefresh.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
            // The fragment itself handles the pull gesture; onRefresh empties the adapter and then
            // calls getData again.
            mSwipeRefresh.setOnRefreshListener(this);

            //Get data
            getData();
        }
    }

    /**
     * Get data server
     */
    private void getData() {

        // When offline, this stops the spinner, shows the network error in the empty text and
        // disables pull-to-refresh. Nothing in this class enables it again.
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            mSwipeRefresh.setRefreshing(Boolean.FALSE);
            mTextViewEmpty.setVisibility(View.VISIBLE);
            mTextViewEmpty.setText(getString(R.string.error_network));
            mSwipeRefresh.setEnabled(Boolean.FALSE);
            return;
        }
        // Get Feeds Users
        ProfileApiServer.getPostsUser(mIdUser, "0", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // The spinner is stopped before the isAdded check, so it stops even when the
                    // rest of the response is ignored.
                    mSwipeRefresh.setRefreshing(Boolean.FALSE);

                    // If the fragment was detached while the request ran, the response is dropped,
                    // because getString and the views need an attached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    // A fresh list starts the paging cursor over from this first page, which was
                    // requested with "0" no matter what mDateLastFeed holds.
                    mArrayListFeeds = new ArrayList<>();
                    JSONObject object = new JSONObject(response);
                    // getJSONArray throws when "data" is missing or is not an array, which sends
                    // control to the catch block and shows the empty text.
                    JSONArray array = object.getJSONArray("data");

                    mArrayListFeeds.clear();

                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Each element is turned back into a string and mapped to Feed. A
                            // single card that fails to map throws out of the loop, so the adapter
                            // receives none of the page.
                            mArrayListFeeds.add(JacksonMapper.objectOrThrow(array.get(i).toString(), Feed.class));
                        }

                        // For a non-empty page the empty text is hidden and the list is shown; an
                        // empty page does the reverse.
                        mTextViewEmpty.setVisibility(View.GONE);
                        mEmptyRecyclerView.setVisibility(View.VISIBLE);
                        mAdapterFeedsUsers.addData(mArrayListFeeds);

                    } else {
                        // empty view
                        mEmptyRecyclerView.setVisibility(View.GONE);
                        mTextViewEmpty.setVisibility(View.VISIBLE);
                    }

                } catch (Exception ex) {
                    // Any parse or mapping failure is shown the same way as an empty result.
                    mEmptyRecyclerView.setVisibility(View.GONE);
                    mTextViewEmpty.setVisibility(View.VISIBLE);
                    mSwipeRefresh.setRefreshing(Boolean.FALSE);
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                    LogUtils.LOGE(TAG, "Feed user success error", ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // The empty text keeps its current wording unless the server body matches the
                    // privacy tag below.
                    mTextViewEmpty.setVisibility(View.VISIBLE);
                    mEmptyRecyclerView.setVisibility(View.GONE);
                    mSwipeRefresh.setRefreshing(Boolean.FALSE);
                    Crashlytics.logException(error);
                    // Volley leaves networkResponse null for errors without an HTTP reply, such as
                    // a timeout. Reading data then throws, and the catch only logs it.
                    NetworkResponse response = error.networkResponse;
                    // The body bytes are decoded with the platform's default charset.
                    String str = new String(response.data);
                    String trimMessage = trimMessage(str, "data");
                    // Only an exact match with ConstantsApp.TAG_PRIVACY_PROFILE replaces the text
                    // with the privacy message.
                    if (trimMessage != null && trimMessage.equals(ConstantsApp.TAG_PRIVACY_PROFILE)) {
                        mTextViewEmpty.setText(getString(R.string.privacy_error_profile_runs));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }, TAG);
    }

    /**
     * Load more items in rv
     */
    private void loadMoreItems() {
        // Example: if the previous page ended with ten cards, the date of the tenth card becomes
        // the cursor for the next request.
        if (mArrayListFeeds != null && mArrayListFeeds.size() > 0) {
            mDateLastFeed = ((Feed) mArrayListFeeds.get(mArrayListFeeds.size() - 1)).getDate();
        } else if (mArrayListFeeds == null) {
            mDateLastFeed = "0";
        }

        // Without a network no request is made and the list and the cursor are left as they are.
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            return;
        }

        // Get Feeds Users
        ProfileApiServer.getPostsUser(mIdUser, mDateLastFeed, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // A response that arrives after detach changes nothing, so the previous cursor
                    // list stays in place.
                    if (!isAdded()) {
                        return;
                    }

                    // An empty page leaves this list empty, so the next loadMoreItems keeps the
                    // previous cursor.
                    mArrayListFeeds = new ArrayList<>();
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("data");

                    mArrayListFeeds.clear();

                    // Only a non-empty page reaches the adapter, and the empty-text view is never
                    // touched while paging.
                    if (array != null && array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {
                            mArrayListFeeds.add(JacksonMapper.objectOrThrow(array.get(i).toString(), Feed.class));
                        }

                        mAdapterFeedsUsers.addData(mArrayListFeeds);
                    }

                } catch (Exception ex) {
                    // A mapping failure partway through leaves mArrayListFeeds holding only the
                    // cards mapped so far. The next cursor is then the date of the last card that
                    // did map, while the adapter received nothing.
                    Crashlytics.logException(ex);
                    ex.printStackTrace();
                    LogUtils.LOGE(TAG, "Feed user success error", ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Paging errors are only logged; the views and the cursor do not change.
                Crashlytics.logException(error);
                LogUtils.LOGD("error", error.toString());
            }
        }, TAG);
    }

    /**
     * FeedListener callbacks that have no action on this screen are left empty.
     */
    @Override
    public void onClickSendUserStatus(String action, boolean fromGlobalRace, String hashtagGlobalRace) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch requires RESULT_OK, so a cancelled activity leaves the list untouched.
        if (requestCode == REQUEST_CODE_COMMENTS_ADDED && resultCode == Activity.RESULT_OK) {
            // The returned card id, list position and comment group go to FeedManager with the
            // adapter so it can update that card's comments.
            if (data != null) {
                // Update card comments
                FeedManager.updateCommentOnCard(data.getExtras().getString(CommentsActivity.EXTRA_RETURN_UN_CARD_ID),
                        data.getExtras().getInt(CommentsActivity.EXTRA_RETURN_POSITION_ITEM),
                        (CommentGroup) data.getExtras().getParcelable(CommentsActivity.EXTRA_RETURN_COMMENT),
                        mAdapterFeedsUsers);
            }

        } else if (requestCode == REQUEST_CODE_RUN_CHANGED && resultCode == Activity.RESULT_OK) {
            // Edit object on recycler view list
            Run modifiedRun = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
            // The position falls back to -1 when it is absent. The fav id falls back to "", the
            // same value onOpenDetailsFeedRun sends for a card that is not faved.
            int positionRunOnList = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);
            String idFavFeed = data.getExtras().getString(RunDetailsActivity.EXTRA_ID_FAV_FEED, "");

            FeedManager.updateOnRunAndCard(modifiedRun, positionRunOnList, mAdapterFeedsUsers, idFavFeed);

        } else if (requestCode == REQUEST_CODE_FEED_VIEW && resultCode == Activity.RESULT_OK) {
            // The feed comes back as a JSON string and is decoded with the same Gson settings used
            // to encode it in onOpenDetailsFeedUserStatus. Final, transient and static fields are
            // skipped in both directions, so they keep the value Feed gets on construction.
            int positionItem = data.getExtras().getInt(UserStatusDetailsActivity.EXTRA_RETURN_POSITION_ITEM, -1);
            String feedJson = data.getExtras().getString(UserStatusDetailsActivity.EXTRA_RETURN_FEED);

            Gson gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .create();
            Feed modifiedFeed = gson.fromJson(feedJson, Feed.class);

            // The card at the returned position is swapped for the decoded copy.
            mAdapterFeedsUsers.replace(positionItem, modifiedFeed);

        } else if (requestCode == REQUEST_CODE_FEED_EDITED && resultCode == Activity.RESULT_OK) {
            // The card at the returned position is updated in place with the edited status object,
            // then passed to FeedManager to refresh that row.
            int position = data.getExtras().getInt(EditUserStatusActivity.EXTRA_FEED_POSITION, -1);
            Feed feed = (Feed) mAdapterFeedsUsers.getItem(position);
            feed.setObject(data.getExtras().getParcelable(EditUserStatusActivity.EXTRA_RETURN_FEED));
            FeedManager.updateFeed(position, feed, mAdapterFeedsUsers);
        } else if (requestCode == REQUEST_CODE_VISIT_SAVED_CONTENT && resultCode == Activity.RESULT_OK) {
            // Ids of feeds removed from saved content are passed to FeedManager so it can update
            // the matching cards in this list.
            ArrayList<String> feedIds = data.getStringArrayListExtra(SavedContentListActivity.ARGS_LIST_FEED_DELETED_SAVED_CONTENT);
            FeedManager.updateFeedsDeletedSavedContent(mAdapterFeedsUsers, feedIds);
        }
    }

    @Override
    public void onOpenCommentsFeed(int position, String idRunCard, String type, boolean fromFeedSuggested) {
        // A card with a null or empty type opens nothing.
        if (!TextUtils.isEmpty(type)) {
            GATracker.trackEvent(getContext(), "see_view_comments", type);
            Intent intent = new Intent(getContext(), CommentsActivity.class);
            intent.putExtra(CommentsActivity.EXTRA_POSITION_LIST, position);
            intent.putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, idRunCard);
            intent.putExtra(CommentsActivity.EXTRA_FROM_NOTIFICATION, false);

            // Run cards omit the type extra; any other type is passed to CommentsActivity as is.
            if (!type.equals("Run")) {
                intent.putExtra(CommentsActivity.EXTRA_TYPE_FEED, type);
            }

            // The result is handled by the REQUEST_CODE_COMMENTS_ADDED branch of onActivityResult.
            startActivityForResult(intent, REQUEST_CODE_COMMENTS_ADDED);
        }

    }

    @Override
    public void openSyncApps(RunningServiceInfo info) {
    }

    @Override
    public void onOpenDetailsFeedRun(int position, Feed feed, String idRun, boolean fromFeedSuggested) {
        Intent intent = new Intent(getContext(), RunDetailsActivity.class);
        // The run id uses the literal key "idRun" rather than a RunDetailsActivity constant.
        intent.putExtra("idRun", idRun);
        intent.putExtra(RunDetailsActivity.EXTRA_POSITION_RUN_ON_LIST, position);
        // An empty string stands for "not faved"; onActivityResult reads it back with the same
        // default.
        intent.putExtra(RunDetailsActivity.EXTRA_ID_FAV_FEED, feed.isFaved() ? feed.getIdFav() : "");
        intent.putExtra(RunDetailsActivity.EXTRA_ID_FEED, feed.getId());
        startActivityForResult(intent, REQUEST_CODE_RUN_CHANGED);
    }

    @Override
    public void thrownDuelToUser(int positionCard, int duelProposalPosition, DuelProposal duelProposal) {
    }

    @Override
    public void goToDuelsProposals() {

    }

    @Override
    public void goToDuelsProposals(int positionCard, int duelProposalPosition) {

    }

    @Override
    public void onClickInViewFeedFavourited() {
        HashMap properties = new HashMap();
        GATracker.trackEvent(getContext(), "saved_content_from_snackbar", properties);
        Intent intent = new Intent(getContext(), SavedContentListActivity.class);
        // The activity may return the ids of deleted saved items, which onActivityResult applies
        // to this list.
        startActivityForResult(intent, REQUEST_CODE_VISIT_SAVED_CONTENT);
    }

    @Override
    public void onOpenDetailsFeedUserStatus(int position, Feed feed, boolean fromFeedSuggested, int positionImageContainer) {
        try {
            Intent intent = new Intent(getContext(), UserStatusDetailsActivity.class);
            // These Gson settings must match the ones in the REQUEST_CODE_FEED_VIEW branch so the
            // feed can make a round trip through a JSON extra.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .create();
            String feedJson = gson.toJson(feed);
            intent.putExtra(UserStatusDetailsActivity.EXTRA_FEED, feedJson);
            intent.putExtra(UserStatusDetailsActivity.EXTRA_POSITION_LIST, position);
            intent.putExtra(UserStatusDetailsActivity.EXTRA_POSITION_IMAGE_CONTAINER, positionImageContainer);

            startActivityForResult(intent, REQUEST_CODE_FEED_VIEW);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void onOpenDetailsFeedPhotoUpdated(int position, Feed feed, boolean fromFeedSuggested) {
    }

    @Override
    public void onOpenDetailsFeedDuel(int position, Feed feed, boolean fromFeedSuggested) {
    }

    @Override
    public void onOpenDetailsFeedClaimBadge(int position, Feed feed, boolean fromFeedSuggested) {
    }

    @Override
    public void onOptionsFeedClicked(final int position, final Feed feed, String option, boolean fromFeedSuggested) {
        // Only "edit", "delete" and "report" act; any other option string is ignored.
        switch (option) {
            case "edit":
                editFeed(position, feed);
                break;
            case "delete":
                // Deletion waits for confirmation. The final position and feed let the dialog
                // listener act on the card that was tapped.
                final DeleteRunDialogFragment deleteRunDialogFragment = DeleteRunDialogFragment.newInstance(getString(R.string.message_confirm_delete_user_status));
                deleteRunDialogFragment.setCancelable(true);
                deleteRunDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener() {
                    @Override
                    public void onAccept() {
                        // The dialog is dismissed before the request starts, and deleteUserStatus
                        // then shows its own loading dialog.
                        deleteRunDialogFragment.dismiss();

                        //Remove user status
                        deleteUserStatus(position, feed);
                    }

                    @Override
                    public void onCancel() {
                        deleteRunDialogFragment.dismiss();
                    }
                });
                deleteRunDialogFragment.show(getActivity().getFragmentManager(), TAG);
                break;
            case "report":
                // The same dialog class serves as the report confirmation, with the report title
                // as its message; accepting passes the card to reportFeed.
                final DeleteRunDialogFragment reportDialogFragment = DeleteRunDialogFragment.newInstance(getString(R.string.title_report));
                reportDialogFragment.setCancelable(true);
                reportDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener() {
                    @Override
                    public void onAccept() {
                        reportDialogFragment.dismiss();
                        reportFeed(feed);
                    }

                    @Override
                    public void onCancel() {
                        reportDialogFragment.dismiss();
                    }
                });
                reportDialogFragment.show(getActivity().getFragmentManager(), TAG);
                break;
            default:
                //do nothing
                break;
        }
    }

    @Override
    public void onChangeFiltersFromCardFeedsSuggested(String typeFilter, String country, String city) {

    }

    @Override
    public void onDiscardCardFeedsSuggestions(int position) {

    }

    @Override
    public void onOpenFullVideo(final int position, @NotNull Feed feed, @NotNull final String urlVideo, final boolean isMuted) {

    }

    /**
     * On key click in premium feed card.
     */
    @Override
    public void onClickCustomActionPremiumFeed(@NotNull PremiumFeedAction action) {

    }

    @Override
    public void onFeedSaved(String id) {

    }

    @Override
    public void onFeedDeletedFromSaved(String id) {

    }

    /**
     * Goes to edit user Status activity
     *
     * @param position position item in list
     * @param item     UserStatusFeed info
     */
    private void editFeed(int position, Feed item) {
        try {
            Intent intenteEditUserStatus = new Intent(getContext(), EditUserStatusActivity.class);
            // If getObject fails to produce a UserStatusFeed, the catch only logs it and the
            // editor does not open.
            intenteEditUserStatus.putExtra(EditUserStatusActivity.EXTRA_FEED, item.getObject(UserStatusFeed.class));
            intenteEditUserStatus.putExtra(EditUserStatusActivity.EXTRA_FEED_POSITION, position);
            // The result is handled by the REQUEST_CODE_FEED_EDITED branch, which reads back the
            // same position extra.
            startActivityForResult(intenteEditUserStatus, REQUEST_CODE_FEED_EDITED);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Delete user status
     *
     * @param position UserStatusFeed position in list
     * @param item     UserStatusFeed info
     */
    private void deleteUserStatus(final int position, final Feed item) {
        // The loading dialog is dismissed on the success path, the error path, the exception path
        // and the missing-id path below.
        showDialog(getString(R.string.loading), false);
        String idFeed = item.getObject(UserStatusFeed.class).getId();
        if (idFeed != null) {
            // It makes the request
            RunsFeedApiServer.deleteUserStatus(idFeed, new Response.Listener<BaseModel<UserStatusFeed>>() {
                @Override
                public void onResponse(BaseModel<UserStatusFeed> response) {
                    try {

                        dismissDialog();

                        // A reply without data closes the dialog and ends without any toast.
                        if (response == null || response.data == null) {
                            return;
                        }

                        // The card is removed and a success toast shown only when the returned
                        // status reports isValid() as false; otherwise the error toast is shown.
                        if (!response.data.isValid()) {
                            // It removes the item from the list
                            mAdapterFeedsUsers.removeItem(position);
                            Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_ok), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception ex) {
                        dismissDialog();
                        ex.printStackTrace();
                        Crashlytics.logException(ex);
                        Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissDialog();
                    // The dialog is dismissed before the isAdded check, but the toast needs an
                    // attached fragment for getString.
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                    Crashlytics.logException(error);
                    LogUtils.LOGD("error", "error delete user status");
                }
            }, TAG);
        } else {
            Crashlytics.log(0, TAG, "id feed null");
            dismissDialog();
            Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Clear all list data adapter
     */
    private void clearDataAdapter() {
        // Before the first response is parsed, mArrayListFeeds is null and nothing is cleared.
        if (mArrayListFeeds != null) {
            mArrayListFeeds.clear();
            mAdapterFeedsUsers.setData(null);
            mAdapterFeedsUsers.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // The adapter is emptied before getData fetches page one again and passes it to addData.
        clearDataAdapter();
        getData();
    }
}
