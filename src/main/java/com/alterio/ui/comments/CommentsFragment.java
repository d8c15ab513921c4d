/*
 * Shows the comments of one run in a list and lets the user post, edit, delete, report and copy
 * them, passing list changes to the hosting activity through OnCommentsListener. onCreate reads
 * the run and run id from the arguments, and onViewCreated builds the list. If only the id was
 * given, onViewCreated first fetches the run. initialize then records the logged user and object
 * type and calls requestComments, which parses the server JSON into a CommentGroup, hands it to
 * the callback and fills the adapter. Posting a comment reloads the whole list. Edits and
 * deletions go through a dialog and an API call, then update single rows.
 */
package com.alterio.ui.comments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.NetworkHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.ApiServer;
import com.alterio.io.server.CommentsApiServer;
import com.alterio.io.server.ProfileApiServer;
import com.alterio.models.UserLogged;
import com.alterio.models.profile.Run;
import com.alterio.models.running.Comment;
import com.alterio.models.running.CommentGroup;
import com.alterio.models.runsfeed.CardFeed;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.DeleteRunDialogFragment;
import com.alterio.ui.dialogs.EditCommentDialogFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.dialogs.OkCancelDialogFragment;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.profile.myruns.RunDetailsActivity;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the swipe-to-refresh listener and as the adapter's listener, so row actions from
 * CommentsAdapter come back into the methods below.
 */
public class CommentsFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, CommentsAdapter.CommentsListener {

    public static final String TAG = "CommentsFragment";

    /**
     * Argument keys carry the canonical class name as a prefix, so they do not clash with other
     * keys in the same Bundle.
     */
    public static final String ARG_RUN_ID = CommentsFragment.class.getCanonicalName() + "#ARG_RUN_ID";
    public static final String ARG_RUN = CommentsFragment.class.getCanonicalName() + "#ARG_RUN";

