/*
 * Fills a FeedAdapter.JoinGroupViewHolderMini with six views found by id in its item view, then
 * clears them in unbind. It shares most field names with the full join-group binding but uses its
 * own card id and has no details or comment-preview block. Construction runs once, and unbind is
 * allowed once after it.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.loader.ImageViewFeed;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;

public class FeedAdapter$JoinGroupViewHolderMini_ViewBinding implements Unbinder {
  private FeedAdapter.JoinGroupViewHolderMini target;

  @UiThread
  public FeedAdapter$JoinGroupViewHolderMini_ViewBinding(FeedAdapter.JoinGroupViewHolderMini target,
      View source) {
    this.target = target;

    // Uses the mini join-group card id, so this binding needs the mini layout and fails on the
    // full one.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cardview_join_group_mini, "field 'mCardView'", CardView.class);
    target.mCardUserInfoHeader = Utils.findRequiredViewAsType(source, R.id.carduserinfoheader_join_group, "field 'mCardUserInfoHeader'", UserInfoHeaderLayout.class);
    target.mSocialComponentsGroup = Utils.findRequiredViewAsType(source, R.id.socialcomponents_join_group, "field 'mSocialComponentsGroup'", SocialComponentsLayout.class);
    // The image and status text use join-group ids, while the comment label uses the same
    // textview_comment_label id as the status and badge holders.
    target.mImagePost = Utils.findRequiredViewAsType(source, R.id.image_post_join_group, "field 'mImagePost'", ImageViewFeed.class);
    target.mTextStatusPost = Utils.findRequiredViewAsType(source, R.id.textStatus_join_group, "field 'mTextStatusPost'", TextView.class);
    target.mTextViewCommentLabel = Utils.findRequiredViewAsType(source, R.id.textview_comment_label, "field 'mTextViewCommentLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.JoinGroupViewHolderMini target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches every later call.
    this.target = null;

    target.mCardView = null;
    target.mCardUserInfoHeader = null;
    target.mSocialComponentsGroup = null;
    target.mImagePost = null;
    target.mTextStatusPost = null;
    target.mTextViewCommentLabel = null;
  }
}
