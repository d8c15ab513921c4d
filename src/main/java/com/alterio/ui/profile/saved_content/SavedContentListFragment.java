/*
 * Shows the user's saved (favourited) feed items in a swipe-to-refresh list. It loads a first page
 * from the favourites endpoint and, as the user scrolls, requests more using the date of the last
 * loaded favourite as the cursor. Card taps and menu actions such as comments, details, edit,
 * delete and report arrive through the FeedListener callbacks and become activity launches or
 * server calls. Their results come back through onActivityResult, which updates the matching card
 * in the adapter. Alongside this it keeps a list of feed ids the user unsaved here and publishes
 * it as the host activity's result, so the caller can learn which saved items were removed.
 */
package com.alterio.ui.profile.saved_content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.alterio.R;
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
import com.alterio.models.runsfeed.FavouriteFeed;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.HeaderContentSavedCard;
import com.alterio.models.runsfeed.PremiumFeedAction;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.comments.CommentsActivity;
import com.alterio.ui.dialogs.DeleteRunDialogFragment;
import com.alterio.ui.profile.myposts.EditUserStatusActivity;
import com.alterio.ui.profile.myruns.EditRunDetailsActivity;
import com.alterio.ui.profile.myruns.RunDetailsActivity;
import com.alterio.ui.profile.user_status_feed.UserStatusDetailsActivity;
import com.alterio.ui.timeline.FeedAdapter;
import com.alterio.ui.timeline.FeedListener;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.FeedScrollListener;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.LogUtils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts both as the refresh listener of its SwipeRefreshLayout and as the FeedListener handed to
 * FeedAdapter, so every card interaction routes back here. Several listener methods are left
 * empty, so those card actions do nothing on this screen.
 */
public class SavedContentListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, FeedListener {

    // tag class name
    public static final String TAG = "SavedContentListFragment";
    // code result activities
    private static final int REQUEST_CODE_RUN_CHANGED = 6191;
    /**
     * Each request code has to differ from the others, because onActivityResult picks its branch
     * from the code alone, together with RESULT_OK. This one is shared by both editRun overloads.
     */
    private static final int REQUEST_CODE_EDIT_RUN = 9171;
    /**
     * Used by onOpenCommentsFeed; the matching result carries the last comment to apply to the
     * card.
     */
    private static final int REQUEST_CODE_COMMENTS_ADDED = 6941;
    /**
     * Used by editFeed; the matching result carries the edited status payload and the card
     * position.
     */
    private static final int REQUEST_CODE_FEED_EDITED = 6190;
    /**
     * Used by onOpenDetailsFeedUserStatus; the matching result carries the whole feed back as
     * JSON.
     */
    private static final int REQUEST_CODE_FEED_VIEW = 6194;

    /**
     * Registered as the recycler's empty view in onViewCreated. getData writes the no-content or
     * error text into it, in bold for no content and in normal type for errors.
     */
    @BindView(R.id.textview_empty)
    CustomTextView mEmptyView;
    @BindView(R.id.recyclerview_saved_content)
    EmptyRecyclerView mRecyclerViewSavedContent;
    @BindView(R.id.swipe_refresh_layout_saved_content)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Created in onViewCreated. Every network callback and onActivityResult branch updates this
     * adapter, so none of them may run before the view exists.
     */
    private FeedAdapter mFeedAdapter;
    /**
     * Every FavouriteFeed received so far, in server order; the adapter holds only their inner
     * feeds plus one header card. loadMoreData reads the date of the last entry as its paging
     * cursor, and the scroll listener only pages once this list is non-empty. Deletes remove cards
     * from the adapter only, so this list keeps those entries.
     */
    private ArrayList<FavouriteFeed> mArrayFavs = new ArrayList<>();
    /**
     * Adapter position of the run last passed to editRun. onActivityResult falls back to it when
     * the edit result has no run under RunDetailsActivity's return key.
     */
    private int mPositionRunEdited;
    /**
     * Ids of feeds the user unsaved on this screen or in a screen opened from it. Each id appears
     * at most once, and it is removed again when the item is saved back. updateResultActivity
     * hands this list to the host activity's result.
     */
    private ArrayList<String> mArrayIdsFeedDeletedFromSaved = new ArrayList<>();

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment;
     * newInstance just calls it.
     */
    public SavedContentListFragment() {
    }