    @BindView(R.id.recyclerview_comments)
    EmptyRecyclerView mRecyclerViewComments;
    @BindView(R.id.swiperefreshlayout_images)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.edittext_writte_comment)
    EditText mEditTextNewComment;
    @BindView(R.id.imagebutton_send_icon)
    ImageButton mButtonSend;
    /**
     * Replaced by a new list on each successful load in requestComments and handed to the adapter.
     */
    private ArrayList<Comment> mArrayComment;
    /**
     * Last CommentGroup parsed from the server; getAllComments on it gives the rows that are
     * shown.
     */
    private CommentGroup mapComment;
    /**
     * Taken from the arguments; if it is null or empty, requestComments fills it from mRun.idRun.
     */
    private String mRunId;
    private CommentsAdapter mCommentsAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Filled in initialize along with mObjectType; both are sent with every new comment, so they
     * stay null until initialize has run.
     */
    private String mUserId;
    /**
     * Only tested for emptiness when choosing which interaction counter to raise.
     */
    private String mTypeFeedForInteraction;
    private boolean mFromFeedsSuggested;
    /**
     * Read in onViewCreated; it decides whether the run menu item is visible and whether profile
     * visits are tracked.
     */
    private boolean mFromNotifications;

    private Run mRun;

    /**
     * Set in onAttach from the host context and used to report loaded, edited and deleted
     * comments.
     */
    OnCommentsListener mCallback;

    private String mObjectType;

    /**
     * Position of the row the user last selected; -1 means no row has been selected yet.
     */
    private int mPositionMessageSelected = -1;

    /**
     * Must be implemented by the host activity; onAttach throws otherwise.
     */
    public interface OnCommentsListener {

        /**
         * Called with the full group after every successful load, including the first one, not
         * only when a new comment is posted.
         */
        void onCommentAdded(CommentGroup commentGroup);

        /**
         * Only called when the edited comment is the last row in the adapter.
         */
        void onCommentEdited(int position, Comment comment);

        /**
         * Used when a row other than the last one is deleted.
         */
        void onCommentDeleted(int position);

        /**
         * Used when the last row is deleted while other rows remain.
         */
        void onLastCommentDeleted(int position);

        /**
         * Used when the only remaining row is deleted.
         */
        void onCommentsEmpty();
    }

    /**
     * Leaves the notification flag out, so onViewCreated reads it as false and the run menu item
     * stays hidden.
     */
    public static CommentsFragment newInstance(String realRunId, Run run) {
        CommentsFragment fragment = new CommentsFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_RUN_ID, realRunId);
        bundle.putParcelable(ARG_RUN, run);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the two-argument factory, but also stores the notification flag, which controls the
     * menu and profile tracking.
     */
    public static CommentsFragment newInstance(String realRunId, Run run, boolean fromNotifications) {
        CommentsFragment fragment = new CommentsFragment();

        Bundle bundle = new Bundle();
        bundle.putString(ARG_RUN_ID, realRunId);
        bundle.putBoolean(CommentsActivity.EXTRA_FROM_NOTIFICATION, fromNotifications);
        bundle.putParcelable(ARG_RUN, run);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Any non-empty value makes a posted comment raise the "comment_runs" counter, unless the
     * suggested-feed flag is set.
     */
    public void setTypeFeedForInteractionAnalytics(String typeFeedForInteraction) {
        mTypeFeedForInteraction = typeFeedForInteraction;
    }

    /**
     * Gives the "comment_suggested_feed" counter priority over the run counter when a comment is
     * sent.
     */
    public void setFromFeedsSuggested(boolean fromFeedsSuggested) {
        this.mFromFeedsSuggested = fromFeedsSuggested;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment cannot run without a host that takes the comment callbacks, so a wrong host
        // fails at attach time instead of at the first callback.
        if (context instanceof OnCommentsListener) {
            mCallback = (OnCommentsListener) context;
        } else {
            throw new ClassCastException("OnCommentsListener not implemented in Activity");
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_comments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mRun may be null here when the caller only had the run id; onViewCreated handles that
        // case.
        mRun = getArguments().getParcelable(ARG_RUN);
        mRunId = getArguments().getString(ARG_RUN_ID);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Defaults to false when the argument is absent, as with the two-argument factory.
        mFromNotifications = getArguments().getBoolean(CommentsActivity.EXTRA_FROM_NOTIFICATION, Boolean.FALSE);
        mCommentsAdapter = new CommentsAdapter();
        mCommentsAdapter.setListener(this);
        mCommentsAdapter.showButtonOptions(true);
        // stackFromEnd anchors the rows to the bottom of the list, so a short list sits just above
        // the comment box.
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerViewComments.setLayoutManager(mLayoutManager);
        mLayoutManager.setStackFromEnd(true);
        mRecyclerViewComments.setHasFixedSize(false);
        mRecyclerViewComments.setAdapter(mCommentsAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Only the run id was passed: load the run before requesting its comments
        if (mRun == null && mRunId != null) {
            showDialog(getResources().getString(R.string.loading), false);
            // The request is tagged with TAG like the other requests made here.
            ProfileApiServer.getRunDetails(mRunId, new Response.Listener<BaseModel<Run>>() {
                @Override
                public void onResponse(BaseModel<Run> response) {
                    // Any exception while storing the run or running initialize dismisses the
                    // loading dialog and closes the activity instead of showing an empty screen.
                    try {
                        dismissDialog();

                        mRun = response.data;

                        initialize();
                    } catch (Exception ex) {
                        dismissDialog();
                        ex.printStackTrace();
                        getActivity().finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);
                    // Logging happens first so the error is recorded even when the fragment is
                    // already detached and nothing else may touch the UI.
                    if (!isAdded()) {
                        return;
                    }
                    dismissDialog();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, TAG);
        } else {
            // Reached when a run object was passed, so initialize can use it directly without a
            // fetch.
            initialize();
        }

        mEditTextNewComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is black while the field has text and grey when it is empty,
                // because the watcher fires on every edit.
                changeColorButtonSendMessage(s != null && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts the button in the grey, inactive state before the user has typed anything.
        if(mEditTextNewComment != null && mEditTextNewComment.getText() != null)
            changeColorButtonSendMessage(Boolean.FALSE);
    }

    /**
     * Must run before a comment can be sent, because it sets the user id and object type used by
     * the send request.
     */
    private void initialize() {
        mUserId = UserLogged.getUserLogged().getIdUser();
        mObjectType = CardFeed.CardType.run.getId();

        requestComments(Boolean.TRUE);
    }

    /**
     * isFirstRequest is true on the initial load and after a post, so the refresh animation is
     * started by hand. Swipe refresh passes false because the layout already shows its own
     * indicator.
     */
    private void requestComments(Boolean isFirstRequest){
        // When there is no network the alert helper returns false, and neither the dialog nor the
        // request is started.
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            return;
        }

        if(isFirstRequest) {
            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        }
        showDialog(getResources().getString(R.string.loading),false);

        // Covers the case where the run id argument was empty but a run object was given.
        if (mRunId == null || mRunId.equals("")) {
            mRunId = mRun.idRun;
        }

        AlterioApiHandler.getInstance().getCommentsRun(mRunId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Volley can answer after the fragment is detached; touching views or resources
                // then would fail, so the response is dropped.
                if (!isAdded()) {
                    return;
                }

                try {
                    dismissDialog();
                    mArrayComment = new ArrayList<>();
                    // objectOrThrow throws on JSON that does not fit BaseModel<CommentGroup>; the
                    // catch below then shows a generic error dialog.
                    BaseModel<CommentGroup> data = (BaseModel<CommentGroup>) JacksonMapper.objectOrThrow(response,
                            ApiServer.getBaseJavaType(CommentGroup.class));
                    mapComment = data.data;

                    // The host gets the group before the adapter is filled, so it can update its
                    // own views from the same data.
                    mCallback.onCommentAdded(mapComment);
                    mArrayComment = mapComment.getAllComments();

                    // A fresh stack-from-end layout manager drops the old scroll state, so the
                    // list is laid out from its bottom again after each load.
                    mLayoutManager = new LinearLayoutManager(getActivity());
                    mLayoutManager.setStackFromEnd(true);
                    mRecyclerViewComments.setLayoutManager(mLayoutManager);

                    mCommentsAdapter.setData(mArrayComment);

                } catch (Exception e) {
                    dismissDialog();
                    LogUtils.LOGE(TAG, "JSON Exception: " + e);
                    ErrorDialogFragment.newInstance(getString(R.string.error_unknown))
                            .show(getChildFragmentManager(), ErrorDialogFragment.TAG);
                } finally {
                    // Runs whatever the outcome, so the loading dialog and the swipe spinner never
                    // stay on after a response.
                    dismissDialog();
                    mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed before the isAdded check, so it is closed even if the
                // fragment has been detached.
                dismissDialog();
                if (!isAdded()) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                Crashlytics.logException(error);
                LogUtils.LOGE(TAG, " comments error", error);
            }
        });
    }

    @OnClick(R.id.imagebutton_send_icon)
    void onSendMessageClicked(View view) {
        ViewHelper.blockViewShortTime(view);
        ViewHelper.hideKeyboard(getActivity());
        String comment = mEditTextNewComment.getText().toString();

        // Empty input shows a toast and puts focus back in the field without sending anything.
        if (TextUtils.isEmpty(comment)) {
            Toast.makeText(getActivity(), getString(R.string.error_empty_comment), Toast.LENGTH_LONG).show();
            mEditTextNewComment.requestFocus();

        } else {

            // The interaction counter is raised before the network check, so it counts attempts
            // made while offline too.
            sendAnalyticInteractionFeed();
            if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
                return;
            }

            ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
            // On success the listener reloads the whole list from the server instead of inserting
            // the returned group.
            CommentsApiServer.sendNewComment(mUserId, mObjectType, mRunId, comment,
                    senCommentSuccessListener, sendCommentErrorListener, TAG);
        }
    }

    /**
     * getResources throws when the fragment is not attached; that case is caught and logged so a
     * late text change cannot crash the screen.
     */
    private void changeColorButtonSendMessage(boolean isActive){
        try {
            if (isActive) {
                mButtonSend.setColorFilter(getResources().getColor(R.color.black));
            } else {
                mButtonSend.setColorFilter(getResources().getColor(R.color.grey_ash));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * The suggested-feed flag wins over the feed type; when neither is set, no counter is raised.
     */
    private void sendAnalyticInteractionFeed() {
        if (mFromFeedsSuggested) {
            AmplitudeInteractionFeedManager.getInstance().increaseValue("comment_suggested_feed");
        } else if (!TextUtils.isEmpty(mTypeFeedForInteraction)) {
            AmplitudeInteractionFeedManager.getInstance().increaseValue("comment_runs");
        }
    }

    /**
     * Reloads the list with the refresh animation, then clears the field, and the text watcher
     * turns the button grey again.
     */
    private Response.Listener<BaseModel<CommentGroup>> senCommentSuccessListener = new Response.Listener<BaseModel<CommentGroup>>() {
        @Override
        public void onResponse(BaseModel<CommentGroup> response) {
            if(!isAdded()) return;

            sendAnalytics("comment");

            requestComments(Boolean.TRUE);
            mEditTextNewComment.setText(null);
        }
    };

    /**
     * Stops the refresh animation started when sending and shows a network error; the typed text
     * stays so the user can try again.
     */
    private Response.ErrorListener sendCommentErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtils.LOGE(TAG, "Error getting comments", error);
            if(!isAdded()) return;
            mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onRefresh() {
        // Passes false because the swipe gesture already shows the refresh indicator.
        requestComments(Boolean.FALSE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_comments, menu);

        MenuItem buttonGoRun = menu.findItem(R.id.action_run);

        // The button that opens the run is only offered when the screen was reached from a
        // notification.
        if (mFromNotifications) {
            buttonGoRun.setVisible(Boolean.TRUE);
        } else {
            buttonGoRun.setVisible(Boolean.FALSE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_run:
                // Fetches the run again before opening it, so the details screen gets current
                // data.
                doRequestRun();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses mRun.idRun, not mRunId, so it depends on mRun being set.
     */
    private void goRun() {

        Intent intent = new Intent(getActivity(), RunDetailsActivity.class);
        intent.putExtra("idRun", mRun.idRun);
        startActivity(intent);
    }

    /**
     * If the response has no data, the earlier mRun is kept and used for navigation. On error the
     * request is only logged and the user stays on this screen.
     */
    private void doRequestRun() {
        ProfileApiServer.getRunDetails(mRunId, new Response.Listener<BaseModel<Run>>() {
            @Override
            public void onResponse(BaseModel<Run> response) {

                if (!isAdded()) {
                    return;
                }

                if (response.data != null) {
                    mRun = response.data;
                }

                goRun();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                NetworkHelper.showAppDev(TAG, error);
                LogUtils.LOGE(TAG, "Error requesting detail run", error);
            }
        }, TAG);
    }

    /**
     * Opening another user's profile is tracked and flagged as coming from comments, but only when
     * the screen was not opened from a notification.
     */
    @Override
    public void goToProfileUser(String userId) {
        Intent startProfileUserDetail = new Intent(getContext(), ProfileActivity.class);
        if(!mFromNotifications && !userId.equals(UserLogged.getUserLogged().getIdUser())){
            GATracker.trackEvent(getContext(), "visit_other_alterio_profile_comments", new HashMap<String,String>());
            startProfileUserDetail.putExtra(ProfileActivity.ARGS_USER_FROM_COMMENT, true);
        }
        startProfileUserDetail.putExtra(ProfileActivity.ARGS_USER_ID, userId);
        startActivity(startProfileUserDetail);
    }

    /**
     * Opens an edit dialog filled with the current text. The row position is captured so the edit
     * result can replace the same row later.
     */
    @Override
    public void editComment(Comment commentObject, final int position) {
        if(commentObject == null){
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            return;
        }
        EditCommentDialogFragment editDialogFragment = EditCommentDialogFragment.newInstance(getString(R.string.comment_edit_title), commentObject.comment);
        final Comment finalCommentObject = commentObject;
        editDialogFragment.setListener(new EditCommentDialogFragment.OnEditCommentDialogFragment() {
            @Override
            public void onEdit(String commentEdited) {
                editComment(finalCommentObject.idComment, commentEdited, position);
                ViewHelper.hideKeyboard(getActivity());
            }

            @Override
            public void onCancel() {
                ViewHelper.hideKeyboard(getActivity());
            }
        });

        // Shown with the fragment's own manager, while the report dialog uses the activity's
        // manager.
        editDialogFragment.show(getFragmentManager(), TAG);
    }

    /**
     * The network check runs against the fragment view; with no network the edit is dropped after
     * the alert.
     */
    private void editComment(String commentId, String commentEdited, final int position) {
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            return;
        }

        CommentsApiServer.updateComment(commentId, commentEdited,
                new Response.Listener<BaseModel<Comment>>() {
                    @Override
                    public void onResponse(BaseModel<Comment> response) {

                        if(!isAdded()) return;

                        sendAnalytics("edit");
                        if(response != null && response.data != null){
                            if(mCommentsAdapter != null){
                                // The row is replaced with the comment the server returned, not
                                // with the locally typed text.
                                mCommentsAdapter.replace(position, response.data);
                                Toast.makeText(getContext(), getString(R.string.comment_edit_ok), Toast.LENGTH_SHORT).show();

                                // For example, with 5 rows only an edit at position 4 reaches the
                                // host, so the host only hears about edits to the latest comment.
                                if(mCallback!=null && position == (mCommentsAdapter.getItemCount()-1)){
                                    mCallback.onCommentEdited(position, response.data);
                                }


                            }else{
                                Toast.makeText(getContext(), getString(R.string.comment_edit_error), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getContext(), getString(R.string.comment_edit_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Crashlytics.logException(error);
                        if(isAdded()) {
                            Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, TAG);
    }

    /**
     * Each known key maps to one tracker event; any other string is ignored.
     */
    private void sendAnalytics(String from) {
        switch (from){
            case "comment":
                GATracker.trackEvent(getContext(), "comment", "comment_run");
                break;
            case "report":
                GATracker.trackEvent(getContext(), "comment_report", "comment_report_run");
                break;
            case "edit":
                GATracker.trackEvent(getContext(), "comment_edit", "comment_edit_run");
                break;
            case "remove":
                GATracker.trackEvent(getContext(), "comment_remove", "comment_remove_run");
                break;
            case "copy":
                GATracker.trackEvent(getContext(), "comment_copy", "comment_copy_run");
                break;
        }


    }

    /**
     * A null comment only shows a generic error. Otherwise deletion waits for the user to accept
     * the confirmation dialog.
     */
    @Override
    public void removeComment(Comment commentObject, final int position) {
        if(commentObject == null){
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            return;
        }

        OkCancelDialogFragment okCancelDialogFragment = OkCancelDialogFragment.newInstance(getString(R.string.comment_delete_title));

        final Comment finalCommentObject = commentObject;
        okCancelDialogFragment.setListener(new OkCancelDialogFragment.OnLogoutDialogListener() {
            @Override
            public void onAccept() {
                removeComment(finalCommentObject.idComment, position);
            }

            @Override
            public void onCancel() {

            }
        });

        okCancelDialogFragment.show(getFragmentManager(), TAG);
    }


    /**
     * Reuses the delete dialog with a report title. Cancel dismisses it explicitly, and accept
     * sends the report.
     */
    @Override
    public void reportComment(final Comment comment) {
        final DeleteRunDialogFragment deleteRunDialogFragment = DeleteRunDialogFragment.newInstance(getString(R.string.comment_report_title));
        deleteRunDialogFragment.setCancelable(true);
        deleteRunDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener() {
            @Override
            public void onAccept() {
                sendReport(comment);
            }

            @Override
            public void onCancel() {
                deleteRunDialogFragment.dismiss();
            }
        });
        deleteRunDialogFragment.show(getActivity().getFragmentManager(), TAG);
    }

    /**
     * Copies the comment text to the clipboard and records a copy event; nothing is sent to the
     * server.
     */
    @Override
    public void copyComment(String comment) {
        Utils.setClipboard(getContext(), comment);
        sendAnalytics("copy");
    }

    @Override
    public void commentSelected(int position) {
        // Only when a different row was selected before is the previous row passed back to replace
        // with its own item, so that row is bound again. Selecting the same row twice changes
        // nothing.
        if(this.mPositionMessageSelected != -1 &&
                this.mPositionMessageSelected != position){
            if(mCommentsAdapter!=null && mCommentsAdapter.getItem(this.mPositionMessageSelected) != null)
                mCommentsAdapter.replace(this.mPositionMessageSelected, mCommentsAdapter.getItem(this.mPositionMessageSelected));
        }
        this.mPositionMessageSelected = position;
    }


    /**
     * Uses the toast variant of the network check and sends the run along with the comment being
     * reported.
     */
    private void sendReport(Comment commentObject) {
        if(!ViewHelper.checkNetworkValidAndShowToast(getContext())){
            return;
        }

        CommentsApiServer.reportComment(getContext(), commentObject, mRun,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if(!isAdded()) return;
                        sendAnalytics("report");
                        Toast.makeText(getContext(), getString(R.string.comment_report_ok), Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Crashlytics.logException(error);
                        if(!isAdded()) return;
                        Toast.makeText(getContext(), getString(R.string.comment_report_error), Toast.LENGTH_SHORT).show();
                    }
                }, TAG);
    }

    /**
     * Deletion counts as done only when the server returns the comment with active set to false;
     * any other response shows the delete error.
     */
    private void removeComment(String commentId, final int position) {
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            return;
        }

        CommentsApiServer.removeComment(commentId,
                new Response.Listener<BaseModel<Comment>>() {
                    @Override
                    public void onResponse(BaseModel<Comment> response) {

                        if(!isAdded()) return;

                        sendAnalytics("remove");
                        if(response != null && response.data != null && !response.data.active){

                            if(mCommentsAdapter != null){
                                if(mCallback!=null){
                                    // The item count still includes the deleted row here. For
                                    // example, with 3 rows, deleting position 2 calls
                                    // onLastCommentDeleted(2) and position 0 calls
                                    // onCommentDeleted(0). With 1 row, deleting position 0 calls
                                    // onCommentsEmpty.
                                    if(position == (mCommentsAdapter.getItemCount()-1)){
                                        if(mCommentsAdapter.getItemCount()==1)
                                            mCallback.onCommentsEmpty();
                                        else
                                            mCallback.onLastCommentDeleted(position);
                                    }else {
                                        mCallback.onCommentDeleted(position);
                                    }

                                }
                                // The adapter is notified only after the host callback, so the
                                // host decides from the count taken before the removal.
                                mCommentsAdapter.notifyItemRemoved(position);
                                Toast.makeText(getContext(), getString(R.string.comment_delete_ok), Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(getContext(), getString(R.string.comment_delete_error), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(getContext(), getString(R.string.comment_delete_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Crashlytics.logException(error);
                        if(isAdded()) {
                            Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, TAG);
    }




}
