/*
 * Shows the post feed for one global race hashtag as a paged, pull-to-refresh list, and lets the
 * user open, edit, delete or report its cards. getFeeds loads the first page into mListFeeds and
 * the adapter. The scroll listener calls loadMoreItems, which uses the date of the last loaded
 * feed to ask for the next page. Card actions arrive through the FeedListener callbacks, which
 * open other activities with request codes. onActivityResult matches each code to the card it
 * applies through the adapter and FeedManager. Past races hide the floating post button, so no new
 * posts can be sent from this screen.
 */
package com.alterio.ui.globalraces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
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
import com.alterio.models.User;
import com.alterio.models.duels.Duel;
import com.alterio.models.duels.DuelProposal;
import com.alterio.models.profile.Run;
import com.alterio.models.running.CommentGroup;
import com.alterio.models.runsfeed.Card;
import com.alterio.models.runsfeed.Feed;
import com.alterio.models.runsfeed.PremiumFeedAction;
import com.alterio.models.runsfeed.QuestionCard;
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.models.runsfeed.Tip;
import com.alterio.models.runsfeed.UserStatusFeed;
import com.alterio.models.runsfeed.WriteUserStatusUpdate;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.comments.CommentsActivity;
import com.alterio.ui.dialogs.DeleteRunDialogFragment;
import com.alterio.ui.duels.DuelDetailActivity;
import com.alterio.ui.profile.gallery.ViewGalleryActivity;
import com.alterio.ui.profile.myposts.EditUserStatusActivity;
import com.alterio.ui.profile.myposts.SendUserStatusActivity;
import com.alterio.ui.profile.myruns.EditRunDetailsActivity;
import com.alterio.ui.profile.myruns.RunDetailsActivity;
import com.alterio.ui.profile.saved_content.SavedContentListActivity;
import com.alterio.ui.profile.user_status_feed.UserStatusDetailsActivity;
import com.alterio.ui.timeline.FeedAdapter;
import com.alterio.ui.timeline.FeedListener;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.recycler.FeedScrollListener;
import com.alterio.utils.LogUtils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each network response first checks isAdded, so a reply that arrives after the fragment is
 * detached is dropped before it touches views or resources.
 */
