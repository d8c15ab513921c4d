/*
 * Shows the feed cards that match a search text, usually a hashtag, in a RecyclerView and handles
 * the actions a user takes on those cards. A search arrives either through the fragment arguments,
 * read in onViewCreated, or later through executeQuery. Both remove '#' and call getFeeds, which
 * fetches the first page and replaces the adapter contents, while the scroll listener calls
 * loadMoreItems to append more pages keyed by the date of the last loaded feed. mListFeeds,
 * mAdapterFeeds and mDateLastFeed are shared by both loaders. Card actions open other activities
 * with startActivityForResult, onActivityResult uses the request code to patch the matching
 * adapter row, and delete actions call the server and remove the row on success.
 */
package com.alterio.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.alterio.io.server.RequestManager;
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
 * Acts as the FeedListener for its own FeedAdapter, so taps inside the list call back into the
 * methods below; several callbacks are empty because this screen does nothing for them.
 */
public class SearchFeedFragment extends BaseFragment implements FeedListener {

    public static final String TAG = "SearchFeedFragment";
    /**
     * Argument key under which the two-argument newInstance stores its boolean flag, prefixed with
     * the canonical class name so it is unlikely to clash with other keys in the same Bundle.
     */
    public static final String FROM_GLOBAL_RACE = SearchFeedFragment.class.getCanonicalName() + "#FROM_GLOBAL_RACE";

    @BindView(R.id.feeds_layout)
    LinearLayout layoutFeeds;

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares requestCode
     * against these to choose which adapter update to apply, so each must stay distinct.
     */
    private static final int REQUEST_CODE_COMMENTS_ADDED = 6941;
    private static final int REQUEST_CODE_EDIT_RUN = 9171;
    private static final int REQUEST_CODE_FEED_EDITED = 6190;
    private static final int REQUEST_CODE_FEED_VIEW = 6194;
    private static final int REQUEST_CODE_RUN_CHANGED = 6191;
    private static final int REQUEST_CODE_VISIT_SAVED_CONTENT = 9170;


    @BindView(R.id.recyclerview_suggestions_feeds)
    EmptyRecyclerView mEmptyRecyclerViewFeeds;

    @BindView(R.id.textview_empty)
    TextView mTextViewEmpty;

    private LinearLayoutManager mLinearLayoutManagerFeeds;
    private FeedAdapter mAdapterFeeds;
    /**
     * Holds only the cards from the most recent server page, not the whole list: both loaders
     * clear it before parsing, and the adapter keeps the accumulated rows.
     */
    private ArrayList<Card> mListFeeds = new ArrayList<>();

    /**
     * Paging cursor sent as the date argument of the load-more request; set from the last card in
     * mListFeeds, or to "0" when that list is empty, and null until first assigned.
     */
    private String mDateLastFeed;

    /**
     * Current search text with '#' removed; the scroll listener reads this field at each
     * load-more, so paging follows the latest executeQuery.
     */
    private String mTextSearch;

    /**
     * Row index of the run opened by editRun, kept so the REQUEST_CODE_EDIT_RUN result can find
     * its row when the returned data carries no position of its own.
     */
    private int mPositionRunEdited;