    public static SavedContentListFragment newInstance() {
        return new SavedContentListFragment();
    }

    /**
     * Wires the list: a vertical LinearLayoutManager shared with the scroll listener, the adapter
     * in saved-content mode, the empty view, paging on scroll and the refresh listener. It then
     * shows the loading dialog and starts the first load. getData dismisses that dialog again when
     * the request ends or when there is no network.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewSavedContent.setLayoutManager(mLayoutManager);
        mFeedAdapter = new FeedAdapter(this, getContext());
        mFeedAdapter.setTypeFeed(FeedAdapter.TypeFragmentFeed.FEED_SAVED_CONTENT);
        mRecyclerViewSavedContent.setAdapter(mFeedAdapter);
        mRecyclerViewSavedContent.setEmptyView(mEmptyView);
        mRecyclerViewSavedContent.addOnScrollListener(new FeedScrollListener(mLayoutManager) {

            // The hide and show hooks are left empty; nothing on this screen reacts to them.
            @Override
            public void onHideFAB() {

            }

            @Override
            public void onShowFAB() {

            }

            // Paging waits until the first page has filled mArrayFavs, because loadMoreData needs
            // the last favourite's date as its cursor. The page and totalItemsCount arguments are
            // not used.
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (mArrayFavs != null && mArrayFavs.size() > 0) {
                    loadMoreData();
                }
            }
        });

        mRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));
        mRefreshLayout.setOnRefreshListener(this);
        showDialog(getString(R.string.loading), false);
        getData(false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_saved_conent_list;
    }

    /**
     * Loads the first page of favourites, passing "0" as the cursor, and replaces both mArrayFavs
     * and the adapter contents with it. byRefresh only decides whether the refresh animation is
     * started; onViewCreated and onRefresh both pass false.
     */
    private void getData(boolean byRefresh) {
        // Without a network the request is never sent. The dialog and spinner are stopped and the
        // empty view gets the network error, while the adapter is not cleared.
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            dismissDialog();
            mRefreshLayout.setRefreshing(false);
            mEmptyView.setTypeface(null, Typeface.NORMAL);
            mEmptyView.setText(getString(R.string.error_network));
            return;
        }