public class FeedsGlobalRace extends BaseFragment implements FeedListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Passed as the request tag to every RunsFeedApiServer and ProfileApiServer call, and used as
     * the tag when the confirm dialogs are shown.
     */
    private static final String TAG = FeedsGlobalRace.class.getSimpleName();
    public static final String EXTRA_HASHTAG = "EXTRA_HASHTAG";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    /**
     * The key is the Package object's string form with the suffix appended. Only newInstance and
     * onViewCreated use it, so it only has to be the same in both places.
     */
    private static final String ARGS_BOOLEAN_FROM_PAST_GR = FeedsGlobalRace.class.getPackage() +
            "ARGS_BOOLEAN_FROM_PAST_GR";


    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerview_feeds_global_race)
    EmptyRecyclerView mEmptyRecyclerViewFeeds;

    @BindView(R.id.textview_empty)
    TextView mTextViewEmpty;

    /**
     * Static, so it refers to the button from the most recent onViewCreated. The response handlers
     * show this fragment's own button instead.
     */
    public static FloatingActionButton sFab;

    /**
     * Shared by the RecyclerView and the FeedScrollListener, which reads scroll positions from it
     * to decide when to load more. onDestroy sets it to null.
     */
    private LinearLayoutManager mLinearLayoutManagerFeeds;

    /**
     * Holds only the page parsed most recently, because each successful non-empty response clears
     * it first. loadMoreItems reads its last element as the paging cursor, and an empty list stops
     * paging.
     */
    private ArrayList<Card> mListFeeds;

    /**
     * The request codes must stay distinct, because onActivityResult picks which card update to
     * run from this value alone.
     */
    private static final int REQUEST_CODE_COMMENTS_ADDED = 6941;
    private static final int REQUEST_CODE_SEND_USER_STATUS = 6940;
    private static final int REQUEST_CODE_VISIT_SAVED_CONTENT = 9170;
    private static final int REQUEST_CODE_RUN_CHANGED = 6191;
    private static final int REQUEST_CODE_EDIT_RUN = 9171;
    private static final int REQUEST_CODE_FEED_EDITED = 6190;
    private static final int REQUEST_CODE_FEED_VIEW = 6194;

    /**
     * Set to null in onDestroy. loadMoreItems checks for null before handing data to it, but the
     * other callbacks do not.
     */
    private FeedAdapter mAdapterFeeds;

    /**
     * Taken from the arguments and stripped of '#' in onViewCreated. The fab adds one '#' back
     * when it opens the post screen.
     */
    private String mHashtag;
    private String mName;
    /**
     * Starts as null and is overwritten only when the last loaded item is a Feed. After a Tip,
     * WriteUserStatusUpdate or QuestionCard, the previous cursor is sent again.
     */
    private String mDateLastFeed;
    /**
     * Set by both editRun overloads. It is read back when the edit result does not carry the
     * RunDetailsActivity position.
     */
    private int mPositionRunEdited;
    /**
     * When true, the fab stays hidden at setup and showOwnFab never shows it.
     */
    private boolean mFromPastGlobalRace;


    /**
     * The three values travel in the arguments Bundle, so they are still there when the system
     * recreates the fragment. onViewCreated reads them back.
     */
    public static FeedsGlobalRace newInstance(String hashtag, String name, boolean fromPastGlobalRace) {
        FeedsGlobalRace fragment = new FeedsGlobalRace();
        Bundle args = new Bundle();
        args.putString(EXTRA_HASHTAG, hashtag);
        args.putString(EXTRA_NAME, name);
        args.putBoolean(ARGS_BOOLEAN_FROM_PAST_GR, fromPastGlobalRace);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_feeds_global_race;
    }


    /**
     * Builds the list and then starts the first load. The order matters: the adapter, layout
     * manager and empty view must be in place before getFeeds writes to mTextViewEmpty or delivers
     * data.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments, mHashtag stays null and getFeeds only shows the network error text.
        if (getArguments() != null) {
            mHashtag = getArguments().getString(EXTRA_HASHTAG);
            mName = getArguments().getString(EXTRA_NAME);
            mFromPastGlobalRace = getArguments().getBoolean(ARGS_BOOLEAN_FROM_PAST_GR, false);
        }


        GATracker.trackScreen(getActivity(), "Global_race_feed");

        // A new empty list on every view creation, so a recreated view starts paging from scratch.
        mListFeeds = new ArrayList<>();

        // Only the static field is updated here. The response handlers look up this fragment's own
        // button through showOwnFab.
        sFab = (FloatingActionButton) view.findViewById(R.id.fabButton);
        sFab.setVisibility(mFromPastGlobalRace ? View.GONE : View.VISIBLE);
        sFab.setOnClickListener(fabClick);

        // The hashtag is given to the adapter before the '#' is stripped below, so the adapter
        // receives the value exactly as passed in the arguments.
        mAdapterFeeds = new FeedAdapter(this, getContext(), true, mHashtag, mName);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));

        mLinearLayoutManagerFeeds = new LinearLayoutManager(getContext());

        mEmptyRecyclerViewFeeds.setLayoutManager(mLinearLayoutManagerFeeds);
        mEmptyRecyclerViewFeeds.setAdapter(mAdapterFeeds);
        // The empty view shows mTextViewEmpty while the adapter has no items. This is why every
        // load path writes its status text there.
        mEmptyRecyclerViewFeeds.setEmptyView(mTextViewEmpty);
        // The next page is selected inside loadMoreItems by the last feed's date, not by the page
        // and count values passed in here.
        mEmptyRecyclerViewFeeds.addOnScrollListener(new FeedScrollListener(mLinearLayoutManagerFeeds) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // When there is no network the helper shows its alert, and no request is made.
                if (ViewHelper.checkNetworkValidAndShowAlert(getView())) {
                    loadMoreItems(mHashtag);
                }
            }

            // The fab stays visible while scrolling, because both hide and show hooks are left
            // empty.
            @Override
            public void onHideFAB() {
            }

            @Override
            public void onShowFAB() {
            }
        });


        // The hashtag is requested without the leading '#'
        if (mHashtag != null && mHashtag.contains("#")) {
            mHashtag = mHashtag.replace("#", "");
        }
        // Loads the first page. At this point mHashtag no longer contains any '#'.
        getFeeds(mHashtag);
    }


    /**
     * Reads mHashtag when clicked, not when created, so it sees the stripped value. Example:
     * "#run10k" is stored as "run10k" and sent as "#run10k".
     */
    View.OnClickListener fabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GATracker.trackEvent(getContext(), "global_race_active_press_post_publications", new HashMap<>());

            Intent intentSendPost = new Intent(getContext(), SendUserStatusActivity.class);
            intentSendPost.putExtra("action", "openKeyBoard");
            intentSendPost.putExtra("FROM_GLOBAL_RACE", true);
            intentSendPost.putExtra("EXTRA_HASHTAG_GLOBAL_RACE", "#" + mHashtag);
            // Uses REQUEST_CODE_SEND_USER_STATUS, so a successful post leads to a delayed refresh
            // in onActivityResult.
            startActivityForResult(intentSendPost, REQUEST_CODE_SEND_USER_STATUS);
        }
    };


    /**
     * Loads the first page, using "0" as the date cursor. Refresh and onViewCreated both use this
     * path, and each ends by stopping the refresh spinner. A null or empty hashtag, or no network,
     * shows error_network and makes no request.
     */
    private void getFeeds(String hashtag) {
        if (hashtag == null || hashtag.isEmpty()) {
            mRefreshLayout.setRefreshing(false);
            mTextViewEmpty.setText(getString(R.string.error_network));
            return;
        }

        if (!ViewHelper.checkNetworkValidAndShowAlert(this.getView())) {
            mRefreshLayout.setRefreshing(false);
            mTextViewEmpty.setText(getString(R.string.error_network));
            return;
        }
        // The loading text stays on screen until the response replaces it or data fills the list.
        mTextViewEmpty.setText(getString(R.string.loading));

        RunsFeedApiServer.getFeedsHastag(hashtag, "0", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The listener can fire after the fragment is detached. getString and view
                        // access would fail then, so it returns before touching anything.
                        if (!isAdded()) {
                            return;
                        }

                        try {
                            mRefreshLayout.setRefreshing(false);
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONArray throws if "data" is missing or is not an array. The
                            // catch then shows error_unknown.
                            JSONArray arrayItems = jsonObject.getJSONArray("data");
                            // An empty array keeps the previous contents of mListFeeds and only
                            // shows the race's empty-feed message.
                            if (arrayItems != null && arrayItems.length() > 0) {
                                mListFeeds.clear();

                                for (int i = 0; i < arrayItems.length(); i++) {
                                    // Each element is parsed on its own. objectOrThrow throws on a
                                    // bad element, which abandons the rest of the loop, and the
                                    // list is never handed to the adapter.
                                    Feed feed = JacksonMapper.objectOrThrow(arrayItems.get(i).toString(), Feed.class);
                                    mListFeeds.add(feed);
                                }

                                mAdapterFeeds.addData(mListFeeds);
                            } else {
                                mTextViewEmpty.setText(getString(R.string.feeds_empty_global_race));
                            }

                            // Shows this fragment's own button rather than sFab, which may belong
                            // to a newer instance.
                            showOwnFab();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            // The response may have been handled while attached and still fail, so
                            // views are touched only if the fragment is still added.
                            if (isAdded()) {
                                mRefreshLayout.setRefreshing(false);
                                mTextViewEmpty.setText(getString(R.string.error_unknown));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is logged before the isAdded check, so failures are recorded
                        // even after the fragment has gone.
                        Crashlytics.logException(error);
                        if (!isAdded()) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        mTextViewEmpty.setText(getString(R.string.error_network));

                    }
                }
                , TAG);
    }


    /**
     * Looks up the button in this fragment's own view. A missing view or a view of another type is
     * ignored, and past races never show it.
     */
    private void showOwnFab() {
        View fab = getView() != null ? getView().findViewById(R.id.fabButton) : null;
        if (fab instanceof FloatingActionButton && !mFromPastGlobalRace) {
            ((FloatingActionButton) fab).show();
        }
    }

    /**
     * Requests the page that comes after the last loaded feed. Nothing happens until a first page
     * has been loaded.
     */
    private void loadMoreItems(String hashtag) {

        if (mListFeeds == null || mListFeeds.size() == 0) {
            return;
        }

        // Only Feed items carry a date. For any of the three other card types, the previous
        // mDateLastFeed is kept and sent again.
        if (!(mListFeeds.get(mListFeeds.size() - 1) instanceof Tip) && !(mListFeeds.get(mListFeeds.size() - 1) instanceof WriteUserStatusUpdate) && !(mListFeeds.get(mListFeeds.size() - 1) instanceof QuestionCard)) {
            mDateLastFeed = ((Feed) mListFeeds.get(mListFeeds.size() - 1)).getDate();
        }

        // Unlike getFeeds, errors here change no text on screen. They are only logged.
        RunsFeedApiServer.getFeedsHastag(hashtag, mDateLastFeed, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (!isAdded()) {
                                return;
                            }

                            mRefreshLayout.setRefreshing(false);
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray arrayItems = jsonObject.getJSONArray("data");

                            // An empty page leaves mListFeeds as it is, so the next scroll asks
                            // again from the same cursor.
                            if (arrayItems != null && arrayItems.length() > 0) {
                                // The list is cleared first, so after this page it holds only the
                                // new items. The next cursor is therefore this page's last date.
                                mListFeeds.clear();

                                for (int i = 0; i < arrayItems.length(); i++) {
                                    Feed feed = JacksonMapper.objectOrThrow(arrayItems.get(i).toString(), Feed.class);
                                    mListFeeds.add(feed);
                                }
                                if (mAdapterFeeds != null) {
                                    mAdapterFeeds.addData(mListFeeds);
                                }
                            }

                            showOwnFab();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Crashlytics.logException(error);
                    }
                }
                , TAG);
    }

    /**
     * Metodo llamado desde un Feed, cargará la activity de comentarios del feed para un run.
     */
    @Override
    public void onOpenCommentsFeed(int position, String runCardId, String type, boolean fromFeedSuggested) {
        // A missing type opens nothing and sends no tracking event.
        if (TextUtils.isEmpty(type)) {
            return;
        }

        GATracker.trackEvent(getContext(), "see_view_comments", type);

        Intent intent = new Intent(getContext(), CommentsActivity.class);
        intent.putExtra(CommentsActivity.EXTRA_POSITION_LIST, position);
        intent.putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, runCardId);
        // Run comments are opened with no feed type. Any other type is passed on so
        // CommentsActivity can tell which kind of card it is.
        if (!type.equals("Run")) {
            intent.putExtra(CommentsActivity.EXTRA_TYPE_FEED, type);
        }

        // The result comes back as REQUEST_CODE_COMMENTS_ADDED. onActivityResult updates the
        // card's comments by its id and position.
        startActivityForResult(intent, REQUEST_CODE_COMMENTS_ADDED);
    }


    @Override
    public void onChangeFiltersFromCardFeedsSuggested(String type, String country, String city) {

    }

    @Override
    public void onDiscardCardFeedsSuggestions(int position) {

    }


    /**
     * Metodo llamado desde un Feed, cargará la activity de detalle de un run.
     */
    @Override
    public void onOpenDetailsFeedRun(int position, Feed feed, String idRun, boolean fromFeedSuggested) {
        // A failure while building the intent, such as a null feed, is caught and logged. Nothing
        // is opened.
        try {
            Intent intent = new Intent(getContext(), RunDetailsActivity.class);
            intent.putExtra("idRun", idRun);
            intent.putExtra(RunDetailsActivity.EXTRA_POSITION_RUN_ON_LIST, position);
            // An empty string means the feed is not faved. The id is returned with the result and
            // passed to FeedManager.updateOnRunAndCard.
            intent.putExtra(RunDetailsActivity.EXTRA_ID_FAV_FEED, feed.isFaved() ? feed.getIdFav() : "");
            intent.putExtra(RunDetailsActivity.EXTRA_ID_FEED, feed.getId());
            startActivityForResult(intent, REQUEST_CODE_RUN_CHANGED);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void openSyncApps(RunningServiceInfo serviceInfo) {

    }

    @Override
    public void onOpenDetailsFeedUserStatus(int position, Feed feed, boolean fromFeedSuggested, int positionImageTouch) {
        try {
            // The feed travels as a JSON string, not as a Parcelable. onActivityResult parses it
            // back with a Gson built the same way.
            Intent intentEditFeedItem = new Intent(getActivity(), UserStatusDetailsActivity.class);
            intentEditFeedItem.putExtra(UserStatusDetailsActivity.EXTRA_POSITION_LIST, position);

            // Final, transient and static fields are left out, so only the plain state of the feed
            // is serialized.
            Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
            String jsonUserStatus = gson.toJson(feed);

            intentEditFeedItem.putExtra(UserStatusDetailsActivity.EXTRA_POSITION_IMAGE_CONTAINER, positionImageTouch);
            intentEditFeedItem.putExtra(UserStatusDetailsActivity.EXTRA_FEED, jsonUserStatus);

            startActivityForResult(intentEditFeedItem, REQUEST_CODE_FEED_VIEW);

        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onOpenDetailsFeedDuel(int position, Feed feed, boolean fromFeedSuggested) {
        try {
            // Converts the feed's payload to a Duel. Only the duel id is passed on, and no result
            // is awaited.
            Duel duel = feed.getObject(Duel.class);
            Intent intent = new Intent(getContext(), DuelDetailActivity.class);
            intent.putExtra(DuelDetailActivity.EXTRA_ID_DUEL, duel.getIdDuel());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onOpenDetailsFeedClaimBadge(int position, Feed feed, boolean fromFeedSuggested) {

    }

    @Override
    public void onOpenDetailsFeedPhotoUpdated(int position, Feed feed, boolean fromFeedSuggested) {
        try {
            User user = feed.getObject(User.class);
            Intent intent = new Intent(getContext(), ViewGalleryActivity.class);
            intent.putExtra(ViewGalleryActivity.ARGS_IMAGE_URL, user.getPhoto());
            // Passed as an empty run id, since this card shows a profile photo and not a run.
            intent.putExtra(ViewGalleryActivity.ARGS_RUN_ID, "");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onOpenFullVideo(int position, @NotNull Feed feed, @NotNull String url, boolean isMuted) {

    }

    @Override
    public void onClickCustomActionPremiumFeed(@NotNull PremiumFeedAction action) {

    }


    @Override
    public void onClickSendUserStatus(String action, boolean fromGlobalRace, String hashtagGlobalRace) {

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
    public void onOptionsFeedClicked(final int position, Feed feed, String option, boolean fromFeedSuggested) {

        // The option string comes from the card's menu. An unknown option does nothing.
        switch (option) {
            case "edit":
                // Only Run and UserStatusUpdate feeds can be edited. Any other verb falls through
                // with no action.
                switch (feed.getVerb()) {
                    case "Run":
                        // If the payload cannot be converted to a full Run, it is cast to RunFeed
                        // and the run is edited by id. EditRunDetailsActivity then receives a null
                        // run and the id.
                        Run run = feed.getObject(Run.class);

                        if (run == null) {
                            RunFeed runFeed = (RunFeed) feed.getObject();
                            editRun(runFeed.getIdRun(), position);
                        } else {
                            editRun(run, position);
                        }
                        break;
                    case "UserStatusUpdate":
                        editFeed(position, feed);
                        break;
                }
                break;
            // The verb picks both the confirmation message and, on accept, the call that runs:
            // deleteRun, deleteUserStatus, or deleteFeed, which hides the feed.
            case "delete":

                final String message;
                if (feed.getVerb().equals("Run")) {
                    message = getString(R.string.message_confirm_deleterun);
                } else if (feed.getVerb().equals("UserStatusUpdate")) {
                    message = getString(R.string.message_confirm_delete_user_status);
                } else {
                    message = getString(R.string.message_confirm_hide_feed);
                }

                final DeleteRunDialogFragment deleteRunDialogFragment = DeleteRunDialogFragment.newInstance(message);
                deleteRunDialogFragment.setCancelable(true);
                // Copied into a final variable so the anonymous listener can use it after this
                // method returns.
                final Feed feedToDelete = feed;
                deleteRunDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener() {
                    @Override
                    public void onAccept() {
                        deleteRunDialogFragment.dismiss();
                        // The verb is checked again at accept time, so message and action always
                        // match. Dismiss comes first so the dialog is closed before the request
                        // begins.
                        if (feedToDelete.getVerb().equals("Run")) {
                            deleteRun(position, feedToDelete);
                        } else if (feedToDelete.getVerb().equals("UserStatusUpdate")) {
                            deleteUserStatus(position, feedToDelete);
                        } else {
                            deleteFeed(position, feedToDelete);
                        }
                    }

                    @Override
                    public void onCancel() {
                        deleteRunDialogFragment.dismiss();
                    }
                });

                // Uses the activity's framework FragmentManager, so it throws if the fragment is
                // no longer attached to an activity.
                deleteRunDialogFragment.show(getActivity().getFragmentManager(), TAG);
                break;
            case "report":
                // A null feed is taken from the adapter at the given position. That item must be a
                // Feed, or the cast throws.
                if (feed == null) {
                    feed = (Feed) mAdapterFeeds.getItem(position);
                }

                final Feed finalFeed = feed;
                final String messageReport = getString(R.string.title_report);

                final DeleteRunDialogFragment reportDialogFragment = DeleteRunDialogFragment.newInstance(messageReport);
                reportDialogFragment.setCancelable(true);
                reportDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener() {
                    @Override
                    public void onAccept() {
                        reportDialogFragment.dismiss();
                        // Runs only after the user accepts. Cancelling dismisses the dialog and
                        // sends nothing.
                        reportFeed(finalFeed);
                    }

                    @Override
                    public void onCancel() {
                        reportDialogFragment.dismiss();
                    }
                });

                reportDialogFragment.show(getActivity().getFragmentManager(), TAG);
                break;
        }
    }


    /**
     * Directo a Guardados
     */
    @Override
    public void onClickInViewFeedFavourited() {
        GATracker.trackEvent(getContext(), "saved_content_from_snackbar", new HashMap<>());
        Intent intent = new Intent(getContext(), SavedContentListActivity.class);
        // On return, onActivityResult removes any feeds that were unsaved while the user was in
        // that screen.
        startActivityForResult(intent, REQUEST_CODE_VISIT_SAVED_CONTENT);
    }

    @Override
    public void onFeedSaved(String idFeedSaved) {

    }

    @Override
    public void onFeedDeletedFromSaved(String idFeedDeleted) {

    }

    /**
     * Asks the server to remove the feed, shown to the user as hiding it, then removes the card at
     * the position captured when the menu was used. A modal loading dialog covers the request.
     */
    private void deleteFeed(final int position, final Feed finalFeed) {
        showDialog(getString(R.string.loading), false);

        RunsFeedApiServer.deleteFeed(finalFeed.getId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed before the isAdded check, so it never stays open
                    // when the reply arrives after detach.
                    dismissDialog();
                    if (!isAdded()) {
                        return;
                    }
                    // Removes by the position captured when the menu was opened. If the list
                    // changed since then, a different card may be at that position.
                    mAdapterFeeds.removeItem(position);
                    Toast.makeText(getContext(), "" + getString(R.string.hide_feed_ok), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    dismissDialog();
                    if (isAdded()) {
                        Toast.makeText(getContext(), "" + getString(R.string.hide_feed_error), Toast.LENGTH_SHORT).show();
                    }

                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dismissDialog();
                if (isAdded()) {
                    Toast.makeText(getContext(), "" + getString(R.string.hide_feed_error), Toast.LENGTH_SHORT).show();
                }
                Crashlytics.logException(error);
            }
        }, TAG);
    }

    private void editFeed(int position, Feed feed) {
        try {
            Intent intentEditFeedItem = new Intent(getContext(), EditUserStatusActivity.class);
            // The payload is converted to a UserStatusFeed. The position travels with it so the
            // result can update the same card.
            UserStatusFeed userStatusFeed = feed.getObject(UserStatusFeed.class);
            intentEditFeedItem.putExtra(EditUserStatusActivity.EXTRA_FEED, userStatusFeed);
            intentEditFeedItem.putExtra(EditUserStatusActivity.EXTRA_FEED_POSITION, position);
            startActivityForResult(intentEditFeedItem, REQUEST_CODE_FEED_EDITED);

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Used when only the run id is known. A null Parcelable is passed as the run, and the id goes
     * under a separate key.
     */
    public void editRun(String idRun, int position) {
        try {
            // Saved so the result can be matched to this card when it comes back without a
            // position.
            mPositionRunEdited = position;
            Intent intentFeedItem = new Intent(getContext(), EditRunDetailsActivity.class);
            intentFeedItem.putExtra(EditRunDetailsActivity.EXTRA_RUN, (Parcelable) null);
            intentFeedItem.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false);
            intentFeedItem.putExtra(EditRunDetailsActivity.EXTRA_RUN_POSITION, position);
            intentFeedItem.putExtra("extra_id_last_run", idRun);
            this.startActivityForResult(intentFeedItem, REQUEST_CODE_EDIT_RUN);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Used when the feed payload converted to a full Run, which is passed directly to the edit
     * screen.
     */
    public void editRun(Run run, int position) {
        try {
            mPositionRunEdited = position;
            Intent intentFeedItem = new Intent(getContext(), EditRunDetailsActivity.class);
            intentFeedItem.putExtra(EditRunDetailsActivity.EXTRA_RUN, run);
            intentFeedItem.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false);
            intentFeedItem.putExtra(EditRunDetailsActivity.EXTRA_RUN_POSITION, position);
            this.startActivityForResult(intentFeedItem, REQUEST_CODE_EDIT_RUN);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Deletes the run by the id read from the feed's RunFeed payload. The card is removed only
     * after the server confirms. Without network it only shows the helper's alert.
     */
    private void deleteRun(final int position, Feed finalFeed) {
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            return;
        }
        showDialog(getString(R.string.loading), false);
        // getObject(RunFeed.class) converts the payload. If that conversion fails, the exception
        // leaves this method, after the loading dialog is already shown.
        RunFeed runFeed = finalFeed.getObject(RunFeed.class);
        ProfileApiServer.deleteRun(runFeed.getIdRun(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dismissDialog();
                            if (!isAdded()) {
                                return;
                            }
                            Toast.makeText(getContext(), "" + getString(R.string.run_delete_ok), Toast.LENGTH_SHORT).show();
                            // The toast is shown before the card is removed, and both happen only
                            // when the fragment is still added.
                            mAdapterFeeds.removeItem(position);

                        } catch (Exception e) {
                            dismissDialog();
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            if (isAdded()) {
                                Toast.makeText(getContext(), "" + getString(R.string.run_delete_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        if (isAdded()) {
                            Toast.makeText(getContext(), "" + getString(R.string.run_delete_error), Toast.LENGTH_SHORT).show();
                        }
                        Crashlytics.logException(error);
                        LogUtils.LOGD("error", "error delete user status");
                    }
                }
                , TAG);
    }


    /**
     * Deletes a status post, then removes its card only when the returned status reports isValid()
     * as false. Any other reply shows the delete error.
     */
    private void deleteUserStatus(final int position, Feed finalFeed) {
        showDialog(getString(R.string.loading), false);


        UserStatusFeed userStatusFeed;
        // The payload may still be a generic map from JSON parsing, a LinkedHashMap or a Gson
        // LinkedTreeMap, and needs conversion. Otherwise it is already a UserStatusFeed and is
        // cast.
        if ((finalFeed.getObject() instanceof LinkedHashMap) || (finalFeed.getObject() instanceof LinkedTreeMap)) {
            userStatusFeed = finalFeed.getObject(UserStatusFeed.class);
        } else {
            userStatusFeed = (UserStatusFeed) finalFeed.getObject();
        }
        RunsFeedApiServer.deleteUserStatus(userStatusFeed.getId(), new Response.Listener<BaseModel<UserStatusFeed>>() {
                    @Override
                    public void onResponse(BaseModel<UserStatusFeed> response) {
                        try {
                            dismissDialog();
                            if (!isAdded()) {
                                return;
                            }
                            // A null response or null data dismisses the dialog and shows nothing.
                            if (response != null && response.data != null) {
                                if (!response.data.isValid()) {
                                    mAdapterFeeds.removeItem(position);
                                    Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_ok), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            dismissDialog();
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            if (isAdded()) {
                                Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        if (isAdded()) {
                            Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                        }
                        Crashlytics.logException(error);
                        LogUtils.LOGD("error", "error delete user status");
                    }
                }
                , TAG);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Each branch needs both its own request code and RESULT_OK. A cancelled activity changes
        // nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_COMMENTS_ADDED && resultCode == Activity.RESULT_OK) {

            if (data != null) {
                try {

                    // getExtras() can return null, which throws here. The catch logs it and leaves
                    // the card unchanged.
                    FeedManager.updateCommentOnCard(data.getExtras().getString(CommentsActivity.EXTRA_RETURN_UN_CARD_ID),
                            data.getExtras().getInt(CommentsActivity.EXTRA_RETURN_POSITION_ITEM),
                            (CommentGroup) data.getExtras().getParcelable(CommentsActivity.EXTRA_RETURN_COMMENT),
                            mAdapterFeeds);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }

            }

        } else if (requestCode == REQUEST_CODE_RUN_CHANGED && resultCode == Activity.RESULT_OK) {
            try {
                // A missing data Intent throws here and is caught. The position defaults to -1
                // when absent.
                Run run = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
                int position = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);
                String idFav = data.getExtras().getString(RunDetailsActivity.EXTRA_ID_FAV_FEED, "");

                FeedManager.updateOnRunAndCard(run, position, mAdapterFeeds, idFav);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else if (requestCode == REQUEST_CODE_FEED_VIEW && resultCode == Activity.RESULT_OK) {
            try {
                int positionItem = data.getExtras().getInt(UserStatusDetailsActivity.EXTRA_RETURN_POSITION_ITEM, -1);
                String jsonFeed = data.getExtras().getString(UserStatusDetailsActivity.EXTRA_RETURN_FEED);
                // Must exclude the same modifiers as the Gson in onOpenDetailsFeedUserStatus, so
                // the feed round-trips with the same fields.
                Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
                Feed feed = gson.fromJson(jsonFeed, Feed.class);

                // Puts the returned feed in place of the card at that position. The position
                // defaults to -1 when the extra is missing.
                mAdapterFeeds.replace(positionItem, feed);

            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        } else if (requestCode == REQUEST_CODE_FEED_EDITED && resultCode == Activity.RESULT_OK) {
            try {

                // The card is read back from the adapter by the returned position. Only its
                // payload is replaced with the edited Parcelable before FeedManager refreshes it.
                int position = data.getExtras().getInt(EditUserStatusActivity.EXTRA_FEED_POSITION, -1);
                Feed feed = (Feed) mAdapterFeeds.getItem(position);
                feed.setObject(data.getExtras().getParcelable(EditUserStatusActivity.EXTRA_RETURN_FEED));

                FeedManager.updateFeed(position, feed, mAdapterFeeds);

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else if (requestCode == REQUEST_CODE_EDIT_RUN && resultCode == Activity.RESULT_OK) {
            try {
                // The run is read first under RunDetailsActivity's keys. If no run is there, the
                // run comes from EditRunDetailsActivity's key and the position from
                // mPositionRunEdited.
                Run run = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
                int position = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);
                if (run == null) {
                    run = data.getExtras().getParcelable(EditRunDetailsActivity.EXTRA_RETURN_RUN);
                    position = mPositionRunEdited;
                }

                FeedManager.updateOnRunAndCard(run, position, mAdapterFeeds);
            } catch (Exception ex) {
                Crashlytics.logException(ex);
                ex.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_SEND_USER_STATUS && resultCode == Activity.RESULT_OK) {
            try {
                // Shows the spinner right away so the user sees activity during the 700 ms wait
                // before the reload.
                if (mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(true);
                }

                // onRefresh runs 700 ms later on this thread's Handler. It clears the list and
                // loads the first page again, which includes the new post.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                }, 700);

            } catch (Exception exception) {
                exception.printStackTrace();
                Crashlytics.logException(exception);
            }
        } else if (requestCode == REQUEST_CODE_VISIT_SAVED_CONTENT && resultCode == Activity.RESULT_OK) {
            // Ids of feeds removed from saved content. FeedManager uses them to update the
            // matching cards in the adapter.
            ArrayList<String> stringArraySavedFeeds = data.getStringArrayListExtra(SavedContentListActivity.ARGS_LIST_FEED_DELETED_SAVED_CONTENT);
            FeedManager.updateFeedsDeletedSavedContent(mAdapterFeeds, stringArraySavedFeeds);
        }

    }

    @Override
    public void onRefresh() {
        // Both the page list and the adapter are cleared, so the first page loads into an empty
        // list.
        clearDataAdapter();
        // Static reference from the host activity. It is null-checked because this fragment can
        // run while the app bar is not set.
        if (GlobalRaceDetailsActivity.sAppBarLayout != null) {
            GlobalRaceDetailsActivity.sAppBarLayout.setExpanded(false, true);
        }
        // Scrolls to the top so the scroll listener does not treat the empty list as a reason to
        // page.
        scrollToPosition(0);
        // Sends the first-page request again with the stripped hashtag. getFeeds stops the spinner
        // on every path.
        getFeeds(mHashtag);
    }

    /**
     * Null checks allow calling this after onDestroy has cleared the adapter.
     */
    private void clearDataAdapter() {
        if (mListFeeds != null) {
            mListFeeds.clear();
        }

        if (mAdapterFeeds != null) {
            mAdapterFeeds.removeAllItems();
        }
    }


    public void scrollToPosition(int position) {
        if (mEmptyRecyclerViewFeeds != null) {
            mEmptyRecyclerViewFeeds.scrollToPosition(position);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the static fab only if it still points to this fragment's button. A newer
        // instance's button is left in place.
        if (getView() != null && sFab == getView().findViewById(R.id.fabButton)) {
            sFab = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Drops these references after the base class's teardown. Response listeners that still
        // arrive return early, because isAdded is false by then.
        super.onDestroy();

        if (mAdapterFeeds != null) {
            mAdapterFeeds = null;
        }

        if (mEmptyRecyclerViewFeeds != null) {
            mEmptyRecyclerViewFeeds = null;
        }

        if (mLinearLayoutManagerFeeds != null) {
            mLinearLayoutManagerFeeds = null;
        }
    }

}
