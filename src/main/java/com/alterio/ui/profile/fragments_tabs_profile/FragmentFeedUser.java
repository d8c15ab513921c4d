/*
 * Shows one user's posts as a paged card list and sends card actions to other screens or to server
 * calls. onViewCreated builds the adapter and scroll listener only when a User came in the
 * arguments, then getData fetches the first page with the cursor "0". Later pages come from
 * loadMoreItems, which uses the date of the last card of the most recent page. The FeedListener
 * callbacks either start an activity with a request code or, after a confirmation dialog, ask the
 * server to delete, hide or report a card. onActivityResult matches each request code to a
 * FeedManager update, so the returned run, comment, status or saved state is written back into the
 * adapter at the position that was sent out.
 */
package com.alterio.ui.profile.fragments_tabs_profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.alterio.R;
import com.alterio.app.ConstantsApp;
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
import com.alterio.models.runsfeed.RunFeed;
import com.alterio.models.runsfeed.UserStatusFeed;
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
 * Fragment de feeds del usuario.
 */

public class FragmentFeedUser extends BaseFragment implements FeedListener {

    public static final String TAG = "FragmentFeedUser";
    /**
     * Every request code must differ from the others, because onActivityResult picks its update
     * branch by the code alone.
     */
    private static final int REQUEST_CODE_FEED_EDITED = 6190;
    private static final int REQUEST_CODE_FEED_VIEW = 6194;


    /**
     * Bundle key under which newInstance(User) stores the profile owner, read back in onCreate.
     */
    public static String ARG_USER = "ARG_USER";

    public LinearLayoutManager mRecyclerLayoutManager;
    /**
     * Holds only the page received most recently, not the whole list, since the adapter keeps the
     * cards already shown. Its last item gives the pagination cursor, and when it is empty the
     * scroll listener stops asking for more.
     */
    private ArrayList<Card> mArrayListFeeds;
    private FeedAdapter mAdapterFeedsUsers;
    @BindView(R.id.recyclerview_feeds_user)
    EmptyRecyclerView mEmptyRecyclerView;
    @BindView(R.id.textview_empty_feeds_user)
    TextView mTextViewEmpty;

    // Parameter view pager
    private User mUser;

    // Code Post detail
    private static final int REQUEST_CODE_RUN_CHANGED = 6191;
    private static final int REQUEST_CODE_EDIT_RUN = 9171;
    /**
     * Position of the card sent to the run editor. It is kept here because that editor's result
     * may not carry a position; see the REQUEST_CODE_EDIT_RUN branch of onActivityResult.
     */
    private int mPositionRunEdited;

    // Code Comments
    private static final int REQUEST_CODE_COMMENTS_ADDED = 6941;

    private static final int REQUEST_CODE_VISIT_SAVED_CONTENT = 9170;
    /**
     * Optional receiver for the badge-details action. It stays null unless setListener is called,
     * and then that action does nothing.
     */
    private OnOptionsFeed mListener;

    public FragmentFeedUser() {
        // Required empty public constructor
    }