        if (byRefresh) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mRefreshLayout);
        }

        RunsFeedApiServer.getFavs(String.valueOf(0), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment was detached, and calling getString
                // then would throw, so the callback returns before touching any view.
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                mRefreshLayout.setRefreshing(false);

                try {
                    //getFavs
                    JSONArray jArray = new JSONObject(response).getJSONArray("data");
                    // Both lists are cleared only after the body has parsed into a JSON object
                    // with a data array, so a refresh replaces the list instead of appending to
                    // it. A body that fails to parse jumps to the catch with the old list still in
                    // place.
                    mArrayFavs.clear();
                    mFeedAdapter.removeAllItems();
                    ArrayList<Card> arrayFavs = new ArrayList<>();
                    // An empty data array leaves the adapter empty with no header card, and the
                    // empty view gets the bold no-content message.
                    if (jArray != null && jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            // get feed
                            FavouriteFeed favouriteFeed = JacksonMapper.objectOrThrow(jArray.get(i).toString(), FavouriteFeed.class);
                            mArrayFavs.add(favouriteFeed);
                            arrayFavs.add(favouriteFeed.getFeed());
                        }
                        // The header card is added before any feed card, and only when at least
                        // one favourite came back.
                        mFeedAdapter.addItem(new HeaderContentSavedCard());
                        mFeedAdapter.addData(arrayFavs);
                    } else {
                        mEmptyView.setTypeface(null, Typeface.BOLD);
                        mEmptyView.setText(getString(R.string.saved_content_no_content));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    mEmptyView.setTypeface(null, Typeface.NORMAL);
                    mEmptyView.setText(getString(R.string.error_unknown));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged before the isAdded check, so failures are still reported
                // after the fragment has gone.
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                mRefreshLayout.setRefreshing(false);
                mEmptyView.setTypeface(null, Typeface.NORMAL);
                mEmptyView.setText(getString(R.string.error_network));
            }
        }, TAG);
    }

    /**
     * Requests favourites using the date of the last loaded favourite as the cursor and appends
     * whatever comes back. Unlike getData it clears nothing, shows no dialog and adds no header,
     * and it reports failures only with a toast. For example, with favourites dated A, B and C
     * already loaded, the request is sent with C's date, and an empty data array adds nothing.
     */
    private void loadMoreData() {
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            return;
        }
        // get(size - 1) needs mArrayFavs to be non-empty, which the scroll listener checks before
        // calling this method.
        String lastDateFav = mArrayFavs.get(mArrayFavs.size() - 1).getDate();
        RunsFeedApiServer.getFavs(lastDateFav,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            //getFavs
                            JSONArray jArray = new JSONObject(response).getJSONArray("data");
                            ArrayList<Card> arrayFavs = new ArrayList<>();
                            if (jArray != null && jArray.length() > 0) {
                                for (int i = 0; i < jArray.length(); i++) {
                                    // get feed
                                    FavouriteFeed favouriteFeed = JacksonMapper.objectOrThrow(jArray.get(i).toString(), FavouriteFeed.class);
                                    // New favourites are appended to mArrayFavs, so the next call
                                    // pages on the date of the newest last entry.
                                    mArrayFavs.add(favouriteFeed);
                                    arrayFavs.add(favouriteFeed.getFeed());
                                }
                                mFeedAdapter.addData(arrayFavs);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            // A failed parse here only toasts and leaves the list already shown
                            // untouched.
                            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Logged before the isAdded check, as in getData.
                        Crashlytics.logException(error);
                        if (!isAdded()) {
                            return;
                        }
                        Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    }
                }, TAG);
    }

    /**
     * Swipe-to-refresh reloads from the first page through getData, which clears and refills the
     * list.
     */
    @Override
    public void onRefresh() {
        getData(false);
    }

    /**
     * Opens CommentsActivity only when commentType is non-empty. For any type other than "Run",
     * the type is also sent as the feed-type extra. The returned comment is applied in
     * onActivityResult under REQUEST_CODE_COMMENTS_ADDED; fromFeedSuggested is ignored.
     */
    @Override
    public void onOpenCommentsFeed(int position, String idCommentsCard, String commentType, boolean fromFeedSuggested) {
        if (!TextUtils.isEmpty(commentType)) {
            GATracker.trackEvent(getContext(), "see_view_comments", commentType);
            Intent intent = new Intent(getContext(), CommentsActivity.class);
            intent.putExtra(CommentsActivity.EXTRA_POSITION_LIST, position);
            intent.putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, idCommentsCard);
            intent.putExtra(CommentsActivity.EXTRA_FROM_NOTIFICATION, false);
            intent.putExtra(CommentsActivity.EXTRA_INTERACTION_COMMENT_TYPE_FEED, commentType);
            if (!commentType.equals("Run"))
                intent.putExtra(CommentsActivity.EXTRA_TYPE_FEED, commentType);

            startActivityForResult(intent, REQUEST_CODE_COMMENTS_ADDED);
        }
    }

    /**
     * Passes the feed to UserStatusDetailsActivity as a JSON string. The Gson instance skips
     * final, transient and static fields, and onActivityResult parses the returned feed with a
     * Gson built the same way, so both directions match. A serialisation failure is logged and the
     * screen is not opened.
     */
    @Override
    public void onOpenDetailsFeedUserStatus(int position, Feed feed, boolean fromFeedSuggested, int positionImageView) {
        try {
            Intent intent = new Intent(getContext(), UserStatusDetailsActivity.class);
            //update object feed and send object Feed
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .create();
            String json = gson.toJson(feed);
            intent.putExtra(UserStatusDetailsActivity.EXTRA_FEED, json);
            intent.putExtra(UserStatusDetailsActivity.EXTRA_POSITION_LIST, position);
            intent.putExtra(UserStatusDetailsActivity.EXTRA_POSITION_IMAGE_CONTAINER, positionImageView);
            startActivityForResult(intent, REQUEST_CODE_FEED_VIEW);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onOpenDetailsFeedRun(int position, Feed feed, String runID, boolean fromFeedSuggested) {
        // The run id goes under the raw "idRun" key, while the position and ids use
        // RunDetailsActivity's constants.
        Intent intent = new Intent(getContext(), RunDetailsActivity.class);
        intent.putExtra("idRun", runID);
        intent.putExtra(RunDetailsActivity.EXTRA_POSITION_RUN_ON_LIST, position);
        // The fav id is sent only while the feed is faved, otherwise an empty string. The
        // REQUEST_CODE_RUN_CHANGED branch reads this extra back and treats an empty value as
        // unsaved.
        intent.putExtra(RunDetailsActivity.EXTRA_ID_FAV_FEED, feed.isFaved() ? feed.getIdFav() : "");
        intent.putExtra(RunDetailsActivity.EXTRA_ID_FEED, feed.getId());
        startActivityForResult(intent, REQUEST_CODE_RUN_CHANGED);
    }

    @Override
    public void openSyncApps(RunningServiceInfo typeService) {
        // Not impl
    }

    @Override
    public void onOpenDetailsFeedDuel(int position, Feed feed, boolean fromFeedSuggested) {
        // Duel cards hand the feed to FeedManager, which starts the details screen itself, so no
        // result comes back here.
        FeedManager.goToDuelDetails(feed, getContext());
    }

    @Override
    public void thrownDuelToUser(int positionCard, int duelProposalPosition, DuelProposal duelProposal) {
        // Not impl
    }

    @Override
    public void goToDuelsProposals() {
        // Not impl
    }

    @Override
    public void goToDuelsProposals(int positionCard, int duelProposalPosition) {
        // Not impl
    }

    @Override
    public void onOpenDetailsFeedPhotoUpdated(int position, Feed feed, boolean fromFeedSuggested) {
        // Photo-updated cards use the same FeedManager.goToDetailsFeedClaimBadge call as
        // claim-badge cards.
        FeedManager.goToDetailsFeedClaimBadge(feed, getContext());
    }

    @Override
    public void onOpenDetailsFeedClaimBadge(int position, Feed feed, boolean fromFeedSuggested) {
        FeedManager.goToDetailsFeedClaimBadge(feed, getContext());
    }

    @Override
    public void onChangeFiltersFromCardFeedsSuggested(String typeFilter, String country, String city) {
        // Not impl
    }

    @Override
    public void onDiscardCardFeedsSuggestions(int positionList) {
        // Not impl
    }

    @Override
    public void onClickSendUserStatus(String action, boolean fromGlobalRace, String hashtagGlobalRace) {
        // Not impl
    }


    @Override
    public void onClickInViewFeedFavourited() {
        // Not impl
    }

    /**
     * Records the unsaved id once, then republishes the activity result so it already holds this
     * id if the user leaves right away.
     */
    @Override
    public void onFeedDeletedFromSaved(String feedId) {
        if (!mArrayIdsFeedDeletedFromSaved.contains(feedId)) {
            mArrayIdsFeedDeletedFromSaved.add(feedId);
        }
        updateResultActivity();
    }

    /**
     * Saving an item again takes its id back out of the list. updateResultActivity only sets a
     * result when the list is non-empty, so once the last id is removed, a result set earlier
     * stays on the activity.
     */
    @Override
    public void onFeedSaved(String feedId) {
        if (mArrayIdsFeedDeletedFromSaved.contains(feedId))
            mArrayIdsFeedDeletedFromSaved.remove(feedId);

        updateResultActivity();
    }

    @Override
    public void onOpenFullVideo(int position, @NotNull Feed feed, @NotNull String urlVideo, boolean isMuted) {
        // Not impl
    }

    @Override
    public void onClickCustomActionPremiumFeed(@NotNull PremiumFeedAction feedAction) {
        // Not impl
    }

    /**
     * Handles the card menu by optionItem: "delete" and "report" first ask for confirmation in a
     * DeleteRunDialogFragment, "edit" opens an editor directly, and any other value does nothing.
     * The verb picks both the confirmation text and the delete call: "UserStatusUpdate" deletes
     * the status, "Run" deletes the run, and any other verb hides the feed through deleteFeed.
     */
    @Override
    public void onOptionsFeedClicked(final int position, final Feed feed, String optionItem, boolean fromFeedSuggested) {
        switch (optionItem) {
            case "delete":
                String message;
                switch (feed.getVerb()) {
                    case "UserStatusUpdate":
                        message = getString(R.string.message_confirm_delete_user_status);
                        break;
                    case "Run":
                        message = getString(R.string.message_confirm_deleterun);
                        break;
                    default:
                        message = getString(R.string.message_confirm_hide_feed);
                        break;
                }

                // The anonymous listener captures the dialog so it can dismiss it before the
                // delete starts; the same dialog class is reused for reports with a different
                // message.
                final DeleteRunDialogFragment deleteRunDialogFragment = DeleteRunDialogFragment.newInstance(message);
                deleteRunDialogFragment.setCancelable(true);
                deleteRunDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener() {
                    @Override
                    public void onAccept() {
                        deleteRunDialogFragment.dismiss();
                        switch (feed.getVerb()) {
                            case "UserStatusUpdate":
                                deleteUserStatus(position, feed);
                                break;
                            case "Run":
                                deleteRun(position, feed);
                                break;
                            default:
                                deleteFeed(position, feed);
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        deleteRunDialogFragment.dismiss();
                    }
                });
                // Shown through the activity's framework FragmentManager from getFragmentManager,
                // which needs getActivity() to be non-null here.
                deleteRunDialogFragment.show(getActivity().getFragmentManager(), TAG);
                break;
            case "report":
                // Status updates and runs use the generic report title; every other verb uses the
                // feed-report title.
                String messageReport = !feed.getVerb().equals("UserStatusUpdate") && !feed.getVerb().equals("Run") ?
                        getString(R.string.title_report_feed) : getString(R.string.title_report);
                final DeleteRunDialogFragment reportDialogFragment = DeleteRunDialogFragment.newInstance(messageReport);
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
            case "edit":
                // Only status updates and runs can be edited; any other verb falls out of the
                // inner switch with no action.
                switch (feed.getVerb()) {
                    case "UserStatusUpdate":
                        editFeed(position, feed);
                        break;
                    case "Run":
                        // The run payload can arrive in several shapes. A parsed Run is passed
                        // whole. A RunFeed, or a raw map (LinkedHashMap or Gson's LinkedTreeMap,
                        // as generic JSON parsing yields), is read through
                        // getObject(RunFeed.class), and only its run id is passed. Any other shape
                        // does nothing.
                        if (feed.getObject() instanceof Run) {
                            editRun(feed.getObject(Run.class), position);
                        } else if (feed.getObject() instanceof RunFeed) {
                            editRun(feed.getObject(RunFeed.class).getIdRun(), position);
                        } else if (feed.getObject() instanceof LinkedHashMap || feed.getObject() instanceof LinkedTreeMap) {
                            editRun(feed.getObject(RunFeed.class).getIdRun(), position);
                        }
                        break;
                }
                break;
        }

    }

    /**
     * Opens the run editor by id only. EXTRA_RUN is set to an explicit null, and the Parcelable
     * cast picks that putExtra overload, since a bare null would be ambiguous. The id goes under
     * the "extra_id_last_run" key. Both overloads store the position for onActivityResult's
     * fallback.
     */
    public void editRun(String idRun, int position) {
        this.mPositionRunEdited = position;
        Intent intent = new Intent(getContext(), EditRunDetailsActivity.class);
        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN, (Parcelable) null);
        intent.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false);
        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN_POSITION, position);
        intent.putExtra("extra_id_last_run", idRun);
        startActivityForResult(intent, REQUEST_CODE_EDIT_RUN);
    }

    /**
     * Passes the whole Run as a Parcelable, so no id extra is set, unlike the String overload.
     */
    public void editRun(Run run, int position) {
        this.mPositionRunEdited = position;
        Intent intent = new Intent(getContext(), EditRunDetailsActivity.class);
        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN, run);
        intent.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false);
        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN_POSITION, position);
        startActivityForResult(intent, REQUEST_CODE_EDIT_RUN);
    }

    /**
     * Sends the UserStatusFeed payload and the card position. The REQUEST_CODE_FEED_EDITED result
     * swaps the new payload into the card at that position. If getObject throws, the error is
     * logged and nothing opens.
     */
    private void editFeed(int position, Feed feed) {
        try {
            // show editUserStatusActivity
            Intent intent = new Intent(getContext(), EditUserStatusActivity.class);
            intent.putExtra(EditUserStatusActivity.EXTRA_FEED,
                    feed.getObject(UserStatusFeed.class));
            intent.putExtra(EditUserStatusActivity.EXTRA_FEED_POSITION, position);
            startActivityForResult(intent, REQUEST_CODE_FEED_EDITED);

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Deletes the run on the server, using the id from the RunFeed payload. On success it removes
     * the card at the position captured when the menu was used. Only this delete path checks the
     * network first, with the view-based helper overload.
     */
    private void deleteRun(final int position, Feed feed) {
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            return;
        }

        showDialog(getString(R.string.loading), false);
        String runId = feed.getObject(RunFeed.class).getIdRun();
        ProfileApiServer.deleteRun(runId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any exception while updating the UI is caught, and the error toast is shown only
                // while the fragment is still added.
                try {
                    dismissDialog();
                    Toast.makeText(getContext(), "" + getString(R.string.run_delete_ok), Toast.LENGTH_SHORT).show();
                    mFeedAdapter.removeItem(position);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    if (!isAdded()) {
                        return;
                    }
                    dismissDialog();
                    e.printStackTrace();
                    Toast.makeText(getContext(), "" + getString(R.string.run_delete_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                Toast.makeText(getContext(), "" + getString(R.string.run_delete_error), Toast.LENGTH_SHORT).show();
                LogUtils.LOGD("error", "error delete user status");
            }
        }, TAG);
    }

    /**
     * A null status id stops before any request, dismissing the dialog and showing the error
     * toast.
     */
    private void deleteUserStatus(final int position, Feed feed) {
        showDialog(getString(R.string.loading), false);
        String idStatus = feed.getObject(UserStatusFeed.class).getId();
        if (idStatus == null) {
            dismissDialog();
            Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
            return;
        }
        RunsFeedApiServer.deleteUserStatus(idStatus, new Response.Listener<BaseModel<UserStatusFeed>>() {
            @Override
            public void onResponse(BaseModel<UserStatusFeed> response) {
                try {
                    dismissDialog();
                    // A false isValid() on the returned status counts as success, and the card is
                    // removed; a status still valid is reported as a delete error. A null response
                    // or null data only dismisses the dialog, with no toast.
                    if (response != null && response.data != null) {
                        if (!response.data.isValid()) {
                            mFeedAdapter.removeItem(position);
                            Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_ok), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    Crashlytics.logException(e);
                    if (!isAdded()) {
                        return;
                    }
                    dismissDialog();
                    e.printStackTrace();
                    Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                LogUtils.LOGD("error", "error delete user status");
            }
        }, TAG);
    }

    /**
     * Used for every verb other than status updates and runs. It deletes by the feed's own id,
     * removes the card, and shows the hide-feed text on success.
     */
    private void deleteFeed(final int position, Feed feed) {
        showDialog(getString(R.string.loading), false);
        RunsFeedApiServer.deleteFeed(feed.getId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dismissDialog();
                    mFeedAdapter.removeItem(position);
                    Toast.makeText(getContext(), "" + getString(R.string.hide_feed_ok), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Crashlytics.logException(e);
                    if (!isAdded()) {
                        return;
                    }
                    dismissDialog();
                    Toast.makeText(getContext(), "" + getString(R.string.hide_feed_error), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                Toast.makeText(getContext(), "" + getString(R.string.hide_feed_error), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }


    /**
     * Each branch runs only for RESULT_OK and one matching request code. Each branch wraps its
     * work in try/catch and logs to Crashlytics, so a malformed result is logged rather than
     * thrown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_COMMENTS_ADDED && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    // Card id, position and last comment come back from CommentsActivity, and
                    // FeedManager applies the comment to the matching card.
                    String idCommentsCard = data.getExtras().getString(CommentsActivity.EXTRA_RETURN_UN_CARD_ID);
                    int positionItem = data.getExtras().getInt(CommentsActivity.EXTRA_RETURN_POSITION_ITEM);
                    CommentGroup lastComment = data.getExtras().getParcelable(CommentsActivity.EXTRA_RETURN_COMMENT);

                    // update recyclerview - with last comment added in other activity
                    FeedManager.updateCommentOnCard(idCommentsCard, positionItem, lastComment, mFeedAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        } else if (requestCode == REQUEST_CODE_FEED_VIEW && resultCode == Activity.RESULT_OK) {
            try {
                // The position defaults to -1 when the extra is absent, and that value is passed
                // unchanged to replace.
                int mPosition = data.getExtras().getInt(UserStatusDetailsActivity.EXTRA_RETURN_POSITION_ITEM, -1);
                String jsonFeed = data.getExtras().getString(UserStatusDetailsActivity.EXTRA_RETURN_FEED);

                Gson gson = new GsonBuilder()
                        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                        .create();

                Feed mFeed = gson.fromJson(jsonFeed, Feed.class);
                // The faved flag after the details screen decides the list: an unfaved feed adds
                // its id, a faved one removes it, in the same way as onFeedDeletedFromSaved and
                // onFeedSaved.
                if (!mFeed.isFaved()) {
                    if (!mArrayIdsFeedDeletedFromSaved.contains(mFeed.getId())) {
                        mArrayIdsFeedDeletedFromSaved.add(mFeed.getId());
                    }

                } else {
                    if (mArrayIdsFeedDeletedFromSaved.contains(mFeed.getId())) {
                        mArrayIdsFeedDeletedFromSaved.remove(mFeed.getId());
                    }
                }
                // The result is republished before the card is replaced, so it is recorded even if
                // replace throws.
                updateResultActivity();

                mFeedAdapter.replace(mPosition, mFeed);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else if (requestCode == REQUEST_CODE_FEED_EDITED && resultCode == Activity.RESULT_OK) {
            //update feed edited
            try {
                int mPosition = data.getExtras().getInt(EditUserStatusActivity.EXTRA_FEED_POSITION, -1);
                // The card at the returned position is cast to Feed, its payload object is swapped
                // for the edited status in place, and FeedManager.updateFeed refreshes it.
                Feed mFeed = (Feed) mFeedAdapter.getItem(mPosition);
                mFeed.setObject(data.getExtras().getParcelable(EditUserStatusActivity.EXTRA_RETURN_FEED));
                FeedManager.updateFeed(mPosition, mFeed, mFeedAdapter);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }

        } else if (requestCode == REQUEST_CODE_EDIT_RUN && resultCode == Activity.RESULT_OK) {
            try {
                // The run and position are tried under RunDetailsActivity's return keys first.
                // When no run is there, the run is read from EditRunDetailsActivity's return key,
                // and the position falls back to mPositionRunEdited stored by editRun.
                Run run = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
                int position = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);
                if (run == null) {
                    run = data.getExtras().getParcelable(EditRunDetailsActivity.EXTRA_RETURN_RUN);
                    position = mPositionRunEdited;
                }
                FeedManager.updateOnRunAndCard(run, position, mFeedAdapter);
            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

        } else if (requestCode == REQUEST_CODE_RUN_CHANGED && resultCode == Activity.RESULT_OK) {
            try {
                Run run = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
                int position = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);
                // idFav and idFeedSelected default to empty. With a feed id present, a non-empty
                // fav id means the run is still saved, so the id leaves the unsaved list, while an
                // empty fav id adds it. Without a feed id the list is untouched. For example, feed
                // "f1" returning an empty fav id adds "f1", and a later return with a fav id
                // removes it.
                String idFav = data.getExtras().getString(RunDetailsActivity.EXTRA_ID_FAV_FEED, "");
                String idFeedSelected = data.getExtras().getString(RunDetailsActivity.EXTRA_ID_FEED, "");
                if (!TextUtils.isEmpty(idFeedSelected)) {
                    if (!TextUtils.isEmpty(idFav)) {
                        if (mArrayIdsFeedDeletedFromSaved.contains(idFeedSelected))
                            mArrayIdsFeedDeletedFromSaved.remove(idFeedSelected);

                    } else {
                        if (!mArrayIdsFeedDeletedFromSaved.contains(idFeedSelected)) {
                            mArrayIdsFeedDeletedFromSaved.add(idFeedSelected);
                        }
                    }
                }
                updateResultActivity();
                // The returned fav id is passed along with the run and position, so FeedManager
                // gets the saved state as well.
                FeedManager.updateOnRunAndCard(run, position, mFeedAdapter, idFav);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Sets RESULT_OK on the host activity, with the unsaved-id list under
     * SavedContentListActivity's key. It does nothing when the list is empty, so an empty list
     * never overwrites a result set earlier. It calls getActivity() directly, so it must run while
     * the fragment is attached.
     */
    private void updateResultActivity() {
        if (mArrayIdsFeedDeletedFromSaved.size() > 0) {
            Intent intentResultTest = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putStringArrayList(SavedContentListActivity.ARGS_LIST_FEED_DELETED_SAVED_CONTENT, mArrayIdsFeedDeletedFromSaved);
            intentResultTest.putExtras(mBundle);

            getActivity().setResult(Activity.RESULT_OK, intentResultTest);
        }

    }
}
