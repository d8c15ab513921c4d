/*
 * Shows one group's comments as a bottom-anchored chat list, and lets the user post, edit, remove,
 * report and copy them. onViewCreated calls initialize, which reads the arguments, builds the
 * adapter and layout manager, and then calls requestComments. requestComments fetches raw JSON,
 * parses it into a CommentGroup and hands its comments to the adapter. A new post is sent through
 * CommentsApiServer, and on success the whole list is reloaded. Edits and removals confirmed in a
 * dialog patch the adapter at the clicked position instead of reloading. Most network callbacks
 * return early once the fragment is no longer added.
 */
package com.alterio.ui.groups;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.ApiServer;
import com.alterio.io.server.CommentsApiServer;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.models.running.Comment;
import com.alterio.models.running.CommentGroup;
import com.alterio.tracker.GATracker;
import com.alterio.tracker.MPTracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.comments.CommentsAdapter;
import com.alterio.ui.dialogs.DeleteRunDialogFragment;
import com.alterio.ui.dialogs.EditCommentDialogFragment;
import com.alterio.ui.dialogs.ErrorDialogFragment;
import com.alterio.ui.dialogs.OkCancelDialogFragment;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.LogUtils;

/**
 * Shows one group's comments as a chat list. It loads the list through AlterioApiHandler and
 * sends, edits, removes and reports comments through CommentsApiServer. It also handles the row
 * actions raised by CommentsAdapter.
 */
public class ChatGroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CommentsAdapter.CommentsListener {

    /**
     * Used as the log tag, as the tag for the dialogs shown here, and as the request tag passed to
     * CommentsApiServer.
     */
    public final static String TAG = "ChatGroupFragment";
    /**
     * Argument keys carry the class's canonical name as a prefix, so they cannot collide with
     * other keys in a shared Bundle.
     */
    public final static String ARG_GROUP = ChatGroupFragment.class.getCanonicalName() + "#ARG_GROUP";
    public final static String ARG_GROUP_FROM_GLOBAL_RACE = ChatGroupFragment.class.getCanonicalName() + "#ARG_GROUP_FROM_GLOBAL_RACE";
    public final static String ARG_BOOLEAN_FROM_PAST_GLOBAL_RACE = ChatGroupFragment.class.getCanonicalName() + "#ARG_BOOLEAN_FROM_PAST_GLOBAL_RACE";


