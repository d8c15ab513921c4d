/*
 * Shows the comment thread of one feed post in a pull-to-refresh list, lets the user post new
 * comments, and sends edit, remove, report and copy actions from the adapter to the server. The
 * post id arrives in the fragment arguments, optionally with the feed as JSON and a
 * from-notification flag; onViewCreated reads them, wires the adapter and the text watcher, then
 * calls getData, which reloads the whole thread. Each server change is passed back through the
 * host's OnCommentsUserStatusListener, which onAttach requires, so the activity can keep its own
 * view of the post in step. The feed's verb picks both the analytics labels and the screen opened
 * by the "see post" menu item, which is visible only when the fragment was opened from a
 * notification.
 */
package com.alterio.ui.comments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.ViewHelper;
import com.alterio.io.BaseModel;
import com.alterio.io.AlterioApiHandler;
import com.alterio.io.request.JacksonMapper;
import com.alterio.io.server.ApiServer;
import com.alterio.io.server.CommentsApiServer;
import com.alterio.models.User;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.models.groups.Group;
import com.alterio.models.running.Comment;
import com.alterio.models.running.CommentGroup;
import com.alterio.models.runsfeed.Feed;
import com.alterio.tracker.AmplitudeInteractionFeedManager;
import com.alterio.tracker.GATracker;
import com.alterio.ui.BaseFragment;
import com.alterio.ui.dialogs.DeleteRunDialogFragment;
import com.alterio.ui.dialogs.EditCommentDialogFragment;
import com.alterio.ui.dialogs.OkCancelDialogFragment;
import com.alterio.ui.duels.DuelDetailActivity;
import com.alterio.ui.groups.DetailGroupActivity;
import com.alterio.ui.groups.excellence.DetailGroupExcellenceActivity;
import com.alterio.ui.profile.ProfileActivity;
import com.alterio.ui.profile.gallery.ViewGalleryActivity;
import com.alterio.ui.profile.user_status_feed.UserStatusDetailsActivity;
import com.alterio.ui.widget.recycler.EmptyRecyclerView;
import com.alterio.utils.LogUtils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own swipe-refresh listener and as the adapter's CommentsListener, so both
 * pull-to-refresh gestures and per-comment option actions end up in this class.
 */
public class CommentsFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CommentsAdapter.CommentsListener {
    public static final String TAG = "CommentsFeedFragment";
    /**
     * Both argument keys are built from the canonical class name plus a suffix, so the strings
     * belong to this class alone and are read back in onViewCreated.
     */
    public static final String ARG_POST_ID = CommentsFeedFragment.class.getCanonicalName() + "#ARG_RUN_ID";
    public static final String ARG_FEED = CommentsFeedFragment.class.getCanonicalName() + "#ARG_FEED";

    private String mPostId;
    /**
     * Object type sent with every new comment; nothing in this class changes it, so comments are
     * always posted against a feed item.
     */
    private String mObjectType = "feed";
    /**
     * Parsed from the ARG_FEED JSON in onViewCreated; it stays null when the one-argument factory
     * was used, and then menu navigation falls back to mPostId and sendAnalytics tracks nothing.
     */
    public Feed mFeed;
    /**
     * True only when the three-argument factory passed it; it decides whether the menu item is
     * shown and whether profile visits are tracked.
     */
    private boolean mFromNotifications;
    /**
     * Chosen by the host before a comment is sent; sendAnalyticsComments reads it only when
     * mFromFeedsSuggested is false.
     */
    private boolean mFromFeedsSuggested;
    private String mTypeFeedForInteraction;

    private EmptyRecyclerView mRecyclerViewComments;
    private LinearLayoutManager mRecyclerLayoutManager;
    private CommentsAdapter mCommentsAdapter;
    /**
     * Comment group from the latest successful getData response, replaced on every reload.
     */
    private CommentGroup mapComment;
    /**
     * Flat list taken from mapComment.getAllComments and handed to the adapter; its last entry
     * supplies mDateLastComment.
     */
    private ArrayList<Comment> mArrayComment;
    /**
     * Created-at value of the newest loaded comment, or "0" when nothing is loaded; getData
     * recomputes it before each request.
     */
    private String mDateLastComment = "0";
    /**
     * Adapter position last passed to commentSelected; -1 means no comment has been selected yet.
     */
    private int mPositionMessageSelected = -1;

