/*
 * Fills a FeedAdapter.UserClaimBadge with eight views by id. It shares the badge, header and
 * social ids with the mini variant and adds a comment-preview block. unbind clears all eight
 * fields once, and a second call throws IllegalStateException.
 */
package com.alterio.ui.timeline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alterio.R;
import com.alterio.ui.widget.SocialComponentsLayout;
import com.alterio.ui.widget.UserInfoHeaderLayout;
import com.alterio.ui.widget.images.ResponsiveImageView;

public class FeedAdapter$UserClaimBadge_ViewBinding implements Unbinder {
  private FeedAdapter.UserClaimBadge target;

  @UiThread
  public FeedAdapter$UserClaimBadge_ViewBinding(FeedAdapter.UserClaimBadge target, View source) {
    this.target = target;

    target.mCardUserInfoHeader = Utils.findRequiredViewAsType(source, R.id.carduserinfoheader_post, "field 'mCardUserInfoHeader'", UserInfoHeaderLayout.class);
    // The post social-bar id is stored in mSocialComponentsBadge. A missing id or wrong class
    // throws IllegalStateException here.
    target.mSocialComponentsBadge = Utils.findRequiredViewAsType(source, R.id.socialcomponents_post, "field 'mSocialComponentsBadge'", SocialComponentsLayout.class);
    target.mTextBadge = Utils.findRequiredViewAsType(source, R.id.title_badge, "field 'mTextBadge'", TextView.class);
    target.mImageBadge = Utils.findRequiredViewAsType(source, R.id.image_badge, "field 'mImageBadge'", ResponsiveImageView.class);
    target.mDescriptionBadge = Utils.findRequiredViewAsType(source, R.id.description_badge, "field 'mDescriptionBadge'", TextView.class);
    // Cast to LinearLayout, so the full badge layout must use a LinearLayout under the id the mini
    // variant reads as a RelativeLayout.
    target.mLayoutDetailsUserStatus = Utils.findRequiredViewAsType(source, R.id.layout_details_user_status, "field 'mLayoutDetailsUserStatus'", LinearLayout.class);
    // Bound as a plain View, so any view type is accepted under this id.
    target.mViewLayoutComment = Utils.findRequiredView(source, R.id.layout_item_comment, "field 'mViewLayoutComment'");
    target.mTextViewCommentLabel = Utils.findRequiredViewAsType(source, R.id.textview_comment_label, "field 'mTextViewCommentLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedAdapter.UserClaimBadge target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields, so the null check above rejects every call after the first.
    this.target = null;

    target.mCardUserInfoHeader = null;
    target.mSocialComponentsBadge = null;
    target.mTextBadge = null;
    target.mImageBadge = null;
    target.mDescriptionBadge = null;
    target.mLayoutDetailsUserStatus = null;
    target.mViewLayoutComment = null;
    target.mTextViewCommentLabel = null;
  }
}