    /**
     * Filled in by ChatGroupFragment_ViewBinding when the fragment binds its views, and set back
     * to null when it unbinds.
     */
    @BindView(R.id.swiperefreshlayout_chat)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.linearlayout_edittext_chat)
    RelativeLayout mLayoutSendComment;
    @BindView(R.id.textview_empty)
    CustomTextView mEmptyText;
    @BindView(R.id.edittext_writte_chat)
    EditText mEditTextNewComment;
    @BindView(R.id.imagebutton_send_icon)
    ImageButton mButtonSend;
    /**
     * Not bound by ButterKnife; initialize looks it up by id, and onDestroy sets it to null.
     */
    public EmptyRecyclerView mRecyclerViewComments;
    public CommentsAdapter mCommentsAdapter;
    /**
     * Holds the most recently parsed server response; each successful load replaces it.
     */
    private CommentGroup mapComment;
    private LinearLayoutManager mLayoutManager;
    private String mGroupCodeChatId;
    private String mUserId;
    private Group mGroup;
    /**
     * Adapter index of the row the user last selected, or -1 while no row has been selected.
     */
    private int mPositionMessageSelected = -1;
    /**
     * Both flags stay false until initialize copies them from the arguments.
     */
    private boolean fromGlobalRace = false;
    private boolean fromPastGlobalRace = false;


    /**
     * Sets only the group, so getBoolean later returns false for both flags and the chat behaves
     * as a normal, writable group chat.
     */
    public static ChatGroupFragment newInstance(Group group) {
        ChatGroupFragment chatGroupFragment;

        chatGroupFragment = new ChatGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GROUP, group);
        chatGroupFragment.setArguments(args);

        return chatGroupFragment;
    }

    /**
     * The past-race flag hides the compose bar, and the adapter is told to show the comments as
     * coming from a past global race.
     */
    public static ChatGroupFragment newInstance(Group group, boolean fromGlobalRace, boolean fromPastGlobalRace) {
        ChatGroupFragment chatGroupFragment;

        chatGroupFragment = new ChatGroupFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GROUP, group);
        args.putBoolean(ARG_GROUP_FROM_GLOBAL_RACE, fromGlobalRace);
        args.putBoolean(ARG_BOOLEAN_FROM_PAST_GLOBAL_RACE, fromPastGlobalRace);
        chatGroupFragment.setArguments(args);

        return chatGroupFragment;
    }

    /**
     * initialize runs only here, after the view exists, because it calls getView() and uses the
     * bound views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MPTracker.trackEvent(getActivity(), "groups chat");
        // fromGlobalRace is only read from the arguments in initialize()
        if (getArguments() != null && getArguments().getBoolean(ARG_GROUP_FROM_GLOBAL_RACE)) {
            GATracker.trackScreen(getActivity(), "Global_race_chat");
        }

        initialize();
    }

    /**
     * Expects arguments holding a Group, as both newInstance methods supply, since mGroup.idGroup
     * is read without a null check. The flags are read before the adapter is configured, and
     * mGroupCodeChatId is set before the first requestComments call, which needs it.
     */
    private void initialize() {
        mRecyclerViewComments = (EmptyRecyclerView) getView().findViewById(R.id.recyclerview_chat);

        mGroup = getArguments().getParcelable(ARG_GROUP);
        fromGlobalRace = getArguments().getBoolean(ARG_GROUP_FROM_GLOBAL_RACE);
        fromPastGlobalRace = getArguments().getBoolean(ARG_BOOLEAN_FROM_PAST_GLOBAL_RACE, false);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getIntArray(R.array.swipe_refresh_colors));

        mUserId = UserLogged.getUserLogged().getIdUser();

        mCommentsAdapter = new CommentsAdapter();
        mCommentsAdapter.setListener(this);
        mCommentsAdapter.showButtonOptions(true);
        mCommentsAdapter.isCommentsFromPastGlobalRace(fromPastGlobalRace);

        mLayoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps the last comment, which is the newest in a chat, pinned at
        // the bottom of the screen.
        mLayoutManager.setStackFromEnd(true);

        // The recycler shows mEmptyText in place of the list whenever the adapter has no items.
        mRecyclerViewComments.setEmptyView(mEmptyText);
        mRecyclerViewComments.setLayoutManager(mLayoutManager);
        mRecyclerViewComments.setAdapter(mCommentsAdapter);

        mGroupCodeChatId = mGroup.idGroup;
        // A past global race is read-only, so the whole compose area is removed.
        mLayoutSendComment.setVisibility(fromPastGlobalRace ? View.GONE : View.VISIBLE);

        mEditTextNewComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon turns black as soon as there is any text and grey when the field
                // is empty.
                changeColorButtonSendMessage((s != null) && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Starts the send icon grey before the user has typed anything.
        if (mEditTextNewComment != null && mEditTextNewComment.getText() != null) {
            changeColorButtonSendMessage(Boolean.FALSE);
        }

        requestComments(Boolean.FALSE);
    }


    /**
     * Shows the spinner, asks for the group's comments and replaces the adapter's data with them.
     * Without a network connection or a group id it stops early, writes an error into the
     * empty-state text and stops the spinner, leaving any list already shown in place.
     */
    private void requestComments(final boolean isRefreshingLayout) {
        try {

            if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
                mEmptyText.setText(getString(R.string.error_network));
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }

            if (mGroupCodeChatId == null) {
                mEmptyText.setText(getString(R.string.error_unknown));
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }

            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(Boolean.TRUE);
            }

            // The response comes back as a raw String and is parsed here rather than by the
            // request.
            AlterioApiHandler.getInstance().getCommentsGroup(mGroupCodeChatId, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {

                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                        }

                        // An empty body leaves the current list untouched; the finally block below
                        // still stops the spinner.
                        if (response == null || response.isEmpty()) {
                            return;
                        }

                        BaseModel<CommentGroup> baseModel;

                        // The Jackson type for BaseModel<CommentGroup> is built from the
                        // CommentGroup class, so the cast is unchecked. A parse failure lands in
                        // the catch and shows the error dialog.
                        baseModel = (BaseModel<CommentGroup>) JacksonMapper.objectOrThrow(response, ApiServer.getBaseJavaType(CommentGroup.class));
                        mapComment = baseModel.data;

                        // Setting a fresh layout manager makes the recycler lay the reloaded list
                        // out again from its end.
                        mLayoutManager = new LinearLayoutManager(getActivity());
                        mLayoutManager.setStackFromEnd(true);

                        mRecyclerViewComments.setLayoutManager(mLayoutManager);

                        mCommentsAdapter.setData(mapComment.getAllComments());

                        // The special empty message is used only for global-race chats. Otherwise
                        // mEmptyText keeps whatever text it already has.
                        if (mapComment.getAllComments().size() <= 0 && fromGlobalRace) {
                            mEmptyText.setText(getString(R.string.comments_empty_global_race));
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        LogUtils.LOGE(TAG, "JSON Exception: " + e);

                        // getString and getChildFragmentManager need the fragment to be attached,
                        // so the dialog is skipped after detach.
                        if (isAdded()) {
                            ErrorDialogFragment.newInstance(getString(R.string.error_unknown))
                                    .show(getChildFragmentManager(), ErrorDialogFragment.TAG);
                        }
                    }
                    finally {
                        if (isAdded()) {
                            mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                        }
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Stops the spinner before the isAdded check, so this relies on the bound
                    // views still being set.
                    mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                    Crashlytics.logException(error);
                    if (!isAdded()) {
                        return;
                    }

                    LogUtils.LOGE(TAG, " comments error", error);
                }
            });
        }
        catch (Exception e) {
            // Catches failures raised while the request is being built, before any callback can
            // run.
            mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Any failure while tinting, such as a missing resource, is logged to Crashlytics instead of
     * crashing the screen.
     */
    private void changeColorButtonSendMessage(boolean isSelected) {
        try {

            if (isSelected) {
                mButtonSend.setColorFilter(getResources().getColor(R.color.black));
            }
            else {
                mButtonSend.setColorFilter(getResources().getColor(R.color.grey_ash));
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Called through the binding's debouncing click listener. TextUtils.isEmpty only rejects empty
     * text, so a message of spaces is sent as it is.
     */
    @OnClick(R.id.imagebutton_send_icon)
    void onSendMessageClicked(View view) {
        ViewHelper.blockViewShortTime(view);
        ViewHelper.hideKeyboard(getActivity());
        String stringMessage = mEditTextNewComment.getText().toString();
        if (TextUtils.isEmpty(stringMessage)) {
            Toast.makeText(getActivity(), getString(R.string.error_empty_comment), Toast.LENGTH_LONG).show();
            mEditTextNewComment.requestFocus();
            return;
        }

        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            return;
        }

        // Starts the refresh animation. The success path stops it through requestComments, and the
        // error listener stops it directly.
        ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);

        // Posts with type "group" and this group's id, and returns the result to the two listeners
        // below.
        CommentsApiServer.sendNewComment(mUserId, "group", mGroupCodeChatId, stringMessage, senCommentSuccessListener, sendCommentErrorListener, TAG);

        // Clears the input as soon as the request is queued, without waiting for the server's
        // answer.
        mEditTextNewComment.setText("");
    }

    /**
     * The returned CommentGroup is not read; the full list is fetched again, so the new comment
     * appears in server order.
     */
    private Response.Listener<BaseModel<CommentGroup>> senCommentSuccessListener =
            new Response.Listener<BaseModel<CommentGroup>>() {
                @Override
                public void onResponse(BaseModel<CommentGroup> response) {
                    if (!isAdded()) {
                        return;
                    }

                    try {
                        sendAnalytics("comment");
                        requestComments(true);
                        mEditTextNewComment.setText(null);
                    }
                    catch (Exception e) {
                        LogUtils.LOGE(TAG, "Response add comment", e);
                        mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
                    }
                }
            };

    /**
     * A failed post only stops the spinner and shows a network toast. The input was already
     * cleared when the request was queued.
     */
    private Response.ErrorListener sendCommentErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtils.LOGE(TAG, "Error getting comments", error);
            if (!isAdded()) {
                return;
            }

            mSwipeRefreshLayout.setRefreshing(Boolean.FALSE);
            Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * A swipe gesture reloads the list in the same way as the first load.
     */
    @Override
    public void onRefresh() {
        requestComments(Boolean.FALSE);
    }

    /**
     * Does nothing before initialize has run or after onDestroy, when the recycler field is null.
     */
    public void scrollToPosition(int positionComment) {
        if (mRecyclerViewComments != null) {
            mRecyclerViewComments.scrollToPosition(positionComment);
        }
    }

    /**
     * Drops the adapter, recycler and layout manager. Edit and remove callbacks that arrive later
     * see a null adapter and show their error toast instead.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mCommentsAdapter != null) {
            mCommentsAdapter = null;
        }

        if (mRecyclerViewComments != null) {
            mRecyclerViewComments = null;
        }

        if (mLayoutManager != null) {
            mLayoutManager = null;
        }
    }

    @Override
    public void goToProfileUser(String userId) {
        final Intent intent = new Intent(getContext(), ProfileActivity.class);
        intent.putExtra(ProfileActivity.ARGS_USER_ID, userId);
        startActivity(intent);
    }

    /**
     * Opens a dialog filled with the comment's current text. The adapter position is captured now
     * and used when the server replies.
     */
    @Override
    public void editComment(final Comment comment, final int position) {
        if (comment == null) {
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            return;
        }
        EditCommentDialogFragment dialogFragment = EditCommentDialogFragment.newInstance(getString(R.string.comment_edit_title), comment.comment);
        dialogFragment.setListener(new EditCommentDialogFragment.OnEditCommentDialogFragment() {
            @Override
            public void onEdit(String newComment) {
                editComment(comment.idComment, newComment, position);
                ViewHelper.hideKeyboard(getActivity());
            }

            @Override
            public void onCancel() {
                ViewHelper.hideKeyboard(getActivity());
            }
        });
        // Shown through this fragment's manager, while reportComment shows its dialog through the
        // activity's fragment manager.
        dialogFragment.show(getFragmentManager(), TAG);
    }

    /**
     * position must still point at the same comment when the reply arrives, because replace writes
     * response.data to that index.
     */
    private void editComment(final String idComment, final String newComment, final int position) {
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            return;
        }

        CommentsApiServer.updateComment(idComment, newComment, new Response.Listener<BaseModel<Comment>>() {
            @Override
            public void onResponse(BaseModel<Comment> response) {
                if (!isAdded()) {
                    return;
                }

                // Tracked on every reply, including one that carries no data.
                sendAnalytics("edit");
                if (response == null || response.data == null) {
                    Toast.makeText(getContext(), getString(R.string.comment_edit_error), Toast.LENGTH_SHORT).show();
                }
                else {
                    if (mCommentsAdapter != null) {
                        mCommentsAdapter.replace(position, response.data);
                        Toast.makeText(getContext(), getString(R.string.comment_edit_ok), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(getContext(), getString(R.string.comment_edit_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);

                if (isAdded()) {
                    Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        }, TAG);
    }

    /**
     * Removes the comment only after the user accepts the confirmation dialog; cancelling does
     * nothing.
     */
    @Override
    public void removeComment(final Comment comment, final int position) {
        if (comment == null) {
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            return;
        }
        OkCancelDialogFragment dialogFragment = OkCancelDialogFragment.newInstance(getString(R.string.comment_delete_title));
        dialogFragment.setListener(new OkCancelDialogFragment.OnLogoutDialogListener() {
            @Override
            public void onAccept() {
                removeComment(comment.idComment, position);
            }

            @Override
            public void onCancel() {
            }
        });
        dialogFragment.show(getFragmentManager(), TAG);
    }

    /**
     * Accepting sends the report, and cancelling dismisses the dialog explicitly.
     */
    @Override
    public void reportComment(final Comment comment) {
        final DeleteRunDialogFragment reportDialogFragment = DeleteRunDialogFragment.newInstance(getString(R.string.comment_report_title));
        reportDialogFragment.setCancelable(true);
        reportDialogFragment.setListener(new DeleteRunDialogFragment.OnDeleteDialogListener() {
            @Override
            public void onAccept() {
                sendReport(comment);
            }

            @Override
            public void onCancel() {
                reportDialogFragment.dismiss();
            }
        });
        reportDialogFragment.show(getActivity().getFragmentManager(), TAG);
    }

    /**
     * Copies the raw text to the clipboard; no request is made.
     */
    @Override
    public void copyComment(String comment) {
        Utils.setClipboard(getContext(), comment);
        sendAnalytics("copy");
    }

    /**
     * Keeps one selected row. When a different row is picked, the previous row is replaced with
     * its own item so the adapter redraws it. For example, selecting 3 and then 5 redraws row 3
     * and stores 5, while selecting 5 again changes nothing.
     */
    @Override
    public void commentSelected(int position) {
        if (mPositionMessageSelected != -1 && mPositionMessageSelected != position) {
            if (mCommentsAdapter != null && mCommentsAdapter.getItem(mPositionMessageSelected) != null) {
                mCommentsAdapter.replace(mPositionMessageSelected, mCommentsAdapter.getItem(mPositionMessageSelected));
            }
        }
        mPositionMessageSelected = position;
    }

    /**
     * Sends the whole comment and the group. The response body is ignored, and success only tracks
     * the event and shows a toast.
     */
    private void sendReport(final Comment comment) {
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            return;
        }
        CommentsApiServer.reportComment(getContext(), comment, mGroup, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isAdded()) {
                    sendAnalytics("report");
                    Toast.makeText(getContext(), getString(R.string.comment_report_ok), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (isAdded()) {
                    Toast.makeText(getContext(), getString(R.string.comment_report_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, TAG);
    }

    /**
     * Counts as removed only when the server returns the comment with active set to false. A null
     * reply or a still-active comment shows the delete error.
     */
    private void removeComment(String idComment, final int position) {
        if (!ViewHelper.checkNetworkValidAndShowAlert(getView())) {
            return;
        }
        CommentsApiServer.removeComment(idComment, new Response.Listener<BaseModel<Comment>>() {
            @Override
            public void onResponse(BaseModel<Comment> response) {
                if (!isAdded()) {
                    return;
                }

                sendAnalytics("remove");
                if (response == null || response.data == null || response.data.active) {
                    Toast.makeText(getContext(), getString(R.string.comment_delete_error), Toast.LENGTH_SHORT).show();
                }
                else {
                    if (mCommentsAdapter != null) {
                        // Drops the row at the position captured when the user opened the menu,
                        // without reloading the list.
                        mCommentsAdapter.removeItem(position);
                        Toast.makeText(getContext(), getString(R.string.comment_delete_ok), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(getContext(), getString(R.string.comment_delete_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);

                if (isAdded()) {
                    Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        }, TAG);
    }

    /**
     * Maps a short event key to a tracker category and action; a key not listed here sends
     * nothing.
     */
    private void sendAnalytics(String event) {
        switch (event) {
            case "comment":
                GATracker.trackEvent(getContext(), "comment", "comment_group");
                break;

            case "edit":
                GATracker.trackEvent(getContext(), "comment_edit", "comment_edit_group");
                break;

            case "remove":
                GATracker.trackEvent(getContext(), "comment_remove", "comment_remove_group");
                break;

            case "report":
                GATracker.trackEvent(getContext(), "comment_report", "comment_report_group");
                break;

            case "copy":
                GATracker.trackEvent(getContext(), "comment_copy", "comment_copy_group");
                break;
        }
    }

    /**
     * Layout that holds the ids found by ChatGroupFragment_ViewBinding and by initialize.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_group_chat;
    }
}