    /**
     * Kept after inflation so onCreateOptionsMenu can set its title and visibility.
     */
    private MenuItem mItemMenuText;

    @BindView(R.id.swiperefreshlayout_images)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.edittext_writte_comment)
    EditText mEditTextNewComment;

    @BindView(R.id.imagebutton_send_icon)
    ImageButton mButtonSend;

    /**
     * Use a factory method to create the fragment
     */
    public static CommentsFeedFragment newInstance(String runId) {
        // Only the post id is stored, so mFeed stays null and the notification flag reads as
        // false.
        CommentsFeedFragment fragment = new CommentsFeedFragment();

        Bundle args = new Bundle();
        args.putString(ARG_POST_ID, runId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * object is the feed serialized as JSON, later parsed with Gson in onViewCreated;
     * fromNotification controls whether the "see post" menu item appears.
     */
    public static CommentsFeedFragment newInstance(String runId, boolean fromNotification, String object) {
        CommentsFeedFragment fragment = new CommentsFeedFragment();

        Bundle args = new Bundle();
        args.putBoolean(CommentsActivity.EXTRA_FROM_NOTIFICATION, fromNotification);
        args.putString(ARG_POST_ID, runId);
        args.putString(ARG_FEED, object);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sets the feed type that sendAnalyticsComments maps to an Amplitude counter.
     */
    public void setTypeFeedForInteractionAnalytics(String typeFeedForInteraction) {
        this.mTypeFeedForInteraction = typeFeedForInteraction;
    }

    /**
     * When true this overrides the feed type, and every sent comment counts as
     * comment_suggested_feed.
     */
    public void setFromFeedsSuggested(boolean fromFeedsSuggested) {
        this.mFromFeedsSuggested = fromFeedsSuggested;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the listener; otherwise attaching fails at once with
        // ClassCastException, so later code can rely on mCallback being set.
        if (context instanceof OnCommentsUserStatusListener) {
            mCallback = (OnCommentsUserStatusListener) context;
        } else {
            throw new ClassCastException("CommentsFeedFragment not implemented in Activity");
        }
    }

    /**
     * Host callback assigned in onAttach; it receives the reloaded group and the results of edits
     * and deletions.
     */
    OnCommentsUserStatusListener mCallback;

    /**
     * Reads the post id and the feed passed by arguments, prepares the recycler view with its adapter
     * and requests the comments of the post from the server.
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments is used without a null check; both factories always set a bundle holding at
        // least the post id.
        mPostId = getArguments().getString(ARG_POST_ID);
        if (getArguments().containsKey(ARG_FEED)) {
            // Gson skips final, transient and static fields, so only the feed's ordinary instance
            // fields are filled from the JSON.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .create();
            mFeed = gson.fromJson(getArguments().getString(ARG_FEED), Feed.class);
        }

        // A missing key reads as false, which is the case for the one-argument factory.
        mFromNotifications = getArguments().getBoolean(CommentsActivity.EXTRA_FROM_NOTIFICATION, Boolean.FALSE);

        //auxiliaries
        mRecyclerViewComments = (EmptyRecyclerView) view.findViewById(R.id.recyclerview_comments_userstatus);
        mRecyclerLayoutManager = new LinearLayoutManager(getActivity());
        // Stack-from-end anchors the list to the bottom, so the thread opens showing the newest
        // comments.
        mRecyclerLayoutManager.setStackFromEnd(true);

        // A swipe calls onRefresh, which reloads the thread through getData.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mCommentsAdapter = new CommentsAdapter();
        mCommentsAdapter.setListener(this);

        // Turns on the adapter's option buttons for each comment, through which the
        // CommentsListener methods below are reached.
        mCommentsAdapter.showButtonOptions(true);


        //Set adapters
        mRecyclerViewComments.setAdapter(mCommentsAdapter);
        mRecyclerViewComments.setLayoutManager(mRecyclerLayoutManager);

        mEditTextNewComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send icon turns black while there is text and grey when the field is empty;
                // this is only visual, and onSendMessageClicked still checks for empty text.
                if( s != null && s.length() > 0 ){
                    changeColorButtonSendMessage(true);
                }
                else{
                    changeColorButtonSendMessage(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // onTextChanged fires only on edits, so the icon is set to grey once here for the initial
        // empty field.
        if( mEditTextNewComment != null && mEditTextNewComment.getText() != null ){
            changeColorButtonSendMessage(Boolean.FALSE);
        }
        //GET DATA
        getData();

    }

    /**
     * We need to update according the params the recycler view with the data.
     * We keep the date of the last comment we have and request the comments
     * of the post from the server.
     * Once we get the data we will add it to the adapter and call notify.
     */
    private void getData(){
        // The loading dialog is shown with false as its second argument and is dismissed on every
        // response path below.
        showDialog(getResources().getString(R.string.loading), false);
        // For example, with three comments loaded, the third comment's createdAt becomes
        // mDateLastComment; with none it resets to "0".
        if(mArrayComment != null && mArrayComment.size()>0){
            mDateLastComment = mArrayComment.get(mArrayComment.size()-1).createdAt;
        }else{
            mDateLastComment = "0";
        }

        // Fetches the whole thread for mPostId as a raw String, which is parsed inside the
        // listener.
        AlterioApiHandler.getInstance().getCommentsFeed(
                mPostId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dismissDialog();
                            // Jackson maps the body into BaseModel<CommentGroup> using the Java
                            // type built by ApiServer; a body that cannot be parsed throws and
                            // lands in the catch.
                            BaseModel<CommentGroup> mapComment = ((BaseModel<CommentGroup>) JacksonMapper.objectOrThrow(response, ApiServer.getBaseJavaType(CommentGroup.class)));
                            CommentsFeedFragment.this.mapComment = mapComment.data;

                            // The host gets the full group on every reload, including one
                            // triggered after posting, so its copy of the post matches the server.
                            if( mCallback != null ){
                                mCallback.onCommentAddedToPost(CommentsFeedFragment.this.mapComment);
                            }

                            mArrayComment = CommentsFeedFragment.this.mapComment.getAllComments();
                            // The adapter is cleared before the new list is added, so a reload
                            // replaces the list instead of appending to it; with 5 shown and 6
                            // returned, the list ends with 6, not 11.
                            if(mCommentsAdapter.getItemCount() > 0){
                                mCommentsAdapter.setData(null);
                            }
                            // A new bottom-anchored layout manager is attached, so the reloaded
                            // list scrolls back to the newest comment.
                            mRecyclerLayoutManager = new LinearLayoutManager(getActivity());
                            mRecyclerLayoutManager.setStackFromEnd(true);
                            mRecyclerViewComments.setLayoutManager(mRecyclerLayoutManager);
                            mCommentsAdapter.addData(mArrayComment);
                            mCommentsAdapter.notifyDataSetChanged();

                        } catch (Exception e){
                            // Any parse or UI failure is logged to Crashlytics; the finally block
                            // dismisses the dialog and stops the spinner again, so neither stays
                            // on screen.
                            Crashlytics.logException(e);
                            dismissDialog();
                            e.printStackTrace();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        finally {
                            // Runs on both success and failure and clears the dialog and the swipe
                            // spinner.
                            dismissDialog();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are only logged; the user gets no toast here, only the
                        // dialog and the spinner disappearing.
                        dismissDialog();
                        Crashlytics.logException(error);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    /**
     * Handle when we are trying to send a message to the server.
     */
    @OnClick(R.id.button_send)
    void onSendMessageClicked(View view) {
        //avoid multiple action
        ViewHelper.blockViewShortTime(view);
        // Hides the keyboard before checking the text, so it closes even when the comment is
        // rejected as empty.
        ViewHelper.hideKeyboard(getActivity());

        //check empty string
        String commentText = mEditTextNewComment.getText().toString();
        // TextUtils.isEmpty only rejects null or zero-length text, so a comment of spaces passes
        // and is sent.
        if (TextUtils.isEmpty(commentText)) {
            Toast.makeText(getActivity(), getString(R.string.error_empty_comment), Toast.LENGTH_LONG).show();
            mEditTextNewComment.requestFocus();
            return;
        }
        // The Amplitude counter is increased before the network check, so an attempt made offline
        // is still counted.
        sendAnalyticsComments();
        if (!ViewHelper.checkNetworkValidAndShowAlert(this)) {
            return;
        }

        // Starts the swipe spinner as progress; one of the two listener fields below stops it.
        ViewHelper.doAnimationRefreshLout(getActivity(), mSwipeRefreshLayout);
        // The result goes to senCommentSuccessListener or sendCommentErrorListener; TAG is passed
        // as the request tag.
        CommentsApiServer.sendNewCommentFeed(mObjectType, mPostId, commentText, senCommentSuccessListener, sendCommentErrorListener, TAG);
    }
    /**
     * A suggested feed always counts as comment_suggested_feed; otherwise the feed type picks the
     * counter, for example "DuelResolve" gives comment_duels, and an empty or unlisted type counts
     * nothing.
     */
    private void sendAnalyticsComments(){
        if( mFromFeedsSuggested ){
            AmplitudeInteractionFeedManager.getInstance().increaseValue("comment_suggested_feed");
        }
        else if( !TextUtils.isEmpty(mTypeFeedForInteraction)){
            switch (mTypeFeedForInteraction){
                case "DuelActive":
                case "DuelResolve":
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("comment_duels");
                    break;
                case "UserStatusUpdate":
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("comment_posts");
                    break;
                case "UserPhotoUpdate":
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("comment_picture");
                    break;
                case "UserBadgeClaim":
                    AmplitudeInteractionFeedManager.getInstance().increaseValue("comment_badge");
                    break;
            }
        }
    }

    /**
     * Maps the feed verb and the event name to a Google Analytics category and label; for example
     * verb UserPhotoUpdate with event "edit" tracks ("comment_edit", "comment_edit_photo").
     * Without a feed or verb, or for a verb such as GroupJoin, nothing is tracked.
     */
    private void sendAnalytics(String event){

        if( mFeed != null && mFeed.getVerb() != null ){
            String verb = mFeed.getVerb();

            switch (verb){
                case "DuelActive":
                case "DuelResolve":
                    switch (event){
                        case "comment":
                            GATracker.trackEvent(getActivity(), "comment", "comment_duel");
                            break;
                        case "edit":
                            GATracker.trackEvent(getActivity(), "comment_edit", "comment_edit_duel");
                            break;
                        case "remove":
                            GATracker.trackEvent(getActivity(), "comment_remove", "comment_remove_duel");
                            break;
                        case "report":
                            GATracker.trackEvent(getActivity(), "comment_report", "comment_report_duel");
                            break;
                        case "copy":
                            GATracker.trackEvent(getContext(), "comment_copy", "comment_copy_duel");
                            break;
                    }
                    break;
                case "UserStatusUpdate":
                    switch (event){
                        case "comment":
                            GATracker.trackEvent(getActivity(), "comment", "comment_post");
                            break;
                        case "edit":
                            GATracker.trackEvent(getActivity(), "comment_edit", "comment_edit_post");
                            break;
                        case "remove":
                            GATracker.trackEvent(getActivity(), "comment_remove", "comment_remove_post");
                            break;
                        case "report":
                            GATracker.trackEvent(getActivity(), "comment_report", "comment_report_post");
                            break;
                        case "copy":
                            GATracker.trackEvent(getContext(), "comment_copy", "comment_copy_post");
                            break;
                    }
                    break;
                case "UserPhotoUpdate":
                    switch (event){
                        case "comment":
                            GATracker.trackEvent(getActivity(), "comment", "comment_photo");
                            break;
                        case "edit":
                            GATracker.trackEvent(getActivity(), "comment_edit", "comment_edit_photo");
                            break;
                        case "remove":
                            GATracker.trackEvent(getActivity(), "comment_remove", "comment_remove_photo");
                            break;
                        case "report":
                            GATracker.trackEvent(getActivity(), "comment_report", "comment_report_photo");
                            break;
                        case "copy":
                            GATracker.trackEvent(getContext(), "comment_copy", "comment_copy_photo");
                            break;
                    }
                    break;
                case "UserBadgeClaim":
                    switch (event){
                        case "comment":
                            GATracker.trackEvent(getActivity(), "comment", "comment_badge");
                            break;
                        case "edit":
                            GATracker.trackEvent(getActivity(), "comment_edit", "comment_edit_badge");
                            break;
                        case "remove":
                            GATracker.trackEvent(getActivity(), "comment_remove", "comment_remove_badge");
                            break;
                        case "report":
                            GATracker.trackEvent(getActivity(), "comment_report", "comment_report_badge");
                            break;
                        case "copy":
                            GATracker.trackEvent(getContext(), "comment_copy", "comment_copy_badge");
                            break;
                    }
                    break;

            }
        }
    }

    /**
     * Any exception while resolving the colour, such as getResources throwing when the fragment is
     * not attached, is logged instead of rethrown, because this runs from the text watcher.
     */
    private void changeColorButtonSendMessage(boolean enabled){
        try {
            if (enabled) {
                mButtonSend.setColorFilter(getResources().getColor(R.color.black));
            } else {
                mButtonSend.setColorFilter(getResources().getColor(R.color.grey_ash));
            }
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    /**
     * OnRefresh listener for SwipeRefreshLayout
     */
    @Override
    public void onRefresh() {
        // A swipe reloads the whole thread, replacing the adapter contents.
        getData();
    }


    /**
     * Listen to Api respoonse
     */

    //SUCCESS LISTENER SEND NEW COMMENT
    private Response.Listener<BaseModel<CommentGroup>> senCommentSuccessListener = new Response.Listener<BaseModel<CommentGroup>>() {
        // Returning when detached stops UI updates on a fragment that has already left its
        // activity.
        @Override
        public void onResponse(BaseModel<CommentGroup> response) {
            if (!isAdded()) {
                return;
            }

            try {
                sendAnalytics("comment");
                CommentGroup comment = response.data;

                // The host first gets the group returned by the post call; getData then calls it
                // again with the reloaded group.
                mCallback.onCommentAddedToPost(comment);
                getData();
                // The input is cleared only after success, so after a failure the user keeps the
                // text they typed.
                mEditTextNewComment.setText(null);
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
                mSwipeRefreshLayout.setRefreshing(false);
            }
            finally {
                // Stops the spinner started in onSendMessageClicked; getData shows and dismisses
                // its own loading dialog.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    //ERROR LISTENER SEND COMMENT
    private Response.ErrorListener sendCommentErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The error is logged before the isAdded check, so it is recorded even when the
            // fragment is already detached.
            Crashlytics.logException(error);
            LogUtils.LOGE(TAG, "Error getting comments", error);
            if (!isAdded()) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Callbacks to the host activity; positions are adapter positions at the moment of the action.
     */
    public interface OnCommentsUserStatusListener {
        void onCommentAddedToPost(CommentGroup commentGroup);
        void onCommentDeleted(int postitionComment);
        void onLastCommentDeleted(int postitionComment);
        void onCommentsEmpty();
        void onCommentEdited(int position, Comment comment);
    }

    /****************************************MENU AND TOOLBAR*/
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_comments_userstatus, menu);

        mItemMenuText = menu.findItem(R.id.see_post);

        // The item is visible only when opened from a notification with a non-empty post id; its
        // title follows the feed verb, and see_post is used for unknown verbs or a missing feed.
        if( mFromNotifications ){
            if( mPostId != null && !mPostId.isEmpty() ){
                mItemMenuText.setVisible(Boolean.TRUE);
                if( mFeed != null && mFeed.getVerb() != null ){
                    switch (mFeed.getVerb()){
                        case "DuelActive":
                        case "DuelResolve":
                            mItemMenuText.setTitle(getString(R.string.view_duel));
                            break;
                        case "GroupJoin":
                            mItemMenuText.setTitle(getString(R.string.see_group));
                            break;
                        case "UserPhotoUpdate":
                            mItemMenuText.setTitle(getString(R.string.see_photo));
                            break;
                        case "UserStatusUpdate":
                            mItemMenuText.setTitle(getString(R.string.see_post));
                            break;
                        case "UserBadgeClaim":
                            mItemMenuText.setTitle(getString(R.string.see_badge));
                            break;
                        default:
                            mItemMenuText.setTitle(getString(R.string.see_post));
                            break;
                    }
                }
                else{
                    mItemMenuText.setTitle(getString(R.string.see_post));
                }
            }
            else{
                mItemMenuText.setVisible(Boolean.FALSE);
            }
        }
        else{
            mItemMenuText.setVisible(Boolean.FALSE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens the screen that fits the feed verb, reading the feed payload as a different type
        // in each case through mFeed.getObject; without a feed or verb, and for unknown verbs, it
        // opens the status details screen for mPostId.
        if (item.getItemId() == R.id.see_post) {

            if( mFeed != null && mFeed.getVerb() != null ){
                switch (mFeed.getVerb()){
                    case "DuelActive":
                    case "DuelResolve":
                        Duel duel = mFeed.getObject(Duel.class);
                        Intent intentDuel = new Intent(getContext(), DuelDetailActivity.class);
                        intentDuel.putExtra(DuelDetailActivity.EXTRA_ID_DUEL, duel.getIdDuel());
                        startActivity(intentDuel);
                        break;

                    case "GroupJoin":
                        Group group = mFeed.getObject(Group.class);
                        if( group != null ){
                            // Excellence groups open their own detail activity; both group screens
                            // receive the whole Group object as an extra.
                            if(group.isExcellence()){
                                Intent intent = new Intent(getContext(), DetailGroupExcellenceActivity.class);
                                intent.putExtra(DetailGroupExcellenceActivity.EXTRA_GROUP, group);
                                startActivity(intent);
                            }
                            else{
                                Intent intent = new Intent(getContext(), DetailGroupActivity.class);
                                intent.putExtra(DetailGroupActivity.EXTRA_GROUP, group);
                                startActivity(intent);
                            }
                        }
                        break;

                    case "UserPhotoUpdate":
                        User user = mFeed.getObject(User.class);
                        Intent intentPhoto = new Intent(getContext(), ViewGalleryActivity.class);
                        // The gallery gets the user's photo URL, with the profile-update option
                        // switched off.
                        intentPhoto.putExtra(ViewGalleryActivity.ARGS_IMAGE_URL, user.getPhoto());
                        intentPhoto.putExtra(ViewGalleryActivity.ARGS_SHOW_UPDATE_PROFILE, false);
                        startActivity(intentPhoto);
                        break;

                    case "UserBadgeClaim":
                        Intent intentBadge = new Intent(getContext(), ProfileActivity.class);
                        // A badge claim opens the feed author's profile with the flag that opens
                        // the badge section.
                        intentBadge.putExtra(ProfileActivity.ARGS_USER_ID, mFeed.getUser().getIdUser());
                        intentBadge.putExtra(ProfileActivity.ARGS_USER_OPEN_BADGE, Boolean.TRUE);
                        startActivity(intentBadge);
                        break;

                    case "UserStatusUpdate":
                        Intent intentPost = new Intent(getContext(), UserStatusDetailsActivity.class);
                        // This case passes the feed's own id, while the default and fallback
                        // branches pass mPostId.
                        intentPost.putExtra(UserStatusDetailsActivity.EXTRA_FEED_ID, mFeed.getId());
                        startActivity(intentPost);
                        break;
                    default:
                        Intent intentPostDefault = new Intent(getContext(), UserStatusDetailsActivity.class);
                        intentPostDefault.putExtra(UserStatusDetailsActivity.EXTRA_FEED_ID, mPostId);
                        startActivity(intentPostDefault);
                        break;
                }
            }
            else{
                Intent intentPost = new Intent(getContext(), UserStatusDetailsActivity.class);
                intentPost.putExtra(UserStatusDetailsActivity.EXTRA_FEED_ID, mPostId);
                startActivity(intentPost);
            }
            // Returning true marks the "see post" click as handled, so it does not reach super.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    /************************************************************/
    /********************* COMMENT LISTENERS ********************/
    /************************************************************/

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_comments_user_status;
    }

    @Override
    public void goToProfileUser(String idUser) {
        Intent intent;

        //Track the visit when not coming from notifications and the user is not us.
        intent = new Intent(getContext(), ProfileActivity.class);
        // The visit is tracked and flagged as coming from comments only when not opened from a
        // notification and the target is not the logged-in user; UserLogged.getUserLogged() is
        // assumed to be non-null.
        if(!mFromNotifications && !idUser.equals(UserLogged.getUserLogged().getIdUser())){
            GATracker.trackEvent(getContext(), "visit_other_alterio_profile_comments", new HashMap());
            intent.putExtra(ProfileActivity.ARGS_USER_FROM_COMMENT, true);
        }

        intent.putExtra(ProfileActivity.ARGS_USER_ID, idUser);
        startActivity(intent);
    }

    @Override
    public void editComment(Comment comment, final int position) {
        // A null comment cannot be edited, so the user gets a generic error and no dialog opens.
        if( comment == null ){
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            return;
        }
        // Final local so the anonymous dialog listener can read the comment id later.
        final Comment commentCopy = comment;

        EditCommentDialogFragment editCommentDialogFragment = EditCommentDialogFragment.newInstance(getString(R.string.comment_edit_title), comment.comment);
        editCommentDialogFragment.setListener(new EditCommentDialogFragment.OnEditCommentDialogFragment() {
            @Override
            public void onEdit(String newText) {
                // Calls the private overload with the comment id; the position is the one captured
                // when the dialog opened.
                editComment(commentCopy.idComment, newText, position);
                ViewHelper.hideKeyboard(getActivity());
            }

            @Override
            public void onCancel() {
                ViewHelper.hideKeyboard(getActivity());
            }
        });
        editCommentDialogFragment.show(getFragmentManager(), TAG);
    }

    private void editComment(String commentId, String newText, final int position){
        final View targetView = getView();

        // Offline: an alert is shown on the fragment's view and no request is made.
        if (!ViewHelper.checkNetworkValidAndShowAlert(targetView)) {
            return;
        }

        CommentsApiServer.updateComment(commentId, newText, new Response.Listener<BaseModel<Comment>>() {
            @Override
            public void onResponse(BaseModel<Comment> response) {
                if (!isAdded()) {
                    return;
                }

                sendAnalytics("edit");

                if( response != null && response.data != null ) {
                   if (mCommentsAdapter != null) {
                       // The edited comment from the server replaces the item at the captured
                       // position.
                       mCommentsAdapter.replace(position, response.data);
                       if( mCallback != null ){
                           // The host hears only about edits to the last comment; for example,
                           // with 4 comments, editing position 3 notifies it but editing position
                           // 1 does not.
                           if( position == mCommentsAdapter.getItemCount()-1){
                               mCallback.onCommentEdited(position, response.data);
                           }
                       }

                       Toast.makeText(getContext(), getString(R.string.comment_edit_ok), Toast.LENGTH_SHORT).show();
                   } else {
                       Toast.makeText(getContext(), getString(R.string.comment_edit_error), Toast.LENGTH_SHORT).show();
                   }
                }
                else{
                    Toast.makeText(getContext(), getString(R.string.comment_edit_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    @Override
    public void removeComment(Comment comment, final int position) {
        if( comment == null ){
            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
            return;
        }

        final Comment commentCopy = comment;

        // Deletion needs confirmation; only onAccept sends the request, and cancel does nothing.
        OkCancelDialogFragment okCancelDialogFragment = OkCancelDialogFragment.newInstance(getString(R.string.comment_delete_title));
        OkCancelDialogFragment.OnLogoutDialogListener logoutDialogListener = new OkCancelDialogFragment.OnLogoutDialogListener() {
            @Override
            public void onAccept() {
                removeComment(commentCopy.idComment, position);
            }
            @Override
            public void onCancel() {
            }
        };
        okCancelDialogFragment.setListener(logoutDialogListener);
        okCancelDialogFragment.show(getFragmentManager(), TAG);
    }

    private void removeComment(String commentId, final int position){
        final View targetView = getView();

        // Offline: an alert is shown on the fragment's view and the comment stays in place.
        if (!ViewHelper.checkNetworkValidAndShowAlert(targetView)) {
            return;
        }
        CommentsApiServer.removeComment(commentId, new Response.Listener<BaseModel<Comment>>() {
            @Override
            public void onResponse(BaseModel<Comment> response) {
                if (!isAdded()) {
                    return;
                }
                sendAnalytics("remove");

                // A deletion counts as successful only when the server returns the comment with
                // active set to false; any other answer shows the delete error.
                if( response != null && response.data != null && response.data.active == false ) {
                    if (mCommentsAdapter != null) {
                        // The host is told before the item is removed, so getItemCount still
                        // includes it; with 1 item at position 0 onCommentsEmpty runs, with 3
                        // items position 2 gives onLastCommentDeleted(2), and position 0 gives
                        // onCommentDeleted(0).
                        if( mCallback != null ){
                            if( position == mCommentsAdapter.getItemCount()-1){
                                if(mCommentsAdapter.getItemCount() == 1){
                                    mCallback.onCommentsEmpty();
                                }
                                else {
                                    mCallback.onLastCommentDeleted(position);
                                }
                            }
                            else {
                                mCallback.onCommentDeleted(position);
                            }
                        }

                        // The adapter item is removed even when no host callback is set.
                        mCommentsAdapter.removeItem(position);
                        Toast.makeText(getContext(), getString(R.string.comment_delete_ok), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.comment_delete_error), Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(getContext(), getString(R.string.comment_delete_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    @Override
    public void reportComment(Comment comment) {
        final Comment commentCopy = comment;

        // Reporting asks for confirmation through the delete dialog with a report title; only
        // onAccept sends the report.
        DeleteRunDialogFragment deleteRunDialogFragment = DeleteRunDialogFragment.newInstance(getString(R.string.comment_report_title));
        deleteRunDialogFragment.setCancelable(true);
        DeleteRunDialogFragment.OnDeleteDialogListener deleteRunDialogListener = new DeleteRunDialogFragment.OnDeleteDialogListener() {
            @Override
            public void onAccept() {
                sendReport(commentCopy);
            }

            @Override
            public void onCancel() {
            }
        };
        deleteRunDialogFragment.setListener(deleteRunDialogListener);
        // This dialog is shown through the activity's platform fragment manager, while the edit
        // and delete dialogs use getFragmentManager.
        deleteRunDialogFragment.show(getActivity().getFragmentManager(), TAG);
    }

    @Override
    public void copyComment(String comment) {
        // Copies the text to the clipboard and then tracks the copy for the feed's verb.
        Utils.setClipboard(getContext(), comment);
        sendAnalytics("copy");
    }

    @Override
    public void commentSelected(int position) {
        //when commentSelected we deselect the previous comments selected
        if( mPositionMessageSelected != -1 && mPositionMessageSelected != position ){
           if( mCommentsAdapter != null && mCommentsAdapter.getItem(mPositionMessageSelected) != null ){
               mCommentsAdapter.replace(mPositionMessageSelected, mCommentsAdapter.getItem(mPositionMessageSelected));

           }
        }

        mPositionMessageSelected = position;
    }

    private void sendReport(Comment comment){
        // Offline: a toast is shown and no report is sent.
        if (!ViewHelper.checkNetworkValidAndShowToast(getContext())) {
            return;
        }
        Feed feed = null;
        // Without a parsed feed, the report carries a bare Feed whose only field set is the post
        // id.
        if( mFeed == null ){
            feed = new Feed();
            feed.setId(mPostId);
        }
        CommentsApiServer.reportComment(getContext(), comment, mFeed != null ? mFeed : feed, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Returns when detached, so analytics and the toast run only while the fragment is
                // in its activity.
                if( !isAdded() ){
                    return;
                }

                sendAnalytics("report");

                Toast.makeText(getContext(), getString(R.string.comment_report_ok), Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Crashlytics.logException(error);
                if( !isAdded() ){
                    return;
                }

                Toast.makeText(getContext(), getString(R.string.comment_report_error), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    @Override
    public void onDestroy() {
        // Clears the post id and the feed after the fragment is destroyed; they are read again
        // from the arguments in onViewCreated.
        super.onDestroy();
        mPostId = null;
        mFeed = null;
    }
}