    /**
     * Builds the fragment with only the search text in its arguments; onViewCreated reads it back
     * under SuggestionActivity.ARGS_TEXT_SEARCH.
     */
    public static SearchFeedFragment newInstance(String textSearch) {
        SearchFeedFragment fragment = new SearchFeedFragment();
        Bundle args = new Bundle();
        args.putString(SuggestionActivity.ARGS_TEXT_SEARCH, textSearch);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the one-argument factory, but also stores fromGlobalRace under FROM_GLOBAL_RACE.
     */
    public static SearchFeedFragment newInstance(String textSearch, boolean fromGlobalRace) {
        SearchFeedFragment fragment = new SearchFeedFragment();
        Bundle args = new Bundle();
        args.putBoolean(FROM_GLOBAL_RACE, fromGlobalRace);
        args.putString(SuggestionActivity.ARGS_TEXT_SEARCH, textSearch);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets up the list only when a search text was passed; without one, the adapter, layout
     * manager and scroll listener are never created and no request is sent.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mTextSearch = getArguments().getString(SuggestionActivity.ARGS_TEXT_SEARCH);
        }
        if (mTextSearch != null) {
            mListFeeds = new ArrayList<>();

            // Passing this as the listener routes card actions to the overrides below.
            mAdapterFeeds = new FeedAdapter(this, this.getContext(), Boolean.TRUE);
            mLinearLayoutManagerFeeds = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, Boolean.FALSE);
            mEmptyRecyclerViewFeeds.setLayoutManager(mLinearLayoutManagerFeeds);
            mEmptyRecyclerViewFeeds.setAdapter(mAdapterFeeds);
            mEmptyRecyclerViewFeeds.setEmptyView(mTextViewEmpty);
            // Nested scrolling starts off and is turned on only once getFeeds or loadMoreItems
            // receives at least one card.
            mEmptyRecyclerViewFeeds.setNestedScrollingEnabled(Boolean.FALSE);
            // When FeedScrollListener decides the end of the list is near, onLoadMore fetches the
            // next page; its page number and item count are ignored because paging is keyed by
            // date.
            mEmptyRecyclerViewFeeds.addOnScrollListener(new FeedScrollListener(mLinearLayoutManagerFeeds) {
                @Override
                public void onLoadMore(int current_page, int totalItemsCount) {
                    loadMoreItems(mTextSearch);
                }


                @Override
                public void onHideFAB() {

                }

                @Override
                public void onShowFAB() {

                }

            });


            // Removes every '#', so '#run5k' is sent as 'run5k' and '#a#b' as 'ab'; the listener
            // above reads the field later, so it sees the stripped text too.
            if (mTextSearch.contains("#")) {
                mTextSearch = mTextSearch.replace("#", "");

            }

            // Passing true makes getFeeds show the loading text even if earlier results exist.
            getFeeds(mTextSearch, true);
        }

    }


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_search_feed;
    }

    /**
     * Runs a new search from outside the fragment, logging an analytics event only while a context
     * is attached. Unlike the first load, it passes false, so the loading text appears only while
     * the list is empty and the current rows stay until the response replaces them.
     */
    public void executeQuery(String query) {
        if (this.getContext() != null) {
            GATracker.trackEvent(this.getContext(), "search", "country");
        }
        this.mTextSearch = query;
        if (mTextSearch.contains("#")) {
            mTextSearch = mTextSearch.replace("#", "");
        }
        getFeeds(mTextSearch, false);
    }

    /**
     * Fetches the first page for text and replaces whatever the adapter holds. It stops early when
     * the fragment is detached or the network check fails; in the network case mTextViewEmpty
     * shows the network error and the current rows are left alone.
     */
    private void getFeeds(String text, boolean showDialog) {
        if (!isAdded()) {
            return;
        }

        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            mTextViewEmpty.setText(getString(R.string.error_network));
            return;
        }

        if (showDialog) {
            mTextViewEmpty.setText(getString(R.string.loading));
        } else {
            if (mListFeeds == null || mListFeeds.size() == 0) {
                mTextViewEmpty.setText(getString(R.string.loading));
            }
        }

        // The date argument "0" is the same value loadMoreItems sends when no cards are loaded, so
        // this asks for the first page. The TAG lets cancelAllRequests drop the request.
        RunsFeedApiServer.getFeedsHastag(text, "0", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The response can arrive after the fragment is detached, when getString and the
                // views are no longer usable, so the callback returns.
                if (!isAdded()) {
                    return;
                }

                try {
                    JSONObject obj = new JSONObject(s);
                    // getJSONArray throws when the body has no 'data' array; that lands in the
                    // catch below and shows the unknown-error text.
                    JSONArray mJsonArrayFeeds = obj.getJSONArray("data");

                    if (mJsonArrayFeeds != null && mJsonArrayFeeds.length() > 0) {

                        mListFeeds.clear();
                        mEmptyRecyclerViewFeeds.setAdapter(mAdapterFeeds);
                        mEmptyRecyclerViewFeeds.setNestedScrollingEnabled(Boolean.TRUE);
                        for (int index = 0; index < mJsonArrayFeeds.length(); index++) {
                            // Each element is turned back into a string and mapped to a Feed; if
                            // mapping any element throws, the whole response goes to the catch
                            // below and the adapter keeps its old rows.
                            mListFeeds.add(JacksonMapper.objectOrThrow(mJsonArrayFeeds.get(index).toString(), Feed.class));

                        }

                        if (mListFeeds != null && mListFeeds.size() > 0) {
                            // Calling removeAllItems and then addData replaces rather than
                            // appends, and scrolling to position 0 shows the new results from the
                            // top.
                            mAdapterFeeds.removeAllItems();
                            mAdapterFeeds.addData(mListFeeds);
                            mLinearLayoutManagerFeeds.scrollToPosition(0);
                        } else {
                            mListFeeds.clear();
                            mAdapterFeeds.removeAllItems();
                            mTextViewEmpty.setText(getString(R.string.search_empty));
                        }


                    } else {
                        // An empty 'data' array means no matches: the adapter is emptied and the
                        // empty view gets the search_empty text.
                        mListFeeds.clear();
                        mAdapterFeeds.setData(mListFeeds);
                        mTextViewEmpty.setText(getString(R.string.search_empty));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    if (isAdded()) {
                        mTextViewEmpty.setText(getString(R.string.error_unknown));
                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server failure leaves the current rows in place and only changes
                // the empty-view text.
                Crashlytics.logException(volleyError);

                if (isAdded()) {
                    mTextViewEmpty.setText(getString(R.string.error_unknown));
                }
            }
        }, TAG);
    }

    /**
     * Appends the next page for text below the current rows. It does nothing while the adapter is
     * empty, because getFeeds owns the first page. Failures are only logged, so a failed page
     * leaves the list as it was.
     */
    private void loadMoreItems(String text) {

        if (!isAdded()) {
            return;
        }
        if (mAdapterFeeds.getItemCount() == 0) {
            return;
        }
        // mListFeeds holds only the last page received, so the paging date always comes from the
        // last card of that page.
        if (mListFeeds != null && mListFeeds.size() > 0) {
            // Only real feeds carry a date usable for paging
            if (mListFeeds.get(mListFeeds.size() - 1) instanceof Tip
                    || mListFeeds.get(mListFeeds.size() - 1) instanceof WriteUserStatusUpdate || mListFeeds.get(mListFeeds.size() - 1) instanceof QuestionCard) {
            } else {
                // The cast is reached only when the last card is none of Tip,
                // WriteUserStatusUpdate or QuestionCard; for those three, the empty branch keeps
                // the previous mDateLastFeed. If the last feed has date d, the request below sends
                // d as its date argument.
                mDateLastFeed = ((Feed) mListFeeds.get(mListFeeds.size() - 1)).getDate();
            }
        } else {
            // With no cards held, paging sends the same first-page value that getFeeds uses.
            mDateLastFeed = "0";
        }

        RunsFeedApiServer.getFeedsHastag(text, mDateLastFeed, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    if (!isAdded()) {
                        return;
                    }
                    JSONObject obj = new JSONObject(s);
                    JSONArray mJsonArrayFeeds = obj.getJSONArray("data");

                    if (mJsonArrayFeeds != null && mJsonArrayFeeds.length() > 0) {
                        // The list is cleared so it holds only this page, and addData appends that
                        // page to the adapter; the last card of this page then supplies the next
                        // paging date.
                        mListFeeds.clear();
                        mEmptyRecyclerViewFeeds.setNestedScrollingEnabled(Boolean.TRUE);
                        for (int index = 0; index < mJsonArrayFeeds.length(); index++) {
                            mListFeeds.add(JacksonMapper.objectOrThrow(mJsonArrayFeeds.get(index).toString(), Feed.class));

                        }

                        mAdapterFeeds.addData(mListFeeds);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed page is only reported to Crashlytics; nothing on screen changes.
                Crashlytics.logException(volleyError);
            }
        }, TAG);
    }


    /**
     * Opens the comments screen for a card, and does nothing when typeFeed is null or empty. The
     * row position goes along so REQUEST_CODE_COMMENTS_ADDED can update the right row.
     */
    @Override
    public void onOpenCommentsFeed(int position, String idFeed, String typeFeed, boolean fromFeedSuggested) {
        try {
            if (!TextUtils.isEmpty(typeFeed)) {

                GATracker.trackEvent(this.getContext(), "see_view_comments", typeFeed);

                Intent intent = new Intent(getContext(), CommentsActivity.class);
                intent.putExtra(CommentsActivity.EXTRA_POSITION_LIST, position);
                intent.putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, idFeed);
                intent.putExtra(CommentsActivity.EXTRA_FROM_NOTIFICATION, false);
                // Only cards whose type is not "Run" carry the type extra.
                if (!typeFeed.equals("Run")) {
                    intent.putExtra(CommentsActivity.EXTRA_TYPE_FEED, typeFeed);
                }
                this.startActivityForResult(intent, REQUEST_CODE_COMMENTS_ADDED);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Claim-badge cards open nothing from search results.
     */
    @Override
    public void onOpenDetailsFeedClaimBadge(int position, Feed cardFeed, boolean fromFeedSuggested) {
    }


    /**
     * Opens run details with the card id, its favourite id (an empty string when not favourited)
     * and its row, so REQUEST_CODE_RUN_CHANGED can write the returned run and favourite state back
     * into that row.
     */
    @Override
    public void onOpenDetailsFeedRun(int position, Feed cardFeed, String runId, boolean fromFeedSuggested) {
        try {
            Intent intent = new Intent(getContext(), RunDetailsActivity.class);
            intent.putExtra("idRun", runId);
            intent.putExtra(RunDetailsActivity.EXTRA_ID_FAV_FEED, cardFeed.isFaved() ? cardFeed.getIdFav() : "");
            intent.putExtra(RunDetailsActivity.EXTRA_ID_FEED, cardFeed.getId());
            intent.putExtra(RunDetailsActivity.EXTRA_POSITION_RUN_ON_LIST, position);

            this.startActivityForResult(intent, REQUEST_CODE_RUN_CHANGED);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * Passes the whole card as a JSON string rather than a Parcelable. This Gson skips final,
     * transient and static fields, and onActivityResult builds the same configuration to read the
     * returned card, so both sides must keep matching settings.
     */
    @Override
    public void onOpenDetailsFeedUserStatus(int position, Feed cardFeed, boolean fromFeedSuggested, int positionImageContainer) {

        try {
            Intent userStatusIntent = new Intent(getContext(), UserStatusDetailsActivity.class);
            Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();
            String userstatus = gson.toJson(cardFeed);
            userStatusIntent.putExtra(UserStatusDetailsActivity.EXTRA_FEED, userstatus);
            userStatusIntent.putExtra(UserStatusDetailsActivity.EXTRA_POSITION_LIST, position);
            userStatusIntent.putExtra(UserStatusDetailsActivity.EXTRA_POSITION_IMAGE_CONTAINER, positionImageContainer);

            this.startActivityForResult(userStatusIntent, REQUEST_CODE_FEED_VIEW);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }


    }

    /**
     * Opens duel details without a request code, so the row is not refreshed when the user comes
     * back.
     */
    @Override
    public void onOpenDetailsFeedDuel(int position, Feed cardFeed, boolean fromFeedSuggested) {

        if (cardFeed != null) {
            Duel duel = cardFeed.getObject(Duel.class);

            Intent intent = new Intent(getContext(), DuelDetailActivity.class);
            intent.putExtra(DuelDetailActivity.EXTRA_ID_DUEL, duel.getIdDuel());
            startActivity(intent);
        }
    }


    /**
     * Dispatches a card menu option by its string: "report", "delete" or "edit", and any other
     * string does nothing. Report falls back to the adapter row when feedToDelete is null, but
     * delete and edit call feedToDelete.getVerb() directly and need a non-null feed.
     */
    @Override
    public void onOptionsFeedClicked(final int position, final Feed feedToDelete, String option, boolean fromFeedSuggested) {
        switch (option) {

            case "report":
                final DeleteRunDialogFragment reportDialogFragment;
                final Feed feed;
                if (feedToDelete == null) {
                    feed = (Feed) mAdapterFeeds.getItem(position);
                } else {
                    feed = feedToDelete;
                }

                // The report confirmation reuses the delete dialog with the report title; the feed
                // is reported only from onAccept.
                reportDialogFragment = DeleteRunDialogFragment.newInstance(getString(R.string.title_report));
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

            case "delete":
                String textDelete = "";
                // The verb picks the confirmation text: "Run" and "UserStatusUpdate" get their own
                // messages, and any other verb gets the hide-feed wording, matching deleteFeed's
                // hide toasts.
                switch (feedToDelete.getVerb()) {

                    case "Run":

                        textDelete = getString(R.string.message_confirm_deleterun);

                        break;
                    case "UserStatusUpdate":
                        textDelete = getString(R.string.message_confirm_delete_user_status);
                        break;
                    default:
                        textDelete = getString(R.string.message_confirm_hide_feed);
                        break;
                }
                final DeleteRunDialogFragment deleteRunDialogFragment = DeleteRunDialogFragment.newInstance(textDelete);

                deleteRunDialogFragment.setCancelable(true);
                deleteRunDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener() {

                    @Override
                    public void onAccept() {

                        deleteRunDialogFragment.dismiss();

                        // The same verb switch chooses the server call, so the message shown and
                        // the action taken agree: deleteRun, deleteUserStatus, or deleteFeed for
                        // any other verb.
                        switch (feedToDelete.getVerb()) {

                            case "Run":

                                deleteRun(position, feedToDelete);


                                break;
                            case "UserStatusUpdate":
                                deleteUserStatus(position, feedToDelete);

                                break;

                            default:

                                deleteFeed(position, feedToDelete);

                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        deleteRunDialogFragment.dismiss();

                    }
                });
                deleteRunDialogFragment.show(getActivity().getFragmentManager(), SearchFeedFragment.TAG);

                break;

            case "edit":
                // Only user status and run cards are editable; other verbs fall through to the
                // empty default.
                switch (feedToDelete.getVerb()) {

                    case "UserStatusUpdate":
                        editFeed(position, feedToDelete);
                        break;

                    case "Run":
                        // The run card's object is checked as a Run, then a RunFeed, then the
                        // untyped LinkedHashMap or LinkedTreeMap that JSON mapping yields for an
                        // Object field. A full Run goes to the Parcelable editRun, the other forms
                        // give only a run id, and an object of any other type opens nothing.
                        if (feedToDelete.getObject() instanceof Run) {
                            Run run = feedToDelete.getObject(Run.class);

                            editRun(run, position);
                        } else {
                            if (feedToDelete.getObject() instanceof RunFeed) {
                                RunFeed runFeed = feedToDelete.getObject(RunFeed.class);

                                editRun(runFeed.getIdRun(), position);
                            } else if (feedToDelete.getObject() instanceof LinkedHashMap
                                    || feedToDelete.getObject() instanceof LinkedTreeMap) {

                                RunFeed runFeed = feedToDelete.getObject(RunFeed.class);

                                editRun(runFeed.getIdRun(), position);
                            }
                        }
                        break;
                    default:
                        break;
                }

                break;


            default:
                break;
        }

    }

    /**
     * Opens the saved-content list; the ids it reports as deleted are applied to this list in
     * onActivityResult.
     */
    @Override
    public void onClickInViewFeedFavourited() {
        GATracker.trackEvent(this.getContext(), "saved_content_from_snackbar", new HashMap<>());

        Intent intent = new Intent(getContext(), SavedContentListActivity.class);
        this.startActivityForResult(intent, REQUEST_CODE_VISIT_SAVED_CONTENT);
    }

    /**
     * Opens the gallery on the card user's photo; a card whose user or photo is null opens
     * nothing.
     */
    @Override
    public void onOpenDetailsFeedPhotoUpdated(int position, Feed feedPhoto, boolean fromFeedSuggested) {
        if (feedPhoto != null) {
            User user = feedPhoto.getObject(User.class);

            if (user != null && user.getPhoto() != null) {
                Intent intent = new Intent(getContext(), ViewGalleryActivity.class);
                intent.putExtra(ViewGalleryActivity.ARGS_IMAGE_URL, user.getPhoto());
                intent.putExtra(ViewGalleryActivity.ARGS_RUN_ID, "");
                startActivity(intent);
            }
        }
    }

    /**
     * The duel, app-sync, status-posting, suggestion, saving, video and premium callbacks from
     * here down are empty, so those taps do nothing in search results.
     */
    @Override
    public void goToDuelsProposals() {

    }

    @Override
    public void goToDuelsProposals(int positionCard, int duelProposalPosition) {

    }

    @Override
    public void thrownDuelToUser(int positionCard, int duelProposalPosition, DuelProposal duelProposal) {

    }

    @Override
    public void openSyncApps(RunningServiceInfo running) {

    }

    /**
     * Hides a card on the server and removes its row on success. Each callback path dismisses the
     * blocking loading dialog, and the error path does so before its isAdded check.
     */
    private void deleteFeed(final int positionList, Feed feed) {

        showDialog(getString(R.string.loading), false);

        RunsFeedApiServer.deleteFeed(feed.getId(), new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                try {

                    dismissDialog();
                    // The adapter removes the item and tells the RecyclerView which row went.
                    mAdapterFeeds.removeItem(positionList);
                    Toast.makeText(getContext(), "" + getString(R.string.hide_feed_ok), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    dismissDialog();
                    Toast.makeText(getContext(), "" + getString(R.string.hide_feed_error), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                dismissDialog();
                if (!isAdded()) return;
                Toast.makeText(getContext(), "" + getString(R.string.hide_feed_error), Toast.LENGTH_SHORT).show();
                Crashlytics.logException(volleyError);
            }
        }, TAG);
    }

    /**
     * Opens the status editor with the card's UserStatusFeed object and its row;
     * REQUEST_CODE_FEED_EDITED later puts the edited object back into that row.
     */
    private void editFeed(int position, Feed feed) {
        try {
            Intent userStatusIntent = new Intent(getContext(), EditUserStatusActivity.class);

            userStatusIntent.putExtra(EditUserStatusActivity.EXTRA_FEED, feed.getObject(UserStatusFeed.class));
            userStatusIntent.putExtra(EditUserStatusActivity.EXTRA_FEED_POSITION, position);

            this.startActivityForResult(userStatusIntent, REQUEST_CODE_FEED_EDITED);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }

    }

    /**
     * Opens the run editor when only the run id is known. mPositionRunEdited is stored first
     * because the editor's result may carry no position.
     */
    public void editRun(String idLastRun, int positionList) {
        try {
            mPositionRunEdited = positionList;

            Intent intent = new Intent(getContext(), EditRunDetailsActivity.class);
            // The cast selects the Parcelable overload of putExtra, since a bare null would match
            // several overloads; the editor gets an explicit null run plus the id under the
            // literal key below.
            intent.putExtra(EditRunDetailsActivity.EXTRA_RUN, (Parcelable) null);
            intent.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false);
            intent.putExtra(EditRunDetailsActivity.EXTRA_RUN_POSITION, positionList);
            intent.putExtra("extra_id_last_run", idLastRun);

            startActivityForResult(intent, REQUEST_CODE_EDIT_RUN);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Variant for a card that already holds a full Run, which is passed as a Parcelable instead of
     * an id.
     */
    public void editRun(Run run, int positionList) {
        try {
            mPositionRunEdited = positionList;

            Intent intent = new Intent(getContext(), EditRunDetailsActivity.class);
            intent.putExtra(EditRunDetailsActivity.EXTRA_RUN, run);
            intent.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false);
            intent.putExtra(EditRunDetailsActivity.EXTRA_RUN_POSITION, positionList);

            startActivityForResult(intent, REQUEST_CODE_EDIT_RUN);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Deletes the run behind a Run card. Unlike deleteFeed, it checks the network first and
     * returns before showing the loading dialog, so that path has nothing to dismiss.
     */
    private void deleteRun(final int positionList, Feed feed) {

        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            return;
        }

        showDialog(getString(R.string.loading), false);

        // The run id comes from the card's object read as a RunFeed, not from the card's own id.
        RunFeed run = feed.getObject(RunFeed.class);

        ProfileApiServer.deleteRun(run.getIdRun(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {

                    dismissDialog();
                    Toast.makeText(getContext(), "" + getString(R.string.run_delete_ok), Toast.LENGTH_SHORT).show();
                    mAdapterFeeds.removeItem(positionList);

                } catch (Exception e) {
                    dismissDialog();
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    Toast.makeText(getContext(), "" + getString(R.string.run_delete_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                dismissDialog();
                if (!isAdded()) return;
                Toast.makeText(getContext(), "" + getString(R.string.run_delete_error), Toast.LENGTH_SHORT).show();
                Crashlytics.logException(volleyError);
                LogUtils.LOGD("error", "error delete user status");
            }
        }, TAG);
    }

    /**
     * Deletes a user status card. A null status id is rejected locally: the dialog just opened is
     * dismissed and the error toast shows without any request.
     */
    private void deleteUserStatus(final int positionList, Feed card) {
        showDialog(getString(R.string.loading), false);

        String idRun = card.getObject(UserStatusFeed.class).getId();
        if (idRun == null) {
            dismissDialog();
            Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
            return;
        }

        RunsFeedApiServer.deleteUserStatus(idRun, new Response.Listener<BaseModel<UserStatusFeed>>() {
            @Override
            public void onResponse(BaseModel<UserStatusFeed> userStatusBaseModel) {
                try {
                    dismissDialog();
                    // A reply whose status reports isValid() false counts as deleted and its row
                    // is removed; a status that is still valid shows the error toast. A null reply
                    // or null data only dismisses the dialog.
                    if (userStatusBaseModel != null && userStatusBaseModel.data != null) {

                        if (!userStatusBaseModel.data.isValid()) {

                            mAdapterFeeds.removeItem(positionList);
                            Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_ok), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                        }

                    }
                } catch (Exception e) {
                    dismissDialog();
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                dismissDialog();
                if (!isAdded()) return;
                Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                Crashlytics.logException(volleyError);
                LogUtils.LOGD("error", "error delete user status");
            }
        }, TAG);
    }

    /**
     * Drops pending requests tagged TAG; the search, paging and delete calls in this fragment all
     * pass TAG, so this covers each of them.
     */
    public void cancelAllRequests() {
        RequestManager.clearRequest(TAG);
    }

    /**
     * Applies what a child activity returned to the matching row. Each branch runs only for
     * RESULT_OK, and all but the saved-content branch wrap their work in try/catch, so a missing
     * extra is logged to Crashlytics.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_COMMENTS_ADDED && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    // The result carries the card id, its row and the new CommentGroup, which
                    // FeedManager uses to update that card in mAdapterFeeds.
                    FeedManager.updateCommentOnCard(data.getExtras().getString(CommentsActivity.EXTRA_RETURN_UN_CARD_ID), data.getExtras().getInt(CommentsActivity.EXTRA_RETURN_POSITION_ITEM), (CommentGroup) data.getExtras().getParcelable(CommentsActivity.EXTRA_RETURN_COMMENT), mAdapterFeeds);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        } else if (requestCode == REQUEST_CODE_RUN_CHANGED && resultCode == Activity.RESULT_OK) {
            try {
                Run runReturn = (Run) data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
                // The position defaults to -1 and the favourite id to an empty string when those
                // extras are missing.
                int positionList = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);
                String favId = data.getExtras().getString(RunDetailsActivity.EXTRA_ID_FAV_FEED, "");

                FeedManager.updateOnRunAndCard(runReturn, positionList, mAdapterFeeds, favId);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else if (requestCode == REQUEST_CODE_FEED_VIEW && resultCode == Activity.RESULT_OK) {

            try {
                int positionList = data.getExtras().getInt(UserStatusDetailsActivity.EXTRA_RETURN_POSITION_ITEM, -1);
                String feedReturn = data.getExtras().getString(UserStatusDetailsActivity.EXTRA_RETURN_FEED);

                Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create();

                // Parsed with the same Gson settings used when the card was sent, then put in
                // place of the row at the returned position.
                Feed feed = gson.fromJson(feedReturn, Feed.class);


                mAdapterFeeds.replace(positionList, feed);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else if (requestCode == REQUEST_CODE_FEED_EDITED && resultCode == Activity.RESULT_OK) {
            try {
                int position = data.getExtras().getInt(EditUserStatusActivity.EXTRA_FEED_POSITION, -1);
                // Only the card's inner object is replaced; the card read back from the adapter at
                // the returned position keeps its other fields.
                Feed feedUpdated = (Feed) mAdapterFeeds.getItem(position);

                feedUpdated.setObject(data.getExtras().getParcelable(EditUserStatusActivity.EXTRA_RETURN_FEED));

                FeedManager.updateFeed(position, feedUpdated, mAdapterFeeds);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else if (requestCode == REQUEST_CODE_EDIT_RUN && resultCode == Activity.RESULT_OK) {
            try {
                Run runReturn = (Run) data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
                int positionList = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);

                // EditRunDetailsActivity may answer under its own key with no position; the run is
                // then read from that key and the row saved in mPositionRunEdited is used.
                // Example: editing row 4 stores 4, and a result holding only the editor's run then
                // updates row 4.
                if (runReturn == null) {

                    runReturn = (Run) data.getExtras().getParcelable(EditRunDetailsActivity.EXTRA_RETURN_RUN);
                    positionList = mPositionRunEdited;


                }

                FeedManager.updateOnRunAndCard(runReturn, positionList, mAdapterFeeds);

            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_VISIT_SAVED_CONTENT && resultCode == Activity.RESULT_OK) {
            // Ids of saved cards deleted in that screen, passed to FeedManager to bring the
            // matching rows in line.
            ArrayList<String> listIdsDeleted = data.getStringArrayListExtra(SavedContentListActivity.ARGS_LIST_FEED_DELETED_SAVED_CONTENT);

            FeedManager.updateFeedsDeletedSavedContent(mAdapterFeeds, listIdsDeleted);
        }
    }


    @Override
    public void onClickSendUserStatus(String action, boolean fromGlobalRace, String hashtagGlobalRace) {

    }


    @Override
    public void onDiscardCardFeedsSuggestions(int position) {

    }
    @Override
    public void onChangeFiltersFromCardFeedsSuggested(String typeFilter, String country, String city) {
    }
    @Override
    public void onFeedSaved(String idFeed) {

    }

    @Override
    public void onFeedDeletedFromSaved(String idFeed) {

    }

    @Override
    public void onOpenFullVideo(int position, @NotNull Feed feed, @NotNull String urlVideo, boolean isMuted) {

    }

    @Override
    public void onClickCustomActionPremiumFeed(@NotNull PremiumFeedAction premiumFeedAction) {

    }

}