    /**
     * With no user argument, mUser stays null, so onViewCreated skips all list setup and no
     * request is ever sent.
     */
    public static FragmentFeedUser newInstance() {
        FragmentFeedUser fragment = new FragmentFeedUser();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentFeedUser newInstance(User user) {
        FragmentFeedUser fragment = new FragmentFeedUser();
        Bundle args = new Bundle();
        args.putParcelable(ARG_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnOptionsFeed listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUser = getArguments().getParcelable(ARG_USER);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All list wiring and the first request depend on mUser, because both feed requests send
        // its idUser.
        if (mUser != null) {
            // Get Adapter
            mAdapterFeedsUsers = new FeedAdapter(this, getContext());

            //ListLayout
            mRecyclerLayoutManager = new LinearLayoutManager(getActivity());
            mEmptyRecyclerView.setLayoutManager(mRecyclerLayoutManager);

            mEmptyRecyclerView.setHasFixedSize(false);
            // The empty view also serves as a status line: getData writes loading, no-posts,
            // network, privacy or unknown-error text into it.
            mEmptyRecyclerView.setEmptyView(mTextViewEmpty);
            mEmptyRecyclerView.setAdapter(mAdapterFeedsUsers);

            mEmptyRecyclerView.addOnScrollListener(new FeedScrollListener(mRecyclerLayoutManager) {
                @Override
                public void onHideFAB() {
                    // Nothing. No hide toolbar
                }

                @Override
                public void onShowFAB() {
                    // Nothing. No show toolbar
                }

                // mArrayListFeeds is null before the first response and empty after an empty page.
                // Either case blocks further requests here, which is how paging ends.
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // Load more only if there are feeds already loaded
                    if (mArrayListFeeds != null && mArrayListFeeds.size() > 0)
                        loadMoreItems();
                }


            });
            // Get Data
            getData();
        }
    }

    // Get Feeds User
    private void getData() {
        // When the network check fails, no request is sent and the empty view shows the network
        // error.
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            mTextViewEmpty.setText(getString(R.string.error_network));
        } else {
            mTextViewEmpty.setText(getString(R.string.loading));
            // "0" asks for the first page. loadMoreItems makes the same call with a date cursor
            // instead.
            ProfileApiServer.geetFeedsUser(mUser.idUser, "0",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // The response can arrive after the fragment is detached, when
                                // getString and the views cannot be used, so it is dropped.
                                if (!isAdded()) {
                                    return;
                                }
                                mArrayListFeeds = new ArrayList<>();
                                JSONObject dataObject = new JSONObject(response);

                                // Get Feeds
                                JSONArray feedsArray = dataObject.getJSONArray("data");

                                // clear old
                                mArrayListFeeds.clear();

                                // A missing "data" key makes getJSONArray throw instead of
                                // returning null, so that case ends in the catch below.
                                if (feedsArray != null && feedsArray.length() > 0) {
                                    for (int i = 0; i < feedsArray.length(); i++) {
                                        // objectOrThrow throws on a malformed item, which sends
                                        // the whole page to the catch. Because addData runs after
                                        // the loop, no partial page reaches the adapter.
                                        mArrayListFeeds.add(JacksonMapper.objectOrThrow(feedsArray.get(i).toString(), Feed.class));
                                    }
                                    mAdapterFeedsUsers.addData(mArrayListFeeds);
                                } else {
                                    // Reached only for an empty first page; the adapter then has
                                    // nothing, so the empty view shows this text.
                                    mTextViewEmpty.setText(getString(R.string.dont_have_posts));
                                }
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                                if (!isAdded()) {
                                    return;
                                }
                                e.printStackTrace();
                                LogUtils.LOGE(TAG, "Feed user success error", e);
                                // Valor por defecto
                                mTextViewEmpty.setText(getString(R.string.error_unknown));
                                // On a parse failure the list is hidden so that only the error
                                // text is visible.
                                mEmptyRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // The error is logged before the isAdded check, so errors that arrive
                        // after detaching are still reported.
                        Crashlytics.logException(error);
                        if (!isAdded()) {
                            return;
                        }
                        // Hide recyclerview
                        mEmptyRecyclerView.setVisibility(View.GONE);

                        String message = "";
                        // Volley leaves networkResponse null when no HTTP reply came back, for
                        // example on a timeout. Reading its data then throws, and the catch below
                        // shows the unknown-error text.
                        NetworkResponse response = error.networkResponse;
                        String json = new String(response.data);
                        // The error body is passed to trimMessage with the key "data". Only an
                        // exact match with ConstantsApp.TAG_PRIVACY_PROFILE changes the message;
                        // any other value keeps the generic network text set next.
                        message = trimMessage(json, "data");

                        // Valor por defecto
                        mTextViewEmpty.setText(getString(R.string.error_network));

                        // Probably is private
                        if (message != null && message.equals(ConstantsApp.TAG_PRIVACY_PROFILE)) {
                            mTextViewEmpty.setText(getString(R.string.privacy_error_profile_runs));
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                        if (!isAdded()) {
                            return;
                        }
                        // "Error unknown"
                        mTextViewEmpty.setText(getString(R.string.error_unknown));
                        e.printStackTrace();
                    }
                }
            }, TAG);
        }
    }

    // Obtener mas elementos
    private void loadMoreItems() {
        // The cursor is the date of the last card of the previous page. If that page ended with a
        // card whose getDate() returns d, the request sends d. The "0" fallback is the first-page
        // key, although onLoadMore calls this only when the list is non-empty.
        String idPaginate = (mArrayListFeeds != null && mArrayListFeeds.size() > 0) ? ((Feed) mArrayListFeeds.get(mArrayListFeeds.size() - 1)).getDate() : "0";

        // Without a network, this returns before any request and leaves the list and empty view
        // unchanged.
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            return;
        }

        ProfileApiServer.geetFeedsUser(mUser.idUser, idPaginate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (!isAdded()) {
                                return;
                            }
                            // Replacing the list with just this page means the next cursor comes
                            // from this page's last card. An empty page leaves an empty list,
                            // which stops the scroll listener from loading further.
                            mArrayListFeeds = new ArrayList<>();
                            JSONObject dataObject = new JSONObject(response);

                            // Get Feeds
                            JSONArray feedsArray = dataObject.getJSONArray("data");

                            // clear old
                            mArrayListFeeds.clear();

                            if (feedsArray != null && feedsArray.length() > 0) {
                                for (int i = 0; i < feedsArray.length(); i++) {
                                    mArrayListFeeds.add(JacksonMapper.objectOrThrow(feedsArray.get(i).toString(), Feed.class));
                                }
                                mAdapterFeedsUsers.addData(mArrayListFeeds);
                            }
                        } catch (Exception e) {
                            // Failures on later pages are only logged; nothing is shown to the
                            // user and cards already shown stay in place.
                            Crashlytics.logException(e);
                            e.printStackTrace();
                            LogUtils.LOGE(TAG, "Feed user success error", e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors on later pages are also only logged. No view is touched, so no
                // isAdded check is needed.
                Crashlytics.logException(error);
                LogUtils.LOGD("error", error.toString());
            }
        }, TAG);

    }


    // -----------------------------------------------
    // region Feeds listener
    // -----------------------------------------------

    // Abrir comentarios feed
    @Override
    public void onOpenCommentsFeed(int position, String idFeed, String type, boolean fromFeedSuggested) {
        // A card without a type opens nothing. Run cards are opened without EXTRA_TYPE_FEED, and
        // every other type passes its type along.
        if (!TextUtils.isEmpty(type)) {
            GATracker.trackEvent(getContext(), "see_view_comments", type);
            Intent intent = new Intent(getContext(), CommentsActivity.class);
            intent.putExtra(CommentsActivity.EXTRA_POSITION_LIST, position);
            intent.putExtra(CommentsActivity.EXTRA_RUN_CARD_ID, idFeed);

            // If is not Run send type feed
            if (!type.equals("Run")) {
                intent.putExtra(CommentsActivity.EXTRA_TYPE_FEED, type);
            }
            // The result is handled in the REQUEST_CODE_COMMENTS_ADDED branch of onActivityResult,
            // which writes the returned comment into the card.
            startActivityForResult(intent, REQUEST_CODE_COMMENTS_ADDED);
        }

    }

    @Override
    public void onOpenDetailsFeedRun(int position, Feed feed, String idRun, boolean fromFeedSuggested) {
        // Opens details only while attached and when the card carries a run id.
        if (isAdded() && getActivity() != null && !TextUtils.isEmpty(idRun)) {
            Intent intent = new Intent(getActivity(), RunDetailsActivity.class);
            intent.putExtra("idRun", idRun);
            intent.putExtra(RunDetailsActivity.EXTRA_POSITION_RUN_ON_LIST, position);
            // An empty string tells RunDetailsActivity that the card is not saved; otherwise the
            // saved-entry id is passed.
            intent.putExtra(RunDetailsActivity.EXTRA_ID_FAV_FEED, feed.isFaved() ? feed.getIdFav() : "");
            intent.putExtra(RunDetailsActivity.EXTRA_ID_FEED, feed.getId());
            startActivityForResult(intent, REQUEST_CODE_RUN_CHANGED);
        }

    }

    @Override
    public void onOpenDetailsFeedUserStatus(int position, Feed feed, boolean fromFeedSuggested, int indexPhoto) {
        try {
            Intent intent = new Intent(getContext(), UserStatusDetailsActivity.class);
            // Gson skips final, transient and static fields when writing the card to a string. The
            // REQUEST_CODE_FEED_VIEW branch of onActivityResult reads it back with the same
            // settings, so the two must change together.
            final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(
                    Modifier.FINAL,
                    Modifier.TRANSIENT,
                    Modifier.STATIC)
                    .create();

            String serialization = gson.toJson(feed);
            intent.putExtra(UserStatusDetailsActivity.EXTRA_FEED, serialization);
            intent.putExtra(UserStatusDetailsActivity.EXTRA_POSITION_LIST, position);
            intent.putExtra(UserStatusDetailsActivity.EXTRA_POSITION_IMAGE_CONTAINER, indexPhoto);
            startActivityForResult(intent, REQUEST_CODE_FEED_VIEW);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onOpenDetailsFeedDuel(int position, Feed feed, boolean fromFeedSuggested) {
        // The card payload is converted to a Duel. The duel screen is started without a result,
        // because nothing in this list is updated afterwards.
        Duel duel = feed.getObject(Duel.class);
        if (duel != null && duel.getIdDuel() != null) {
            Intent intent = new Intent(getContext(), DuelDetailActivity.class);
            intent.putExtra(DuelDetailActivity.EXTRA_ID_DUEL, duel.getIdDuel());
            startActivity(intent);
        }
    }

    /**
     * This callback and the other empty FeedListener callbacks below take no action in the profile
     * list.
     */
    @Override
    public void onClickSendUserStatus(String action, boolean fromGlobalRace, String hashtagGlobalRace) {
        // Nothing
    }

    @Override
    public void thrownDuelToUser(int positionCard, int duelProposalPosition, DuelProposal duelProposal) {
        // Nothing
    }

    @Override
    public void goToDuelsProposals(int positionCard, int duelProposalPosition) {
        // Para esta clase no tomamos ninguna accion. No hay proposals
    }

    @Override
    public void goToDuelsProposals() {
        // Para esta clase no tomamos ninguna accion. No hay proposals
    }

    @Override
    public void onOptionsFeedClicked(final int position, final Feed feed, String option, boolean fromFeedSuggested) {

        // The option string picks the action, and an unknown option does nothing.
        switch (option) {
            case "edit":
                // Editing is handled only for Run and UserStatusUpdate cards; any other verb falls
                // through without action.
                switch (feed.getVerb()) {
                    case "Run":
                        // A run payload can come as a parcelled Run, a RunFeed, or a raw map
                        // produced by JSON parsing (LinkedHashMap or LinkedTreeMap). A Run goes to
                        // the editor whole, while the other two are converted with
                        // getObject(RunFeed.class) so that only the run id is sent.
                        if (feed.getObject() instanceof Run) {
                            editRun(feed.getObject(Run.class), position);
                        } else if (feed.getObject() instanceof RunFeed) {
                            editRun(feed.getObject(RunFeed.class).getIdRun(), position);
                        } else if (feed.getObject() instanceof LinkedHashMap || feed.getObject() instanceof LinkedTreeMap) {
                            editRun(feed.getObject(RunFeed.class).getIdRun(), position);
                        }
                        break;
                    case "UserStatusUpdate":
                        editFeed(position, feed);
                        break;
                }
                break;
            case "delete":
                // The confirmation text depends on the verb. Verbs other than Run and
                // UserStatusUpdate are hidden from the feed rather than deleted.
                String message = "";
                switch (feed.getVerb()) {
                    case "Run":
                        message = getString(R.string.message_confirm_deleterun);
                        break;
                    case "UserStatusUpdate":
                        message = getString(R.string.message_confirm_delete_user_status);
                        break;
                    default:
                        message = getString(R.string.message_confirm_hide_feed);
                        break;
                }
                final DeleteRunDialogFragment deleteRunDialogFragment = DeleteRunDialogFragment.newInstance(message);
                deleteRunDialogFragment.setCancelable(true);

                // position and this copy are captured by the dialog listener, so the action
                // applies to the card and position from the moment the menu was opened.
                final Feed feedForDelete = feed;
                deleteRunDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener() {
                    @Override
                    public void onAccept() {
                        deleteRunDialogFragment.dismiss();

                        // In this situation delete Run or User Status or delete feed
                        if (feedForDelete.getVerb().equals("Run")) {
                            deleteRun(position, feedForDelete);

                        } else if (feedForDelete.getVerb().equals("UserStatusUpdate")) {
                            deleteUserStatus(position, feedForDelete);
                        } else {
                            deleteFeed(position, feedForDelete);
                        }
                    }

                    @Override
                    public void onCancel() {
                        deleteRunDialogFragment.dismiss();
                    }
                });
                deleteRunDialogFragment.show(getActivity().getFragmentManager(), TAG);
                break;

            case "report":
                // Si llega nulo, se toma el feed de la lista
                Feed feedToReport = feed == null ? (Feed) mAdapterFeedsUsers.getItem(position) : feed;
                //Mostrar mensaje confirmar report
                final DeleteRunDialogFragment reportDialogFragment = DeleteRunDialogFragment.newInstance(getString(R.string.title_report));
                reportDialogFragment.setCancelable(true);

                final Feed feedForReport = feedToReport;
                reportDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener() {
                    @Override
                    public void onAccept() {
                        reportDialogFragment.dismiss();
                        reportFeed(feedForReport);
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

    @Override
    public void onClickInViewFeedFavourited() {
        GATracker.trackEvent(getContext(), "saved_content_from_snackbar", new HashMap<String, String>());
        // The ids the user removed from saved content come back in the
        // REQUEST_CODE_VISIT_SAVED_CONTENT branch of onActivityResult.
        startActivityForResult(new Intent(getContext(), SavedContentListActivity.class), REQUEST_CODE_VISIT_SAVED_CONTENT);
    }

    // -----------------------------------------------
    // endregion
    // -----------------------------------------------

    // Ocultar feed
    private void deleteFeed(final int position, final Feed feed) {
        // The loading dialog opened here is dismissed on every success, failure and error path
        // below.
        showDialog(getString(R.string.loading), false);
        RunsFeedApiServer.deleteFeed(feed.getId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dismissDialog();
                    // Removes the card at the position captured when the menu was opened, so it
                    // disappears from this list only after the server accepts the hide.
                    mAdapterFeedsUsers.removeItem(position);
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
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                Toast.makeText(getContext(), "" + getString(R.string.hide_feed_error), Toast.LENGTH_SHORT).show();
                Crashlytics.logException(error);
            }
        }, TAG);
    }

    @Override
    public void onOpenDetailsFeedPhotoUpdated(int position, Feed feed, boolean fromFeedSuggested) {
        // A photo-updated card's payload is read as a User, and its photo URL opens the gallery.
        // The run id is left empty because the photo does not belong to a run.
        User user = feed.getObject(User.class);
        Intent intent = new Intent(getContext(), ViewGalleryActivity.class);
        intent.putExtra(ViewGalleryActivity.ARGS_IMAGE_URL, user.getPhoto());
        intent.putExtra(ViewGalleryActivity.ARGS_RUN_ID, "");
        startActivity(intent);
    }

    @Override
    public void onOpenDetailsFeedClaimBadge(int position, Feed feed, boolean fromFeedSuggested) {
        if (mListener != null) mListener.onOpenDetailsBadge();
    }

    //Editar User Status
    private void editFeed(final int position, final Feed feed) {
        try {
            Intent intent = new Intent(getContext(), EditUserStatusActivity.class);
            // The position goes out with the status payload and returns in the result, which lets
            // onActivityResult find the card to update.
            intent.putExtra(EditUserStatusActivity.EXTRA_FEED, feed.getObject(UserStatusFeed.class));
            intent.putExtra(EditUserStatusActivity.EXTRA_FEED_POSITION, position);
            startActivityForResult(intent, REQUEST_CODE_FEED_EDITED);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onChangeFiltersFromCardFeedsSuggested(String typeFilter, String country, String city) {

    }

    @Override
    public void onDiscardCardFeedsSuggestions(int position) {
        // Nothing
    }

    // Editar run
    public void editRun(String idRun, int positionRun) {
        // The position is stored because the editor's result may lack it. A null Run tells the
        // editor to work from the id sent under "extra_id_last_run".
        mPositionRunEdited = positionRun;
        Intent intent = new Intent(getContext(), EditRunDetailsActivity.class);
        // The cast selects the putExtra(String, Parcelable) overload, since a bare null would
        // match several putExtra overloads.
        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN, (Parcelable) null);
        intent.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false);
        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN_POSITION, positionRun);
        intent.putExtra("extra_id_last_run", idRun);
        startActivityForResult(intent, REQUEST_CODE_EDIT_RUN);
    }

    // Editar run
    public void editRun(Run run, int positionRun) {
        mPositionRunEdited = positionRun;
        Intent intent = new Intent(getContext(), EditRunDetailsActivity.class);
        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN, run);
        intent.putExtra(EditRunDetailsActivity.EXTRA_NEW_RUN, false);
        intent.putExtra(EditRunDetailsActivity.EXTRA_RUN_POSITION, positionRun);
        startActivityForResult(intent, REQUEST_CODE_EDIT_RUN);
    }

    // Borrar una RUN
    private void deleteRun(final int position, final Feed feed) {
        // Without a network, this returns before the loading dialog is shown and no request is
        // made.
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            return;
        }
        showDialog(getString(R.string.loading), false);
        // The run id comes from the card payload read as a RunFeed.
        ProfileApiServer.deleteRun(feed.getObject(RunFeed.class).getIdRun(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dismissDialog();
                    // Mensaje de accion y remover item
                    Toast.makeText(getContext(), "" + getString(R.string.run_delete_ok), Toast.LENGTH_SHORT).show();
                    mAdapterFeedsUsers.removeItem(position);
                } catch (Exception e) {
                    dismissDialog();
                    Crashlytics.logException(e);
                    e.printStackTrace();
                    Toast.makeText(getContext(), "" + getString(R.string.run_delete_error), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // The dialog is dismissed before the isAdded check, so it closes even when the
                // fragment is detached; the toast appears only while attached.
                if (!isAdded()) return;
                Toast.makeText(getContext(), "" + getString(R.string.run_delete_error), Toast.LENGTH_SHORT).show();
                Crashlytics.logException(error);
                LogUtils.LOGD("error", "error delete user status");
            }
        }, TAG);
    }
    // Borrar UserStatus
    private void deleteUserStatus(final int position, final Feed feed) {
        showDialog(getString(R.string.loading), false);

        // A status payload without an id closes the dialog, shows the error toast and sends no
        // request.
        String idUserStatus = feed.getObject(UserStatusFeed.class).getId();
        if (idUserStatus == null) {
            dismissDialog();
            Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
            return;
        }

        RunsFeedApiServer.deleteUserStatus(idUserStatus, new Response.Listener<BaseModel<UserStatusFeed>>() {
            @Override
            public void onResponse(BaseModel<UserStatusFeed> model) {
                try {
                    dismissDialog();
                    // The server returns the status after the call. isValid() false means it was
                    // removed, so the card is removed too; true means it still exists and an error
                    // is shown. A null model or payload closes the dialog with no message.
                    if (model != null && model.data != null) {
                        if (!model.data.isValid()) {
                            mAdapterFeedsUsers.removeItem(position);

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
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                if (!isAdded()) return;
                Toast.makeText(getContext(), "" + getString(R.string.user_status_delete_error), Toast.LENGTH_SHORT).show();
                Crashlytics.logException(error);
                LogUtils.LOGD("error", "error delete user status");
            }
        }, TAG);
    }

    @Override
    public void openSyncApps(RunningServiceInfo service) {
        // Nothing

    }
    @Override
    public void onDestroy() {
        // Clears the adapter, recycler and layout manager references. scrollFragment checks the
        // last two for null before using them.
        super.onDestroy();
        if( mAdapterFeedsUsers != null){
            mAdapterFeedsUsers = null;
        }
        if( mEmptyRecyclerView != null){
            mEmptyRecyclerView = null;
        }
        if( mRecyclerLayoutManager != null){
            mRecyclerLayoutManager = null;
        }
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_fragment_feed_user;
    }

    @Override
    public void onOpenFullVideo (int position, @NotNull Feed feed, @NotNull String urlVideo, boolean isMuted){

    }

    @Override
    public void onClickCustomActionPremiumFeed (@NotNull PremiumFeedAction premiumFeedAction){

    }

    @Override
    public void onFeedSaved (@NotNull String idFeed){

    }

    @Override
    public void onFeedDeletedFromSaved (@NotNull String idFeed){

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every branch requires RESULT_OK, so a cancelled screen changes nothing in the list.
        if (requestCode == REQUEST_CODE_COMMENTS_ADDED && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    String idFeed = data.getExtras().getString(CommentsActivity.EXTRA_RETURN_UN_CARD_ID);
                    int position = data.getExtras().getInt(CommentsActivity.EXTRA_RETURN_POSITION_ITEM, 0);
                    CommentGroup commentGroup = data.getExtras().getParcelable(CommentsActivity.EXTRA_RETURN_COMMENT);
                    // FeedManager finds the card by its id and position and attaches the returned
                    // comment group to it.
                    FeedManager.updateCommentOnCard(idFeed, position, commentGroup, mAdapterFeedsUsers);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        } else if (requestCode == REQUEST_CODE_FEED_VIEW && resultCode == Activity.RESULT_OK) {
            try {
                // -1 is the default when no position came back, and it is passed on to replace as
                // is.
                int position = data.getExtras().getInt(UserStatusDetailsActivity.EXTRA_RETURN_POSITION_ITEM, -1);
                String serializedRun = data.getExtras().getString(UserStatusDetailsActivity.EXTRA_RETURN_FEED);
                final Gson gson = new GsonBuilder().excludeFieldsWithModifiers(
                        Modifier.FINAL,
                        Modifier.TRANSIENT,
                        Modifier.STATIC)
                        .create();
                // Reads the card back with the same Gson settings used to send it in
                // onOpenDetailsFeedUserStatus.
                Feed feed = gson.fromJson(serializedRun, Feed.class);
                mAdapterFeedsUsers.replace(position, feed);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        } else if (requestCode == REQUEST_CODE_FEED_EDITED && resultCode == Activity.RESULT_OK) {
            try {
                int position = data.getExtras().getInt(EditUserStatusActivity.EXTRA_FEED_POSITION, -1);
                // Find feed in list
                Feed feed = (Feed) mAdapterFeedsUsers.getItem(position);
                feed.setObject(data.getExtras().getParcelable(EditUserStatusActivity.EXTRA_RETURN_FEED));
                FeedManager.updateFeed(position,feed, mAdapterFeedsUsers);

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        else if (requestCode == REQUEST_CODE_EDIT_RUN && resultCode == Activity.RESULT_OK) {
            try {
                // Results reach this branch from RunDetailsActivity's return keys or from the
                // editor. When RunDetailsActivity's run key is absent, the position falls back to
                // mPositionRunEdited and the run is read from the editor's key.
                Run run = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);
                int position = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);

                if (run == null) {
                    // Devuelve objeto edit run
                    position = mPositionRunEdited;
                    run = data.getExtras().getParcelable(EditRunDetailsActivity.EXTRA_RETURN_RUN);
                }
                FeedManager.updateOnRunAndCard(run, position, mAdapterFeedsUsers);

            } catch (Exception e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

        } else if (requestCode == REQUEST_CODE_RUN_CHANGED && resultCode == Activity.RESULT_OK) {
            try {// Actualizar run
                Run run = data.getExtras().getParcelable(RunDetailsActivity.EXTRA_RETURN_RUN);

                int position = data.getExtras().getInt(RunDetailsActivity.EXTRA_RETURN_POSITION_RUN_ON_LIST, -1);
                String idFavFeed = data.getExtras().getString(RunDetailsActivity.EXTRA_ID_FAV_FEED, "");
                // idFavFeed defaults to "" and is passed so that the card's saved state follows
                // what the details screen reported.
                FeedManager.updateOnRunAndCard(run, position, mAdapterFeedsUsers, idFavFeed);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }else if (requestCode == REQUEST_CODE_VISIT_SAVED_CONTENT && resultCode == Activity.RESULT_OK){
            // To update favorites feed
            ArrayList<String> idDeleteFeeds = data.getStringArrayListExtra(SavedContentListActivity.ARGS_LIST_FEED_DELETED_SAVED_CONTENT);
            // FeedManager updates the saved state of cards whose ids were removed from saved
            // content.
            FeedManager.updateFeedsDeletedSavedContent(mAdapterFeedsUsers, idDeleteFeeds);
        }
    }

    /**
     * Implemented by the host and set through setListener, so that a badge card can open badge
     * details outside this fragment.
     */
    public interface OnOptionsFeed {
        void onOpenDetailsBadge();
    }

    /**
     * Scrolls the list back to the top. It does nothing before the view is built or after
     * onDestroy has cleared the references.
     */
    public void scrollFragment() {
        if (mEmptyRecyclerView != null && mRecyclerLayoutManager != null) {

            // Near the top, the list scrolls smoothly straight to 0. Farther down, for example
            // with item 40 first visible, it jumps to 5 and then animates only the last few rows
            // up to 0.
            if (mRecyclerLayoutManager.findFirstVisibleItemPosition() <= 5)
                mEmptyRecyclerView.smoothScrollToPosition(0);
            else {
                mEmptyRecyclerView.scrollToPosition(5);
                mEmptyRecyclerView.smoothScrollToPosition(0);
            }
        }
    }
}
