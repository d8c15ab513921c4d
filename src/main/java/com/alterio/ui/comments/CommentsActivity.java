/*
 * Shows the comments screen for one run or feed card, chosen by the extras in the launching
 * intent. When a feed type or a serialized feed from a notification is present, it hosts the feed
 * comments fragment. Otherwise it hosts the run-details comments fragment. Both fragments report
 * comments that are added, edited or deleted through listener callbacks, and these callbacks keep
 * a cached CommentGroup in step. When a comment was added, finish() returns that group to the
 * caller as RESULT_OK, together with the card id, the list position and the feed type.
 */
package com.alterio.ui.comments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alterio.R;
import com.alterio.models.profile.Run;
import com.alterio.models.running.Comment;
import com.alterio.models.running.CommentGroup;
import com.alterio.ui.BaseActivity;

public class CommentsActivity extends BaseActivity implements CommentsFragment.OnCommentsListener,
    CommentsFeedFragment.OnCommentsUserStatusListener {

    /**
     * Keys are prefixed with the class's canonical name so they cannot clash with other extras in
     * the same intent.
     */
    public static final String EXTRA_RUN_CARD_ID = CommentsActivity.class.getCanonicalName() + "#EXTRA_RUN_CARD_ID";
    public static final String EXTRA_POSITION_LIST = CommentsActivity.class.getCanonicalName() + "#EXTRA_POSITION_LIST";
    public static final String EXTRA_RUN = CommentsActivity.class.getCanonicalName() + "#EXTRA_RUN";
    public static final String EXTRA_TYPE_FEED = CommentsActivity.class.getCanonicalName() + "#EXTRA_TYPE_FEED";

    //Extras de retorno
    public static final String EXTRA_RETURN_UN_CARD_ID = CommentsActivity.class.getCanonicalName() + "#EXTRA_RETURN_UN_CARD_ID";
    public static final String EXTRA_RETURN_COMMENT = CommentsActivity.class.getCanonicalName() + "#EXTRA_RETURN_COMMENT";
    public static final String EXTRA_RETURN_POSITION_ITEM = CommentsActivity.class.getCanonicalName() + "#EXTRA_RETURN_POSITION_ITEM";
    public static final String EXTRA_RETURN_TYPE_FEED = CommentsActivity.class.getCanonicalName() + "#EXTRA_RETURN_TYPE_FEED";
    public static final String EXTRA_FROM_NOTIFICATION = CommentsActivity.class.getCanonicalName() + "#EXTRA_FROM_NOTIFICATION";
    public static final String EXTRA_FEED_FROM_NOTIFICATION = CommentsActivity.class.getCanonicalName() + "#EXTRA_FEED_FROM_NOTIFICATION";
    public static final String EXTRA_INTERACTION_COMMENT_TYPE_FEED = CommentsActivity.class.getCanonicalName() + "#EXTRA_INTERACTION_COMMENT_TYPE_FEED";
    public static final String EXTRA_INTERACTION_COMMENT_FROM_FEED_SUGGESTED = CommentsActivity.class.getCanonicalName() + "#EXTRA_INTERACTION_COMMENT_FROM_FEED_SUGGESTED";


    /**
     * Latest comment group sent by a fragment. It stays null until a comment is added, and only
     * then does finish() return a result.
     */
    private CommentGroup mLastCommentGroup;
    private String runAndCardId;
    private int positionOnList;
    private Run mRun;
    private boolean mFromNotifications;
    private String typeFeed;
    private String mFeedSerializedFromNotifications;
    private String mTypeFeedForInteraction;
    private boolean mFromFeedSuggested;


    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_comments);
      setActionBar(R.id.toolbar_app);
      setTitle(R.string.page_title_comments);
      // Requires the launching intent to carry extras, because getExtras() is dereferenced
      // directly.
      runAndCardId = getIntent().getExtras().getString(EXTRA_RUN_CARD_ID);
      // Stays -1 when the caller gave no position, and is passed back unchanged in the result.
      positionOnList = getIntent().getExtras().getInt(EXTRA_POSITION_LIST,-1);
      mRun = getIntent().getExtras().getParcelable(EXTRA_RUN);
      mFromNotifications =  getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, Boolean.FALSE);
      mTypeFeedForInteraction = getIntent().getStringExtra(EXTRA_INTERACTION_COMMENT_TYPE_FEED);
      mFromFeedSuggested =  getIntent().getBooleanExtra(EXTRA_INTERACTION_COMMENT_FROM_FEED_SUGGESTED, false);
      // The feed type wins. The serialized notification feed is read only when no feed type was
      // given, so if both are present only typeFeed is kept.
      if(getIntent().getExtras().getString(EXTRA_TYPE_FEED) != null){
          typeFeed = getIntent().getExtras().getString(EXTRA_TYPE_FEED);
      }else if(getIntent().getExtras().getString(EXTRA_FEED_FROM_NOTIFICATION) != null){
          mFeedSerializedFromNotifications =  getIntent().getExtras().getString(EXTRA_FEED_FROM_NOTIFICATION);
      }

      // After recreation the fragment manager restores the fragment it already added, so adding it
      // again would stack a second copy.
      if (savedInstanceState == null) {
          //Comments from Feed
          if(!TextUtils.isEmpty(typeFeed)
                  || (mFeedSerializedFromNotifications != null && !mFeedSerializedFromNotifications.isEmpty())){
              CommentsFeedFragment fragment = CommentsFeedFragment.newInstance(runAndCardId,mFromNotifications, mFeedSerializedFromNotifications);
              fragment.setTypeFeedForInteractionAnalytics(mTypeFeedForInteraction);
              fragment.setFromFeedsSuggested(mFromFeedSuggested);
              getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_comments, fragment).commit();
          }else{
              //Comments from Run details
              CommentsFragment fragment = CommentsFragment.newInstance(runAndCardId,mRun, mFromNotifications);
              fragment.setTypeFeedForInteractionAnalytics(mTypeFeedForInteraction);
              fragment.setFromFeedsSuggested(mFromFeedSuggested);
              getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_comments, fragment).commit();
          }

      }
        // Runs on every creation, including after recreation.
        showHomeUpButton();
    }


    @Override
    public void onCommentAdded(CommentGroup commentGroup) {
        // Both add callbacks replace the cached group with the newest one.
        mLastCommentGroup = commentGroup;
    }

    @Override
    public void onCommentAddedToPost(CommentGroup commentGroup) {
        mLastCommentGroup = commentGroup;
    }

    @Override
    public void finish() {
        // Without an added comment no result is set, and the caller gets the default result.
        if(mLastCommentGroup != null){
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_RETURN_UN_CARD_ID, runAndCardId);
            bundle.putParcelable(EXTRA_RETURN_COMMENT, mLastCommentGroup);
            bundle.putInt(EXTRA_RETURN_POSITION_ITEM, positionOnList);
            // typeFeed is null when the screen was opened from a notification feed or from run
            // details.
            bundle.putString(EXTRA_RETURN_TYPE_FEED,typeFeed);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    //Comments interaction (edit, delete)
    @Override
    public void onCommentEdited(int position, Comment newVersionComment) {
        // Edits are ignored until a group is cached. The edited comment replaces the entry at
        // position and becomes the group's last comment.
        if(mLastCommentGroup != null && mLastCommentGroup.getAllComments() != null){
            mLastCommentGroup.getAllComments().set(position, newVersionComment);
            mLastCommentGroup.lastComment = newVersionComment;
        }
    }

    @Override
    public void onCommentDeleted(int position) {
        if(mLastCommentGroup != null){
            // Keeps the total count in step with the cached list by lowering it for each removal.
            mLastCommentGroup.total_hits -= 1;
            mLastCommentGroup.getAllComments().remove(position);
        }
    }

    @Override
    public void onLastCommentDeleted(int position) {
        if(mLastCommentGroup != null){
            mLastCommentGroup.total_hits -= 1;
            mLastCommentGroup.getAllComments().remove(position);
            // After the removal, the entry just before the removed slot becomes the last comment.
            // For example, removing index 3 makes index 2 the last comment.
            mLastCommentGroup.lastComment = mLastCommentGroup.getAllComments().get(position - 1);
        }
    }

    @Override
    public void onCommentsEmpty() {
        if(mLastCommentGroup != null){
            // Resets the count, list and last comment, but a result is still returned because the
            // group itself stays non-null.
            mLastCommentGroup.total_hits = 0;
            mLastCommentGroup.getAllComments().clear();
            mLastCommentGroup.lastComment = null;
        }
    }

}
